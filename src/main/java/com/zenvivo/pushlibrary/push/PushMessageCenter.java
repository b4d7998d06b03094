/*
 * Singleton that links the vendor push SDKs to the app's push server. registerToThsWeb needs a
 * non-empty user id; it subscribes Xiaomi devices to the alluser topic, sets an alias and tags
 * through PushManager's worker, then builds a register URL and sends an asynchronous GET with
 * OkHttp. parseMsg turns the JSON protocol string from a push into a PushMessage holding id,
 * title, description, route and param. registerPush does only the alias and tag step.
 */
package com.zenvivo.pushlibrary.push;

import androidx.core.app.NotificationManagerCompat;

import android.text.TextUtils;

import app.screen.log.DebugLog;
import push.core.PushManager;
import push.core.PushMessageCallback;
import push.core.PushUrlBuilder;
import push.core.PushWorker;
import push.core.ServerConfig;
import push.device.RomDetector;

import app.util.GsonUtil;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenvivo.base.BaseApplication;
import com.zenvivo.pushlibrary.push.dto.PushDataInfo;
import com.zenvivo.pushlibrary.push.dto.PushDataPackageInfo;
import com.zenvivo.pushlibrary.push.dto.PushMessage;
import com.zenvivo.pushlibrary.push.dto.PushMsgInfo;
import com.zenvivo.pushlibrary.util.PushSupportEnum;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.HashSet;
import java.util.Set;

public final class PushMessageCenter {

    /**
     * Created eagerly in the static block at the end of the class.
     */
    public static final PushMessageCenter INSTANCE;
    public static String ALLUSER_XIAOMIPUSH = "alluser";

    /**
     * Three tags: a fixed string, Android, and prod or test depending on
     * PushManager.isProduction().
     */
    private Set<String> buildTags() {
        Set<String> tags = new HashSet<>();
        tags.add("1.3.1");
        tags.add("Android");
        tags.add(PushManager.getInstance().isProduction() ? "prod" : "test");
        return tags;
    }

    private boolean isNotificationEnabled() {
        // Reads BaseApplication.appContext, so this only works after the Application's onCreate
        // has set it.
        NotificationManagerCompat manager = NotificationManagerCompat.from(BaseApplication.appContext);
        return manager.areNotificationsEnabled();
    }

    private void requestThsWeb(String token) {
        // Defaults to "7". Only a Huawei device with notifications turned off sends "0" instead.
        String notificationStatus = "7";
        if (RomDetector.INSTANCE.getPushType() == PushSupportEnum.Huawei && !isNotificationEnabled()) {
            notificationStatus = "0";
        }
        ServerConfig serverConfig = PushManager.getInstance().getServerConfig();
        String uid = PushManager.getInstance().getUserId();
        PushWorker pushWorker = PushManager.getInstance().getPushWorker();
        String deviceId = pushWorker == null ? null : pushWorker.getDevice();
        // A missing worker or device id becomes an empty string, so deviceId is never null here.
        if (deviceId == null) {
            deviceId = "";
        }
        String url = PushUrlBuilder
                .buildUrl(token, uid, deviceId, notificationStatus, serverConfig.baseUrl() + "register?", serverConfig.getChannelCode());
        DebugLog.info("xx_push", "PushMessageCenter--requestThsWeb: url = " + url);
        sendHttpGetRequest(url);
    }

    private void sendHttpGetRequest(String url) {
        // Builds a new client for each call. enqueue runs the request in the background and
        // reports to PushMessageCallback, so this method returns before the server answers.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        client.newCall(request).enqueue(new PushMessageCallback());
    }

    public final PushMessage parseMsg(String protocolMsg) {
        // Null or empty input gives an empty PushMessage instead of null.
        if (TextUtils.isEmpty(protocolMsg)) {
            return new PushMessage();
        } else {
            DebugLog.info("xx_push", "push parseMsg: " + protocolMsg);
            // If parsing yields null, all five fields of the result stay null.
            PushMsgInfo pushMsg = GsonUtil.fromJson(protocolMsg, PushMsgInfo.class);
            String msgId = pushMsg != null ? pushMsg.id : null;
            String pushTitle = pushMsg != null ? pushMsg.title : null;
            String pushDescription = pushMsg != null ? pushMsg.description : null;
            String pushRoute;
            String pushParam;
            PushDataPackageInfo packageInfo;
            PushDataInfo dataInfo;

            // Route and param both come from the object returned by getM(). If pushMsg, its
            // package info or getM() is null, the value stays null.
            if (pushMsg != null && (packageInfo = pushMsg.pushDataPackageInfo) != null
                    && (dataInfo = packageInfo.getM()) != null) {
                pushRoute = dataInfo.route;
            } else {
                pushRoute = null;
            }

            if (pushMsg != null && (packageInfo = pushMsg.pushDataPackageInfo) != null
                    && (dataInfo = packageInfo.getM()) != null) {
                pushParam = dataInfo.param;
            } else {
                pushParam = null;
            }

            return new PushMessage(msgId, pushTitle, pushDescription, pushRoute, pushParam);
        }
    }

    public final void registerPush(String token) {

        PushManager instance = PushManager.getInstance();
        String userId = instance.getUserId();
        // Unlike registerToThsWeb, this never subscribes to a topic or calls the server.
        if (TextUtils.isEmpty(userId)) {
            DebugLog.info("xx_push", "PushMessageCenter--registerPush: userId is empty");
        } else {
            instance.getPushWorker().setAlias(userId);
            instance.getPushWorker().setTags(buildTags());
        }
    }

    public final void registerToThsWeb(String token) {
        PushManager instance = PushManager.getInstance();
        String userId = instance.getUserId();
        // Without a user id nothing happens: no subscription, no alias, no tags and no server
        // request.
        if (TextUtils.isEmpty(userId)) {
            DebugLog.info("xx_push", "PushMessageCenter--registerToThsWeb: userId is empty");
        } else {
            DebugLog.info("xx_push", "PushMessageCenter--registerToThsWeb: " + RomDetector.INSTANCE.getPushType());
            PushSupportEnum pushType = RomDetector.INSTANCE.getPushType();
            switch (pushType) {
                case Xiaomi:
                    // Only Xiaomi devices subscribe to the alluser topic, and other push types go
                    // straight to alias and tags.
                    MiPushClient.subscribe(BaseApplication.appContext, ALLUSER_XIAOMIPUSH, null);
                    break;
                default:
                    break;
            }

            instance.getPushWorker().setAlias(userId);
            instance.getPushWorker().setTags(buildTags());
            // Server registration comes last, after the alias and tags are set on the worker.
            this.requestThsWeb(token);
        }
    }

    static {
        INSTANCE = new PushMessageCenter();
        ALLUSER_XIAOMIPUSH = "alluser";
    }
}
