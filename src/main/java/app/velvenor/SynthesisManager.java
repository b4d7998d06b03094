/*
 * Front end for the offline TTS engine. initAssets removes any existing TTS data directory, then
 * CopyAssetsTask unpacks the bundled ttsdata.zip on a worker thread, and PostCopyTask initializes
 * the engine on the main thread. Playback controls and speed are passed to the TtsPlayer and
 * SynthesizeConfig singletons for the given context. playState is a plain value for callers and
 * changes only through setPlayState and resetPlayState.
 */
package app.velvenor;

import android.content.Context;

import com.huawei.android.hms.agent.common.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.screen.log.AppLog;
import app.synthesis.SynthesisCallback;
import app.synthesis.player.SynthesizeConfig;
import app.synthesis.player.TtsPlayer;
import app.update.FileUtils;
import app.util.CollectionUtil;
import app.util.StringUtil;

public class SynthesisManager {

    public static SynthesisManager instance;

    public static SynthesisManager getInstance() {
        if (instance == null) {
            instance = new SynthesisManager();
        }
        return instance;
    }

    /**
     * -1 is both the starting value and the value set by resetPlayState.
     */
    private int playState = -1;

    public void resetPlayState() {
        this.playState = -1;
    }

    public void setSynthesisListener(Context appContext, SynthesisCallback callback) {
        TtsPlayer.getInstance(appContext).setListener(callback);
    }

    /**
     * Speeds of zero or less are logged and ignored. A valid speed first turns on rate and
     * progress support, then the speed is applied.
     */
    public void setSpeed(Context appContext, float speed) {
        if (speed <= 0) {
            AppLog.error("Synthesis", "speed set error");
            return;
        }
        SynthesizeConfig.getInstance(appContext).setSupportPlayRateAndProgress(true);
        SynthesizeConfig.getInstance(appContext).setSpeed(speed);
    }

    public void setPlayState(int state) {
        playState = state;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * The old directory is deleted first, so the archive is unpacked into a fresh directory rather
     * than over old files. The engine is not ready until PostCopyTask runs.
     */
    public void initAssets(Context appContext) {
        File file = new File(FileUtils.getTtsDataDir());
        if (file.exists()) {
            FileUtils.deleteRecursively(FileUtils.getTtsDataDir());
        }
        ThreadUtil.INST.excute(new CopyAssetsTask(this, appContext));
    }

    public void pause(Context appContext) {
        AppLog.error("Synthesis", "pauseSpeaking");
        TtsPlayer.getInstance(appContext).pausePlayback();
    }

    public void resume(Context appContext) {
        AppLog.error("Synthesis", "resumeSpeaking");
        TtsPlayer.getInstance(appContext).resumePlayback();
    }

    public void stop(Context appContext) {
        AppLog.error("Synthesis", "stopSpeaking");
        TtsPlayer.getInstance(appContext).stopPlayback();
    }

    /**
     * Runs on the worker thread from CopyAssetsTask and returns FileUtils.unzip's result. An
     * IOException, such as a missing asset, removes any partly written data and returns false, so
     * PostCopyTask skips engine setup.
     */
    public boolean extractModelAssets(Context appContext) {
        try {
            return FileUtils.unzip(appContext.getAssets().open("offline/ttsdata.zip"), FileUtils.getTtsDataDir());
        } catch (IOException e) {
            FileUtils.deleteRecursively(FileUtils.getTtsDataDir());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks run in order: sentences must be non-empty, then both model paths must be non-blank
     * and point to existing files. The first failed check is logged and returns false without
     * calling the player. Otherwise the sentences are copied into an array and passed with
     * pageIndex and both paths to TtsPlayer.speak.
     */
    public boolean synthesize(Context appContext, int pageIndex, List<String> sentences,
                              String fastspeechModelPath, String mbmelganModelPath) {
        if (CollectionUtil.isEmpty(sentences)) {
            AppLog.error("Synthesis", "sentences is null");
            return false;
        }
        if (StringUtil.isBlankOrNull(fastspeechModelPath) || !new File(fastspeechModelPath).exists()) {
            AppLog.error("Synthesis", "fastspeechModelPath is null");
            return false;
        }
        if (StringUtil.isBlankOrNull(mbmelganModelPath) || !new File(mbmelganModelPath).exists()) {
            AppLog.error("Synthesis", "mbmelganModelPath is null");
            return false;
        }
        String[] textArr = new String[sentences.size()];
        for (int i = 0; i < sentences.size(); i++) {
            textArr[i] = sentences.get(i);
        }
        TtsPlayer.getInstance(appContext).speak(textArr, pageIndex, fastspeechModelPath, mbmelganModelPath);
        return true;
    }

    /**
     * Performs the same three checks as synthesize, in the same order, without starting playback.
     */
    public boolean checkModels(Context appContext, List<String> sentences, String fastspeechModelPath, String mbmelganModelPath) {
        if (CollectionUtil.isEmpty(sentences)) {
            AppLog.error("Synthesis", "sentences is null");
            return false;
        }
        if (StringUtil.isBlankOrNull(fastspeechModelPath) || !new File(fastspeechModelPath).exists()) {
            AppLog.error("Synthesis", "fastspeechModelPath is null");
            return false;
        }
        if (StringUtil.isBlankOrNull(mbmelganModelPath) || !new File(mbmelganModelPath).exists()) {
            AppLog.error("Synthesis", "mbmelganModelPath is null");
            return false;
        }
        return true;
    }
}
