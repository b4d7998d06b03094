/*
 * Receives playback broadcasts, takes the parameter bundle from the intent extra and hands each
 * event to every registered PlaybackControl. Prepare and notice events reach only
 * ExtendedPlaybackControl listeners, such as PlayWidgetView; start, pause, stop and complete use
 * the base interface.
 */
package com.zenvivo.velvenor.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.screen.log.AppLog;
import app.recordplay.ExtendedPlaybackControl;
import app.recordplay.PlaybackControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放广播接收器
 */
public class RecordBroadcastReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write list: dispatch iterates a snapshot, so listeners may be added or removed
     * during a callback without ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<PlaybackControl> receivers = new CopyOnWriteArrayList<>();

    public void addListener(PlaybackControl recordListener) {
        // A listener already present is not added again, so each one is called once per broadcast.
        if (!receivers.contains(recordListener)) receivers.add(recordListener);
    }

    public void removeListener(PlaybackControl recordListener) {
        receivers.remove(recordListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.error("receiver = " + action);
        Bundle bundle = intent.getBundleExtra("com.zenvivo.velvenor.play_broadcast.param");
        dispatchAction(action, bundle);
    }

    /**
     * The action is tested once per listener, and an unrecognised action calls nobody. Start,
     * notice and complete read their values from the bundle.
     */
    public final void dispatchAction(String action, Bundle bundle) {
        for (PlaybackControl control : receivers) {
            if ("com.zenvivo.velvenor.receiver.prepare_play".equals(action)) {
                // 音频准备开始
                if (control instanceof ExtendedPlaybackControl)
                    ((ExtendedPlaybackControl) control).prepare();
            } else if ("com.zenvivo.velvenor.receiver.start_play".equals(action)) {
                // 音频开始播放
                control.updateState(bundle.getInt("BUNDLE_RECORD_DURATION"), bundle.getInt("BUNDLE_RECORD_POSITION"));
            } else if ("com.zenvivo.velvenor.receiver.pause_play".equals(action)) {
                // 音频暂停播放
                control.pause();
            } else if ("com.zenvivo.velvenor.receiver.stop_play".equals(action)) {
                // 音频停止播放
                control.stop();
            } else if ("com.zenvivo.velvenor.receiver.notice_play".equals(action)) {
                // 播放通知消息
                String message = bundle.getString("BUNDLE_RECORD_MESSAGE");
                int type = bundle.getInt("BUNDLE_RECORD_MESSAGE_TYPE");
                if (control instanceof ExtendedPlaybackControl)
                    ((ExtendedPlaybackControl) control).showNotice(message, type);
            } else if ("com.zenvivo.velvenor.receiver.complete_play".equals(action)) {
                // 音频播放完成
                int index = bundle.getInt("BUNDLE_RECORD_PLAY_POSITION", 0);
                // A missing position key gives index 0, the first talk.
                control.complete(index);
            }
        }
    }
}
