/*
 * Keyboard listener that hides the search fragment's play button while the soft keyboard is up and
 * shows it again after the keyboard closes. Each change is also posted as a VisibilityHolder event
 * on the default EventBus, so other subscribers can follow the button's visibility.
 */
package app.bookshelf;

import android.view.View;
import android.widget.RelativeLayout;

import app.keyboard.KeyboardWatcher;
import app.state.VisibilityHolder;
import app.thread.MainThreadPoster;

import com.zenvivo.velvenor.R;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class PlayStateListener implements KeyboardWatcher.KeyboardListener {
    public final SearchFragment searchFragment;

    public PlayStateListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onKeyboardHidden(int height) {
        // The button returns through ShowPlayBtnTask after a 100 ms delay, not at once.
        MainThreadPoster.postDelayed(new ShowPlayBtnTask(this), 100);
    }

    @Override
    public void onKeyboardShown(int height) {
        RelativeLayout relativeLayout = (RelativeLayout) this.searchFragment.findView(R.id.mPlayBtn);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "mPlayBtn");
        relativeLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new VisibilityHolder(false));
    }
}
