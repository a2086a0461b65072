package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for tab screens: a TabActivity's tab host is the one of its own layout, and its
 * tabs are real views, as on a phone (Robolectric's own shadows hand back a new, empty TabHost and
 * keep tabs without views).
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {

	@RealObject
	private TabActivity realTabActivity;

	@Implementation
	protected TabHost getTabHost() {
		return (TabHost) realTabActivity.findViewById(android.R.id.tabhost);
	}

	/** A TabHost that runs its own code. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** A tab of it that keeps its own indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
