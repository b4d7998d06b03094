/*
 * Reader view for PDF pages that passes touch and page-change events from the MuPDF reader base
 * class into the owning activity, which holds the current page, the sentence index and the page
 * views. A tap in the document area is mapped to page coordinates and used to pick a sentence to
 * switch to. A hit is handed to the page view on display. Moving to a different page updates the
 * activity's page and sentence state and moves its operation view to match.
 */
package app.seltenia;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import app.velvenor.SynthesisManager;

import app.pdf.view.ReaderPageView;

import com.artifex.mupdflib.Hit;
import com.artifex.view.MuPDFReaderView;
import com.artifex.view.PageView;
import com.zenvivo.velvenor.seltenia.PDFSelteNiaActivity;

//根据MuPDFReaderView类改写
public class PdfBookReaderView extends MuPDFReaderView {

    public final PDFSelteNiaActivity pdfSelteNiaActivity;

    public PdfBookReaderView(PDFSelteNiaActivity activity, Context context) {
        super(context);
        pdfSelteNiaActivity = activity;
    }

    // 点击命中时通知当前显示的页面
    @Override
    public void onHit(Hit item) {
        Log.d("MuPDFReaderView", "onHit.");
        // The displayed view is cast to ReaderPageView, so every page view this reader shows must
        // be of that type.
        ReaderPageView pageView = (ReaderPageView) PDFSelteNiaActivity.getReaderView(pdfSelteNiaActivity).getDisplayedView();
        if (pageView != null) {
            pageView.handleHit();
        }
    }

    /**
     * 处理点击文档主区域：找到被点击的句子并切换到该句
     * @param e  点击事件
     */
    @Override
    public void onTapMainDocArea(MotionEvent e) {

        Log.d("MuPDFReaderView", "onTapMainDocArea:x=" + e.getX() + ", y=" + e.getY());
        PageView pageView = PDFSelteNiaActivity.getPageAdapter(pdfSelteNiaActivity).getPageView(PDFSelteNiaActivity.getCurrentPageIndex(pdfSelteNiaActivity));
        if(pageView != null) {
            // Screen coordinates go through the page view's own mapping before the lookup, so the
            // sentence search receives page positions rather than view positions.
            float eventX = pageView.toPageX(e.getX());
            float eventY = pageView.toPageY(e.getY());
            int touchedSentenceIndex = PDFSelteNiaActivity.getSentenceAt(pdfSelteNiaActivity, eventX, eventY);
            Log.d("MuPDFReaderView", "onTapMainDocArea. touchedSentenceIndex=" + touchedSentenceIndex);
            // A negative index means no sentence lies at the tap point, and the current sentence
            // stays as it is.
            if (touchedSentenceIndex >= 0) {
                // 切换到被点击的句子
                pdfSelteNiaActivity.updateSentenceIndex(touchedSentenceIndex);
            }
        }
    }

    @Override
    public void onDocMotion() {
        Log.d("MuPDFReaderView", "onDocMotion");
    }

    /**
     * 翻到另一页时更新当前页码并把句子索引重置为0
     * @param pageIndex 新的页码
     */
    @Override
    public void onMoveToChild(int pageIndex) {
        // The base class handles the move first. The check below compares against the page stored
        // in the activity, so a repeated call for the same page changes no state.
        super.onMoveToChild(pageIndex);
        Log.d("MuPDFReaderView", "CMTT_1.3.0_onMoveToChild. i=" + pageIndex);
        Log.d("MuPDFReaderView", "CMTT_1.3.0_onMoveToChild. playState=" + SynthesisManager.getInstance().getPlayState());
        if (PDFSelteNiaActivity.getCurrentPageIndex(pdfSelteNiaActivity) != pageIndex) {
            Log.d("MuPDFReaderView", "CMTT_1.3.0_onMoveToChild. different page. mCurrentPageNum=" + PDFSelteNiaActivity.getCurrentPageIndex(pdfSelteNiaActivity) + ", pageIndex=" + pageIndex);
            long startTime = System.currentTimeMillis();
            PDFSelteNiaActivity.setCurrentPageIndex(pdfSelteNiaActivity, pageIndex);
            PDFSelteNiaActivity.setCurrentSentenceIndex(pdfSelteNiaActivity, 0);
            PDFSelteNiaActivity.getOperationView(pdfSelteNiaActivity).goToPage(pageIndex);
            long endTime = System.currentTimeMillis();
            Log.d("MuPDFReaderView", "CMTT_1.3.0_onMoveToChild. turn page costTime=" + (endTime - startTime) + ".ms");
        } else {
            Log.d("MuPDFReaderView", "CMTT_1.3.0_onMoveToChild. same page.");
        }
    }
}
