/*
 * Tears down playback of the current collection. When resetProgress is set it rewinds the play
 * position and removes the notification. It always stops progress updates and drops audio focus,
 * and when resetState is set it also resets the player state to -1. It then stops and releases the
 * service's MediaPlayer. If no collection is current, it does nothing.
 */
package app.recordplay;

import android.media.MediaPlayer;

import app.screen.log.AppLog;
import app.velvenor.CollectionPlaybackManager;

import com.zenvivo.velvenor.entity.collection.CollectionPlayInfo;
import com.zenvivo.velvenor.play.RecordPlayService;

public class ClearPlayRunnable implements Runnable {
    public final RecordPlayService service;
    public final boolean resetProgress;
    public final boolean resetState;

    public ClearPlayRunnable(RecordPlayService service, boolean resetProgress, boolean resetState) {
        this.service = service;
        this.resetProgress = resetProgress;
        this.resetState = resetState;
    }

    @Override
    public void run() {
        CollectionPlayInfo info = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        if (info == null) {
            return;
        }
        AppLog.info("资讯播放", "延時執行clear");
        // The position goes back to index 0 and duration 0 only when resetProgress is set, so a
        // plain clear keeps the point to resume from.
        if (this.resetProgress) {
            info.playIndex = 0;
            info.playDuration = 0;
            service.notificationHelper.dismiss();
        }

        service.cancelProgressUpdate();
        service.abandonAudioFocus();
        if (this.resetState) {
            info.mPlayerState = -1;
        }

        MediaPlayer player = service.player;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                service.player.release();
                service.player = null;
            }

        }
    }
}
