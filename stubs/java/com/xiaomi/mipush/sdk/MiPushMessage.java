/*
 * Stand-in for MiPush's MiPushMessage (Xiaomi's push SDK, not served): a message, the topic, alias or user
 * account it was sent to, and whether it came as a notification (then it is delivered when tapped).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String content;
    private final String topic;
    private final String alias;
    private final String userAccount;
    private final boolean notified;

    public MiPushMessage(String content, String topic, String alias, String userAccount, boolean notified) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public boolean isNotified() {
        return notified;
    }
}
