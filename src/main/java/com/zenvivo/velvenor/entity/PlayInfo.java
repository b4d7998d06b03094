/*
 * Describes what is currently playing: which input type, the item itself and the record id.
 * playItem is an untyped Object, so callers must cast it. toString includes the item's own
 * toString.
 */
package com.zenvivo.velvenor.entity;

/**
 * Description: 播放的相关信息
 */
public class PlayInfo {
    public PlayType playType;
    public Object playItem;
    // 当前在播放的 听签的 recordID
    public String recordId;

    public enum PlayType {
        //文字输入
        TYPE_TEXT_INPUT,
        //文件输入
        TYPE_FILE_INPUT,
    }

    @Override
    public String toString() {
        return "PlayInfo{" +
                "playType=" + playType +
                ", playItem=" + playItem +
                ", recordId='" + recordId + '\'' +
                '}';
    }
}
