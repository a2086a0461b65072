package com.tencent.assistant.component.smartcard;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on an app of an app list card: it opens the app's detail page. */
class AppListItemClickListener extends AppItemClickListener {
	/**
	 * Same as AppItemClickListener; the click is reported through its app list card branch.
	 */
	AppListItemClickListener(SmartcardAppListItem item, SimpleAppModel app, int position) {
		super(item, app, position);
	}
}
