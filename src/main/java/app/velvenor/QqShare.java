/*
 * Lazily created singleton around the Tencent QQ SDK that shares a link with a title and a fixed
 * summary, either to QQ or, in the image variant, through shareToQzone with an image URL. The
 * constructor calls init, which builds the Tencent instance from the application context, so
 * getInstance needs MyApplication to exist first. Each share method first checks that QQ is
 * installed and returns false without sharing when it is not.
 */
package app.velvenor;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import com.zenvivo.velvenor.MyApplication;

public class QqShare {
    public static volatile QqShare instance;
    public Tencent tencentApi;

    public QqShare() {
        init();
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static QqShare getInstance() {
        if (instance == null) {
            synchronized (QqShare.class) {
                if(instance == null) {
                    instance = new QqShare();
                }
            }
        }
        return instance;
    }

    //分享到QQ好友
    public boolean shareToQq(Activity activity, String title, String targetUrl, IUiListener uiListener) {
        if (!isQqAvailable()) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("title", title);
        bundle.putString("summary", "\u51fa\u95e8\u542c\u542c\u8ba9\u6587\u5b57\u53d1\u58f0\uff0c\u968f\u610f\u7545\u542c\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427");
        tencentApi.shareToQQ(activity, bundle, uiListener);
        return true;
    }

    public boolean shareToQqWithImage(Activity activity, String title, String targetUrl, IUiListener uiListener) {
        if (!isQqAvailable()) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);

        bundle.putString("title", title);
        bundle.putString("summary", "\u51fa\u95e8\u542c\u542c\u8ba9\u6587\u5b57\u53d1\u58f0\uff0c\u968f\u610f\u7545\u542c\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427");
        bundle.putString("targetUrl", targetUrl);

        //设置分享的标题
        bundle.putString("title", title);
        //展示的图片
        bundle.putString("imageUrl", "http://talk.example/talk-server/static/model/voice_cn_onnx_xiaotian.png");
        tencentApi.shareToQzone(activity, bundle, uiListener);
        return true;
    }

    public boolean isQqAvailable() {
        // Asks the SDK with the application context, so the answer does not depend on the Activity
        // passed to a share call.
        return tencentApi.isQQInstalled(MyApplication.getInstance());
    }

    public void init() {
        // Marks permission as granted in the SDK before createInstance runs; the third argument is
        // the FileProvider authority built from the package name.
        Tencent.setIsPermissionGranted(true);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getInstance(), MyApplication.getInstance().getPackageName() + ".fileprovider");
    }
}
