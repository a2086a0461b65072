package com.tencent.assistant.share;

import com.tencent.assistant.activity.ShareBaseActivity;
import com.tencent.assistant.component.ShareAppBar;
import com.tencent.assistant.model.ShareAppModel;
import com.tencent.assistant.model.ShareBaseModel;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.StatUtils;

/**
 * Shares the app of a list row through its share bar: a button picked shares the row's app by the
 * page's helper (QQ friend, Qzone, WeChat friend, WeChat moments) and reports the button's slot.
 */
public class ShareBarHelper implements ShareAppBar.OnShareClickListener {
	private final ShareBaseActivity activity;
	private final ShareAppBar shareBar;
	private ShareAppModel shareModel;
	/** The statistics slots of the four buttons, in the bar's order: QQ, Qzone, WeChat, moments. */
	private String[] slotIds = new String[] { "-1", "-1", "-1", "-1" };

	public ShareBarHelper(ShareBaseActivity activity, ShareAppBar shareBar) {
		this.activity = activity;
		this.shareBar = shareBar;
		shareBar.setOnShareClickListener(this);
	}

	/**
	 * Stored as given; slots are read by button index 0 to 3.
	 */
	public void setSlotIds(String[] slotIds) {
		this.slotIds = slotIds;
	}

	public ShareAppModel getShareModel() {
		return shareModel;
	}

	public void setShareModel(ShareAppModel shareModel) {
		this.shareModel = shareModel;
	}

	/** The buttons follow what can be shared now (sign-in, installed apps). */
	public void onResume() {
		shareBar.refreshShareButtons();
	}

	/** Nothing is held while the page is away; the buttons are refreshed on resume. */
	public void onPause() {
	}

	/**
	 * Reports first, so the click is counted even if the share throws.
	 */
	public void onQqShare() {
		report(0);
		activity.getHelper().shareToFriend(activity, toShareBaseModel());
	}

	public void onQzoneShare() {
		report(1);
		activity.getHelper().shareToQzone(activity, toShareBaseModel());
	}

	public void onWxShare() {
		report(2);
		activity.getHelper().shareToSocial(activity, toShareBaseModel(), true);
	}

	public void onTimelineShare() {
		report(3);
		activity.getHelper().shareToSocial(activity, toShareBaseModel(), false);
	}

	private void report(int button) {
		// A null or short slot array reports "-1" for buttons past its end; for example, a
		// two-slot array reports "-1" for WeChat and moments.
		String slot = slotIds != null && button < slotIds.length ? slotIds[button] : "-1";
		StatUtils.report(6, new StatEvent(activity.getPageId(), activity.getPrePageId(), slot, 200, null));
	}

	/** What is sent of the row's app: its title, summary, icon and link; null when the row has no app. */
	private ShareBaseModel toShareBaseModel() {
		// With no app set, the page's helper is given null.
		if (shareModel == null) {
			return null;
		}
		ShareBaseModel model = new ShareBaseModel();
		// The share title and summary fall back to the app's name and description when unset.
		model.title = shareModel.shareTitle != null ? shareModel.shareTitle : shareModel.appName;
		model.summary = shareModel.shareSummary != null ? shareModel.shareSummary : shareModel.description;
		model.iconUrl = shareModel.iconUrl;
		model.jumpUrl = shareModel.shareUrl;
		// The message is the summary, or the title when both summary sources are null.
		model.message = model.summary != null ? model.summary : model.title;
		return model;
	}
}
