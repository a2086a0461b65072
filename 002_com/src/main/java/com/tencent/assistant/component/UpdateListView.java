/*
 * A screen section built around an expandable list of app updates, with a floating group-title bar
 * (popBar), a footer about ignored apps, and a bottom bar showing the download size of "update
 * all". Scrolling and clicks go to helper listener objects, and refresh requests go to a handler;
 * each of these is constructed with this view. updateGroupTitle and getTopOffset share
 * firstItemHeight and currentGroup to place the floating title so the next group's header pushes
 * it up. The view also starts batch downloads for every pending update, and downloads a single app
 * once the app-info callback returns its details.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.adapter.UpdateListAdapter;
import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.callback.AppInfoCallback;
import com.tencent.assistant.module.update.AppUpdateEngine;
import com.tencent.assistant.module.wisedownload.WiseDownloadChecker;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.protocol.jce.StatUpdateManageAction;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class UpdateListView extends RelativeLayout implements AppInfoCallback {
	
	TXExpandableListView listView;
	public UpdateListAdapter adapter;

	Context context;
	private AstApp appService;
	private LayoutInflater inflater;
	private View rootView;
	private UpdateListFooterView footerView;
	
	RelativeLayout	popBar = null;
	private TextView groupTitle = null;
	private TextView groupTitleNum = null;
	
	View checkBar = null;
	CheckBox checkBox = null;
	
	private SimpleAppModel selectedModel = null;
	
	private View btnLayout;
	private View sizeLayout;
	private TextView sumSizeText;
	private TextView saveSizeText;

	
	/**
	 * Cached height of the last group header seen at the top of the list. It stays 0 until one is
	 * found, and updateGroupTitle returns early while it is 0.
	 */
	private int firstItemHeight;
	
	// 分组数目
	int groupCount  = 0;
	
	/**
	 * Index of the group whose title the floating bar shows. While it is -1 the bar's offset is
	 * never adjusted.
	 */
	int currentGroup = -1 ;
	
