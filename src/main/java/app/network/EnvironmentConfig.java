/*
 * Keeps the process-wide list of base URLs for network requests. init reads the stored
 * "environment_state" flag, falling back to DebugConfig.isDebug(). setEnvironment then loads the
 * test or production string-array resource into the static baseUrls, and getBaseUrl picks one
 * entry by index. init or setEnvironment has to run before getBaseUrl, or every lookup returns an
 * empty string.
 */
package app.network;

import android.content.Context;

import com.zenvivo.network.R;

import app.config.DebugConfig;
import app.storage.KvStore;

public class EnvironmentConfig {

    public static EnvironmentConfig mInstance;
    public static String[] baseUrls;

    public static EnvironmentConfig getInstance() {
        if (mInstance == null) {
            synchronized (EnvironmentConfig.class) {
                if (mInstance == null) {
                    mInstance = new EnvironmentConfig();
                }
            }
        }
        return mInstance;
    }


    /**
     * 获取对应的环境地址
     *
     * @return 对应的环境地址
     */
    public String getBaseUrl(int index) {
        // Returns "" when the list is unset or empty, or when index is past its end; with two
        // URLs, index 2 gives "".
        return (baseUrls != null && baseUrls.length > 0 && index < baseUrls.length) ? baseUrls[index] : "";
    }

    public final void setEnvironment(Context context, boolean isTestEnv) {
        int arrayId = isTestEnv ? R.array.test_environment : R.array.pro_environment;
        baseUrls = context.getResources().getStringArray(arrayId);
    }

    public void init(Context context) {
        boolean testAddress = KvStore.getStore().getBoolean("environment_state", DebugConfig.isDebug());
        setEnvironment(context, testAddress);
    }
}
