/*
 * MainThreadBase event carrying one Book in a public, mutable field.
 */
package app.state;

import app.thread.MainThreadBase;

import com.zenvivo.velvenor.entity.book.Book;

/**
 * 保存book信息
 */
public class BookHolder extends MainThreadBase {
    public Book book;

    public BookHolder(Book book) {
        this.book = book;
    }
}
