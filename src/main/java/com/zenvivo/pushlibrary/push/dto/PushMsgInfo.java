package com.zenvivo.pushlibrary.push.dto;

/**
 * A push message's payload (JSON).
 */
public class PushMsgInfo {
    public String id;
    public String title;
    public String description;
    public PushDataPackageInfo pushDataPackageInfo;
}
