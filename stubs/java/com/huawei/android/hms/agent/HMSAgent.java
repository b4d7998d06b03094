/*
 * Stand-in for HMSAgent (Huawei's HMS agent kit, shipped as source, not served): init keeps the app, and
 * Push.getToken sends the token, made once for this install and kept, to the app's HMS push receiver as
 * the push service would, then reports success (0) to the handler.
 */
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public final class HMSAgent {

    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            SharedPreferences store = application.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
            if (!store.contains("token")) {
                store.edit().putString("token", UUID.randomUUID().toString()).apply();
            }
            application.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(application.getPackageName())
                    .putExtra("token", store.getString("token", null)));
            handler.onResult(0);
        }
    }
}
