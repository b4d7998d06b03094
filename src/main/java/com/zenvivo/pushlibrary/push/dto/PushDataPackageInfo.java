package com.zenvivo.pushlibrary.push.dto;

/**
 * The data part of a push payload.
 */
public class PushDataPackageInfo {
    public PushDataInfo m;

    public PushDataInfo getM() {
        return m;
    }
}
