/*
 * Holds a map of VoiceModelUrl entries keyed by string, read through getVoiceModelUrlMap and
 * replaced through setVoiceModelUrlMap. The nested VoiceModelUrl is the per-model entry that
 * InformationInfo and CollectionPlayInfo search by model_code. Each entry records a model code, an
 * audio URL, a voice_time string and a flag. currentModelCanPlay and getPlayUrl both require that
 * flag to be true.
 */
package com.zenvivo.velvenor.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class InformationUrlInfo implements Parcelable {
    public Map<String, VoiceModelUrl> voice_flag_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public InformationUrlInfo(Parcel in) {

    }

    public Map<String, VoiceModelUrl> getVoiceModelUrlMap() {
        return voice_flag_list;
    }

    public void setVoiceModelUrlMap(Map<String, VoiceModelUrl> voice_flag_list) {
        this.voice_flag_list = voice_flag_list;
    }

    public static final Creator<InformationUrlInfo> CREATOR = new Creator<InformationUrlInfo>() {
        @Override
        public InformationUrlInfo createFromParcel(Parcel source) {
            return new InformationUrlInfo(source);
        }

        @Override
        public InformationUrlInfo[] newArray(int size) {
            return new InformationUrlInfo[size];
        }
    };

    public static class VoiceModelUrl implements Parcelable {
        public boolean flag;
        public String model_code;
        public String url;
        /**
         * Kept as text. CollectionPlayInfo converts it with Integer.parseInt when summing times,
         * so it has to hold a plain integer.
         */
        public String voice_time;

        public VoiceModelUrl(boolean flag, String model_code, String url,String voice_time) {
            this.flag = flag;
            this.model_code = model_code;
            this.url = url;
            this.voice_time = voice_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
            dest.writeString(this.model_code);
            dest.writeString(this.url);
            dest.writeString(this.voice_time);
        }

        public VoiceModelUrl(Parcel in) {
            this.flag = in.readByte() != 0;
            this.model_code = in.readString();
            this.url = in.readString();
            this.voice_time = in.readString();
        }

        public static final Creator<VoiceModelUrl> CREATOR = new Creator<VoiceModelUrl>() {
            @Override
            public VoiceModelUrl createFromParcel(Parcel source) {
                return new VoiceModelUrl(source);
            }

            @Override
            public VoiceModelUrl[] newArray(int size) {
                return new VoiceModelUrl[size];
            }
        };
    }
}
