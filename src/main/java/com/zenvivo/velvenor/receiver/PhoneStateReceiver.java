/*
 * Turns each phone-state-changed broadcast into a SuccessState event posted on the default
 * EventBus. Other actions and a null intent are ignored.
 */
package com.zenvivo.velvenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.state.SuccessState;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            EventBus.getDefault().post(new SuccessState());
        }
    }
}
