/*
 * Receives Xiaomi MiPush callbacks and stores the last seen registration id, alias, topic, user
 * account, message content and accept-time window in public fields of this receiver instance. A
 * successful register command sends the registration id to PushMessageCenter.registerToThsWeb.
 * Notifications that arrive or are clicked have their content parsed by PushMessageCenter.parseMsg
 * and passed to the PushManager listener as onMessageReceived or onNotificationClicked.
 * Pass-through messages only update the fields, and onRequirePermissions opens PermissionActivity
 * with the requested permissions.
 */
package com.zenvivo.pushlibrary.mi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.screen.log.DebugLog;
import push.core.PushManager;
import push.core.PushMessageListener;

import com.zenvivo.pushlibrary.push.PushMessageCenter;
import com.zenvivo.pushlibrary.view.PermissionActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Objects;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {
    public String mRegId;
    public long mResultCode = -1;
    public String mReason;
    public String mCommand;
    public String mMessage;
    public String mAlias;
    public String mTopic;
    public String mUserAccount;
    public String mStartTime;
    public String mEndTime;

    /**
     * Builds a space-separated string with a leading and a trailing space, so {"a","b"} gives " a
     * b ". An empty array gives " ".
     */
    public String arrayToString(String[] data) {
        String result = " ";

        for (String datum : data) {
            result = result + datum + " ";
        }
        return result;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        DebugLog.error("xm_push", "onCommandResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list gives null for each missing position, so cmdArg1 and
        // cmdArg2 may be null in the branches below.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
        // Each branch changes state only when the result code is 0. Any other code leaves the
        // fields as they were.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // PushMessageCenter does nothing further unless PushManager holds a non-empty user
                // id.
                PushMessageCenter.INSTANCE.registerToThsWeb(mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            // Setting and unsetting an alias both store the first argument.
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // The first two arguments become the start and end of the accept window.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        DebugLog.error("xm_push", "onNotificationMessageArrived");
        mMessage = message.getContent();
        DebugLog.error("xm_push", "message -> " + message);
        // Only the first non-empty one of topic, alias and user account is recorded. A message
        // that has both a topic and an alias updates mTopic only.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        PushMessageListener pushMessageListener = PushManager.getInstance().getPushMessageListener();
        if (pushMessageListener != null) {
            // parseMsg returns an empty PushMessage for empty content, so the listener gets an
            // object even when there is no content.
            pushMessageListener.onMessageReceived(PushMessageCenter.INSTANCE.parseMsg(mMessage));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        DebugLog.error("xm_push", "onNotificationMessageClicked");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        PushMessageListener pushMessageListener = PushManager.getInstance().getPushMessageListener();
        if (pushMessageListener != null) {
            // Same parsing as for arrival, but reported as a click.
            pushMessageListener.onNotificationClicked(PushMessageCenter.INSTANCE.parseMsg(mMessage));
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Only runs the parent handling and logs.
        super.onReceiveMessage(context, message);
        DebugLog.error("xm_push", "onReceiveMessage");
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        DebugLog.error("xm_push", "onReceivePassThroughMessage");
        // Stores the content and target fields without notifying any listener.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        DebugLog.error("xm_push", "onReceiveRegisterResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        DebugLog.error("xm_push", "onRequirePermissions");
        // Parent handling runs first. The permission screen opens only on API 23 or later, and
        // only when the app also targets 23 or later.
        super.onRequirePermissions(context, permissions);
        DebugLog.error("xm_push", "onRequirePermissions is called. need permission" + arrayToString(permissions));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.putExtra("permissions", permissions);
                // The component is built from the app's package name and PermissionActivity's
                // canonical name, and requireNonNull throws if that name is null.
                intent.setComponent(new ComponentName(context.getPackageName(), Objects.requireNonNull(PermissionActivity.class.getCanonicalName())));
                // NEW_TASK is required to start an activity from a non-activity context such as
                // this receiver's. EXCLUDE_FROM_RECENTS keeps the screen out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }
}
