package app.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class KvStore {

    public static void init(Context context) {
        MMKV.rc(context.getFilesDir().getAbsolutePath());
    }

    public static MMKV getStore() {
        return MMKV.Mx();
    }

}
