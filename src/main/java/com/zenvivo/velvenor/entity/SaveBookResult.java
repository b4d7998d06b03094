/*
 * Maps the JSON key record_id onto bookServerId when a saved book's result is read.
 */
package com.zenvivo.velvenor.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 保存书籍的结果类
 */
public class SaveBookResult {
    @SerializedName("record_id")
    public String bookServerId;
}
