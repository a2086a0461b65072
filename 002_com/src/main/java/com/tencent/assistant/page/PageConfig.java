package com.tencent.assistant.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.qq.AppService.AstApp;
import com.tencent.assistant.model.ShareBaseModel;

/**
 * The page a screen shows, for its statistics: the page id, whether it is counted, and whether it
 * is in front (between resume and pause).
 */
public class PageConfig {
	private int pageId;
	private boolean enabled;
	private boolean resumed;

	/**
	 * Not counted until setEnabled(true).
	 */
	public PageConfig(int pageId) {
		this.pageId = pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void resume() {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	/**
	 * After destroy the page is neither in front nor counted.
	 */
	public void destroy() {
		resumed = false;
		enabled = false;
	}

	/** Shares to a QQ friend (type 1): QQ gets the message and link. */
	public void shareToFriend(Activity activity, ShareBaseModel model) {
		share(activity, model, "com.tencent.mobileqq", 1);
	}

	/** Shares to the QQ space (type 2), through QQ. */
	public void shareToQzone(Activity activity, ShareBaseModel model) {
		share(activity, model, "com.tencent.mobileqq", 2);
	}

	/** Shares through WeChat: to its moments (type 3), or to a friend (type 4). */
	public void shareToSocial(Activity activity, ShareBaseModel model, boolean toFriend) {
		share(activity, model, "com.tencent.mm", toFriend ? 4 : 3);
	}

	/** Hands the share to the app; UI event 1098 tells the share went out, 1099 that it could not (the type rides along). */
	private void share(Activity activity, ShareBaseModel model, String packageName, int type) {
		boolean sent = false;
		// A null model sends nothing and reports failure.
		if (model != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Only the named app may take the share; no chooser is shown.
			send.setPackage(packageName);
			send.putExtra(Intent.EXTRA_SUBJECT, model.title);
			// The link follows the message after a space, in one text.
			send.putExtra(Intent.EXTRA_TEXT, model.message + " " + model.jumpUrl);
			// Checked first, since starting an intent no app can take would throw.
			if (activity.getPackageManager().resolveActivity(send, 0) != null) {
				activity.startActivity(send);
				sent = true;
			}
		}
		// Sent whether or not the share went out, with the share type as the object.
		Message msg = AstApp.getInstance().getEventHandler().obtainMessage(sent ? 1098 : 1099, Integer.valueOf(type));
		AstApp.getInstance().getEventHandler().sendMessage(msg);
	}
}
