/*
 * Supplies ReaderPageView pages to the reader, reusing a page view that has no parent and creating
 * a new one only when none is free. When a page is bound, it takes the current sentence's
 * highlight boxes from HighlightResult, and setHighlight pushes new boxes to a page that is
 * already on screen.
 */
package app.pdfview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.pdf.view.ReaderPageView;

import com.artifex.mupdflib.MuPDFCore;
import com.artifex.view.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 为阅读视图提供页面：一次显示一页，页面上画出当前句子的高亮框
 */
public class PdfPageAdapter extends BaseAdapter {

    public final Activity activity;
    public final MuPDFCore core;
    public final List<ReaderPageView> pageViews = new ArrayList<>();

    public PdfPageAdapter(Activity activity, MuPDFCore core) {
        this.activity = activity;
        this.core = core;
    }

    @Override
    public int getCount() {
        // Without a core there are no pages.
        return core == null ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReaderPageView pageView = null;
        // convertView is ignored and the pool is searched instead; because the loop has no break,
        // the last detached view found is the one reused. New views join the pool and are never
        // removed from it.
        for (ReaderPageView view : pageViews) {
            if (view.getParent() == null) {
                pageView = view;
            }
        }
        if (pageView == null) {
            pageView = new ReaderPageView(activity, core);
            pageViews.add(pageView);
        }
        pageView.setPage(position);
        HighlightResult highlight = HighlightResult.get();
        // Boxes go only to the page that HighlightResult names; any other page gets null, which
        // clears boxes left over from the page the view showed before.
        pageView.setHighlightBoxes(highlight != null && highlight.pageNumber == position ? highlight.highlightBoxes : null);
        return pageView;
    }

    /**
     * 正在显示的某页的页面，未显示时为 null
     */
    public PageView getPageView(int page) {
        for (ReaderPageView pageView : pageViews) {
            if (pageView.getParent() != null && pageView.getPage() == page) {
                return pageView;
            }
        }
        return null;
    }

    public void setHighlight(int page, RectF[] boxes) {
        PageView view = getPageView(page);
        // A page that is not on screen is skipped; when it is shown later, getView reads its boxes
        // from HighlightResult instead.
        if (view != null) {
            view.setHighlightBoxes(boxes);
        }
    }
}
