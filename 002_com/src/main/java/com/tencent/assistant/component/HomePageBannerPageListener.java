package com.tencent.assistant.component;

/** Moves the banner's dot to the card shown. */
public class HomePageBannerPageListener implements HorizonScrollLayout.OnScreenChangeListener {
	private final HomePageBanner banner;

	public HomePageBannerPageListener(HomePageBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onScreenChange(int screen) {
		banner.updateIndicator(screen);
	}
}
