package com.tencent.assistant.activity;

import android.content.DialogInterface;

import com.tencent.assistant.AppConfig;

/** Saves the server environment picked in the settings dialog (the position is its number). */
public class EnvironmentItemClickListener implements DialogInterface.OnClickListener {

	public EnvironmentItemClickListener(SettingActivity activity) {
	}

	/**
	 * The list position is stored as the environment number, so the list order must match the
	 * numbering.
	 */
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.getInstance().setEnvironment(which);
		dialog.dismiss();
	}
}
