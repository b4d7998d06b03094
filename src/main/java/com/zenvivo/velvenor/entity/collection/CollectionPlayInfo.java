/*
 * Playback state for one collection: its items, the current index, the elapsed duration, the
 * player state and the listener passed in. buildCollectionPlayInfo creates it from a
 * CollectionInfo and restores saved progress. The other methods read the shared playIndex and
 * informationInfoList to pick a URL, test navigation and sum voice times for one model code. Only
 * VoiceModelUrl entries whose flag is true count toward URLs and time totals.
 */
package com.zenvivo.velvenor.entity.collection;

import app.util.CollectionUtil;
import app.velvenor.CollectionPlaybackManager;
import app.velvenor.ModelCacheStore;
import app.recordplay.PlaybackCallback;

import java.util.List;

public class CollectionPlayInfo {
    public String talk_set_name;
    public long talk_set_date_stamp;
    public int talk_set_type;
    public int listen_time_stamp;

    public int playIndex;
    public int playDuration;
    public int mPlayerState = -1;

    public boolean isPlayEndVoice;
    public String endPlayUrl;

    public List<InformationInfo> informationInfoList;
    public PlaybackCallback progressListener = null;

    /**
     * A null info returns a blank instance with playIndex 0, state -1, no list and no listener.
     * Otherwise the steps run in order: copy the fields, restore the index, clamp it, then restore
     * duration and state.
     */
    public static CollectionPlayInfo buildCollectionPlayInfo(CollectionInfo info, PlaybackCallback listener) {
        CollectionPlayInfo tempInfo = new CollectionPlayInfo();
        if (info == null) {
            return tempInfo;
        }
        tempInfo.talk_set_name = info.talk_set_name;
        tempInfo.talk_set_date_stamp = info.talk_set_date_stamp;
        tempInfo.talk_set_type = info.talk_set_type;
        tempInfo.listen_time_stamp = info.listen_time_stamp;
        tempInfo.informationInfoList = info.talk_info;
        tempInfo.playIndex = 0;

        // The CollectionPlaybackManager entry wins over the ModelCacheStore entry. Only the
        // manager entry supplies playDuration and mPlayerState; a cache hit restores the index
        // alone.
        CollectionPlayInfo localInfo = CollectionPlaybackManager.getInstance().getPlayInfo(info.talk_set_id);
        ModelCacheStore.CacheEntry cacheEntry = ModelCacheStore.getInstance().getCacheEntry(info.talk_set_id);
        if (localInfo != null) {
            tempInfo.playIndex = localInfo.playIndex;
        } else if (cacheEntry != null) {
            tempInfo.playIndex = cacheEntry.playIndex;
        }

        //校验 playIndex 是否合理
        if (CollectionUtil.isEmpty(tempInfo.informationInfoList)) {
            tempInfo.playIndex = 0;
        } else if (tempInfo.playIndex >= tempInfo.informationInfoList.size()) {
            // Example: a saved index of 5 with three items becomes 2, the last item. An empty or
            // null list forces 0.
            tempInfo.playIndex = tempInfo.informationInfoList.size() - 1;
        }

        tempInfo.playDuration = 0;
        tempInfo.mPlayerState = -1;

        if (localInfo != null) {
            tempInfo.playDuration = localInfo.playDuration;
            tempInfo.mPlayerState = localInfo.mPlayerState;
        }

        tempInfo.progressListener = listener;
        return tempInfo;
    }

    /**
     * Returns the url of the first entry on the current item whose model_code equals the given
     * code and whose flag is true. An index past the end, a null item, no entries or no match all
     * give an empty string.
     */
    public String getPlayUrl(String mCurrentModelCode) {
        if (!CollectionUtil.isEmpty(informationInfoList) && informationInfoList.size() > playIndex) {
            InformationInfo informationInfo = informationInfoList.get(playIndex);
            if (informationInfo == null || CollectionUtil.isEmpty(informationInfo.voiceFlagList)) {
                return "";
            }
            for (InformationUrlInfo.VoiceModelUrl voiceModelUrl : informationInfo.voiceFlagList) {
                if (mCurrentModelCode.equals(voiceModelUrl.model_code) && voiceModelUrl.flag) {
                    return voiceModelUrl.url;
                }
            }
        }
        return "";
    }

