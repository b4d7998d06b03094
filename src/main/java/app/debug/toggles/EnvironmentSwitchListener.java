/*
 * Saves the debug screen's environment switch as a boolean under "environment_state" and updates
 * the environment label to match.
 */
package app.debug.toggles;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvivo.recorder.modules.debug.DebugActivity;
import com.zenvivo.velvenor.R;

import app.storage.KvStore;

public final class EnvironmentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final DebugActivity debugActivity;

    public EnvironmentSwitchListener(DebugActivity debugActivity) {
        this.debugActivity = debugActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked stores true and labels the test environment; unchecked stores false and labels
        // the production environment. The choice is only saved here, so it takes effect wherever
        // "environment_state" is read.
        if (isChecked) {
            KvStore.getStore().encode("environment_state", true);
            TextView textView = (TextView)this.debugActivity.findViewCached(R.id.environment_tv);
            textView.setText("当前环境为:测试环境");
        } else {
            KvStore.getStore().encode("environment_state", false);
            TextView textView = (TextView)this.debugActivity.findViewCached(R.id.environment_tv);
            textView.setText("当前环境为:正式环境");
        }
    }
}
