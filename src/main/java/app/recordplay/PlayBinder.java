/*
 * Binder given to bound clients. It forwards control calls to RecordPlayService and answers state
 * queries from CollectionPlaybackManager by collection id. The state checks read the numeric
 * player state: 0 is preparing, 1 playing, 2 paused, and isActive also counts 5. sendControl
 * queues an action code and index through dispatchActionAsync.
 */
package app.recordplay;

import android.os.Binder;

import app.velvenor.CollectionPlaybackManager;

import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;
import com.zenvivo.velvenor.play.RecordPlayService;

public class PlayBinder extends Binder {
    public RecordPlayService service;

    public PlayBinder(RecordPlayService service) {
        this.service = service;
    }

    public void pausePlayback() {
        this.service.pausePlayback(true);
    }

    public float getSpeed() {
        return service.getPlaybackSpeed();
    }

    public int getPlayState(String collectionId) {
        return CollectionPlaybackManager.getInstance().getPlayerState(collectionId);
    }

    public boolean isPaused(String collectionId) {
        return this.getPlayState(collectionId) == 2;
    }

    public boolean isPlaying(String collectionId) {
        return this.getPlayState(collectionId) == 1;
    }

    public boolean isPreparing(String collectionId) {
        return this.getPlayState(collectionId) == 0;
    }

    public boolean isActive(String collectionId) {
        // For example, state 5 returns true, while preparing (0) and the reset value -1 return
        // false.
        return this.getPlayState(collectionId) == 1 || this.getPlayState(collectionId) == 2 || this.getPlayState(collectionId) == 5;
    }


    public void playVoice(VoiceModelInfo model, boolean async) {
        this.service.switchVoiceModel(model, async);
    }

    public void setSpeed(float speed) {
        this.service.setPlaybackSpeed(speed);
    }
    public void sendControl (int action, int index) {
        this.service.dispatchActionAsync(action, index);
    }
}
