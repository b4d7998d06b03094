/*
 * Builds an Intent for one action and lets callers chain Bundle extras onto it. send then logs the
 * action and sends the Intent through LocalBroadcastManager, which delivers it only inside this
 * app's process.
 */
package app.update;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.screen.log.AppLog;

public class BroadcastBuilder {
    public final Intent intent;

    public BroadcastBuilder(String action) {
        this.intent = new Intent(action);
    }

    public static BroadcastBuilder create(String action) {
        return new BroadcastBuilder(action);
    }

    public void send(Context context) {
        AppLog.error("发送广播 action = " + this.intent.getAction());
        LocalBroadcastManager.getInstance(context).sendBroadcast(this.intent);
    }

    public BroadcastBuilder putExtra(String name, Bundle bundle) {
        this.intent.putExtra(name, bundle);
        // Returns this for chaining.
        return this;
    }
}
