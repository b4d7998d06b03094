/*
 * Worker-thread step that unpacks the bundled TTS model archive through
 * SynthesisManager.extractModelAssets. It then posts a PostCopyTask to the main thread carrying
 * whether the extraction succeeded. context is package-visible because PostCopyTask reads it.
 */
package app.velvenor;

import android.content.Context;

import app.thread.MainThreadPoster;

public final class CopyAssetsTask implements Runnable {

    private final SynthesisManager synthesisManager;
    final Context context;

    public CopyAssetsTask(SynthesisManager manager, Context context) {
        this.synthesisManager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        boolean ready = synthesisManager.extractModelAssets(context);
        //拷贝完成后回到主线程初始化
        MainThreadPoster.post(new PostCopyTask(this, ready));
    }
}
