/*
 * Drives a list view of app upgrades: an "upgradable" list followed by an "ignored" list, shown as
 * one run of rows. Row clicks on a ListAppBean start, stop, install or ignore an app, or open its
 * detail view. The one-key button goes through oneKeyDownload, the confirmation dialogs and the
 * dialog callback onClick(ClickButton, …) to queue or pause many downloads at once. The registered
 * IProgressListener updates bean state as downloads progress. checkOneKeyState keeps the one-key
 * button's text in step with how many rows are downloading, and several events reach the host as
 * Messages through ComptApplication.sendMessageToHandler.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ActionId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ViewId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DialogParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.params.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.params.UpgradeAllDialogParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask.InstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask.OnStartInstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.IProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.KInfocHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.PopupWindowImpl;

import java.util.ArrayList;

/**
 * 管理列表
 */
public class AppUpgradeAdapter extends BaseAdapter implements View.OnClickListener, OnStartInstallListener, AbsListView.OnScrollListener, DialogUtil.IDialogClickListener {

    /**
     * Log tag passed to ComptApplication.log in the constructor and click handlers.
     */
    private static final String TAG = AppUpgradeAdapter.class.getSimpleName();
	private Context context;
	private ResUtil mResUtil;
	private BaseView mBaseView = null;

	// 可升级应用list
	private ArrayList<ListAppBean> mUpdateBeanList = null;
	// 被忽略应用list
	private ArrayList<ListAppBean> mIgnoreBeanList = null;

	/**
	 * Time in milliseconds of the last accepted oneKeyDownload call, used to drop repeat taps.
	 * Starting at 0 lets the first call through.
	 */
	private long clickTime = 0;

	/**
	 * Supplies tab and path values copied onto beans before downloads start. Several methods call
	 * it without a null check, so one-key and dialog flows expect it to be set.
	 */
	private MapPath mMapPath = null;
	private ComptApplication.OnHandlerListener mListener = null;
	/**
	 * Request codes given to DialogUtil.showDialog. They come back in onClick(ClickButton, Object,
	 * int) to tell the "upgrade all" confirmation from the download-prompt dialog.
	 */
	private static final int UPDATE_ALL_REQUEST = 1;
	private static final int UPDATE_ONE_REQUEST = 2;
	/**
	 * One-key button whose text and background checkOneKeyState and onStartDownloadList change. It
	 * is set by setOnekey, or by upgradeAndInstallApp once something is queued.
	 */
	private Button mOnekeyBtn = null;

	/**
	 * Every UpgradeAppItem created in getView, so scroll-state changes can reach all of them. It
	 * grows only when a new item view is built and is emptied in clear().
	 */
	private ArrayList<ListViewScrollListener> mListViewScrollListener= null;
	private OnExpendViewOpen mOnExpendViewOpen = null;
	/**
	 * When true and isShowNew is false, row 0 shows its blank header strip.
	 */
	private boolean hasHeader = true;

	//标记是否显示自升级
	private boolean isShowNew = false;
	/**
	 * Passed to startDownloadTask for the direct-download animation. Setting it also flips
	 * isShowNew, which hides the blank header and sends button-state changes to the handler
	 * instead of the button.
	 */
	private PopupWindowImpl mImpl = null;
	public void setNewShow(PopupWindowImpl mimpl){
		this.mImpl = mimpl;
		isShowNew = true;;
	}

	/**
	 * 构造方法
	 *
	 * @param mContext
	 *            上下文
	 * @param mapPath
	 *            记录路径
	 * @param listener
	 *            监听器
	 * @param baseView
	 */
	public AppUpgradeAdapter(Context mContext, MapPath mapPath, ComptApplication.OnHandlerListener listener, BaseView baseView) {
		// Registration below uses ipl, which already holds its listener: field initializers run
		// before this constructor body. The matching unregistration is in clear().
		mBaseView = baseView;
		context = mContext;
        ComptApplication.getInstance().log(1, TAG, "AppUpgradeAdapter constructor");
		mResUtil = ResUtil.getInstance(mContext);
		mUpdateBeanList = new ArrayList<ListAppBean>();
		mIgnoreBeanList = new ArrayList<ListAppBean>();
		// Resets the static expand state kept by UpgradeAppItem, so no row from an earlier adapter
		// comes up expanded.
		UpgradeAppItem.clearExpendIndex();
		mMapPath = mapPath;
		mListener = listener;
		// 注册全局监听事件
		DownloadManager.regObserver(ipl);
		mListViewScrollListener = new ArrayList<ListViewScrollListener>();
	}

	/**
	 * 获取list大小
	 */
	public int getCount() {
		// Total rows = upgradable + ignored. For example, 3 upgradable and 2 ignored give 5. A
		// null list counts as 0.
		int size = 0;
		if (mUpdateBeanList != null) {
			size += mUpdateBeanList.size();
		}
		if (mIgnoreBeanList != null) {
			size += mIgnoreBeanList.size();
		}
		return size;
	}

	/**
	 * 获取条目
	 */
	public Object getItem(int position) {
		Object obj = null;
		// Out-of-range positions yield null, and getView then returns null for them.
		if (position < 0 || position >= getCount()) {
			return obj;
		}
		// Ignored items follow the upgradable ones. With 3 upgradable and 2 ignored, position 4
		// maps to ignored index 4 − 3 = 1.
		int updateSize = mUpdateBeanList == null ? 0 : mUpdateBeanList.size();
		if (mUpdateBeanList != null && position < updateSize) {
			obj = mUpdateBeanList.get(position);
		} else if (mIgnoreBeanList != null && mIgnoreBeanList.size() > 0) {
			obj = mIgnoreBeanList.get(position - updateSize);
		}
		return obj;
	}

