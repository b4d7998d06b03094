/*
 * Receives the version check response and passes its Android version entry to
 * UpdateManager.checkVersion only when the status code signals success, while other responses and
 * errors end here without effect.
 */
package app.update;

import android.content.Context;

import app.net.http.ErrorMsg;
import app.network.ApiResponse;
import app.network.ErrorObserver;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.VersionInfo;

/**
 * 类的用途：版本检查请求的回调
 */
public class VersionCheckObserver extends ErrorObserver<NetData<VersionInfo>> {
    public final UpdateManager updateManager;
    public final Context context;

    public VersionCheckObserver(UpdateManager updateManager, Context context) {
        this.updateManager = updateManager;
        this.context = context;
    }

    @Override
    public void onNext(NetData<VersionInfo> response) {
        //请求成功时检查版本
        if (response != null
                && ApiResponse.SUCCESS_STATUS_CODE.equals(response.status_code)) {
            UpdateManager.checkVersion(updateManager, context, response.data.android);
        }
    }

    /**
     * Errors are dropped here, and nothing is logged or shown.
     */
    @Override
    public void logError(ErrorMsg msg) {
    }
}
