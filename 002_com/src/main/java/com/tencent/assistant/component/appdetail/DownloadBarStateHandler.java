package com.tencent.assistant.component.appdetail;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.appdetail.bar.BarStateListener;

/** Shows the app's state on the download bar: the button's word and the progress of its download. */
public class DownloadBarStateHandler implements BarStateListener {
	private final AppdetailDownloadBar bar;

	public DownloadBarStateHandler(AppdetailDownloadBar bar) {
		this.bar = bar;
	}

	public void onStateChanged(AppConst.AppState state, int percent) {
		// Progress is set for every state, before the button's word.
		bar.setProgress(percent, 0);
		int word;
		switch (state) {
		case DOWNLOADING:
		case QUEUING:
			// While downloading or queued the button shows the percent, such as "42%" for 42,
			// instead of a word.
			bar.progressButton.setText(percent + "%");
			return;
		case PAUSED:
		case FAIL:
			word = R.string.appdetail_bar_continue;
			break;
		case DOWNLOADED:
			word = R.string.appbutton_install;
			break;
		case INSTALLED:
			word = R.string.appbutton_open;
			break;
		case UPDATE:
			word = R.string.appbutton_update;
			break;
		// Every other state offers the download.
		default:
			word = R.string.appbutton_download;
			break;
		}
		bar.progressButton.setText(word);
	}
}
