package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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
		// This is null when the layout has no android.R.id.tabhost.
		return (TabHost) realTabActivity.findViewById(android.R.id.tabhost);
	}

	/** The screen of the current tab, as the platform's ActivityGroup answers. */
	@Implementation
	protected Activity getCurrentActivity() {
		return realTabActivity.getLocalActivityManager().getCurrentActivity();
	}

	/** A TabHost that runs its own code. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** A tab of it that keeps its own indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The screens inside the tabs: each is started once, as a child of the tab screen, and its
	 * window goes into the tab (the platform's own start of embedded screens needs a phone).
	 */
	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {

		@RealObject
		private LocalActivityManager manager;

		private final Map<String, ActivityController<? extends Activity>> started =
				new HashMap<String, ActivityController<? extends Activity>>();
		private String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Each id starts one screen. A later call with the same id reuses it and ignores the
			// new intent.
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null) {
				try {
					// The intent must name a component, and that class must be on the test
					// classpath. An unknown name throws IllegalArgumentException.
					Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class);
					controller = Robolectric.buildActivity(cls, intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
				// The child takes the manager's parent before create(), so its onCreate already
				// sees the tab screen as its parent.
				Activity parent = ReflectionHelpers.getField(manager, "mParent");
				ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
				// Robolectric answers getParent() from its own shadow
				((org.robolectric.shadows.ShadowActivity) org.robolectric.shadow.api.Shadow.extract(controller.get())).setParent(parent);
				// The screen is resumed before its window is handed to the tab.
				controller.create().start().postCreate(null).resume();
				started.put(id, controller);
			}
			// This is set on reuse too, so the current screen is the one last asked for.
			current = id;
			return controller.get().getWindow();
		}

		/** The tab screens pause and stop with the tab screen, as the platform's group does. */
		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Every started screen pauses, not only the current one, and finishing is ignored.
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.stop();
			}
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = started.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// This is null until a first startActivity.
			return current == null ? null : getActivity(current);
		}
	}
}
