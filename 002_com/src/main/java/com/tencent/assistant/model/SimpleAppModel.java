/*
 * Holds one app as the list and detail screens use it. A model starts empty, or is filled by
 * fillFromComment from a server detail answer or by fillFromLocalApk from a scanned local package.
 * Both fill methods return the model so calls can chain, and neither clears the fields the other
 * one set. The flag tests read single bits of flagBits, some of them also requiring sdkLevel above
 * zero, while the state checks ask AppStateHelper and DownloadManager2 on every call.
 * writeToParcel flattens a fixed subset of the fields, with presence bytes for the lists and a
 * length for extraBytes.
 */
package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.protocol.jce.ApkDownUrl;
import com.tencent.assistant.protocol.jce.ApkInfo;
import com.tencent.assistant.protocol.jce.AppDetailEx;
import com.tencent.assistant.protocol.jce.AppDetailWithComment;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;

/**
 * 代表App列表使用的App Entities
 */
public class SimpleAppModel implements Parcelable {

    /**
     * Card style of a list row; cardType starts as NORMAL.
     */
    public enum CARD_TYPE {
        NORMAL, QUALITY
    }

    public long appId = 0;
    /**
     * fillFromComment overwrites this with the apk id. getDisplayVersion shows it when no download
     * task exists, so an unfilled model shows "-99".
     */
    public long localVersionCode = -99;
    public String packageName = null;
    public String name = null;
    public String apkMd5 = null;
    public String versionName = null;
    public int versionCode = -1;
    public int flags = 0;
    public String localPath = null;
    /**
     * These lists are raw types, but writeToParcel writes labels, apkPermissions and tagList as
     * string lists, so they must hold only strings.
     */
    public ArrayList labels;
    public long apkSize = 0;
    public String categoryName = null;
    public String sdkVersion = null;
    public long updateTime = -1;
    public long publishTime = -1;
    public double score = -1;
    public long clickCount = 0;
    public double avgScore = 0;
    public String updateLog = null;
    public ArrayList apkPermissions;
    public String downloadUrl;
    public long installedSignature = 0;
    public String installedPath = null;
    public boolean ignored = false;
    public byte[] extraBytes = null;

    /**
     * Bit field copied from the apk info; the flag tests below read bits 8 to 14.
     */
    public long flagBits = 0;

    public String localApkPath = null;
    public int localVersion = 0;
    public String localMd5 = null;
    public int localPackageType = -1;
    public String localVersionName = "";
    public long localSaveTime = 0;
    public long localModifiedTime = -1;
    public String localSignatureText = null;
    public long localFileSize;
    public long localCheckTime = 0;
    public long localExtra1 = 0;
    public long localExtra2 = 0;
    public byte localType = 1;
    public byte sdkLevel = 0;
    public String developerName;

    /**
     * No method here sets this; isUpdatable and isDownloaded compute the state afresh instead of
     * reading it.
     */
    public AppConst.AppState appState;
    public byte status = 0;

    public String recommendReason;
    public int recommendPosition;
    public String sourceTag;
    public String sourceExtra;

    public long timestamp = 0;

    // 卡片类型
    public SimpleAppModel.CARD_TYPE cardType = SimpleAppModel.CARD_TYPE.NORMAL;

    public String tagLine = "";

    public int sourceType = 0;

    public String shortDescription = "";

    public String longDescription = "";

    public String summary = "";

    public ActionUrl actionUrl = null;

    public AppDetailEx appDetail;

    public ArrayList tagList;

    public boolean hasGift = false;

    public int extraFlags = 0;

    public String bannerText = "";

    public String shortDesc;

    public int sortWeight = 0;

    /** The url of the app's video (large cards play it). */
    public String videoUrl;

    public long apkId = 0;
    /** The channel the download is counted for. */
    public String channelId;
    public byte actionFlag = 0;
    public int grayVersionCode = 0;
    /** What the detail page opens the app as: 1 an update, 2 the market's own update, else as given. */
    public byte appType = 0;
    public float averageRating = 0f;
    public int channelFlag = 0;
    public byte[] recommendId;
    public String sourceContext = "";
    public byte statExtraFlag = 0;
    public String shareTitle;
    public String shareSummary;
    public long downloadCount = 0;

    /** The size of the whole package, and of the update's patch. */
    public long fileSize;

    public long updateSize;

    /** What a self update's app carries: its package url(s), name, icon, new features, signature and patch. */
    public String apkUrl;
    public ArrayList<ApkDownUrl> apkUrls;
    public String appName;
    public String iconUrl;
    public String newFeature;
    public String signatureMd5;
    public String diffMd5;
    public ArrayList<ApkDownUrl> diffUrls;
    public long diffSize;
    public int diffVersionCode;

    /** A card list row's note on the app, and the urls of its screenshots (shown in place of its description). */
    public String rateDesc;
    public ArrayList<String> snapshotUrls;

    /** An update's patch size (0 for a whole package) and kind. */
    public long patchSize;
    public int updateType;

