/*
 * Event describing a text file's name, format, character count, size and path, with isNormalFile
 * and an ErrorType that names a format, size, empty-content or PDF-format problem.
 */
package com.zenvivo.velvenor.eventbus;

import app.thread.MainThreadBase;

public class TextFileInfoEvent extends MainThreadBase {
    public String fileName;
    public String format; //文件格式
    public long contentLength; //文件字符个数
    public long fileSize; //文件大小
    public String filePath; //文件路径
    public boolean isNormalFile; //是否是正常文件

    public ErrorType errorType;

    public enum ErrorType {
        FORMAT_ERROR,SIZE_TOO_LARGE,CONTENT_IS_EMPTY,PDF_FILE_FORMAT_ERROR
    }

    @Override
    public String toString() {
        // Only the name, size, path, isNormalFile and errorType appear in this text; format and
        // contentLength are not included.
        return "TextFileInfoEvent{" +
                "fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", filePath='" + filePath + '\'' +
                ", isNormalFile=" + isNormalFile +
                ", errorType=" + errorType +
                '}';
    }
}