	/**
	 * 获取id
	 */
	public long getItemId(int id) {
		return id;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		UpgradeAppItem inbox = null;
		// Each row is backed by the bean from the combined list. A reused row view is rebound to
		// the new bean with build().
		ListAppBean currentItem = (ListAppBean) getItem(position);

		if (currentItem != null) {
			// Only freshly created rows get the click and expand listeners and join the
			// scroll-listener list. Recycled rows already have them, so they are not added twice.
			if (convertView == null) {
				inbox = new UpgradeAppItem(context, mBaseView);
				inbox.setClickListener(this);
				inbox.setOnExpendViewOpenListener(mOnExpendViewOpen);
				mListViewScrollListener.add(inbox);

			} else {
				inbox = (UpgradeAppItem) convertView;
			}
			// build() receives the row's place within the ignored block. With 3 upgradable items,
			// position 3 is the first ignored row and positions 3 and above are ignored rows.
			inbox.build(currentItem, position, isFirstIgnore(position), getIgnoreSize(), isIgnoreItem(position),isShowNew);
		}
		if(inbox != null){
			//需要展示自升级，就不显示空白条
			if(hasHeader && position==0 && !isShowNew){
				inbox.getBlankHeader().setVisibility(View.VISIBLE);
			}else{
				inbox.getBlankHeader().setVisibility(View.GONE);
			}
		}
		return inbox;
	}

	public void setOnekey(Button btn){
		this.mOnekeyBtn = btn;
	}

	/**
	 * 是否为可忽略应用list中的第一个应用
	 *
	 * @param position
	 */
	private boolean isFirstIgnore(int position) {
		// True only at the first ignored index, which equals the upgradable count. With an empty
		// ignored list it is always false.
		boolean flag = false;
		if (mIgnoreBeanList != null && mIgnoreBeanList.size() > 0) {
			int ignoreFirstIndex = mUpdateBeanList == null ? 0 : mUpdateBeanList.size();
			flag = (ignoreFirstIndex == position);
		}
		return flag;
	}

	/**
	 * 当前位置是否为可忽略应用
	 *
	 * @param position
	 */
	private boolean isIgnoreItem(int position) {
		boolean flag = false;
		if (mIgnoreBeanList != null && mIgnoreBeanList.size() > 0) {
			// With a non-empty ignored list, every position at or after the upgradable count
			// counts as ignored.
			int ignoreFirstIndex = mUpdateBeanList == null ? 0 : mUpdateBeanList.size();
			flag = (position >= ignoreFirstIndex);
		}
		return flag;
	}

	/**
	 * 获取被忽略的应用数量
	 */
	private int getIgnoreSize() {
		return mIgnoreBeanList == null ? 0 : mIgnoreBeanList.size();
	}

	/**
	 * 总list变化后，界面的list和大小都要变
	 */
	public void notifyDataSetChanged(ArrayList<ListAppBean> updateList, ArrayList<ListAppBean> ignoteList) {
		// Takes the caller's lists by reference, not as copies. Later changes made here, such as
		// removals in ipl or on ignore, act on those same lists.
		mUpdateBeanList = updateList;
		mIgnoreBeanList = ignoteList;
		notifyDataSetChanged();
	}

	/**
	 * 清空list
	 */
	public void clear() {
		// Empties the lists in place, so callers that still hold these list objects see them empty
		// too.
		if (mUpdateBeanList != null) {
			mUpdateBeanList.clear();
		}
		if (mIgnoreBeanList != null) {
			mIgnoreBeanList.clear();
		}
		// The global listener is unregistered after clearing.
		DownloadManager.unRegObserver(ipl);
		// Drops the row views held for scroll notifications. Views built later by getView register
		// again.
		mListViewScrollListener.clear();
	}

