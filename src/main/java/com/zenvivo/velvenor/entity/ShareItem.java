/*
 * Describes one share option with its target, icon resource id and label. The enum lists five
 * targets.
 */
package com.zenvivo.velvenor.entity;

public class ShareItem {
    public ShareType shareType;
    public int shareIcon;
    public String shareText;

    public ShareItem(ShareType shareType, int shareIcon, String shareText) {
        this.shareType = shareType;
        this.shareIcon = shareIcon;
        this.shareText = shareText;
    }

    public enum ShareType {
        QQ,
        QZONE,
        WECHAT,
        WECHAT_MOMENTS,
        COPY_LINK
    }
}
