/*
 * Holds the limits for the file-upload module: text length, allowed extensions and maximum size.
 * createDefault fills all three fields. The getters and setters only read and write the public
 * fields, which can also be changed directly.
 */
package com.zenvivo.velvenor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 文件上传模块配置信息
 */
public class FileUploadConfig {
    /**
     * 文本长度限制
     */
    public int max_length;

    /**
     * 上传文件的格式要求，例如：["txt","doc","docx"]
     */
    public List<String> file_format;

    /**
     * 最大文件大小
     */
    public long max_file_size;

    /**
     * Create default fileUploadConfig
     * @return default fileUploadConfig
     */
    public static FileUploadConfig createDefault(){
        FileUploadConfig config = new FileUploadConfig();
        // The text length limit defaults to 5000.
        config.setMax_length(5000);
        // 10MB
        config.setMax_file_size(10485760L);
        // Capacity 3 matches the three default extensions exactly. They are stored lowercase
        // without a dot.
        List<String> fileFormatList = new ArrayList<>(3);
        fileFormatList.add("txt");
        fileFormatList.add("doc");
        fileFormatList.add("docx");
        config.setFile_format(fileFormatList);
        // 10485760 bytes is 10 × 1024 × 1024.
        return config;
    }

    public List<String> getFile_format() {
        return file_format;
    }

    public long getMax_file_size() {
        return max_file_size;
    }

    public int getMax_length() {
        return max_length;
    }

    public void setFile_format(List<String> file_format) {
        this.file_format = file_format;
    }

    public void setMax_file_size(long max_file_size) {
        this.max_file_size = max_file_size;
    }

    public void setMax_length(int max_length) {
        this.max_length = max_length;
    }
}
