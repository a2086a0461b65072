package com.tencent.assistant.component.appdetail.helper;

import com.tencent.assistant.model.SimpleAppModel;

/** What an app's flags offer: joining its beta test (restricted apps) or its first release (certified apps), while it is not yet installed at that version. */
public class AppDetailChecker {

	public static boolean isJoinBeta(SimpleAppModel app) {
		// A certified app never offers the beta, even if restricted; it offers the first release
		// instead. A versionCode of 0 or less offers neither.
		return app != null && app.isRestricted() && !app.isCertified() && app.versionCode > 0 && app.appState != com.tencent.assistant.AppConst.AppState.INSTALLED;
	}

	public static boolean isJoinFirstRelease(SimpleAppModel app) {
		return app != null && app.isCertified() && app.versionCode > 0 && app.appState != com.tencent.assistant.AppConst.AppState.INSTALLED;
	}

	/** Blocked apps (and apps whose download is held back) get no working download button. */
	public static boolean shouldDisableButton(SimpleAppModel app) {
		// A null app keeps its button working.
		return app != null && app.isBlocked();
	}
}
