/*
 * Delayed task that makes the search fragment's play button visible again and posts
 * VisibilityHolder(true). It undoes what onKeyboardShown hid, and it reaches the fragment through
 * the listener that scheduled it.
 */
package app.bookshelf;

import android.view.View;
import android.widget.RelativeLayout;

import app.state.VisibilityHolder;

import com.zenvivo.velvenor.R;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class ShowPlayBtnTask implements Runnable {
    public final PlayStateListener listener;

    public ShowPlayBtnTask(PlayStateListener playStateListener) {
        this.listener = playStateListener;
    }

    @Override
    public final void run() {
        RelativeLayout relativeLayout = (RelativeLayout) this.listener.searchFragment.findView(R.id.mPlayBtn);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "mPlayBtn");
        relativeLayout.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new VisibilityHolder(true));
    }
}
