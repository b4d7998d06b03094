/*
 * Holds one page of listening records: the books on that page and a count, read through two
 * getters.
 */
package com.zenvivo.velvenor.entity;

import com.zenvivo.velvenor.entity.book.Book;

import java.util.List;

/**
 * Description: 听书记录分页结果
 */
public class BookRecords {
    public int count;
    public List<Book> list;

    public int getCount() {
        return count;
    }

    public List<Book> getList() {
        return list;
    }
}
