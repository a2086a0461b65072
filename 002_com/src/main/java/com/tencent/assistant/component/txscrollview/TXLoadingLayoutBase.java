package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the loading header/footer views that the scroll views drive through the refresh states.
 * The states are named in several ways by the views and their callers; the other names lead to the
 * on-names (reset to onReset, refreshing to onRefreshing, ...), which a subclass overrides.
 */
public abstract class TXLoadingLayoutBase extends FrameLayout {
	protected TXScrollViewBase.ScrollDirection scrollDirection;
	protected TXScrollViewBase.ScrollMode scrollMode;

	public TXLoadingLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TXLoadingLayoutBase(Context context, TXScrollViewBase.ScrollDirection scrollDirection,
			TXScrollViewBase.ScrollMode scrollMode) {
		super(context);
		this.scrollDirection = scrollDirection;
		this.scrollMode = scrollMode;
	}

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

	public int getContentHeight() {
		return getHeight();
	}

	public void reset() {
		onReset();
	}

	public void pullToRefresh() {
		onPulling();
	}

	public void releaseToRefresh() {
		onReleaseToRefresh();
	}

	public void refreshing() {
		onRefreshing();
	}

	public void loadFinish() {
		onLoadFinish();
	}

	public void loadFinish(String text) {
		onLoadFinish();
	}

	public void refreshSuccess() {
		onRefreshSucceed();
	}

	public void refreshFail() {
	}

	public void refreshFail(String error) {
		onRefreshFailed(error);
	}

	public void hideAllViews() {
		hideViews();
	}

	public void showAllViews() {
		restoreViews();
	}

	public void onPull(int offset) {
		setPullOffset(offset);
	}

	public int getContentSize() {
		return getContentHeight();
	}

	public void onPositionChanged(int offset) {
		setPullOffset(offset);
	}

	public void onPullStart() {
		onPulling();
	}

	public void onRelease() {
		onReleaseToRefresh();
	}

	public void onStop() {
		onReset();
	}

	public void onLastUpdated(String lastUpdated) {
	}

	public int getFooterHeight() {
		return getContentHeight();
	}

	public void showReady() {
		onReset();
	}

	public void showLoading() {
		onRefreshing();
	}

	public void showPullHint() {
		onPulling();
	}

	public void showReleaseHint() {
		onReleaseToRefresh();
	}

	public void showFinished() {
		onLoadFinish();
	}
}
