package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Reads a SimpleAppModel back in the order SimpleAppModel.writeToParcel wrote it. */
public class SimpleAppModelCreator implements Parcelable.Creator {

	/**
	 * A list arrives as a flag byte, then the strings. A zero flag means null, which is kept apart
	 * from an empty list.
	 */
	private static ArrayList<String> list(Parcel in) {
		if (in.readByte() == 0) {
			return null;
		}
		ArrayList<String> l = new ArrayList<String>();
		in.readStringList(l);
		return l;
	}

	/**
	 * Reads must follow SimpleAppModel.writeToParcel field for field. One mismatch in type or
	 * order corrupts everything read after it.
	 */
	public SimpleAppModel createFromParcel(Parcel in) {
		SimpleAppModel m = new SimpleAppModel();
		m.appId = in.readLong();
		m.localVersionCode = in.readLong();
		m.packageName = in.readString();
		m.name = in.readString();
		m.apkMd5 = in.readString();
		m.publishTime = in.readLong();
		m.score = in.readDouble();
		m.versionName = in.readString();
		m.versionCode = in.readInt();
		m.localPath = in.readString();
		m.labels = list(in);
		m.apkSize = in.readLong();
		m.downloadUrl = in.readString();
		m.shortDescription = in.readString();
		m.sdkVersion = in.readString();
		m.updateTime = in.readLong();
		m.updateLog = in.readString();
		m.apkPermissions = list(in);
		m.installedSignature = in.readLong();
		m.installedPath = in.readString();
		// Booleans travel as ints, and only 1 reads back as true.
		m.ignored = in.readInt() == 1;
		m.flagBits = in.readLong();
		m.localApkPath = in.readString();
		m.localVersion = in.readInt();
		m.localMd5 = in.readString();
		m.localPackageType = in.readInt();
		m.localVersionName = in.readString();
		m.localSaveTime = in.readLong();
		m.localModifiedTime = in.readLong();
		m.localSignatureText = in.readString();
		m.localFileSize = in.readLong();
		m.localCheckTime = in.readLong();
		m.localExtra1 = in.readLong();
		m.localExtra2 = in.readLong();
		m.localType = in.readByte();
		m.hasGift = in.readInt() == 1;
		m.sdkLevel = in.readByte();
		m.developerName = in.readString();
		m.extraFlags = in.readInt();
		m.status = in.readByte();
		// The length comes first. A length of 0 or less skips the array read and leaves extraBytes
		// unset, so an empty array and no array read back alike.
		int n = in.readInt();
		if (n > 0) {
			m.extraBytes = new byte[n];
			in.readByteArray(m.extraBytes);
		}
		m.recommendReason = in.readString();
		m.timestamp = in.readLong();
		m.recommendPosition = in.readInt();
		m.sourceTag = in.readString();
		m.sourceExtra = in.readString();
		m.tagList = list(in);
		return m;
	}

	public SimpleAppModel[] newArray(int size) {
		return new SimpleAppModel[size];
	}
}