	/**
	 * 按钮响应
	 */
	public void onClick(View v) {
        ComptApplication.getInstance().log(1, TAG, "################## AppUpgradeAdapter.onClick() ############");
		// Only views whose tag is a ListAppBean are handled. A view with no tag is ignored, and
		// any other tag type would fail the cast below.
		Object vTag = v.getTag();
		if (vTag == null) {
			return;
		}
		int id = v.getId();
		ListAppBean bean = (ListAppBean) vTag;
		// Read before setPosition below changes the bean, so the detail branch also uses the value
		// from before the click.
		int position = bean.getPosition();
		switch (id) {
		// 升级应用
		case UpgradeAppItem.UPGRADE_APP_BTN:
            ComptApplication.getInstance().log(1, TAG, "AppUpgradeAdapter.onClick()  UpgradeAppItem.UPGRADE_APP_BTN");
			if (mMapPath != null) {

				mMapPath.setTopPathAction(ActionId.ActionID_AppListUpgrade);
				bean.setTab1(mMapPath.getTab1());
				bean.setPath(mMapPath.getPath());
			}
			// The click's tab, path, position and action are written onto the bean before any
			// branch hands it to the download or install managers.
			bean.setPosition(position + 1);
			bean.setAction(ListAppBean.ACTION_UPGRADE_IN_LIST);

			// The branch is chosen by downLoadType, then by signatureType. Signature types 1 and 2
			// show a confirmation dialog with different text instead of acting right away.
			if (bean.getDownLoadType() == 2) {
				if (bean.getSignatureType() == 1) {
					showNotifyDialog(bean, mResUtil.getString("upgrade_notify_content4"),mResUtil.getString("install_continue"),
							mResUtil.getString("install_cancel"), null, null,mMapPath,mResUtil);
				} else if (bean.getSignatureType() == 2) {
					showNotifyDialog(bean, mResUtil.getString("upgrade_notify_content3"),mResUtil.getString("install_continue"),
							mResUtil.getString("install_cancel"), null, null,mMapPath,mResUtil);
				}else{
					// For any other signature type the stored file is installed directly. If
					// installApk returns false, the file is downloaded again instead.
					boolean isStartInstall = ComptApplication.getInstance().getAppTaskManager()
                            .installApk(context, new InstallInfo(bean.getId(),CConstant.getFilePathByName(bean), bean.getPkname(),false));
					if(!isStartInstall){
						ComptApplication.getInstance().getDownloadManager().startDownloadTask(bean, null, null);
					}
				}
			} else if (bean.getDownLoadType() == -2) {
				// Signature types 1 and 2 show a confirmation dialog. Any other type starts the
				// download, passing mImpl and a snapshot of a view found by id in the row's parent
				// as animation start data.
				if (bean.getSignatureType() == 1) {
					showNotifyDialog(bean, mResUtil.getString("upgrade_notify_content2"),mResUtil.getString("upgrade_continue"),
							mResUtil.getString("upgrade_cancel"), null, null,mMapPath,mResUtil);
				} else if (bean.getSignatureType() == 2) {
					showNotifyDialog(bean, mResUtil.getString("upgrade_notify_content1"),mResUtil.getString("upgrade_continue"),
							mResUtil.getString("upgrade_cancel"), null, null,mMapPath,mResUtil);
				} else {
					// 设置动画
					ComptApplication.getInstance().getDownloadManager().startDownloadTask(bean, mImpl, getAnimationPosParam((AppIconImageView) ((View) v.getParent()).findViewById(5)));
				}
				// 更新一键按钮的状态
				checkOneKeyState(bean.getId(),-1);
			} else if (bean.getDownLoadType() == 0
					|| bean.getDownLoadType() == -1) {
				// Stops the task, then passes downType 1 to checkOneKeyState so this just-paused
				// bean is left out of the downloading count.
				ComptApplication.getInstance().getDownloadManager().stopDownloadTask(bean);
				// 更新一键按钮的状态
				checkOneKeyState(bean.getId(),1);
			} else if (bean.getDownLoadType() == -3|| bean.getDownLoadType() == 1) {
				// Type −3 is reported through KInfocHelper before the task restarts. Type 1
				// restarts without a report.
				if(bean.getDownLoadType() == -3){
					KInfocHelper.reportData(bean.getId(), 5);
				}

				ComptApplication.getInstance().getDownloadManager().startDownloadTask(bean, null, null);
				// 更新一键按钮的状态
				checkOneKeyState(bean.getId(),-1);
			}
			break;

			// 查看详情
		case UpgradeAppItem.CHILD:
			// Copies the bean's fields into an AppDetailParam for the detail view. The position
			// sent is one more than the bean's stored position.
			AppDetailParam param = new AppDetailParam();
			param.setId(bean.getId());
            param.setCatalog(bean.getCatalog());
			param.setDownloadType(bean.getDownLoadType());
			param.setPosition(position + 1);
            param.setPic_type(6);
			param.setAppName(bean.getName());
			param.setDownlongRankInt(bean.getDownloadRankInt());
			param.setLastupdatetime(bean.getLastUpdateTime());
			param.setVersion(bean.getVersion());
			param.setFrom("upgradeList");
			param.setPkName(bean.getPkname());
			param.setSize(String.valueOf(bean.getSize()));
			param.setPatchSize(String.valueOf(bean.getPatchSize2()));
			// The cast needs the adapter's context to be an Activity, or this branch throws
			// ClassCastException.
			Activity activity = (Activity) context;
            if (mMapPath != null) {
                mMapPath.setTopPathAction(ActionId.ActionID_AppList);
            }
            ComptApplication.getInstance().log(1, TAG, "AppUpgradeAdapter.onClick()  activeMainView ##### ViewId.ViewID_AppDetail #####  activity = " + activity.getPackageName());
            mBaseView.getUi().activeMainView(ViewId.ViewID_AppDetail, 1, param,mMapPath, activity);
            // 置回升级管理列表位置为-1
            ComptApplication.getInstance().getIStaticMethodCallback().setPosition(-1);
			break;

			// 忽略或恢复忽略
		case UpgradeAppItem.IGNORE_BTN:
		case UpgradeAppItem.CANCEL_IGNORE_BTN:
            ComptApplication.getInstance().log(1, TAG, "AppUpgradeAdapter.onClick()  UpgradeAppItem.IGNORE_BTN UpgradeAppItem.CANCEL_IGNORE_BTN");
			// Moves the bean from the ignored list back to the upgradable list. The list is
			// re-sorted and replaced by the returned list, its ignored row is deleted through
			// handleSQL, and the upgrade count is saved.
			if (id == UpgradeAppItem.CANCEL_IGNORE_BTN) {
				if (mIgnoreBeanList != null) {
					// remove() uses equals on ListAppBean, so the row's tag must be the same
					// object, or an equal one, to the one stored in the list.
					mIgnoreBeanList.remove(bean);
				}
				if (mUpdateBeanList == null) {
					mUpdateBeanList = new ArrayList<ListAppBean>(1);
				}
				mUpdateBeanList.add(bean);
				mUpdateBeanList = ComptApplication.getInstance().getUpgradeManager().sortUpgradeList(mUpdateBeanList, false);
				ComptApplication.getInstance().handleSQL("AppDbAdapter.DEL_IGNORED_APP_BY_PKNAME", bean.getPkname(),(short) 2, "TABLE_NAME_MARKETAPPLIST");
				// 保存数组到数据库
				ComptApplication.getInstance().getUpgradeManager().saveUpgradeNumToDB(null, 3, true);
			} else {
				// Beans with downLoadType 8 cannot be ignored. This return also skips the
				// notifyDataSetChanged at the end of onClick.
				if(bean.getDownLoadType() == 8){
					return;
				}
				if (mUpdateBeanList != null) {
					mUpdateBeanList.remove(bean);
				}
				if (mIgnoreBeanList == null) {
					mIgnoreBeanList = new ArrayList<ListAppBean>(1);
				}
				mIgnoreBeanList.add(bean);
				// The ignored list is sorted again after the add, and the package is recorded as
				// ignored through handleSQL.
				ComptApplication.getInstance().getUpgradeManager().sortUpgradeList(mIgnoreBeanList, false);
				ComptApplication.getInstance().handleSQL("AppDbAdapter.INSERT_IGNORED_APP",bean.getPkname(),(short) 1, "TABLE_NAME_MARKETAPPLIST");

				// A bean that is being ignored while at downLoadType −1 or 0 also has its download
				// task deleted.
				if(bean.getDownLoadType() == -1 || bean.getDownLoadType() == 0){
					ComptApplication.getInstance().getDownloadManager().delDownloadTask(bean);
				}
				// 保存数组到数据库
				ComptApplication.getInstance().getUpgradeManager().saveUpgradeNumToDB(mUpdateBeanList, 3, false);
			}
			// Message what 3 tells the host whether any upgradable apps remain: obj is true for a
			// non-empty list and false for an empty or null one.
			Message msg = new Message();
			// 如果没有可升级应用，需要把底部顶端隐藏掉
			if (mUpdateBeanList != null && mUpdateBeanList.size() != 0) {
				msg.what = 3;
				msg.obj = true;
			} else {
				msg.what = 3;
				msg.obj = false;
			}
			ComptApplication.getInstance().sendMessageToHandler(msg, mListener);
			// 当忽略或者恢复后，当前的展开的条目自动锁回
			UpgradeAppItem.removeExpend(bean.getPkname());
			break;
		default:
			break;
		}
		// 刷新UI
		this.notifyDataSetChanged();
	}

