package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvivo.common.utils.NetworkStatus;

/**
 * 当前网络类型
 */
public final class NetworkTypeHelper {

    public static final NetworkTypeHelper INSTANCE = new NetworkTypeHelper();

    private NetworkTypeHelper() {
    }

    public NetworkStatus getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.none;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.wifi : NetworkStatus.wwan;
    }
}
