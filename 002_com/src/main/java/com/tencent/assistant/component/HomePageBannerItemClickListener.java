package com.tencent.assistant.component;

import android.os.Bundle;
import android.view.View;

import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.st.StatReporter;

import java.util.HashMap;
import java.util.Map;

/** A banner card clicked: the click is reported under the card's slot, and the card's action url opens. */
public class HomePageBannerItemClickListener implements View.OnClickListener {
	private final HomePageBanner banner;
	private final Bundle bundle;
	private final String stat;
	private final int index;
	private final String imageUrl;

	public HomePageBannerItemClickListener(HomePageBanner banner, Bundle bundle, String stat, int index, String imageUrl) {
		this.banner = banner;
		this.bundle = bundle;
		this.stat = stat;
		this.index = index;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		// Both page ids fall back to 2000 when the banner's context is not a BaseActivity.
		int pageId = 2000;
		int prePageId = 2000;
		if (banner.context instanceof BaseActivity) {
			pageId = ((BaseActivity) banner.context).getPageId();
			prePageId = ((BaseActivity) banner.context).getPrePageId();
		}
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("tma_st_other_extradata", imageUrl);
		extra.put("tma_st_action_url", stat);
		// The report goes out before the link opens, so the click is counted whatever the link
		// does.
		StatReporter.getInstance().report(pageId, prePageId, banner.buildStatId(index), 200, (byte) 1, extra);
		// With no action url in the bundle, the click is only reported.
		ActionUrl actionUrl = (ActionUrl) bundle.getSerializable("com.tencent.assistant.ACTION_URL");
		if (actionUrl != null) {
			AppLinkHandler.handle(banner.context, actionUrl.url);
		}
	}
}
