/*
 * Shows the app cards of one category, identified by extras in the launching intent, under a title
 * bar with a download button. onCreate reads the extras before building components, because
 * initListPage builds the AppCardDataManager and the report params from categoryId and
 * categoryType. onResume and onPause mirror each other: the list page resumes or pauses, the
 * adapter's download listeners are registered or unregistered, and the title's download button is
 * refreshed or stopped. Statistics carry categoryId and subId through getStatExtraData.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.adapter.AppCategoryListAdapter;
import com.tencent.assistant.component.AppListPageNoViewPager;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppCardDataManager;

public class SoftwareTabCategoryDetailActivity2 extends BaseActivity {
	
   AppListPageNoViewPager listPage;
   AppCardAdapter cardAdapter;
   private AppCardDataManager dataManager;
   
   private int categoryType;
   private SecondNavigationTitleView titleView;
   /**
    * -2 remains only when the intent has no extras. When extras exist but lack the key,
    * Bundle.getLong returns 0.
    */
   long categoryId = -2;
   /**
    * subId stays 0 in this class. It is passed to the adapter and the page key, and appears in the
    * stat extra.
    */
   long subId = 0; 
   private String activityTitle = null;
   
   private View.OnClickListener moreClickListener = new CategoryTagClickListener(this);
   protected ViewPageScrollListener scrollListener = new ViewPageScrollListener();
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_tab_cat_detail);		
		readIntentExtras();
		initComponents();
		setStatExtra(String.valueOf(categoryId),null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		listPage.pause();
		cardAdapter.unregisterDownloadListeners();
		titleView.stopDownload();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		listPage.resume();
		cardAdapter.registerDownloadListeners();
		cardAdapter.notifyDataSetChanged();
		titleView.refreshDownloadButton();
	}
	
	protected void initComponents() {
		initTitleView();
		initListPage();
	}
	
	@Override
	protected void onDestroy() {
		categoryId = -1;
		super.onDestroy();
		listPage.destroy();
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// All three values come from one extras bundle. A missing title key leaves
			// activityTitle null for setTitle.
			categoryId = extras.getLong("com.tencent.assistant.CATATORY_ID");
			activityTitle = extras.getString("activityTitleName");
			categoryType = extras.getInt("category_type");
		}
	}

	public void initListPage() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_ll);
		dataManager = new AppCardDataManager(3,categoryId,2);
		listPage = new AppListPageNoViewPager(this, TXScrollViewBase.ScrollMode.PULL_FROM_END, dataManager);
		cardAdapter = new AppCardAdapter(this,listPage, dataManager.getData(), 1);	
		// getPageId depends on categoryType, which readIntentExtras has already set at this point.
		cardAdapter.setReportParams(getPageId(), categoryId,"04_");
		cardAdapter.setSubId(subId);
		mainLayout.addView(listPage);
		// moreClickListener is a CategoryTagClickListener bound to this activity, and it is
		// attached to the page's tags.
		listPage.setTagListener(moreClickListener);
		listPage.setAdapter(cardAdapter);
		listPage.setPageKey(subId);
	}

	private void initTitleView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
		titleView.setActivity(this);
		titleView.setBackMode(false);
		titleView.setTitle(activityTitle);
		titleView.showDownloadButton();
	}

	@Override
	public int getPageId() {
		// A category type equal to the ordinal of CATEGORYTYPEGAMEKINGSOFT gives 20060301; every
		// other value gives 20050302.
		return categoryType == AppCategoryListAdapter.CategoryType.CATEGORYTYPEGAMEKINGSOFT.ordinal() ? 20060301 : 20050302;
	}

	@Override
	public boolean isStatEnabled() {
		return false;
	}
	
	@Override
	public String getStatExtraData() {
		// For example, categoryId 12 with subId 0 yields "12|0".
		return categoryId + "|" + subId;
	}
}
