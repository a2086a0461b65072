package com.tencent.assistant.component;

import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.activity.BaseActivity;

/** Opens a screen of this folder by its class name, telling it the page it was opened from. */
class ScreenStarter {

	static void open(Context context, String className) {
		Intent intent = new Intent().setClassName(context, className);
		// Only an activity can start one without a new task, so outside an activity the page id is
		// left out.
		if (context instanceof BaseActivity) {
			intent.putExtra("preActivityTagName", ((BaseActivity) context).getPageId());
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
