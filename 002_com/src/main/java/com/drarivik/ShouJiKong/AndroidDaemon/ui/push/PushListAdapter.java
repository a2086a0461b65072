/*
 * Feeds ListAppBean recommendations to a list. Row 0 is drawn by a PushListTemplateTopItemView and
 * every other row by a NormalAppItemView, with any child beans shown in a RecommendationRowLayout
 * beneath it. Each row's action button carries the bean, the position and the row's holder as
 * tags, and onClick reads them back to choose a dialog, launch, install or download from the
 * bean's download and signature types. progressListener finds the bean a download event belongs
 * to, updates it and redraws. setItems and addItems keep the inherited upgradeItems filled with
 * beans flagged as upgradable. Tapping a row body opens the app detail page.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppItemView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表App列表数据适配器
 */
public class PushListAdapter
			   extends
			     AppListAdapter {
	private static final String TAG = PushListAdapter.class.getSimpleName();
	private PopupCallback listener = null;

	/**
	 * Must be an Activity: the constructor casts it, and onItemClick opens pages from it.
	 */
	private Context context;
	/**
	 * Base navigation path. onClick works on a copy of it, while onItemClick sets its last level
	 * in place.
	 */
	private MapPath mapPath;
	/**
	 * Set by getView from the bean of a row it binds; onClick uses it in the path label for taps
	 * whose view is tagged MyAppendView.
	 */
	private String lastItemName;

	/**
	 * Passing a context that is not an Activity fails here with ClassCastException.
	 */
	public PushListAdapter(Context mcontext, MapPath mapPath,
			PopupCallback mlistener)
	{
		this.context = mcontext;
		this.listener = mlistener;
		this.mapPath = mapPath;
		setup(mlistener, null, (Activity) mcontext);
	}

	/**
	 * The beans are appended only when a list already exists; with none, itemData is dropped and
	 * newItems is null, so addUpgradableItems does nothing. When a list does exist, the upgrade
	 * scan runs over the whole merged list, not only itemData.
	 */
	public final void addItems(ArrayList<ListAppBean> itemData) {
		final ArrayList<Object> newItems;
		if (items != null) {
			items.addAll(itemData);
		}
		newItems = items;

		addUpgradableItems(newItems);
		notifyDataSetChanged();
	}

	@Override
	public void progressListener(int progress, String packageName, int appId, int downLoadType) {
		if (this.items != null) {
			ListAppBean matchedBean = null;
			ListAppBean child;
			int size;
			int index;
			for (Object fatherTempObject : this.items) {
				ListAppBean father = null;
				child = null;
				if (fatherTempObject == null)
					continue;
				// 判断父item是否是需要更新
				if (fatherTempObject != null) {
					father = (ListAppBean) fatherTempObject;
					if (((appId != -1) && (father.getId() == appId))
							|| ((packageName != null)
									&& (packageName.length() > 0) && packageName
									.equals(father.getPkname())))
					{
						matchedBean = father;
						break;
					}
					// 判断父下面的子item是否需要更新
					List<ListAppBean> temp = null;
					if ((father != null) && (father.children != null)) {
						temp = father.children;
						if ((temp != null) && (temp.size() > 0)) {
							size = temp.size();
							for (index = 0; index < size; index++) {
								// 循环子item进行验证
								child = father.children.get(index);
								if (child != null) {
									if (((appId != -1) && (child.getId() == appId))
											|| ((packageName != null) && 
													packageName.length() > 0 &&
													packageName.equals(child.getPkname())))
									{
										matchedBean = child;
										// This break only leaves the child loop, so the outer loop
										// keeps scanning and a later match overwrites matchedBean.
										break;
									}
								}
							}
						}
					}
				}
			}
			// The event's progress and download type are stored first, so the special cases below
			// start from the new type.
			if (matchedBean != null) {
				matchedBean.setTempprogressdata(progress);
				matchedBean.setDownLoadType(downLoadType);
				
				// Type 3 reads the installed version code back into the bean. While
				// CConstant.isRunning is set, it also shows a short toast built from a string
				// resource and the app name.
				if(downLoadType == 3){
					matchedBean.setVersioncode(UiUtils.getVersionCode(matchedBean.getPkname(), DaemonApplication.appContext));
					if(CConstant.isRunning){
						BasicActivity.showToast(context.getString(2131296582, matchedBean.getName()), Toast.LENGTH_SHORT);
					}
				}else if (downLoadType == -2) {// 如果删除完成 设置状态 为安装或者升级
					int localVersionCode = UiUtils.getVersionCode(matchedBean.getPkname(), DaemonApplication.appContext);
					// Example: bean version 120 with installed version 120 takes the bean off the
					// upgrade list and sets type 3. Installed code -1 with bean version 120 keeps
					// type -2, clears the upgrade flag and resets the signature type to -1. Any
					// other pair keeps only the -2 set above.
					if (matchedBean.getVersioncode() == localVersionCode) {
						matchedBean.setUpgradeListbean(false);
						matchedBean.setDownLoadType(3);
					} else {
						if (localVersionCode == -1 && matchedBean.getVersioncode() > 0) {// 卸载了
							matchedBean.setUpgradeListbean(false);
							matchedBean.setDownLoadType(-2);
							matchedBean.setSignatureType(-1);
						}
					}
				}
				// The redraw is skipped while the app detail page is on top; the bean still holds
				// the new values for the next redraw.
				if(!ActivityNavigator.getInstance().isAppDetailOnTop())
				{
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Requires both lists to be non-null. Every element must be a ListAppBean or the cast throws;
	 * null elements are skipped.
	 */
	private void addUpgradableItems(ArrayList<Object> newItems) {
		if ((newItems != null) && (upgradeItems != null)) {
			for (int i = 0; i < newItems.size(); i++) {
				Object obj = newItems.get(i);
				if (obj == null)
					continue;
				ListAppBean appI = (ListAppBean) obj;
				if (appI.isUpgradeListbean()) {
					upgradeItems.add(appI);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopItemHolder topItemHolder = null;
		NormalItemHolder normalItemHolder = null;
		
		View itemView = null;
		ListAppBean app = (ListAppBean) getItem(position);
		if(convertView == null)
		{
			if(position == 0)
			{
				final PushListTemplateTopItemView view = new PushListTemplateTopItemView(context);
				view.bind(app, scrollIdle);
				itemView = view;
				
				topItemHolder = new TopItemHolder();
				topItemHolder.topItem = view;
				itemView.setTag(topItemHolder);
			}
			else
			{
				final NormalAppItemView view = new NormalAppItemView(context);
				view.bindData(app, scrollIdle);
				// 二级条目展示
				if (app.children != null && app.children.size() > 0)
				{
					view.setDescriptionVisible(true);
					RecommendationRowLayout  rowView = new RecommendationRowLayout (context, 19);
					rowView.bindItems(app.children,
							app.getName(), PushListAdapter.this, mapPath.copy());
					view.addExtraView(rowView);
					lastItemName = app.getName();
				}
				itemView = view;
				
				normalItemHolder = new NormalItemHolder();
				normalItemHolder.itemView = view;
				itemView.setTag(normalItemHolder);
			}
		}
		else
		{
			Object object = convertView.getTag();
			if(position == 0)
			{
				// A recycled normal row fails this test, so a fresh top view is built rather than
				// rebinding the wrong kind.
				if(object instanceof TopItemHolder)
				{
					topItemHolder = (TopItemHolder) object;
					topItemHolder.topItem.bind(app, scrollIdle);
					itemView = convertView;
				}
				else
				{
					final PushListTemplateTopItemView view = new PushListTemplateTopItemView(context);
					view.bind(app, scrollIdle);
					itemView = view;
					
					topItemHolder = new TopItemHolder();
					topItemHolder.topItem = view;
					itemView.setTag(topItemHolder);
				}
			}
			else
			{
				// A recycled top row fails this test and falls to the branch that builds a fresh
				// normal view.
				if(object instanceof NormalItemHolder)
				{
					normalItemHolder = (NormalItemHolder) convertView.getTag();
					normalItemHolder.itemView.bindData(app, scrollIdle);
					itemView = convertView;
					// 二级条目展示
					if (app.children != null && app.children.size() > 0)
					{
						normalItemHolder.itemView.setDescriptionVisible(true);
						MapPath path = mapPath.copy();
						// A recycled normal view may already carry a child row from an earlier
						// bean; that row is rebound instead of a second one being added.
						if(normalItemHolder.itemView.hasExtraView())
						{
							normalItemHolder.itemView.bindExtraList(app.children,
									app.getName(), PushListAdapter.this, path);
						}
						else
						{
							RecommendationRowLayout  view = new RecommendationRowLayout (context, 19);
							view.bindItems(app.children,
									app.getName(), PushListAdapter.this, path);
							normalItemHolder.itemView.addExtraView(view);
						}
					}
					else
					{
						normalItemHolder.itemView.setDescriptionVisible(false);
					}
					// Unlike the branches that build a new view, this sets lastItemName on every
					// recycled normal row, with or without children.
					lastItemName = app.getName();
				}
				else
				{
					final NormalAppItemView view = new NormalAppItemView(context);
					view.bindData(app, scrollIdle);
					// 二级条目展示
					if (app.children != null && app.children.size() > 0)
					{
						view.setDescriptionVisible(true);
						RecommendationRowLayout  rowView = new RecommendationRowLayout (context, 19);
						rowView.bindItems(app.children,
								app.getName(), PushListAdapter.this, mapPath.copy());
						view.addExtraView(rowView);
						lastItemName = app.getName();
					}
					itemView = view;
					
					normalItemHolder = new NormalItemHolder();
					normalItemHolder.itemView = view;
					itemView.setTag(normalItemHolder);
				}
			}
		}
		
		// The action button gets the bean and position under id keys, and the holder in its plain
		// tag, so onClick can tell a top row from a normal one. This adapter is set as the
		// button's click listener.
		if(position == 0)
		{
			// For the top row, the holder's itemView field holds the action button, not the whole
			// row.
			topItemHolder.itemView = topItemHolder.topItem.getActionButton();
			topItemHolder.itemView.setTag(R.id.binddata, app);
			topItemHolder.itemView.setTag(R.id.position, new Integer(position));
			topItemHolder.itemView.setTag(topItemHolder);
			topItemHolder.itemView.setOnClickListener(this);
			
			topItemHolder.topItem.updateButtons();
			topItemHolder.topItem.setDividersVisible(position);
		}
		else
		{
			normalItemHolder.button = normalItemHolder.itemView.getActionButton();
			normalItemHolder.button.setTag(R.id.binddata, app);
			normalItemHolder.button.setTag(R.id.position, new Integer(position));
			normalItemHolder.button.setTag(normalItemHolder);
			normalItemHolder.button.setOnClickListener(this);
			normalItemHolder.itemView.setDividersVisible(position);
		}
		
		return itemView;
	}

	@Override
	public final void setItems(Object items) {
		@SuppressWarnings("unchecked")
		final ArrayList<Object> newItems = (ArrayList<Object>) items;
		this.items = newItems;
		
		Logger.debug(TAG, "getView position notifyDataSetChanged........");
		if (upgradeItems != null) {
			upgradeItems.clear();
		}

		addUpgradableItems(newItems);
		notifyDataSetChanged();
	}
	
	@Override
	public final void bindItemView(Object object, int position) {
		
	}

	@Override
	public void onClick(final View v) {
		BasicActivity.hideInputMethod(context,v);
		final ListAppBean item = (ListAppBean) v.getTag(R.id.binddata);
		// The view tag under key -1 names the kind of view tapped; only MyAppendView adds the two
		// extra path levels, built from lastItemName and the bean's name.
		String type = (String) v.getTag(-1);
		MapPath pathTemp = mapPath;
		MapPath path = pathTemp.copy();

		if(!StringUtil2.isBlank(type)&& "MyAppendView".equals(type)){
			path.addPath(new Path(context.getResources().getString(2131296889)+"("+lastItemName+")" , 19,0));
			path.addPath(new Path(item.getName(),19, 0));
		}
		// The position tag must be present; unboxing a missing tag throws NullPointerException.
		int position = (Integer) v.getTag(R.id.position);

		if (item.isUpgradeListbean()) {
			item.setAction(5);
			path.setLastLevel(11);
		} else {
			item.setAction(3);
			path.setLastLevel(9);
		}
		item.setTab1(path.getRootKey());//保存父链
		item.setPath(path.toSerialized());
		// Stored 1-based, so the row at position 0 is saved as 1.
		position++;
		item.setPosition(position);
		// Seconds rather than milliseconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
		item.setDownloadTime(System.currentTimeMillis() / 1000);

		NormalItemHolder holder1 = null;
		TopItemHolder holder2 = null;
		Object holder = v.getTag();
		// Any tag that is not a NormalItemHolder is cast to TopItemHolder, so a view tagged with
		// another type throws ClassCastException. Exactly one of the two holders ends up non-null.
		if(holder instanceof NormalItemHolder)
		{
			holder1 = (NormalItemHolder) holder;
		}
		else
		{
			holder2 = (TopItemHolder)holder;
		}
		
		// Upgrade-list beans with signature type 1 or 2 get a confirmation dialog, and the two
		// types use different strings. Every other bean goes straight to installBean with an
		// animation taken from the tapped row's icon.
		if (item.getDownLoadType() == 2)// 安装
		{
			// 下载安装
			if (item.getSignatureType() == 1 && item.isUpgradeListbean()) {// 禁升
				UpgradeAdapter.showAppDialog(item, 2131296572,
						2131296575, 2131296576,
						null, null, null, path,new AppListCallback(this, item, context));
				
			} else if (item.getSignatureType() == 2 && item.isUpgradeListbean()) {// 强升
				UpgradeAdapter.showAppDialog(item, 2131296571,
						2131296575, 2131296576,
						null, null, null,  path,new AppListCallback(this, item, context));
				
			} else {
				if(holder1 != null)
				{
					AppDownloadManager.getInstance().installBean(context, item, false,
							listener,getAnimationParam(holder1), new AppListCallback(this,item,context),true);
				}
				else
				{
					AppDownloadManager.getInstance().installBean(context, item, false,
						listener,getAnimationParam(holder2), new AppListCallback(this,item,context),true);
				}
			}
		} else if(item.getDownLoadType() == 3)
		{
			// When launchApp returns false, the same install path as type 2 runs.
			if (!AppTaskHelper.launchApp(item.getPkname(), context)) // 如果应用已经安装，则启动
			{
				// 下载安装
				if(holder1 != null)
				{
					AppDownloadManager.getInstance().installBean(context, item, false,
							listener,getAnimationParam(holder1), new AppListCallback(this,item,context),true);
				}
				else
				{
					AppDownloadManager.getInstance().installBean(context, item, false,
						listener,getAnimationParam(holder2), new AppListCallback(this,item,context),true);
				}
			}
		}else if (item.getDownLoadType() == -2) {// 升级

			// Each of the three branches first stops with a toast when the bean's minimum SDK is
			// above the device's. Dialogs here also carry the listener and the icon animation,
			// which the type 2 dialogs above leave as null.
			if (item.getSignatureType() == 1 && item.isUpgradeListbean()) {// 禁升
				if(item.getmMinsdkVersion() > AndroidVersion.getSdkVersion()){
					Toast.makeText(context, 2131296610,Toast.LENGTH_SHORT).show();
					return;
				}
				if(holder1 != null)
				{
					UpgradeAdapter.showAppDialog(item,2131296570,2131296573,
							2131296574,
							listener,getAnimationParam(holder1),
							null,path,new AppListCallback(this,item,context));
				}
				else
				{
					UpgradeAdapter.showAppDialog(item,2131296570,2131296573,
							2131296574,
							listener,getAnimationParam(holder2),
							null,path,new AppListCallback(this,item,context));
				}
			} else if (item.getSignatureType() == 2 && item.isUpgradeListbean()) {// 强升
				if(item.getmMinsdkVersion() > AndroidVersion.getSdkVersion()){
					Toast.makeText((context), 2131296610,Toast.LENGTH_SHORT).show();
					return;
				}
				if(holder1 != null)
				{
					UpgradeAdapter.showAppDialog(item,  2131296569,2131296573,
							2131296574,
							listener,getAnimationParam(holder1),
							null,path,new AppListCallback(this,item,context));
				}
				else
				{
					UpgradeAdapter.showAppDialog(item,  2131296569,2131296573,
							2131296574,
							listener,getAnimationParam(holder2),
							null,path,new AppListCallback(this,item,context));
				}
			} else {
				if(item.getmMinsdkVersion() > AndroidVersion.getSdkVersion()){
					Toast.makeText(context, 2131296610,Toast.LENGTH_SHORT).show();
					return;
				}
				// A bean with no children list first requests app details; the download then
				// starts either way.
				if(item.children == null)
				{
					requestAppDetail(item, context);
				}
				if(holder1 != null)
				{
					AppDownloadManager.getInstance().startAppDownload(item, listener, getAnimationParam(holder1), new AppListCallback(this,item,context));
				}
				else
				{
					AppDownloadManager.getInstance().startAppDownload(item, listener, getAnimationParam(holder2), new AppListCallback(this,item,context));
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row id arg3, not the position arg2, is used as the index for getItem.
		final int position = (int) arg3;
		final ListAppBean item = (ListAppBean) getItem(position);
		if (item != null) {
			Logger.info(TAG, "onItemClick！" + item.getId() + "");
			final AppDetailParam param = new AppDetailParam();
			param.setAppId(item.getId());
			param.setPosition(item.getCatalog());
			param.setTabIndex(item.getDownLoadType());
			// 1-based, like the position onClick stores.
			param.setSourceType(position + 1);

			// When this activity is embedded in a parent activity, the parent opens the page;
			// otherwise the context activity does.
			Activity activity = ((Activity) context).getParent();
			if(mapPath!=null){
				// Unlike onClick, this sets the last level on the adapter's own mapPath, not on a
				// copy.
				mapPath.setLastLevel(2);
			}
			if (activity != null) {
				ActivityNavigator.getInstance().openPage(
						1, 1, param, mapPath,
						activity);
			} else {
				ActivityNavigator.getInstance().openPage(
						1, 1, param, mapPath,
						(Activity) context);
			}
		}
	}
	
	/**
	 * Captures the row icon's on-screen position, size and bitmap. Returns null when the holder or
	 * its icon is missing, and callers pass that null on.
	 */
	private static BitmapAnimationParam getAnimationParam(NormalItemHolder holder)
	{
		BitmapAnimationParam animationParam = null ; 
		if(holder != null)
		{
			AppIconImageViewNew view = holder.itemView.getAppIcon();
			int[] location = new int[2];
			if(view != null)
			{
				// Fills location with the icon's x and y on screen.
				view.getLocationOnScreen(location);
				animationParam = new BitmapAnimationParam(location[0],location[1],view.getWidth(),view.getHeight() , view.getBitmap());
			}
		}
		return animationParam;
	}

	/**
	 * Same capture for the top row, except that it passes the icon's Drawable instead of a bitmap.
	 */
	private static BitmapAnimationParam getAnimationParam(TopItemHolder holder)
	{
		BitmapAnimationParam animationParam = null ; 
		if(holder != null)
		{
			AppIconImageView view = holder.topItem.getAppIcon();
			int[] location = new int[2];
			if(view != null)
			{
				view.getLocationOnScreen(location);
				animationParam = new BitmapAnimationParam(location[0],location[1],view.getWidth(),view.getHeight() , view.getDrawable());
			}
		}
		return animationParam;
	}

	@Override
	public final void mergeUpgradeResults(int requestCode, Object result, String packageName) {
		super.mergeUpgradeResults(requestCode, result, packageName);
	}
	
	@Override
	public void thirdAppupgrade(String pkname, boolean isNeedUpdate) {
		
	}
}
