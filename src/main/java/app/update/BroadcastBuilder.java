package app.update;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.screen.log.AppLog;

public class BroadcastBuilder {
    public final Intent intent;

    public BroadcastBuilder(String str) {
        this.intent = new Intent(str);
    }

    public static BroadcastBuilder create(String str) {
        return new BroadcastBuilder(str);
    }

    public void send(Context context) {
        AppLog.error("发送广播 action = " + this.intent.getAction());
        LocalBroadcastManager.getInstance(context).sendBroadcast(this.intent);
    }

    public BroadcastBuilder putExtra(String str, Bundle bundle) {
        this.intent.putExtra(str, bundle);
        return this;
    }
}
