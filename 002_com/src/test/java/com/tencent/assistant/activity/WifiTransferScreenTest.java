package com.tencent.assistant.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.component.wifitransfer.WifiTransferContentView;
import com.tencent.assistant.localres.MediaLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** The Wi-Fi transfer screen: its networks, its media tabs from the phone's files, and a file sent over it. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferScreenTest {

	@Test
	public void listsNetworksAndPhoneFilesAndSendsAPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// One scanned network is seeded before the launch with level -50 and frequency 2412. It is
		// the only row of the network list, so row 0 below is this network.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("\"Friend\"", "00:11:22:33:44:55", "", -50, 2412)));
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.notes";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		p.applicationInfo.nonLocalizedLabel = "Notes";
		// The installed package gives the apps tab a cell labeled "Notes", taken from
		// nonLocalizedLabel.
		shadowOf(app.getPackageManager()).installPackage(p);
		File picture = File.createTempFile("beach", ".png");
		// These are five bytes. The receive check waits for a length of exactly 5 and then
		// compares the bytes.
		Files.write(picture.toPath(), new byte[] {1, 2, 3, 4, 5});
		Start.phone();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
		v.put(MediaStore.Images.Media.SIZE, picture.length());
		// DATE_MODIFIED is in seconds while lastModified is in milliseconds, hence the division by
		// 1000.
		v.put(MediaStore.Images.Media.DATE_MODIFIED, picture.lastModified() / 1000);
		// This media row is the single picture the pictures tab must list; imageAdapter's count of
		// 1 waits for it.
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		final Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.WifiTransferActivity", null, null, null));
		String texts = Start.texts(a);
		assertTrue(texts, texts.contains(a.getString(R.string.wifi_transfer_title)) && texts.contains(a.getString(R.string.wifi_tab_connection))
				&& texts.contains(a.getString(R.string.wifi_tab_have_receive)) && texts.contains("Friend"));

		// no peer network answers yet: joining it fails and the title offers to try again
		final View tryAgain = a.findViewById(R.id.wifitransfer_title_tryagainbtn);
		android.widget.ListView ssids = (android.widget.ListView) a.findViewById(R.id.wifitransfer_ssidlist_listView);
		ssids.performItemClick(ssids.getAdapter().getView(0, null, ssids), 0, 0);
		waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);

		// this phone's own network: the media tabs, with the picture and the app of the phone
		a.findViewById(R.id.wifitransfer_ssidlist_create_ap_btn).performClick();
		final WifiTransferContentView content = (WifiTransferContentView) a.findViewById(R.id.wifitransfer_sendfile_txtabviewpage);
		// Both the tab count and the picture count are awaited, because the tabs can appear before
		// the pictures are loaded.
		waitFor(() -> content.getTabCount() == 4 && content.imageAdapter.getCount() == 1);
		assertTrue(Start.texts(a).contains(a.getString(R.string.wifi_tab_picture)));
		// Tab 1 is opened and played so that its apps grid is filled before it is searched.
		content.getTabView(1).performClick();
		Start.playPhone();
		GridView apps = grid(content, 1);
		assertTrue(label(apps, "Notes"));

		// the picture clicked is sent, and received into the Wi-Fi transfer's folder
		GridView pictures = grid(content, 0);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		final File received = new File(MediaLoader.getReceiveDir(), picture.getName());
		// The badge of tab 3 is looked up by the literal id 101.
		final TextView badge = (TextView) content.getTabView(3).findViewById(101);
		// The length 5 matches the five bytes written, and the badge text "1" counts the one file
		// received.
		waitFor(() -> received.length() == 5 && "1".contentEquals(badge.getText()));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(received.toPath()));
	}

	/**
	 * This polls up to 100 rounds of 50 ms, about 5 s, with no looper idling of its own.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertTrue(done.call());
	}

	/** The grid of a media tab, found by its adapter (0 pictures, 1 apps). */
	private static GridView grid(View view, int tab) {
		if (view instanceof GridView) {
			ListAdapter a = ((GridView) view).getAdapter();
			boolean pictures = a != null && a.getClass().getSimpleName().equals("ImageGridViewAdapter");
			boolean apps = a != null && a.getClass().getSimpleName().equals("ApkGridViewAdapter");
			return (tab == 0 && pictures) || (tab == 1 && apps) ? (GridView) view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) view).getChildAt(i), tab);
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/**
	 * Each cell is built fresh from the adapter. contentEquals is used because getText returns a
	 * CharSequence.
	 */
	private static boolean label(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.contentEquals(((TextView) cell.findViewById(R.id.gridview_item_label)).getText())) {
				return true;
			}
		}
		return false;
	}
}
