package com.tencent.assistant.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.component.SecondNavigationTitleView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each com.tencent.assistant screen opens by its intent under the start and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static Activity open(String cls) throws Exception {
		return Start.launch(Start.intent(cls, null, null, null));
	}

	@Test
	public void settingsListsItsSwitches() throws Exception {
		Activity a = open("com.tencent.assistant.activity.SettingActivity");
		assertNotNull((SecondNavigationTitleView) a.findViewById(R.id.title_view));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		assertTrue(list.getAdapter().getCount() >= 4);
		assertTrue(Start.texts(a).contains(a.getString(R.string.setting_title)));
	}

	@Test
	public void forbiddenDialogShowsItsMessage() throws Exception {
		Activity a = open("com.tencent.assistant.activity.ForbiddenDialogActivity");
		assertTrue(Start.texts(a).contains(a.getString(R.string.forbidden_msg)));
		assertNotNull(a.findViewById(R.id.positive_btn));
	}

	@Test
	public void pluginLoaderShowsLoadingForAPluginFile() throws Exception {
		File plg = File.createTempFile("broken", ".plg");
		Activity a = Start.launch(Start.intent("com.tencent.assistant.plugin.system.PluginLoader", null, null,
				"plugin_path=" + plg.getAbsolutePath()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.loading_progress));
	}
}
