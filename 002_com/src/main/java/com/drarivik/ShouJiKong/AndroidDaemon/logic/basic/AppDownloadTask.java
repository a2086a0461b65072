/*
 * Runs one app download to the end on the caller's thread. download() calls
 * AppDownloadManager.downloadApk in a loop and sorts each DownloadException into a retry, a host
 * switch or a stop. It then either saves the failure and may offer a re-download dialog, or marks
 * success, records report events and passes the file to a patch merge or a direct install. The
 * task shares its DownloadInfo with the owning AppDownloadManager and relies on it for broadcasts,
 * retry delays, URL building and installing. cancel() and pause() only set flags, and the loop
 * reads those flags between attempts. SourceTracker gathers one entry per failed attempt and is
 * reset at the start and after each report.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ClickListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil.ClickButton;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogInfoBuilder;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.common.kinfoc.ApkSource;
import com.drarivik.common.kinfoc.EventRegistry;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.ReportEvent;
import com.drarivik.common.kinfoc.SourceTracker;

import java.util.HashMap;

/**
 * Tracks one DownloadInfo through a single download() run, and holds the counters and flags that
 * decide whether to retry, switch host or stop.
 */
final class AppDownloadTask {

	DownloadInfo info;
	/**
	 * Attempts made on the current host, from 0 up to 3; set to -1 right after a host switch so
	 * the next increment brings it back to 0.
	 */
	private int retryCount;
	/**
	 * Set by cancel() or when no network is found; sends the end of download() down the cancelled
	 * path, which saves download state 1.
	 */
	private boolean cancelled;
	boolean paused;
	private boolean finished;
	/**
	 * Reaching 3 means the current host is given up and a switch to another host is tried instead
	 * of a plain retry.
	 */
	private int failCount;
	/**
	 * Set only when an HTTP 404 arrives as code 2; cleared after each host switch.
	 */
	private boolean notFound;
	/**
	 * Set only when the last IP host itself returned a 404; it is the single trigger for the
	 * re-download dialogs.
	 */
	private boolean useFallbackHost;
	/**
	 * Set on storage errors (codes 3, 5, 6) or by handleNetworkChange; ends the loop without
	 * marking the task cancelled.
	 */
	private boolean stopped;
	

	final AppDownloadManager manager;
	

	/**
	 * info is held by reference, so any update made to it during downloadApk is exactly what
	 * isComplete() reads.
	 */
	public AppDownloadTask(final AppDownloadManager manager, DownloadInfo info) {
		this.manager = manager;
		retryCount = 0;
		cancelled = false;
		paused = false;
        finished = false;
        failCount = 0;
        notFound = false;
        useFallbackHost = false;
        stopped = false;
		this.info = info;
	}

