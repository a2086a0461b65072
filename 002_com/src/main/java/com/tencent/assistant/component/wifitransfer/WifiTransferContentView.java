/*
 * Fills a tab pager with the Wi-Fi transfer screens in one of two modes: a connection mode with
 * two pages (network list and received files) and a media mode with four (pictures, apps,
 * audio/video and received files). Both modes rebuild the pager adapter but reuse page views that
 * are built once, so the received-files page and its list carry over when the mode changes. Item
 * taps on the media pages go through handleMediaItem to the outer listener. The key it returns is
 * mapped to the tapped adapter so that later state updates reach the right item. Receive events
 * update the received-files adapter and the count badge on that tab.
 */
package com.tencent.assistant.component.wifitransfer;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.TabPagerAdapter;
import com.tencent.assistant.adapter.wifitransfer.AVAdapter;
import com.tencent.assistant.adapter.wifitransfer.ApkGridViewAdapter;
import com.tencent.assistant.adapter.wifitransfer.ImageGridViewAdapter;
import com.tencent.assistant.adapter.wifitransfer.MediaListener;
import com.tencent.assistant.adapter.wifitransfer.ReceiveListener;
import com.tencent.assistant.adapter.wifitransfer.WifiReceiveAdapter;
import com.tencent.assistant.adapter.wifitransfer.WifiTransferMediaAdapter;
import com.tencent.assistant.adapter.wifitransfer.WifiTransferSSIDAdapter;
import com.tencent.assistant.component.DownloadProgressBar;
import com.tencent.assistant.component.LoadingView;
import com.tencent.assistant.component.txscrollview.TXGridView;
import com.tencent.assistant.component.txscrollview.TXRefreshListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.component.txscrollview.TXTabViewPage;
import com.tencent.assistant.localres.MediaLoader;
import com.tencent.assistant.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wifi传输tab view
 */
public class WifiTransferContentView extends TXTabViewPage {
	WifiTransferSSIDAdapter ssidAdapter = null;
	public ImageGridViewAdapter imageAdapter = null;
	ApkGridViewAdapter apkAdapter = null;
	AVAdapter avAdapter = null;
	WifiReceiveAdapter receiveAdapter = null;
	
	private WifiTransferSSIDListView ssidListView = null;//ssid列表
	TXGridView pictureGrid = null, apkGrid = null;//图片，应用列表
	TXRefreshListView avList = null, receiveList = null;//音视频列表,接收列表
	private RelativeLayout receiveTabLayout = null;//接收tab页
	/**
	 * Tab header of the received-files page, index 1 in connection mode and 3 in media mode;
	 * updateBadge looks for the badge inside it.
	 */
	LinearLayout currentTabView = null;//选择项对应的tab view
	/**
	 * Maps a transfer key returned by the listener to the media adapter whose item was selected,
	 * so updateMediaState can reach it; clearAdapters empties it on every mode switch.
	 */
	private HashMap mediaAdapterMap = new HashMap();
	
	IWifiTransferContentViewListener listener = null;
	
	ViewGroup receiveGroupView = null;
	TextView groupTitleView = null;
	
	int selectedTab = -1;//当前选择tab
	
	/**
	 * These are created during field initialisation, after the superclass constructor and before
	 * initAdapters runs, so the adapters can receive them.
	 */
	private MediaListener mediaListener = new MediaListenerImpl(this);
	private ReceiveListener receiveListener = new ReceiveListenerImpl(this);
	private AbsListView.OnScrollListener scrollListener = new ScrollListenerImpl(this);
	
	public WifiTransferContentView(Context context) {
		this(context, null);
	}
	
	public WifiTransferContentView(Context context, AttributeSet attrs) {
		// The superclass builds the tab bar and pager. The adapters must exist before
		// showConnectionTabs, which reads ssidAdapter and receiveAdapter.
		super(context, attrs);
		initAdapters();
		
		showConnectionTabs();
	}

	/*** 初始化tab viewpager */
	public void showConnectionTabs(){
		// Drops media selections and key mappings left from an earlier mode.
		clearAdapters();// clear
		
		if(receiveAdapter != null)
		{
			// Unfinished receive items are removed before the received page is rebuilt.
			receiveAdapter.removeUnfinishedItems();
		}
		
		setAdapter(buildConnectionTabs());

		// Resets the network page to scanning in case a connecting or waiting view was showing.
		ssidListView.showScanning();
		// Index 1 is the received-files tab in this two-page layout; its badge is refreshed
		// without animation.
		currentTabView = getTabView(1);
		bindTabListeners();
		selectTab(0);

		updateBadge(currentTabView, receiveAdapter.getEntryCount(), false, 0);//更新接收汇总信息
	}

