package com.tencent.assistant.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.CompetitiveAdapter;
import com.tencent.assistant.manager.RecommendDataManager;
import com.tencent.assistant.module.AdDataSource;
import com.tencent.assistant.module.callback.RecommendDataListener;

import java.util.List;

/**
 * The main screen's first tab, the featured page: the market's recommended cards in the quality
 * list, headed by the banner of color cards. The banner reports its cards only while the list is
 * scrolled to its top.
 */
public class CompetitiveTabActivity extends ShareBaseActivity {
	private ListView listView;
	private CompetitiveAdapter adapter;
	private RecommendDataManager dataManager;
	private final RecommendDataListener dataListener = new CompetitiveDataListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitive_tab);
		listView = (ListView) findViewById(R.id.competitive_list);
		// The adapter starts on the manager's data, so the manager is built first.
		dataManager = new RecommendDataManager(AdDataSource.create(AdDataSource.defaultSource));
		adapter = new CompetitiveAdapter(this, listView, dataManager.getData(), null);
		adapter.setStatSource(getPageId(), -100L);
		listView.setAdapter(adapter);
		// Registered before refreshData, so the first page's reply is not missed.
		dataManager.register(dataListener);
		dataManager.refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.onResume();
	}

	@Override
	protected void onPause() {
		// The adapter pauses before the screen does, the reverse of onResume's order.
		adapter.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no late page reaches an adapter being destroyed.
		dataManager.unregister(dataListener);
		adapter.onDestroy();
		super.onDestroy();
	}

	/** A page of cards came: the first one replaces the list and its banner, the next ones are added. */
	void onCardsLoaded(boolean isFirstPage, List cards, List colorCards) {
		adapter.refreshItems(isFirstPage, cards, colorCards);
	}

	/** The list's first row shown; 0 while the banner is at the top. */
	public int getScrollPosition() {
		return listView.getFirstVisiblePosition();
	}
}