    public boolean havePreviousOrNextInformation(boolean isNext) {
        if (CollectionUtil.isEmpty(informationInfoList)) {
            return false;
        }
        // For next, the result is true only when another item follows playIndex. For previous, it
        // is true only when playIndex > 0. Example: with three items and playIndex 2, next is
        // false and previous is true.
        return isNext ? (playIndex + 1 >= informationInfoList.size() ? false : true) : (playIndex <= 0) ? false : true;
    }

    public boolean clickInformationValid(int clickPosition) {
        return !CollectionUtil.isEmpty(informationInfoList) && clickPosition >= 0 && clickPosition < informationInfoList.size();
    }

    public boolean isPlayEndVoice() {
        return isPlayEndVoice;
    }

    public void setPlayEndVoice(boolean playEndVoice) {
        isPlayEndVoice = playEndVoice;
    }

    public InformationInfo getCurrentPlayInformation() {
        if (CollectionUtil.isNotEmpty(informationInfoList) && playIndex >= 0 && playIndex < informationInfoList.size()) {
            return informationInfoList.get(playIndex);
        }
        return null;
    }

    //根据infoList 获取当前情报具体对应的时长
    public int getCurrentPlayInformationTime(String mCurrentModelCode) throws Exception {
        // Takes the first entry with a matching model_code, skipping null entries and ignoring
        // flag. A voice_time that is null or not numeric makes Integer.parseInt throw
        // NumberFormatException to the caller.
        if (!CollectionUtil.isEmpty(informationInfoList) && informationInfoList.size() > playIndex) {
            InformationInfo informationInfo = informationInfoList.get(playIndex);
            if (informationInfo == null || CollectionUtil.isEmpty(informationInfo.voiceFlagList)) {
                return 0;
            }
            for (InformationUrlInfo.VoiceModelUrl voiceModelUrl : informationInfo.voiceFlagList) {
                if (voiceModelUrl == null) {
                    continue;
                }
                if (mCurrentModelCode.equals(voiceModelUrl.model_code)) {
                    return Integer.parseInt(voiceModelUrl.voice_time);
                }
            }
        }
        return 0;
    }

    //获取所有情报当前(mCurrentModelCode)ID的时间
    public int getAllInformationTime(String mCurrentModelCode) throws Exception {
        // Adds voice_time + 1500 for each flagged matching entry across every item, not only those
        // up to playIndex. Example: two matching items of 3000 and 4500 give 3000+1500+4500+1500 =
        // 10500.
        int allTime = 0;
        if (!CollectionUtil.isEmpty(informationInfoList) && informationInfoList.size() > playIndex) {
            for (int i = 0; i < informationInfoList.size(); i++) {
                InformationInfo informationInfo = informationInfoList.get(i);
                if (informationInfo == null || CollectionUtil.isEmpty(informationInfo.voiceFlagList)) {
                    continue;
                }
                for (InformationUrlInfo.VoiceModelUrl voiceModelUrl : informationInfo.voiceFlagList) {
                    if (mCurrentModelCode.equals(voiceModelUrl.model_code) && voiceModelUrl.flag) {
                        allTime += Integer.parseInt(voiceModelUrl.voice_time) + 1500; //每个情报后面加1500
                    }
                }
            }
        }
        return allTime;
    }

    //获取已经播放的情报所有ID的时间
    public int getPlayedTime(String mCurrentModelCode) throws Exception {
        // Same sum as getAllInformationTime, but only over items before playIndex, so the current
        // item is excluded. Example: times 3000, 4500 and 2000 with playIndex 2 give 10500, and
        // playIndex 0 gives 0.
        int playedTime = 0;
        if (!CollectionUtil.isEmpty(informationInfoList) && informationInfoList.size() > playIndex) {
            for (int i = 0; i < playIndex; i++) {
                InformationInfo informationInfo = informationInfoList.get(i);
                if (informationInfo == null || CollectionUtil.isEmpty(informationInfo.voiceFlagList)) {
                    continue;
                }
                for (InformationUrlInfo.VoiceModelUrl voiceModelUrl : informationInfo.voiceFlagList) {
                    if (mCurrentModelCode.equals(voiceModelUrl.model_code) && voiceModelUrl.flag) {
                        playedTime += Integer.parseInt(voiceModelUrl.voice_time) + 1500; //每个情报后面加1500
                    }
                }
            }
        }
        return playedTime;
    }
}
