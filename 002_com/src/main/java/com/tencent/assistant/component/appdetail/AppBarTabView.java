package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.widget.LinearLayout;

/** The tab of an app's forum (app bar) on its detail page. */
public class AppBarTabView extends LinearLayout {

	/**
	 * Has only this constructor, so XML cannot inflate it.
	 */
	public AppBarTabView(Context context) {
		super(context);
	}
}
