package app.bookshelf;

import android.widget.RelativeLayout;

import app.state.VisibilityHolder;

import com.zenvivo.velvenor.R;

import d.f.b.r;

import h.a.a.e_2;

public final class ShowPlayBtnTask implements Runnable {
    public final PlayStateListener listener;

    public ShowPlayBtnTask(PlayStateListener playStateListener) {
        this.listener = playStateListener;
    }

    @Override
    public final void run() {
        RelativeLayout relativeLayout = (RelativeLayout) this.listener.searchFragment.findView(R.id.mPlayBtn);
        r.e(relativeLayout, "mPlayBtn");
        relativeLayout.setVisibility(0);
        e_2.getDefault()._a(new VisibilityHolder(true));
    }
}
