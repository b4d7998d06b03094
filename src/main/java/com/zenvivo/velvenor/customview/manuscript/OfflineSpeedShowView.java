/*
 * After inflation, replaces what SpeedShowView displayed with the float stored under
 * offline_audioPlaySpeed, or 1.0 when nothing is stored. The setText used is SpeedShowView's
 * version that takes a float.
 */
package com.zenvivo.velvenor.customview.manuscript;

import android.content.Context;
import android.util.AttributeSet;

import app.storage.KvStore;

import com.zenvivo.velvenor.play.SpeedShowView;

/**
 * 离线朗读的倍速显示：同 SpeedShowView，倍速保存在 "offline_audioPlaySpeed"
 */
public class OfflineSpeedShowView extends SpeedShowView {

    public OfflineSpeedShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setText(KvStore.getStore().getFloat("offline_audioPlaySpeed", 1.0f));
    }
}
