/*
 * Keeps the version fields and download details of an available update, all as raw strings.
 */
package com.zenvivo.velvenor.entity;

/**
 * Description: 新版本信息
 */
public class NewVersionInfo {
    public String download_url;
    public String update_msg;
    public String version_high;
    public String version_low;
    public String version_remind;
}
