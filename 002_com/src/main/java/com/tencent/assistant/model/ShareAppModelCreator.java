package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a ShareAppModel back in the order writeToParcel wrote it. */
public class ShareAppModelCreator implements Parcelable.Creator {

	/**
	 * Each read must match writeToParcel's write in type and order. One field added, dropped or
	 * moved on either side shifts every read after it.
	 */
	public ShareAppModel createFromParcel(Parcel in) {
		ShareAppModel m = new ShareAppModel();
		m.title = in.readString();
		m.content = in.readString();
		m.extras = in.readBundle(ShareAppModel.class.getClassLoader());
		m.type = in.readInt();
		m.appId = in.readLong();
		m.packageName = in.readString();
		m.iconUrl = in.readString();
		m.score = in.readDouble();
		m.fileSize = in.readLong();
		m.downloadCount = in.readLong();
		m.shareUrl = in.readString();
		m.recommendId = in.readString();
		m.pushExtra = in.readString();
		return m;
	}

	public ShareAppModel[] newArray(int size) {
		return new ShareAppModel[size];
	}
}
