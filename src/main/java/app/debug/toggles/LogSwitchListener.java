/*
 * Saves the debug screen's log switch under "log_state", applies it at once through AppLog.init,
 * and updates the log status label.
 */
package app.debug.toggles;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvivo.recorder.modules.debug.DebugActivity;
import com.zenvivo.velvenor.R;

import app.screen.log.AppLog;
import app.storage.KvStore;

public final class LogSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final DebugActivity debugActivity;

    public LogSwitchListener(DebugActivity debugActivity) {
        this.debugActivity = debugActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both branches run the same three steps with opposite values: store the flag, pass that
        // boolean to AppLog.init, then set the label to on or off. Because the same value goes to
        // both, the running logger and the stored flag stay in step.
        if (isChecked) {
            KvStore.getStore().encode("log_state", true);
            AppLog.init(true);
            TextView textView = (TextView)this.debugActivity.findViewCached(R.id.log_tv);
            textView.setText("当前日志状态打开");
        } else {
            KvStore.getStore().encode("log_state", false);
            AppLog.init(false);
            TextView textView = (TextView)this.debugActivity.findViewCached(R.id.log_tv);
            textView.setText("当前日志状态关闭");
        }
    }
}
