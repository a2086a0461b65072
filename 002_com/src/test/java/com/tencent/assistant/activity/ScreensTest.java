package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.content.pm.PermissionInfo;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.component.MyViewPager;
import com.tencent.assistant.component.SecondNavigationTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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

	@Test
	public void aboutPermissionAndReportPagesShowTheirViews() throws Exception {
		Activity about = open("com.tencent.assistant.activity.AboutActivity");
		assertTrue(Start.texts(about).contains(about.getString(R.string.about_label)));
		PermissionInfo net = new PermissionInfo();
		net.name = "android.permission.INTERNET";
		net.nonLocalizedLabel = "full network access";
		net.nonLocalizedDescription = "open network sockets";
		shadowOf(about.getPackageManager()).addPermissionInfo(net);
		Intent perm = Start.intent("com.tencent.assistant.activity.PermissionActivity", null, null, null);
		perm.putStringArrayListExtra("com.tencent.assistant.PERMISSION_LIST", new ArrayList<String>(Arrays.asList("android.permission.INTERNET")));
		Activity permissions = Start.launch(perm);
		assertTrue(Start.texts(permissions).contains("full network access"));
		ReportActivity report = (ReportActivity) open("com.tencent.assistant.activity.ReportActivity");
		assertFalse(report.hasInput());
		report.feeCheckBox.performClick();
		assertTrue(report.hasInput());
		assertFalse(report.downloadCheckBox.isEnabled());
	}

	@Test
	public void pictureScreenPagesThroughItsPictures() throws Exception {
		Intent intent = Start.intent("com.tencent.assistant.activity.pictureprocessor.ShowPictureActivity", null, null, null);
		intent.putExtra("startPos", 1);
		intent.putStringArrayListExtra("picUrls", new ArrayList<String>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png")));
		Activity a = Start.launch(intent);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.point)).getChildCount());
		assertEquals(1, ((MyViewPager) a.findViewById(R.id.myViewPager)).getCurrentItem());
	}
}
