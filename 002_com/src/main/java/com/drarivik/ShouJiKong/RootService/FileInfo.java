/*
 * Carries a file's full path, size and creation and modification times between processes as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order, one string then
 * three longs, or the values land in the wrong fields. CREATOR is what the platform calls to
 * rebuild instances and arrays.
 */
package com.drarivik.ShouJiKong.RootService;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件信息类
 *
 * 实现 Parcelable接口
 *
 */
public class FileInfo implements Parcelable {

    public String fullPath;
    public long size;
    public long create_time;
    public long modify_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullPath);
        dest.writeLong(size);
        dest.writeLong(create_time);
        dest.writeLong(modify_time);
    }

    public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
        @Override
        public final FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public final FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public FileInfo(Parcel in) {
        fullPath = in.readString();
        size = in.readLong();
        create_time = in.readLong();
        modify_time = in.readLong();
    }

    public FileInfo() {

    }
}
