/*
 * Shows one sub-catalog as three swipeable tabs under a header with the catalog name, a search
 * button and tab buttons. onCreate reads the SubCatalogParam from viewParam, records the catalog
 * in the navigation path, and wires the header, the tab buttons and a CatalogPagerAdapter2.
 * createPage builds CatalogFragment2 pages of a given type. Pending icon loads are cancelled on
 * pause and on destroy. The back key or a tap on the header closes the activity through
 * ActivityNavigator. startPopupwindow shows the recommend popup and flies the header icon.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

public class SubcatalogActivity extends BasicActivity implements
		View.OnClickListener, PopupCallback {

	/**
	 * The array is static, so every instance shares the titles, and each onCreate rewrites them.
	 */
	static final String tabTitles[] = new String[3];
	private SubCatalogParam catalogParam;

	// tab切换按钮
	View tabOne;
	View tabTwo;
	View tabThree;
	private TextView titleView;
	private ImageButton searchButton;

	private LinearLayout popupAnchor;
	private ImageView iconView;

	ViewPager pager;
	CatalogPagerAdapter2 pagerAdapter;

	TextView countOne;
	TextView countTwo;
	TextView countThree;

	View searchView;

	int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// viewParam must hold a SubCatalogParam. Any other type throws ClassCastException, and a
		// null leaves catalogParam null, so the getCatalogName calls below throw.
		catalogParam = (SubCatalogParam) viewParam;

		if (mMapPath != null) {
			// The catalog is added to the path before the report, so the report includes it. Both
			// steps are skipped when there is no path.
			mMapPath.addPath(new Path(catalogParam.getCatalogName(), 3, 0));
			KInfocReporter.reportTabShow(mMapPath.toNameString());
		}

		setContentView(R.layout.subcatalog_layout);

		//标题头部点击
		searchView = findViewById(R.id.header_img);
		searchView.setOnClickListener(this);

		searchButton = (ImageButton) findViewById(R.id.header_search);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索
				gotoSearchActivity(mMapPath, SubcatalogActivity.this);
			}
		});

		titleView = (TextView) findViewById(R.id.header_name);
		titleView.setText(catalogParam.getCatalogName());
		titleView.setOnClickListener(this);
		// Pressing the title mirrors its pressed state onto the header image so both look pressed.
		// Returning false lets the click listener still run.
		titleView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					searchView.setPressed(false);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					searchView.setPressed(true);
				}
				return false;
			}
		});

		countOne = (TextView) findViewById(R.id.tab_count_one);
		countTwo = (TextView) findViewById(R.id.tab_count_two);
		countThree = (TextView) findViewById(R.id.tab_count_three);

		popupAnchor = (LinearLayout) findViewById(R.id.placement_for_popup);
		iconView = (ImageView) findViewById(R.id.header_app_icon);

		// tab按钮
		tabOne = findViewById(R.id.tab_button_one);
		tabTwo = findViewById(R.id.tab_button_two);
		tabThree = findViewById(R.id.tab_button_three);

		// tab按钮事件
		tabOne.setOnClickListener(new TabClickListener(this, 0));
		tabTwo.setOnClickListener(new TabClickListener(this, 1));
		tabThree.setOnClickListener(new TabClickListener(this, 2));

		// tab页面
		pager = (ViewPager) findViewById(R.id.catalog_tabpager);
		pagerAdapter = new CatalogPagerAdapter2(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		// With three tabs, a limit of 2 keeps both other pages alive, so all three stay loaded
		// while the user switches.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new TabPageChangeListener(this));

		// tab title
		tabTitles[0] = "  " + getString(R.string.catalog_latest) + "  ";
		tabTitles[1] = "  " + getString(R.string.catalog_hot) + " ";
		tabTitles[2] = "  " + getString(R.string.catalog_best) + " ";


		// A copy is used so that adding the first tab's entry leaves mMapPath unchanged, because
		// createPage hands mMapPath to the fragments. This reports the first tab as shown when the
		// screen opens.
		MapPath mapPath = new MapPath();
		mapPath.copyFrom(mMapPath);
		mapPath.addPath(new Path(getString(R.string.catalog_latest), 0x108, 0));
		KInfocReporter.reportTabShow(mapPath.toNameString());
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending icon loads are dropped here and again in onDestroy.
		FaceImageManager.getInstance().cancelPending();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FaceImageManager.getInstance().cancelPending();
	}

	/**
	 * Builds a page for tab type id. Each page receives this activity's catalogParam and mMapPath.
	 */
	final CatalogFragment2 createPage(int id) {
		CatalogFragment2 fragment = new CatalogFragment2(catalogParam, mMapPath);
		fragment.setType(id);
		return fragment;
	}
	
	@Override
	public void onClick(View v) {
		// 标题头部点击事件处理
		if (v == searchView || v == titleView) {
			ActivityNavigator.getInstance().closeActivity(0x01, this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// 返回
		case KeyEvent.KEYCODE_BACK:
			ActivityNavigator.getInstance().closeActivity(0x01, this);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void startPopupwindow(IAnimationPosParam positionParam,
			AnimationEndListener endListener) {
		// The popup is anchored to popupAnchor, and the fly animation starts on the header icon at
		// once. endListener is handed to the animation.
		RecommendPopup.show(popupAnchor, this, this);
		new FlyAnimationController(iconView).startFlyAnimation(positionParam,
				endListener);
	}

}
