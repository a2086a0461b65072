/*
 * The recommendation tab, a four-page ViewPager whose pages are picked by four footer views and
 * supplied by RecommendationPagerAdapter. onCreate reads the view id from the launching intent,
 * sets up the title bar and reporting path, and shows a catalog hint based on a preference.
 * onResume refreshes the pages, applies the "more" preference and reports which page is shown.
 * onPause cancels pending FaceImageManager work after the first pause and stops the title tips
 * that onResume started. The title and menu handlers reach the hosting MainTabActivity through
 * getParent().
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomTitileLayout;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;

public class RecommendationFragmentActivity extends BasicActivity implements
		android.view.View.OnClickListener {
	ViewPager viewPager;
	CustomTitileLayout titleLayout;
	RecommendationPagerAdapter pagerAdapter;
	/**
	 * Public static flag that each footer click sets to true; nothing in this class sets it back.
	 */
	public static Boolean tabSelected = true;
	View firstTab;
	View secondTab;
	TextView firstTabLabel;
	TextView secondTabLabel;
	View thirdTab;
	TextView thirdTabLabel;
	View fourthTab;
	TextView fourthTabLabel;
	TextView catalogHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendation_fragment_activity);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra defaults to -1 and is then mapped through getSequestView; with no intent,
			// viewId keeps its inherited value.
			viewId = intent.getIntExtra("TAB_ViewID", -1);
			viewId = getSequestView(viewId);
		}

		// mMapPath is the path the title clicks pass to the detail and search screens.
		mMapPath = new MapPath();
		ArrayList<Path> paths = new ArrayList<Path>();
		paths.add(new Path(getString(R.string.tabhost_recommendation_label),
				11, 0));
		mMapPath.setPaths(paths);
		KInfocReporter.reportTabShow("1_"
				+ getString(R.string.tabhost_recommendation_label));
		titleLayout = (CustomTitileLayout) this.findViewById(R.id.basic_title);
		titleLayout.findViews();
		titleLayout.showLogo();
		titleLayout.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleLayout.gotoAppDetail(mMapPath, getParent());
			}
		});
		titleLayout.setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSearchActivity(mMapPath, getParent());
			}
		});

		// The left title button closes the menu on the hosting MainTabActivity; it does nothing
		// when there is no such parent.
		titleLayout.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Activity parentActivity = RecommendationFragmentActivity.this
						.getParent();
				if (parentActivity != null
						&& parentActivity instanceof MainTabActivity) {
					((MainTabActivity) parentActivity).setMenuOpened(false);
				}
			}
		});

		titleLayout.hideTitleViews();
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Footer views map to pages as pind3 → 0, pindCount → 1, pindCount3 → 2 and pindCount4 →
		// 3; see onClick.
		firstTab = findViewById(R.id.pind3_footmsg);
		firstTab.setOnClickListener(this);

		thirdTab = findViewById(R.id.pindCount3_footmsg);
		thirdTab.setOnClickListener(this);

		secondTab = findViewById(R.id.pindCount_footmsg);
		secondTab.setOnClickListener(this);

		fourthTab = findViewById(R.id.pindCount4_footmsg);
		fourthTab.setOnClickListener(this);

		firstTabLabel = (TextView) findViewById(R.id.pind3);
		thirdTabLabel = (TextView) findViewById(R.id.pindCount3);
		secondTabLabel = (TextView) findViewById(R.id.pindCount);
		fourthTabLabel = (TextView) findViewById(R.id.pindCount4);
		catalogHint = (TextView) findViewById(R.id.catalog_subscribe_hint);
		// The subscribe hint stays visible until the "first_install_into_catalog" preference reads
		// true.
		boolean first_install = AppMarketPrefs
				.getBoolean("first_install_into_catalog");
		if (!first_install) {
			catalogHint.setVisibility(View.VISIBLE);
		} else {
			catalogHint.setVisibility(View.GONE);
		}

		pagerAdapter = new RecommendationPagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With four pages, a limit of 3 keeps every page alive from any position, so switching
		// tabs does not rebuild fragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		Logger.info("RecommendationFragmentActivity",
				"RecommendationFragmentActivity onCreate()");
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (MainTabActivity.instance == null
				|| !MainTabActivity.instance.isGuideShowing()) {
			final Activity parentActivity = this.getParent();
			if (parentActivity != null
					&& parentActivity instanceof MainTabActivity) {
				((MainTabActivity) parentActivity).setMenuOpened(true);
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pagerAdapter != null) {
			// Refreshes the pager on each resume so pages can reflect changes made while away.
			pagerAdapter.notifyDataSetChanged();
		}

		// The "more" item is hidden once "firstDisplaySettingNew" reads true.
		boolean ignore = AppMarketPrefs.getBoolean("firstDisplaySettingNew");
		if (ignore) {
			titleLayout.setMoreVisibility(View.GONE);
		} else {
			titleLayout.setMoreVisibility(View.VISIBLE);
		}

		// Reports a tab-show event for the current page; page 3 uses the "3_" prefix and one extra
		// label segment.
		switch (viewPager.getCurrentItem()) {
		case 0: // 推荐
			KInfocReporter.reportTabShow("2_"
					+ getString(R.string.tabhost_recommendation_label) + "_"
					+ getString(R.string.recommendation_botton_hot_point));
			break;
		case 1: // 我的关注
			KInfocReporter.reportTabShow("2_"
					+ getString(R.string.tabhost_recommendation_label) + "_"
					+ getString(R.string.recommendation_botton_myfollow));
			break;
		case 2: // 分类
			KInfocReporter.reportTabShow("2_"
					+ getString(R.string.tabhost_recommendation_label) + "_"
					+ getString(R.string.list_download_tabhost_label_catalog));
			break;
		case 3: // 搜索
			KInfocReporter.reportTabShow("3_"
					+ getString(R.string.tabhost_recommendation_label) + "_"
					+ getString(R.string.main_tab_search) + "_"
					+ getString(R.string.uninstall_tabHost_search_manual));
			break;
		}

		if (titleLayout != null) {
			titleLayout.startTips(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pending requests are cleared on every pause except the first one
		if (AppMarketPrefs.getInt("isfirstclear")!=0) {
			FaceImageManager.getInstance().cancelPending();
			Logger.debug("RecommendationFragmentActivity", "onpause is cleardata!");
		}
		// The flag is written after the check, so the pause that first writes it is the one that
		// skips the cancel.
		AppMarketPrefs.putInteger("isfirstclear", 1);
		
		// Stops the tips that onResume started.
		if (titleLayout != null) {
			titleLayout.stopTips();
		}
	}

	@Override
	public void onClick(View v) {

		// Each footer click sets the shared flag and jumps straight to its page; the
		// PageChangeListener handles swipes.
		switch (v.getId()) {
		case R.id.pind3_footmsg:
			tabSelected = true;
			viewPager.setCurrentItem(0);
			break;
		case R.id.pindCount_footmsg:
			tabSelected = true;
			viewPager.setCurrentItem(1);
			break;

		case R.id.pindCount3_footmsg:
			tabSelected = true;
			viewPager.setCurrentItem(2);
			break;

		case R.id.pindCount4_footmsg:
			tabSelected = true;
			viewPager.setCurrentItem(3);
			break;
		}
	}
}
