/*
 * Wraps the app detail tab: it inflates a layout holding an inner scroll view, a detail view and,
 * inside the detail view, the related-apps view. Data and picture-viewer listeners are passed
 * straight through to the detail view. The scroll view is what this tab offers as its
 * IAppdetailView scroll listener.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.AppDetailInfo;
import com.tencent.assistant.model.SimpleAppModel;

public class AppdetailTabView extends LinearLayout implements IAppdetailView {

	private InnerScrollView scrollView;
	private AppDetailView detailView;
	private AppdetailRelatedView relatedView;

	public AppdetailTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppdetailTabView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.appdetail_view_layout, this);
		scrollView = (InnerScrollView) root.findViewById(R.id.inner_scrollview);
		detailView = (AppDetailView) root.findViewById(R.id.detail_view);
		// The related view is looked up inside detailView rather than the tab root, so it must be
		// part of the detail view's own layout.
		relatedView = (AppdetailRelatedView) detailView.findViewById(R.id.recommend_view);
	}

	@Override
	public IInnerScrollListener getInnerScrollListener() {
		return scrollView;
	}

	public AppdetailRelatedView getRelatedView() {
		return relatedView;
	}

	public void bindDetail(AppDetailInfo info, SimpleAppModel model) {
		detailView.setData(info, model);
	}

	public void setPicViewerListener(HorizonScrollPicViewer.IPicViewerListener l) {
		detailView.setPicViewerListener(l);
	}

	public void setShowPictureListener(HorizonScrollPicViewer.IShowPictureListener l) {
		detailView.setShowPictureListener(l);
	}

	public void reloadDetail() {
		detailView.stopPicViewer();
	}

	public void releaseDetail() {
		// This is the one pass-through here that checks detailView for null.
		if (detailView != null)
			detailView.restartPicViewer();
	}

	private AppDetailLinearLayout.IAppdetailPagerHeightListener pagerHeightListener;

	public AppdetailViewPager.IHorizonScrollPicViewer getPicViewer() {
		return detailView.getPicViewer();
	}

	public void setPagerHeightListener(AppDetailLinearLayout.IAppdetailPagerHeightListener l) {
		if (detailView != null) {
			detailView.setPagerHeightListener(l);
		}
		// The listener is stored even when detailView is null.
		pagerHeightListener = l;
	}

}
