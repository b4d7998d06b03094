package push.core;

import com.zenvivo.pushlibrary.push.dto.PushMessage;

/**
 * The app's part: a message that arrived, and a notification the user tapped.
 */
public interface PushMessageListener {

    void onNotificationClicked(PushMessage message);

    void onMessageReceived(PushMessage message);
}
