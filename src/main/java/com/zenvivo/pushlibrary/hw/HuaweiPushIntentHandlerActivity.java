/*
 * Handles a Huawei push notification click without showing any UI. onCreate reads the protocol
 * string from the launching intent's extras, parses it with PushMessageCenter.parseMsg and passes
 * the PushMessage to the listener registered with PushManager, if one exists. Every path reaches
 * finish(), so the activity closes as soon as onCreate ends.
 */
package com.zenvivo.pushlibrary.hw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import app.screen.log.DebugLog;
import push.core.PushManager;
import push.core.PushMessageListener;

import com.zenvivo.pushlibrary.push.PushMessageCenter;
import com.zenvivo.pushlibrary.push.dto.PushMessage;

public class HuaweiPushIntentHandlerActivity extends Activity {

    static final String HUAWEI_TAG = "xx_push";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugLog.info(HUAWEI_TAG, "Huawei Push - activity onCreate()");
        // Must come before any content is set, because requestWindowFeature only takes effect
        // before that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏顶部的工具栏
        Intent intent = this.getIntent();
        Bundle myBundle = intent.getExtras();
        if (myBundle != null) {
            String protocolMsg = myBundle.getString("protocol");
            // A missing or empty protocol value skips parsing and the listener, and is only
            // logged.
            if (!TextUtils.isEmpty(protocolMsg)) {
                PushMessage pushMessage = PushMessageCenter.INSTANCE.parseMsg(protocolMsg);
                PushMessageListener pushMessageListener = PushManager.getInstance().getPushMessageListener();
                // Without a registered listener, the parsed message is dropped.
                if (pushMessageListener != null) {
                    pushMessageListener.onNotificationClicked(pushMessage);
                }
                DebugLog.info(HUAWEI_TAG, "Huawei Push - activity onCreate(): protocal string -> " + protocolMsg);
            } else {
                DebugLog.info(HUAWEI_TAG, "Huawei Push - activity onCreate(): json is empty with json key = " + "protocol");
            }
        } else {
            DebugLog.info(HUAWEI_TAG, "Huawei Push - activity bundle is null!");
        }
        finish(); // 立刻结束 Activity 不显示
    }
}
