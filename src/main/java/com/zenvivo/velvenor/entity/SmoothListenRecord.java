/*
 * Holds a record id, title and creation time. toString prints all three fields.
 */
package com.zenvivo.velvenor.entity;

/**
 * Description: 流畅听 记录的 model
 */
public class SmoothListenRecord {
    public String recordId;
    public String title;
    public long createTime;
    @Override
    public String toString() {
        return "SmoothListenRecord{" +
                "recordId='" + recordId + '\'' +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
