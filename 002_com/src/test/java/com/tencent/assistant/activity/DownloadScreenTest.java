package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;

import java.io.File;
import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download manager screen lists the downloads with their state and acts on them; the old assistant tab lists its cards. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {

	@Test
	public void downloadScreenListsARunningTaskAndPausesIt() throws Exception {
		DownloadTask2 task = new DownloadTask2("com.example.dl", 3);
		task.appName = "Chess Club";
		task.totalLength = 1000;
		task.receivedLength = 400;
		task.downloadState = DownloadState.DOWNLOADING;
		DownloadManager2.getInstance().addTask(task);
		Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.DownloadActivity", null, null, null));
		String texts = Start.texts(a);
		assertTrue(texts, texts.contains("Chess Club"));
		assertTrue(texts, texts.contains(a.getString(R.string.down_page_group_downloading_title)));
		assertTrue(texts, texts.contains("40%"));
		View button = a.findViewById(R.id.down_btn);
		button.performClick();
		Start.playPhone();
		assertEquals(DownloadState.PAUSED, task.downloadState);
		assertTrue(Start.texts(a).contains(a.getString(R.string.down_page_pause)));
	}

	@Test
	public void aDownloadPausedWhileQueuedStaysPaused() throws Exception {
		Start.servers();
		DownloadTask2 task = new DownloadTask2("com.example.notepad", 3);
		task.appName = "Notepad";
		task.url = "http://cdn.example/apk/101.apk";
		// the user taps download, then pause before the download got its turn
		DownloadActions.startDownload(task);
		DownloadActions.pauseDownload(task.taskId);
		for (int i = 0; i < 20 && task.downloadState == DownloadState.PAUSED; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(DownloadState.PAUSED, task.downloadState);
	}

	/** The stand-in's 8 MB apk, started and past its first bytes. */
	private static DownloadTask2 runningDownload() throws Exception {
		Start.servers();
		DownloadTask2 task = new DownloadTask2("com.example.drive", 5);
		task.appName = "Cloud Drive";
		task.url = "http://cdn.example/apk/202.apk";
		DownloadActions.startDownload(task);
		while (task.receivedLength == 0 && task.downloadState != DownloadState.FAIL) {
			Thread.yield();
		}
		return task;
	}

	@Test
	public void aDownloadDeletedWhileItRunsStopsAndLeavesNoFile() throws Exception {
		DownloadTask2 task = runningDownload();
		DownloadManager2.getInstance().removeTask(task.taskId);
		File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk"), task.taskId + ".apk.part");
		for (int i = 0; i < 40 && file.exists(); i++) {
			Thread.sleep(50);
		}
		assertEquals(DownloadState.DELETED, task.downloadState);
		assertFalse(file.exists());
	}

	@Test
	public void aDownloadPausedAndStartedAgainWhileItRunsFetchesItsFileOnce() throws Exception {
		DownloadTask2 task = runningDownload();
		DownloadActions.pauseDownload(task.taskId);
		DownloadActions.startDownload(task);
		for (int i = 0; i < 100 && task.downloadState != DownloadState.SUCC; i++) {
			Thread.sleep(50);
		}
		assertEquals(DownloadState.SUCC, task.downloadState);
		assertEquals(8388608, task.receivedLength);
		assertEquals(8388608, new File(task.filePath).length());
	}

	@Test
	public void whatAPausedDownloadGotIsNotTakenForTheApk() throws Exception {
		DownloadTask2 task = runningDownload();
		DownloadActions.pauseDownload(task.taskId);
		Thread.sleep(200);
		// the record is cleared with its file kept, as the download screen clears one
		DownloadManager2.getInstance().deleteDownloadInfo(task.taskId, false);
		assertNull(DownloadManager2.getInstance().createTask(task.packageName, task.versionCode, 0));
	}

	@Test
	public void aStateButtonThatNoScreenHoldsAnyMoreIsLetGo() throws Exception {
		AppStateButton button = new AppStateButton(Robolectric.buildActivity(Activity.class).setup().get());
		SimpleAppModel app = new SimpleAppModel();
		app.packageName = "com.example.notepad";
		app.versionCode = 3;
		button.setAppModel(app);
		WeakReference<AppStateButton> held = new WeakReference<AppStateButton>(button);
		button = null;
		for (int i = 0; i < 20 && held.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(held.get());
	}

	@Test
	public void oldAssistantTabShowsItsCardsAndOpensTheFileTransfer() throws Exception {
		Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.AssistantTabActivityOld", null, null, null));
		String texts = Start.texts(a);
		assertTrue(texts, texts.contains(a.getString(R.string.soft_admin)));
		assertTrue(texts, texts.contains(a.getString(R.string.rubbish_clear)));
		ListView list = (ListView) a.findViewById(R.id.sliding_frame_layout);
		View card = list.getAdapter().getView(4, null, list);
		assertEquals(a.getString(R.string.mobile_communicate), ((android.widget.TextView) card.findViewById(R.id.group_title)).getText().toString());
		list.performItemClick(card, 4, 4);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WifiTransferActivity.class.getName(), next.getComponent().getClassName());
	}
}
