package com.tencent.assistant.component;

/** Told when an app's icon was clicked; the screen may answer instead of the detail page. */
public interface IAppIconViewClickListener {
	/**
	 * When set, this replaces opening the detail page; nothing else happens on the click.
	 */
	void onIconClick(AppIconView view);
}
