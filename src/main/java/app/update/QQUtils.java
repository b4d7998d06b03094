/*
 * Opens an external app by starting an Intent that carries only a custom-scheme URI built from a
 * key, taken either from the caller or from ConfigManager, and reports whether an activity was
 * started.
 */
package app.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.velvenor.ConfigManager;
import app.screen.log.AppLog;

public class QQUtils {
	/**
	 *
	 * @param context
	 * @return 返回 true，则成功
	 */
	public static boolean openQQ(Context context) {
		// Reads the key from the shared configuration on every call.
		return openQQWithKey(context, ConfigManager.getInstance().getQqConfig().android_key);
	}

	public static boolean openQQWithKey(Context context, String key) {


		try {
			AppLog.info("QQUtils", "key = " + key);
			// The key is appended as is after a prefix that is already percent-encoded, so it must
			// be safe to embed; a null key becomes the literal text "null".
			String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key ;// URL编码

			// 打开 QQ
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));

			// Needed because a non-Activity context, such as the application context, can only
			// start an activity as a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			AppLog.error("QQUtils", "ActivityNotFoundException");
			AppLog.error("QQUtils", e.getMessage());

			return false;
		}
		return true;
	}
}
