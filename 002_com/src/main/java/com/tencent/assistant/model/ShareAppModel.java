/*
 * Carries an app's data to the share screens. fromSimpleAppModel copies the list model's id, icon,
 * score, size, downloads, package and source tags, and packs the package, version code and
 * developer name into extras. writeToParcel flattens some of the fields so the model can travel in
 * intents.
 */
package com.tencent.assistant.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.constants.ExtraKeys;

/**
 * 为了分享功能设计的类
 */
public class ShareAppModel extends ShareModel {
    /**
     * Parcels are read back through ShareAppModelCreator, which has to follow the field order of
     * writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new ShareAppModelCreator();

    public String title; // 暂无title，填充""

    public String content;
    public Bundle extras;
    public int type;

    public long appId;

    public String packageName;
    public String iconUrl;
    public double score;
    public long fileSize;
    public long downloadCount;
    public String shareUrl;
    public String recommendId;
    public String pushExtra;
    public String appName;
    public byte appType;
    public float averageRating;
    public String description;
    public String shareTitle;
    public String shareSummary;
    /** The statistics extras of the page that shares. */
    public Bundle statBundle;

    /**
     * appInfo must be non-null. Note the renames: fileSize takes apkSize, recommendId takes
     * sourceTag and pushExtra takes sourceExtra. The version code is stored as text, so 42 becomes
     * "42".
     */
    public static ShareAppModel fromSimpleAppModel(SimpleAppModel appInfo) {
        ShareAppModel homeModel = new ShareAppModel();

        homeModel.appId = appInfo.appId;
        homeModel.iconUrl = appInfo.iconUrl;
        homeModel.score = appInfo.score;
        homeModel.fileSize = appInfo.apkSize;
        homeModel.downloadCount = appInfo.downloadCount;
        homeModel.packageName = appInfo.packageName;
        homeModel.title = "";
        homeModel.recommendId = appInfo.sourceTag;

        homeModel.pushExtra = appInfo.sourceExtra;

        Bundle extras = new Bundle();
        extras.putString(ExtraKeys.PACKAGENAME, appInfo.packageName);
        extras.putString(ExtraKeys.APK_VERSION_CODE, "" + appInfo.versionCode);
        extras.putString(ExtraKeys.DEVELOPMENT, appInfo.developerName);
        homeModel.extras = extras;

        return homeModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the fields from title through pushExtra are written; appName, appType, averageRating,
     * description, the share texts and statBundle are not put in the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeBundle(extras);
        dest.writeInt(type);

        dest.writeLong(appId);

        dest.writeString(packageName);
        dest.writeString(iconUrl);
        dest.writeDouble(score);
        dest.writeLong(fileSize);
        dest.writeLong(downloadCount);
        dest.writeString(shareUrl);
        dest.writeString(recommendId);

        dest.writeString(pushExtra);
    }

}
