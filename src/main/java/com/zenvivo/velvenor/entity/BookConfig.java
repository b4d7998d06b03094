/*
 * Holds the bookshelf upload settings that Gson maps from snake_case JSON keys. createDefault
 * supplies the values used when no server config is available. supportPDF starts as true through
 * its initializer, so it stays true whenever it is not set explicitly, including in the default
 * config.
 */
package com.zenvivo.velvenor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 书架相关的配置信息
 */
public class BookConfig {

    /**
     * 支持上传的文件格式
     */
    @SerializedName("file_format")
    public List<String> fileFormatList;

    /**
     * 最大文件大小
     */
    @SerializedName("max_file_size")
    public long maxFileSize;

    /**
     * 是否支持上传文件中带有pdf文件
     * true 支持上传
     * false 不支持
     */
    @SerializedName("is_support_pdf")
    public boolean supportPDF = true;

    /**
     * Create default BookConfig
     * @return default BookConfig
     */
    public static BookConfig createDefault(){
        BookConfig config = new BookConfig();
        // Formats are stored as plain lowercase extensions without a dot. The list grows past its
        // initial capacity of 1 as the two entries are added.
        List<String> fileFormatList = new ArrayList<>(1);
        fileFormatList.add("txt");
        fileFormatList.add("pdf");
        config.setFileFormatList(fileFormatList);
        // 50MB
        config.setMaxFileSize(52428800L);
        // 52428800 bytes is 50 × 1024 × 1024. supportPDF is not touched here and keeps its initial
        // true.
        return config;
    }

    public List<String> getFileFormatList() {
        return fileFormatList;
    }

    public void setFileFormatList(List<String> fileFormatList) {
        this.fileFormatList = fileFormatList;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public boolean isSupportPDF() {
        return supportPDF;
    }

    public void setSupportPDF(boolean supportPDF) {
        this.supportPDF = supportPDF;
    }
}
