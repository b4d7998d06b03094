/*
 * Broadcast receiver that registers the app ID again with the given WxShare's WeChat API each time
 * it fires.
 */
package app.velvenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WxRegisterReceiver extends BroadcastReceiver{
    public final WxShare wxShare;
    public WxRegisterReceiver(WxShare wxShare) {
        super();
        this.wxShare = wxShare;
    }

    @Override public void onReceive(Context context, Intent intent) {
        WxShare.getWxApi(wxShare).registerApp("YOUR_WX_APP_ID");
    }
}
