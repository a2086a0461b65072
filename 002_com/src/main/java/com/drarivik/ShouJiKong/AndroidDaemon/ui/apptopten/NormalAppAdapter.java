/*
 * Backs an app list with two row kinds: type 0 rows are NormalAppItemView entries, optionally
 * followed by a RecommendationRowLayout of the bean's children, and type 1 rows are tag headers.
 * setItems, appendData and setDataWithKeys fill the inherited items list. Outside the
 * recommendation activity, setItems and appendData also collect upgrade beans into upgradeItems.
 * Clicking a row opens the detail page. Clicking a row's action button stamps the bean with
 * statistics data, then installs, launches, downloads or shows a dialog according to its download
 * type. progressListener writes download state back into the matching bean and refreshes the list.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.RecommendationFragmentActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.Iterator;

public class NormalAppAdapter extends AppListAdapter {

	/**
	 * Statistics path supplied by the creator. Rows and button clicks get a copy or a new MapPath,
	 * but onItemClick sets its last level directly.
	 */
	MapPath cloneMapPath;
	private PopupCallback popupListener = null;
	/**
	 * True when the host is a RecommendationFragmentActivity; setItems and appendData then leave
	 * upgradeItems untouched.
	 */
	private boolean isRecommendation = false;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Name of the most recently bound bean that had children. onClick puts it into the path label
	 * for MyAppendView clicks.
	 */
	private String lastItemName;
	private int pageId;
	/**
	 * Index of the current page's first item, added to row positions so reported positions count
	 * from the start of the whole list.
	 */
	private int positionOffset = 0;
	private int installFrom;
	
		
	public NormalAppAdapter(Context context, MapPath path, PopupCallback listener, int pageId){
		this.context = context;
		this.popupListener = listener;
		cloneMapPath = path;
		this.pageId = pageId;
		// context must be an Activity; both this cast and the one passed to setup throw
		// ClassCastException otherwise.
		isRecommendation =  (Activity)context  instanceof  RecommendationFragmentActivity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		super.setup(listener, null, (Activity)context);
	}
	
	/** Where installs from this list come from (1: a catalog list). */
	public final void setInstallFrom(int from) {
		installFrom = from;
	}

	/**
	 * 在ListView 分页加载时，记录分页加载起始点
	 */
	public final void setPositionOffset(int pos) {
		positionOffset = pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug("NormalAppAdapter", "tag:getview>........");
		NormalAppViewHolder holder = null;
		// Type 0 is an app row and type 1 a tag header; any other type makes getView return null.
		int type = getItemViewType(position);
		View rowView = convertView;
		View rel = null;
		ListAppBean bean = (ListAppBean) getItem(position);
		Logger.debug("NormalAppAdapter", "bean size:"+bean.getStamp());
		// This if has no braces, so the whole switch is its body and the else pairs with it. A new
		// type 1 row keeps its view in rowView, while a new type 0 row keeps it in rel.
		if (rowView == null) 
			switch(type){
				case 0:
					NormalAppItemView tempview = new NormalAppItemView(context);
					rel = tempview;
					if (context instanceof ToptenBasicActivity)
					{
						// Inside a ToptenBasicActivity the row is also given its position;
						// elsewhere only the bean and scroll state are bound.
						tempview.bindDataAtPosition(bean,scrollIdle, position);
					}
					else
					{
					tempview.bindData(bean,scrollIdle);
					}
					//周边推荐
					if(bean.children !=null && bean.children.size() >0){
						tempview.setDescriptionVisible(true);
						RecommendationRowLayout recommendationLayout = new RecommendationRowLayout(context, pageId);
						// The row gets a copy of cloneMapPath, or a new MapPath when it is null,
						// never the adapter's own instance.
						recommendationLayout.bindItems(bean.children, bean.getName(), this, cloneMapPath != null ? cloneMapPath.copy() : new MapPath());
						tempview.addExtraView(recommendationLayout);
						lastItemName = bean.getName();
					}else{
						tempview.setDescriptionVisible(false);
					}
					holder = new NormalAppViewHolder();
					holder.itemView = tempview;
					rel.setTag(holder);
					break;
				case 1:
					holder = new NormalAppViewHolder();
					rowView = inflater.inflate(2130903095, null);
					holder.nameText = (TextView) rowView.findViewById(R.id.topRecmmendName);
					rowView.setTag(holder);
					break;
			}
		else { // 需要使用历史缓存
			rel = convertView;
			switch(type){
			    case 0:
			    	holder = (NormalAppViewHolder) rel.getTag();
			    	if (context instanceof ToptenBasicActivity)
					{
			    		holder.itemView.bindDataAtPosition(bean,scrollIdle, position);
					}
					else
					{
			    		holder.itemView.bindData(bean,scrollIdle);
					}
			    	//周边推荐
			    	if(bean.children !=null && bean.children.size() >0){
						holder.itemView.setDescriptionVisible(true);
						MapPath localPath = null; 
						if (cloneMapPath != null)
			            {
							localPath = cloneMapPath.copy();
			            }
						else
			            {
			               localPath = new MapPath();
			            }
						
						// A recycled row may already carry a recommendation view; it is rebound
						// instead of adding a second one.
						if(holder.itemView.hasExtraView())
						{
							holder.itemView.bindExtraList(bean.children, bean.getName(), this, localPath);
						}
						else
						{
							RecommendationRowLayout recommendationLayout = new RecommendationRowLayout(context, pageId);
							recommendationLayout.bindItems(bean.children, bean.getName(), this, localPath);
							holder.itemView.addExtraView(recommendationLayout);
						}
			    		 
		    		 lastItemName = bean.getName();
			    	}else{
			    		holder.itemView.setDescriptionVisible(false);
			    	}
			    	
			    	break;
			    case 1:
			    	holder = (NormalAppViewHolder) rel.getTag();
	             	break;
			}
		}
		
		switch(type){
	     case 0:
	    	// The action button carries the bean, its position as an Integer and the holder as
	    	// tags; onClick reads all three back.
	    	holder.downloadButton = holder.itemView.getActionButton();
	    	holder.downloadButton.setTag(R.id.binded_data_tag, bean);
	    	holder.downloadButton.setTag(R.id.binded_data_int_tag, new Integer(position));
			holder.downloadButton.setTag(holder);
			holder.downloadButton.setOnClickListener(this);
			holder.itemView.setDividersVisible(position);
			// For type 0 the row to return is rel, because rowView is still null for a new row.
			rowView = rel;
			break;
	     case 1 : 
	    	 bean = (ListAppBean)getItem(position);
	    	 holder.nameText.setText(bean.getTagName());
	    	 holder.nameText.setOnClickListener(new NormalAppAdapterClickListener(this));
	    	 break;
	     default:
	    	 rowView = null;
	    	 break;
		}
		return rowView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> idx, View view, int pos, long id){
		// The row id, not pos, is used as the index into items, and ids below -1 are ignored.
		if (id < -1) return;
		int index = (int) id;
		ListAppBean bean = (ListAppBean) getItem(index);
		if (bean != null) {
            Logger.info("NormalAppAdapter", "onItemClick！" +bean.getId());
             
            AppDetailParam param = new AppDetailParam();
			param.setAppId(bean.getId());
			param.setPosition(bean.getCatalog());
			param.setTabIndex(bean.getDownLoadType());
			// Absolute position across pages: index 3 on a page starting at 20 gives 23.
			param.setSourceType(index + positionOffset);
			param.setFromType(1);
			param.setPackageName(bean.getName());
			param.setVersionCode(bean.getDownloadRankInt());
			param.setIconUrl(bean.getLastUpdateTime());
			param.setAppName(bean.getVersion());
			param.setTitle(String.valueOf(bean.getSize()));
			param.setSummary(String.valueOf(bean.getPatchSize2()));
			
			if (context instanceof SearchActivity) {
				param.setEnabled(true);
			}
			
			Activity father = (Activity) context;
			// Activity.getParent is non-null only for an embedded child activity. Navigation then
			// starts from that parent, otherwise from the context itself.
			father = father.getParent();			

			if (cloneMapPath != null) {
				Logger.debug("path"," mCloneMapPath click--->"+cloneMapPath.toSerialized());
				// This marks the shared path itself, not a copy, before it is handed to the detail
				// page.
				cloneMapPath.setLastLevel(2);
			}
			
			if (father != null){
				ActivityNavigator.getInstance().openPage(
						1, 1, param, cloneMapPath,father);
			}else{
				ActivityNavigator.getInstance().openPage(
						1, 1, param, cloneMapPath,(Activity)context);
			}
			SearchResultAdapter.setClickPosition(-1);

		}
	}
	
	/**
	 * 填充推荐列表的数据。
	 */
	@Override
	public final void setItems(final Object object) {
		// The list is taken as given, not copied. Every element must be a ListAppBean or later
		// casts fail.
		super.items = (ArrayList<Object>) object;
		
		if(!isRecommendation){
			super.upgradeItems.clear();
			addUpgradeItems(super.items);
		}
		Logger.debug("NormalAppAdapter", "getView position notifyDataSetChanged........");
		notifyDataSetChanged();
	}
	
	/**
	 * Adds each bean flagged as an upgrade to upgradeItems. The loop is bounded by the argument's
	 * size but reads super.items, so callers pass super.items itself.
	 */
	private void addUpgradeItems(ArrayList<Object> items){
		if(items != null && super.upgradeItems != null){
			for(int i=0; i< items.size();i++){
				ListAppBean bean = (ListAppBean) super.items.get(i);
				if(bean.isUpgradeListbean()){
					super.upgradeItems.add(bean);
				}
			}
		}
	}
	
	/**
	 * 分页追加数据
	 */
	public final void appendData(Object items) {
		if (items != null) {
			ArrayList<Object> al = (ArrayList<Object>) items;
			super.items.addAll(al);
			
			if(!isRecommendation){
				addUpgradeItems(super.items);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 填充带Tag的推荐列表数据。
	 */
	public final void setDataWithKeys(final Object items,
			SparseArray<CharSequence> sectionTitles) {
		super.items = (ArrayList<Object>) items;

		super.sectionTitles = sectionTitles;

		// Section positions are the SparseArray keys in ascending order: titles at 0 and 5 give
		// positions [0, 5]. A null title map leaves the previous positions in place, and
		// upgradeItems is not touched.
		if (super.sectionTitles != null) {
			super.sectionPositions.clear();
			int len = super.sectionTitles.size();
			for (int i = 0; i < len; i++) {
				super.sectionPositions.add(super.sectionTitles.keyAt(i));
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		BasicActivity.hideInputMethod(context, v);
		ListAppBean bean = (ListAppBean) v.getTag(R.id.binded_data_tag);
		// When the String tag under key -1 equals MyAppendView, two path levels are added: a label
		// built from a resource string with lastItemName in parentheses, then the bean's name.
		String previous = (String) v.getTag(-1);

		//统计模块
		MapPath path;
		if(cloneMapPath != null){
			path = cloneMapPath.copy();
		}else{
			path = new MapPath();
		}

		if(!StringUtil2.isBlank(previous) && "MyAppendView".equals(previous)){
			path.addPath(new Path(context.getResources().getString(2131296889)+"("+
					lastItemName+")",pageId,0));
            path.addPath(new Path(bean.getName(),pageId,0));
		}
		
		// Upgrade beans get action 5 and path level 11; all others get action 3 and level 9. The
		// -2 branch below may set the level again.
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
		
		NormalAppViewHolder holder = (NormalAppViewHolder) v.getTag();
		int position = (Integer)v.getTag(R.id.binded_data_int_tag);
		bean.setTab1(path.getRootKey());
		if (context instanceof SearchActivity) {
			// Search clicks append a data source marker, i2 or i1 depending on
			// AppMarketPrefs.pickDataSource, after a '|' separator.
			String dataSourceTag = AppMarketPrefs.pickDataSource()?"i2":"i1";
			bean.setPath(path.toSerialized() + "|" + dataSourceTag);
		}else{
			bean.setPath(path.toSerialized()); 
		}		
		bean.setPosition(positionOffset + position);
		bean.setDownloadTime(System.currentTimeMillis()/1000);
		
		// Dispatch by download type. Type 2 shows a dialog for upgrade beans with signature type 1
		// or 2 and installs otherwise. Type 3 installs only if launching fails. Type -2 checks the
		// minimum SDK, then shows a dialog or starts a download. Any other type does nothing more.
		if (bean.getDownLoadType() == 2) {
			if (bean.getSignatureType() == 1 && bean.isUpgradeListbean()){
				UpgradeAdapter.showAppDialog(bean, 2131296572,2131296575,2131296576,
						null, null,null,path, new AppListCallback(this, bean,context));
			}else if(bean.getSignatureType() == 2 && bean.isUpgradeListbean()){
				UpgradeAdapter.showAppDialog(bean, 2131296571,2131296575,2131296576,
						null, null,null,path, new AppListCallback(this, bean,context));
			}else{
				AppDownloadManager.getInstance().installBean(context, bean, false, popupListener, createIconLocation(holder),
						new AppListCallback(this, bean,context),true);
			}
		} else if (bean.getDownLoadType() == 3) {
			if(!AppTaskHelper.launchApp(bean.getPkname(), context)){
				AppDownloadManager.getInstance().installBean(context, bean, false, popupListener, createIconLocation(holder),
						new AppListCallback(this, bean,context),true);
			}
		} else if (bean.getDownLoadType() == -2) {
			if (bean.getSignatureType() == 1 && bean.isUpgradeListbean()){
				// 判断是否满足最低安装版本
				if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
					Toast.makeText(context, 2131296610, Toast.LENGTH_SHORT).show();
				} else {
					if (path != null) {
						path.setLastLevel(11);
					}
					UpgradeAdapter.showAppDialog(bean, 2131296570,2131296573,2131296574,
							popupListener, createIconLocation(holder),null,path, new AppListCallback(this, bean, context));
				}
				
			}else if(bean.getSignatureType() == 2 && bean.isUpgradeListbean()){
				if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
					Toast.makeText(context, 2131296610, Toast.LENGTH_SHORT).show();
				}else {
					if (path != null) {
						path.setLastLevel(11);
					}
					UpgradeAdapter.showAppDialog(bean, 2131296569,2131296573,2131296574,
							popupListener, createIconLocation(holder),null,path, new AppListCallback(this, bean, context));
				}
			}else{
				// 判断是否满足最低安装版本
				if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
					Toast.makeText(context, 2131296610, Toast.LENGTH_SHORT).show();
				} else {
					if (path != null){
						if(bean.isUpgradeListbean()){
							path.setLastLevel(11);
						}else{
							path.setLastLevel(9);
						}
					}
					 
					// The app detail request is made only when the bean has no children list.
					if(bean.children == null){
						requestAppDetail(bean,context);
					}
					
					AppDownloadManager.getInstance().startAppDownload(bean, popupListener, createIconLocation(holder),
							new AppListCallback(this, bean, context));
				}
			}
		}
	}
	
	/**
	 * Gives the screen position, size and bitmap of the row's icon, or null when the holder or its
	 * icon is missing; holder.itemView must be set.
	 */
	private static BitmapAnimationParam createIconLocation(NormalAppViewHolder holder) {
		BitmapAnimationParam location = null;
		if (holder != null) {
			AppIconImageViewNew icon = holder.itemView.getAppIcon();
			int[] array = new int[2];
			if (icon != null) {
				icon.getLocationOnScreen(array);
				location = new BitmapAnimationParam(array[0], array[1], icon
						.getWidth(), icon.getHeight(),icon.getBitmap());
			}
		}
		return location;
	}
	
	@Override
	public void progressListener(int progress, String pkname, int id, int downType){
		if (super.items == null) {
			return;
		}

		ListAppBean find = null;
		ListAppBean childFind = null;
		// A top-level bean matches by id when id is not -1, or by a non-empty package name, and
		// the first such bean ends the search. Children of non-matching beans are searched too.
		// childFind keeps the last matching child and is used only when no top-level bean matched.
		Iterator<Object> iter = super.items.iterator();
		while (true) {
			if (!iter.hasNext()) {
				// no top-level match: fall back to the last matching child, if any
				find = childFind;
				break;
			}
			find = (ListAppBean) iter.next();
			if (find == null) {
				continue;
			} else if (find != null && id != -1 && find.getId() == id) {
				break;
			} else if (pkname != null && pkname.length() > 0
					&& pkname.equals(find.getPkname())) {
				break;
			}
			// also search the nearby recommendation children
			else if (find.children != null && find.children.size() > 0)
			{
				for(int i=0;i<find.children.size();i++)
				{
					ListAppBean tempfind = find.children.get(i);
					if (tempfind != null && id != -1 && tempfind.getId() == id) {
						childFind = tempfind;
						break;
					} else if (pkname != null && pkname.length() > 0
							&& pkname.equals(tempfind.getPkname())) {
						childFind = tempfind;
						break;
					}
				}
			}
		}

		if (find != null) {
			find.setTempprogressdata(progress);
			find.setDownLoadType(downType);
			// A finished install re-reads the version code through UiUtils and, while
			// CConstant.isRunning is set, toasts the app name.
			if(downType == 3){
			    find.setVersioncode(UiUtils.getVersionCode(find.getPkname(),DaemonApplication.context));
			    if(CConstant.isRunning){
			    	BasicActivity.showToast(context.getString(2131296582,find.getName()), Toast.LENGTH_SHORT);
			    }
			}else if(downType == -2){
				// If the installed code equals the bean's, the bean leaves the upgrade list as
				// type 3. If the installed code is -1 and the stored one is positive, the upgrade
				// flag is cleared and signature type becomes -1.
				int temp = UiUtils.getVersionCode(find.getPkname(),DaemonApplication.context);
				if(find.getVersioncode() == temp){
					find.setUpgradeListbean(false);
					find.setDownLoadType(3);
				}else if(temp == -1 && find.getVersioncode()>0){
					find.setUpgradeListbean(false);
					find.setDownLoadType(-2);
					find.setSignatureType(-1);
				}
			}
			// The list is not refreshed while the app detail page is on top.
			if (!ActivityNavigator.getInstance().isAppDetailOnTop())
			{
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public final void bindItemView(Object baseview,int position){

	}	
	
	@Override
	public final void mergeUpgradeResults(int fromType, Object bean,
			String errorCode) {
		super.mergeUpgradeResults(fromType, bean, errorCode);
	}
	
}
