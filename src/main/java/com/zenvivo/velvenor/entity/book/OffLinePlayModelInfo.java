/*
 * Extends VoiceModelInfo with download and update state for a voice model that can be played
 * offline. It holds server update times and the model file URL from JSON, plus a local path, a
 * download progress value and flags. The parcel form is the superclass fields followed by this
 * class's own, so both directions start with the superclass.
 */
package com.zenvivo.velvenor.entity.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

public class OffLinePlayModelInfo extends VoiceModelInfo implements Parcelable {
    /**
     * Plain flags that default to false and have no JSON key, but they are carried through the
     * parcel.
     */
    public boolean isDefault = false;
    public boolean isUpdate = false;

    @SerializedName("model_img_update_time")
    public long modelImgUpdateTime;
    @SerializedName("model_file_update_time")
    public long modelFileUpdateTime;
    @SerializedName("model_file_url")
    public String modelDownloadUrl;

    public String offlineModePath;
    public int downloadProcess;
    public boolean isDownloadModelFile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must go first because the Parcel constructor starts with
        // super(in). The remaining writes, including isSelect at this position, must match the
        // reads below one for one.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.modelFileUpdateTime);
        dest.writeString(this.modelDownloadUrl);
        dest.writeString(this.offlineModePath);
        dest.writeInt(this.downloadProcess);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloadModelFile ? (byte) 1 : (byte) 0);
        dest.writeLong(this.modelImgUpdateTime);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUpdate ? (byte) 1 : (byte) 0);
    }

    public OffLinePlayModelInfo() {
    }

    /**
     * Each boolean is restored as byte != 0, matching the 1 or 0 byte written for it above.
     */
    public OffLinePlayModelInfo(Parcel in) {
        super(in);
        this.modelFileUpdateTime = in.readLong();
        this.modelDownloadUrl = in.readString();
        this.offlineModePath = in.readString();
        this.downloadProcess = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.isDownloadModelFile = in.readByte() != 0;
        this.modelImgUpdateTime = in.readLong();
        this.isDefault = in.readByte() != 0;
        this.isUpdate = in.readByte() != 0;
    }

    public static final Creator<OffLinePlayModelInfo> CREATOR = new Creator<OffLinePlayModelInfo>() {
        @Override
        public OffLinePlayModelInfo createFromParcel(Parcel source) {
            return new OffLinePlayModelInfo(source);
        }

        @Override
        public OffLinePlayModelInfo[] newArray(int size) {
            return new OffLinePlayModelInfo[size];
        }
    };
}
