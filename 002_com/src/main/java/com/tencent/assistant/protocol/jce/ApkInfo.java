/*
 * Describes one apk for the Jce wire protocol. Each field has a numeric tag, writeTo encodes the
 * fields in ascending tag order and readFrom decodes them by the same tags, so the two methods
 * must agree on every tag number. On read, tags 1 to 17 are required, while tag 0 and every tag
 * from 18 on are optional. The static default objects are built lazily on the first read and
 * handed to the reader as type templates for nested structs and lists.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ApkInfo extends JceStruct implements Cloneable {
	/**
	 * Template instances passed to readFrom; they are shared by all ApkInfo objects and created
	 * once, on first use.
	 */
	static PicInfo defaultPicInfo;
	static ArrayList defaultSnapshotsList;
	static RatingInfo defaultRatingInfo;
	static ArrayList defaultPermissions;
	static ArrayList defaultVideoList;
	static ArrayList defaultApkDownUrlList;
	/**
	 * Tag 0 is read as optional, so a stream without it leaves the current value, 0 after
	 * construction.
	 */
	public long apkId = 0L;
	
	public long getApkId() {
		return apkId;
	}

	public String versionName = "";
	public int versionCode = 0;
	public PicInfo iconUrl = null;
	public String downloadUrl = "";
	public long fileSize = 0L;
	/**
	 * Tag 6 decodes as a list of SnapshotsPic, as set by its template in readFrom.
	 */
	public ArrayList snapshotsUrl = null;
	public long downCount = 0L;
	public long publishTime = 0L;
	public String description = "";
	public String newFeature = "";
	public String editorIntro = "";
	public RatingInfo rating = null;
	public long flag = 0L;
	/**
	 * Tag 14 decodes as a list of strings, as set by its template.
	 */
	public ArrayList permissions = null;
	public String signatureMd5 = "";
	public int minSdkVersion = 0;
	public byte lang = 0;
	public int showType = 0;
	/**
	 * Tags 19 and 21 hold lists of Video and ApkDownUrl; this class uses no tag 20.
	 */
	public ArrayList videoList = null;
	public ArrayList apkDownUrl = null;
	public String apkMd5 = "";
	public byte verifyType = 0;
	public String channelId = "";
	public int grayVersionCode = 0;
	public String signatureMd5New = "";
	// What the app's screens read of an apk besides: tags 27 on, each optional.
	public int sourceType = 0;
	public String path = "";
	public String labels = "";
	public String shortDescription = "";
	public String sdkVersion = "";
	public long updateTime = 0L;
	public long flags = 0L;
	public byte sdkLevel = 0;
	public String developerName = "";
	public int extraFlags = 0;
	public Md5Info md5Info = null;

	public ApkInfo() {
	}

	/**
	 * Compares the fields of tags 0 to 26 through JceUtil.equals, so fields from tag 27 on do not
	 * change the result.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		ApkInfo other = (ApkInfo) o;
		return (JceUtil.equals(this.apkId, other.apkId))
				&& (JceUtil.equals(this.versionName, other.versionName))
				&& (JceUtil.equals(this.versionCode, other.versionCode))
				&& (JceUtil.equals(this.iconUrl, other.iconUrl))
				&& (JceUtil.equals(this.downloadUrl, other.downloadUrl))
				&& (JceUtil.equals(this.fileSize, other.fileSize))
				&& (JceUtil.equals(this.snapshotsUrl, other.snapshotsUrl))
				&& (JceUtil.equals(this.downCount, other.downCount))
				&& (JceUtil.equals(this.publishTime, other.publishTime))
				&& (JceUtil.equals(this.description, other.description))
				&& (JceUtil.equals(this.newFeature, other.newFeature))
				&& (JceUtil.equals(this.editorIntro, other.editorIntro))
				&& (JceUtil.equals(this.rating, other.rating))
				&& (JceUtil.equals(this.flag, other.flag))
				&& (JceUtil.equals(this.permissions, other.permissions))
				&& (JceUtil.equals(this.signatureMd5, other.signatureMd5))
				&& (JceUtil.equals(this.minSdkVersion, other.minSdkVersion))
				&& (JceUtil.equals(this.lang, other.lang))
				&& (JceUtil.equals(this.showType, other.showType))
				&& (JceUtil.equals(this.videoList, other.videoList))
				&& (JceUtil.equals(this.apkDownUrl, other.apkDownUrl))
				&& (JceUtil.equals(this.apkMd5, other.apkMd5))
				&& (JceUtil.equals(this.verifyType, other.verifyType))
				&& (JceUtil.equals(this.channelId, other.channelId))
				&& (JceUtil.equals(this.grayVersionCode, other.grayVersionCode))
				&& (JceUtil.equals(this.signatureMd5New, other.signatureMd5New));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			// Object.clone makes a shallow copy, so nested structs and lists are shared with the
			// original.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.apkId, 0);
		_os.write(this.versionName, 1);
		_os.write(this.versionCode, 2);
		// Tags 0 to 18 are written unconditionally because readFrom requires most of them.
		_os.write(this.iconUrl, 3);
		_os.write(this.downloadUrl, 4);
		_os.write(this.fileSize, 5);
		_os.write(this.snapshotsUrl, 6);
		_os.write(this.downCount, 7);
		_os.write(this.publishTime, 8);
		_os.write(this.description, 9);
		_os.write(this.newFeature, 10);
		_os.write(this.editorIntro, 11);
		_os.write(this.rating, 12);
		_os.write(this.flag, 13);
		_os.write(this.permissions, 14);
		_os.write(this.signatureMd5, 15);
		_os.write(this.minSdkVersion, 16);
		_os.write(this.lang, 17);
		_os.write(this.showType, 18);
		// An optional object field that is null is left out, so the stream simply carries no tag
		// 19.
		if (this.videoList != null) {
			_os.write(this.videoList, 19);
		}
		if (this.apkDownUrl != null) {
			_os.write(this.apkDownUrl, 21);
		}
		if (this.apkMd5 != null) {
			_os.write(this.apkMd5, 22);
		}
		_os.write(this.verifyType, 23);
		if (this.channelId != null) {
			_os.write(this.channelId, 24);
		}
		// Primitive fields cannot be null, so they are always written, even when they are 0.
		_os.write(this.grayVersionCode, 25);
		if (this.signatureMd5New != null) {
			_os.write(this.signatureMd5New, 26);
		}
		// Tags 27 to 37 come after every earlier tag, which keeps the stream in the same ascending
		// order that readFrom reads.
		_os.write(this.sourceType, 27);
		if (this.path != null) {
			_os.write(this.path, 28);
		}
		if (this.labels != null) {
			_os.write(this.labels, 29);
		}
		if (this.shortDescription != null) {
			_os.write(this.shortDescription, 30);
		}
		if (this.sdkVersion != null) {
			_os.write(this.sdkVersion, 31);
		}
		_os.write(this.updateTime, 32);
		_os.write(this.flags, 33);
		_os.write(this.sdkLevel, 34);
		if (this.developerName != null) {
			_os.write(this.developerName, 35);
		}
		_os.write(this.extraFlags, 36);
		if (this.md5Info != null) {
			_os.write(this.md5Info, 37);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.apkId = _is.read(this.apkId, 0, false);
		// With required set to true, the Jce reader treats a missing tag as a decode error instead
		// of falling back to a default.
		this.versionName = _is.readString(1, true);
		this.versionCode = _is.read(this.versionCode, 2, true);
		// Creates the shared template lazily the first time any instance is read.
		if (defaultPicInfo == null) {
			defaultPicInfo = new PicInfo();
		}
		this.iconUrl = ((PicInfo) _is.read(defaultPicInfo, 3, true));
		this.downloadUrl = _is.readString(4, true);
		this.fileSize = _is.read(this.fileSize, 5, true);
		if (defaultSnapshotsList == null) {
			defaultSnapshotsList = new ArrayList();
			// The single element only tells the reader which type each list entry decodes as; it
			// is not copied into the result.
			SnapshotsPic tmp = new SnapshotsPic();
			defaultSnapshotsList.add(tmp);
		}
		this.snapshotsUrl = ((ArrayList) _is.read(defaultSnapshotsList, 6,
				true));
		this.downCount = _is.read(this.downCount, 7, true);
		this.publishTime = _is.read(this.publishTime, 8, true);
		this.description = _is.readString(9, true);
		this.newFeature = _is.readString(10, true);
		this.editorIntro = _is.readString(11, true);
		if (defaultRatingInfo == null) {
			defaultRatingInfo = new RatingInfo();
		}
		this.rating = ((RatingInfo) _is.read(defaultRatingInfo, 12, true));
		this.flag = _is.read(this.flag, 13, true);
		if (defaultPermissions == null) {
			defaultPermissions = new ArrayList();
			// An empty string element marks the permissions list as a list of strings.
			defaultPermissions.add("");
		}
		this.permissions = ((ArrayList) _is.read(defaultPermissions, 14, true));
		this.signatureMd5 = _is.readString(15, true);
		this.minSdkVersion = _is.read(this.minSdkVersion, 16, true);
		this.lang = _is.read(this.lang, 17, true);
		// From tag 18 on, fields are optional. For primitives the current value is passed as the
		// fallback, so a stream without these tags leaves the constructor defaults in place.
		this.showType = _is.read(this.showType, 18, false);
		if (defaultVideoList == null) {
			defaultVideoList = new ArrayList();
			Video tmp = new Video();
			defaultVideoList.add(tmp);
		}
		this.videoList = ((ArrayList) _is.read(defaultVideoList, 19, false));
		if (defaultApkDownUrlList == null) {
			defaultApkDownUrlList = new ArrayList();
			ApkDownUrl tmp = new ApkDownUrl();
			defaultApkDownUrlList.add(tmp);
		}
		this.apkDownUrl = ((ArrayList) _is.read(defaultApkDownUrlList, 21,
				false));
		this.apkMd5 = _is.readString(22, false);
		this.verifyType = _is.read(this.verifyType, 23, false);
		this.channelId = _is.readString(24, false);
		this.grayVersionCode = _is.read(this.grayVersionCode, 25, false);
		this.signatureMd5New = _is.readString(26, false);
		this.sourceType = _is.read(this.sourceType, 27, false);
		this.path = _is.readString(28, false);
		this.labels = _is.readString(29, false);
		this.shortDescription = _is.readString(30, false);
		this.sdkVersion = _is.readString(31, false);
		this.updateTime = _is.read(this.updateTime, 32, false);
		this.flags = _is.read(this.flags, 33, false);
		this.sdkLevel = _is.read(this.sdkLevel, 34, false);
		this.developerName = _is.readString(35, false);
		this.extraFlags = _is.read(this.extraFlags, 36, false);
		// Unlike the other nested types, this template is a fresh Md5Info on each call rather than
		// a shared static.
		this.md5Info = (Md5Info) _is.read(new Md5Info(), 37, false);
	}

	/**
	 * Prints the fields of tags 0 to 26 with their names, in tag order.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.apkId, "apkId");
		_ds.display(this.versionName, "versionName");
		_ds.display(this.versionCode, "versionCode");
		_ds.display(this.iconUrl, "iconUrl");
		_ds.display(this.downloadUrl, "downloadUrl");
		_ds.display(this.fileSize, "fileSize");
		_ds.display(this.snapshotsUrl, "snapshotsUrl");
		_ds.display(this.downCount, "downCount");
		_ds.display(this.publishTime, "publishTime");
		_ds.display(this.description, "description");
		_ds.display(this.newFeature, "newFeature");
		_ds.display(this.editorIntro, "editorIntro");
		_ds.display(this.rating, "rating");
		_ds.display(this.flag, "flag");
		_ds.display(this.permissions, "permissions");
		_ds.display(this.signatureMd5, "signatureMd5");
		_ds.display(this.minSdkVersion, "minSdkVersion");
		_ds.display(this.lang, "lang");
		_ds.display(this.showType, "showType");
		_ds.display(this.videoList, "videoList");
		_ds.display(this.apkDownUrl, "apkDownUrl");
		_ds.display(this.apkMd5, "apkMd5");
		_ds.display(this.verifyType, "verifyType");
		_ds.display(this.channelId, "channelId");
		_ds.display(this.grayVersionCode, "grayVersionCode");
		_ds.display(this.signatureMd5New, "signatureMd5New");
	}

	/**
	 * Prints the same fields as display without names; only the last call passes false, so no
	 * separator follows the final value.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.apkId, true);
		_ds.displaySimple(this.versionName, true);
		_ds.displaySimple(this.versionCode, true);
		_ds.displaySimple(this.iconUrl, true);
		_ds.displaySimple(this.downloadUrl, true);
		_ds.displaySimple(this.fileSize, true);
		_ds.displaySimple(this.snapshotsUrl, true);
		_ds.displaySimple(this.downCount, true);
		_ds.displaySimple(this.publishTime, true);
		_ds.displaySimple(this.description, true);
		_ds.displaySimple(this.newFeature, true);
		_ds.displaySimple(this.editorIntro, true);
		_ds.displaySimple(this.rating, true);
		_ds.displaySimple(this.flag, true);
		_ds.displaySimple(this.permissions, true);
		_ds.displaySimple(this.signatureMd5, true);
		_ds.displaySimple(this.minSdkVersion, true);
		_ds.displaySimple(this.lang, true);
		_ds.displaySimple(this.showType, true);
		_ds.displaySimple(this.videoList, true);
		_ds.displaySimple(this.apkDownUrl, true);
		_ds.displaySimple(this.apkMd5, true);
		_ds.displaySimple(this.verifyType, true);
		_ds.displaySimple(this.channelId, true);
		_ds.displaySimple(this.grayVersionCode, true);
		_ds.displaySimple(this.signatureMd5New, false);
	}
}
