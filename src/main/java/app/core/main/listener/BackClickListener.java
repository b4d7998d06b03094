/*
 * Click listener that finishes the Activity it was built with, whichever view was clicked.
 */
package app.core.main.listener;

import android.app.Activity;
import android.view.View;

/**
 * FileName: BackClickListener
 * 返回按钮：关闭页面
 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
