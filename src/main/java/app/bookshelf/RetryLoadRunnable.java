/*
 * Posted by CollectionPageCallback 300 ms after a failed reload; shows a failure toast on the
 * VelveNor fragment when reload is set.
 */
package app.bookshelf;

public class RetryLoadRunnable implements Runnable {
    public final CollectionPageCallback page;
    
    public RetryLoadRunnable(CollectionPageCallback page) {
        this.page = page;
    }
    
    @Override
    public void run() {
        if (page.reload) {
            page.velveNor.showToast("加载失败,请重试");
        }
    }
}
