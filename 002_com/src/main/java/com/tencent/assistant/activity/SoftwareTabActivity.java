/*
 * Hosts three pager pages, recommend, category and app cards, at indices 0, 1 and 2. The pages are
 * built lazily by formatCategoryTag, which appends each one to the base class's pageViews and
 * pageAdapters in that order, so pager positions line up with the switch indices used throughout.
 * onResume and onNewIntent read an optional tab argument from the parent MainActivity, map it to
 * an index, refresh the adapters, build or reload the chosen page and move the pager to it. The
 * APK change listener is added at that point and removed in onPause. Subclasses change data
 * sources, category and stat ids by overriding the protected factory and id methods.
 */
package com.tencent.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.adapter.AppCategoryListAdapter;
import com.tencent.assistant.adapter.AppTabRecommendAdapter;
import com.tencent.assistant.component.AppCardListPage;
import com.tencent.assistant.component.AppRecommendListPage;
import com.tencent.assistant.component.CategoryListPage;
import com.tencent.assistant.component.HomePageTitleView;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.manager.RecommendDataManager;
import com.tencent.assistant.module.AdDataSource;
import com.tencent.assistant.module.AppListManager;

import java.util.List;

public class SoftwareTabActivity extends CategoryTabActivityBase implements HomePageTitleView.LogoClickEventListener {

	/**
	 * These fields stay null until formatCategoryTag builds them, and the null checks there decide
	 * whether each init method runs.
	 */
	protected AppRecommendListPage recommendListPage = null;
	protected AppCardListPage cardListPage = null;
	protected CategoryListPage categoryListPage = null;

	protected AppTabRecommendAdapter tabRecommendAdapter = null;
	protected AppCardAdapter cardAdapter = null;
	protected AppCategoryListAdapter categoryListAdapter = null;
	
	/**
	 * A single instance is kept so that the addListener call in onResume and the removeListener
	 * call in onPause act on the same object.
	 */
	protected ApkChangeListener localResListener = new SoftwareTabApkChangeListener(this);

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Argument 1 selects index 0 (recommend), 2 selects index 2 (cards) and 3 selects index 1
		// (category). A missing argument (-1) or any other value keeps the previous currentIndex.
		// For example, argument 3 opens the category page.
		int catagory = pendingArguments().getInt("com.tencent.assistant.CATATORY_TAB", -1);
		if (catagory != -1) {
			switch (catagory) {
				case 1:
					currentIndex = 0;
					break;
				case 2:
					currentIndex = 2;
					break;
				case 3:
					currentIndex = 1;
					break;
				default:
					break;
			}
		}
		
		// The adapters are still null before the first formatCategoryTag call, so the notify calls
		// are guarded.
		if (tabRecommendAdapter != null) {
			tabRecommendAdapter.notifyDataSetChanged();
		}
		
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
		
		// formatCategoryTag runs before setCurrentItem so that all three pages already exist in
		// pageViews when the pager is moved.
		formatCategoryTag(currentIndex);
		viewPager.setCurrentItem(currentIndex);
		LocalResManager.getInstance().addListener(localResListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same argument-to-index mapping as onNewIntent, so a tab requested through
		// MainActivity is honoured on every resume.
		int catagory = pendingArguments().getInt("com.tencent.assistant.CATATORY_TAB", -1);
		if (catagory != -1) {
			switch (catagory) {
				case 1:
					currentIndex = 0;
					break;
				case 2:
					currentIndex = 2;
					break;
				case 3:
					currentIndex = 1;
					break;
				default:
					break;
			}
		}

		if (tabRecommendAdapter != null) {
			tabRecommendAdapter.notifyDataSetChanged();
		}

		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
		
		
		formatCategoryTag(currentIndex);
		viewPager.setCurrentItem(currentIndex);
		LocalResManager.getInstance().addListener(localResListener);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Removes the listener that onResume added, so APK changes are not delivered to this tab
		// while it is paused.
		LocalResManager.getInstance().removeListener(localResListener);
	}

	/** What the main screen passed on to this tab; a tab opened on its own has none. */
	private Bundle pendingArguments() {
		// If the parent is not MainActivity, an empty Bundle is returned. Its getInt then yields
		// the default -1 and the current tab is kept.
		return getParent() instanceof MainActivity ? ((MainActivity) getParent()).takePendingArguments() : new Bundle();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Logo clicks in the home-style title are routed to this activity through its
		// LogoClickEventListener interface.
		homeTitleView.setLogoClickListener(this);
	}

	@Override
	protected void initData() {
		// The three labels are in the same order as the pages formatCategoryTag builds, so label i
		// names page i.
		tabIds = new int[] { R.string.recommend, R.string.classification,
				R.string.ranking };
	}

	protected void initCardTab() {
		AppCardDataManager cardDataPager = createCardManager();
    	cardListPage = new AppCardListPage(this, TXScrollViewBase.ScrollMode.PULL_FROM_END, cardDataPager);
		cardListPage.setScrollListener(pageScrollListener);
		// The refresh state is finished before the adapter is attached, so the card page does not
		// start out in a refreshing state.
		cardListPage.finishRefresh();
		pageViews.add(cardListPage);

		int emId = getGameTabId();
		cardAdapter = new AppCardAdapter(this, cardListPage, cardDataPager
				.getData(), 2);
		// Card statistics are reported under getGameTabId, which is also the id getPageId returns
		// for index 2.
		cardAdapter.setReportParams(emId, -100, "04_");
		cardAdapter.setListType(AppCardAdapter.ListType.LISTTYPEGAMESORT);
		cardListPage.setAdapter(cardAdapter);
		cardAdapter.registerDownloadListeners();
		pageAdapters.add(cardAdapter);

	}