    /** The digest of the installed copy's manifest, and the tag of the outside caller that asked for the app. */
    public String manifestMd5;
    public String extraTag;

    public SimpleAppModel() {

    }

    public SimpleAppModel(LocalApkInfo localApkInfo) {
        fillFromLocalApk(localApkInfo);
    }

    public SimpleAppModel(AppDetailWithComment detail) {
        fillFromComment(detail);
    }

    /**
     * Copies only the first apk of the detail's list; an empty list leaves the apk fields at their
     * defaults. A null comment changes nothing, but a non-null one must have appDetail, appInfo,
     * rating and apkList present, since they are dereferenced without checks.
     */
    public SimpleAppModel fillFromComment(AppDetailWithComment comment) {
        if (comment != null) {
            appId = comment.appDetail.appInfo.appId;
            packageName = comment.appDetail.appInfo.packageName;
            name = comment.appDetail.appInfo.name;
            publishTime = comment.appDetail.appInfo.publishTime;
            score = comment.appDetail.appInfo.rating.averageRating;

            if (!comment.appDetail.apkList.isEmpty()) {
                ApkInfo apk = comment.appDetail.apkList.get(0);
                apkMd5 = getApkMd5(apk);
                iconUrl = apk.iconUrl != null ? apk.iconUrl.url : null;
                sourceType = apk.sourceType;
                versionName = apk.versionName;
                versionCode = apk.versionCode;
                // localVersionCode takes the apk id, not a version number, and getDisplayVersion
                // falls back to it.
                localVersionCode = apk.apkId;
                localPath = apk.path;
                labels = AppStateHelper.parseStringList((byte) 1, apk.labels);
                apkSize = apk.fileSize;
                downloadCount = apk.downCount;
                downloadUrl = apk.downloadUrl;
                shortDescription = apk.shortDescription;
                sdkVersion = apk.sdkVersion;
                updateTime = apk.updateTime;
                flagBits = apk.flags;
                sdkLevel = apk.sdkLevel;
                developerName = apk.developerName;
                extraFlags = apk.extraFlags;
            }

            this.appDetail = comment.appDetail.detailEx;
            timestamp = comment.appDetail.appInfo.timestamp;
            recommendPosition = comment.recommendPosition;
            sourceTag = comment.sourceTag;
            sourceExtra = comment.sourceExtra;
        }

        return this;
    }

