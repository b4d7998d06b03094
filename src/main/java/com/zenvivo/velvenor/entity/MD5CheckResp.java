/*
 * Keeps the is_exists answer as raw text rather than a boolean, so callers must compare the string
 * themselves.
 */
package com.zenvivo.velvenor.entity;

public class MD5CheckResp {
    public String is_exists;

    public String getIs_exists() {
        return is_exists;
    }

    public void setIs_exists(String is_exists) {
        this.is_exists = is_exists;
    }
}
