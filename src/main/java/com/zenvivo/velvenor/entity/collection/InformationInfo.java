/*
 * One item of a collection, with ids, title, update time and its per-model VoiceModelUrl entries.
 * currentModelCanPlay decides from those entries whether a model code is usable for this item. The
 * Parcelable methods carry the ids, title, times and voiceFlagList.
 */
package com.zenvivo.velvenor.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CollectionUtil;
import app.util.StringUtil;
import com.google.gson.JsonObject;

import java.util.List;

public class InformationInfo implements Parcelable {
    public boolean isPlayingInformation = false; // 是否为正在播放情报
    public boolean isPlaying = false; // 播放or暂停
    public String talk_info_id;
    public String talk_set_id;
    public String talk_info_title;
    public String update_time;
    public long update_time_stamp;
    public JsonObject voice_flag_list;
    public List<InformationUrlInfo.VoiceModelUrl> voiceFlagList;

    /**
     * A blank or null code, or an empty entry list, gives false. Otherwise the first entry with
     * the same model_code decides through its flag, so a later entry with that code is never
     * reached.
     */
    public boolean currentModelCanPlay(String mCurrentModelCode) {
        if (StringUtil.isBlankOrNull(mCurrentModelCode) || CollectionUtil.isEmpty(voiceFlagList)) {
            return false;
        }
        for (InformationUrlInfo.VoiceModelUrl voiceModelUrl : voiceFlagList) {
            if (mCurrentModelCode.equals(voiceModelUrl.model_code)) {
                return voiceModelUrl.flag;
            }
        }
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.talk_info_id);
        dest.writeString(this.talk_set_id);
        dest.writeString(this.talk_info_title);
        dest.writeString(this.update_time);
        dest.writeLong(this.update_time_stamp);
        dest.writeTypedList(this.voiceFlagList);
    }

    public InformationInfo(Parcel in) {
        this.talk_info_id = in.readString();
        this.talk_set_id = in.readString();
        this.talk_info_title = in.readString();
        this.update_time = in.readString();
        this.update_time_stamp = in.readLong();
        this.voiceFlagList = in.createTypedArrayList(InformationUrlInfo.VoiceModelUrl.CREATOR);
    }

    public static final Creator<InformationInfo> CREATOR = new Creator<InformationInfo>() {
        @Override
        public InformationInfo createFromParcel(Parcel source) {
            return new InformationInfo(source);
        }

        @Override
        public InformationInfo[] newArray(int size) {
            return new InformationInfo[size];
        }
    };
}
