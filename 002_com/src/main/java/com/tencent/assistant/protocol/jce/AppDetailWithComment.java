package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppDetailWithComment extends JceStruct {
	public AppDetail appDetail = null;
	public int recommendPosition = 0;
	public String sourceTag = "";
	public String sourceExtra = "";
	/** The text of the detail's menu (its permission note). */
	public String content = "";
	public boolean collected = false;
	public long commentCount = 0L;
	public ApkInfo deepLinkApk = null;
	public boolean firstDownload = false;
	public byte grayStatus = 0;
	public String shareTitle = "";
	public String shareSummary = "";

	public AppDetailWithComment() {
	}

	/**
	 * Compares all twelve fields, including the nested appDetail and deepLinkApk. hashCode covers
	 * the same twelve.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AppDetailWithComment)) {
			return false;
		}
		AppDetailWithComment other = (AppDetailWithComment) o;
		return JceUtil.equals(appDetail, other.appDetail)
				&& JceUtil.equals(recommendPosition, other.recommendPosition)
				&& JceUtil.equals(sourceTag, other.sourceTag)
				&& JceUtil.equals(sourceExtra, other.sourceExtra)
				&& JceUtil.equals(content, other.content)
				&& JceUtil.equals(collected, other.collected)
				&& JceUtil.equals(commentCount, other.commentCount)
				&& JceUtil.equals(deepLinkApk, other.deepLinkApk)
				&& JceUtil.equals(firstDownload, other.firstDownload)
				&& JceUtil.equals(grayStatus, other.grayStatus)
				&& JceUtil.equals(shareTitle, other.shareTitle)
				&& JceUtil.equals(shareSummary, other.shareSummary);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appDetail, recommendPosition, sourceTag, sourceExtra, content, collected, commentCount, deepLinkApk, firstDownload, grayStatus, shareTitle, shareSummary});
	}

	/**
	 * Tags 1, 5, 6, 8 and 9 hold primitives and are always written. The other seven fields are
	 * left out when null.
	 */
	public void writeTo(JceOutputStream os) {
		if (appDetail != null) {
			os.write(appDetail, 0);
		}
		os.write(recommendPosition, 1);
		if (sourceTag != null) {
			os.write(sourceTag, 2);
		}
		if (sourceExtra != null) {
			os.write(sourceExtra, 3);
		}
		if (content != null) {
			os.write(content, 4);
		}
		os.write(collected, 5);
		os.write(commentCount, 6);
		if (deepLinkApk != null) {
			os.write(deepLinkApk, 7);
		}
		os.write(firstDownload, 8);
		os.write(grayStatus, 9);
		if (shareTitle != null) {
			os.write(shareTitle, 10);
		}
		if (shareSummary != null) {
			os.write(shareSummary, 11);
		}
	}

	public void readFrom(JceInputStream is) {
		// Each nested struct gets a new template instance on every read. All tags are optional,
		// and an absent primitive keeps its current value.
		appDetail = (AppDetail) is.read(new AppDetail(), 0, false);
		recommendPosition = is.read(recommendPosition, 1, false);
		sourceTag = is.readString(2, false);
		sourceExtra = is.readString(3, false);
		content = is.readString(4, false);
		collected = is.read(collected, 5, false);
		commentCount = is.read(commentCount, 6, false);
		deepLinkApk = (ApkInfo) is.read(new ApkInfo(), 7, false);
		firstDownload = is.read(firstDownload, 8, false);
		grayStatus = is.read(grayStatus, 9, false);
		shareTitle = is.readString(10, false);
		shareSummary = is.readString(11, false);
	}
}