	public void showMediaTabs(){
		clearAdapters();// clear
		
		//build tabs
		setAdapter(buildMediaTabs());
		
		// Index 3 is the received-files tab in the four-page layout.
		currentTabView = getTabView(3);
		
		bindTabListeners();
		selectTab(0);
		
		updateBadge(currentTabView, receiveAdapter.getEntryCount(), false, 0);//更新接收汇总信息
	}
	
	public void showConnectRequest(String userName, String watchWord){
		if (ssidListView != null){
			ssidListView.showWaitingApproval(userName, watchWord);
		}
	}
	
	public void showConnecting(String userName){
		if (ssidListView != null){
			ssidListView.showConnecting(userName);
		}
	}
	
	/**
	 * Zero while no pager adapter is set; otherwise the page count of the current adapter.
	 */
	public int getTabCount() {
		int ret = 0;
		if (adapter != null) {
			ret = adapter.getCount();
		}
		return ret;
	}

	/**
	 * Creates fresh adapters on each call. Only the image adapter refreshes at once; the app,
	 * audio/video and receive adapters have auto-refresh off.
	 */
	public void initAdapters(){
		// ssid adapter
		ssidAdapter = new WifiTransferSSIDAdapter(getContext());
		// 图片
		imageAdapter = new ImageGridViewAdapter(getContext());
		imageAdapter.setListener(mediaListener);
		imageAdapter.refresh();
		// apk
		apkAdapter = new ApkGridViewAdapter(getContext());
		apkAdapter.setListener(mediaListener);
		apkAdapter.setAutoRefresh(false);
		// 音视频
		avAdapter = new AVAdapter(getContext());
		avAdapter.setListener(mediaListener);
		avAdapter.setAutoRefresh(false);
		// 接收
		receiveAdapter = new WifiReceiveAdapter(getContext());
		receiveAdapter.setAutoRefresh(false);
		receiveAdapter.setListener(receiveListener);
	}
	
	/**
	 * Attaches an adapter to a page's list the first time that page is needed, enables its
	 * notifications and refreshes it once. The page count tells the mode, so index 1 means the
	 * received list with two tabs but the app grid with four. Index 0 needs nothing, because the
	 * network list and picture grid get their adapters when they are built. Any other count or
	 * index does nothing.
	 */
	public void ensureTabAdapter(int index){
		if (getTabCount() == 2){
			// 连接模式下接收列表在第二页
			if (index == 1 && receiveList.getListAdapter() == null){
				receiveAdapter.setNotifyEnabled(true);
				receiveList.setAdapter(receiveAdapter);
				receiveAdapter.notifyDataSetChanged();
			}
		}else if(getTabCount() == 4){
			switch(index){
			case 1:{
				if (apkGrid.getAdapter() == null){
					apkAdapter.setNotifyEnabled(true);
					apkGrid.setAdapter(apkAdapter);
					apkAdapter.notifyDataSetChanged();
				}
			}
			break;
			case 2:{
				if (avList.getListAdapter() == null){
					avAdapter.setNotifyEnabled(true);
					avList.setAdapter(avAdapter);
					avAdapter.notifyDataSetChanged();
				}
			}
			break;
			case 3:{
				if (receiveList.getListAdapter() == null){
					receiveAdapter.setNotifyEnabled(true);
					receiveList.setAdapter(receiveAdapter);
					receiveAdapter.notifyDataSetChanged();
				}
			}
			break;
			default:
				break;
			}
		}
	}

	/**
	 * A null list keeps the current results; otherwise the new results replace the adapter's data
	 * and the adapter is set on the list again.
	 */
	public void setSsidList(ArrayList list) {
		if (ssidAdapter != null && list != null){
			ssidAdapter.setResults(list);
			ssidListView.setAdapter(ssidAdapter);
		}
	}

	public void clearAdapters() {

		if (imageAdapter != null) {
			imageAdapter.clearSelections();
		}

		if (apkAdapter != null) {
			apkAdapter.clearSelections();
		}

		if (avAdapter != null) {
			avAdapter.clearSelections();
		}
		
		mediaAdapterMap.clear();
	}

	final View createEmptyTextView() {
		TextView emptyText = new TextView(getContext());
		StringBuffer sb = new StringBuffer();
		sb.append("没有数据可以加载");
		emptyText.setText(sb.toString());
		emptyText.setGravity(Gravity.CENTER);
		return emptyText;
	}