private final int ITEM_TYPE_GROUP = 1;
	
	private final int ITEM_TYPE_CHILD = 2;
	
	private ListViewScrollListener scrollListener = new UpdateListScrollListener(this);
	
	private Handler handler = new UpdateListHandler(this);
	private StatUpdateManageAction statAction;
	
	public UpdateListView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}
	
	public UpdateListView(Context context, StatUpdateManageAction statAction) {
		this(context, null, statAction);
	}
	
	/**
	 * statAction may be null when the AttributeSet-only constructor is used, yet startDownloadAll
	 * writes to it, so "update all" needs an instance built with a non-null statAction.
	 */
	public UpdateListView(Context context, AttributeSet attrs, StatUpdateManageAction statAction) {
		super(context, attrs);
		this.statAction = statAction;
		this.appService = AstApp.getInstance();
		this.context = context;
		this.appService.prepare();
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	private void initViews() {
		rootView = inflater.inflate(R.layout.updatelist_component, this);
		listView = (TXExpandableListView) rootView.findViewById(R.id.updatelist);
		// The footer is built with the three-argument constructor because that is the only one
		// that inflates its views.
		footerView = new UpdateListFooterView(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL, TXScrollViewBase.ScrollMode.NONE);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		listView.setChildDivider(null);
		listView.setSelector(R.drawable.transparent_selector);
		listView.setExternalScrollListener(scrollListener);
		listView.setOnGroupClickListener(new ExpandListClickListener(this));
		footerView.setFooterClickListener(new FooterClickListener(this));
		listView.setLoadingLayout(footerView);
		
		adapter = new UpdateListAdapter(context, listView,statAction);
		listView.setAdapter(adapter);
		
		popBar = (RelativeLayout) findViewById(R.id.pop_bar);
		groupTitle = (TextView) findViewById(R.id.group_title);
		groupTitleNum = (TextView) findViewById(R.id.group_title_num);
		popBar.setOnClickListener(new PopBarClickListener(this));
		
		btnLayout = rootView.findViewById(R.id.btnlayout);
		sizeLayout = rootView.findViewById(R.id.sizeLayout);
		sumSizeText = (TextView) rootView.findViewById(R.id.update_sumsize);
		saveSizeText = (TextView) rootView.findViewById(R.id.update_savesize);
		sizeLayout.setOnClickListener(new SizeLayoutClickListener(this));
		
		// Fills the bottom bar once at startup from the current update list.
		updateBottomBar();
	}
	
	final void updateGroupTitle(){
		// 根据列表首项更新悬浮的分组标题栏
				int firstPosition = listView.pointToPosition(0, getTopOffset() - 10);
				int firstItem = listView.pointToPosition(0, 0);
				long packedPostion = 0L;
				if(firstItem != AdapterView.INVALID_POSITION){
					packedPostion = listView.getExpandableListPosition(firstItem);
					int currentChild = ExpandableListView.getPackedPositionChild(packedPostion);
					int groupId = ExpandableListView.getPackedPositionGroup(packedPostion);
					// A child index of -1 means the top row is a group header. Only then is the
					// header height re-measured; otherwise the last measured height is kept, and
					// 100 is used when that row's view can't be found.
					if(currentChild == -1){
						View firstView = listView.getChildAtIndex(firstItem - listView.getFirstVisiblePosition());
						if(firstView != null){
							firstItemHeight = firstView.getHeight();
						}else{
							firstItemHeight = 100;
						}

					}
					if(firstItemHeight == 0){
						return;
					}
					if (groupCount > 0 ){
						currentGroup = groupId ;
						Integer key = (Integer)adapter.getGroup(currentGroup);
						if(key != null){
							// The returned array holds the group name at index 0 and its count
							// text at index 1.
							String[] groupNameNum = adapter.getGroupTitle(key.intValue());
							if(groupNameNum != null)
							{
								groupTitle.setText(groupNameNum[0]);
								groupTitleNum.setText(groupNameNum[1]);
								popBar.setVisibility(View.VISIBLE);
								
							}
							
						}
					}
				
					if (groupCount == 0){
						popBar.setVisibility(View.GONE);
					}
				}
				
				// 设置pop bar的偏移量
				
				if (currentGroup != -1){
				// A packed value of 0 is group 0's header, and it is also the value left when the
				// top row was invalid. Together with firstPosition 0 this means the list is at its
				// very top, where the inline header is already visible.
				if(packedPostion == 0L && firstPosition == 0){
					// 列表在最上的情况，则不要显示
					popBar.setVisibility(View.GONE);
				}else{
				int top = getTopOffset();
				MarginLayoutParams margin = (MarginLayoutParams) popBar.getLayoutParams();
				
				// The margin equals top minus the header height. For example, with an 80px header
				// and the next group's header at 50px, the margin is -30 and the bar slides up
				// 30px. When the next group is not yet in view, top equals the height and the
				// margin is 0.
				int mTopMargin = -(firstItemHeight - top);
				margin.topMargin = mTopMargin;
				popBar.setLayoutParams(margin);
				}
				}
		
	}
	
	private int getTopOffset(){
		//check next group view
		int top = firstItemHeight ;
		// Looks at the row one header-height below the top of the list, which is where the next
		// group's header would start to overlap the floating bar.
		int firPosition = listView.pointToPosition(0, top);
		if(firPosition == AdapterView.INVALID_POSITION ){
			//是整个listview的最底部
			return top;
		}
		long firPackedPostion = listView.getExpandableListPosition(firPosition);
		int firGroupId = ExpandableListView.getPackedPositionGroup(firPackedPostion);
		if(firGroupId != currentGroup){
			
			View firView = listView.getChildAtIndex(firPosition - listView.getFirstVisiblePosition());
			if(firView != null){
				top = firView.getTop();
			}else{
				top = 100;
			}
			

			
		}
		return top;
	}
	
	public void notifyDataChanged(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The message is obtained before removeMessages, so it is not dropped. Only pending messages
	 * with what 1 are cleared, which keeps at most one queued however often this is called.
	 */
	public void refreshApp(String pName){
		adapter.refreshApp(pName);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.removeMessages(1);
		handler.sendMessage(msg);
		
	}
	
public void sendRefreshMessage(){
		
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.removeMessages(2);
		handler.sendMessage(msg);
	}
	
final void updateFooter(){
		
		int avilableCount = AppStateHelper.getUpdateCount();
		int ignoreCount = AppStateHelper.getIgnoredCount();
		int state = 0;
		// With ignored apps and updates available, state 1 gives the short footer. With ignored
		// apps and no updates, state 2 gives the tall footer. With no ignored apps, state 3 hides
		// the footer. State 0 is never passed on.
		if(ignoreCount > 0){
			if(avilableCount > 0){
				//底部状态为查看忽略列表
				state = 1;
			}else{
				//底部状态为无更新，查看已忽略App
				state = 2;
			}
			
		}else{
			state = 3;
		}
		
		footerView.setState(state);
		
		if(ignoreCount > 0){
			// The number shown comes from the update engine's ignore set, not from ignoreCount
			// above.
			String text = String.format(getResources().getString(R.string.view_ignorelist), AppUpdateEngine.getInstance().getIgnoreSet().size());
			footerView.setText(text);
		}
		
	}

	final void updateBottomBar(){
		
		List<SimpleAppModel> list = AppStateHelper.getUpdateList();
		
		if(list != null && list.size() > 0){
			String[] str = buildSizeText(list);
			if(str != null){
				btnLayout.setVisibility(View.VISIBLE);
				sizeLayout.setVisibility(View.VISIBLE);
				sumSizeText.setVisibility(View.VISIBLE);
				sumSizeText.setText(str[0]);
				if(!TextUtils.isEmpty(str[1])){
					saveSizeText.setVisibility(View.VISIBLE);
					saveSizeText.setText(str[1]);
				}else{
					saveSizeText.setVisibility(View.GONE);
				}

			}else{
				btnLayout.setVisibility(View.GONE);
				sizeLayout.setVisibility(View.GONE);
				sumSizeText.setVisibility(View.GONE);
				saveSizeText.setVisibility(View.GONE);
			}
				
		}else{
			btnLayout.setVisibility(View.GONE);
			sumSizeText.setVisibility(View.GONE);
			saveSizeText.setVisibility(View.GONE);
			sizeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null only for a null or empty list; otherwise it returns the "update all" label with
	 * the size to download, plus a savings label that may be empty.
	 */
	private String[] buildSizeText(List<SimpleAppModel> list){
		
		if(list == null || list.size() <= 0){
			return null;
		}
		
		long sumSize = 0;
		long currentSize  = 0;
		for(SimpleAppModel model : list) {
			// Every app adds its full file size to the total. Only apps not already fetched by the
			// wise-download check add to currentSize, using the patch size for incremental updates
			// and the full size otherwise.
			sumSize = sumSize + model.fileSize;
			if(model.isIncrementalUpdate()) {
				//增量更新并且不是wifi下自动下载
				if(!WiseDownloadChecker.isWiseDownloaded(model)) {
					currentSize = currentSize + model.patchSize;
				}
			} else {
				//非增量更新并且不是wifi下自动下载
				if(!WiseDownloadChecker.isWiseDownloaded(model)){
					currentSize = currentSize + model.fileSize;				
				}
			}
			 
		}
		
		// Savings combine patch savings with already-downloaded apps. For example, a full 20MB
		// update plus an incremental 30MB app with a 5MB patch give a total of 50, a current size
		// of 25 and a saving of 25MB.
		long saveSize = sumSize - currentSize;
		
		String[] sizeStr = new String[2];
		
		// The savings label appears only above 10 * 1024, the 10k of the comment below. At or
		// under that, the plain "update all" label is used and the second string is empty.
		if(saveSize > 10 * 1024){
			//大于10k
			sizeStr[0] =  getResources().getString(R.string.sllupdateall) + FileSizeUtils.formatSize(currentSize);
			sizeStr[1] = "  (" + getResources().getString(R.string.totalsave) + FileSizeUtils.formatSize(saveSize) + ")";
			
		}else{
			sizeStr[0] = getResources().getString(R.string.updateall) + FileSizeUtils.formatSize(currentSize);
			sizeStr[1] = "";
		}
		
		return sizeStr;
	}
	
	/**
	 * Classifies the adapter's app list by counting apps in each state. For example, 1 installed
	 * and 2 queuing out of 3 gives ALLDOWNLOADING. An empty list gives ALLUPDATED, since 0
	 * installed equals 0 apps. If no app needs a download start, but some are in other states such
	 * as downloaded or paused, the result is NEEDUPDATE.
	 */
	final UpdateListView.UpdateAllType getUpdateAllType()
	{
		List<SimpleAppModel> appModels = adapter.getAppList();
		int modelCount = appModels.size();
		int isInstallCount = 0;
		int isDownloadingCount = 0;
		int needUpdateCount = 0;
		for (SimpleAppModel appModel : appModels)
		{
			AppConst.AppState state = AppStateHelper.getAppState(appModel);
			if (state == AppConst.AppState.DOWNLOADING || state == AppConst.AppState.QUEUING)
			{
				isDownloadingCount++;
			}
			else if (state == AppConst.AppState.INSTALLED)
			{
				isInstallCount++;
			}
			else if (state == AppConst.AppState.UPDATE || state == AppConst.AppState.DOWNLOAD)
			{
				needUpdateCount++;
			}
		}
		
		if (isInstallCount == modelCount)
		{
			return UpdateListView.UpdateAllType.ALLUPDATED;
		}
		else if (isInstallCount + isDownloadingCount >= modelCount)
		{
			return UpdateListView.UpdateAllType.ALLDOWNLOADING;
		}
		else if (needUpdateCount > 0)
		{
			return UpdateListView.UpdateAllType.NEEDSTARTDOWNLOAD;
		}
		else 
		{
			return UpdateListView.UpdateAllType.NEEDUPDATE;
		}
	}
	
	
	/**
	 * Works on AppStateHelper's update list rather than the adapter's list, and skips models
	 * without a download URL.
	 */
	final void startDownloadAll() {
		
		List<SimpleAppModel> list = AppStateHelper.getUpdateList();
		
		if(list == null || list.size() == 0){
			return;
		}
		
		statAction.isUpdateAll = true;
		
		//更新全部，批量下载
		ArrayList<DownloadTask2> downloadTasks = new ArrayList<DownloadTask2>();
		
		// A single StatInfo is reused for the whole loop, and its appId is overwritten for each
		// model before that model's task is created or updated.
		StatInfo statInfo = new StatInfo(0, DensityUtils.getStatScene(context, adapter.getSceneId(), true), 0, null, 0);
		
		for (SimpleAppModel model : list) {
			if(TextUtils.isEmpty(model.getDownloadUrl())){				
				continue;
			}
			
			DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(model);
			statInfo.appId = model.appId;
			// An existing task that is outdated for this model is removed and replaced by a new
			// one with taskType 1.
			if(task != null && task.isOutdated(model)) {
				DownloadManager2.getInstance().removeTask(task.taskId);
				task = null;
			}
			if(task == null) {
				task = DownloadTask2.create(model, statInfo);
				task.taskType = 1;
			}
			
			task.updateStatInfo(DensityUtils.getStatScene(context, adapter.getSceneId(), false), statInfo);
			
			// Apps already downloaded with their file still present are collected for one batch
			// install after the loop; every other app starts or resumes its download now.
			if (AppStateHelper.getAppState(model) == AppConst.AppState.DOWNLOADED && task.isDownloadFileExist()) {
				downloadTasks.add(task);
			} else {
				DownloadActions.startDownload(task);
			}
			
			// Records each app's update type in the adapter, keyed by the package name's hash
			// code.
			adapter.updateTypeMap.put(model.packageName.hashCode(), model.updateType);
			
		}
		
		if(downloadTasks.size() > 0) {
			DownloadActions.batchInstall(downloadTasks,false);
		}
		
	}
	
	final void expandAllGroups(){
		for(int i = 0; i < adapter.getGroupCount(); i++){
			listView.expandGroup(i);
		}
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consuming ACTION_DOWN while the adapter's popup is showing makes the tap only close
			// the popup. The rest of the gesture then goes to this view's onTouchEvent instead of
			// the list rows.
			if (adapter.popupView != null && adapter.popupView.isShowing()) {
				adapter.popupView.hide();
				// 收起
				return true;
			} else {
				return false;
			}
		default:
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches this view, so touches are not passed on to views
		// behind it.
		return true;
	}
	
	@Override
	public void onGetAppInfoSuccess(int callbackId, int errCode, AppSimpleDetail app) {
		if (app != null)
		{
			// A null app is ignored. Otherwise the details become the selected model, which
			// downloadSelectedApp reads.
			selectedModel = AppStateHelper.toSimpleAppModel(app);
			downloadSelectedApp();
		}
	}

	@Override
	public void onGetAppInfoFail(int callbackId, int errCode) {
		XLog.w("appdev", getClass().getSimpleName() + " onGetAppInfoFail...." + errCode);
	}
	
	private void downloadSelectedApp()
	{
		if (selectedModel != null)
		{
			DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(selectedModel);
			StatInfo statInfo = new StatInfo(selectedModel.appId, 204001, 0, null,
					0);
			if(task == null) {
				task = DownloadTask2.create(selectedModel, statInfo);
			}
			// autoStart is turned off, and the task's stat info is reset to scene 204001, whether
			// the task is new or already exists.
			task.autoStart = false;
			task.updateStatInfo(204001, statInfo);
			AppConst.AppState status = AppStateHelper.getAppState(selectedModel);
			// Downloadable, failed, illegal and paused apps start downloading, already downloaded
			// apps go to install, and every other state does nothing. The log line below runs in
			// every case.
			switch (status) {
			case DOWNLOAD:
			case UPDATE:
			case ILLEGAL:
			case FAIL:
				DownloadActions.startDownload(task);
				break;

			case PAUSED:
				DownloadActions.startDownload(task);
				break;
			case DOWNLOADED:
				DownloadActions.installApk(task);
				break;
			default:
				break;
			}
			
			XLog.d("appdev", "UpdateListView after updateall download TencentMobileManager sucess");
		}
	}

	/** What "update all" would do: nothing (all updated), wait (all downloading), start downloads, or update. */
	public enum UpdateAllType {
		ALLUPDATED, ALLDOWNLOADING, NEEDSTARTDOWNLOAD, NEEDUPDATE
	}
}