    /**
     * Fills only the name, the package, the local fields and extraFlags, so server fields such as
     * versionCode keep their values. A null argument changes nothing.
     */
    public SimpleAppModel fillFromLocalApk(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            this.name = localApkInfo.appName;
            this.packageName = localApkInfo.packageName;
            this.localVersion = localApkInfo.versionCode;
            this.localMd5 = localApkInfo.md5;
            this.localPackageType = localApkInfo.packageType;
            this.localVersionName = localApkInfo.versionName;
            this.localSaveTime = localApkInfo.saveTime;
            this.localModifiedTime = localApkInfo.modifiedTime;
            this.localSignatureText = localApkInfo.signature;
            this.localFileSize = localApkInfo.fileSize;
            this.localApkPath = localApkInfo.apkPath;
            this.localCheckTime = localApkInfo.checkTime;
            this.localExtra1 = localApkInfo.extra1;
            this.localExtra2 = localApkInfo.extra2;
            this.localType = localApkInfo.apkType;
            this.extraFlags = localApkInfo.extraFlags;
        }
        return this;
    }

    public boolean needsUpdate() {
        return hasUpdateLog() && !ignored && !FileSizeUtils.formatSize(installedSignature).equals(FileSizeUtils.formatSize(apkSize));
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** Whether the update comes as a patch against the installed version. */
    public boolean isIncrementalUpdate() {
        return patchSize > 0;
    }

    /**
     * True when the permission list is non-empty or the update log text is non-empty; either one
     * alone is enough.
     */
    public boolean hasUpdateLog() {
        return NumberFormatUtils.isNotEmpty(apkPermissions) || !TextUtils.isEmpty(updateLog);
    }

    /**
     * Null when the apk has no md5 info.
     */
    public String getApkMd5(ApkInfo apkInfo) {
        return apkInfo.md5Info != null ? apkInfo.md5Info.md5 : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names, so anything that reads this back must follow this exact
     * order. Nullable lists get a leading byte: 1 followed by the list, or 0 alone. extraBytes
     * gets a leading int length, and null and empty both give 0. Fields missing from this list,
     * such as appDetail, actionUrl and the update and share fields, are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeLong(localVersionCode);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(apkMd5);
        dest.writeLong(publishTime);
        dest.writeDouble(score);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(localPath);
        if (labels != null) {
            dest.writeByte((byte) 1);
            dest.writeStringList(labels);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeLong(apkSize);
        dest.writeString(downloadUrl);
        dest.writeString(shortDescription);
        dest.writeString(sdkVersion);
        dest.writeLong(updateTime);
        dest.writeString(updateLog);
        if (apkPermissions != null) {
            dest.writeByte((byte) 1);
            dest.writeStringList(apkPermissions);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeLong(installedSignature);
        dest.writeString(installedPath);
        dest.writeInt(ignored ? 1 : 0);
        dest.writeLong(flagBits);
        dest.writeString(localApkPath);
        dest.writeInt(localVersion);
        dest.writeString(localMd5);
        dest.writeInt(localPackageType);
        dest.writeString(localVersionName);
        dest.writeLong(localSaveTime);
        dest.writeLong(localModifiedTime);
        dest.writeString(localSignatureText);
        dest.writeLong(localFileSize);
        dest.writeLong(localCheckTime);
        dest.writeLong(localExtra1);
        dest.writeLong(localExtra2);
        dest.writeByte(localType);
        dest.writeInt(hasGift ? 1 : 0);
        dest.writeByte(sdkLevel);
        dest.writeString(developerName);
        dest.writeInt(extraFlags);
        dest.writeByte(status);
        if (extraBytes != null && extraBytes.length > 0) {
            dest.writeInt(extraBytes.length);
            dest.writeByteArray(extraBytes);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(recommendReason);
        dest.writeLong(timestamp);
        dest.writeInt(recommendPosition);
        dest.writeString(sourceTag);
        dest.writeString(sourceExtra);

        if (tagList != null) {
            dest.writeByte((byte) 1);
            dest.writeStringList(tagList);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    public static final Parcelable.Creator CREATOR = new SimpleAppModelCreator();

    /**
     * Tests bit 10 of flagBits. For example, flagBits 0x600 sets bits 9 and 10, so isCertified,
     * isBlocked and isRestricted all return true.
     */
    public boolean isCertified() {
        return ((flagBits >> 10) & 1l) == 1;
    }

    /**
     * Bit 11 counts only when sdkLevel is above zero; with sdkLevel 0 this returns false whatever
     * the bit holds.
     */
    public boolean isGiftAvailable() {
        return ((flagBits >> 11) & 1l) == 1 && sdkLevel > 0;
    }

    public boolean isPromoted() {
        return ((flagBits >> 12) & 1l) == 1 && sdkLevel > 0;
    }

    /**
     * Uses an unsigned shift, but for bit 13 the result matches a signed shift.
     */
    public boolean isLimited() {
        return ((flagBits >>> 13) & 1l) == 1;
    }

    public boolean isHidden() {
        return ((flagBits >>> 14) & 1l) == 1;
    }

    public boolean isRestricted() {
        // True if bit 8 or bit 9 is set, so every blocked app is also restricted.
        return ((flagBits >> 8) & 1l) == 1
                || ((flagBits >> 9) & 1l) == 1;
    }

    public boolean isBlocked() {
        return ((flagBits >> 9) & 1l) == 1;
    }

    /**
     * Prefers the display version of the matching download task, looked up by package, versionCode
     * and extraFlags. Otherwise it returns localVersionCode as text, for example "-99" on an
     * unfilled model.
     */
    public String getDisplayVersion() {
        DownloadTask2 task = DownloadManager2.getInstance().getTask(packageName, versionCode, extraFlags);
        return task != null ? task.displayVersion : String.valueOf(localVersionCode);
    }

    /** The ticket of this app's download task: "packageName_versionCode", as the task's id. */
    public String getDownloadTicket() {
        // Example: package "a.b" at versionCode 7 gives "a.b_7", and an unset model gives
        // "null_-1".
        return packageName + "_" + versionCode;
    }

    /** Names that carry a mark (certified or restricted) need room on their right. */
    public boolean needsWideMargin() {
        // Reads bit 10 only, the same test as isCertified; bits 8 and 9 drive needsExtraMargin.
        return isCertified();
    }

    public boolean needsExtraMargin() {
        return isRestricted();
    }

    public boolean hasPatchUpdate() {
        // Same test as isGiftAvailable: bit 11 set and sdkLevel above zero.
        return isGiftAvailable();
    }

    public boolean hasFullUpdate() {
        // Same test as isPromoted: bit 12 set and sdkLevel above zero.
        return isPromoted();
    }

    /** The extra data of the app from its detail answer. */
    public void applyExtraInfo(byte[] extraInfo) {
        // A null argument keeps the bytes already held.
        if (extraInfo != null) {
            extraBytes = extraInfo;
        }
    }

    /** Installed at an older version than the one offered. */
    public boolean isUpdatable() {
        // The state comes from AppStateHelper on every call and is not cached in appState.
        return AppStateHelper.getAppState(this) == AppConst.AppState.UPDATE;
    }

    /** Its package is downloaded and waits to be installed. */
    public boolean isDownloaded() {
        return AppStateHelper.getAppState(this) == AppConst.AppState.DOWNLOADED;
    }

    /** The app is this market itself. */
    public boolean isSelfUpdate() {
        // Compares with the running app's package; a null packageName gives false.
        return packageName != null && packageName.equals(com.qq.AppService.AstApp.getInstance().getPackageName());
    }
}
