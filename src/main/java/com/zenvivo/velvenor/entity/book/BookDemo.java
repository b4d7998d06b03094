/*
 * Gson-mapped record for one demo book entry, with its server id, name, download URL and update
 * time, exposed through plain getters and setters over public fields.
 */
package com.zenvivo.velvenor.entity.book;

import com.google.gson.annotations.SerializedName;

public class BookDemo {
    @SerializedName("id")
    public String id;
    @SerializedName("book_name")
    public String bookName;
    @SerializedName("book_download_url")
    public String bookDownloadUrl;
    /**
     * Read as a long from the JSON key book_update_time, and left at 0 when that key is absent.
     */
    @SerializedName("book_update_time")
    public long bookUpdateTime;

    public String getBookDownloadUrl() {
        return bookDownloadUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public long getBookUpdateTime() {
        return bookUpdateTime;
    }

    public String getId() {
        return id;
    }

    public void setBookDownloadUrl(String bookDownloadUrl) {
        this.bookDownloadUrl = bookDownloadUrl;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookUpdateTime(long bookUpdateTime) {
        this.bookUpdateTime = bookUpdateTime;
    }

    public void setId(String id) {
        this.id = id;
    }
}
