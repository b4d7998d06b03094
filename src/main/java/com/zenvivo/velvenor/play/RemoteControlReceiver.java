/*
 * Turns remote-control broadcasts into calls on the playback service: play, pause, previous, next,
 * stop, and 5-second rewind or 10-second forward seeks. The service is held through a
 * WeakReference, so this receiver does not keep it alive.
 */
package com.zenvivo.velvenor.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.Analytics;
import app.screen.log.AppLog;
import app.velvenor.CollectionPlaybackManager;

import java.lang.ref.WeakReference;

public class RemoteControlReceiver extends BroadcastReceiver {
    public final WeakReference<RecordPlayService> serviceRef;

    public RemoteControlReceiver(RecordPlayService service) {
        serviceRef = new WeakReference<>(service);
    }

    /**
     * Example: at 3000 ms, rewind gives -2000, clamped to 0; at 55000 ms with a 60000 ms duration,
     * forward gives 65000, clamped to 60000.
     */
    public void seekService(boolean isSeekBack, RecordPlayService service) {
        int position = service.getCurrentPosition();
        if (isSeekBack) {
            position -= 5 * 1000;
            if (position < 0) position = 0;
        } else {
            position += 10 * 1000;
            int duration = service.getDuration();
            if (position > duration) position = duration;
        }
        service.seekTo(position, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        RecordPlayService service = serviceRef.get();
        AppLog.info("RemoteControlReceiver", action);
        // Play sends code 2005 when the current play info flags the closing voice and 2004
        // otherwise, the same choice togglePlay makes.
        if ("com.zenvivo.velvenor.remote.control.play".equals(action)) {
            if (CollectionPlaybackManager.getInstance().getCurrentPlayInfo().isPlayEndVoice()) {
                Analytics.INSTANCE.onEvent("cmtt_shouye.play.click");
                service.dispatchActionAsync(2005, 0);
            } else {
                Analytics.INSTANCE.onEvent("cmtt_shouye.play.click");
                service.dispatchActionAsync(2004, 0);
            }
        } else if ("com.zenvivo.velvenor.remote.control.pause".equals(action)) {
            service.pausePlayback(true);
        } else if ("com.zenvivo.velvenor.remote.control.previous".equals(action)) {
            service.dispatchActionAsync(2002, 0);
        } else if ("com.zenvivo.velvenor.remote.control.next".equals(action)) {
            service.dispatchActionAsync(2003, 0);
        } else if ("com.zenvivo.velvenor.remote.control.stop".equals(action)) {
            service.stopPlayback();
        } else if ("com.zenvivo.velvenor.remote.control.rewind".equals(action)
                || "com.zenvivo.velvenor.remote.control.forward".equals(action)) {
            // Both seek actions share one branch; only the rewind action selects a backward seek.
            boolean isSeekBack = "com.zenvivo.velvenor.remote.control.rewind".equals(action);
            seekService(isSeekBack, service);
        }
    }
}
