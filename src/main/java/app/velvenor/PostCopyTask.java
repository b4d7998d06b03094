/*
 * Main-thread follow-up posted by CopyAssetsTask. If extraction succeeded, it initializes the
 * Synthesis engine with the copy task's context and the TTS data directory; otherwise it does
 * nothing.
 */
package app.velvenor;

import com.zenvivo.offlinesynthesis.library.synthesis.Synthesis;

import java.io.File;

import app.update.FileUtils;

public final class PostCopyTask implements Runnable {

    private final CopyAssetsTask copyAssetsTask;
    private final boolean ready;

    public PostCopyTask(CopyAssetsTask task, boolean ready) {
        this.copyAssetsTask = task;
        this.ready = ready;
    }

    @Override
    public void run() {
        if (ready) {
            Synthesis.initEngine(copyAssetsTask.context, new File(FileUtils.getTtsDataDir()));
        }
    }
}
