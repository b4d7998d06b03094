/*
 * Carries the record id and URL returned for a text upload. It has the same shape as the
 * file-upload response.
 */
package com.zenvivo.velvenor.entity;

public class TextUploadResp {
    public String record_id;
    public String url;

    public String getRecord_id() {
        return record_id;
    }

    public String getUrl() {
        return url;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
