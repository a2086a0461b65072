package com.tencent.assistant.component.appdetail;

import android.view.View;

/** A tap on the floating window's permission text asks its listener to show the permissions. */
public class PermissionClickListener implements View.OnClickListener {
	private final AppdetailFloatingWindow window;

	public PermissionClickListener(AppdetailFloatingWindow window) {
		this.window = window;
	}

	public void onClick(View v) {
		// The listener is read at tap time; with none set, the tap does nothing.
		if (window.floatListener != null) {
			window.floatListener.showPermission();
		}
	}
}
