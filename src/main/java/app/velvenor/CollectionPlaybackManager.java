/*
 * Holds per-collection playback records in a map keyed by collection id, and tracks which
 * collection is current and the selected voice model. A record must be added with putPlayInfo
 * before its id can become current. The talk id, index and state getters all go through
 * getCurrentPlayInfo, so they return fallback values when there is no current record.
 */
package app.velvenor;

import com.zenvivo.velvenor.entity.collection.CollectionPlayInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.HashMap;
import java.util.Map;

import app.screen.log.AppLog;
import app.util.CollectionUtil;
import app.util.StringUtil;

public class CollectionPlaybackManager {
    private static CollectionPlaybackManager instance;

    private final Map<String, CollectionPlayInfo> playInfos = new HashMap<>();

    /**
     * This is null before the first successful setCurrentCollection and "" after clearAll;
     * getCurrentPlayInfo looks up whichever key it holds.
     */
    private String currentCollectionId;
    private VoiceModelInfo currentModel;

    public static CollectionPlaybackManager getInstance() {
        if (instance == null) {
            instance = new CollectionPlaybackManager();
        }
        return instance;
    }

    /**
     * Unknown ids are logged and leave the previous current collection in place.
     */
    public void setCurrentCollection(String currentCollectionId) {
        if (!playInfos.containsKey(currentCollectionId)) {
            AppLog.info("资讯播放", "setCurrentPlayingCollection 当前需要播放的专辑在列表中找不到！！！");
            return;
        }
        this.currentCollectionId = currentCollectionId;
    }

    /**
     * The id is reset to "" rather than null, so getCurrentCollectionId returns an empty string
     * after clearing.
     */
    public void clearAll() {
        if (playInfos != null) {
            playInfos.clear();
            currentCollectionId = "";
            currentModel = null;
        }
    }

    public String getCurrentCollectionId() {
        return currentCollectionId;
    }

    /**
     * Returns "" when there is no current record or the record has no current play information.
     */
    public String getCurrentTalkId() {
        if (getCurrentPlayInfo() != null && getCurrentPlayInfo().getCurrentPlayInformation() != null) {
            return getCurrentPlayInfo().getCurrentPlayInformation().talk_info_id;
        }
        return "";
    }

    /**
     * Returns 0 in the same cases. A record without play information also gives 0, even if its
     * playIndex is set.
     */
    public int getCurrentPlayIndex() {
        if (getCurrentPlayInfo() != null && getCurrentPlayInfo().getCurrentPlayInformation() != null) {
            return getCurrentPlayInfo().playIndex;
        }
        return 0;
    }

    public String getCurrentModelCode() {
        return currentModel == null ? "" : currentModel.model_code;
    }

    /**
     * Ids that are not in the map are ignored, and the stored record is changed in place.
     */
    public void setEndPlayUrl(String collectionId, String endPlayUrl) {
        if (playInfos.containsKey(collectionId)) {
            CollectionPlayInfo playInfo = playInfos.get(collectionId);
            if (playInfo != null) {
                playInfo.endPlayUrl = endPlayUrl;
            }
        }
    }

    /**
     * Returns quietly for a blank id, an empty map or an unknown id.
     */
    public void setPlayerState(String collectionId, int playerState) {
        if (StringUtil.isBlankOrNull(collectionId)) {
            return;
        }
        if (CollectionUtil.isMapEmpty(playInfos)) {
            return;
        }
        if (!playInfos.containsKey(collectionId)) {
            return;
        }
        CollectionPlayInfo collectionPlayInfo = playInfos.get(collectionId);
        collectionPlayInfo.mPlayerState = playerState;
    }

    //仅当前播放的专辑返回其播放状态，否则返回-1
    public int getPlayerState(String collectionId) {
        // collectionId must not be null, because equals is called on it. Example: with current
        // "A", getPlayerState("B") returns -1 even though B's record has its own state.
        if (collectionId.equals(currentCollectionId) && getCurrentPlayInfo() != null) {
            return getCurrentPlayInfo().mPlayerState;
        }
        return -1;
    }

    public CollectionPlayInfo getCurrentPlayInfo() {
        return playInfos.get(currentCollectionId);//从播放信息集合取出当前专辑
    }

    public CollectionPlayInfo getPlayInfo(String collectionId) {
        return playInfos.get(collectionId);
    }

    /**
     * Replaces any record already stored for the same id and does not change the current
     * collection.
     */
    public void putPlayInfo(String collectionId, CollectionPlayInfo playInfo) {
        playInfos.put(collectionId, playInfo);
    }

    public void setCurrentModel(VoiceModelInfo currentModel) {
        this.currentModel = currentModel;
    }

}
