package push.core;

import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenvivo.pushlibrary.util.PushSupportEnum;

import java.util.Set;

import app.screen.log.DebugLog;
import app.update.DeviceInfoUtils;
import push.device.RomDetector;

/**
 * The phone maker's push client: signs this device up for a token, and gives the alias and tags it is
 * reached by. MiPush takes the alias and, as topics, the tags; HMS push 2.x is only given the token, which
 * the push server keeps. Either service answers through the app's receiver.
 */
public class PushWorker {

    private final Context context;

    public PushWorker(Context context) {
        this.context = context;
    }

    public void register() {
        PushSupportEnum pushType = RomDetector.INSTANCE.getPushType();
        if (pushType == PushSupportEnum.Xiaomi) {
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        } else if (pushType == PushSupportEnum.Huawei) {
            HMSAgent.init((Application) context.getApplicationContext());
            HMSAgent.Push.getToken(rst -> DebugLog.info("xx_push", "HMSAgent getToken -> " + rst));
        }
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
