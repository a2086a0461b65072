package com.tencent.assistant;

/** Constants of the app: the states an app goes through in the market, sign-in kinds, root state. */
public class AppConst {

	public enum AppState {
		DOWNLOAD, UPDATE, QUEUING, DOWNLOADING, PAUSED, FAIL, DOWNLOADED, INSTALLING, INSTALLED, UNINSTALLING, ILLEGAL, SDKUNSUPORT
	}

	public enum IdentityType {
		NONE, MOBILEQ, WX
	}

	/**
	 * Saved by ordinal in AppConfig, so the order of these constants must not change.
	 */
	public enum ROOT_STATUS {
		UNKNOWN, ROOTED, UNROOTED
	}

	public enum WISE_DOWNLOAD_SWITCH_TYPE {
		UPDATE, NEW_DOWNLOAD
	}
}
