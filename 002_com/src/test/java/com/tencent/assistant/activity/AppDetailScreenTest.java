package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.stubs.server.MarketServer;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app detail screen, from its intent and from a link, with the stand-in market of stubs/data/market.json. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailScreenTest {

	@Test
	public void detailShowsItsAppAndCommentsAndItsButtonDownloadsThroughTheStandIn() throws Exception {
		MarketServer server = Start.servers();
		final Activity a = openNotepadDetail();
		assertTrue(Start.texts(a).contains("A plain notepad."));

		// the comments tab lists the app's comments of the data, and how many gave each score
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_view)).getChildAt(0)).getChildAt(1).performClick();
		waitFor(() -> Start.texts(a).contains("Simple and quick."));
		assertTrue(Start.texts(a).contains("Needs a dark theme."));
		assertEquals("1", ((TextView) a.findViewById(R.id.count5)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.count3)).getText().toString());

		// leaving the page and coming back starts nothing
		int asked = server.requests().size();
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(a);
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(a);
		Start.playPhone();
		Thread.sleep(300);
		List<String> requests = new ArrayList<String>(server.requests());
		for (String request : requests.subList(asked, requests.size())) {
			assertFalse(request, request.contains("/apk/"));
		}

		// the button downloads the app in full through the stand-in; the downloads screen shows it finished
		a.findViewById(R.id.appdetail_progress_btn).performClick();
		final DownloadTask2 task = DownloadManager2.getInstance().getTasksByPackage("com.example.notepad").get(0);
		waitFor(() -> task.isFinished());
		assertEquals(20480, new File(task.filePath).length());
		Activity downloads = Start.launch(Start.intent("com.tencent.assistant.activity.DownloadActivity", null, null, null));
		String texts = Start.texts(downloads);
		assertTrue(texts, texts.contains(downloads.getString(R.string.down_page_group_finish_title)) && texts.contains("Notepad"));
	}

	@Test
	public void detailHeaderShowsTheIconAndDownloadCountOfItsApp() throws Exception {
		Start.servers();
		final Activity a = openNotepadDetail();
		// the header's icon is the app's logo of the data
		Field url = TXImageView.class.getDeclaredField("url");
		url.setAccessible(true);
		assertEquals("http://thumbs.appstore.example/101.png", url.get(a.findViewById(R.id.soft_icon_img).findViewById(R.id.icon_img)));
		// the data's Notepad was downloaded 9500 times
		assertEquals("9500", ((TextView) a.findViewById(R.id.simple_msg_view).findViewById(R.id.download_times_txt)).getText().toString());
	}

	@Test
	public void detailOpenedWithoutAnAppClosesItself() throws Exception {
		// the phone skips the resume of a screen that finishes while it is created
		Activity a = Robolectric.buildActivity(AppDetailActivity.class,
				Start.intent("com.tencent.assistant.activity.AppDetailActivity", null, null, null)).create().get();
		assertTrue(a.isFinishing());
	}

	@Test
	public void appLinkOpensTheDetailOfItsApp() throws Exception {
		Start.servers();
		Activity splash = Start.launch(Start.intent(null, "com.drarivik.ShouJiKong.AndroidDaemon.action.VIEW", "tmast://appdetails?appid=202", null));
		final Activity linked = Start.launch(shadowOf(splash.getApplication()).getNextStartedActivity());
		waitFor(() -> "Road Racer".contentEquals(((TextView) linked.findViewById(R.id.soft_name_txt)).getText()));
	}

	@Test
	public void draggedDetailShowsItsDescriptionAboveTheDownloadBar() throws Exception {
		Start.servers();
		final Activity a = openNotepadDetail();
		View text = a.findViewById(R.id.description_txt);
		Rect description = new Rect();
		Rect bar = new Rect();
		a.findViewById(R.id.floating_layout).getGlobalVisibleRect(bar);
		assertFalse(text.getGlobalVisibleRect(description));
		// the first drag scrolls the app's header away, the second the page inside the pager
		for (int i = 0; i < 2; i++) {
			View root = a.getWindow().getDecorView();
			long t = SystemClock.uptimeMillis();
			for (int step = 0; step <= 11; step++) {
				int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				MotionEvent event = MotionEvent.obtain(t, t + 20 * step, action, 160, 380 - 25 * Math.min(step, 10), 0);
				root.dispatchTouchEvent(event);
				event.recycle();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(text.getGlobalVisibleRect(description) && description.height() == text.getHeight());
		assertTrue(description + " " + bar, description.bottom <= bar.top);
	}

	/** Opens the detail of Notepad, as its intent names it, and waits till its name is shown. */
	static Activity openNotepadDetail() throws Exception {
		final Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.AppDetailActivity", null, null,
				"com.tencent.assistant.PACKAGE_NAME=com.example.notepad"));
		waitFor(() -> "Notepad".contentEquals(((TextView) a.findViewById(R.id.soft_name_txt)).getText()));
		return a;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertTrue(done.call());
	}
}