	/**
	 * 一键下载或取消一键下载
	 * @param type
	 * @param oneKey
	 */
	public void oneKeyDownload(int type, Button oneKey) {
		// Drops calls made within 500 ms of the last accepted one. With clickTime 1000, a call at
		// 1300 returns and a call at 1600 proceeds and sets clickTime to 1600.
		long currentTime = System.currentTimeMillis();
		if (currentTime - clickTime > 500) {
			clickTime = currentTime;
		} else {
			return;
		}
		// Nothing happens with an empty or null upgradable list. Type 0 only opens the
		// confirmation dialog; types 1 and 2 act on the list at once.
		if (mUpdateBeanList != null && mUpdateBeanList.size() > 0) {
			if(type == 0){
				// 升级全部前弹出提示
				if (checkSDCard()) {
					// Network types below 0 or above 3 stop the flow. checkNetwork has already
					// shown the no-network toast for type 4.
					int networkType = checkNetwork();
					if(networkType < 0 || networkType > 3){
						return;
					}
					showUpgradeAllDialog(networkType,oneKey);
				}
			}else{
				// Type 1 gathers beans at downLoadType −1 or 0 to stop. Type 2 also takes type 1
				// and deletes their tasks. The one-key path is written on every bean, including
				// skipped ones.
				ArrayList<ListAppBean> tmpList = new ArrayList<ListAppBean>();
				for (int i = 0; i < mUpdateBeanList.size(); i++) {
					ListAppBean alb = mUpdateBeanList.get(i);
					mMapPath.setTopPathAction(ActionId.ActionID_OnekeyUp);
					alb.setPath(mMapPath.getPath());

					// Signature types 1, 2 and 3 are never part of a batch, matching the skip in
					// upgradeAndInstallApp and in the dialog callback.
					int state = alb.getSignatureType();
					if(state == 1 || state == 2||
							state == 3){
						continue;
					}
					if (type == 1) {
						if (alb.getDownLoadType() == -1 || alb.getDownLoadType() == 0) {
							tmpList.add(alb);
						}
					} else if (type == 2) {
						if (alb.getDownLoadType() == -1 || alb.getDownLoadType() == 0 || alb.getDownLoadType() == 1) {
							tmpList.add(alb);
						}
					}
				}
				// Each batch call receives the whole list at once. The oneKey argument is not used
				// by types 1 and 2.
				if (type == 1) {
					ComptApplication.getInstance().getDownloadManager().stopDownloadTaskByOnetime(tmpList);
				} else if (type == 2) {
					ComptApplication.getInstance().getDownloadManager().delDownloadTaskByOnetime(tmpList);
				}
				// 刷新列表状态
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 显示更新对话框
	 */
	public void showNotifyDialog(final ListAppBean appBean, final String strContent,final String strLeftButton, final String strRightButton,
			final PopupWindowImpl mAppDetailView, final AnimationPosParam animationPosParam ,MapPath mapPath,ResUtil resUtil) {
		// With no MapPath, the literal "error" is sent as both tab and path.
		if(mapPath != null){
			DialogUtil.showNotifyDialog(appBean, strContent, strLeftButton, strRightButton,mAppDetailView,animationPosParam, mapPath.getTab1(),mapPath.getPath(),resUtil,mBaseView);
		}else{
			DialogUtil.showNotifyDialog(appBean, strContent, strLeftButton, strRightButton,mAppDetailView,animationPosParam, "error", "error",resUtil,mBaseView);
		}
	}

	// 处理全局更新
	private IProgressListener ipl = new IProgressListener() {
		// Finds the first bean whose id matches (unless id is −1) or whose trimmed package name
		// matches pkname ignoring case. It copies the progress and download type onto that bean,
		// then returns, so later matches are not updated.
		public void progressListener(int progressdata, String pkname, int id,
                                     int downType) {
			if (mUpdateBeanList == null) {
				return;
			}
			for (int i = 0; i < mUpdateBeanList.size(); i++) {
				ListAppBean bean = mUpdateBeanList.get(i);
				// An empty or null pkname matches nothing, so such callbacks can only match by id.
				if ((id != -1 && bean.getId() == id)
						|| (pkname != null && pkname.length() > 0 && pkname.equalsIgnoreCase(bean.getPkname().trim()))) {
					bean.setTempprogressdata(progressdata);
					bean.setDownLoadType(downType);
					checkOneKeyState(bean.getId(),bean.getDownLoadType());
					// downType 3 removes the bean from the list. Removing at i is fine because the
					// loop returns before reaching the next element.
					if (downType == 3) {
						// When root is granted, a toast and a what-1 message follow. If that
						// emptied the list, the method returns without refreshing the rows.
						mUpdateBeanList.remove(i);
						boolean isGetRoot = ComptApplication.getInstance().getRootManager().isGetRoot();
						if(isGetRoot){
							showToast(mResUtil.getString("app_install_success",bean.getName()),
									Toast.LENGTH_SHORT);
							Message msg = new  Message();
							msg.what = 1;
							ComptApplication.getInstance().sendMessageToHandler(msg, mListener);
							if (mUpdateBeanList.size() == 0) {
								return;
							}
						}
					}
					// Rows are only refreshed while the detail view is not shown.
					if (!mBaseView.getUi().isDetailShow()) {
						AppUpgradeAdapter.this.notifyDataSetChanged();
					}
					return;
				}

			}
		}
	};

	/**
	 * 显示Toast信息
	 *
	 * @param message
	 *            Toast文本信息
	 * @param duration
	 *            显示时间
	 */
	public void showToast(String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 检查是否存在SDCard
	 *
	 * @return
	 */
	private boolean checkSDCard() {
		// True only when the external storage state is MEDIA_MOUNTED. Otherwise the no-SD-card
		// toast is shown and false is returned.
		String sdcardState = Environment.getExternalStorageState();
		boolean sdCardExist = false;
		if (sdcardState != null && sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			sdCardExist = true;
		}
		if (sdCardExist == false) {
			showToast(mResUtil.getString("NoSDcard"), Toast.LENGTH_SHORT);
		}
		return sdCardExist;
	}

	/**
	 * 检查网络情况
	 *
	 * @return 网络类型，4为无网络
	 */
	private int checkNetwork() {
		// Returns the network type unchanged. Type 4 also shows the no-network toast, so callers
		// only need to reject the value.
		int type = ComptApplication.getInstance().getNetworkType();
		if (type == 4) {
			showToast(mResUtil.getString("download_manager_noNetwork"), Toast.LENGTH_SHORT);
		}
		return type;
	}

	/**
	 * 升级全部应用，弹出提示框
	 *
	 * @param type
	 */
	private void showUpgradeAllDialog(int type,Button onekey) {
		// Does nothing unless the UI reports an active view that is still active.
		BaseView activity = mBaseView.getUi().getActiveView();
		if (activity==null||!activity.isActive()) {
			return;
		}
		// Counts beans with signature type 0 or 4, and adds up the bytes saved by patches. Size
		// 10000 with patch 3000 adds 7000. A bean with a zero patch size adds nothing.
		int num = 0;
		int newSize = 0;
		for (int i = 0; i < mUpdateBeanList.size(); i++) {
			ListAppBean alb = mUpdateBeanList.get(i);
			mMapPath.setTopPathAction(ActionId.ActionID_OnekeyUp);
			alb.setPath(mMapPath.getPath());
			if(alb.getSignatureType() == 0 ||alb.getSignatureType() == 4){
				num++;
				if(alb.getPatchSize() > 0){
					newSize += alb.getSizeInt()-alb.getPatchSize();
				}
			}
		}

		DialogParam dialogParam = new DialogParam();
		dialogParam.title = mResUtil.getString("app_upgrade_btn_text");
		// The tip with a size string is used only when some patch saving exists. Otherwise only
		// the count is shown.
		if(newSize > 0){
			dialogParam.content = mResUtil.getString("upgrade_all_tips2", num,StringUtil.getSize(newSize));
		}else{
			dialogParam.content = mResUtil.getString("upgrade_all_tips", num);
		}
		dialogParam.lButtonText = mResUtil.getString("bt_cancel");
		dialogParam.rButtonText = mResUtil.getString("bt_ok");

		dialogParam.rButton = dialogParam.new ButtonColor();
		DialogUtil.getGreenButtonColor(dialogParam.rButton, activity);

		// The network type and one-key button ride on the dialog as its message and come back in
		// doUpgradeAllDialog.
		UpgradeAllDialogParam upgradeAllDialogParams = new UpgradeAllDialogParam();
		upgradeAllDialogParams.onekey = onekey;
		upgradeAllDialogParams.type = type;
		dialogParam.message = upgradeAllDialogParams;
		dialogParam.requestCode = UPDATE_ALL_REQUEST;
		DialogUtil.showDialog(context, dialogParam, this);
	}

	public void showSelectDialog(final View buttonView){
		// Builds a full-width, untitled, dimmed dialog offering pause-all, cancel-all and dismiss.
		final CancelUpgradeDialog dialogView = new CancelUpgradeDialog(context);
		TextView stopAll = dialogView.getStopAllText();
		TextView cancelAll = dialogView.getCancelAllText();
		TextView cancel = dialogView.getCancel();
		stopAll.setText(mResUtil.getString("upgrade_all_pause"));
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// requestFeature must come before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(dialogView);
		stopAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Goes through the same 500 ms guard as the one-key button, so a recent tap makes
				// it do nothing.
				oneKeyDownload(1,null);
				ComptApplication.getInstance().log(1,"kinfoc","isShowNew:"+isShowNew);
				// With the self-upgrade view shown, a what-4 message replaces the direct button
				// reset. Otherwise buttonView must be a Button, because it is cast to one.
				if(isShowNew){
					KInfocHelper.sendOnekeyUpFromClearMaster(ComptApplication.getInstance().getFromPath(), 3);
					Message msg = new Message();
					msg.what = 4;
					ComptApplication.getInstance().sendMessageToHandler(msg, mListener);
				}else{
					((Button)buttonView).setText(mResUtil.getString("upgrade_all"));
					((Button)buttonView).setBackgroundDrawable(BitmapUtil.getBgSelector(context, "install_button_green.9.png", "install_button_on_green.9.png"));
					KInfocHelper.sendOnekeyUp(ComptApplication.getInstance().getFromPath(), 3);

				}

				ComptApplication.isAppUpgradeActivityFirstClick = false;
			}
		});

		cancelAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same flow as pause-all, but with batch type 2, which deletes the tasks instead
				// of stopping them.
				oneKeyDownload(2,null);
				ComptApplication.getInstance().log(1,"kinfoc","isShowNew:"+isShowNew);
				if(isShowNew){
					KInfocHelper.sendOnekeyUpFromClearMaster(ComptApplication.getInstance().getFromPath(), 4);
					Message msg = new Message();
					msg.what = 4;
					ComptApplication.getInstance().sendMessageToHandler(msg, mListener);
				}else{
					KInfocHelper.sendOnekeyUp(ComptApplication.getInstance().getFromPath(), 4);
					((Button)buttonView).setText(mResUtil.getString("upgrade_all"));
					((Button)buttonView).setBackgroundDrawable(BitmapUtil.getBgSelector(context, "install_button_green.9.png", "install_button_on_green.9.png"));
				}
				ComptApplication.isAppUpgradeActivityFirstClick = false;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void autoUpgradeAllApp(Button onekey) {
		// Starts the batch without a dialog, and only when the list is non-empty, the SD card is
		// mounted and checkNetwork returns exactly 3.
		if(mUpdateBeanList != null && mUpdateBeanList.size() > 0 && checkSDCard() && checkNetwork() == 3){
			upgradeAndInstallApp(onekey);
		}
	}

	// 还没下载完时的提示框
	private void showDownloadDialog(Button onekey) {
		BaseView activity = mBaseView.getUi().getActiveView();
		if (activity==null||!activity.isActive()) {
			return;
		}
		// The download prompt carries the rounded megabyte total and the one-key button. Its reply
		// is handled under UPDATE_ONE_REQUEST.
		double totalSize = getNeedDownloadSize(mUpdateBeanList);

		DialogParam dialogParam = new DialogParam();
		dialogParam.content = mResUtil.getString("mobile_download_tip",totalSize);
		dialogParam.message = onekey;
		dialogParam.lButtonText = mResUtil.getString("next_download");
		dialogParam.rButtonText = mResUtil.getString("resume_download");
		dialogParam.requestCode = UPDATE_ONE_REQUEST;
		DialogUtil.showDialog(context, dialogParam, this);
	}

	private double getNeedDownloadSize(ArrayList<ListAppBean> mUpdateBeanList2) {
		// Adds needed download sizes only for beans at downLoadType −2 or 1.
		double  totalSize = 0.0 ;
		if(mUpdateBeanList2 != null && mUpdateBeanList2.size() > 0){
			for (ListAppBean bean:mUpdateBeanList2) {
				if(bean.getDownLoadType() == -2 || bean.getDownLoadType() == 1){
					totalSize += bean.getNeedDownloadSize();
				}
			}
		}
		// Rounds to one decimal: a sum of 3.26 gives round(32.6) = 33, shown as 3.3.
		return Math.round(totalSize*10)/10.0;
	}

	private boolean isAllDownloaded() {
		// True when every bean is at downLoadType 3 or 2. An empty or null list counts as all
		// downloaded.
		if (mUpdateBeanList != null) {
			for (int i = 0; i < mUpdateBeanList.size(); i++) {
				int tmp = mUpdateBeanList.get(i).getDownLoadType();
				if (tmp != 3
						&& tmp != 2) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onStartDownloadList(Object appBeanList) {
		// The objects are turned into ListAppBeans and queued in one call. Null entries are
		// skipped, and a non-list argument only refreshes the rows and the button.
		if ((appBeanList instanceof ArrayList<?>)) {
			@SuppressWarnings("unchecked")
			ArrayList<Object> beans = (ArrayList<Object>) appBeanList;
			if (beans != null && beans.size() > 0) {
				ArrayList<ListAppBean> tempBeans = createListAppBeanLst(beans);
				if (tempBeans != null && !tempBeans.isEmpty()) {
					ComptApplication.getInstance().getDownloadManager().addAllDownloadInfoToDBAndQueue(tempBeans);
				}
			}
		}
		notifyDataSetChanged();
		// Puts the one-key button into its cancel state. upgradeAndInstallApp stores mOnekeyBtn
		// before handing this adapter to autoInstallerList, so that button is the one updated
		// here.
		if(mOnekeyBtn != null){
			mOnekeyBtn.setText(mResUtil.getString("upgrade_cancel"));
			mOnekeyBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(context, "btn_orange_nor.9.png", "btn_orange_pressed.9.png"));
		}
	}

	/**
	 * Single-app start events from the install listener need no handling here.
	 */
	@Override
	public void onStartDownload(Object appBean, Object impl,Object animationPosParam) {

	}

	/**
	 * Returns null, not an empty list, for null or empty input. Callers check for both.
	 */
	private ArrayList<ListAppBean> createListAppBeanLst(ArrayList<Object> beanLst) {
		ArrayList<ListAppBean> appLst = null;
		if (beanLst != null && beanLst.size() > 0) {
			appLst = new ArrayList<ListAppBean>();
			for (Object bean : beanLst) {
				if(bean != null){
					appLst.add(createListAppBean(bean));
				}
			}
		}
		return appLst;
	}

	private ListAppBean createListAppBean(Object obj){
		ListAppBean beanApp = null;
		if(obj != null){
			// AppUpgradeBeanAdapter reads the fields of the raw object, and each is copied into a
			// new ListAppBean. getSizeInt becomes the bean's size.
			AppUpgradeBeanAdapter bean = new AppUpgradeBeanAdapter(obj);
			beanApp = new ListAppBean();
			beanApp.setVersioncode(bean.getVersioncode());
			beanApp.setNewversioncode(bean.getNewversioncode());
			beanApp.setPkname(bean.getPkname());
			beanApp.setNewversion(bean.getNewversion());
			beanApp.setVersion(bean.getVersion());
			beanApp.setName(bean.getName());
			beanApp.setSoureApkUrl(bean.getSoureApkUrl());
			beanApp.setPatchLoadUrl(bean.getPatchLoadUrl());
			beanApp.setIsSysApp(bean.getIsSysApp());
			beanApp.setSignatureSha1(bean.getSignatureSha1());
			beanApp.setMD5(bean.getMD5());
			beanApp.setOldSize(bean.getOldSize());
			beanApp.setNeedlist_app_checked(bean.isNeedlist_app_checked());
			beanApp.setSearchResult(bean.getSearchResult());
			beanApp.setTab1(bean.getTab1());
			beanApp.setPath(bean.getPath());
			beanApp.setmAppMark(bean.getmAppMark());
			beanApp.setmAppMarkName(bean.getmAppMarkName());
			beanApp.setSubCatalogName(bean.getSubCatalogName());
			beanApp.setmAppKindId(bean.getmAppKindId());
			beanApp.setDownloadTime(bean.getDownloadTime());
			beanApp.setCatalog(bean.getCatalog());
			beanApp.setMarketname(bean.getMarketname());
			beanApp.setmMinsdkVersion(bean.getmMinsdkVersion());
			beanApp.setUnion(bean.getUnion());
			beanApp.setAction(bean.getAction());
			beanApp.setAppUsedRank(bean.getAppUsedRank());
			beanApp.setSignatureType(bean.getSignatureType());
			beanApp.setUpgradeListbean(bean.isUpgradeListbean());
			beanApp.setTempprogressdata(bean.getTempprogressdata());
			beanApp.setTotalNum(bean.getTotalNum());
			beanApp.setAdActionTypes(bean.getAdActionTypes());
			beanApp.setLogoBytes(bean.getLogoBytes());
			beanApp.setDownLoadType(bean.getDownLoadType());
			beanApp.setDownloadRankInt(bean.getDownloadRankInt());
			beanApp.setAdPopupTypes(bean.getAdPopupTypes());
			beanApp.setVirusKind(bean.getVirusKind());
			beanApp.setId(bean.getId());
			beanApp.setSize(bean.getSizeInt());
			beanApp.setPatchSize(bean.getPatchSize());
			beanApp.setOfficialSigSha1(bean.getOfficialSigSha1());
			beanApp.setLastUpdateTime(bean.getLastUpdateTime());
			beanApp.setDownloadUrl(bean.getDownloadUrl());
			beanApp.setLogoUrl(bean.getLogoUrl());
			beanApp.setDownloadSuccessTime(bean.getDownloadSuccessTime());
			beanApp.setTagName(bean.getTagName());
			beanApp.setFirstLetter(bean.getFirstLetter());
			beanApp.setIsAtuoUninstalling(bean.isAtuoUninstalling());
			beanApp.setLogoThUrls(bean.getLogoThUrls());
			beanApp.setmMarketAppId(bean.getmMarketAppId());
			beanApp.setUpdateInfo(bean.getUpdateInfo());
			beanApp.setDescription(bean.getDescription());
			beanApp.setPosition(bean.getPosition());
		}
		return beanApp;
	}

	/**
	 * The listener is given to each row view created afterwards in getView. Rows built earlier
	 * keep the listener they were given.
	 */
	public void setOnExpendViewOpenListener(OnExpendViewOpen listener){
		mOnExpendViewOpen = listener;
	}

	public interface OnExpendViewOpen{
		public void onExpendViewOpen(View view, int position,int expendHeight);
	}

	/**
	 * Every scroll callback sends a what-2 message carrying the first visible row index.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = firstVisibleItem;
		ComptApplication.getInstance().sendMessageToHandler(msg, mListener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Row views learn only whether the list is idle. Flinging and touch scrolling both count
		// as not idle.
		boolean state = false;
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			state = true;
		}

		for(ListViewScrollListener listener:mListViewScrollListener){
			listener.notifyListViewScrollState(state);
		}
	}

	public interface ListViewScrollListener{
		void notifyListViewScrollState(boolean scrollIdle);
	}

	@Override
	public void onClick(DialogUtil.ClickButton action, Object message, int requestCode) {

		// Routes dialog clicks by request code. Each code only acts when the message has the type
		// its dialog attached.
		switch (requestCode) {
		case UPDATE_ALL_REQUEST:
			if(message instanceof UpgradeAllDialogParam){
				doUpgradeAllDialog(action, (UpgradeAllDialogParam)message);
			}
			break;
		case UPDATE_ONE_REQUEST:
			if(!(message instanceof Button)){
				return;
			}
			Button onekey = (Button) message;
			ListAppBean alb = null;
			switch (action) {
			// Left button: beans at downLoadType −2 or 1 that are not skipped for signature are
			// stored as stopped. A toast then shows how many there were.
			case left:
				ArrayList<ListAppBean> tmpList = new ArrayList<ListAppBean>();
				for (int i = 0; i < mUpdateBeanList.size(); i++) {
					alb = mUpdateBeanList.get(i);
					// Same skip of signature types 1, 2 and 3 as in the other batch paths. Tab,
					// path and action are set before the type check.
					int state = alb.getSignatureType();
					if(state == 1 || state == 2||
							state == 3){
						continue;
					}
					alb.setTab1(mMapPath.getTab1());
					alb.setPath(mMapPath.getPath());
					alb.setAction(ListAppBean.ACTION_UPGRADE_IN_LIST);
					if (alb.getDownLoadType() == -2|| alb.getDownLoadType() == 1) {
						tmpList.add(alb);
					}
				}
				if (tmpList.size() > 0) {
					ComptApplication.getInstance().getDownloadManager().addAllDownloadInfoOfStopToDB(tmpList);
					Toast.makeText(context, mResUtil.getString("pause_more_on_mobile_tip",tmpList.size()), Toast.LENGTH_SHORT).show();
				}
				break;
			// Right button: allows mobile downloads, then batches downloads the same way
			// upgradeAndInstallApp does. Beans at type 2 are installed at once instead.
			case right:
				// 允许在移动网络下下载
				ComptApplication.getInstance().getDownloadManager().setDownloadOnMobile(true);
				if (mUpdateBeanList != null) {
					ArrayList<ListAppBean> tmpList1 = new ArrayList<ListAppBean>();
					for (int i = 0; i < mUpdateBeanList.size(); i++) {
						alb = mUpdateBeanList.get(i);
						int state = alb.getSignatureType();
						if(state == 1 || state == 2||
								state == 3){
							continue;
						}
						alb.setTab1(mMapPath.getTab1());
						alb.setPath(mMapPath.getPath());
						alb.setAction(ListAppBean.ACTION_UPGRADE_IN_LIST);
						if (alb.getDownLoadType() == -2|| alb.getDownLoadType() == 1) {
							tmpList1.add(alb);
						}else if(alb.getDownLoadType() == 2){
							ComptApplication.getInstance().getAppTaskManager().installApk(context, new InstallInfo(alb.getId(),CConstant.getFilePathByName(alb), alb.getPkname(),false));
						}
					}
					if (tmpList1.size() > 0) {
						// 已root但未获取权限时弹出自动安装提示
						boolean isRoot = ComptApplication.getInstance().getRootManager().isMobileRoot();
						boolean isGetRoot = ComptApplication.getInstance().getRootManager().isGetRoot();
						// On a rooted device without granted root, and with the one-key
						// auto-install tip enabled, the batch goes to autoInstallerList with this
						// adapter as listener. Otherwise it is queued directly.
						if(isRoot && !isGetRoot && SharePrefs.getPopAutoInstallTipsOnekey()){
							ComptApplication.getInstance().getAppTaskManager().autoInstallerList(tmpList1, this);
						}else{
							ComptApplication.getInstance().getDownloadManager().addAllDownloadInfoToDBAndQueue(tmpList1);
						}

						// Unlike upgradeAndInstallApp, this branch sets the button to its cancel
						// state whichever branch above ran.
						KInfocHelper.sendOnekeyUp(ComptApplication.getInstance().getFromPath(), 2);
						onekey.setText(mResUtil.getString("upgrade_cancel"));
						onekey.setBackgroundDrawable(BitmapUtil.getBgSelector(context, "btn_orange_nor.9.png", "btn_orange_pressed.9.png"));
					}
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	private void doUpgradeAllDialog(DialogUtil.ClickButton action, UpgradeAllDialogParam message) {
		int type = message.type;
		Button onekey = message.onekey;
		switch (action) {
		case left:
			ComptApplication.isAppUpgradeActivityFirstClick = false;
			break;
		case right:
			// For network types 1 and 2, confirming with some app not yet fully downloaded opens
			// the download prompt instead. Types 0 and 3 go straight to the upgrade.
			if (type == 1 ||type == 2) {
				if (!isAllDownloaded()) {
					showDownloadDialog(onekey);
					return;
				}
			}
			upgradeAndInstallApp(onekey);
			break;

		default:
			break;
		}
	}

	/**
	 * Signature types 1, 2 and 3 are skipped. The others get the tab, path and upgrade action:
	 * types −2 and 1 are queued and type 2 is installed at once. Other download types are left
	 * alone.
	 */
	private void upgradeAndInstallApp(Button onekey) {
		ArrayList<ListAppBean> tmpList = new ArrayList<ListAppBean>();
		for (int i = 0; i < mUpdateBeanList.size(); i++) {
			ListAppBean bean = mUpdateBeanList.get(i);
			int state = bean.getSignatureType();
			if(state == 1 || state == 2||
					state == 3){
				continue;
			}

			bean.setTab1(mMapPath.getTab1());
			bean.setPath(mMapPath.getPath());
			bean.setAction(ListAppBean.ACTION_UPGRADE_IN_LIST);
			if (bean.getDownLoadType() == -2 || bean.getDownLoadType() == 1) {
				tmpList.add(bean);
			}else if(bean.getDownLoadType() == 2){
				ComptApplication.getInstance().getAppTaskManager().installApk(context, new InstallInfo(bean.getId(),CConstant.getFilePathByName(bean), bean.getPkname(),false));
			}
		}
		if (tmpList.size() > 0) {
			// Stored before the branch below, so onStartDownloadList can update this button if the
			// auto-installer path calls it back.
			mOnekeyBtn = onekey;
			boolean isRoot = ComptApplication.getInstance().getRootManager().isMobileRoot();
			boolean isGetRoot = ComptApplication.getInstance().getRootManager().isGetRoot();
			// The button is changed right away only on the direct-queue path. On the
			// auto-installer path it waits for onStartDownloadList.
			if(isRoot && !isGetRoot && SharePrefs.getPopAutoInstallTipsOnekey()){
				ComptApplication.getInstance().getAppTaskManager().autoInstallerList(tmpList, this);
			}else{
				ComptApplication.getInstance().getDownloadManager().addAllDownloadInfoToDBAndQueue(tmpList);
				onekey.setText(mResUtil.getString("upgrade_cancel"));
				onekey.setBackgroundDrawable(BitmapUtil.getBgSelector(context, "btn_orange_nor.9.png", "btn_orange_pressed.9.png"));
			}
			KInfocHelper.sendOnekeyUp(ComptApplication.getInstance().getFromPath(), 2);
		}
	}

	/**
	 * Counts beans as downloading when they are at downLoadType −1 or 0, or when they are the bean
	 * just started (downType −1 with a matching id). The bean just paused (downType 1 with a
	 * matching id) is never counted.
	 */
	private void checkOneKeyState(int id, int downType) {
		if(mOnekeyBtn != null && mUpdateBeanList != null && mUpdateBeanList.size() > 0){
			int numDownload = 0;
			for(int i = 0;i < mUpdateBeanList.size();i++){
				// Example with ids 7, 8 and 9, where 7 and 9 are at −1: calling (8, −1) counts 3,
				// the whole list, and shows the cancel state. Calling (8, 1) counts 2 and leaves
				// the button unchanged.
				ListAppBean lab = mUpdateBeanList.get(i);
				// 刚被暂停的条目不计入下载中
				if((downType != 1 || id != lab.getId())&&
						(lab.getDownLoadType() == -1||
								lab.getDownLoadType() == 0 ||
								(downType == -1 && id == lab.getId()))){
					numDownload++;
				}
			}
			// Zero downloading resets the button to "upgrade all", or sends a what-4 message when
			// the self-upgrade view is shown. Counts between zero and the list size change
			// nothing.
			if(numDownload == 0){
				if(isShowNew) {
					Message msg = new Message();
					msg.what = 4;
					ComptApplication.getInstance().sendMessageToHandler(msg, mListener);
				}else {
					mOnekeyBtn.setText(mResUtil.getString("upgrade_all"));
					mOnekeyBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(context, "install_button_green.9.png", "install_button_on_green.9.png"));
				}
			}else if(numDownload == mUpdateBeanList.size()){
				mOnekeyBtn.setText(mResUtil.getString("upgrade_cancel"));
				mOnekeyBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(context, "btn_orange_nor.9.png", "btn_orange_pressed.9.png"));
			}
		}
	}


	/**
	 * Read in getView, so it only affects rows drawn after the next refresh.
	 */
	public void setHasHeader(boolean header){
		this.hasHeader = header;
	}

	private AnimationPosParam getAnimationPosParam(AppIconImageView appIconImageView) {
		// No view yields no animation data, and startDownloadTask then receives null.
		if(appIconImageView==null) return null;
		int[] iLoc = new int[2];
		AnimationPosParam mAnimationPosParam = null;
		if (appIconImageView != null) {
			appIconImageView.getLocationOnScreen(iLoc);
			// The drawing cache is turned on just long enough to take the icon bitmap with its
			// on-screen position and size.
			appIconImageView.setDrawingCacheEnabled(true);
			mAnimationPosParam = new AnimationPosParam(iLoc[0] ,iLoc[1] , appIconImageView.getWidth(),appIconImageView.getHeight(),appIconImageView.getDrawingCache());
			appIconImageView.setDrawingCacheEnabled(false);
		}
		return mAnimationPosParam;
	}


}
