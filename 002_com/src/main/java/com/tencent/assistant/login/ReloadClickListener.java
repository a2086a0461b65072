package com.tencent.assistant.login;

import android.view.View;

/** "Reload" on the plugin loading dialog shows the loading state again. */
public class ReloadClickListener implements View.OnClickListener {
	private final PluginLoadingDialog dialog;

	public ReloadClickListener(PluginLoadingDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Nothing is reloaded here; only the dialog's loading state is shown.
		dialog.showLoading();
	}
}
