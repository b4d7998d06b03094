/*
 * Record for one collection (talk set) and its list of InformationInfo items, Parcelable so it can
 * be passed between components. CollectionPlayInfo.buildCollectionPlayInfo copies its name, date
 * stamp, type, listen time stamp and item list. It also uses talk_set_id to look up saved play
 * progress.
 */
package com.zenvivo.velvenor.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CollectionInfo implements Parcelable {
    public String talk_set_id;
    public String listen_time;
    public int listen_time_stamp;
    public String push_text;
    public String talk_info_number;
    public long talk_set_date_stamp;
    public String talk_set_name;
    public int talk_set_type;
    public List<InformationInfo> talk_info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.talk_set_id);
        dest.writeString(this.listen_time);
        dest.writeInt(this.listen_time_stamp);
        dest.writeString(this.push_text);
        dest.writeString(this.talk_info_number);
        dest.writeLong(this.talk_set_date_stamp);
        dest.writeString(this.talk_set_name);
        dest.writeInt(this.talk_set_type);
        // writeTypedList writes the list size, or -1 for a null list, and then each element
        // through InformationInfo.writeToParcel. createTypedArrayList below therefore rebuilds a
        // null list as null and an empty list as empty.
        dest.writeTypedList(this.talk_info);
    }

    public CollectionInfo() {
    }

    public CollectionInfo(Parcel in) {
        this.talk_set_id = in.readString();
        this.listen_time = in.readString();
        this.listen_time_stamp = in.readInt();
        this.push_text = in.readString();
        this.talk_info_number = in.readString();
        this.talk_set_date_stamp = in.readLong();
        this.talk_set_name = in.readString();
        this.talk_set_type = in.readInt();
        this.talk_info = in.createTypedArrayList(InformationInfo.CREATOR);
    }

    public static final Creator<CollectionInfo> CREATOR = new Creator<CollectionInfo>() {
        @Override
        public CollectionInfo createFromParcel(Parcel source) {
            return new CollectionInfo(source);
        }

        @Override
        public CollectionInfo[] newArray(int size) {
            return new CollectionInfo[size];
        }
    };
}
