/*
 * Tab-bar click listener that passes index 0 to the callback returned by
 * TabTitleViewNew.getBtnClickListener. When no callback is set, the click does nothing.
 */
package app.main.ui.widget;

import android.view.View;

import com.zenvivo.velvenor.widget.TabTitleViewNew;

/**
 * 点击“文件”标签：通过标签栏的回调选中第 0 页（文件导入）
 */
public final class FileInputTitleClickListener implements View.OnClickListener {

    public final TabTitleViewNew view;

    public FileInputTitleClickListener(TabTitleViewNew view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (TabTitleViewNew.getBtnClickListener(view) != null) {
            TabTitleViewNew.getBtnClickListener(view).invoke(0);
        }
    }
}
