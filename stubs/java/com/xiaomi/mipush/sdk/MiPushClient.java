/*
 * Stand-in for MiPush's MiPushClient (Xiaomi's push SDK, not served). The push service cannot be reached:
 * a registration, a topic subscription or an alias is taken at once, and its result goes to the app's
 * receiver as the service would send it. A registration's token is made once for this install and kept.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public final class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences store = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        if (!store.contains("regId")) {
            store.edit().putString("regId", UUID.randomUUID().toString()).apply();
        }
        answer(context, COMMAND_REGISTER, store.getString("regId", null));
    }

    public static void subscribe(Context context, String topic, String category) {
        answer(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, COMMAND_SET_ALIAS, alias);
    }

    private static void answer(Context context, String command, String argument) {
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("message", new MiPushCommandMessage(command, Collections.singletonList(argument), 0)));
    }
}
