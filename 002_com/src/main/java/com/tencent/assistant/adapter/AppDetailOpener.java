package com.tencent.assistant.adapter;

import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;

/** Opens an app's detail page from a list row (the page takes the app and its statistics). */
class AppDetailOpener {

	static void open(Context context, SimpleAppModel app, StatInfo statInfo) {
		if (app == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.tencent.assistant.activity.AppDetailActivity");
		intent.putExtra("simpleModeInfo", app);
		intent.putExtra("statInfo", statInfo);
		// A context that is not an activity has no task to start into, so Android needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A failed start is swallowed, and the click simply does nothing.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
