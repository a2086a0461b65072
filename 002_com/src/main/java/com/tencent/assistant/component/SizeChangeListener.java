package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.localres.listener.ApkChangeListener;

/** Has the size view show its waiting package's size once that package is installed or replaced. */
public class SizeChangeListener implements ApkChangeListener {
	private final LocalPkgSizeTextView view;

	public SizeChangeListener(LocalPkgSizeTextView view) {
		this.view = view;
	}

	public void onApkChanged(int type, String packageName, int versionCode) {
		// Type 2 and other packages are skipped; packageName must not be null.
		if (type == 2 || !packageName.equals(view.pendingPackageName)) {
			return;
		}
		final ViewInvalidateMessage message = new ViewInvalidateMessage(0, packageName, view.invalidateHandler);
		if (view.invalidater != null) {
			view.invalidater.invalidateOnUi(message);
		} else {
			// With no invalidater the handler still runs on the UI thread, through the view's
			// queue.
			view.post(new Runnable() {
				public void run() {
					message.callback.handleInvalidate(message);
				}
			});
		}
	}
}
