/*
 * Debug screen with two switches restored from KvStore. environment_state defaults to
 * DebugConfig.isDebug(), and log_state defaults to false. Each switch is set to its stored value
 * and its listener is invoked once with that value before being attached.
 */
package com.zenvivo.recorder.modules.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.zenvivo.velvenor.R;

import java.util.HashMap;

import app.config.DebugConfig;
import app.databinding2.FrameContentBinding;
import app.debug.toggles.EnvironmentSwitchListener;
import app.debug.toggles.LogSwitchListener;
import app.storage.KvStore;

/**
 * 调试页：切换测试/正式环境（environment_state，下次启动时生效）和日志开关（log_state）
 */
public class DebugActivity extends FragmentActivity {

    public FrameContentBinding binding;

    public final HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_environment);
        // 打开时显示已保存的状态
        initSwitch(R.id.environmentSwitch, new EnvironmentSwitchListener(this),
                KvStore.getStore().getBoolean("environment_state", DebugConfig.isDebug()));
        initSwitch(R.id.logSwitch, new LogSwitchListener(this), KvStore.getStore().getBoolean("log_state", false));
    }

    public final void initSwitch(int id, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        // The listener is called by hand before setOnCheckedChangeListener, so the stored state is
        // applied on open even though setChecked ran with no listener attached.
        CompoundButton switchView = (CompoundButton) findViewCached(id);
        switchView.setChecked(checked);
        listener.onCheckedChanged(switchView, checked);
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Caches findViewById results by id. An id that resolves to null is stored as null, so each
     * later lookup of it calls findViewById again.
     */
    public View findViewCached(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
