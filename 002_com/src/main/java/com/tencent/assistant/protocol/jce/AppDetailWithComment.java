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

	public AppDetailWithComment() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof AppDetailWithComment)) {
			return false;
		}
		AppDetailWithComment other = (AppDetailWithComment) o;
		return JceUtil.equals(appDetail, other.appDetail)
				&& JceUtil.equals(recommendPosition, other.recommendPosition)
				&& JceUtil.equals(sourceTag, other.sourceTag)
				&& JceUtil.equals(sourceExtra, other.sourceExtra)
				&& JceUtil.equals(content, other.content);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appDetail, recommendPosition, sourceTag, sourceExtra, content});
	}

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
	}

	public void readFrom(JceInputStream is) {
		appDetail = (AppDetail) is.read(new AppDetail(), 0, false);
		recommendPosition = is.read(recommendPosition, 1, false);
		sourceTag = is.readString(2, false);
		sourceExtra = is.readString(3, false);
		content = is.readString(4, false);
	}
}
