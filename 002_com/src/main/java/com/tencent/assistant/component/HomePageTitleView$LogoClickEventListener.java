package com.tencent.assistant.component;

/**
 * Callback stored by HomePageTitleView.setLogoClickListener.
 */
public interface HomePageTitleView$LogoClickEventListener {
    default void onLogoClick() {
    }
}
