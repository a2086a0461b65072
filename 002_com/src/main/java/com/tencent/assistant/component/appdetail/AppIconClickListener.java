package com.tencent.assistant.component.appdetail;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.IAppIconViewClickListener;

/** A tap on the detail header's icon redraws it with the app's current download state. */
public class AppIconClickListener implements IAppIconViewClickListener {
	private final AppDetailHeaderView header;

	public AppIconClickListener(AppDetailHeaderView header) {
		this.header = header;
	}

	public void onIconClick(AppIconView view) {
		// Nothing is started here; the header only reads the app's state again.
		header.refreshIcon();
	}
}