	/**
	 * The text with id 111 sits at the top, and the tip is placed 13 dp below it by that id.
	 */
	final View createReceiveEmptyView() {
		RelativeLayout parentLayout = new RelativeLayout(getContext());
		LayoutParams parentLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentLayout.setLayoutParams(parentLp);

		TextView noRecordText = new TextView(getContext());
		RelativeLayout.LayoutParams noRecordLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		noRecordText.setText("暂无接收记录");
		noRecordText.setTextColor(getContext().getResources().getColor(
				R.color.disconnected));
		noRecordText.setTextSize(17);
		noRecordText.setId(111);
		noRecordText.setLayoutParams(noRecordLp);
		noRecordText.setGravity(Gravity.CENTER_HORIZONTAL);
		parentLayout.addView(noRecordText);

		TextView tips = new TextView(getContext());
		RelativeLayout.LayoutParams tipsLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tips.setText("好友传给你的内容将会出现在这里");
		tips.setTextColor(getContext().getResources().getColor(
				R.color.disconnected_tips));
		tips.setTextSize(12);
		tipsLp.addRule(RelativeLayout.BELOW, 111);
		tipsLp.setMargins(0,DensityUtils.dip2px(13.0f),0,0);
		tips.setLayoutParams(tipsLp);
		tips.setGravity(Gravity.CENTER_HORIZONTAL);
		parentLayout.addView(tips);

		parentLayout.setGravity(Gravity.CENTER);
		return parentLayout;
	}

	public void removeReceiveItem(String key) {
		if (key != null && receiveAdapter != null){
			receiveAdapter.removeItem(key);
			updateBadge(currentTabView, receiveAdapter.getEntryCount(), false, 0);//更新接收汇总信息
		}
	}

	/**
	 * Only keys recorded by handleMediaItem are found, and unknown keys are ignored. State 2 sets
	 * the item's selection state to 0; any other state sets it to 3.
	 */
	public void updateMediaState(String key, byte state) {
		if (key != null) {
			WifiTransferMediaAdapter adapter = (WifiTransferMediaAdapter)(mediaAdapterMap.get(key));
			if (adapter != null){
				if (state == 2) {
					adapter.updateSelectionState(key, 0);// 取消
				} else {
					adapter.updateSelectionState(key, 3);// 初始
				}
			}
		}
	}

	/**
	 * Adds the item with the extension of its file name, then sets the adapter on the received
	 * list again, so the list has an adapter even if its page was never opened.
	 */
	public void addReceiveTask(String ipAddress, String fileName, String status, String key, long totalSize) {
		if (receiveAdapter != null){
			receiveAdapter.addItem(key, fileName, status, MediaLoader.getExtension(fileName), totalSize);
			receiveList.setAdapter(receiveAdapter);
		}
	}

	public void refreshReceiveTab(String key, String msg) {
		if (receiveAdapter != null){
			// A repeat count of -1 is Animation.INFINITE, so the badge keeps pulsing until a later
			// non-animated update clears it.
			updateBadge(currentTabView, receiveAdapter.getEntryCount(), true, -1);//更新接收汇总信息
		}
	}

	public void removeMediaItem(String key) {
		if (receiveAdapter != null && key != null) {
			receiveAdapter.removeItem(key);
			updateBadge(currentTabView, receiveAdapter.getEntryCount(), false,0);// 更新接收汇总信息
		}
	}

	public void addReceiveItem(String key, String fileType) {
		if (receiveAdapter != null) {
			receiveAdapter.updateItemState(key, fileType, 1);
			// A repeat count of 5 in REVERSE mode plays six 300 ms halves, fading out and back in
			// three times.
			updateBadge(currentTabView, receiveAdapter.getEntryCount(), true,5);// 更新接收汇总信息
		}
	}

	/**
	 * Sets the progress bar found by the key tag only if that row is currently in the list, then
	 * always passes the sizes on to the adapter.
	 */
	public void updateProgress(String key, long completedSize, long totalSize) {
		if (receiveList != null && receiveAdapter != null) {
			DownloadProgressBar progressTV = (DownloadProgressBar) (receiveList
					.findViewWithTag(key));
			if (progressTV != null) {
				int progress = 0;
				if (totalSize != 0) {
					// For example, 512 of 2048 bytes gives 0.25 * 100 = 25; a zero total keeps 0.
					progress = (int) ((completedSize * 1.0f / totalSize * 1.0f) * 100);
				}
				progressTV.setDownloadProgress(progress, DownloadProgressBar.ProgressDownloadType.DOWNLOADING);
			}
			receiveAdapter.updateItemProgress(key, completedSize, totalSize);
		}

	}

