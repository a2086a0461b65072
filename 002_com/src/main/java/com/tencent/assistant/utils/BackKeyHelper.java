package com.tencent.assistant.utils;

import android.app.Activity;

import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.st.StatReporter;

/** The Back key on a screen: the press is reported on the screen's page. */
public class BackKeyHelper {

	public static void onBackKey(Activity activity) {
		// Page 2000 on both sides when the activity is not a BaseActivity, including when it is
		// null.
		int pageId = 2000;
		int prePageId = 2000;
		if (activity instanceof BaseActivity) {
			pageId = ((BaseActivity) activity).getPageId();
			prePageId = ((BaseActivity) activity).getPrePageId();
		}
		StatReporter.getInstance().report(pageId, prePageId, "back", 200, (byte) 1, null);
	}
}
