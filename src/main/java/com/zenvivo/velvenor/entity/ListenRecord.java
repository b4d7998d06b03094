/*
 * Holds one record's identifiers, title, H5 URL and timestamps, each as a raw value plus a
 * preformatted display string. Nothing here derives a formatted string from its timestamp, so
 * setting one leaves the other unchanged. The accessors only read and write the public fields.
 */
package com.zenvivo.velvenor.entity;

/**
 * Description: 录音记录实体类
 */
public class ListenRecord {
    /**
     * 创建录音的时间
     */
    public long create_time;

    /**
     * 创建录音的时间,格式化的时间显示
     */
    public String create_time_format;

    /**
     * H5的地址
     */
    public String h5_url;

    /**
     * id
     */
    public String id;

    /**
     * 录音或输入的文本标题
     */
    public String listen_title;

    /**
     * 更新时间
     */
    public long update_time;

    /**
     * 更新时间的格式化显示
     */
    public String update_time_format;

    public long getCreate_time() {
        return create_time;
    }

    public String getCreate_time_format() {
        return create_time_format;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getId() {
        return id;
    }

    public String getListen_title() {
        return listen_title;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUpdate_time_format() {
        return update_time_format;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreate_time_format(String create_time_format) {
        this.create_time_format = create_time_format;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListen_title(String listen_title) {
        this.listen_title = listen_title;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUpdate_time_format(String update_time_format) {
        this.update_time_format = update_time_format;
    }

    @Override
    public String toString() {
        // Leaves out h5_url, update_time and update_time_format, so log output will not show the
        // update time or the link.
        return "ListenRecord{" +
                "create_time=" + create_time +
                ", create_time_format='" + create_time_format + '\'' +
                ", id='" + id + '\'' +
                ", listen_title='" + listen_title + '\'' +
                '}';
    }
}
