/*
 * Abstract base for a screen that has a tab strip above a TXViewPager, with a title bar chosen by
 * usesHomePageTitle. Subclasses supply tabTitles and fill the shared pages and adapters lists. The
 * base then drives each entry through the activity lifecycle, choosing the call for each one with
 * instanceof checks. currentTab is the selected index that is shared with subclasses. It starts
 * from AppConfig, is replaced by saved state, is saved again in onSaveInstanceState, and is
 * applied to both strip and pager by restoreTab.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.adapter.PageAdapter;
import com.tencent.assistant.adapter.RankClassicListAdapter;
import com.tencent.assistant.adapter.RankHotListAdapter;
import com.tencent.assistant.adapter.RecommendExpandableAdapter;
import com.tencent.assistant.component.HomePageTitleView;
import com.tencent.assistant.component.RankClassicListPage;
import com.tencent.assistant.component.RankHotListPage;
import com.tencent.assistant.component.RankRecommendListPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.TotalTabLayout;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXViewPager;
import com.tencent.assistant.module.AccountManager;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RankTabActivityBase extends BaseActivity {
	private LinearLayout tabContainer;
	protected Context context;
	protected SecondNavigationTitleView secondNavTitle;
	protected HomePageTitleView homeTitle;
	TotalTabLayout tabLayout;
	protected TXViewPager viewPager;
	/**
	 * This list instance is handed to PageAdapter in initViewPager. onDestroy casts every element
	 * to View, so only views may be added.
	 */
	protected List pages = new ArrayList();
	protected List adapters = new ArrayList();
	private PageAdapter pagerAdapter = null;
	private int pageScrollThreshold = 300;
	protected long currentPageId = -2;
	protected String pageKey = null;
	/**
	 * Read once at construction from AppConfig, with 0 as the default; onCreate overrides it when
	 * saved state exists.
	 */
	protected int currentTab = AppConfig.getInstance().getInt("rank_tab_default_item", 0);
	protected int[] tabTitles;
	RankTabActivityBase activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Subclass hook that runs before the layout is inflated.
		beforeSetContentView();
		setContentView(R.layout.game_tab_layout);

		activity = this;

		if (savedInstanceState != null) {
			// A saved index takes precedence over the configured default.
			currentTab = savedInstanceState.getInt("CURRENT_INDEX_STATE", 0);
		}
		
		context = this;
		initViews();
	}
	
	protected void initViews() {
		// Titles must exist before initTabLayout builds the TotalTabLayout from them. The title
		// view comes last, so a subclass override can use homeTitle right after calling super.
		initTabTitles();
		initTabLayout();
		initViewPager();
		initTitleView();
	}
	
	public String getTitleText() {
		// Returns an empty string when the second-level title is used instead, because homeTitle
		// is then null.
		if (homeTitle != null) {
			return homeTitle.getSearchText();
		}
		return "";
	}
	
	protected void initTitleView(){
		LinearLayout llc = (LinearLayout) findViewById(R.id.linear_ly);
		if(usesHomePageTitle()){
			homeTitle = new HomePageTitleView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(50.0f));
			// Inserting at index 0 places the title above the other children of linear_ly; the
			// else branch does the same.
			llc.addView(homeTitle, 0, lp);
		}
		else{
			secondNavTitle = new SecondNavigationTitleView(this);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llc.addView(secondNavTitle, 0, lp);
		}		
	}
	
	private void initTabLayout(){
		tabLayout = new TotalTabLayout(this, tabTitles);
		tabContainer = (LinearLayout) this.findViewById(R.id.tab_view);
		tabContainer.addView(tabLayout.getRootView());
		tabLayout.setTabClickListener(tabClickListener);
	}
	
	private void initViewPager(){
		viewPager = (TXViewPager) findViewById(R.id.vPager);
		pagerAdapter = new PageAdapter(pages);
		viewPager.setPagerAdapter(pagerAdapter);	
		viewPager.setPageChangeListener(pageScrollListener);
	}

	/**
	 * Built during construction with a reference to this activity; it is attached to the tab strip
	 * in initTabLayout.
	 */
	private View.OnClickListener tabClickListener = new RankTabClickListener(this);
	
	public void restoreTab() {
		// The strip and the pager are both set to the same index so the highlighted tab matches
		// the visible page.
		tabLayout.setCurrentTab(currentTab);
		viewPager.setCurrentPage(currentTab);
	}

	protected ViewPageScrollListener pageScrollListener = new RankTabPageScrollListener(this);
	
	private String getStatPageName(int pos) {
		return "03_" + NumberFormatUtils.formatIndex(pos - 136 + 1);
	}

	protected abstract void initTabTitles();

	protected abstract void onViewPageScrolled(int position);
	protected abstract void onViewInvalidated(ViewInvalidateMessage message);	
	protected abstract boolean usesHomePageTitle();
	protected void beforeSetContentView() {};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the listeners that onPause removed, using each adapter type's own register
		// method. Adapters of other types are skipped.
		for (Object adapter : adapters) {
			if (adapter instanceof RankHotListAdapter) {
				((RankHotListAdapter)adapter).registerUIEventListeners();
			} else if (adapter instanceof RankClassicListAdapter) {
				((RankClassicListAdapter)adapter).registerListeners();
			} else if (adapter instanceof RecommendExpandableAdapter) {
				((RecommendExpandableAdapter)adapter).registerListeners();
			}
		}
		
		// Refreshes every adapter so lists show changes made while paused; entries that are
		// neither kind of adapter are left untouched.
		for (Object adapter : adapters) {
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			} else if (adapter instanceof BaseExpandableListAdapter) {
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			}
		}
		
		// The classic page is started with onStart, while the hot and recommend pages get
		// onResume.
		for (Object page : pages) {
			if (page instanceof RankHotListPage) {
				((RankHotListPage) page).onResume();
			} else if (page instanceof RankRecommendListPage) {
				((RankRecommendListPage) page).onResume();
			} else if (page instanceof RankClassicListPage) {
				((RankClassicListPage) page).onStart();
			}
		}
				
		// homeTitle is used only when usesHomePageTitle is true, and secondNavTitle otherwise,
		// matching the view that initTitleView created.
		tabLayout.resetIndicator();

		if(usesHomePageTitle()){
			homeTitle.resumeDownloadButton();
			homeTitle.setAccountInfo(AccountManager.getInstance().getAccountInfo());
		}
		else{
			secondNavTitle.refreshDownloadButton();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors the registration loop in onResume, so listeners are detached while the activity
		// is in the background.
		for (Object adapter : adapters) {
			if (adapter instanceof RankHotListAdapter) {
				((RankHotListAdapter)adapter).unregisterUIEventListeners();
			} else if (adapter instanceof RankClassicListAdapter) {
				((RankClassicListAdapter)adapter).unregisterListeners();
			} else if (adapter instanceof RecommendExpandableAdapter) {
				((RecommendExpandableAdapter)adapter).unregisterListeners();
			}
		}
		for (Object page : pages) {
			if (page instanceof RankHotListPage) {
				((RankHotListPage) page).loadMore();
			} else if (page instanceof RankRecommendListPage) {
				((RankRecommendListPage) page).onRefreshStart();
			} else if (page instanceof RankClassicListPage) {
				((RankClassicListPage) page).onStop();
			}
		}
		
		if(usesHomePageTitle()){
			homeTitle.pauseDownloadButton();
		}
		else{
			secondNavTitle.stopDownload();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Each page is released or detached according to its type before both lists are cleared
		// and set to null.
		for (int i = 0; i < pages.size(); i++) {
			View page = (View) pages.get(i);
			if (page instanceof RankClassicListPage) {
				((RankClassicListPage)page).release();
			} else if (page instanceof RankHotListPage) {
				((RankHotListPage)page).onDetach();
			} else if (page instanceof RankRecommendListPage) {
				((RankRecommendListPage)page).onDetach();
			}
		}
		pages.clear();
		pages = null;

		adapters.clear();
		adapters = null;

		this.currentPageId = -1;
		pageScrollThreshold = 0;
		
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// The indicator is reset before the superclass handles the new configuration.
		tabLayout.resetIndicator();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate and onRestoreInstanceState read back.
		outState.putInt("CURRENT_INDEX_STATE", currentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Unlike onCreate, this read has no explicit default, so a missing key yields 0.
		currentTab = savedInstanceState.getInt("CURRENT_INDEX_STATE");
	}

}
