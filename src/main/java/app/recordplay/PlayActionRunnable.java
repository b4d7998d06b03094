/*
 * Carries out one playback command, chosen by its action code, against the current collection's
 * play info. Codes 2002, 2003 and 2006 move playIndex, zero playDuration, then drop into the
 * shared load path. Code 2001 reaches that path only when the player is neither paused nor
 * playing. Code 2005 prepares the player and loads the ending track. Nothing runs unless there is
 * a current collection that has information items.
 */
package app.recordplay;

import app.screen.log.AppLog;
import app.velvenor.CollectionPlaybackManager;
import app.util.CollectionUtil;

import com.zenvivo.velvenor.entity.collection.CollectionPlayInfo;
import com.zenvivo.velvenor.entity.collection.InformationInfo;
import com.zenvivo.velvenor.play.RecordPlayService;

public class PlayActionRunnable implements Runnable {
    public final RecordPlayService service;
    public final int action;
    public final int index;

    public PlayActionRunnable(RecordPlayService service, int action, int index) {
        this.service = service;
        this.action = action;
        this.index = index;
    }

    @Override
    public void run() {
        CollectionPlayInfo playInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        String tag = "资讯播放";
        if (playInfo != null && !CollectionUtil.isEmpty(playInfo.informationInfoList)) {
            InformationInfo information;
            switch(this.action) {
                case 2001:
                    // State 2 is the value PlayBinder.isPaused checks. The record is already
                    // loaded, so only a seek to the saved playDuration is made, and none at all
                    // when that is 0.
                    if (2 == playInfo.mPlayerState) {
                        AppLog.info(tag, "如果在暂停，不需要加载，直接可以播放");
                        if (playInfo.playDuration > 0) {
                            service.seekTo(playInfo.playDuration, true);
                        }

                        return;
                    }

                    // State 1 is the value PlayBinder.isPlaying checks. In that state the command
                    // only rebroadcasts that playback has started and does not reload anything.
                    if (1 == playInfo.mPlayerState) {
                        AppLog.info(tag, "如果在播放 即组件请求广播通知");
                        service.broadcastPlayStarted();
                        return;
                    }
                    break;
                case 2002:
                    // The move happens only when havePreviousOrNextInformation(false) allows it;
                    // otherwise the command logs and returns without changing anything.
                    if (!playInfo.havePreviousOrNextInformation(false)) {
                        AppLog.info(tag, "没有上一首");
                        return;
                    }

                    playInfo.playIndex--;
                    playInfo.playDuration = 0;
                    break;
                case 2003:
                    if (!playInfo.havePreviousOrNextInformation(true)) {
                        AppLog.info(tag, "没有下一首");
                        return;
                    }

                    playInfo.playIndex++;
                    playInfo.playDuration = 0;
                    break;
                case 2005:
                    service.preparePlayer();
                    service.loadEndingTrack();
                    return;
                case 2006:
                    if (!playInfo.clickInformationValid(this.index)) {
                        AppLog.info(tag, "当前点击的资讯无效");
                        return;
                    }

                    playInfo.playIndex = this.index;
                    playInfo.playDuration = 0;
            }

            // Shared load path: the player is prepared and the prepare_play broadcast goes out.
            // The state is then set to 0, which isPreparing checks, before loadRecord starts on
            // the current item.
            information = playInfo.getCurrentPlayInformation();
            service.preparePlayer();
            service.sendPlayBroadcast("com.zenvivo.velvenor.receiver.prepare_play", null);
            playInfo.mPlayerState = 0;
            service.loadRecord(information);
        } else {
            AppLog.info(tag, "播放过程中找不到播放专辑");
        }
    }
}
