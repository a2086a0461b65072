/*
 * Builds and posts status-bar notifications for downloads, self-upgrades, app upgrades, pushes and
 * cleanup or activity prompts, using the legacy Notification fields with custom RemoteViews
 * layouts. Most builders fill the shared notification_download layout (title, content, a left or
 * right time slot and a progress row), switch visibility per case, attach a PendingIntent to
 * MainTabActivity that carries a "from" extra, and then post it under a fixed id through
 * showNotification. The download summaries and the pending-update count run on a new thread, post
 * a notification, sleep 300 ms and cancel it, so only the ticker flashes. Several texts go through
 * buildStyledText, which reads a "start|length|" prefix to color, and optionally bold, one
 * segment. formatTime supplies the clock string shown in every time slot.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppSettings;
import com.drarivik.ShouJiKong.AndroidDaemon.db.NotifyIdPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.NeedListActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeManager;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class NotificationUtil {

	/**
	 * Appended to the category of every push intent, so the category string depends on its value
	 * at build time; no method here changes it.
	 */
	public static int notificationCounter = 0;

	public static boolean initialized = false;

	/**
	 * 下载完成数量的汇总通知
	 */
	private static Notification buildDownloadedSummaryNotification(
			List<DownloadInfo> list) {
		// A null or empty list yields null, and showNotification then returns false without
		// posting anything.
		if (null == list || list.size() == 0)
			return null;
		Resources res = DaemonApplication.appContext.getResources();
		// The ticker is formatted with the list size, so three finished downloads pass 3 into the
		// string resource. The same text is later reused as the title.
		String ticker = res.getString(R.string.notification_downloaded_ticker, list.size());
		Notification notification = new Notification(R.drawable.ic_launcher, ticker,
				System.currentTimeMillis());
		// The constructor sets a launcher icon, but the icon field is overwritten further down
		// with the small notification icon.
		notification.contentView = new RemoteViews(
				DaemonApplication.appContext.getPackageName(), R.layout.notification_download);
		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));
		// The layout has two time slots. This summary uses the left one and hides the right one.
		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_content,
				res.getString(R.string.notification_downloaded_content));
		// Hiding the progress row and showing the content line makes the summary read as plain
		// text rather than as a download bar.
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content, View.VISIBLE);
		// Assigning the field replaces every flag rather than adding one, so only auto-cancel is
		// set and a tap dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.notification_small_icon;
		notification.contentView.setTextViewText(R.id.notification_title, ticker);
		// The tap target comes from the first entry alone. If that entry's state is outside 0 to
		// 2, buildDownloadPendingIntent returns null and the whole summary is dropped.
		notification.contentIntent = buildDownloadPendingIntent(list.get(0));
		if (null == notification.contentIntent)
			return null;
		return notification;
	}

	/**
	 * 暂停下载应用的汇总通知，内容为各应用名称
	 */
	private static Notification buildPausedSummaryNotification(
			List<DownloadInfo> list) {
		if (null == list || list.size() == 0)
			return null;
		Resources res = DaemonApplication.appContext.getResources();
		StringBuilder names = new StringBuilder();
		for (DownloadInfo info : list) {
			// Null entries are skipped in the name list but are still counted by list.size() in
			// the ticker.
			if (null != info) {
				names.append(info.getAppname()).append(
						res.getString(R.string.notification_name_separator));
			}
		}
		// 去掉末尾的分隔符
		if (names.length() > 0) {
			// Only the final character is removed. With a one-character separator such as ',', the
			// names A and B give "A,B," and then "A,B".
			names.deleteCharAt(names.length() - 1);
		}
		// The count comes from list.size(), so it includes null entries whose names were skipped.
		String ticker = res.getString(R.string.notification_paused_ticker, list.size());
		Notification notification = new Notification(R.drawable.ic_launcher, ticker,
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(
				DaemonApplication.appContext.getPackageName(), R.layout.notification_download);
		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);
		// The joined app names form the body text, while the ticker with the count forms the
		// title.
		notification.contentView.setTextViewText(R.id.notification_content, names);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content, View.VISIBLE);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.notification_small_icon;
		notification.contentView.setTextViewText(R.id.notification_title, ticker);
		// As with the finished-download summary, the first entry's state decides whether a
		// PendingIntent exists. If it does not, nothing is returned to post.
		notification.contentIntent = buildDownloadPendingIntent(list.get(0));
		if (null == notification.contentIntent)
			return null;
		return notification;
	}

	/**
	 * Returns false for a null notification or a missing NotificationManager, and true otherwise.
	 * True only means notify was called, not that the system displayed anything.
	 */
	public static final boolean showNotification(Notification notification,
			int id) {
		boolean ret = true;
		if (null == notification) {
			return false;
		}
		NotificationManager notificationMgr = (NotificationManager) DaemonApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null == notificationMgr) {
			ret = false;
		} else {
			// Posting with an id already in use replaces the notification with that id, which is
			// how progress updates and the fixed-id prompts overwrite earlier ones.
			notificationMgr.notify(id, notification);
		}

		return ret;
	}

	/**
	 * Does nothing if the NotificationManager cannot be obtained, and cancelling an id that is not
	 * shown is harmless.
	 */
	public static final void cancelNotification(int id) {
		NotificationManager notificationMgr = (NotificationManager) DaemonApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null != notificationMgr) {
			notificationMgr.cancel(id);
		}
	}

	/**
	 * 以映射后的通知id显示通知
	 */
	public static final boolean showMappedNotification(Notification notification,
			int id) {
		// The caller's logical id is translated by NotifyIdPrefs.getOrCreateId, and the result is
		// the id actually posted. cancelMappedNotification must therefore be used with the same
		// logical id to remove it.
		return showNotification(notification,
				NotifyIdPrefs.getInstance().getOrCreateId(id));
	}

	/**
	 * 取消以映射后的通知id显示的通知
	 */
	public static final void cancelMappedNotification(int id) {
		NotificationManager notificationMgr = (NotificationManager) DaemonApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null == notificationMgr)
			return;
		// Looks up the posted id without creating one. Only a positive result is cancelled, so a
		// logical id that was never mapped is ignored.
		int postedId = NotifyIdPrefs.getInstance().getId(id);
		if (postedId > 0) {
			notificationMgr.cancel(postedId);
		}
	}

	/**
	 * Runs on a new thread because it queries the database. It shows the finished-download
	 * summary, or the paused summary only when there are no finished downloads, never both.
	 */
	public static final void showDownloadNotifications() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 出现下载完成数量显示提示
					// show appCount下载完成
					ArrayList<DownloadInfo> successDownloadAppList = (ArrayList<DownloadInfo>) DbComptManager
							.getInstance()
							.executeSql(
									"DownloadingAppDbAdapter.QUERY_DOWNLOAD_SUCCESS_APP",
									null, SQLType.QUERY,
									"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
					if (null != successDownloadAppList
							&& successDownloadAppList.size() > 0) {
						Notification notification = buildDownloadedSummaryNotification(successDownloadAppList);
						// Posts under id 252, waits 300 ms and cancels. The notification exists
						// only long enough for its ticker to appear.
						showNotification(notification, 252);
						try {
							// If the sleep is interrupted, the message is logged and the cancel
							// still runs straight away.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							Logger.debug("NotificationUtil",
									"" + e.getMessage());
						}
						cancelNotification(252);
					} else {
						// 显示暂停的数量，非下载完成数量
						ArrayList<DownloadInfo> downloadPauseAppList = (ArrayList<DownloadInfo>) DbComptManager
								.getInstance()
								.executeSql(
										"DownloadingAppDbAdapter.QUERY_DOWNLOAD_STOP_APP",
										null,
										SQLType.QUERY,
										"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
						if (null != downloadPauseAppList
								&& downloadPauseAppList.size() > 0) {
							Notification notification = buildPausedSummaryNotification(downloadPauseAppList);
							// The paused summary uses id 254, so it never replaces a finished
							// summary posted under 252.
							showNotification(notification, 254);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								Logger.debug("NotificationUtil",
										"" + e.getMessage());
							}
							cancelNotification(254);
						}
					}

				} catch (final Exception e) {
					// Any failure in the query, cast or build is logged at debug level and
					// dropped. The thread simply ends.
					Logger.debug("NotificationUtil", "" + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Builds one notification for a single download whose state is 0 (downloading), 1 (paused) or
	 * 2 (finished). Any other state, or a null item, yields null.
	 */
	public static Notification buildDownloadNotification(DownloadInfo item) {
		if (null == item)
			return null;
		// The range check runs before anything is allocated. For example, state 3 returns null at
		// once.
		if (item.getDownloadstate() < 0 || item.getDownloadstate() > 2)
			return null;
		Notification notification = new Notification(R.drawable.ic_launcher,
				item.getAppname(), System.currentTimeMillis());
		notification.contentView = new RemoteViews(
				DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		Resources res = DaemonApplication.appContext.getResources();
		switch (item.getDownloadstate()) {
		case 0: // 下载中
			// The bar maximum is fixed at 100, so getProgress is treated as a percentage: 45 fills
			// the bar to 45/100 and the text reads "45%".
			notification.contentView.setProgressBar(R.id.notification_progress_bar,
					100, item.getProgress(), false);
			notification.contentView.setTextViewText(R.id.notification_progress_text,
					item.getProgress() + "%");
			notification.contentView.setTextViewText(R.id.notification_time,
					AppDownloadManager.speedText);
			notification.contentView.setViewVisibility(R.id.notification_progress_layout,
					View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.notification_content,
					View.GONE);
			// FLAG_NO_CLEAR stops the user from swiping the notification away while the download
			// runs. The paused and finished cases switch to auto-cancel instead.
			notification.flags = Notification.FLAG_NO_CLEAR;

			notification.icon = R.drawable.notification_downloading; // 图标

			String ticker = res
					.getString(R.string.notification_downloading_app,
							item.getAppname());
			// Reported on every build in the downloading state, so each progress refresh sends
			// another report.
			KInfocReporter.reportNotify(9, "");
			notification.contentView.setTextViewText(R.id.notification_title, ticker);
			// Only this state sets the ticker explicitly. The other states keep the app name
			// passed to the constructor.
			notification.tickerText = ticker;
			break;
		case 1: // 暂停
			notification.contentView.setProgressBar(R.id.notification_progress_bar,
					100, item.getProgress(), false);
			// A paused item keeps its bar at the last progress but shows the paused label in place
			// of the percentage.
			notification.contentView.setTextViewText(R.id.notification_progress_text,
					res.getString(R.string.notification_paused));
			notification.contentView.setViewVisibility(R.id.notification_progress_layout,
					View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.notification_content,
					View.GONE);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.notification_downloading;

			notification.contentView.setTextViewText(R.id.notification_title,
					item.getAppname());
			break;
		case 2: // 下载完成
			// A finished item hides the progress row and shows the done text on the content line.
			notification.contentView.setTextViewText(R.id.notification_content,
					res.getString(R.string.notification_download_done));
			notification.contentView.setViewVisibility(R.id.notification_progress_layout,
					View.GONE);
			notification.contentView.setViewVisibility(R.id.notification_content,
					View.VISIBLE);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.notification_small_icon; // 图标
			notification.contentView.setTextViewText(R.id.notification_title,
					item.getAppname());
			break;
		}

		// This tail runs for all three states: it writes the clock into the left time slot and
		// hides the right one.
		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);
		// A null PendingIntent makes the method return null rather than a notification that cannot
		// be tapped.
		notification.contentIntent = buildDownloadPendingIntent(item);
		if (null == notification.contentIntent)
			return null;
		return notification;
	}

	/**
	 * Picks the activity and "from" extra by download state. Every branch uses request code 0 with
	 * FLAG_UPDATE_CURRENT, so intents that match by component, action and categories share one
	 * PendingIntent, and the extras from the most recent build apply to every notification that
	 * holds it.
	 */
	public static PendingIntent buildDownloadPendingIntent(DownloadInfo item) {
		PendingIntent pendingIntent = null;
		if (null == item)
			return null;

		if (item.getDownloadstate() < 0 || item.getDownloadstate() > 2)
			return null;

		try {
			switch (item.getDownloadstate()) {
			case 0: // 下载中
			{

				// When the top activity is NeedListActivity, the tap reopens that screen with no
				// "from" extra. Otherwise it goes to MainTabActivity marked as coming from the
				// downloading notification.
				final Activity currentActivity = ActivityNavigator.getInstance()
						.getTopActivity();
				Intent intent = null;
				if (null != currentActivity
						&& (currentActivity instanceof NeedListActivity)) {
					intent = new Intent(DaemonApplication.appContext,
							NeedListActivity.class);
				} else {
					intent = new Intent(DaemonApplication.appContext,
							MainTabActivity.class);
					intent.putExtra("from", "DownloadingNotification");
				}

				// setFlags replaces any earlier flags before CLEAR_TOP is added. Together,
				// SINGLE_TOP and CLEAR_TOP bring an existing instance forward, which receives the
				// intent as a new intent instead of being recreated.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
				break;
			case 1: // 暂停
			{
				Intent intent = new Intent(DaemonApplication.appContext,
						MainTabActivity.class);
				intent.putExtra("from", "PauseNotification");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
				break;
			case 2: // 下载成功
			{
				Intent intent = new Intent(DaemonApplication.appContext,
						MainTabActivity.class);
				intent.putExtra("from", "DownloadedNotification");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
				break;
			}
		} catch (Exception e) {
			Logger.debug("NotificationUtil", "" + e.getMessage());
		}
		return pendingIntent;
	}

	/**
	 * 提示可升级应用的数量
	 */
	public static void showPendingUpdateCount() {
		// Runs on a new thread, reads the pending count from AppDownloadManager, and briefly
		// flashes a ticker-only notification under id 253.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					AppDownloadManager dm = AppDownloadManager.getInstance();
					// A count of zero or less posts nothing, and the thread ends without a
					// notification.
					int updateCount = dm.getPendingCount();
					if (updateCount > 0) {
						Notification notification = new Notification();
						notification.icon = R.drawable.notification_small_icon;
						notification.tickerText = DaemonApplication.appContext.getString(
								R.string.notification_pending_ticker, updateCount);
						// FLAG_ONLY_ALERT_ONCE is the only flag set, so the notification stays
						// clearable for its short life.
						notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
						// No title, text or intent: the notification is only used for its ticker
						// during the short flash.
						showNotification(notification, 253);
						// 300毫秒后消失
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							Logger.debug("NotificationUtil",
									"" + e.getMessage());
						}
						// Cancelled after about 300 ms whether or not the sleep was interrupted.
						cancelNotification(253);
					}
				} catch (Exception e) {
					Logger.debug("NotificationUtil", "" + e.getMessage());
				}
			}
		}).start();

	}

	/**
	 * 构造自己的升级提示框
	 */
	public static Notification buildSelfUpdateNotification(
			UpgradeInfo upgradeinfo) {
		// A null UpgradeInfo yields null. Otherwise the notification is returned unposted, and the
		// caller must show it.
		if (upgradeinfo == null) {
			return null;
		}
		String verName = upgradeinfo.getVersionName();
		Context context = DaemonApplication.appContext;

		String pop_title = upgradeinfo.getPopTitle();
		// Server-supplied title and body are used when present. A null value falls back to string
		// resources, and the title resource is formatted with the version name.
		if (pop_title == null) {
			pop_title = context.getString(R.string.upgrade_pop_title,
					verName);
		}

		String pop_body = upgradeinfo.getPopContent();
		if (pop_body == null) {
			pop_body = context.getString(R.string.upgrade_pop_body);
		}

		Notification notification = new Notification(R.drawable.notification_small_icon,
				pop_title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(context, MainTabActivity.class);
		intet.putExtra("from", "selfUpdNotification");
		// The whole UpgradeInfo travels as a Bundle extra, so MainTabActivity can rebuild it after
		// the tap.
		intet.putExtra("verData", upgradeinfo.toBundle());

		// FLAG_CANCEL_CURRENT cancels any matching PendingIntent before creating a new one. The
		// new Bundle is therefore always used, and earlier notifications that held the old
		// PendingIntent no longer fire.
		notification.contentIntent = PendingIntent.getActivity(context, 0, intet,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.contentView.setTextViewText(R.id.notification_content, pop_body);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout,
				View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content,
				View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, pop_title);
		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);

		return notification;
	}

	/**
	 * Simple notification,star is not required.<br />
	 * 点击Notification跳转到MainTabActivity.
	 */
	public static void showSimpleNotification(CharSequence title,
			CharSequence summary) {
		// Passing star 0 takes the no-badge branch of showUpgradeNotification, so a simple
		// notification is an upgrade notification without a badge.
		showUpgradeNotification(title, summary, 0);
	}

	public static void showUpgradeNotification(CharSequence title,
			CharSequence summary, int star) {
		// An empty or null title or summary returns before anything is built or reported.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary))
			return;
		Notification notification = new Notification(R.drawable.notification_small_icon,
				title, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.icon = R.drawable.notification_small_icon;

		// The time is written into R.id.notification_time_right, which is then hidden at once, so no time is shown
		// in this layout.
		notification.contentView.setTextViewText(R.id.notification_time_right,
				formatTime(System.currentTimeMillis()));

		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_time, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_content, summary);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, title);

		// The badge shows star as text when it has fewer than three characters, and "..."
		// otherwise. For example, 7 shows "7", 42 shows "42" and 100 shows "...". Zero or a
		// negative value hides the badge.
		if (star > 0) {
			String pageNotice = "" + star;
			if (pageNotice.length() < 3) {
				notification.contentView.setTextViewText(R.id.notification_badge_text,
						pageNotice);
			} else {
				notification.contentView.setTextViewText(R.id.notification_badge_text,
						"...");
			}
			notification.contentView.setViewVisibility(R.id.notification_badge_text,
					View.VISIBLE);
		} else {
			notification.contentView.setViewVisibility(R.id.notification_badge_text,
					View.GONE);
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		// The "auto" extra is 1 only when the stored upgrade auto flag equals exactly 1. Any other
		// stored value sends 0.
		if (AppSettings.getUpgradeAutoFlag() == 1) {
			intet.putExtra("auto", 1);
		} else {
			intet.putExtra("auto", 0);
		}
		intet.putExtra("from", "UpgradeNotification");
		intet.putExtra("isstar", false);
		intet.addCategory("upgrade");

		// NEW_TASK is added because the PendingIntent is started from outside any activity,
		// through the application context.
		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_UPDATE_CURRENT puts this call's extras into any existing matching PendingIntent.
		// The category "upgrade" keeps it apart from other MainTabActivity intents.
		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The fixed id 21 means each call replaces the previous upgrade notification instead of
		// stacking a new one.
		showNotification(notification, 21);

		// Reported after showNotification regardless of its result, so a failed post is still
		// counted.
		KInfocReporter.reportNotify(1, "");
	}

	/**
	 * Posts a push message under the caller's id. The action value chooses which template extras
	 * the tap carries to MainTabActivity.
	 */
	public static void showPushNotification(int action, String phone,
			int notifctionId, PushRecord pushRecord, Bitmap bm) {
		if (null == pushRecord) {
			return;
		}
		String content_mess = pushRecord.getContent();
		String top_mess = pushRecord.getTitle();
		int showType = pushRecord.getCode();
		if (TextUtils.isEmpty(content_mess) || TextUtils.isEmpty(top_mess))
			return;
		// The record's content is parsed as HTML and used as ticker and title view, while the
		// record's title is parsed and placed in the content view.
		Spanned titleCharSequence = Html.fromHtml(content_mess);
		Spanned topmess = Html.fromHtml(top_mess);
		Notification notification = new Notification(R.drawable.notification_small_icon,
				titleCharSequence, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_push);
		notification.icon = R.drawable.notification_small_icon;

		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));

		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);
		// The push layout has its own mark view, which is made visible only here.
		notification.contentView.setViewVisibility(R.id.notification_push_mark, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_content, topmess);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, titleCharSequence);
		// Without a bitmap the icon view keeps whatever the notification_push layout defines.
		if (null != bm) {
			notification.contentView.setImageViewBitmap(R.id.notification_icon_view, bm);
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Action ranges select the extras: 10000–10100 a data template, 10201–10300 app detail,
		// 10101–10200 a web page, 10303 and 10304 single values. The ranges do not overlap, so
		// check order is irrelevant, and an action such as 10301 gets only the common extras.
		if (10000 <= action && action <= 10100) {
			HashMap<String, String> includeTemplate = new HashMap<String, String>();
			// No null checks are made here. This branch requires the push info and its data info
			// to be present, or the call throws to the caller.
			includeTemplate.put("dataPath", pushRecord.getPushInfo().getDataInfo()
					.getDataPath());
			includeTemplate.put("parameters", pushRecord.getPushInfo()
					.getDataInfo().getParameters());
			final long pushTime = pushRecord.getCreateTime();
			// Weekday and month-day extras are added only for a positive creation time. A zero
			// time leaves those keys out of the map.
			if (pushTime > 0) {
				Date date = new Date(pushTime);
				String weekday = StringUtil2.weekdayName(date);
				String monthday = StringUtil2.formatMonthDay(date);
				includeTemplate.put("week", weekday);
				includeTemplate.put("date", monthday);
			}
			includeTemplate.put("title", pushRecord.getContent());
			intent.putExtra("everychoiceTemplate", includeTemplate);
			KInfocReporter.reportNotify(8, pushRecord.getContent());
		} else if (10201 <= action && action <= 10300) {
			AppDetailParam param = new AppDetailParam();
			param.setPackageName(pushRecord.getPushInfo().getAppInfo().getPkname());
			param.setAppId(pushRecord.getPushInfo().getAppInfo().getAppId());
			param.setPosition(-2);
			param.setSourceType(50000);
			intent.putExtra("appdetailTemplate", param);
			intent.putExtra("title", pushRecord.getContent());
			KInfocReporter.reportNotify(7, pushRecord.getContent());
		} else if (10101 <= action && action <= 10200) {
			HashMap<String, String> includeTemplate = new HashMap<String, String>();
			includeTemplate.put("pageUrl", pushRecord.getPushInfo().getPageInfo()
					.getPageUrl());
			includeTemplate.put("title", pushRecord.getContent());
			intent.putExtra("webviewTemplate", includeTemplate);
			KInfocReporter.reportNotify(6, pushRecord.getContent());
		} else if (10303 == action) {
			final String title = pushRecord.getContent();
			intent.putExtra("id", 10720);
			intent.putExtra("title", title);
			KInfocReporter.reportNotify(11, title);
		} else if (10304 == action) {
			HashMap<String, String> includeTemplate = new HashMap<String, String>();
			includeTemplate.put("dataPath", pushRecord.getPushInfo().getDataInfo()
					.getDataPath());
			includeTemplate.put("parameters", pushRecord.getPushInfo()
					.getDataInfo().getParameters());
			includeTemplate.put("title", pushRecord.getContent());
			includeTemplate.put("dialogTitle", pushRecord.getPushInfo()
					.getDialogInfo().getTitle());
			includeTemplate.put("dialogNotice", pushRecord.getPushInfo()
					.getDialogInfo().getNotice());
			intent.putExtra("ShoppingTemplate", includeTemplate);
			// This template also requires the dialog info to be present, because its title and
			// notice are read without checks.
			KInfocReporter.reportNotify(12, pushRecord.getContent());
		}
		intent.putExtra("from", "PushNotification");
		intent.putExtra("action", action);
		final long pushTime = pushRecord.getCreateTime();
		intent.putExtra("createTime", String.valueOf(pushTime));
		// Setting the action to the current millisecond makes the intent differ by
		// Intent.filterEquals. Each push then gets its own PendingIntent instead of updating
		// another push's extras under the shared request code 0.
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		intent.addCategory("notificationpush" + notificationCounter);
		// An id of -1 means no id could be obtained. An error is logged, and no PendingIntent is
		// created and nothing is posted.
		if (-1 == notifctionId) {
			Logger.error("NotificationUtil", "notificationId obtain fali!");
		} else {
			// The phone argument is passed on unchanged under the "pushkeyid" key, together with
			// the posted id and the record's code.
			intent.putExtra("pushkeyid", phone);
			intent.putExtra("notificationid", notifctionId);
			intent.putExtra("showType", showType);
			notification.contentIntent = PendingIntent.getActivity(
					DaemonApplication.appContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			showNotification(notification, notifctionId);
		}

	}

	/**
	 * 下载中Notification
	 */
	public static Notification buildDownloadingNotification() {
		// Builds a generic 0% downloading notification that cannot be cleared, and returns it
		// unposted for the caller to show and update.
		String ticker = DaemonApplication.appContext.getResources()
				.getString(R.string.notification_downloading_ticker);
		Notification notification = new Notification(R.drawable.ic_launcher,
				ticker, System.currentTimeMillis());
		notification.icon = R.drawable.notification_downloading;
		notification.contentView = new RemoteViews(
				DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.contentView.setProgressBar(R.id.notification_progress_bar,
				100, 0, false);
		notification.contentView.setTextViewText(R.id.notification_progress_text, "0%");

		notification.contentView.setViewVisibility(R.id.notification_progress_layout,
				View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_content, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);
		notification.flags = Notification.FLAG_NO_CLEAR;

		// This intent has no action, category or extras. It therefore matches the plain
		// MainTabActivity download intents, and FLAG_UPDATE_CURRENT replaces their extras with its
		// empty set.
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);

		intet.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext,
				0, intet, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return notification;
	}

	/**
	 * 下载更新的安装提示
	 */
	public static void showInstallNotification(UpgradeInfo upgradeinfo,
			Notification notification) {
		// A null UpgradeInfo returns before anything is posted. Otherwise the install prompt is
		// posted under id 18.
		if (upgradeinfo == null) {
			return;
		}
		upgradeinfo.getVersionName();
		Context context = DaemonApplication.appContext;
		String pop_title = context.getString(R.string.upgrade_ready_title);
		String pop_body = context.getString(R.string.upgrade_ready_body);

		PendingIntent pendingIntent = null;
		// When no APK path is known, no intent is built. The notification is still shown, but with
		// a null contentIntent, so tapping it opens nothing.
		String apkPath = AppUpgradeManager.getApkPath();
		Intent intent = null;
		if (apkPath != null) {
			intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(apkPath);
			// A path without a URI scheme is treated as a file path, so "/sdcard/a.apk" becomes a
			// file URI. A value that already has a scheme is used unchanged.
			intent.setDataAndType(uri.getScheme() == null ? Uri.fromFile(new File(apkPath)) : uri,
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent != null) {
			pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		// A supplied notification with a content view is reused and changed in place, for example
		// the downloading notification, so the prompt takes over its layout. Otherwise a new one
		// is created.
		if (null == notification || null == notification.contentView) {
			notification = new Notification(R.drawable.ic_launcher,
					pop_title, System.currentTimeMillis());
			notification.contentView = new RemoteViews(
					DaemonApplication.appContext.getPackageName(),
					R.layout.notification_download);
		} else {
			notification.tickerText = pop_title;
		}
		notification.contentView.setTextViewText(R.id.notification_title, pop_title);
		notification.contentView.setTextViewText(R.id.notification_content, pop_body);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout,
				View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content,
				View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_time,
				formatTime(System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.notification_time, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.GONE);

		notification.contentIntent = pendingIntent;
		// Assigning the flags replaces FLAG_NO_CLEAR on a reused downloading notification, so the
		// install prompt can be dismissed.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.notification_small_icon;

		showNotification(notification, 18);
		KInfocReporter.reportNotify(3, "");
	}

	/**
	 * 格式化通知中显示的时间，按系统设置使用12或24小时制
	 */
	public static String formatTime(long paramTimeMillis) {
		// Returns "" if anything throws, so callers can put the result straight into a text view.
		// The Calendar only carries the instant being formatted.
		String str1 = "";
		Formatter formater = null;
		try {
			Calendar calendar = Calendar.getInstance(Locale.CHINESE);
			calendar.setTimeInMillis(paramTimeMillis);
			boolean systemUse24Hour = DateFormat
					.is24HourFormat(DaemonApplication.appContext);
			formater = new Formatter();
			// The 24-hour pattern gives "14:05" for five past two in the afternoon. The 12-hour
			// pattern gives "PM 02:05" under an English default locale, because %Tp is the
			// locale's am/pm marker in upper case.
			if (systemUse24Hour) {
				str1 = formater.format("%tH:%tM", calendar, calendar)
						.toString();
			} else {
				str1 = formater.format("%Tp %tI:%tM", calendar, calendar, calendar)
						.toString();
			}
		} catch (Exception localException) {
		} finally {
			if (formater != null) {
				// The Formatter is closed in finally so it is released on both the success path
				// and the exception path.
				formater.close();
			}
		}
		return str1;
	}

	/**
	 * 应用升级的通知
	 */
	public static void showAppUpgradeNotification(String title,
			String summary, String url) {
		// The url argument serves as the key for AppInfoUtil.getAppIcon and is also passed on as
		// the "pkName" extra.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary))
			return;
		Drawable drawable = AppInfoUtil.getAppIcon(url,
				DaemonApplication.appContext);
		Bitmap bm = null;
		if (null != drawable && (drawable instanceof BitmapDrawable)) {
			bm = ((BitmapDrawable) drawable).getBitmap();
		}
		// If no bitmap icon can be obtained, for example when the drawable is not a
		// BitmapDrawable, the method returns without posting.
		if (null == bm) {
			return;
		}
		// The title gets only the color on its prefixed segment, and the summary gets color and
		// bold. Both have their "n|n|" prefixes stripped by buildStyledText.
		Spannable titmeSpan = buildStyledText(title, DaemonApplication.appContext.getResources()
				.getColor(R.color.notification_title_color), false);
		Spannable textSpan = buildStyledText(summary, DaemonApplication.appContext.getResources()
				.getColor(R.color.notification_text_color), true);
		Notification notification = new Notification(R.drawable.notification_small_icon,
				titmeSpan, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.icon = R.drawable.notification_small_icon;

		notification.contentView.setTextViewText(R.id.notification_time_right,
				formatTime(System.currentTimeMillis()));

		// Unlike the download notifications, this layout uses the right time slot and hides the
		// left one.
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_content, textSpan);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content,
				View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, titmeSpan);
		notification.contentView.setImageViewBitmap(R.id.notification_icon_view, bm);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		if (AppSettings.getAppUpgradeAutoFlag() == 1) {
			intet.putExtra("auto", 1);
		} else {
			intet.putExtra("auto", 0);
		}
		intet.putExtra("pkName", url);
		intet.putExtra("from", "UpgradeNotificationApp");
		// The "upgradeapp" category keeps this intent apart from the "upgrade" intent of
		// showUpgradeNotification, so the two do not share one PendingIntent.
		intet.addCategory("upgradeapp");
		intet.putExtra("star", 1);

		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The fixed id 22 lets a new app-upgrade notice replace the previous one.
		showNotification(notification, 22);
		KInfocReporter.reportNotify(5, "");
	}

	/**
	 * 用户活跃度引导的Notification
	 */
	public static void showActiveNotification(String summary) {
		if (TextUtils.isEmpty(summary))
			return;

		String title = DaemonApplication.appContext.getString(R.string.active_notification_title);
		Drawable drawable = AppInfoUtil.getAppIcon(DaemonApplication.appContext.getPackageName(),
				DaemonApplication.appContext);
		Bitmap bm = null;
		if (null != drawable && (drawable instanceof BitmapDrawable)) {
			bm = ((BitmapDrawable) drawable).getBitmap();
		}
		if (null == bm) {
			return;
		}
		Spannable titmeSpan = buildStyledText(title, DaemonApplication.appContext.getResources()
				.getColor(R.color.notification_title_color), false);
		Spannable textSpan = buildStyledText(summary, DaemonApplication.appContext.getResources()
				.getColor(R.color.notification_text_color), true);
		Notification notification = new Notification(R.drawable.notification_small_icon,
				titmeSpan, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.icon = R.drawable.notification_small_icon;

		notification.contentView.setTextViewText(R.id.notification_time_right,
				formatTime(System.currentTimeMillis()));

		notification.contentView.setViewVisibility(R.id.notification_time_right, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_content, textSpan);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content,
				View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, titmeSpan);
		notification.contentView.setImageViewBitmap(R.id.notification_icon_view, bm);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		intet.putExtra("from", "active");
		intet.addCategory("active");
		intet.putExtra("star", 1);

		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// With only FLAG_IMMUTABLE, an existing matching PendingIntent is returned unchanged, so
		// it keeps the extras from when it was first created.
		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_IMMUTABLE);

		showNotification(notification, 23);
	}

	public static void showClearMasterNotification(CharSequence textSeq,
			int count, int percent) {
		if (TextUtils.isEmpty(textSeq)) {
			return;
		}
		String titleStr = "";
		// percent picks the title: 1 uses the memory string and 2 the storage string. Any other
		// value returns without posting.
		if (1 == percent) {
			titleStr = DaemonApplication.appContext.getString(
					R.string.exam_notify_memory_free);
		} else if (2 == percent) {
			titleStr = DaemonApplication.appContext.getString(
					R.string.exam_notify_storage_free);
		} else {
			return;
		}
		Drawable drawable = AppInfoUtil.getAppIcon(DaemonApplication.appContext.getPackageName(),
				DaemonApplication.appContext);
		Bitmap bm = null;
		if (null != drawable && (drawable instanceof BitmapDrawable)) {
			bm = ((BitmapDrawable) drawable).getBitmap();
		}
		if (null == bm) {
			return;
		}
		// The styled text is used only as the ticker. The layout's text view receives the raw
		// textSeq, with any prefix still in place.
		Spannable titmeSpan = buildStyledText(textSeq, DaemonApplication.appContext
				.getResources().getColor(R.color.notification_title_color), false);
		Notification notification = new Notification(R.drawable.notification_small_icon,
				titmeSpan, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_upgrade_count);
		notification.icon = R.drawable.notification_small_icon;

		notification.contentView.setTextViewText(R.id.notification_upgrade_text,
				textSeq);
		// The count is shown as plain text, so 12 appears as "12".
		notification.contentView.setTextViewText(R.id.notification_upgrade_count, ""
				+ count);
		notification.contentView.setTextViewText(R.id.notification_upgrade_title,
				titleStr);
		notification.contentView.setViewVisibility(R.id.notification_upgrade_icon,
				View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_upgrade_layout,
				View.VISIBLE);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		intet.putExtra("from", "clearmaster");
		intet.addCategory("clearmaster");
		intet.putExtra("star", 1);

		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_IMMUTABLE);

		// Id 24 is shared by all three cleanup methods, so whichever posts last replaces the
		// others.
		showNotification(notification, 24);
		KInfocReporter.reportNotify(13, "");
	}

	public static void showClearMasterTextNotification(CharSequence title,
			CharSequence text) {
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text))
			return;
		Drawable drawable = AppInfoUtil.getAppIcon(DaemonApplication.appContext.getPackageName(),
				DaemonApplication.appContext);
		Bitmap bm = null;
		if (null != drawable && (drawable instanceof BitmapDrawable)) {
			bm = ((BitmapDrawable) drawable).getBitmap();
		}
		if (null == bm) {
			return;
		}
		Spannable titmeSpan = buildStyledText(title, DaemonApplication.appContext.getResources()
				.getColor(R.color.notification_title_color), false);
		Spannable textSpan = buildStyledText(text, DaemonApplication.appContext.getResources()
				.getColor(R.color.notification_text_color), true);
		Notification notification = new Notification(R.drawable.notification_small_icon,
				titmeSpan, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.icon = R.drawable.notification_small_icon;

		notification.contentView.setTextViewText(R.id.notification_time_right,
				formatTime(System.currentTimeMillis()));

		notification.contentView.setViewVisibility(R.id.notification_time_right, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_content, textSpan);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_content,
				View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, titmeSpan);
		notification.contentView.setImageViewBitmap(R.id.notification_icon_view, bm);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		intet.putExtra("from", "clearmaster");
		intet.addCategory("clearmaster");
		intet.putExtra("star", 1);

		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_IMMUTABLE);

		showNotification(notification, 24);
		KInfocReporter.reportNotify(13, "");
	}

	public static void showClearMasterCountNotification(CharSequence textSeq,
			int count, int percent) {
		// The title is always the storage string. percent only selects the report type: 1 maps to
		// 14, 2 to 15, and anything else leaves -1, which is still put in the extra and reported.
		if (TextUtils.isEmpty(textSeq)) {
			return;
		}
		Notification notification = new Notification(R.drawable.notification_small_icon,
				textSeq, System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_upgrade_count);
		notification.contentView.setTextViewText(R.id.notification_upgrade_text,
				textSeq);
		notification.contentView.setViewVisibility(R.id.notification_upgrade_icon,
				View.GONE);
		notification.contentView.setTextViewText(R.id.notification_upgrade_count, ""
				+ count);
		notification.contentView.setTextViewText(R.id.notification_upgrade_title,
				DaemonApplication.appContext.getString(R.string.exam_notify_storage_free));

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		int notifyType = -1;
		if (1 == percent) {
			notifyType = 14;
		} else if (2 == percent) {
			notifyType = 15;
		}
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		intet.putExtra("from", "clearmaster");
		intet.putExtra("notify_type", notifyType);
		// The millisecond action makes every call's intent distinct. Without FLAG_UPDATE_CURRENT,
		// this is what keeps a new notify_type from being lost to a cached PendingIntent.
		intet.setAction(String.valueOf(System.currentTimeMillis()));
		intet.addCategory("clearmaster");

		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_IMMUTABLE);

		showNotification(notification, 24);
		KInfocReporter.reportNotify(notifyType, "");
	}

	/**
	 * 用户未激活时显示的Notification
	 */
	public static void showInactiveNotification(CharSequence title,
			CharSequence summary) {
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary))
			return;

		Notification notification = new Notification(R.drawable.notification_small_icon, title,
				System.currentTimeMillis());

		notification.contentView = new RemoteViews(DaemonApplication.appContext.getPackageName(),
				R.layout.notification_download);
		notification.contentView.setTextViewText(R.id.notification_time_right,
				formatTime(System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.notification_time_right, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.notification_time, View.GONE);
		notification.contentView.setViewVisibility(R.id.notification_progress_layout, View.GONE);
		notification.contentView.setTextViewText(R.id.notification_content, summary);
		notification.contentView.setViewVisibility(R.id.notification_content,
				View.VISIBLE);
		notification.contentView.setTextViewText(R.id.notification_title, title);
		notification.contentView.setViewVisibility(R.id.notification_title, View.VISIBLE);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intet = new Intent(DaemonApplication.appContext, MainTabActivity.class);
		// Carries an "inactive" extra instead of "from", and the "activation" category with a
		// millisecond action keeps each PendingIntent separate.
		intet.putExtra("inactive", "inactive");
		intet.addCategory("activation");
		intet.setAction(String.valueOf(System.currentTimeMillis()));
		intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		notification.contentIntent = PendingIntent.getActivity(DaemonApplication.appContext, 0,
				intet, PendingIntent.FLAG_IMMUTABLE);

		// Posted under id 25 and reported each time it is posted.
		showNotification(notification, 25);
		KInfocReporter.reportNotify(16, "");
	}

	/**
	 * Reads two numbers from the front of src as "start|length|text" and styles that segment. For
	 * "6|2|Found 12 apps", start is 6, the text becomes "Found 12 apps", the length is 2, and "12"
	 * is colored.
	 */
	private static Spannable buildStyledText(CharSequence src, int color,
			boolean makeBold) {
		StringBuilder strBuilder = new StringBuilder(src);
		int start = 0, end = 0;

		// Both extractions always run. If the first prefix is not a number, the text is left
		// unchanged and the second attempt reads the same prefix and also fails.
		start = extractNumberPrefix(strBuilder);
		end = extractNumberPrefix(strBuilder);

		Spannable spanSrc = null;
		// A partial prefix still strips what was parsed. "5|Hello | world" gives start 5, then
		// fails on "Hello ", and returns plain "Hello | world".
		if (start >= 0 && end >= 0) {
			spanSrc = createSpannableSegment(strBuilder.toString(), start, end,
					color, makeBold);
		} else {
			spanSrc = new SpannableString(strBuilder.toString());
		}

		// createSpannableSegment returns null when the range is invalid, and the prefix-stripped
		// plain text is then used instead.
		if (null == spanSrc) {
			spanSrc = new SpannableString(strBuilder.toString());
		}

		return spanSrc;
	}

	/**
	 * 获取位于字符串头部的特定格式(%d|)的数字，并拟合出截取位置。此方法使得srcBuilder本身发生了改变
	 * 
	 * @return 返回截取位置；若无该类数字，返回-1
	 */
	private static int extractNumberPrefix(StringBuilder srcBuilder) {
		try {
			int pos = srcBuilder.indexOf("|");
			if (pos != -1) {
				int start = Integer.parseInt(srcBuilder.substring(0, pos));
				srcBuilder.delete(0, pos + 1);
				return start;
			} else {
				return -1;
			}

		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * 为从start开始、长度为end的片段设置颜色，可选加粗；参数不合法时返回null
	 */
	private static Spannable createSpannableSegment(CharSequence srcSeq,
			int start, int end, int color, boolean makeBold) {
		// end is a length, not an index. With "Found 12 apps" (13 characters), start 6 and length
		// 2 pass because 8 ≤ 13, while start 12 and length 2 yield null.
		Spannable spanSrc = null;
		if (!TextUtils.isEmpty(srcSeq) && start >= 0 && end >= 0
				&& start + end <= srcSeq.length()) {
			spanSrc = new SpannableString(srcSeq);
			try {
				if (makeBold) {
					// Bold and color cover the same range. EXCLUSIVE_EXCLUSIVE keeps the spans
					// from growing if text is later inserted at either edge.
					spanSrc.setSpan(new StyleSpan((Typeface.BOLD)), start, start
							+ end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Any exception from setSpan is swallowed, and the SpannableString is returned
				// with whatever spans were already applied.
				spanSrc.setSpan(new ForegroundColorSpan(color), start, start
						+ end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception ex) {
			}
		}

		return spanSrc;
	}
}
