/*
 * Scrolls a PageSelectPopup's list so that a target page comes into view with two rows of margin.
 * The scroll direction is chosen from the currently visible range.
 */
package app.widget.popup;

import app.util.RecyclerPosition;

public class PageScrollTask implements Runnable {

    public final PageSelectPopup popup;
    public final int targetPage;

    public PageScrollTask(PageSelectPopup popup, int targetPage) {
        this.popup = popup;
        this.targetPage = targetPage;
    }

    @Override
    public void run() {
        RecyclerPosition position = RecyclerPosition.create(PageSelectPopup.getRecyclerView(popup));
        int firstPage = position.findFirstVisiblePosition();
        int lastPage = position.findLastVisiblePosition();
        // With pages 10 to 20 visible, target 5 or 10 scrolls to 3 or 8, putting the target two
        // rows below the scroll position. Target 15 or 30 takes the else branch and scrolls to 17
        // or 32.
        if (targetPage <= firstPage && targetPage < lastPage) {
            PageSelectPopup.getRecyclerView(popup).scrollToPosition(targetPage - 2);
        } else {
            PageSelectPopup.getRecyclerView(popup).scrollToPosition(targetPage + 2);
        }
    }
}