	/**
	 * Returns false only when the run stops after the file is complete: a pause after completion
	 * or a failed patch merge. Failure, cancel, pause during download and success all return true.
	 */
	public final boolean download(final Context context) {
		try {			
			SourceTracker.getInstance().reset();
			long startTime = System.currentTimeMillis();			
			// Sends state 0 with the saved percentage, so a resumed download starts its display
			// from its earlier progress.
			reportProgress(0, info.getProgress());
			
			// Each pass makes one attempt; the loop also ends early through the breaks below when
			// the task is no longer active or no other host is left.
			while (retryCount < 3 && !cancelled && !paused && !stopped && !isComplete()) {
				// Losing the network is treated like a user cancel, so partial progress is kept
				// and saved as state 1 rather than reported as a failure.
				if (!NetworkUtil.isNetworkAvailable(DaemonApplication.instance)) {
					cancelled = true;
					break;
				}

				try {
					long downloadStart = System.currentTimeMillis();
					
					try {
						// Every failed attempt adds an ApkSource entry with its elapsed
						// milliseconds, message and URL before the exception goes on to the
						// classifier below.
						AppDownloadManager.downloadApk(manager, info);
					} catch (Exception e) {
						String msg = e.toString();
						long downloadEnd = System.currentTimeMillis();
						SourceTracker.getInstance().addEntry(
								new ApkSource(downloadEnd - downloadStart, msg, info.getDownlaodurl()));
						throw e;
					}				
				} catch (final Exception e) {
					// Any other exception, or a DownloadException with an unlisted code, changes
					// no counter, so that pass counts as an ordinary retry.
					if (e instanceof DownloadException) {
						switch (((DownloadException) e).code) {
						case 1:
							failCount++;
							break;
						case 2:
							// For example, an HTTP 503 sets failCount to 3 at once, so this pass
							// goes straight to a host switch; a 404 also sets notFound. A code
							// such as 200 falls outside the test and becomes a plain retry.
							int code = ((DownloadException) e).httpReponseCode;
							if ((code >= 300 && code <= 600) || code == 701
									|| code == -1){
							    	failCount = 3;
							    	if (code == 404) {
							    	    notFound = true;
							    	}
							}
							break;
						case 3:
							// The toast is posted through ActivityNavigator instead of being shown
							// from this download thread.
							stopped = true;
							ActivityNavigator.getInstance().post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(DaemonApplication.instance, R.string.download_stopped_no_space, Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 4:
							// handleNetworkChange must run before progress is set to zero, because
							// it only acts when progress is above 0. The download then restarts
							// from byte 0 with its partial files deleted.
							handleNetworkChange();
							
							info.setStartPos(0);
							info.setProgress(0);
							ApkFileHelper.deleteDownloadFiles(info);
							
							break;
                        // Codes 5 and 6 stop the task in the same way as code 3 and differ only in
                        // the toast text.
                        case 5:
							stopped = true;
							ActivityNavigator.getInstance().post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(DaemonApplication.instance, R.string.download_stopped_no_sdcard, Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 6:
							stopped = true;
							
							ActivityNavigator.getInstance().post(new Runnable() {								
								@Override
								public void run() {									
									Toast.makeText(DaemonApplication.instance, R.string.download_stopped_no_dir, Toast.LENGTH_SHORT).show();
								}
							});													
							break;
						
						default:							
							break;
						}
					}					
				}
				
				// Retry or switch host only while the task is still active; otherwise leave the
				// loop.
				if (!cancelled && !paused && !stopped && !isComplete()) {
					if (failCount < 3) {
						if (retryCount != -1) {
							// retryCount 0, 1 and 2 each wait manager.getRetryDelay(retryCount)
							// first. After the third failed attempt retryCount becomes 3 and the
							// loop condition ends the run.
							long delay = manager.getRetryDelay(retryCount);
							try {
								Thread.sleep(delay);
							}
							catch (InterruptedException e) {
							}
						}
						
						retryCount++;
					} else {
						
						// set when the download was switched to another host and should be retried
						boolean isOK = false;
						
						// The do/while(false) block lets each check break out early, and isOK then
						// decides between switching host and giving up.
						do{
							// Only entries with a market name and a positive market app id may
							// switch host.
							if (TextUtils.isEmpty(info.marketName) || info.getmMarketAppId() <= 0) {
								break;
							}
							
							// Signature type 4 downloads never switch host; they go to the failure
							// path.
							if (info.signatureType == 4) {
								break;
							}
							
							String url = info.getDownlaodurl();
							
							// Hosts are tried in a fixed order: the original URL, then the
							// backup-dl host, then the IP host. getApkFilePath rebuilds the URL
							// for the chosen base.
							if (!url.startsWith("http://backup-dl.example/apk") && !url.startsWith("http://203.0.113.45/apk")) {
								
								url = manager.getApkFilePath(info, "http://backup-dl.example/apk");
								info.setDownlaodurl(url);
								isOK = true;
								break;
							}
							
							// the IP host is the last fallback; give up
							if (url.startsWith("http://203.0.113.45/apk")) {
								// useFallbackHost needs both the final IP host and a 404 from it.
								if (url.startsWith("http://203.0.113.45/apk") && notFound ) {
									useFallbackHost = true;
								}
								break;
							}
							
							url = manager.getApkFilePath(info, "http://203.0.113.45/apk");
							info.setDownlaodurl(url);
							isOK = true;
							                                                                           
						}while(false);
						
						// No host left, so leave the loop and let the failure path run.
						if (!isOK) {
							break;
						}
						else {
							// Partial data is about to be thrown away, so the tracker counts that
							// once.
							if (info.getProgress() > 0) {
								SourceTracker.getInstance().incrementCount();
							}
							
							// This may set stopped; if so, the loop ends at its next condition
							// check even though the host was switched.
							handleNetworkChange();
							
							info.setStartPos(0);
							info.setProgress(0);
							ApkFileHelper.deleteDownloadFiles(info);							
							
							// With -1 the sleep is skipped and the increment brings retryCount
							// back to 0, so the new host is tried at once with a full three
							// attempts and a clean failCount.
							retryCount = -1;
							failCount = 0;
							notFound = false;
						}
					}										
				} else {
					break;
				}
			}
			
			// Runs on every normal exit from the loop, whatever the outcome.
			NotificationUtil.cancelMappedNotification(info.getAppid());
			
			// A pause returns before the database update at the end of the failure path, so this
			// branch does not save the row.
			if (paused) {
				reportProgress(-2, 0);
				return true;
			}
			if (!isComplete()) {
				if (cancelled) {
					info.setDownloadstate(1);
					reportProgress(1, info.getProgress());					
				} else {
					// Reports result 4 with the source type of the last URL tried, the elapsed
					// seconds and the tracker entries, then clears the tracker for the next run.
					KInfocReporter.reportDownloadResult(info.getAppid(), 4, ApkSource.typeOf(info.getDownlaodurl()));
					SourceTracker.getInstance().setLastTime((System.currentTimeMillis() - startTime) / 1000);
					KInfocReporter.reportUrlConnection(SourceTracker.getInstance(), info, false);
					SourceTracker.getInstance().reset();
					
					info.setDownloadstate(-3);
					reportProgress(-3, info.getProgress());
					if (useFallbackHost) {						
						final boolean isInstalled = AppTaskHelper.isPackageInstalled(info.getPkname());
						// If there is no top activity, no dialog is shown and only the state -3
						// broadcast is sent.
						Activity activity = ActivityNavigator.getInstance().getTopActivity();
						if (activity != null) {
							// Four dialogs, chosen by whether this is an upgrade (getIsupgrade()
							// == 1) and whether the package is installed. Their button order
							// differs, so the "download again" button is on the right in the
							// installed cases and on the left in the others.
							if (info.getIsupgrade() == 1) {
								if (isInstalled) {									
									final DialogConfig config = new DialogInfoBuilder()
											.setTitle(context.getString(R.string.download_failed_title))
											.setMessage(context.getString(R.string.patch_failed_installed_message))
											.setLeftButton(context.getString(R.string.action_cancel))
											.setRightButton(context.getString(R.string.dialog_download_again)).build();																			
									
									activity.runOnUiThread(new Runnable() {										
										@Override
										public void run() {
											DialogUtil.showConfigDialog(activity, config, new ClickListener() {
												
												@Override
												public void onDialogClick(ClickButton button, Object obj, int position) {
													if (button == ClickButton.right) {
														// resetPatchDownload receives the same manager and
														// info that this task holds.
														AppDownloadManager.resetPatchDownload(manager, info);
													}																							
												}
											});
										}
									});
								} else {
									String appName = info.getAppname();
									final DialogConfig config = new DialogInfoBuilder()
											.setTitle(context.getString(R.string.patch_dialog_title)).
											setMessage(context.getString(R.string.patch_failed_message, appName != null ? appName : ""))											
											.setLeftButton(context.getString(R.string.dialog_download_again))
											.setRightButton(context.getString(R.string.dialog_not_now)).build();									
									
									activity.runOnUiThread(new Runnable() {										
										@Override
										public void run() {
											DialogUtil.showConfigDialog(activity, config, new ClickListener() {
												
												@Override
												public void onDialogClick(ClickButton button, Object obj, int position) {
													if (button == ClickButton.left) {
														AppDownloadManager.resetPatchDownload(manager, info);
													}
													else if (button == ClickButton.right) {
														
														// Re-fetches the app details by id and, once the
														// request returns, rebuilds the entry from the
														// reply.
														HashMap<String, Object> params = new HashMap<String, Object>();
														params.put("id", Integer.valueOf(info.getAppid()));
														AppRequestManager.getInstance().sendRequestWithParams(0, new TaskListener() {
															
															@Override
															public void onStateChange(int requestId, int requestType,
																	int state, long current, long total) {															
															}
															
															@Override
															public void onResult(int requestId,
																	int statusCode, Response response) {
																switch (statusCode) {
																case 1:
																    // Skipped if the task was paused while the request
																    // was in flight.
																    if (!paused) {
																	Object obj;
																	if ((obj = response.getData()) instanceof AppBean) {
																		AppBean bean = (AppBean) obj;
																		ListAppBean app = new ListAppBean();
																		app.setId(bean.getAppId());
																		app.setName(bean.getName());
																		app.setPkname(bean.getPkname());
																		app.setDownloadUrl(bean.getDownloadUrl());
																		app.setSize(bean.getsizeInt());
																		app.setVersion(bean.getVersion());
																		app.setVersioncode(bean.getVersionCode());
																		app.setSignatureSha1(bean.getSignatureSha1());
																		app.setMarketname(bean.getMarkNameByStr());
																		app.setmMarketAppId(bean.getmMarketAppId());
																		app.setUpgradeListbean(false);
																		app.setLogoUrl(bean.getLogoUrl());
																		app.setLogoThUrls(bean.getLogoThUrls());
																		DownloadInfo downloadInfo = new DownloadInfo(app);
																		// The stored row is overwritten with the fresh
																		// details before the download is started again from
																		// that data.
																		DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS",
																				downloadInfo, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
																		manager.startAppDownload(app, null, null, null);
																	} else {
																		info.setDownloadstate(-3);
																		reportProgress(-3, info.getProgress());												
																	}
																    }
																	
																	break;
																}																
															}
														}, 1, params);
														// Sent as soon as the request is issued, without
														// waiting for its reply.
														reportProgress(-1, 0);
													}
												}
											});
										}
									});
								}
							} else {
								if (isInstalled) {
									String appName = info.getAppname();
									final DialogConfig config = new DialogInfoBuilder()
											.setTitle(context.getString(R.string.patch_dialog_title)).
											setMessage(context.getString(R.string.download_failed_app_message, appName != null ? appName : ""))
											.setLeftButton(context.getString(R.string.action_cancel))
											.setRightButton(context.getString(R.string.dialog_download_again)).build();									
									
									activity.runOnUiThread(new Runnable() {										
										@Override
										public void run() {
											DialogUtil.showConfigDialog(activity, config, new ClickListener() {
												
												@Override
												public void onDialogClick(ClickButton button, Object obj, int position) {
													if (button == ClickButton.right) {
														AppDownloadManager.resetPatchDownload(manager, info);
														}															
												}
											});
										}
									});
								}
								else {
									
									final DialogConfig config = new DialogInfoBuilder()
											.setTitle(context.getString(R.string.download_failed_title)).
											setMessage(context.getString(R.string.download_failed_message)).
											setLeftButton(context.getString(R.string.dialog_download_again))
											.setRightButton(context.getString(R.string.dialog_not_now)).build();									
									
									activity.runOnUiThread(new Runnable() {										
										@Override
										public void run() {
											DialogUtil.showConfigDialog(activity, config, new ClickListener() {
												
												@Override
												public void onDialogClick(ClickButton button, Object obj, int position) {
													if (button == ClickButton.left) {
														AppDownloadManager.resetPatchDownload(manager, info);
														}
													else if (button == ClickButton.right) {														
														HashMap<String, Object> params = new HashMap<String, Object>();
														params.put("id", Integer.valueOf(info.getAppid()));
														AppRequestManager.getInstance().sendRequestWithParams(0, new TaskListener() {
															
															@Override
															public void onStateChange(int requestId, int requestType,
																	int state, long current, long total) {															
															}
															
															@Override
															public void onResult(int requestId,
																	int statusCode, Response response) {
																switch (statusCode) {
																case 1:
																    if (!paused) {
																	Object obj;
																	if ((obj = response.getData()) instanceof AppBean) {
																		AppBean bean = (AppBean) obj;
																		ListAppBean app = new ListAppBean();
																		app.setId(bean.getAppId());
																		app.setName(bean.getName());
																		app.setPkname(bean.getPkname());
																		app.setDownloadUrl(bean.getDownloadUrl());
																		app.setSize(bean.getsizeInt());
																		app.setVersion(bean.getVersion());
																		app.setVersioncode(bean.getVersionCode());
																		app.setSignatureSha1(bean.getSignatureSha1());
																		app.setMarketname(bean.getMarkNameByStr());
																		app.setmMarketAppId(bean.getmMarketAppId());
																		app.setUpgradeListbean(false);
																		app.setLogoUrl(bean.getLogoUrl());
																		app.setLogoThUrls(bean.getLogoThUrls());
																		DownloadInfo downloadInfo = new DownloadInfo(app);
																		DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS",
																				downloadInfo, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
																		manager.startAppDownload(app, null, null, null);
																	} else {
																		info.setDownloadstate(-3);
																		reportProgress(-3, info.getProgress());												
																	}
																    }
																	
																	break;
																}																
															}
														}, 1, params);
														reportProgress(-1, 0);
													}
												}
											});
										}
									});
								}
							}
						}
					}
				} 									
				// Saves the state and progress for both the cancelled and the failed outcome.
				DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP", info, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
				return true;
			}
			
			// For signature type 4 the downloaded file keeps its name and goes to mergePatch
			// below.
			if (isComplete() && 4 != info.getSignatureType()) {
				ApkFileHelper.renameTempToApk(info);
			}
			
			// Measured before install work starts, so the reported time covers only the download.
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			// The event may be null, so every step marker is guarded. Markers "1" to "10" trace
			// how far the steps after the download got.
			ReportEvent event = EventRegistry.getInstance().getOrCreateEvent(info.getPkname(), 
			        info.getAppname(), (byte)1);
			if (event != null) {
			    event.addFormattedEntry("a", "1", String.valueOf(info.getIsupgrade()), info.getDownlaodurl());
			}			
			// State 2 and the success time are saved before the install steps, so the row records
			// success even if a later step fails.
			info.setDownloadstate(2);
			info.setDownloadSuccessTime(System.currentTimeMillis());
			DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP", info, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
			
			if (event != null) {
	            event.addFormattedEntry("a", "2", String.valueOf(CConstant.isRunning));
			}
			
			// Exactly one of reportProgress(8, 100) here and reportProgress(2, 100) at the end is
			// sent, as long as CConstant.isRunning does not change in between.
			if (CConstant.isRunning) {
				reportProgress(8, 100);
			}
			
			KInfocReporter.reportDownloadResult(info.getAppid(), 1, 0);
			SourceTracker.getInstance().setLastTime(seconds);
			
			if (event != null) {
			    event.addFormattedEntry("a", "3");
			}
			
			KInfocReporter.reportUrlConnection(SourceTracker.getInstance(), info, true);
			SourceTracker.getInstance().reset();			
			
			// A pause that arrives after the file is complete skips the install and returns false;
			// state 2 has already been saved.
			if (paused) {
				return false;
			}
						
			if (4 == info.signatureType) {
				if (event != null) {
	                event.addFormattedEntry("a", "4");
		        }
				// unpacking needs about twice the package size of free space
				int required = (int) StringUtil2.bytesToMegabytes(info.getAllSize() * 2L);
				int available = ApkFileHelper.getAvailableMb();

				if (available > required) {
					// A failed merge returns false at once, so neither install nor the final state
					// 2 broadcast happens.
					final boolean result2 = AppDownloadManager.mergePatch(manager, context, info, event);
					if (!result2) {
					    if (event != null) {
		                    event.addFormattedEntry("a", "7");
	                        KInfocReporter.reportInstallError(event, (short) 6);
			            }
						return false;
					}
					else if (event != null) {
                        event.addFormattedEntry("a", "5");
			        }
					
					manager.installApk(info, event);
					if (event != null) {
                        event.addFormattedEntry("a", "6");
				    }
				}
				else {
					// The toast shows both the required and the available figures.
					ActivityNavigator.getInstance().post(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(context, context.getString(R.string.download_space_insufficient, required, available), Toast.LENGTH_LONG).show();							
						}
					});
					if (event != null) {
                        event.addFormattedEntry("a", "8");
			            KInfocReporter.reportInstallError(event, (short) 6);
			        }
				}
			}	
			else {
			    if (event != null) {
                    event.addFormattedEntry("a", "9");
			    }				
				manager.installApk(info, event);			
				if (event != null) {
                    event.addFormattedEntry("a", "10");
			    }
			}			
						
			if (!CConstant.isRunning) {
				reportProgress(2, 100);
			}
			
			return true;
		} finally {
			// Set even when download() throws, so isFinished() becomes true whatever the outcome.
			finished = true;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Reads the stored state, not the cancelled flag. It is true only after the cancelled exit
	 * path has stored state 1, so it stays false while the loop is still running after cancel().
	 */
	public final boolean isCancelled() {
		return info.getDownloadstate() == 1;		
	}

	/**
	 * Matches this task to an app by comparing info.appid with the given id.
	 */
	final boolean isInState(int appid) {
		return info.appid == appid;
	}

	/**
	 * The flag is read only at the loop checks, so an attempt already running in downloadApk is
	 * not interrupted from here.
	 */
	public final synchronized void cancel() {
		cancelled = true;
	}

	public final synchronized void pause() {
		paused = true;
	}
	
	/**
	 * Stops the task when some data has already arrived and the network type is neither 3 nor 4. A
	 * patch download (signature type 4) is reset to a full download; any other download gets a
	 * retry-later toast. Each case adds its own tracker entry.
	 */
	private void handleNetworkChange() {
		int networkType = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
		
		// Example: progress 40 with network type 1 stops the task, while progress 0 on any network
		// type leaves it running.
		if (info.getProgress() > 0 && 
				3 != networkType &&
				4 != networkType) {
			
			stopped = true;
			if (4 == info.getSignatureType()) {
				
				AppDownloadManager.resetPatchDownload(manager, info);
				
				ActivityNavigator.getInstance().post(new Runnable() {						
					@Override
					public void run() {
						Toast.makeText(DaemonApplication.instance, R.string.patch_failed_full_download, Toast.LENGTH_LONG).show();							
					}
				});
				
				SourceTracker.getInstance().addEntry(
						new ApkSource(0, "change to normal", info.getDownlaodurl()));
			}
			
			else {
				ActivityNavigator.getInstance().post(new Runnable() {						
					@Override
					public void run() {
						Toast.makeText(DaemonApplication.instance, R.string.download_failed_retry_later, Toast.LENGTH_LONG).show();							
					}
				});			
				
				SourceTracker.getInstance().addEntry(
						new ApkSource(1, "change to other", info.getDownlaodurl()));
			}
		}	
	}
	
	/**
	 * Delegates to the manager's static broadcast, keyed by this task's app id.
	 */
	final void reportProgress(int state, int progress) {
		AppDownloadManager.sendProgressBroadcast(info.getAppid(), state, progress);
	}
	
	/**
	 * True only at exactly 100; a download at 99 still counts as incomplete and keeps the loop
	 * going.
	 */
	private boolean isComplete() {
		return info.getProgress() == 100;
	}
}
