package com.tencent.assistant.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Moves the banner to its next card on message 888 while it auto scrolls, then asks again in 5000 ms. */
public class HomePageBannerAutoScrollHandler extends Handler {
	private final HomePageBanner banner;

	public HomePageBannerAutoScrollHandler(HomePageBanner banner) {
		// Bound to the main looper, so the banner's views move on the UI thread.
		super(Looper.getMainLooper());
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Stopping auto scroll ends the chain, because the next message is sent only while
		// scrolling goes on.
		if (msg.what == 888 && banner.autoScrolling && banner.imageScrollLayout != null) {
			banner.imageScrollLayout.nextScreen();
			sendEmptyMessageDelayed(888, 5000);
		}
	}
}
