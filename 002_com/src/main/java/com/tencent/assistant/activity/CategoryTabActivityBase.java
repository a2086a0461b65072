package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.PageAdapter;
import com.tencent.assistant.component.HomePageTitleView;
import com.tencent.assistant.component.MyViewPager;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens whose pages (lists) sit side by side under a row of tabs: a subclass fills
 * pageViews, pageAdapters and tabIds in initData; a tab or a swipe selects a page (onTabSelected).
 * The home tabs show the home title bar, the others the second title bar.
 */
public abstract class CategoryTabActivityBase extends BaseActivity {

	/** The tabs of a category screen, in page order. */
	public enum TabType {
		RANKING, POPULAR, CATEGORY
	}

	protected Context context;
	protected int currentIndex;
	protected String lastCategoryName = "";
	protected long lastCategoryId;
	/**
	 * One string resource id per tab; an empty array means no tabs are drawn.
	 */
	protected int[] tabIds = new int[0];
	protected List<View> pageViews = new ArrayList<View>();
	protected List<Object> pageAdapters = new ArrayList<Object>();
	protected MyViewPager viewPager;
	protected SecondNavigationTitleView secondTitleView;
	protected HomePageTitleView homeTitleView;
	private LinearLayout tabLayout;

	/** Holds back the pages' row updates while their lists fling. */
	protected ViewPageScrollListener pageScrollListener = new ViewPageScrollListener() {
		@Override
		public void onInvalidate(ViewInvalidateMessage message) {
			onViewInvalidated(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.category_tab_layout);
		// The start index is set before initData, so a subclass may read or change currentIndex
		// there.
		currentIndex = getInitialTabIndex();
		secondTitleView = (SecondNavigationTitleView) findViewById(R.id.category_second_title);
		homeTitleView = (HomePageTitleView) findViewById(R.id.category_home_title);
		tabLayout = (LinearLayout) findViewById(R.id.category_tabs);
		viewPager = (MyViewPager) findViewById(R.id.category_pager);
		// Order matters: initData fills the lists initTabs reads, and onBeforeLayout is the last
		// hook before the tabs are built.
		initData();
		initTitleView();
		onBeforeLayout();
		initTabs();
	}

	/** The title bar of the screen's kind (after initData, so it can show what the intent named). */
	protected void initTitleView() {
		secondTitleView.setVisibility(isHomePageStyle() ? View.GONE : View.VISIBLE);
		homeTitleView.setVisibility(isHomePageStyle() ? View.VISIBLE : View.GONE);
	}

	/** Fills the pages, their adapters and the tabs' titles. */
	protected abstract void initData();

	/** Told when a page's held-back update comes through. */
	protected void onViewInvalidated(ViewInvalidateMessage message) {
	}

	/** The page at index was selected; it loads or shows its data. */
	protected void onTabSelected(int index) {
	}

	protected boolean isHomePageStyle() {
		return true;
	}

	public int getInitialTabIndex() {
		return 0;
	}

	public int getTabType() {
		return currentIndex;
	}

	/** Last call before the tabs and pages are laid out. */
	protected void onBeforeLayout() {
	}

	public boolean isStatEnabled() {
		return true;
	}

	/** Scrolls the page in front back to its top. */
	public void scrollToTop() {
	}

	private void initTabs() {
		tabLayout.removeAllViews();
		for (int i = 0; i < tabIds.length; i++) {
			TextView tab = new TextView(this);
			// tabIds hold string resource ids, so setText(int) looks the titles up.
			tab.setText(tabIds[i]);
			tab.setGravity(android.view.Gravity.CENTER);
			// Padding is in pixels, not dp.
			tab.setPadding(0, 12, 0, 12);
			// Copied to a final local so each tab's lambda keeps its own position.
			final int index = i;
			tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
			// Width 0 with weight 1 splits the row equally among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		viewPager.setAdapter(new PageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// currentIndex changes before the hooks run, so onTabSelected and getTabType see
				// the new page.
				currentIndex = position;
				showSelectedTab();
				onTabSelected(position);
			}
		});
		// An index outside the pages is ignored: the pager stays on page 0 and no tab shows as
		// selected.
		if (currentIndex >= 0 && currentIndex < pageViews.size()) {
			viewPager.setCurrentItem(currentIndex);
		}
		// Needed because setCurrentItem fires no onPageSelected for the page already shown, e.g.
		// index 0.
		showSelectedTab();
	}

	private void showSelectedTab() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// The cast on the next line relies on every child being a TextView, as initTabs adds
			// them.
			tabLayout.getChildAt(i).setSelected(i == currentIndex);
			((TextView) tabLayout.getChildAt(i)).setTextColor(i == currentIndex ? 0xff1c7ad8 : 0xff555555);
		}
	}
}
