/*
 * PageView bound to a MuPDFCore. handleHit only invalidates the view, which schedules a redraw of
 * the page.
 */
package app.pdf.view;

import android.content.Context;

import com.artifex.mupdflib.MuPDFCore;
import com.artifex.view.PageView;

/**
 * PDF 朗读页的页面：显示一页和正在朗读的句子的高亮框
 */
public class ReaderPageView extends PageView {

    public ReaderPageView(Context context, MuPDFCore core) {
        super(context, core);
    }

    /**
     * 点中了高亮的句子：它正在朗读，重新画出它的高亮
     */
    public void handleHit() {
        invalidate();
    }
}
