package com.tencent.assistant.component;

import android.view.View;

/**
 * A click on the home title's logo tells the logo listener; clicks close together (within two
 * seconds) count up, and every fifth turns the logo and shows a tip.
 */
class HomePageTitleLogoTipsListener implements View.OnClickListener {
	private final HomePageTitleView view;

	HomePageTitleLogoTipsListener(HomePageTitleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The logo listener hears every click, even with the tips turned off.
		if (view.logoClickEventListener != null) {
			view.logoClickEventListener.onLogoClick();
		}
		if (!view.logoClickEnabled) {
			return;
		}
		long now = System.currentTimeMillis();
		// Clicks under 2000 ms apart add one, and a longer gap starts over at 1; five quick clicks
		// reach 5 and show a tip.
		view.logoClickCount = now - view.lastLogoClickTime < 2000 ? view.logoClickCount + 1 : 1;
		view.lastLogoClickTime = now;
		if (view.logoClickCount % 5 == 0) {
			view.rotateLogo();
			String[] tips = v.getResources().getStringArray(com.drarivik.ShouJiKong.AndroidDaemon.R.array.logo_tips1);
			view.showTip(tips[(int) (Math.random() * tips.length)]);
		}
	}
}
