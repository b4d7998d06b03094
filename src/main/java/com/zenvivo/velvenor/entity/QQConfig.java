/*
 * Supplies QQ group settings. Both fields start with the class constants, and createDefault
 * assigns those same constants again, so a default instance matches a freshly constructed one.
 */
package com.zenvivo.velvenor.entity;

/**
 * Description: QQ 群的群号和 key
 */
public class QQConfig {
    public static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";
    public static final String QQ_GROUP_NUM = "YOUR_QQ_GROUP_NUMBER";

    public String android_key = QQ_GROUP_KEY;
    public String qq_number = QQ_GROUP_NUM;

    public static QQConfig createDefault() {
        QQConfig qqConfig = new QQConfig();
        qqConfig.android_key = QQ_GROUP_KEY;
        qqConfig.qq_number = QQ_GROUP_NUM;
        return qqConfig;
    }
}
