/*
 * Queues action 2001 with index 0. PlayActionRunnable then resumes from pause, rebroadcasts if
 * already playing, or otherwise reloads the current record.
 */
package app.recordplay;

import com.zenvivo.velvenor.play.RecordPlayService;

public class ResumePlayRunnable implements Runnable {
    public final RecordPlayService service;
    public ResumePlayRunnable(RecordPlayService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.dispatchActionAsync(2001, 0);
    }
}
