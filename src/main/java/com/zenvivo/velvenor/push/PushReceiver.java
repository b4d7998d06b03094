/*
 * Handles a tap on a push notification. It builds a "parameter" Bundle with from=push. If the
 * intent carries a PushMessage under "PUSH_DATA" whose route StringUtil.notBlank accepts, it adds
 * the route and its param as strings through handleRoute. When the context is non-null, it then
 * starts MainActivity in a new task with that Bundle.
 */
package com.zenvivo.velvenor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.screen.log.DebugLog;
import app.util.StringUtil;

import com.zenvivo.pushlibrary.push.dto.PushMessage;
import com.zenvivo.velvenor.activity.MainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送通知被点击时的接收器
 */
public final class PushReceiver extends BroadcastReceiver {
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.info("xx_push", "PushReceiver--onReceive: notification click");
        Bundle bundle = new Bundle();
        bundle.putString("from", "push");
        Object route = "";
        Serializable extra = intent != null ? intent.getSerializableExtra("PUSH_DATA") : null;
        // Any extra that is not a PushMessage is treated as absent, so no route is added.
        PushMessage data = extra instanceof PushMessage ? (PushMessage) extra : null;
        if (StringUtil.notBlank(data != null ? data.getRoute() : null)) {
            String targetUrl;
            if (data != null) {
                targetUrl = data.getRoute();
            } else {
                targetUrl = null;
            }
            DebugLog.info("xx_push", "PushReceiver--onReceive: targetUrl = " + targetUrl + " , decode = " + Uri.decode(targetUrl));
            HashMap<String, Object> map = new HashMap<>();
            if (targetUrl != null) {
                route = targetUrl;
            }
            map.put("route", route);
            String param;
            // A missing param becomes "", so every map value is non-null before handleRoute calls
            // toString on it.
            if (data == null || (param = data.getParam()) == null) {
                param = "";
            }
            map.put("param", param);
            handleRoute(bundle, map);
        }
        if (context != null) {
            // A receiver's context is not an Activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            Intent resultIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("parameter", bundle);
            context.startActivity(resultIntent);
        }
    }

    /**
     * 路由和参数随 "parameter" 交给首页
     */
    public final void handleRoute(Bundle bundle, HashMap<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value is stored via toString; a null value here would throw
            // NullPointerException.
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }
    }
}
