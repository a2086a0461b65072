/*
 * Builds the upgrade screen as one RelativeLayout in code. A title bar sits at the top with its
 * sort button hidden, and a header strip sits under it. A list fills the space below the header,
 * and a bottom bar is pinned to the parent's bottom. Retry and loading views are laid over
 * everything below the title. Relative rules need view ids, so getBasicId hands out sequential
 * ids, and the title and header take theirs before any rule points at them. Callers reach each
 * child through the getters, and only the loading view starts hidden.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.LoadingView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.RetryView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall.UninstallTitleView;

public class UpgradeFrameLayout extends RelativeLayout {

	/**
	 * Next id that getBasicId will hand out; it starts at 1 and only grows, so the title gets 1
	 * and the header 2.
	 */
	private int mBasicId = 1;

	private final Context mContext;

	private UninstallTitleView mTitleView;
	private RetryView mRetryView;
	private ListView mListView;
	private LoadingView mLoadingView;
	private UpgradeHeadLayout mHeadLayout;
	private UpgradeBottomLayout mBottomLayout;

	private ResUtil mResUtil;

	public UpgradeFrameLayout(Context context) {
		super(context);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	public UpgradeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}
	public UpgradeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	private void init() {
		this.setBackgroundColor(Color.parseColor(ColorStrDef.list_item_bg));

		mTitleView = new UninstallTitleView(mContext);
		// The id must be set here, because the header and both overlays later use it in a BELOW
		// rule.
		mTitleView.setId(getBasicId());
		{
			// The button is hidden only when the title view returns one; GONE also removes it from
			// layout, so it takes no space.
			ImageButton sortBtn = mTitleView.getUninstallSortBtn();
			if(null!=sortBtn){
				sortBtn.setVisibility(GONE);
			}
		}


		// The header must get its id before initListView runs, since the list's BELOW rule reads
		// mHeadLayout.getId(); creating the list first would anchor it to no id.
		mHeadLayout = new UpgradeHeadLayout(mContext);
		mHeadLayout.setId(getBasicId());
		mBottomLayout = new UpgradeBottomLayout(mContext);
		mRetryView = new RetryView(mContext);
		mLoadingView = new LoadingView(mContext);
		mLoadingView.setVisibility(GONE);
		initListView();

		this.addView(mTitleView);

		int h = mResUtil.getDimen("sub_tab_height");
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, h);
		params.addRule(RelativeLayout.BELOW, mTitleView.getId());
		this.addView(mHeadLayout, params);

		// The list is added with the layout params it was given in initListView.
		this.addView(mListView);

		h = mResUtil.getDimen("tabmain_height");
		params = new LayoutParams(LayoutParams.FILL_PARENT, h);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.FILL_PARENT);
		this.addView(mBottomLayout, params);

		// Retry and loading share one params object, each filling the area under the title; being
		// added last, they draw over the header, list and bottom bar when visible.
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, mTitleView.getId());
		this.addView(mRetryView, params);

		this.addView(mLoadingView, params);
	}



	private void initListView() {
		mListView = new ListView(mContext);
		// No background, a transparent cache hint, no divider and no fading edge let the layout's
		// background colour show behind the rows while scrolling.
		mListView.setBackgroundDrawable(null);
		mListView.setCacheColorHint(0x00000000);
		mListView.setDivider(null);
		mListView.setFadingEdgeLength(0);

		mListView.setSelector(BitmapUtil.getBgSelector(mContext, Color.parseColor(ColorStrDef.White), "list_item_bg_on.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Anchors the list under the header, which is why init must give the header its id first.
		params.addRule(RelativeLayout.BELOW, mHeadLayout.getId());
		mListView.setLayoutParams(params);
	}



	/**
	 * @return the titleView
	 */
	public final UninstallTitleView getTitleView() {
		return mTitleView;
	}

	/**
	 * @return the headLayout
	 */
	public final UpgradeHeadLayout getHeadLayout() {
		return mHeadLayout;
	}

	public final ListView getListView() {
		return mListView;
	}

	/**
	 * @return the bottomLayout
	 */
	public final UpgradeBottomLayout getBottomLayout() {
		return mBottomLayout;
	}

	/**
	 * @return the retryView
	 */
	public final RetryView getRetryView() {
		return mRetryView;
	}

	/**
	 * @return the loadingView
	 */
	public final LoadingView getLoadingView() {
		return mLoadingView;
	}

	public final int getBasicId(){
		// Returns the current value, then increments it; for example the first call returns 1 and
		// leaves 2, so ids are not repeated within one instance.
		int id = mBasicId;
		mBasicId++;
		return id;
	}


}
