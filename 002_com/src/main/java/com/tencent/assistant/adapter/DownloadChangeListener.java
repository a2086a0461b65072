package com.tencent.assistant.adapter;

import com.tencent.assistant.module.callback.InstallEventListener;

/** The download list's listener of its installed-apps report. */
class DownloadChangeListener implements InstallEventListener {

	/**
	 * Takes the adapter but keeps nothing, so it holds no state.
	 */
	DownloadChangeListener(DownloadInfoMultiAdapter adapter) {
	}
}
