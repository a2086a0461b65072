/*
 * Downloads an upgrade package over HTTP into one fixed file, reports progress, checks the file's
 * CRC and then opens the installer or installs it through root. A single shared instance holds the
 * state. The stopDownload flag is read and written under the instance lock, so the network
 * callback and other callers can stop a download loop that is running. startDownload starts a
 * DownloadCheckThread and sets the status to LOADING. downloadApk fills in fileCrc, which
 * onDownloadFinished later compares with the CRC in upgradeInfo, but only once the status is
 * DOWNED.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import android.app.Notification;
import android.content.pm.IPackageInstallObserver;
import android.view.View;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ProxyConnector;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

/**
 * 升级管理类
 */

public class AppUpgradeManager implements NetworkListener {

	public static enum DownLoadStatue {
		NONE, LOADING, DOWNED,
	}

	/**
	 * Created lazily by getInstance; isUnderWay reads it without creating it.
	 */
	private static AppUpgradeManager instance;

	DownLoadStatue downloadStatus = DownLoadStatue.NONE;
	final String tag = AppUpgradeManager.class.getName();
	public boolean stopDownload = false;
	private DownloadStatusListener statusListener = null;

	UpgradeProgressListener progressListener = null;
	boolean notificationEnabled = false;
	private DownloadCheckThread downloadThread = null;
	boolean backgroundDownload = true;
	int progress = 0;
	UpgradeInfo upgradeInfo;
	Notification notification;
	/**
	 * Set to 0 at the end of every downloadApk call, and set to the CRC only when the whole body
	 * was received.
	 */
	long fileCrc;

	private AppUpgradeManager(UpgradeInfo upInfo) {
		upgradeInfo = upInfo;
	}

	/**
	 * Every call replaces upgradeInfo with the argument, even when the instance already exists, so
	 * the last caller's info is what onDownloadFinished and the install methods use.
	 */
	public static AppUpgradeManager getInstance(UpgradeInfo upInfo) {
		if (instance == null) {
			synchronized (AppUpgradeManager.class) {
				if (instance == null) {
					instance = new AppUpgradeManager(upInfo);
				}
			}
		}
		
		instance.upgradeInfo = upInfo;

		return instance;
	}

