package push.core;

import android.net.Uri;

/**
 * The push server's register request: the token with the user, device, notification status and channel.
 */
public final class PushUrlBuilder {

    private PushUrlBuilder() {
    }

    public static String buildUrl(String token, String uid, String deviceId, String status, String url, String channelCode) {
        return url + "token=" + Uri.encode(token) + "&uid=" + Uri.encode(uid) + "&device_id=" + Uri.encode(deviceId)
                + "&status=" + Uri.encode(status) + "&channel_code=" + Uri.encode(channelCode);
    }
}
