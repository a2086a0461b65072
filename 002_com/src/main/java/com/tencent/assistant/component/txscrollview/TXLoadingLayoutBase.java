package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the loading header/footer views that the scroll views drive through the refresh states.
 * A subclass overrides the states it shows.
 */
public abstract class TXLoadingLayoutBase extends FrameLayout {
	protected TXScrollViewBase.ScrollDirection scrollDirection;
	protected TXScrollViewBase.ScrollMode scrollMode;

	/**
	 * This constructor leaves scrollDirection and scrollMode null.
	 */
	public TXLoadingLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TXLoadingLayoutBase(Context context, TXScrollViewBase.ScrollDirection scrollDirection,
			TXScrollViewBase.ScrollMode scrollMode) {
		super(context);
		this.scrollDirection = scrollDirection;
		this.scrollMode = scrollMode;
	}

	/**
	 * Every state hook does nothing here; a subclass shows only the states it overrides.
	 */
	public void onReset() {
	}

	public void onPulling() {
	}

	public void onReleaseToRefresh() {
	}

	public void onRefreshing() {
	}

	public void onLoadFinish() {
	}

	public void onRefreshSucceed() {
	}

	public void onRefreshFailed(String error) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setPullOffset(int pullOffset) {
	}

	public void hideViews() {
	}

	public void restoreViews() {
	}

	/**
	 * By default the whole height of the layout counts as content.
	 */
	public int getContentHeight() {
		return getHeight();
	}

	/**
	 * The text is not used here; only onLoadFinish is called.
	 */
	public void loadFinish(String text) {
		onLoadFinish();
	}

	public void refreshFail() {
	}

	public void onLastUpdated(String lastUpdated) {
	}
}
