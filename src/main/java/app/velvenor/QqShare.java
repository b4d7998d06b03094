package app.velvenor;

import android.app.Activity;
import android.os.Bundle;

import b.h.d.c_2;
import b.h.d.d_2;

import com.zenvivo.velvenor.MyApplication;

public class QqShare {
    public static volatile QqShare instance;
    public d_2 tencentApi;

    public QqShare() {
        init();
    }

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
    public boolean shareToQq(Activity activity, String title, String targetUrl, c_2 uiListener) {
        if (!isQqAvailable()) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("title", title);
        bundle.putString("summary", "\u51fa\u95e8\u542c\u542c\u8ba9\u6587\u5b57\u53d1\u58f0\uff0c\u968f\u610f\u7545\u542c\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427");
        tencentApi.d(activity, bundle, uiListener);
        return true;
    }

    public boolean shareToQqWithImage(Activity activity, String title, String targetUrl, c_2 uiListener) {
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
        tencentApi.e(activity, bundle, uiListener);
        return true;
    }

    public boolean isQqAvailable() {
        return tencentApi.Oa(MyApplication.getInstance());
    }

    public void init() {
        d_2.wb(true);
        tencentApi = d_2.a("YOUR_QQ_APP_ID", MyApplication.getInstance(), d_2.tc("YOUR_QQ_APP_ID"));
    }
}