	/**
	 * Returns the saved file's path on success, and null if the connection fails, the response is
	 * not 200, the directory can't be made, the body looks like markup, the download is stopped,
	 * or any exception occurs. Any exception (an interrupted sleep included) returns null without
	 * rethrowing.
	 */
	String downloadApk(final String urlstr) {

		Logger.debug(tag, "getContent () start!");
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		RandomAccessFile fOut = null;
		int contentLength = 0; // 头记录的长度
		int downloadLength = 0; // 实际下载的长度
		File apkfile = null;
		CRC32 crcValue = null;
		try {
			conn = ProxyConnector.open(new URL(urlstr));
			// 无法建立连接，直接返回null;
			if (null == conn)
				return null;
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);

			// 下载
			if (200 == conn.getResponseCode()) {
				String fileDir = CConstant.getApkDir(AppMarketPrefs
						.isUseBackupApkPath());

				// 如果根文件目录不存在
				File fileDirF = new File(fileDir);
				if (!fileDirF.exists()) {
					Logger.info("Log", "fileDir is no exists!");
					// If the directory can't be created, the stored choice between the normal and
					// backup APK directory is flipped before failing, so the next attempt tries
					// the other one.
					if (!fileDirF.mkdirs()) {
						// 目录创建失败，切换存储路径后返回失败
						if (false == AppMarketPrefs.isUseBackupApkPath()) {
							AppMarketPrefs.setUseBackupApkPath(true);
						} else {
							AppMarketPrefs.setUseBackupApkPath(false);
						}
						return null;
					}
				}

				apkfile = new File(fileDir, "shoujikong.apk");
				// Deleting first matters because opening with "rw" does not truncate, so leftover
				// bytes from a longer earlier file would otherwise stay at the end.
				apkfile.delete();
				File f = apkfile;

				if (null != f) {
					Logger.info(tag, "apkfile name:" + f.getAbsolutePath()
							+ " : " + f.getName());
					contentLength = conn.getContentLength();
					fOut = new RandomAccessFile(f.getPath(), "rw");
					fOut.seek(0);

					boolean needCheckContent = true;
					inputStream = conn.getInputStream();
					int buffersize = ConnectionChangedReceiver
							.getBufferSize(DaemonApplication.instance);
					byte[] tmp = null;
					try {
						// If the buffer size from ConnectionChangedReceiver can't be allocated, a
						// 1 KB buffer is used instead.
						tmp = new byte[buffersize];
					} catch (OutOfMemoryError e1) {
						tmp = new byte[1024];
					}
					int lenValeus;
					downloadLength = 0;
					int last = 0;
					int percent = 0;
					// Cleared here as well as in startDownload, because the finally block of every
					// earlier run left the flag set.
					setStopDownload(false);
					crcValue = new CRC32();
					while ((lenValeus = inputStream.read(tmp)) != -1) {
						if (this.isStopDownload()) {
							apkfile.delete();
							apkfile = null;
							Logger.info(tag, "stop download file!");
							break;
						}
						// 检查首个数据块是否为网页或XML
						if (needCheckContent) {
							// Only the first chunk is checked. Its first 1024 bytes are decoded as
							// UTF-8, trimmed and lowercased. A page that starts with html, head or
							// an XML declaration (such as an error page served in place of the
							// APK) deletes the file and ends the loop, so the method returns null.
							byte[] checkBuffer = new byte[1024];
							System.arraycopy(tmp, 0, checkBuffer, 0,
									checkBuffer.length);
							String checkStr = new String(checkBuffer, "UTF-8")
									.trim();
							if (checkStr.toLowerCase().startsWith("<html>")
									|| checkStr.toLowerCase().startsWith(
											"<head>")
									|| checkStr.toLowerCase().startsWith(
											"<?xml")) {
								// 与预期不符删除
								apkfile.delete();
								apkfile = null;
								// 直接跳出返回失败
								break;
							} else {
								needCheckContent = false;
							}
						}

						downloadLength += lenValeus;
						// For example, with a Content-Length of 2,000,000 and 1,000,000 bytes
						// read, this gives 50. The UI is posted only when the whole percent rises
						// above the last one posted, so it gets at most about a hundred updates
						// however small the chunks are.
						percent = (int) ((double) downloadLength / contentLength * 100.0);
						if (last < percent) {
							last = percent;
							// This shadows the progress field. The runnable copies it into the
							// field on the posted thread.
							final int progress = percent;
							ActivityNavigator.getInstance().post(new Runnable() {
								@Override
								public void run() {
									AppUpgradeManager.this.progress = progress;
									if (progressListener != null)
										progressListener.onProgress(
												1,
												AppUpgradeManager.this.progress);
									if(notificationEnabled && notification != null) {
										notification.contentView.setTextViewText(R.id.update_progress, progress + "%");
										notification.contentView.setProgressBar(R.id.update_progress_pb, 100, progress, false);
										notification.contentView.setTextViewText(R.id.update_time, NotificationUtil.formatTime(System.currentTimeMillis()));
										notification.contentView.setViewVisibility(R.id.update_time,View.VISIBLE);
										notification.contentView.setViewVisibility(R.id.update_status,View.GONE);
										// At 100 the progress notification with id 18 is cancelled
										// and replaced by the install notification.
										if(progress == 100) {
											NotificationUtil.cancelNotification(18);
											NotificationUtil.showInstallNotification(upgradeInfo, notification);
										} else {
											NotificationUtil.showNotification(notification, 18);
										}
										
										
									}
								}
							});
						}
						Logger.debug(tag, "download data progress:" + percent);
						fOut.write(tmp, 0, lenValeus);
						crcValue.update(tmp, 0, lenValeus);
						// Each chunk is followed by a 300 ms pause, which caps throughput at one
						// buffer every 300 ms.
						Thread.sleep(300);
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(tag, e);
			Logger.errorWithThrowable(tag, "Exception", e);
			return null;
		} finally {
			Logger.debug(tag, "end of getContent");
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (fOut != null) {
					fOut.close();
					fOut = null;
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			} catch (Exception ex) {

			}
			// Whatever the exit path, the flag is left set, so any loop that is still checking it
			// stops.
			setStopDownload(true);
			// 与头文件长度相等，认为完整
			fileCrc = 0;
			// A stopped or short download leaves fileCrc at 0. So does a response with no length
			// header (-1 never equals a count of at least 0), which makes the later CRC comparison
			// fail.
			if (contentLength == downloadLength && 0 != downloadLength) {
				fileCrc = crcValue.getValue();
			}
		}

		return null != apkfile ? apkfile.getPath() : null;
	}

	/**
	 * Recomputed from the current directory preference on each call, not taken from a download's
	 * return value.
	 */
	public static String getApkPath() {
		String fileDir = CConstant.getApkDir(AppMarketPrefs
				.isUseBackupApkPath());

		return fileDir + "/shoujikong.apk";
	}

	public final void setStatusListener(DownloadStatusListener listener) {
		statusListener = listener;
	}

	public final void setProgressListener(UpgradeProgressListener listener) {
		progressListener = listener;
	}

	public final void startDownload(final String urlstr, boolean backGround) {
		backgroundDownload = backGround;
		// A second call while the thread is alive only updates backgroundDownload. No new download
		// starts.
		if ((downloadThread == null) || (downloadThread.isAlive() == false)) {
			this.setStopDownload(false);
			downloadThread = null;
			progress = 0;
			downloadThread = new DownloadCheckThread(this, urlstr);
			downloadThread.start();

			setDownloadStatus(DownLoadStatue.LOADING);
		}
	}

	/** The new version's package is being downloaded, or is downloaded and not yet installed. */
	public static boolean isUnderWay() {
		return instance != null && instance.downloadStatus != DownLoadStatue.NONE;
	}

	/**
	 * The listener gets the old and new status before the field changes, so during the callback
	 * the field still holds the old value.
	 */
	public final void setDownloadStatus(DownLoadStatue status) {

		if (statusListener != null)
			statusListener.onStatusChanged(downloadStatus, status);

		downloadStatus = status;

	}

	private synchronized boolean isStopDownload() {
		return stopDownload;
	}

	private synchronized void setStopDownload(boolean stopDownload) {
		this.stopDownload = stopDownload;
	}

	// 新建下载进度通知
	void createNotification() {
		NotificationUtil.cancelNotification(18);
		notification = NotificationUtil.buildDownloadingNotification();
		if (notificationEnabled) {
			NotificationUtil.showNotification(notification, 18);
		}
	}

	// 下载结束后校验CRC并提示安装或失败
	void onDownloadFinished() {
		if (upgradeInfo != null) {
			if (downloadStatus == DownLoadStatue.DOWNED) {
				Logger.debug(tag, "bean CRC " + upgradeInfo.getCrc());
				Logger.debug(tag, "file CRC " + Long.toHexString(fileCrc));
				// Long.toHexString gives lowercase hex without leading zeros (0x0A1B2C3D becomes
				// "a1b2c3d"), and equals is case-sensitive, so the CRC in upgradeInfo must match
				// exactly that form.
				if (upgradeInfo.getCrc().equals(Long.toHexString(fileCrc))) {
					if (progressListener != null) {
						progressListener.onProgress(3, 100);
					}
					if (!backgroundDownload) {
						BasicActivity.showToast(DaemonApplication.instance.getString(R.string.upgrade_download_complete), 1);
						installDownloadedApk();
					}
					Logger.debug(tag, "mIsBgDownload" + backgroundDownload);
					Logger.debug(tag, "UIutil.isFore" + UiUtils.isAppInForeground(DaemonApplication.instance));
					// In background mode both this and the next branch can run. installSilently
					// does nothing on a device that isn't rooted, and the next branch covers that
					// case with the install notification.
					if (backgroundDownload && UiUtils.isAppInForeground(DaemonApplication.instance)) {
						installSilently(upgradeInfo);
					}
					if (backgroundDownload && !RootHelper.isRooted()) {
						NotificationUtil.showInstallNotification(upgradeInfo, notification);
					}
				} else {
					NotificationUtil.cancelNotification(18);
					if (!backgroundDownload) {
						BasicActivity.showToast(DaemonApplication.instance.getString(R.string.upgrade_crc_error), 0);
					}
					setDownloadStatus(DownLoadStatue.NONE);
					if (progressListener != null) {
						progressListener.onProgress(2, 0);
					}
				}
			} else {
				NotificationUtil.cancelNotification(18);
				if (!backgroundDownload) {
					BasicActivity.showToast(DaemonApplication.instance.getResources().getString(R.string.upgrade_download_failed), 1);
				} else {
					// The reported code depends on whether the upgrade is forced: 4 when
					// getUpForce is 1, otherwise 2.
					if (upgradeInfo.getUpForce() == 1) {
						KInfocReporter.reportUpgrade(4, "");
					} else {
						KInfocReporter.reportUpgrade(2, "");
					}
					NotificationUtil.showNotification(NotificationUtil.buildSelfUpdateNotification(upgradeInfo), 18);
				}
				if (progressListener != null) {
					progressListener.onProgress(2, 0);
				}
			}
			Logger.debug(tag, "AsynTask end");
		}
	}

	/**
	 * The pop report is sent before the file check. A missing file resets the status to NONE and
	 * returns false; otherwise the system installer is opened and true is returned.
	 */
	public final boolean installDownloadedApk() {
		boolean isSuccess = false;
		if (upgradeInfo != null) {

			if (1 == upgradeInfo.getUpForce()) {
				KInfocReporter.reportPop(2, 4);
			} else {
				KInfocReporter.reportPop(1, 4);
			}

			File apkfile = new File(getApkPath());
			if (!apkfile.exists()) {
				setDownloadStatus(DownLoadStatue.NONE);
			} else {
				AppTaskHelper.openApkInstaller(apkfile.getAbsolutePath(),
						"com.drarivik.ShouJiKong.AndroidDaemon");
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	public final void installSilently(final UpgradeInfo info) {

		Logger.debug(tag, "startInstallBySilence!!!!");

		// Without root this method has no effect. With root, any install return code other than 1
		// falls back to showing the install notification.
		if (RootHelper.isRooted()) {
			Logger.debug(tag, "has RootService startInstallBySilence!!!!");
			AppTaskHelper.installPackage(getApkPath(),
					new IPackageInstallObserver.Stub() {
						@Override
						public void packageInstalled(String packageName,
								int returnCode) {

							Logger.debug(
									tag,
									"packageName:"
											+ (null == packageName ? ""
													: packageName));
							Logger.debug(tag, "returnCode:" + returnCode);

							if (1 != returnCode) {
								NotificationUtil.showInstallNotification(info,
										null);
							}

						}
					}, "com.drarivik.ShouJiKong.AndroidDaemon");
		}

	}

	@Override
	public void NetworkChangeNotify(final int networkStatus) {
		// Value 4 always stops the download and value 3 never does. Any other value stops it only
		// in background mode, so a download the user started in the foreground keeps going.
		switch (networkStatus) {
			case 4:
				this.setStopDownload(true);
				return;
			case 3:
				
				break;
			default:
				if (backgroundDownload) {
					this.setStopDownload(true);
				}
				break;
		}
	}

	public final void setNotificationEnabled(boolean enabled) {
		this.notificationEnabled = enabled;
	}

	public final int getProgress() {
		return progress;
	}

	/**
	 * After this, onDownloadFinished shows a toast and opens the installer itself instead of
	 * taking the background paths.
	 */
	public final void moveToForeground() {
		backgroundDownload = false;
	}

}
