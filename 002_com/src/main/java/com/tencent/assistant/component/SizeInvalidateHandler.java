package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.localres.LocalResManager;

/** Shows the size of the package a message names, if the view still waits for it. */
public class SizeInvalidateHandler extends ViewInvalidateMessageHandler {
	private final LocalPkgSizeTextView view;

	public SizeInvalidateHandler(LocalPkgSizeTextView view) {
		this.view = view;
	}

	public void handleInvalidate(ViewInvalidateMessage message) {
		String packageName = (String) message.params;
		// params must be the package name; a size of 0 or less shows nothing.
		long size = LocalResManager.getInstance().getPackageSize(packageName);
		// Checked again because the view may be waiting for another package by the time the
		// message runs.
		if (size > 0 && packageName.equals(view.pendingPackageName)) {
			view.showSize(packageName, size);
		}
	}
}
