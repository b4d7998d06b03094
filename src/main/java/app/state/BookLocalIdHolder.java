/*
 * MainThreadBase event carrying a book's local database id as a long.
 */
package app.state;

import app.thread.MainThreadBase;

/**
 * 保存book数据库中的本地id
 */
public class BookLocalIdHolder extends MainThreadBase {
    public long bookLocalId;

    public BookLocalIdHolder(long bookLocalId) {
        this.bookLocalId = bookLocalId;
    }
}
