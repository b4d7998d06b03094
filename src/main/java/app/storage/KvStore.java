/*
 * Sets up MMKV storage in the app's files directory; init must run before getStore returns the
 * default instance.
 */
package app.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class KvStore {

    public static void init(Context context) {
        MMKV.initialize(context.getFilesDir().getAbsolutePath());
    }

    public static MMKV getStore() {
        return MMKV.defaultMMKV();
    }

}
