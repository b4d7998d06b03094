package push.core;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenvivo.pushlibrary.util.PushSupportEnum;

import java.util.Set;

import app.update.DeviceInfoUtils;
import push.device.RomDetector;

/**
 * The phone maker's push client: this device, and the alias and tags it is reached by. MiPush takes the
 * alias and, as topics, the tags; HMS push 2.x is only given the token, which the push server keeps.
 */
public class PushWorker {

    private final Context context;

    public PushWorker(Context context) {
        this.context = context;
    }

    public String getDevice() {
        return DeviceInfoUtils.getDeviceId(context);
    }

    public void setAlias(String alias) {
        if (RomDetector.INSTANCE.getPushType() == PushSupportEnum.Xiaomi) {
            MiPushClient.setAlias(context, alias, null);
        }
    }

    public void setTags(Set<String> tags) {
        if (RomDetector.INSTANCE.getPushType() == PushSupportEnum.Xiaomi) {
            for (String tag : tags) {
                MiPushClient.subscribe(context, tag, null);
            }
        }
    }
}
