/*
 * Picks the phone's push service by comparing Build.MANUFACTURER without regard to case.
 */
package push.device;

import android.os.Build;

import com.zenvivo.pushlibrary.util.PushSupportEnum;

/**
 * Tells, from the phone's maker, which push service the phone has.
 */
public final class RomDetector {

    public static final RomDetector INSTANCE = new RomDetector();

    private RomDetector() {
    }

    public PushSupportEnum getPushType() {
        String maker = Build.MANUFACTURER;
        if ("Xiaomi".equalsIgnoreCase(maker)) {
            return PushSupportEnum.Xiaomi;
        }
        // Honor phones are handled like Huawei ones, and any other maker yields None.
        if ("HUAWEI".equalsIgnoreCase(maker) || "HONOR".equalsIgnoreCase(maker)) {
            return PushSupportEnum.Huawei;
        }
        return PushSupportEnum.None;
    }
}
