/*
 * Shows a ranked list of game cards whose kind comes from the "game_rank_type" intent extra, which
 * defaults to 8. rankType picks the title and the page id, and is passed to AppCardDataManager,
 * which supplies the data that AppCardAdapter renders inside an AppCardListPage. Download
 * listeners on the adapter follow the page lifecycle, registered in onResume and removed in
 * onPause, so card states refresh while visible.
 */
package com.tencent.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.component.AppCardListPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppCardDataManager;

public class GameRankActivity extends BaseActivity {
    private LinearLayout container;
    private SecondNavigationTitleView titleView;
    private int rankType;
    private AppCardAdapter cardAdapter;
    private ViewPageScrollListener scrollListener = new ViewPageScrollListener();
    private AppCardListPage listPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before super.onCreate, so rankType is set before any base class code in
            // onCreate runs.
            rankType = intent.getIntExtra("game_rank_type", 8);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rank);
        initViews();
        loadCards();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (cardAdapter != null) {
        	cardAdapter.registerDownloadListeners();
        	cardAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (cardAdapter != null) {
        	cardAdapter.unregisterDownloadListeners();
        }
    }
    
    private void initViews() {
        container = (LinearLayout) findViewById(R.id.container);
        initTitle();
        initCardList();
    }
    
    private void initTitle() {
        titleView = (SecondNavigationTitleView) container.findViewById(R.id.title);
        titleView.setBackMode(false);
        titleView.setActivity(this);
        // Only 8 and 9 set a title; any other value leaves the title as laid out.
        switch (rankType) {
            case 8:
                titleView.setTitle(getString(R.string.game_single));
                break;
            case 9:
                titleView.setTitle(getString(R.string.game_online));
                break;
            default:
                break;
                
        }
    }
    
    private void initCardList() {
        // The same rankType drives both the data query and the title, so they stay in step.
        AppCardDataManager dataManager = new AppCardDataManager(2, -2L, rankType);
        listPage = new AppCardListPage(this, TXScrollViewBase.ScrollMode.PULL_FROM_END, dataManager);
        listPage.setScrollListener(scrollListener);
        // Called before the page is added, so the list does not start in a refreshing state;
        // loadCards then requests the data.
        listPage.finishRefresh();
        container.addView(listPage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter takes the manager's data list directly, so it depends on
        // dataManager.getData() after the list refreshes.
        cardAdapter = new AppCardAdapter(this, listPage, dataManager.getData(), 2);
        cardAdapter.setReportParams(200502, -100L, getStatCategory());
        cardAdapter.setListType(AppCardAdapter.ListType.LISTTYPEGAMESORT);
        listPage.setAdapter(cardAdapter);
        // Registers once at build time as well, as onResume registers again when the page comes to
        // the front.
        cardAdapter.registerDownloadListeners();
    }
    
    private void loadCards() {
        listPage.refreshList();
    }
    
    /**
     * Protected so that a subclass can supply a stat category; here it is null, which is passed to
     * setReportParams.
     */
    protected String getStatCategory() {
        return null;
    }

    @Override
    public int getPageId() {
       // 8 maps to 20060202; every other value, including 9, maps to 20060203.
       return rankType == 8 ? 20060202 : 20060203;
    }

}
