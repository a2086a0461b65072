package com.tencent.assistant.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/**
 * The main screen's first tab, the featured page: a list whose head is the banner of color cards.
 * The banner reports its cards only while the list is scrolled to its top.
 */
public class CompetitiveTabActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitive_tab);
		listView = (ListView) findViewById(R.id.competitive_list);
	}

	/** The list's first row shown; 0 while the banner is at the top. */
	public int getScrollPosition() {
		return listView.getFirstVisiblePosition();
	}
}
