/*
 * Describes one locally stored document record. It is an ORMLite row in table book_info, a
 * Gson-mapped server object, and a Parcelable that Android components can pass to each other.
 * Fields with SerializedName take their values from server JSON keys. Fields without it hold local
 * state such as play position, file path and upload flags. writeToParcel and the Parcel
 * constructor move the same nineteen fields in the same order, and CREATOR calls that constructor
 * when a parcel is unpacked.
 */
package com.zenvivo.velvenor.entity.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_info")
public class Book implements Parcelable {
    /**
     * ORMLite assigns this primary key on insert because generatedId is set, so a newly
     * constructed Book holds 0 until it is created in the table.
     */
    @DatabaseField(columnName = "book_local_id", generatedId = true)
    public long bookLocalId;    // 本地id
    @SerializedName("id")
    @DatabaseField(columnName = "book_server_id", uniqueCombo = true)
    public String bookServerId;       // 服务器id
    @DatabaseField(columnName = "device_id")
    public String deviceId;
    @SerializedName("create_time")
    @DatabaseField(columnName = "create_time")
    public long createTime;
    @SerializedName("update_time")
    @DatabaseField(columnName = "update_time")
    public long updateTime;
    @DatabaseField(columnName = "book_update_time")
    public long bookUpdateTime;
    @SerializedName("listen_title")
    @DatabaseField(columnName = "book_title")
    public String bookTitle;
    @DatabaseField(columnName = "last_play_page_index")
    public int lastPlayPageIndex;
    @DatabaseField(columnName = "last_play_sentence_index")
    public int lastPlaySentenceIndex;     // 不涉及数据返回的字段
    @DatabaseField(columnName = "upload_to_server")
    public int uploadToServer;
    @DatabaseField(columnName = "file_path")
    public String filePath;
    @DatabaseField(columnName = "recently_read_page_index_list")
    public String recentlyReadPageIndexList;        // 最近读到的页
    @SerializedName("data_type")
    @DatabaseField(columnName = "data_type")
    public String dataType;             // 书籍状态 pdf资料 book下载书籍 listen听一听
    @DatabaseField(columnName = "is_deleted")
    public int isDeleted;
    @SerializedName("h5_url")
    @DatabaseField(columnName = "h5_url")
    public String h5URL;
    @DatabaseField(columnName = "content_length")
    public long contentLength;
    // 是否上传此知识库的内容长度
    @DatabaseField(columnName = "content_length_to_server")
    public int contentLengthUpload2Server;
    @DatabaseField(columnName = "file_size")
    public long fileSize;
    @DatabaseField(columnName = "file_suffix")
    public String fileSuffix;

    public Book() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bookLocalId);
        dest.writeString(this.bookServerId);
        dest.writeString(this.deviceId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.bookUpdateTime);
        dest.writeString(this.bookTitle);
        dest.writeInt(this.lastPlayPageIndex);
        dest.writeInt(this.lastPlaySentenceIndex);
        dest.writeInt(this.uploadToServer);
        dest.writeString(this.filePath);
        dest.writeString(this.recentlyReadPageIndexList);
        dest.writeString(this.dataType);
        dest.writeInt(this.isDeleted);
        dest.writeString(this.h5URL);
        dest.writeLong(this.contentLength);
        dest.writeInt(this.contentLengthUpload2Server);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileSuffix);
    }

    /**
     * Mirrors writeToParcel field by field, so a field added to one method has to be added at the
     * same position in the other.
     */
    public Book(Parcel in) {
        this.bookLocalId = in.readLong();
        this.bookServerId = in.readString();
        this.deviceId = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.bookUpdateTime = in.readLong();
        this.bookTitle = in.readString();
        this.lastPlayPageIndex = in.readInt();
        this.lastPlaySentenceIndex = in.readInt();
        this.uploadToServer = in.readInt();
        this.filePath = in.readString();
        this.recentlyReadPageIndexList = in.readString();
        this.dataType = in.readString();
        this.isDeleted = in.readInt();
        this.h5URL = in.readString();
        this.contentLength = in.readLong();
        this.contentLengthUpload2Server = in.readInt();
        this.fileSize = in.readLong();
        this.fileSuffix = in.readString();
    }

    /**
     * Android uses this to rebuild a Book from a Parcel. newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    /**
     * 电子书状态类型
     * <p>
     * book 书籍类型, demo 用户demo数据类型
     */
    public static class DataTypeConstant {
        /**
         * Five string codes for kinds of Book. dataType is a plain String, so a value matching
         * none of them is still stored unchanged.
         */
        public static final String BOOK_TYPE_WORD = "word";
        public static final String BOOK_TYPE_PDF = "pdf";
        public static final String BOOK_TYPE_BOOK = "book";
        public static final String BOOK_TYPE_DEMO = "demo";
        public static final String BOOK_TYPE_LISTEN = "listen";
    }
}