	/***
	 * 连接模式下只有两页：连接和已接收
	 * @return
	 */
	private TabPagerAdapter buildConnectionTabs()
	{
		// Clears the previous scan results on every call. The network list and received page are
		// built once and kept in fields, so later calls only add them as tabs.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		String text = getContext().getString(R.string.wifi_tab_connection);
		if(ssidAdapter != null){
			ssidAdapter.clearResults();
		}
		if (ssidListView == null)
		{
			ssidListView = new WifiTransferSSIDListView(getContext());
			ssidListView.setBackgroundColor(getContext().getResources().getColor(R.color.connection_bg));
			//set adapter
			ssidListView.setAdapter(ssidAdapter);
		}
		pagerAdapter.addTab(text, ssidListView);
		
		//receive tab
		text = getContext().getString(R.string.wifi_tab_have_receive);
		// Whichever mode is shown first creates the shared received page here: the list fills it
		// and the hidden group header is laid over it.
		if(receiveTabLayout == null){
			receiveTabLayout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			receiveTabLayout.setLayoutParams(rlp);
			
			// 初始化接收列表
			if (receiveList == null) {
				receiveList = new TXRefreshListView(getContext(),
						TXScrollViewBase.ScrollMode.NONE);
				receiveList.setListDivider(new ColorDrawable(Color.TRANSPARENT));
				receiveList.setBackgroundColor(getContext().getResources()
						.getColor(R.color.connection_bg));
				receiveList.setListSelector(null);
				receiveList.setEmptyView(null);
				LoadingView loadview = new LoadingView(getContext());
				receiveList.setCustomView(loadview);
				
				receiveList.setListOnScrollListener(scrollListener);

				RelativeLayout.LayoutParams receiveListLp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				receiveTabLayout.addView(receiveList, receiveListLp);
			}

			// 组视图
			if (receiveGroupView == null) {
				receiveGroupView = (ViewGroup) LayoutInflater.from(
						getContext()).inflate(R.layout.wifi_receive_group, null);
				// The group header starts hidden, and groupTitleView is kept so its title can be
				// set later.
				receiveGroupView.setVisibility(View.GONE);
				groupTitleView = (TextView) receiveGroupView
						.findViewById(R.id.group_title);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				receiveTabLayout.addView(receiveGroupView, lp);
			}
			
		}
		pagerAdapter.addTab(text, receiveTabLayout);
		
		return pagerAdapter;
	}
	
