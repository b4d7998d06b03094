/*
 * Marks the given play info as playing its ending voice. It then queues action 2005, which
 * PlayActionRunnable handles by preparing the player and loading the ending track.
 */
package app.recordplay;

import com.zenvivo.velvenor.entity.collection.CollectionPlayInfo;
import com.zenvivo.velvenor.play.RecordPlayService;

public class PlayEndRunnable implements Runnable {
    public final RecordPlayService service;
    public final CollectionPlayInfo info;

    public PlayEndRunnable(RecordPlayService service, CollectionPlayInfo info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        this.info.setPlayEndVoice(true);
        this.service.dispatchActionAsync(2005, 0);
    }
}
