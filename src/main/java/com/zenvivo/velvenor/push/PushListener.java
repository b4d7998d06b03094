/*
 * Bridges push-library callbacks to the app. A tapped notification is rebroadcast to PushReceiver
 * with the message under the "PUSH_DATA" extra, while a message that merely arrives is only
 * logged.
 */
package com.zenvivo.velvenor.push;

import android.content.Context;
import android.content.Intent;

import com.zenvivo.pushlibrary.push.dto.PushMessage;

import app.screen.log.DebugLog;
import push.core.PushMessageListener;

/**
 * 推送消息的接收方：通知被点击时交给 {@link PushReceiver}（"PUSH_DATA"）
 */
public class PushListener implements PushMessageListener {

    public final Context context;

    public PushListener(Context context) {
        this.context = context;
    }

    @Override
    public void onNotificationClicked(PushMessage message) {
        // The Intent names PushReceiver's class explicitly, so only that receiver gets the
        // broadcast.
        context.sendBroadcast(new Intent(context, PushReceiver.class).putExtra("PUSH_DATA", message));
    }

    @Override
    public void onMessageReceived(PushMessage message) {
        DebugLog.info("xx_push", "PushListener--onMessageReceived: " + message.title + " , route = " + message.getRoute());
    }
}
