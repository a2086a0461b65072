package com.tencent.assistant.share;

import android.app.Activity;
import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.Global;
import com.tencent.assistant.model.ShareBaseModel;

/** The share that no app is chosen for: the system's share chooser gets the message and the link. */
public class ConfigStore {
	private static final ConfigStore instance = new ConfigStore();

	public static ConfigStore getInstance() {
		return instance;
	}

	/** Shares this app with friends: its name and the market's address. */
	public void share(Activity activity) {
		ShareBaseModel model = new ShareBaseModel();
		model.title = activity.getString(R.string.group_share_yyb_to_friend);
		model.message = String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		model.jumpUrl = "http://" + Global.getServerAddress() + "/";
		share(activity, model);
	}

	public void share(Activity activity, ShareBaseModel model) {
		// A null model shares nothing.
		if (model == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, model.title);
		// Message and link go in one text, separated by a space.
		send.putExtra(Intent.EXTRA_TEXT, model.message + " " + model.jumpUrl);
		// A failure to start the chooser is printed and dropped, so this method does not throw to
		// its caller.
		try {
			activity.startActivity(Intent.createChooser(send, model.title));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
