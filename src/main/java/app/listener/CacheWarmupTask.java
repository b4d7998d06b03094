/*
 * Shared Runnable, reached through INSTANCE, that runs one book-page query with arguments 0 and 10
 * and discards the result.
 */
package app.listener;

import app.db.book.BookDao;

/**
 * 预加载第一页书籍数据
 */
public final class CacheWarmupTask implements Runnable {
    public static final CacheWarmupTask INSTANCE = new CacheWarmupTask();

    @Override
    public final void run() {
        BookDao.getInstance().findPage(0L, 10L);
    }
}
