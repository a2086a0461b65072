/*
 * Drives a two-section upgrade list: apps with pending upgrades come first, then ignored apps, and
 * each position indexes upgradeList before ignoredList. Row clicks act on a bean according to its
 * download type and signature type. They can start, resume or install a download, open a detail
 * page, or move an app between the two lists; the move is stored with an SQL call and reported to
 * messageTarget as message 3. A download listener registered in the constructor updates bean
 * progress and state, refreshes actionButton and drops installed rows. Batch actions filter
 * upgradeList by signature and download type before handing beans to AppDownloadManager. release
 * must be called to unregister that listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ClickListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogButtonInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.AutoInstaller;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.AppManagerActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.DownloadCounterHandler;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall.ExpandListener;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;

/**
 * Serves as the row click listener, the list's scroll listener, the ClickListener for its own
 * dialogs, and the InstallListener handed to AutoInstaller.
 */
public class UpgradeAdapter extends BaseAdapter implements
    View.OnClickListener,AbsListView.OnScrollListener, ClickListener, InstallListener{
	
	private static final String TAG = UpgradeAdapter.class.getSimpleName();
	Context context;
	ArrayList<ListAppBean> upgradeList = null;
	private ArrayList<ListAppBean> ignoredList = null;
	/**
	 * Time of the last accepted batchDownload call, used for its 500 ms debounce.
	 */
	private long lastClickTime = 0;
	/**
	 * Batch button that the progress listener and onStartDownloadList relabel; setRootView sets
	 * it, and downloadFilteredItems overwrites it with its button argument.
	 */
	Button actionButton = null;
	private ViewGroup rootView = null;
	/**
	 * Given only to rows inflated after setUninstallListener runs, because recycled rows keep the
	 * listener they were built with.
	 */
	private ExpandListener uninstallListener = null;
    /**
     * May be null; the row-button and detail paths check it, but batchDownload with a non-zero
     * type and dialog 2 use it directly, so they need it set.
     */
    private MapPath reportPath;
    private boolean showHeader = true;
    MessageCallback messageTarget;
    /**
     * When set, the header stays hidden and button refreshes are sent as message 4 instead of
     * setting the button text.
     */
    boolean showNew = false;

	/**
	 * Field initializers run before this body, so downloadListener already exists when it is
	 * registered here. itemViews is created after registration, so the listener must not touch it.
	 */
	public UpgradeAdapter(Context context, MapPath reportPath_, MessageCallback target){
		this.context = context;
		upgradeList = new ArrayList<ListAppBean>();
		ignoredList = new ArrayList<ListAppBean>();
        // Resets the static expanded-row states so rows from an earlier adapter do not open
        // expanded.
        UpdateItemView.clearExpandedStates();
        reportPath = reportPath_;
        messageTarget = target;
        DownloadAppReceiver.addListener(downloadListener);
        itemViews = new ArrayList<UpgradeStateListener>();
	}

	@Override
	public int getCount() {
		// A null list counts as zero, e.g. 3 upgrades and 2 ignored give 5 rows.
		int count = 0;
		if (upgradeList != null) {
			count += upgradeList.size();
		}
		if (ignoredList != null) {
			count += ignoredList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		Object item = null;
		// Out-of-range positions return null, and getView then returns a null view.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		
		// Positions past the upgrade count are shifted into ignoredList; with 3 upgrades and 2
		// ignored, position 4 maps to ignoredList.get(1).
		int upgradeCnt = (upgradeList == null ? 0 : upgradeList.size());
		if (upgradeList != null && position < upgradeCnt) {
			item = upgradeList.get(position);
		} else if (ignoredList != null && ignoredList.size() > 0) {
			item = ignoredList.get(position-upgradeCnt);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        UpdateItemView itemView = null;

        ListAppBean listApp = (ListAppBean) getItem(position);
        if (listApp != null) {
            // Each newly inflated row is added to itemViews so scroll-idle changes reach it;
            // recycled rows are already in the list.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = (UpdateItemView) inflater.inflate(R.layout.apk_update_item, null);
                itemView.setClickListeners(this);
                itemView.setUninstallListener(uninstallListener);
                view = itemView;
                itemViews.add(itemView);
            } else {
                itemView = (UpdateItemView) convertView;
                view = convertView;
            }

            // True only for the row at index equal to the upgrade count, e.g. position 3 when
            // there are 3 upgrades and any ignored app.
            boolean isFirstIgnoredApp = (ignoredList != null && ignoredList.size() > 0
                    && (upgradeList != null ? upgradeList.size() : 0) == position);
            boolean isIgnoredApp = false;
            if (ignoredList != null && ignoredList.size() > 0) {
                // Every position at or past the upgrade count is an ignored row, as long as
                // ignoredList is non-empty.
                if (position >= (upgradeList != null ? upgradeList.size() : 0))
                    isIgnoredApp = true;
            }

            itemView.bindData(listApp, position, isFirstIgnoredApp,
                    (ignoredList != null ? ignoredList.size() : 0),
                    isIgnoredApp, showNew);
        }
        if (itemView != null){
            final View sectionHeader = view.findViewById(R.id.section_header);
            // The header is set on every bind, not only row 0, because a recycled view may still
            // be visible from an earlier position.
            if (showHeader && position == 0 && !showNew){
                sectionHeader.setVisibility(View.VISIBLE);
            } else {
                sectionHeader.setVisibility(View.GONE);
            }
        }
        return view;
    }

	public final void setRootView(ViewGroup rootView_) {
		rootView = rootView_;
		// The root must contain update_action_button; otherwise actionButton is null and the
		// listener skips its button refresh.
		actionButton = (Button) rootView.findViewById(R.id.update_action_button);
	}

	public final void setLists(ArrayList<ListAppBean> upgradeApps, ArrayList<ListAppBean> ignoredApps){
		// Stores the caller's list objects, not copies, so later moves and release() change the
		// caller's lists too.
		this.upgradeList = upgradeApps;
		this.ignoredList = ignoredApps;
		notifyDataSetChanged();
	}

	public final void release() {
		
		if (upgradeList != null) {
			upgradeList.clear();
		}
		if (ignoredList != null) {
			ignoredList.clear();
		}

		// Without this call, DownloadAppReceiver keeps a reference to this adapter's listener
		// after the screen is gone.
		DownloadAppReceiver.removeListener(downloadListener);
        itemViews.clear();
	}


    @SuppressWarnings("deprecation")
    @Override
	public void onClick(View v) {
		
		// The plain tag holds the bean; the tag keyed by app_item_action_button holds the row
		// position, and position stays -1 when that tag is missing.
		Object obj = v.getTag();
		int position = -1;
		Object posObj = v.getTag(R.id.app_item_action_button);
		if (posObj instanceof Integer) {
		    position = ((Integer) posObj).intValue();
		}
		// Views without a bean tag are ignored, including the final notifyDataSetChanged.
		if (obj != null) {
			int id = v.getId();
            switch (id) {
                case R.id.app_item_action_button: {
                    ListAppBean app = (ListAppBean) obj;
                    if (reportPath != null) {
                        // Level 11 is set on the shared path before it is serialized into the
                        // bean, so the report carries that level.
                        reportPath.setLastLevel(11);
                        app.setTab1(reportPath.getRootKey());
                        app.setPath(reportPath.toSerialized());
                    }
                    // Stored 1-based, so row 0 is reported as position 1.
                    app.setPosition(position + 1);
                    app.setAction(5);

                    switch (app.getDownLoadType()) {
                        // For download type 2, signature types 1 and 2 get a confirmation dialog
                        // first, and any other signature type installs at once.
                        case 2: {
                            if (app.getSignatureType() == 1) {
                                showAppDialog(app, R.string.dialog_alert_content_sms,
                                        R.string.dialog_alert_btn_go_on, R.string.dialog_alert_btn_cancel,
                                        null, null, null, reportPath, null);
                            } else if (app.getSignatureType() == 2) {
                                showAppDialog(app, R.string.dialog_alert_content_pkg,
                                        R.string.dialog_alert_btn_go_on, R.string.dialog_alert_btn_cancel,
                                        null, null, null, reportPath, null);
                            } else {
                                AppDownloadManager.getInstance().installBean(context, app, false, null, null, null, true);
                            }
                            break;
                        }

                        case 0:
                        // Download types 0 and -1 are queued and started through the manager.
                        case -1: {
                            AppDownloadManager.getInstance().enqueueAndStart(app);
                            break;
                        }

                        case 1:
                        // Type -3 first reports a download result, then shares type 1's resume
                        // path. Both do nothing beyond a toast when storage is not mounted.
                        case -3: {
                            if (app.getDownLoadType() == -3) {
                                KInfocReporter.reportDownloadResult(app.getId(), 5, 0);
                            }
                            if (isExternalStorageMounted()) {
                                AppDownloadManager.getInstance().startAppDownload(app, null, null, null);
                            }
                            break;
                        }

                        // Uses the same signature-type dialogs as type 2 with different strings;
                        // other signature types start with an icon animation.
                        case -2:  {
                            if (isExternalStorageMounted()) {
                                if (app.getSignatureType() == 1) {
                                    showAppDialog(app, R.string.dialog_alert_content_ins_sms,
                                            R.string.dialog_alert_btn_cancel_sms, R.string.app_manager_down_load_all,
                                            null, null, null, reportPath, null);
                                } else if (app.getSignatureType() == 2) {
                                    showAppDialog(app, R.string.dialog_alert_content_ins_pkg,
                                            R.string.dialog_alert_btn_cancel_sms, R.string.app_manager_down_load_all,
                                            null, null, null, reportPath, null);
                                } else {
                                    // The icon is found in the clicked button's parent view, so
                                    // the button must sit beside uma_app_icon in the row layout.
                                    AppIconImageView iconView = (AppIconImageView) ((View) v.getParent()).findViewById(R.id.uma_app_icon);
                                    BitmapAnimationParam animParam = null;
                                    if (iconView != null) {
                                        // Snapshot the icon's position and bitmap for the download animation
                                        int[] location = new int[2];
                                        iconView.getLocationOnScreen(location);
                                        // The drawing cache is only enabled while the bitmap is
                                        // read for the animation parameter, then disabled again.
                                        iconView.setDrawingCacheEnabled(true);
                                        animParam = new BitmapAnimationParam(location[0], location[1],
                                                iconView.getWidth(), iconView.getHeight(), iconView.getDrawingCache());
                                        iconView.setDrawingCacheEnabled(false);
                                    }
                                    AppDownloadManager.getInstance().startAppDownload(app, this.topTenCallback,
                                            animParam,
                                            null);
                                }
                            }
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                    break;
                }

                case R.id.app_item_click_view: {
                    ListAppBean listApp = (ListAppBean) obj;
                    // The detail parameters take row data from the bean getters as written. The
                    // source type is the 1-based row position and the from type is 6.
                    AppDetailParam param = new AppDetailParam();
                    param.setAppId(listApp.getId());
                    param.setPosition(listApp.getCatalog());
                    param.setTabIndex(listApp.getDownLoadType());
                    param.setSourceType(position + 1);
                    param.setFromType(6);
                    param.setPackageName(listApp.getName());
                    param.setVersionCode(listApp.getDownloadRankInt());
                    String iconUrl = listApp.getLastUpdateTime();
                    param.setIconUrl(iconUrl);
                    param.setAppName(listApp.getVersion());
                    param.setVersionName("upgradeList");
                    param.setDownloadUrl(listApp.getPkname());
                    param.setTitle(String.valueOf(listApp.getSize()));
                    param.setSummary(String.valueOf(listApp.getPatchSize2()));
                    if (reportPath != null)
                        reportPath.setLastLevel(2);
                    // context is cast to Activity here, so this adapter must be built with an
                    // Activity for detail clicks to work.
                    ActivityNavigator.getInstance().openPageForResult(
                            1,
                            1, param,
                            reportPath, 1,
                            (Activity)context);
                    // Clears the search adapter's static click position to -1.
                    SearchResultAdapter.setClickPosition(-1);
                    break;
                }


                case R.id.upgrate_todo:
                case R.id.upgrate_details: {
                    ListAppBean app = (ListAppBean) obj;
                    if (id == R.id.upgrate_todo) {
                        if(ignoredList != null){
                            ignoredList.remove(app);
                        }
                        if (upgradeList == null) {
                            upgradeList = new ArrayList<ListAppBean>(1);
                        }
                        upgradeList.add(app);
                        // sortUpgradeList's return value becomes the new upgradeList, so the list
                        // reference can change here.
                        upgradeList = AppUpgradeManager2.getInstance().sortUpgradeList(upgradeList, false);
                        DbComptManager.getInstance().executeSql("AppDbAdapter.DEL_IGNORED_APP_BY_PKNAME",
                                app.getPkname(), SQLType.DELETE, "TABLE_NAME_MARKETAPPLIST");

                        AppUpgradeManager2.getInstance().saveUpgradeNum(null, 3 , true);
                    } else {
                            // Download type 8 cannot be ignored; the click returns before any list
                            // change, message or refresh.
                            if (app.getDownLoadType() == 8)
                                return;
                            if (upgradeList != null) {
                                upgradeList.remove(app);
                            }
                            if (ignoredList == null) {
                                ignoredList = new ArrayList<ListAppBean>(1);
                            }
                            ignoredList.add(app);
                            AppUpgradeManager2.getInstance().sortUpgradeList(ignoredList, false);
                            DbComptManager.getInstance().executeSql("AppDbAdapter.INSERT_IGNORED_APP",
                                    app.getPkname(), SQLType.INSERT, "TABLE_NAME_MARKETAPPLIST");
                            // Moving an app with download type -1 or 0 to the ignored list also
                            // deletes its download bean.
                            if (app.getDownLoadType() == -1 ||
                                    app.getDownLoadType() == 0) {
                                AppDownloadManager.getInstance().deleteBean(app);
                            }

                            AppUpgradeManager2.getInstance().saveUpgradeNum(upgradeList, 3 , false);

                    }

                    // Message 3 carries whether any upgrade remains after the move, e.g. false
                    // once the last app is ignored.
                    Message msg = new Message();
                    if(upgradeList != null && upgradeList.size() != 0){
                        msg.what = 3;
                        msg.obj = true;
                    }else{
                        msg.what = 3;
                        msg.obj = false;
                    }
                    ActivityNavigator.getInstance().sendMessage(msg, messageTarget);
                    // Drops the stored expanded state for this package so the moved row is not
                    // shown expanded in its new section.
                    UpdateItemView.removeExpandedState(app.getPkname());
                    break;
                }

            }

			this.notifyDataSetChanged();
		}
	}

    private PopupCallback topTenCallback = null;

	public final void batchDownload(int type, Button pButton) {
        // Debounces batch calls to one per 500 ms; a call at 1300 after one at 1000 is dropped,
        // and a call at 1600 is accepted.
        if (System.currentTimeMillis() - this.lastClickTime > 500L) {
            this.lastClickTime = System.currentTimeMillis();
            if (upgradeList != null && upgradeList.size() > 0) {
                // With type 0 the first clause of the inner test is true, so downloadFilteredItems
                // runs whenever storage is mounted.
                if (type == 0) {
                    if (isExternalStorageMounted()){
                        if ((type != 1 && type != 2) || allItemsDownloadable()) {
                            downloadFilteredItems(pButton);
                        } else {
                            showDownloadSizeDialog(pButton);
                        }
                    }
                } else {
                    // Type 1 collects beans in download states -1 or 0 and deletes them; type 2
                    // collects -1, 0 or 1 and starts them now. Other types collect nothing and
                    // only refresh.
                    ArrayList<ListAppBean> apps = new ArrayList<ListAppBean>();
                	for (int i = 0; i < upgradeList.size(); i++) {
                        ListAppBean app = upgradeList.get(i);
                        // Every bean gets the level-16 path, including those then skipped for
                        // signature types 1 to 3.
                        reportPath.setLastLevel(16);
                        app.setPath(reportPath.toSerialized());
                        if (app.getSignatureType() == 1 ||
                            app.getSignatureType() == 2 ||
                            app.getSignatureType() == 3) {
                            continue;
                        }
                        if (type == 1) {
                        	if (app.getDownLoadType() == -1 || app.getDownLoadType() == 0) {
                        		apps.add(app);
                        	}
                        } else if (type == 2) {
                        	if (app.getDownLoadType() == -1 || app.getDownLoadType() == 0 || app.getDownLoadType() == 1) {
                        		apps.add(app);
                        	}
                        }
					}
					
					if (type == 1) {
						AppDownloadManager.getInstance().deleteBeans(apps);
					} else if (type == 2) {
						AppDownloadManager.getInstance().startBeansNow(apps);
					}
					this.notifyDataSetChanged();
                }
            }
        }
	}
	


    public static void showAppDialog(ListAppBean listApp, int mesgId,
                                     int btnRightTxt, int btnLeftTxt, PopupCallback topTenCallback, BitmapAnimationParam bitmapAnimParam,
                                     DownloadCounterHandler downloadCounterHandler, MapPath reportPath, AnimationEndListener aniEndListener) {
        // With no report path, both the root key and the path are passed as "error".
        if (reportPath != null)
            DialogUtil.showAppDialog(listApp, mesgId, btnRightTxt, btnLeftTxt, topTenCallback, bitmapAnimParam, reportPath.getRootKey(), reportPath.toSerialized(), downloadCounterHandler, aniEndListener);
        else
            DialogUtil.showAppDialog(listApp, mesgId, btnRightTxt, btnLeftTxt, topTenCallback, bitmapAnimParam, "error" , "error", downloadCounterHandler, aniEndListener);
    }
	
	/**
	 * view must be a Button, because every option casts it back to Button to restyle it.
	 */
	public final void showOptionsDialog(final View view) {
        View content = View.inflate(context,
                R.layout.update_menu_dialog, null);

        TextView batch_update = (TextView) content
                .findViewById(R.id.batch_update);
        TextView batch_download = (TextView) content
                .findViewById(R.id.batch_download);
        TextView batch_stop = (TextView) content
                .findViewById(R.id.batch_stop);
        batch_update.setText(context.getString(R.string.updates_upgrade_all));
        final Dialog dialog = new Dialog(context,
                R.style.actionSheetDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Dims the window behind the sheet to half strength; FLAG_DIM_BEHIND must be set for
		// dimAmount to take effect.
		layoutParams.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(content);

        // The first option runs batchDownload(1), which deletes beans in states -1 or 0. It then
        // restores the button and clears the static upgradeAll flag.
        batch_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UpgradeAdapter.this.batchDownload(1, null);

                // With showNew the button text is left alone, and message 4 plus a related report
                // are sent instead.
                if (showNew) {
                KInfocReporter.reportOneKeyUpdateRelated(AppManagerActivity.getDefaultTab(), 3);
                Message msg = new Message();
                msg.what = 4;
                ActivityNavigator.getInstance().sendMessage(msg, messageTarget);
                } else {
                    ((Button)view).setText(context.getString(R.string.app_manager_update));
                    KInfocReporter.reportOneKeyUpdate(AppManagerActivity.getDefaultTab(), 3);
                }
                ((Button)view).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_middle_app_intall));
                AppUpgradeFragment.upgradeAll =false;
            }
        });
        // The second option runs batchDownload(2), starting beans in states -1, 0 or 1 at once,
        // and restores the button the same way.
        batch_download.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                dialog.dismiss();
                UpgradeAdapter.this.batchDownload(2, null);
                Logger.debug("kinfoc", "isShowNew:" + showNew);
                if (showNew) {
                    KInfocReporter.reportOneKeyUpdateRelated(AppManagerActivity.getDefaultTab(), 4);
                    Message msg = new Message();
                    msg.what = 4;
                    ActivityNavigator.getInstance().sendMessage(msg, messageTarget);
                } else {
                    KInfocReporter.reportOneKeyUpdate(AppManagerActivity.getDefaultTab(), 4);
                    ((Button)view).setText(context.getString(R.string.app_manager_update));
                }
                ((Button)view).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_middle_app_intall));
                AppUpgradeFragment.upgradeAll =false;
            }
        });
        
        // Only closes the sheet; no list or button change.
        batch_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

	public final void downloadWithNetworkCheck(Button pButton) {
        if (upgradeList != null && upgradeList.size() > 0) {
			if (isExternalStorageMounted()){
                // Network type 4 only shows a toast and type 3 downloads; any other value does
                // nothing.
                int networkType = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
                if (networkType == 4) {
                    BasicActivity.showToast(DaemonApplication.instance.getString(R.string.only_wifi_10), 0);
                }
                if (networkType == 3) {
                    downloadFilteredItems(pButton);
                }
			}
		}
	}

	/**
	 * Shows a failure toast as a side effect whenever it returns false, so callers add no message
	 * of their own.
	 */
	private static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			mExternalStorageAvailable = true;
        }
        
        if (!mExternalStorageAvailable) {
	        BasicActivity.showToast(DaemonApplication.instance.getString(R.string.down_load_alert_failed2), 0);
        }
        
        return mExternalStorageAvailable;
    }

    private void showDownloadSizeDialog(Button button) {
        Activity topActivity = ActivityNavigator.getInstance().getTopActivity();

        // With no live top activity the size dialog is skipped silently.
        if (topActivity == null || topActivity.isFinishing())
            return;

        double downloadSize = 0;
        if (upgradeList != null && upgradeList.size() > 0) {
            // Only beans in download states -2 or 1 count toward the size shown.
            for (ListAppBean bean : upgradeList) {
                if (bean.getDownLoadType() == -2
                        || bean.getDownLoadType() == 1) {
                    downloadSize += bean.getNeedDownloadSize();
                }
            }
        }

        // Rounds to one decimal: 12.34 becomes 123.4, rounds to 123, then divides to 12.3.
        downloadSize = Double.valueOf(Math.round(downloadSize * 10)) / 10;

        DialogConfig config = new DialogConfig();
        config.message = topActivity.getString(R.string.wifi_down_load_alert_2,downloadSize);
        config.data = button;
        // The left button carries the yes text and the right the no text, matching onDialogClick
        // case 2's left and right branches.
        config.leftText = topActivity.getString(R.string.yes);
        config.rightText = topActivity.getString(R.string.no);
        // Dialog type 2 routes the answer back to onDialogClick case 2 with the button as obj.
        config.index = 2;
        DialogUtil.showConfigDialog(topActivity, config, this);
    }

    /**
     * True only if every bean is in download state 3 or 2; an empty or null list also gives true.
     */
    private boolean allItemsDownloadable() {
        if (upgradeList != null) {
            for (int i = 0; i < upgradeList.size(); i++) {
                int downLoadType = upgradeList.get(i).getDownLoadType();
                if (downLoadType != 3 && downLoadType != 2) {
                    return false;
                }
            }
        }
        return true;
    }
	
	public final void setUninstallListener(ExpandListener uninstallListener_) {
		uninstallListener = uninstallListener_;
	}

    /**
     * Runs for each progress event from DownloadAppReceiver while registered, and updates the
     * matching upgrade bean in place.
     */
    private DownloadProgressListener2 downloadListener = new DownloadProgressListener2() {

		@Override
		public final void progressListener(int progress, String pkname,
				int id, int downloadType) {
	        if (upgradeList != null) {
		        for (int j = 0; j < upgradeList.size(); j++) {
		            final ListAppBean listApp = upgradeList.get(j);
		
		            // A row matches by numeric id unless id is -1, or by package name. The name
		            // comparison ignores case and trims the stored value. Only the first matching
		            // row is updated, because of the break below.
		            if ((id != -1 && listApp.getId() == id)
		                    || (pkname != null && pkname.length() > 0
		                    && pkname.equalsIgnoreCase(listApp.getPkname().trim()))) {
		                // The bean takes both the progress and the new download state, so later
		                // clicks dispatch on the updated state.
		                listApp.setTempprogressdata(progress);
                        listApp.setDownLoadType(downloadType);


		                // Refresh the batch action button from the current download states
		                if(UpgradeAdapter.this.actionButton !=null && upgradeList != null && upgradeList.size() >0){
		                    // Counts beans in states -1 or 0. A count of 0 restores the update
		                    // look, a count equal to the list size shows download-all, and a mixed
		                    // count leaves the button as is.
		                    int sum =0;
		                    for( int i = 0 ; i <upgradeList.size() ;i ++){
		                        ListAppBean bean = upgradeList.get(i);
		                        if( bean.getDownLoadType() == -1 || bean.getDownLoadType() == 0 ){
		                            sum ++;
		                        }
		                    }
		                    if( sum ==0){
		                        if (showNew) {
	                            Message msg = new Message();
	                            msg.what = 4;
	                            ActivityNavigator.getInstance().sendMessage(msg, messageTarget);
		                        } else {
		                        UpgradeAdapter.this.actionButton.setText(UpgradeAdapter.this.context.getString(R.string.app_manager_update));
		                        }
		                        UpgradeAdapter.this.actionButton.setBackgroundDrawable(UpgradeAdapter.this.context.getResources().getDrawable(R.drawable.btn_middle_app_intall));
		                    }else if( sum == upgradeList.size()){
		                        UpgradeAdapter.this.actionButton.setText(UpgradeAdapter.this.context.getString(R.string.app_manager_down_load_all));
		                        UpgradeAdapter.this.actionButton.setBackgroundDrawable(UpgradeAdapter.this.context.getResources().getDrawable(R.drawable.btn_middle_app_download));
		                    }
		                }
		                
		                // State 3 removes the row; the break below stops the loop, so the index
		                // shift from the removal is never read.
		                if (downloadType == 3) {
		                	upgradeList.remove(j);
		                	// When CConstant.isRunning is set, a success toast and message 1 go
		                	// out, and an emptied list returns before the refresh.
		                	if (CConstant.isRunning) {
		                		BasicActivity.showToast(context.getString(R.string.isntall_succsss_alert_1, listApp.getName()), Toast.LENGTH_SHORT);
		                		Message msg = new Message();
		                		msg.what = 1;
		                		ActivityNavigator.getInstance().sendMessage(msg, messageTarget);
		                		if (upgradeList.size() == 0) {
		                			return;
		                		}
		                	}
		                }
                        // The refresh is skipped while the detail page is on top.
                        if (!ActivityNavigator.getInstance().isAppDetailOnTop())
		        		    notifyDataSetChanged();
		                break;
		            }
		        }
	        }
		}
	};

    /**
     * Needs a non-null upgradeList; every caller checks for that before calling.
     */
    private void downloadFilteredItems(Button button) {
        ArrayList<ListAppBean> apps = new ArrayList<ListAppBean>();
        for (int i = 0; i < upgradeList.size(); i++) {
            ListAppBean app = upgradeList.get(i);
            if (!(app.getSignatureType() == 1 ||
                    app.getSignatureType() == 2 ||
                    app.getSignatureType() == 3)) {
                // Works on a copy of reportPath, so setting level 16 here leaves the shared path's
                // level unchanged.
                MapPath mapPath = new MapPath();
                mapPath.copyFrom(reportPath);
                mapPath.setLastLevel(16);
                app.setTab1(mapPath.getRootKey());
                app.setPath(mapPath.toSerialized());
                app.setAction(5);
                int type = app.getDownLoadType();
                // States -2, 1 and -3 are batched; state 2 installs at once, and other states are
                // skipped.
                if (type != -2 && type != 1 && type != -3) {
                    if (app.getDownLoadType() == 2) {
                        AppDownloadManager.getInstance().installBean(context, app, false, null, null, null, false);
                    }
                } else {
                    apps.add(app);
                }
            }
        }
        if (apps.size() > 0) {
            // The given button becomes actionButton, so later progress events restyle this button.
            actionButton = button;
            // With su installed, CConstant.isRunning unset and the one-key tip due,
            // AutoInstaller's confirm dialog runs with this adapter as its listener. Otherwise
            // network types 0 and 4 only queue and others start at once.
            if (RootHelper.isSuInstalled() && !CConstant.isRunning
                    && AppMarketPrefs.isPopRootTipsOnekeyDue()) {
                new AutoInstaller(apps, this).showConfirmDialog();
            } else {
                int netState = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
                if (netState != 0 && netState != 4) {
                    AppDownloadManager.getInstance().startBeansNow(apps);
                } else {
                    AppDownloadManager.getInstance().enqueueBeans(apps, false);
                }
                button.setText(context.getString(R.string.app_manager_down_load_all));
                button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_middle_app_download));
            }
            // Reported in both branches whenever at least one bean was batched.
            KInfocReporter.reportOneKeyUpdate(AppManagerActivity.getDefaultTab(), 2);
        }
    }

    /**
     * Holds every row this adapter has inflated; release() empties it.
     */
    private ArrayList<UpgradeStateListener> itemViews = null;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Each tracked row is told whether the list is now idle.
        boolean idle = (scrollState == SCROLL_STATE_IDLE);
        for (UpgradeStateListener listener : itemViews) {
            listener.onStateChanged(idle);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Sends message 2 with the first visible position on every scroll callback, not only when
        // it changes.
        Message msgFirstListViewItem = new Message();
        msgFirstListViewItem.what = 2;
        msgFirstListViewItem.obj = firstVisibleItem;
        ActivityNavigator.getInstance().sendMessage(msgFirstListViewItem, messageTarget);
    }

    @Override
    public final void onDialogClick(DialogUtil.ClickButton buttonClick, Object obj,
            int dialogId) {
        switch (dialogId) {
        case 1:
        {
            // Dialog 1 carries a DialogButtonInfo: left clears upgradeAll, and right applies the
            // same test as batchDownload. For example, tag 1 with any bean in state -2 fails
            // allItemsDownloadable and opens the size dialog.
            if (obj instanceof DialogButtonInfo) {
                DialogButtonInfo dialogButtonInfo = (DialogButtonInfo) obj;
                int downLoadType_tag = dialogButtonInfo.type;
                Button button = dialogButtonInfo.button;
                switch (buttonClick) {
                    case left:
                        AppUpgradeFragment.upgradeAll = false;
                        break;
                    case right:
                        if ((downLoadType_tag != 1 && downLoadType_tag != 2) || allItemsDownloadable()) {
                            downloadFilteredItems(button);
                        } else {
                            showDownloadSizeDialog(button);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
            break;
        case 2:
        {
            // Dialog 2 comes from showDownloadSizeDialog with the button as obj.
            if (obj instanceof Button) {
                Button button = (Button) obj;
                switch (buttonClick) {
                case left:
                    // The left (yes) choice queues beans in states -2 or 1 via enqueueBeans(apps,
                    // true) and toasts their count. It reads upgradeList without a null check.
                    ArrayList<ListAppBean> apps = new ArrayList<ListAppBean>();
                    for (int i = 0; i < upgradeList.size(); i++) {
                        ListAppBean app = upgradeList.get(i);
                        if (!(app.getSignatureType() == 1 ||
                                app.getSignatureType() == 2 ||
                                app.getSignatureType() == 3)) {
                            app.setTab1(reportPath.getRootKey());
                            app.setPath(reportPath.toSerialized());
                            app.setAction(5);

                            if (app.getDownLoadType() == -2 || 
                            		app.getDownLoadType() == 1) {
                            	apps.add(app);
                            }
                        }
                    }
                    
                    if (apps.size() > 0) {
                    	AppDownloadManager.getInstance().enqueueBeans(apps, true);
                    	Toast.makeText(context, context.getString(R.string.wifi_down_load_alert_1_1, apps.size()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case right:
                    // The right (no) choice resumes cached downloads, installs beans in state 2,
                    // and starts beans in states -2 or 1 now or through AutoInstaller.
                    AppDownloadManager.getInstance().resumeCached(true);
                    if (upgradeList != null) {
                        apps = new ArrayList<ListAppBean>();
                        for (int i = 0; i < upgradeList.size(); i++) {
                            ListAppBean app = upgradeList.get(i);
                            if (!(app.getSignatureType() == 1 ||
                                  app.getSignatureType() == 2 ||
                                  app.getSignatureType() == 3)) {
                                app.setTab1(reportPath.getRootKey());
                                app.setPath(reportPath.toSerialized());
                                app.setAction(5);
                                int type = app.getDownLoadType();

                                if (type == -2 || type == 1) {
                                    apps.add(app);
                                } else if (app.getDownLoadType() == 2) {
                                    AppDownloadManager.getInstance().installBean(context, app, false, null, null, null, false);
                                }

                            }
                        }

                        if (apps.size() > 0) {
                            if (RootHelper.isSuInstalled() && !CConstant.isRunning
                                    && AppMarketPrefs.isPopRootTipsOnekeyDue()) {
                                new AutoInstaller(apps, this).showConfirmDialog();
                            } else {
                                AppDownloadManager.getInstance().startBeansNow(apps);
                            }

                            KInfocReporter.reportOneKeyUpdate(AppManagerActivity.getDefaultTab(), 2);

                            // The button switches to the download-all look only when some bean was
                            // batched.
                            button.setText(context.getString(R.string.app_manager_down_load_all));
                            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_middle_app_download));
                        }
                    }

                    break;
                default:
                    break;
                }
            }
        }
            break;

        default:
            break;
        }
        
    }
    @Override
    public void onStartDownloadList(ArrayList<ListAppBean> infos) {
        AppDownloadManager.getInstance().startBeansNow(infos);
        this.notifyDataSetChanged();

        if (actionButton != null) {
            actionButton.setText(context.getString(R.string.app_manager_down_load_all));
            actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_middle_app_download));
        }
    }

    public final void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Left empty, so single-app start requests made through this listener have no effect here.
     */
    @Override
    public void onStartDownload(ListAppBean app, PopupCallback popupCallback,
            IAnimationPosParam animationPosParam, AnimationEndListener aniEndListener) {
    }
}
