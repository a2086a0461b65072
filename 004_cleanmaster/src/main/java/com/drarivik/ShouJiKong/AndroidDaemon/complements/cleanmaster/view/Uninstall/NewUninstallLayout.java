/*
 * Builds the uninstall screen in code: a title bar, a head section below it, a used-text line
 * below that, and a list filling the rest of the height. A retry view and a loading view cover
 * everything below the title and start hidden. Getters hand these children to the code that fills
 * the list and switches between loading, retry and content.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.LoadingView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.RetryView;

public class NewUninstallLayout extends RelativeLayout {
	private UninstallTitleView mTitle;

	private UninstallHeadLayout mHeadLayout;
	
	private UsedTextView mUsedTextView;
	
	private ListView mListView;
	
	/**
	 * Gives the children ids 1 to 4 (title, head, used text, list) for the BELOW rules. The values
	 * only need to be unique among this layout's children.
	 */
	private int mBasicId = 1;
	private Context mContext;
	
	private RetryView mRetryView;
	
	private LoadingView mLoadingView;

	public NewUninstallLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public NewUninstallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public NewUninstallLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	/**
	 * The used-text view's id must be set before initListView runs, because the list's BELOW rule
	 * uses it.
	 */
	private void init() {
		
		
		setBackgroundColor(0xffebeeee);
		mTitle = new UninstallTitleView(mContext);
		mTitle.setId(getBasicId());
		mHeadLayout = new UninstallHeadLayout(mContext);
		mHeadLayout.setId(getBasicId());
		
		mUsedTextView = new UsedTextView(mContext);
		mUsedTextView.setId(getBasicId());
		
		initListView();
		
		
		mRetryView = new RetryView(mContext);
		mRetryView.setVisibility(View.GONE);
		
		mLoadingView = new LoadingView(mContext);
		
		addView(mTitle);
		RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		headLayoutParams.addRule(RelativeLayout.BELOW,mTitle.getId());
		addView(mHeadLayout,headLayoutParams);
		RelativeLayout.LayoutParams usedTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		usedTextParams.addRule(RelativeLayout.BELOW,mHeadLayout.getId());
		addView(mUsedTextView,usedTextParams);
		
		addView(mListView);
		
		RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		retryParams.addRule(RelativeLayout.BELOW,mTitle.getId());
		addView(mRetryView,retryParams);
		
		// The loading view is added after the retry view and shares its layout params, so it fills
		// the same area below the title and draws on top of the retry view.
		addView(mLoadingView,retryParams);
		mLoadingView.setVisibility(GONE);
	}
	
	/**
	 * The background, cache colour hint, divider and fading edge are all removed. The item
	 * backgrounds and the selector drawable decide the look, and the rows draw their own dividers.
	 */
	private void initListView()	{
		mListView = new ListView(mContext);
		mListView.setId(getBasicId());
		mListView.setBackgroundDrawable(null);
		mListView.setCacheColorHint(0x00000000);
		mListView.setDivider(null);
		mListView.setFadingEdgeLength(0);
		mListView.setSelector(BitmapUtil.getBgSelector(mContext, 0, "list_item_bg_on.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, mUsedTextView.getId());
		mListView.setLayoutParams(params);
	}
	
	private int getBasicId() {
		return mBasicId++;
	}

	public final UninstallTitleView getTitle() {
		return mTitle;
	}

	public final UninstallHeadLayout getHeadLayout() {
		return mHeadLayout;
	}
	
	public final UsedTextView getUsedTextView()	{
		return mUsedTextView;
	}

	public final ListView getListView() {
		return mListView;
	}
	
	public final RetryView getRetryView()	{
		return mRetryView;
	}
	
	public final LoadingView getLoadingView()	{
		return mLoadingView;
	}


	/**
	 * Passes through to the head layout, so callers can reach its size texts without getting the
	 * head layout first.
	 */
	public final TextView getUesedSizeTx() {
		return mHeadLayout.getUesedSizeTx();
	}

	public final TextView getInstalledSizeTx() {
		return mHeadLayout.getInstalledSizeTx();
	}
}
