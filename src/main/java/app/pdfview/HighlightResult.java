/*
 * Value with final fields for a highlighted text, its page number and its boxes. It also has one
 * static current instance, written by setCurrent and read by get, which returns null until
 * something is set.
 */
package app.pdfview;

import android.graphics.RectF;

/**
 * 正在朗读的句子在页面上的高亮框（页面坐标）
 */
public class HighlightResult {

    private static HighlightResult current;

    public final String text;
    public final int pageNumber;
    public final RectF[] highlightBoxes;

    public HighlightResult(String text, int pageNumber, RectF[] highlightBoxes) {
        this.text = text;
        this.pageNumber = pageNumber;
        this.highlightBoxes = highlightBoxes;
    }

    public static HighlightResult get() {
        return current;
    }

    public static void setCurrent(HighlightResult result) {
        current = result;
    }
}
