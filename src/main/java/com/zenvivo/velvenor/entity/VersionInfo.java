/*
 * Wraps the update info under the field named android.
 */
package com.zenvivo.velvenor.entity;

/**
 * Description: 版本检测相关信息
 */
public class VersionInfo {
    public NewVersionInfo android;
}
