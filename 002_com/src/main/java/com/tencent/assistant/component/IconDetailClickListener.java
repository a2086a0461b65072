package com.tencent.assistant.component;

import android.content.Intent;
import android.view.View;

/** A click on an app's icon: the icon's listener is told, or the app's detail page opens. */
class IconDetailClickListener implements View.OnClickListener {
	private final AppIconView view;

	IconDetailClickListener(AppIconView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// A set listener takes the whole click, and the detail page does not open.
		if (view.clickListener != null) {
			view.clickListener.onIconClick(view);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(view.context, "com.tencent.assistant.activity.AppDetailActivity");
		intent.putExtra("simpleModeInfo", view.appModel);
		intent.putExtra("statInfo", view.statInfo);
		// Outside an activity the start needs a new task; a failed start is ignored.
		if (!(view.context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			view.context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
