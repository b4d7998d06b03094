/*
 * A voice model: id, code, image, name, separate ending clips and times for morning and evening, a
 * demo URL and a selection flag. getEndPlayUrl picks one ending clip from a collection type. The
 * Parcelable methods move all ten fields. OffLinePlayModelInfo extends this class and appends its
 * own fields after these in the parcel.
 */
package com.zenvivo.velvenor.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceModelInfo implements Parcelable {
    public String id;
    public String model_code;
    public String model_img_url;
    public String model_name;

    public int evening_voice_end_time_stamp;
    public int morning_voice_end_time_stamp;

    public String evening_voice_end_url;
    public String morning_voice_end_url;

    public String listen_demo_url;
    public boolean isSelect;

    /**
     * Type 1 returns the morning URL. Any other value, including 0 or a negative number, returns
     * the evening URL, which is null if it was never set.
     */
    public String getEndPlayUrl(int talkSetType) {
        //1 morning, otherwise evening
        return talkSetType == 1 ? morning_voice_end_url : evening_voice_end_url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.model_code);
        dest.writeString(this.model_img_url);
        dest.writeString(this.model_name);
        dest.writeInt(this.evening_voice_end_time_stamp);
        dest.writeInt(this.morning_voice_end_time_stamp);
        dest.writeString(this.evening_voice_end_url);
        dest.writeString(this.morning_voice_end_url);
        dest.writeString(this.listen_demo_url);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public VoiceModelInfo() {
    }

    /**
     * Leaves the end times at 0 and the end URLs and demo URL at null.
     */
    public VoiceModelInfo(String id, String model_code, String model_img_url, String model_name, boolean isSelect) {
        this.id = id;
        this.model_code = model_code;
        this.model_img_url = model_img_url;
        this.model_name = model_name;
        this.isSelect = isSelect;
    }

    public VoiceModelInfo(Parcel in) {
        this.id = in.readString();
        this.model_code = in.readString();
        this.model_img_url = in.readString();
        this.model_name = in.readString();
        this.evening_voice_end_time_stamp = in.readInt();
        this.morning_voice_end_time_stamp = in.readInt();
        this.evening_voice_end_url = in.readString();
        this.morning_voice_end_url = in.readString();
        this.listen_demo_url = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<VoiceModelInfo> CREATOR = new Creator<VoiceModelInfo>() {
        @Override
        public VoiceModelInfo createFromParcel(Parcel source) {
            return new VoiceModelInfo(source);
        }

        @Override
        public VoiceModelInfo[] newArray(int size) {
            return new VoiceModelInfo[size];
        }
    };
}
