/*
 * Holds playback settings shared with TtsPlayer: whether speed changes are allowed, and the
 * PlaybackParams that players apply. setSpeed requires setSupportPlayRateAndProgress(true) to have
 * been called first. It stores the speed in lazily created params and pushes it to the current
 * player only while TtsPlayer reports that it is playing. Otherwise the next player to start picks
 * up the speed through getParams.
 */
package app.synthesis.player;

import android.content.Context;
import android.media.PlaybackParams;

import app.screen.log.AppLog;

public class SynthesizeConfig {
    public Context context;

    public SynthesizeConfig(Context context) {
        this.context = context;
    }

    public static SynthesizeConfig mInstance;
    public boolean supportPlayRateAndProgress = false;
    public PlaybackParams playbackParams;

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    public static synchronized SynthesizeConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SynthesizeConfig(context);
        }
        return mInstance;
    }


    public void setSpeed(float speed) {
        AppLog.debug("mIsSupportPlayRateAndProgress --> " + supportPlayRateAndProgress);
        if (!supportPlayRateAndProgress) {
            throw new IllegalArgumentException("设置倍速播放请前先调用SynthesizeConfig.getInstance().setSupportPlayRateAndProgress(true)");
        }
        if (playbackParams == null) {
            playbackParams = new PlaybackParams();
        }
        playbackParams.setSpeed(speed);
        if (TtsPlayer.getInstance(context).isPlaying()) {
            TtsPlayer.getInstance(context).updateSpeed(speed);
        }
    }

    public PlaybackParams getParams() {
        if (playbackParams == null) {
            playbackParams = new PlaybackParams();
        }
        return playbackParams;
    }
    public void setSupportPlayRateAndProgress(boolean supported) {
        AppLog.debug("mIsSupportPlayRateAndProgress --> " + supported);
        this.supportPlayRateAndProgress = supported;
    }


}
