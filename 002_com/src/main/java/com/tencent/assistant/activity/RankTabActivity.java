/*
 * Hosts three ranking lists (hot, classic and recommended) as tabs in the pager built by
 * RankTabActivityBase. The first loadTab call creates all three pages and their adapters together
 * and appends them to the base's shared pages and adapters lists, which the base lifecycle methods
 * then walk. onResume picks the starting tab and group from arguments held by a MainActivity
 * parent, loads that tab and then moves the tab strip and pager to it. Paging by hand loads the
 * newly shown tab, and the local resource listener is registered only between onResume and
 * onPause.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.ListType;
import com.tencent.assistant.adapter.RankClassicListAdapter;
import com.tencent.assistant.adapter.RankHotListAdapter;
import com.tencent.assistant.adapter.RecommendExpandableAdapter;
import com.tencent.assistant.component.HomePageTitleView;
import com.tencent.assistant.component.RankClassicListPage;
import com.tencent.assistant.component.RankHotListPage;
import com.tencent.assistant.component.RankRecommendListPage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.manager.AppListManager;
import com.tencent.assistant.module.AppModel;
import com.tencent.assistant.module.GroupListModel;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.XLog;

public class RankTabActivity extends RankTabActivityBase implements HomePageTitleView.LogoClickEventListener {
	private RankHotListPage hotListPage = null;
	private RankClassicListPage classicListPage = null;
	private RankRecommendListPage recommendListPage = null;
	RankHotListAdapter hotListAdapter = null;
	RankClassicListAdapter classicListAdapter = null;
	RecommendExpandableAdapter recommendListAdapter  = null;
	
	/**
	 * Group passed to recommendListPage.setPage; it is set from the GROUP_ID argument when tab
	 * argument 3 arrives, and reset to 0 when the pager reaches the recommend tab.
	 */
	private int groupId = 0;

	@Override
	protected boolean usesHomePageTitle() {
		// Returning true makes the base build a HomePageTitleView, so homeTitle is non-null when
		// initTitleView below attaches the logo listener.
		return true;
	}
	
	public boolean isNavigationHidden(){
		return false;
	}
	
	@Override
	protected void beforeSetContentView() {
		
	}

	@Override
	protected void initTabTitles() {
		// The order of these titles fixes the tab indices 0, 1 and 2 used by onLogoClick, loadTab
		// and getPageId.
		tabTitles = new int[] { R.string.rank_hot, R.string.rank_classic, R.string.rank_recommend };
	}

	// Scrolls the list of the current tab back to the top
	@Override
	public void onLogoClick() {
		switch (viewPager.getCurrentPage()) {
		case 0:
			hotListPage.getListView().setSelection(0);
			break;
		case 1:
			classicListPage.getListView().setSelection(0);
			break;
		case 2:
			recommendListPage.getListView().setSelection(0);
			break;
		case 3:
			break;
		}
	}

	@Override
	protected void onViewPageScrolled(int position) {
		// Reaching the recommend tab through the pager drops any group that came from arguments,
		// so setPage receives 0.
		if (position == 2) {
			groupId = 0;
			XLog.d("million", "RankTabActivity onViewPageScrolled groupId="+groupId);
		}
		loadTab(position);
	}
	
	protected int getCurrentTab(){
		return currentTab;
	}

	// Creates the tab pages on first use and loads the requested one
	private  void loadTab(int pos) {
		// All three pages are built on the first call, whatever pos is, so they enter the pages
		// list in the same order as tabTitles.
		if(hotListPage == null) {
			initHotTab();
		}
		if(classicListPage == null) {
			initClassicTab();
		}
		if(recommendListPage == null) {
			initRecommendTab();
		}
		switch (pos) {
		case 0:
			hotListPage.loadData();
			break;
		case 1:
			classicListPage.refresh();
			break;
		case 2:
			recommendListPage.setPage(groupId);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A tab opened on its own, without the main screen as its parent, has no pending
		// arguments. A missing key leaves tab at -1 and currentTab as it was.
		Bundle bundle = getParent() instanceof MainActivity ? ((MainActivity) getParent()).takePendingArguments() : new Bundle();
		int tab = bundle.getInt("com.tencent.assistant.CATATORY_TAB", -1);
		if (tab!=-1) {
			// Argument tabs are one-based: 1 maps to 0, 2 to 1 and 3 to 2, and any other value
			// leaves currentTab unchanged. For example, tab 3 with GROUP_ID "12" gives currentTab
			// 2 and groupId 12. A missing or unparsable id falls back to the default of 0 that is
			// passed here.
			switch(tab){
			case 1:
				currentTab = 0;
				break;
			case 2:
				currentTab = 1;
				break;
			case 3:
				currentTab = 2;
				groupId = NumberFormatUtils.parseInt(bundle.getString("com.tencent.assistant.GROUP_ID"), 0);
				break;
			}
		}
		
		// These adapters stay null until the first loadTab, so on the first resume only loadTab
		// below creates them.
		if(hotListAdapter != null) {
			hotListAdapter.notifyDataSetChanged();
		}
		
		if(classicListAdapter != null) {
			classicListAdapter.notifyDataSetChanged();
		}
		
		if(recommendListAdapter != null) {
			recommendListAdapter.notifyDataSetChanged();
		}
		// Loading before restoreTab ensures the pages are in the pager's list before the pager is
		// moved to currentTab.
		this.loadTab(currentTab);
		this.restoreTab();
		
		// Paired with the removeListener call in onPause, so the listener is attached only while
		// the activity is resumed.
		LocalResManager.getInstance().addListener(localResListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		LocalResManager.getInstance().removeListener(localResListener);
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		// homeTitle exists at this point because super.initTitleView created it when
		// usesHomePageTitle returned true.
		homeTitle.setLogoClickEventListener(this);
	}

	@Override
	protected void onViewInvalidated(ViewInvalidateMessage message) {

	}

	private AppListManager newHotListManager() {
		return new AppListManager();
	}
	
	private AppModel newClassicListModel() {
		return new AppModel(0L, 5, (short) 20);
	}

	private GroupListModel newRecommendListModel() {
		return new GroupListModel();
	}

	private void initHotTab() {
		// The page and the adapter share one manager, and the adapter is handed that manager's
		// getData result to display.
		AppListManager appListManager = newHotListManager();
		hotListPage = new RankHotListPage(this, appListManager);
		hotListPage.setScrollListener(pageScrollListener);
		hotListPage.onResume();
		pages.add(hotListPage);
		hotListAdapter = new RankHotListAdapter(this,hotListPage, appListManager.getData());
		hotListAdapter.setStatParams(STConst.ST_PAGE_RANK_HOT, -100L);
		hotListPage.setAdapter(hotListAdapter);
		// Registered here on creation; after that the base onPause and onResume unregister and
		// re-register it, choosing the method by adapter type.
		hotListAdapter.registerUIEventListeners();
		adapters.add(hotListAdapter);
	}
	
	private void initClassicTab() {
		AppModel appModel = newClassicListModel();
		classicListPage = new RankClassicListPage(this,TXScrollViewBase.ScrollMode.PULL_FROM_END, appModel);
		classicListPage.setScrollListener(pageScrollListener);
		classicListPage.onStop();
		pages.add(classicListPage);
		classicListAdapter = new RankClassicListAdapter(this,classicListPage,appModel.getAppList());
		classicListAdapter.setStatParams(STConst.ST_PAGE_RANK_CLASSIC, -100L);
		classicListAdapter.setListType(ListType.LISTTYPEGAMESORT);
		classicListPage.setAdapter(classicListAdapter);
		classicListAdapter.registerListeners();
		adapters.add(classicListAdapter);
	}

	private void initRecommendTab() {
		GroupListModel groupListModel = newRecommendListModel();
		recommendListPage = new RankRecommendListPage(this, groupListModel);
		recommendListPage.setScrollListener(pageScrollListener);
		recommendListPage.onResume();
		pages.add(recommendListPage);
		// getPageId here reflects whichever tab is current when the pages are first built. If the
		// first load is for tab 0, this adapter receives the hot page id.
		recommendListAdapter = new RecommendExpandableAdapter(this, recommendListPage, getPageId());
		recommendListAdapter.setStatParams(STConst.ST_PAGE_RANK_RECOMMEND, -100L);
		recommendListPage.setAdapter(recommendListAdapter);
		recommendListAdapter.registerListeners();
		adapters.add(recommendListAdapter);
	}

	public int getDefaultTabIndex() {
		return 0;
	}
	
	@Override
	public int getPageId() {
		// This is the fallback when currentTab is outside 0 to 2.
		int ret = STConst.ST_PAGE_RANK_HOT;
		switch (getCurrentTab()) {
		case 0:
			ret = STConst.ST_PAGE_RANK_HOT;
			break;
		case 1:
			ret = STConst.ST_PAGE_RANK_CLASSIC;
			break;
		case 2:
			ret = STConst.ST_PAGE_RANK_RECOMMEND;
			break;
		}
		
		return ret;
	}
	
	/**
	 * This field initializer runs during construction and gives the listener a reference to this
	 * activity.
	 */
	private ApkChangeListener localResListener = new RankTabLocalResListener(this);
	
}
