/*
 * Backs the recommendation list with two row kinds: app rows (view type 0), which may carry a
 * horizontal strip of child apps, and section title rows (view type 1). getView builds or recycles
 * each row and wires its action button back to this adapter. onClick then stamps the clicked bean
 * with a navigation path and a position, and picks install, launch, dialog, download or
 * push-record handling from its download type. onItemClick opens the detail page or handles a push
 * record. progressListener finds a bean by app id or package name, updates its state and refreshes
 * the list. mapPath and sectionName are shared across these calls, and onClick works on a copy of
 * mapPath while onItemClick and handlePushRecord change it in place.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.NotificationPushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopupListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.AppManagerActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeHelperActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses state inherited from AppListAdapter: items, upgradeItems, sectionPositions, sectionTitles,
 * listHelper, topTenCallback and scrollIdle.
 */
public final class RecommendationNormalAppAdapter extends AppListAdapter {

	private Context context;
	/**
	 * Base navigation path. onClick and getView copy it before changing it, but onItemClick and
	 * handlePushRecord set its last level in place, so that level stays set for later clicks.
	 */
	private MapPath mapPath;
	private LayoutInflater inflater;
	/**
	 * Name of whichever row with children getView bound last. onClick reads it when labelling the
	 * path for views tagged "MyAppendView".
	 */
	private String sectionName;
	/**
	 * Passed to every child strip created in getView. The constructor fixes it at 11.
	 */
	private int itemLimit;
	/**
	 * When true, setItems does not rebuild upgradeItems.
	 */
	private boolean inFragmentActivity = false;