	protected void initCategoryTab() {
		categoryListPage = new CategoryListPage(this);
		categoryListPage.setCategoryId(getCategoryId());
		categoryListPage.setScrollListener(pageScrollListener);
		// The category page is resumed and made visible as soon as it is created, ahead of the
		// loadData call that selecting index 1 triggers.
		categoryListPage.onResume();
		categoryListPage.setVisibility(View.VISIBLE);
		pageViews.add(categoryListPage);
		
		// Both lists are keyed by getCategoryId, which is -1 here and may be overridden by
		// subclasses. updateCategories takes the hot list first.
		List categoryList = AppListManager.getInstance().getCategoryList(getCategoryId());
		List hotCategoryList = AppListManager.getInstance().getHotCategories(getCategoryId());
		
		categoryListAdapter = new AppCategoryListAdapter(this, categoryListPage, getCategoryType(), null, AppListManager.getInstance().getCategoryTags());
		categoryListAdapter.updateCategories(hotCategoryList, categoryList);

		categoryListPage.setAdapter(categoryListAdapter);
		pageAdapters.add(categoryListAdapter);

	}

	protected void initRecommendTab() {
		RecommendDataManager recommendDataPager = initPager();
		recommendListPage = createRecommendPage(recommendDataPager);
		recommendListPage.setScrollListener(pageScrollListener);
		// The first recommend load starts at build time, before the adapter is attached, so data
		// can be fetched while the other pages are still being set up.
		recommendListPage.loadData();
		pageViews.add(recommendListPage);
		
		int emId = getRecommendTabId();
		tabRecommendAdapter = new AppTabRecommendAdapter(this, recommendListPage, recommendDataPager.getData());
		tabRecommendAdapter.setSourceInfo(emId, -100);
		recommendListPage.setAdapter(tabRecommendAdapter);
		tabRecommendAdapter.registerUIEvents();
		pageAdapters.add(tabRecommendAdapter);
		
	}

	@Override
	public int getTabType() {
		return 0;
	}

	@Override
	protected void onViewInvalidated(ViewInvalidateMessage msg) {

	}

	/**
	 * Each tab switch goes through formatCategoryTag again, so selecting a page resumes, reloads
	 * or refreshes it according to its index.
	 */
	@Override
	protected void onTabSelected(int currentIndex) {
		formatCategoryTag(currentIndex);
	}

	@Override
	protected void onBeforeLayout() {
	}

	protected int getTabIndex() {
		return currentIndex;
	}

	/**
	 * Returns -1 while the recommend page has not been built yet.
	 */
	public int getRecommendSelection() {
		if (recommendListPage != null) {
			return recommendListPage.getPosition();
		}
		else {
			return -1;
		}
	}

	/**
	 * 根据tab组件index的变化，更改body部分的数据/试图。
	 *
	 * @param position
	 */
	private void formatCategoryTag(int position) {

		// The init order decides the position of each page in pageViews: recommend, then category,
		// then cards. This matches indices 0, 1 and 2 in the switch below and in the pager.
		if (recommendListPage == null) {
			// 初始化RecommendTab
			initRecommendTab();
		}

		if (categoryListPage == null) {
			// 初始化CategoryTab
			initCategoryTab();
		}

		if (cardListPage == null) {
			// 初始化CardTab
			initCardTab();
		}

		switch (position) {
			case 0:
				recommendListPage.onResume();
				break;
			case 1:
				categoryListPage.loadData();
				break;
			case 2:
				cardListPage.refreshList();
				break;
			default:
				break;
		}
	}

	protected RecommendDataManager initPager() {
		return new RecommendDataManager(AdDataSource.create(AdDataSource.defaultSource));
	}

	protected AppCardDataManager createCardManager() {
		return new AppCardDataManager(2, -1, 2);
	}

	protected long getCategoryId() {
		return -1;
	}

	protected AppCategoryListAdapter.CategoryType getCategoryType() {
		return AppCategoryListAdapter.CategoryType.CATEGORYTYPESOFTWARE;
	}

	protected AppRecommendListPage createRecommendPage(RecommendDataManager manager) {
		AppRecommendListPage listPage = new AppRecommendListPage(context, manager);
		listPage.setListType(AppTabRecommendAdapter.ListType.LIST_TYPE_NORMAL);
		return listPage;
	};

	@Override
	public int getPageId() {
		// 200501 remains for any index outside 0 to 2. Index 1 gives getRankingTabId (200503) and
		// index 2 gives getGameTabId (200502).
		int activiyPageId = 200501;
		if (getTabIndex() == 0) {
			activiyPageId = getRecommendTabId();
		} else if (getTabIndex() == 1) {
			activiyPageId = getRankingTabId();
		} else if (getTabIndex() == 2) {
			activiyPageId = getGameTabId();
		}
		return activiyPageId;
	};

	protected int getRecommendTabId() {
		return 200501;
	}

	protected int getRankingTabId() {
		return 200503;
	}

	protected int getGameTabId() {
		return 200502;
	}

	@Override
	public boolean isStatEnabled() {
		return false;
	}

	@Override
	protected boolean isHomePageStyle() {
		return true;
	}
	
	@Override
	public void scrollToTop() {
		// Reads the pager's own current item rather than currentIndex. Each list jumps to position
		// 0 only when its page's check passes: hasContent, hasMore or hasData.
		switch (viewPager.getCurrentItem()) {
			case 0:
			{
				if(recommendListPage.hasContent()){
					recommendListPage.getListView().setSelection(0);
				}
			}
			break;
			case 1:
			{
				if(categoryListPage.hasMore()){
					categoryListPage.getListView().setSelection(0);
				}
			}
			break;
			case 2:
			{
				if (cardListPage.hasData()) {
					cardListPage.getListView().setSelection(0);
				}
			}
			break;
			default:
				break;
		}
	}
}
