/*
 * Returns a persisted device id. When KvStore holds none, a random UUID with its dashes removed
 * (32 hex characters) is created and saved under device_id. The method is synchronized so two
 * threads cannot each generate a different id.
 */
package app.update;

import android.content.Context;

import java.util.UUID;

import app.storage.KvStore;
import app.util.StringUtil;

/**
 * 设备标识：本次安装生成一次并保存，之后不变
 */
public class DeviceInfoUtils {

    public static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        String deviceId = KvStore.getStore().decodeString(KEY_DEVICE_ID, "");
        if (StringUtil.isBlankOrNull(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            KvStore.getStore().encode(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
