package com.tencent.assistant.utils;

/**
 * Builds the QUA string the market requests carry: platform, build, status, channel, OS version,
 * screen size, root state, model, app version, vendor and market, joined by "_".
 */
public class QuaBuilder {
	private String platform = "", buildNo = "", status = "", channelId = "", osVersion = "", deviceModel = "",
			appVersion = "", vendor = "", market = "";
	private int screenWidth, screenHeight, rootStatus;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setBuildNo(String buildNo) {
		this.buildNo = buildNo;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setRootStatus(int rootStatus) {
		this.rootStatus = rootStatus;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String build() {
		return platform + "_" + buildNo + "_" + status + "_" + channelId + "_" + osVersion + "_"
				+ screenWidth + "x" + screenHeight + "_" + rootStatus + "_" + deviceModel + "_" + appVersion + "_" + vendor + "_" + market;
	}
}
