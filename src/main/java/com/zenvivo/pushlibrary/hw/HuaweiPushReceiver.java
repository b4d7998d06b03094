/*
 * Receives Huawei push SDK callbacks, and each override calls the parent implementation and logs.
 * Only the two-argument onToken does more: it forwards a non-empty token to
 * PushMessageCenter.registerToThsWeb, which sends it to the push server when a user id is set.
 */
package com.zenvivo.pushlibrary.hw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.screen.log.DebugLog;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zenvivo.pushlibrary.push.PushMessageCenter;

/**
 * Huawei Push Receiver
 */
public class HuaweiPushReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        DebugLog.info("xx_push", "HUAWEIPushReceiver onEvent");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        //透传消息的处理，当app被杀死后透传消息无回调
        DebugLog.info("xx_push", "HUAWEIPushReceiver onPushMsg return");
        // Returns the parent's result, and the message bytes are not read here.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        DebugLog.info("xx_push", "HUAWEIPushReceiver onPushState");
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        DebugLog.info("xx_push", "HUAWEIPushReceiver onToken 2 -> " + token);
        // An empty or null token is logged as a failed token request and not forwarded.
        if (!TextUtils.isEmpty(token)) {
            PushMessageCenter.INSTANCE.registerToThsWeb(token);
        } else {
            DebugLog.info("xx_push", "HUAWEI_TAG_HuaweiMessageReceiver:onToken, failed to request token");
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        // This overload only logs and does not forward the token.
        DebugLog.info("xx_push", "HUAWEIPushReceiver onToken 3 -> " + token);
    }
}
