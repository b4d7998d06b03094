/*
 * Stand-in for HMS push 2.x's PushReceiver (Huawei's push SDK, not served): hands what the push service
 * sends (a token, a pass-through message, a tapped notification, the push state) to the app's overrides.
 * The three-argument onToken passes the token on to the two-argument one.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED
    }

    /** A token (extra "token"). */
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    /** A pass-through message (extra "message", bytes). */
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    /** A notification was tapped. */
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    /** Push switched on or off (extra "state"). */
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString("token"), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, extras.getByteArray("message"), extras);
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(intent.getAction())) {
            onPushState(context, extras.getBoolean("state"));
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
