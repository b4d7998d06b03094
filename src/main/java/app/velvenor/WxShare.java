/*
 * Lazily created singleton around the WeChat open SDK's IWXAPI that shares a webpage link, with a
 * title, a fixed description and an app drawable as the thumbnail, to a chat session or to the
 * timeline. Construction creates the API from the application context and registers the app ID
 * right away. It also installs a WxRegisterReceiver, so registration is repeated when the refresh
 * broadcast arrives. Only the timeline share checks the supported API level first.
 */
package app.velvenor;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.screen.log.AppLog;

import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShare {
    public static volatile WxShare instance;
    public IWXAPI wxApi;

    public WxShare() {
        wxApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), "YOUR_WX_APP_ID", true);
        boolean regSuccess = registerWxApp();
        AppLog.debug("regResult=" + regSuccess);
    }

    /**
     * Double-checked locking on the class; volatile makes the published instance visible once it
     * is fully built.
     */
    public static WxShare getInstance() {
        if (instance == null) {
            synchronized (WxShare.class) {
                if(instance == null) {
                    instance = new WxShare();
                }
            }
        }
        return instance;
    }

    /**
     * Same threshold check as shareWebpageToTimeline, without sending anything.
     */
    public boolean isTimelineSupported() {
        int wxApiSupportApi = wxApi.getWXAppSupportAPI();
        return wxApiSupportApi >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    //分享到朋友圈
    public boolean shareWebpageToTimeline(final String webpageUrl, final String title) {
        // Returns false without sending when the installed WeChat reports an API level below the
        // timeline threshold.
        int wxApiSupportApi = wxApi.getWXAppSupportAPI();
        if (wxApiSupportApi >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            //设置分享的标题
            msg.title = title;
            msg.description = "\u51fa\u95e8\u542c\u542c\u8ba9\u6587\u5b57\u53d1\u58f0\uff0c\u968f\u610f\u7545\u542c\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427";
            Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.velvenor);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            //调用api接口发送数据到微信
            wxApi.sendReq(req);
            return true;
        }
        return false;
    }

    //分享给微信好友
    public boolean shareWebpageToSession(String webpageUrl, String title) {
        // Unlike the timeline share, this makes no API-level or installed check, and it returns
        // true without looking at what sendReq returns.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //设置分享的标题
        msg.title = title;
        msg.description = "\u51fa\u95e8\u542c\u542c\u8ba9\u6587\u5b57\u53d1\u58f0\uff0c\u968f\u610f\u7545\u542c\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427";
        //设置默认缩略图
        Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.velvenor);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        wxApi.sendReq(req);
        return true;
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean registerWxApp() {
        // When WeChat is not installed, neither registration nor the receiver happens and false is
        // returned, which the constructor only logs.
        if (!wxApi.isWXAppInstalled()) {
            return false;
        }
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WX_APP_ID");

        //监听微信启动广播，重新注册到微信
        MyApplication.getInstance().registerReceiver(new WxRegisterReceiver(this),
                new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        return true;
    }

    /**
     * Static accessor through which WxRegisterReceiver reaches the instance's API.
     */
    public static IWXAPI getWxApi(WxShare wxShare) {
        return wxShare.wxApi;
    }
}