	private TabPagerAdapter buildMediaTabs()
	{
		// Each page view is created only once. The picture grid gets its adapter and a refresh
		// now, while the app grid and audio/video list stay without adapters until
		// ensureTabAdapter attaches them.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter();

		//pictures tab
		String text = getContext().getString(R.string.wifi_tab_picture);
		if(pictureGrid == null){
			pictureGrid = new TXGridView(getContext());
			pictureGrid.setNumColumns(4);
			pictureGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			pictureGrid.setBackgroundColor(getContext().getResources().getColor(R.color.connection_bg));
			LoadingView loadview = new LoadingView(getContext());
			pictureGrid.setCustomView(loadview);
			pictureGrid.setAdapter(imageAdapter);
			imageAdapter.refresh();
		}
		pagerAdapter.addTab(text,pictureGrid);
		
		//apk tab
		text = getContext().getString(R.string.wifi_tab_apk);
		if (apkGrid == null) {
			apkGrid = new TXGridView(getContext());
			apkGrid.setNumColumns(4);
			int apkGridInnerPaddingOffset = DensityUtils.dip2px(3.0f);
			apkGrid.setHorizontalSpacing(apkGridInnerPaddingOffset);
			apkGrid.setPadding(apkGridInnerPaddingOffset,
					apkGridInnerPaddingOffset, apkGridInnerPaddingOffset,
					apkGridInnerPaddingOffset);
			apkGrid.setVerticalSpacing(apkGridInnerPaddingOffset);
			apkGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			apkGrid.setBackgroundColor(getContext().getResources().getColor(
					R.color.connection_bg));
			LoadingView loadview = new LoadingView(getContext());
			apkGrid.setCustomView(loadview);
		}
		pagerAdapter.addTab(text,apkGrid);
		
		//av tab
		text = getContext().getString(R.string.wifi_tab_audio_video);
		if(avList == null){
			avList = new TXRefreshListView(getContext(), TXScrollViewBase.ScrollMode.NONE);
			avList.setListDivider(new ColorDrawable(Color.TRANSPARENT));
			avList.setBackgroundColor(getContext().getResources().getColor(R.color.connection_bg));
			avList.setEmptyView(null);
			LoadingView loadview = new LoadingView(getContext());
			avList.setCustomView(loadview);
		}
		pagerAdapter.addTab(text,avList);		
		
		
		//receive tab
		text = getContext().getString(R.string.wifi_tab_have_receive);
		if(receiveTabLayout == null){
			receiveTabLayout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			receiveTabLayout.setLayoutParams(rlp);
			// 初始化接收列表
			if (receiveList == null) {
				receiveList = new TXRefreshListView(getContext(), TXScrollViewBase.ScrollMode.NONE);
				receiveList.setListDivider(new ColorDrawable(Color.TRANSPARENT));
				receiveList.setBackgroundColor(getContext().getResources().getColor(R.color.connection_bg));
				receiveList.setListSelector(null);
				receiveList.setEmptyView(null);
				LoadingView loadview = new LoadingView(getContext());
				receiveList.setCustomView(loadview);
				
				receiveList.setListOnScrollListener(scrollListener);

				receiveTabLayout.addView(receiveList);
			}

			// 组视图
			if (receiveGroupView == null) {
				receiveGroupView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.wifi_receive_group, null);
				receiveGroupView.setVisibility(View.GONE);
				groupTitleView = (TextView) receiveGroupView.findViewById(R.id.group_title);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				receiveTabLayout.addView(receiveGroupView, lp);
			}
			
		}
		pagerAdapter.addTab(text,receiveTabLayout);
		return pagerAdapter;
	}
	
	/**
	 * Gives each page that exists a click listener wrapping this view and skips pages not built
	 * yet. Both show methods call this after building their tabs, so newly built pages are
	 * covered.
	 */
	private void bindTabListeners()
	{
		//connection tab
		if (ssidListView != null){
			ssidListView.setListener(new SsidListListener(this));
		}
		
		//apk tab
		if (apkGrid != null){
			apkGrid.setOnItemClickListener(new ApkGridListener(this));
		}
		
		//pictures tab
		if (pictureGrid != null){
			pictureGrid.setOnItemClickListener(new ImageGridListener(this));
		}
		
		//av tab
		if (avList != null){
			avList.setListOnItemClickListener(new AvListListener(this));
		}
	}
	
	/**
	 * Does nothing for an item that is already selected. If the file is still on disk, the outer
	 * listener is asked for a transfer key; a non-empty key marks the item selected and records
	 * the adapter for updateMediaState. A null or empty key, or no listener, leaves the item
	 * unselected. If the file is gone, a toast reports it and the item is removed from the
	 * adapter.
	 */
	final void handleMediaItem(WifiTransferMediaAdapter adapter, View view, String path, String name, int position, byte type){
		if (!adapter.isSelected(position)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				String key = null;
				if (listener != null){
					key = listener.onMediaItemClick(this, view, path, name, type);
				}
				if (!TextUtils.isEmpty(key)){
					adapter.selectItem(key, position);
					mediaAdapterMap.put(key, adapter);
				}
			}else{
				String toastText = getContext().getString(R.string.wifi_file_del);
				Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
				adapter.removeItemAt(position);
			}
		}
	}
	
	public void setListener(IWifiTransferContentViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Finds the badge by id 101 inside the tab view and ignores a missing view or badge. A
	 * positive count is shown as text; zero or less hides the badge. Animated updates pulse the
	 * alpha between 1.0 and 0.2 in 300 ms halves, and non-animated updates stop any running pulse.
	 */
	final void updateBadge(View view, int count, boolean animated, int animRepeatTime){
		if (view != null){
			TextView badge = (TextView)view.findViewById(101);
			if(badge != null){
				if(count > 0){
					
					badge.setVisibility(View.VISIBLE);
					badge.setText(count + "");
					
					//animation
					if (animated){
						final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.2f);
						anim.setRepeatMode(Animation.REVERSE);
						anim.setRepeatCount(animRepeatTime);
						anim.setDuration(300);
						badge.startAnimation(anim);
					}
				}else{
					badge.setVisibility(View.GONE);
				}
				if (!animated){
					badge.clearAnimation();
				}
			}
		}
	}
	
	public void releaseAdapters() {
		// Deletes every received item; receiveAdapter must already exist, which the constructor's
		// initAdapters call ensures.
		receiveAdapter.deleteAllItems();
	}
	

	/** Told what the user picks on the tabs: a file to send (answering its transfer key), a peer's network to join, or to open a network of its own. */
	public interface IWifiTransferContentViewListener {
		/**
		 * Returns the key of the started transfer; a null or empty key leaves the tapped item
		 * unselected.
		 */
		String onMediaItemClick(WifiTransferContentView contentView, View itemView, String path, String name, byte type);

		void onSsidItemClick(ScanResult result);

		void onCreateApClick();
	}
}