	public RecommendationNormalAppAdapter(Context context, MapPath mapPath,
			PopupCallback pcb, RecommendPopupListener rpl) {
		this.context = context;
		// The context is cast to Activity here and in several later methods, so the adapter must
		// be built with an Activity.
		super.setup(pcb, rpl, (Activity) context);
		this.mapPath = mapPath;
		this.itemLimit = 11;
		inFragmentActivity = (Activity) this.context instanceof RecommendationFragmentActivity;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug("RecommendationNormalAppAdapter", "getView........");
		// First switch creates or recycles the row and its holder; the second switch rebinds
		// per-position state onto the holder.
		int viewType = getItemViewType(position);
		RecommendationViewHolder holder = null;
		View v = null;
		ListAppBean bean = (ListAppBean) getItem(position);
		Logger.debug("RecommendationNormalAppAdapter", "bean size:" + bean.getStamp());
		switch (viewType) {
		case 0:
			if (null == convertView) {
				holder = new RecommendationViewHolder();
				v = new RecommendationNormalAppItemView(context);
				((RecommendationNormalAppItemView) v)
						.bindApp(bean, Boolean.valueOf(scrollIdle));
				holder.itemView = ((RecommendationNormalAppItemView) v);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (RecommendationViewHolder) convertView.getTag();
				holder.itemView.bindApp(bean, Boolean.valueOf(scrollIdle));
			}
				// Fresh and recycled rows: the child strip is bound, or created once and then
				// reused.
				if (bean.children != null && bean.children.size() > 0) {
					// Each bind gets its own path copy, so the strip cannot alter the adapter's
					// shared mapPath.
					MapPath path = mapPath.copy();
					if (holder.itemView.hasExtraView()) {
						holder.itemView.bindExtraList(bean.children,
								bean.getName(), this, path);
					} else {
						RecommendationRowLayout subLayout = new RecommendationRowLayout(
								context, itemLimit);
						subLayout.bindItems(bean.children, bean.getName(), this,
								path);
						holder.itemView.addExtraView((View) subLayout);
					}
					holder.itemView.setExtraVisible(true);
					// Overwritten on every bind of a row with children, so it holds the last such
					// row rendered, not necessarily the row that is clicked.
					sectionName = bean.getName();
				} else {
					holder.itemView.setExtraVisible(false);
				}
			break;
		case 1:
			if (null == convertView) {
				holder = new RecommendationViewHolder();
				v = inflater.inflate(R.layout.rowcategoryview, null);
				holder.titleView = (TextView) v.findViewById(R.id.textViewTitle);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (RecommendationViewHolder) convertView.getTag();
			}
			break;
		}

		switch (viewType) {
		case 0:
			// The button is tagged again on every bind because recycled rows still hold the
			// previous position's bean. onClick reads back the bean tag, the position tag and the
			// holder stored as the default tag.
			holder.button = holder.itemView.getActionButton();
			holder.button.setTag(R.id.bindbean, bean);
			// Zero-based here; onClick adds 1, so row 0 is reported as position 1.
			holder.button.setTag(R.id.appid, new Integer(position));
			holder.button.setTag(holder);
			holder.button.setOnClickListener(this);
			holder.itemView.setDividersVisible(position);
			break;
		case 1:
			ListAppBean mBean = (ListAppBean) getItem(position);
			holder.titleView.setText(mBean.getTagName());
			holder.titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});
			break;
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View itemView, int position,
			long id) {
		// The id, not the position, is used as the index into the items.
		if (id >= -1) {
			ListAppBean bean = (ListAppBean) this.getItem((int) id);
			if (bean == null) {
				return;
			}
			// A state of 1 sends the bean to push-record handling, which casts it to
			// PushRecordListBean.
			if (bean.getState() == 1) {
				handlePushRecord((PushRecordListBean) bean);
			} else {
				Logger.info("RecommendationNormalAppAdapter", "onItemClick！" + bean.getId());

				AppDetailParam param = new AppDetailParam();
				param.setAppId(bean.getId());
				param.setPosition(bean.getCatalog());
				param.setTabIndex(bean.getDownLoadType());
				// Source
				int source = (int) id + 1;
				// One-based index: id 0 gives source type 1, and id 4 gives 5.
				param.setSourceType(source);
				param.setFromType(8);

				// The getter-to-setter pairs below are what the detail page receives; for example,
				// the app name comes from getVersion() and the icon URL from getLastUpdateTime().
				param.setPackageName(bean.getName());
				param.setVersionCode(bean.getDownloadRankInt());
				param.setIconUrl(bean.getLastUpdateTime());
				param.setAppName(bean.getVersion());
				param.setTitle(String.valueOf(bean.getSize()));
				param.setSummary(String.valueOf(bean.getPatchSize2()));
				// A hosting parent activity, when present, opens the page; otherwise this
				// adapter's own activity does.
				Activity activity = ((Activity) context).getParent();
				if (mapPath != null) {
					Logger.debug("path", "adapter click--->"
							+ mapPath.toSerialized());
					// Changes the shared path in place, so later navigation from this adapter also
					// carries level 2.
					mapPath.setLastLevel(2);
				}
				if (activity != null) {
					ActivityNavigator.getInstance().openPage(1, 1, param,
							mapPath, activity);
				} else {
					ActivityNavigator.getInstance().openPage(1, 1, param,
							mapPath, (Activity) context);
				}
				SearchResultAdapter.setClickPosition(-1);
			}
		}
	}

	/**
	 * Returns the icon's screen x and y, its width, height and bitmap for the download animation.
	 * It returns null when the holder or the icon view is missing.
	 */
	private static BitmapAnimationParam getIconBounds(
			RecommendationViewHolder rvh) {
		BitmapAnimationParam param = null;
		if (rvh != null) {
			AppIconImageViewNew iconView = rvh.itemView.getIconView();
			int position[] = new int[2];
			if (iconView != null) {
				iconView.getLocationOnScreen(position);
				param = new BitmapAnimationParam(position[0], position[1],
						iconView.getWidth(), iconView.getHeight(),
						iconView.getBitmap());
			}
		}
		return param;
	}

	/**
	 * Branches on download type: 2 shows a signature dialog or installs; 3 launches the app,
	 * falling back to install; -2 checks the minimum SDK, then shows a dialog or starts a
	 * download; 9 handles a push record. Any other type only updates the bean's tags.
	 */
	@Override
	public void onClick(View view) {
		BasicActivity.hideInputMethod(context, view);
		ListAppBean bean = (ListAppBean) view.getTag(R.id.bindbean);
		// Works on a copy, so the extra segments and levels set for this click do not build up in
		// mapPath.
		MapPath path = mapPath.copy();
		String tag = (String) view.getTag(-1);
		// Views tagged "MyAppendView" under key -1 get two extra path segments: the "more" label
		// with sectionName in brackets, then the app name.
		if (!StringUtil2.isBlank(tag) && "MyAppendView".equals(tag)) {
			path.addPath(new Path(context.getResources().getString(
					R.string.postion_appmanager_more)
					+ "(" + sectionName + ")", 11, 0));
			path.addPath(new Path(bean.getName(), 11, 0));
		}
		// Upgrade beans get action 5 and path level 11; all others get action 3 and level 9. The
		// -2 branch sets these levels again.
		if (bean.isUpgradeListbean()) {
			bean.setAction(5);
			if (path != null) {
				path.setLastLevel(11);
			}
		} else {
			bean.setAction(3);
			if (path != null) {
				path.setLastLevel(9);
			}
		}

		RecommendationViewHolder rvh = (RecommendationViewHolder) (view
				.getTag());
		// Reads the zero-based row stored by getView. With a position of 3, the bean records
		// position 4.
		int position = ((Integer) view.getTag(R.id.appid)).intValue();
		bean.setTab1(path.getRootKey());
		bean.setPath(path.toSerialized());

		bean.setPosition(position + 1);
		// Download time is stored in seconds, not milliseconds.
		bean.setDownloadTime(System.currentTimeMillis() / 1000);
		if (bean.getDownLoadType() == 2) {
			// Signature types 1 and 2 on upgrade beans show the replace or overwrite dialog; every
			// other combination installs directly.
			if (bean.getSignatureType() == 1 && bean.isUpgradeListbean()) {
				UpgradeAdapter.showAppDialog(
						bean,
						R.string.signature_menu_replace_btn,
						R.string.signature_menu_dialog_notice,
						R.string.signature_replace_btn_notice,
						null,
						null,
						null,
						path,
						new AppListCallback(this, bean,
								context));
			} else if (bean.getSignatureType() == 2 && bean.isUpgradeListbean()) {
				UpgradeAdapter.showAppDialog(
						bean,
						R.string.signature_menu_overwrite_btn,
						R.string.signature_menu_dialog_notice,
						R.string.signature_overwrite_btn_notice,
						null,
						null,
						null,
						path,
						new AppListCallback(this, bean,
								context));

			} else {
				AppDownloadManager.getInstance()
						.installBean(context,
								bean,
								false,
								topTenCallback,
								getIconBounds(rvh),
								new AppListCallback(this,
										bean, context),
								true);
			}

		} else if (bean.getDownLoadType() == 3) {
			// Install runs only when the launch call reports failure.
			if (!AppTaskHelper.launchApp(bean.getPkname(), context)) {
				AppDownloadManager.getInstance()
						.installBean(context,
								bean,
								false,
								topTenCallback,
								getIconBounds(rvh),
								new AppListCallback(this,
										bean, context),
								true);
			}

		} else if (bean.getDownLoadType() == -2) {
			if (bean.getSignatureType() == 1 && bean.isUpgradeListbean()) {
				// skip apps whose minimum SDK is above the device's
				if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
					Toast.makeText(context,
							R.string.version_inconsistent_notice,
							Toast.LENGTH_SHORT).show();
				} else {
					if (path != null) {
						path.setLastLevel(11);
					}
					UpgradeAdapter.showAppDialog(
							bean,
							R.string.signature_menu_install_btn,
							R.string.signature_menu_install_notice,
							R.string.signature_install_notice,
							topTenCallback,
							getIconBounds(rvh),
							null,
							path,
							new AppListCallback(this, bean,
									context));
				}

			} else if (bean.getSignatureType() == 2 && bean.isUpgradeListbean()) {
				// Same minimum-SDK guard as the type-1 case above; a higher requirement shows a
				// toast and stops.
				if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
					Toast.makeText(context,
							R.string.version_inconsistent_notice,
							Toast.LENGTH_SHORT).show();
				} else {
					if (path != null) {
						path.setLastLevel(11);
					}
					UpgradeAdapter.showAppDialog(
							bean,
							R.string.signature_menu_overwrite_install_btn,
							R.string.signature_menu_install_notice,
							R.string.signature_overwrite_install_notice,
							topTenCallback,
							getIconBounds(rvh),
							null,
							path,
							new AppListCallback(this, bean,
									context));
				}
			} else {
				if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
					Toast.makeText(context,
							R.string.version_inconsistent_notice,
							Toast.LENGTH_SHORT).show();
				} else {
					if (path != null) {
						if (bean.isUpgradeListbean()) {
							path.setLastLevel(11);
						} else {
							path.setLastLevel(9);
						}
						// A push record whose type falls in 10201..10300 is saved as read and its
						// count set to 0, so a second tap finds a count that is no longer 1 and
						// writes nothing.
						if (bean instanceof PushRecordListBean) {
							PushRecordListBean bean2 = (PushRecordListBean) bean;
							if (listHelper != null
									&& 10201 <= bean2.getMinVersion()
									&& bean2.getMinVersion() <= 10300) {
								savePushRecord(bean2, new PushRecordBean());
								bean2.setNumber(0);
							}
							this.notifyDataSetChanged();
						}
					}
					// Detail data is fetched only for beans without children.
					if (bean.children == null) {
						requestAppDetail(bean, context);
					}
					AppDownloadManager.getInstance()
							.startAppDownload(bean,
									topTenCallback,
									getIconBounds(rvh),
									new AppListCallback(this,
											bean, context));
				}
			}
		} else if (bean.getDownLoadType() == 9) {
			// A static running flag on the upgrade helper screen blocks push handling while that
			// screen is up.
			if (!AppUpgradeHelperActivity.running) {
				handlePushRecord((PushRecordListBean) bean);
			}
		}
	}

	/**
	 * Marks the record read first, then branches on getMinVersion() as the record type: 1,
	 * 10000..10100, 10101..10200, 10201..10300, 10303 and 10304. Any other type is only saved and
	 * refreshed.
	 */
	private void handlePushRecord(PushRecordListBean bean) {

		savePushRecord(bean, new PushRecordBean());
		int type = bean.getMinVersion();
		// Type 1 with a null listHelper fails this test and none of the later ranges match, so
		// only the save and the refresh happen.
		if (listHelper != null && type == 1) {
			bean.setNumber(0);
			AppManagerActivity.resetToFirstTab = true;
			AppManagerActivity.initialized = true;
			listHelper.onOptionSelected(3);
			KInfocReporter
					.reportTabShow("2_"
							+ context
									.getString(R.string.postion_push_notification)
							+ "_"
							+ context
									.getString(R.string.postion_appmanager_update));
		} else if (10000 <= type && type <= 10100) {
			bean.setNumber(0);
			// A null message skips navigation, but the count has already been cleared.
			if (bean.getMessage() != null) {
				try {
					JSONObject jsonObject = new JSONObject(bean.getMessage());

					HashMap<String, Object> mapStaus = new HashMap<String, Object>();
					// JSON keys are copied into the page map only when present and non-null.
					if (!jsonObject.isNull("dataPath")) {
						String dataPath = jsonObject.getString("dataPath");
						mapStaus.put("dataPath", dataPath);
					}
					if (!jsonObject.isNull("parameters")) {
						String parameters = jsonObject.getString("parameters");
						mapStaus.put("parameters", parameters);
					}
					mapStaus.put("from", "clearmaster");
					// End time is used as milliseconds for the Date; the weekday and month-day
					// strings are added only when it is positive.
					if (bean.getEndTime() > 0) {
						Date mDate = new Date(bean.getEndTime());
						String week = StringUtil2.weekdayName(mDate);
						String date = StringUtil2.formatMonthDay(mDate);
						mapStaus.put("week", week);
						mapStaus.put("date", date);
					}
					// The page title falls back to the notice when the bean has no name.
					if (bean.getName() != null) {
						mapStaus.put("title", bean.getName());
					} else {
						mapStaus.put("title", bean.getNotice());
					}
					mapPath.setLastLevel(21);
					Activity activity = ((Activity) context).getParent();
					if (activity != null) {
						ActivityNavigator.getInstance().openPage(19, 1,
								mapStaus, mapPath, activity);
					} else {
						ActivityNavigator.getInstance().openPage(19, 1,
								mapStaus, mapPath, (Activity) context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (10101 <= type && type <= 10200) {
			bean.setNumber(0);
			if (bean.getMessage() != null) {
				try {
					JSONObject jsonObject = new JSONObject(bean.getMessage());

					HashMap<String, Object> mapStaus = new HashMap<String, Object>();
					if (!jsonObject.isNull("pageUrl")) {
						String pageUrl = jsonObject.getString("pageUrl");
						mapStaus.put("pageUrl", pageUrl);
					}
					if (bean.getName() != null) {
						mapStaus.put("title", bean.getName());
					} else {
						mapStaus.put("title", bean.getNotice());
					}
					mapPath.setLastLevel(21);
					Activity activity = ((Activity) context).getParent();
					if (activity != null) {
						ActivityNavigator.getInstance().openPage(20, 1,
								mapStaus, mapPath, activity);
					} else {
						ActivityNavigator.getInstance().openPage(20, 1,
								mapStaus, mapPath, (Activity) context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (10201 <= type && type <= 10300) {
			bean.setNumber(0);
			if (bean.getMessage() != null) {
				try {
					JSONObject jsonObject = new JSONObject(bean.getMessage());

					AppDetailParam param = new AppDetailParam();
					if (!jsonObject.isNull("appId")) {
						param.setAppId(jsonObject.getInt("appId"));
					}
					if (!jsonObject.isNull("catalogId")) {
						param.setPosition(jsonObject.getInt("catalogId"));
					}
					// The detail page opens with tab index -2 and the app and catalog ids from the
					// message. This branch catches any Exception, so a failing getInt is logged
					// too.
					param.setTabIndex(-2);
					mapPath.setLastLevel(21);
					Activity activity = ((Activity) context).getParent();
					if (activity != null) {
						ActivityNavigator.getInstance().openPage(1, 1, param,
								mapPath, activity);
					} else {
						ActivityNavigator.getInstance().openPage(1, 1, param,
								mapPath, (Activity) context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (type == 10303) {
			bean.setNumber(0);
			// End time and type together identify the record. Both the delete and the list removal
			// below use them, whichever path is taken.
			String timeStamp = String.valueOf(bean.getEndTime());
			// An installed target app is opened directly. Otherwise its detail page opens with a
			// fixed id and a fresh path, and a toast is shown.
			if (AppUpgradeManager2.getInstance().hasApp(
					UiUtils.wechatPackage)) {
				UiUtils.openWeChat(context);
			} else {
				AppDetailParam param = new AppDetailParam();
				param.setAppId(10720);
				param.setPosition(1);
				param.setTabIndex(-2);
				param.setSourceType(50001);
				MapPath path = new MapPath();
				ActivityNavigator.getInstance().openPage(1, 1, param, path,
						(Activity) context);
				BasicActivity.showToast(context.getResources().getString(
						R.string.wechat_install_text), 0);

			}
			PushRecordManager.getInstance().deleteRecord(type, timeStamp);
			PushRecordManager.getInstance().removeBeanFromList(type, timeStamp);

		} else if (type == 10304) {
			// In this branch a null message reaches new JSONObject(null), and any exception there
			// is caught and logged.
			try {
				bean.setNumber(0);
				Activity activity = ((Activity) context).getParent();
				HashMap<String, Object> mapStaus = new HashMap<String, Object>();
				JSONObject jsonObject = new JSONObject(bean.getMessage());
				if (!jsonObject.isNull("dataPath")) {
					String dataPath = jsonObject.getString("dataPath");
					mapStaus.put("dataPath", dataPath);
				}
				if (!jsonObject.isNull("parameters")) {
					String parameters = jsonObject.getString("parameters");
					mapStaus.put("parameters", parameters);
				}
				if (bean.getName() != null) {
					mapStaus.put("title", bean.getName());
				} else {
					mapStaus.put("title", bean.getNotice());
				}
				if (activity != null) {
					ActivityNavigator.getInstance().openPage(23, 1, mapStaus,
							mapPath, activity);
				} else {
					ActivityNavigator.getInstance().openPage(23, 1, mapStaus,
							mapPath, (Activity) context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every branch ends with a refresh, so cleared counts show at once.
		notifyDataSetChanged();
	}

	/**
	 * Acts only on unread records, where the count is 1. For display usage 2 it first cancels the
	 * notification stored under "endTime_type"; for example, end time 1500 and type 10250 give the
	 * key "1500_10250". It then copies the bean into rd as written, with title and notice crossing
	 * over, and runs the named update.
	 */
	private static void savePushRecord(PushRecordListBean bean,
			PushRecordBean rd) {
		if (bean.getNumber() == 1) {
			if (bean.getDisplayUsage() == 2) {
				String key = String.valueOf((bean.getEndTime() + "_" + bean
						.getMinVersion()));
				int notificationId = NotificationPushPrefs.getId(key);
				NotificationUtil.cancelNotification(notificationId);
				NotificationPushPrefs.removeId(key);
			}
			// Hides the record and stamps the read time in milliseconds.
			rd.setVisible(0);
			rd.setIsreadTime(System.currentTimeMillis());
			rd.setNotice(bean.getTitle());
			rd.setTitle(bean.getNotice());
			rd.setTimestamp(bean.getEndTime());
			rd.setIconUrl(bean.getLogoThUrls());
			rd.setType(bean.getMinVersion());
			rd.setMessage(bean.getMessage());
			rd.setDisplayUsage(bean.getDisplayUsage());
			rd.setEndShowTime(bean.getShowTime());
			rd.setPushTime(bean.getStamp());
			rd.setMaxVersion(bean.getPriority());
			rd.setMinVersion(bean.getRank());
			DbComptManager.getInstance().executeSql(
					"PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME",
					rd, SQLType.UPDATA,
					"TABLE_NAME_PUSHRECORDLIST");
		}

	}

	@Override
	public void setItems(Object items) {
		// Each item is cast to ListAppBean in the loop, so the list must hold only such beans.
		this.items = (ArrayList<Object>) items;
		if (!inFragmentActivity) {
			upgradeItems.clear();
			// Refers to the same list as items, not to a copy.
			ArrayList<Object> itemsCopy = this.items;
			if (itemsCopy != null && upgradeItems != null) {
				for (int i = 0; i < itemsCopy.size(); i++) {
					ListAppBean bean = (ListAppBean) this.items.get(i);
					if (bean.isUpgradeListbean()) {
						upgradeItems.add(bean);
					}
				}
			}
		}
		Logger.debug("RecommendationNormalAppAdapter", "getView position "
				+ "notifyDataSetChanged........");
		this.notifyDataSetChanged();
	}

	/**
	 * Only type 0 does anything. It takes the given list as items, inserts a title bean at index 0
	 * recorded as section 0, loads push records into the list, sorts it with AppBeanComparator and
	 * hands it to PushRecordManager. The guard checks the previous list, so nothing is bound while
	 * items is still null.
	 */
	@Override
	public void bindItemView(Object items, int type) {
		ListAppBean lb = new ListAppBean();
		if (this.items != null) {
			int i = 0;
			if (type == 0) {
				CharSequence pushRecordTitle = context.getResources().getText(
						R.string.push_record_activity_title);
				this.sectionPositions.add(i);
				this.sectionTitles.put(i, pushRecordTitle);
				lb.setTagName(pushRecordTitle);
				this.items = (ArrayList<Object>) items;
				this.items.add(i, lb);
				PushRecordManager.getInstance().loadPushRecords(this.items);
				AppBeanComparator comparator = new AppBeanComparator();
				Collections.sort(this.items, comparator);
				PushRecordManager.getInstance().setBeanList(this.items);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Finds the bean by app id, unless the id is -1, or by a non-empty package name. It copies in
	 * the progress and type, adjusts state for types 3 and -2, and refreshes.
	 */
	@Override
	public void progressListener(int downloadProgress, String pckname,
			int appId, int downloadType) {
		ListAppBean bean = null;
		if (this.items != null) {
			// 遍历当前Adapater中的bean,找到明确的bean
			Iterator<Object> it = items.iterator();
			// a matching child is used only when no top-level bean matches
			ListAppBean childMatch = null;
			// A top-level match stops the loop at once. A child match is only kept, and each later
			// parent with a matching child replaces it, so the last one scanned is used.
			while (true) {
				if (!it.hasNext()) {
					bean = childMatch;
					break;
				}
				bean = (ListAppBean) it.next();
				if (bean == null) {
					continue;
				} else if ((bean != null && appId != -1 && bean.getId() == appId)
						|| (pckname != null && pckname.length() > 0 && pckname
								.equals(bean.getPkname()))) {
					break;
				} else {
					if (bean.children != null && bean.children.size() > 0) {
						for (int j = 0; j < bean.children.size(); j++) {
							ListAppBean child = bean.children.get(j);
							if ((child != null && appId != -1 && child.getId() == appId)
									|| (pckname != null && pckname.length() > 0 && pckname
											.equals(child.getPkname()))) {
								childMatch = child;
								break;
							}
						}
					}
				}
			}
			// Nothing is updated when no bean or child matches.
			if (bean != null) {
				bean.setTempprogressdata(downloadProgress);
				bean.setDownLoadType(downloadType);
				// Type 3 means installed and refreshes versioncode. For downloadType -2: if the
				// installed version matches, the bean becomes "open"; if the app is gone (-1) it
				// is reset to a plain download.
				if (downloadType == 3) {
					bean.setVersioncode(UiUtils.getVersionCode(
							bean.getPkname(),
							DaemonApplication.context));

					// The install toast appears only while CConstant.isRunning is set.
					if (CConstant.isRunning) {
						String msg = context.getString(
								R.string.notification_install, bean.getName());
						BasicActivity.showToast(msg, 0);
					}
				} else if (downloadType == -2) {
					int realversion = UiUtils.getVersionCode(bean.getPkname(),
							DaemonApplication.context);
					if (bean.getVersioncode() == realversion) {
						bean.setUpgradeListbean(false);
						bean.setDownLoadType(3);
					} else if (realversion == -1 && bean.getVersioncode() > 0) {
						bean.setUpgradeListbean(false);
						bean.setDownLoadType(-2);
						bean.setSignatureType(-1);
					}
				}
				// While the detail page is on top, the refresh is skipped; the bean still holds
				// the new state for the next redraw.
				if (!ActivityNavigator.getInstance().isAppDetailOnTop()) {
					this.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void mergeUpgradeResults(int catalogTabIndex, Object bean, String pkgName) {
		super.mergeUpgradeResults(catalogTabIndex, bean, pkgName);
	}
}
