/*
 * Tab-bar click listener that passes index 1 to the callback returned by
 * TabTitleViewNew.getBtnClickListener. When no callback is set, the click does nothing.
 */
package app.main.ui.widget;

import android.view.View;

import com.zenvivo.velvenor.widget.TabTitleViewNew;

/**
 * 点击“文字”标签：通过标签栏的回调选中第 1 页（文字输入）
 */
public final class TvInputTitleClickListener implements View.OnClickListener {

    public final TabTitleViewNew view;

    public TvInputTitleClickListener(TabTitleViewNew view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (TabTitleViewNew.getBtnClickListener(view) != null) {
            TabTitleViewNew.getBtnClickListener(view).invoke(1);
        }
    }
}
