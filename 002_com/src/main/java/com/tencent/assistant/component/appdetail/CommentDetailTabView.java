/*
 * Shows the comment tab of an app detail page. It inflates a scroll view around a
 * CommentDetailView and registers itself as the scroll view's bottom-reached callback. Reaching
 * the bottom resets the comment footer when it is in state 1. The other public methods pass
 * straight through to the comment view: setComments stores the data and then refreshes.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.CommentDetailView;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.module.CommentDetailModel;

import java.util.Map;

public class CommentDetailTabView extends LinearLayout implements
		IAppdetailView, InnerScrollView.IOnScrolledToPageBottom {

	private InnerScrollView scrollView;
	private CommentDetailView commentDetailView;

	public CommentDetailTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The success listener can only be attached after init, because the comment view exists only
	 * once the layout is inflated.
	 */
	public CommentDetailTabView(Context context, CommentDetailView.CommentSucceedListener l) {
		super(context);
		init(context);
		commentDetailView.setSucceedListener(l);
	}

	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.commentdetail_view_layout, this);
		scrollView = (InnerScrollView) root.findViewById(R.id.inner_scrollview);
		// Registers this tab as the scroll view's bottom callback, so onScrolledToPageBottom fires
		// for this tab's own page.
		scrollView.setOnScrolledToPageBottom(this);
		commentDetailView = (CommentDetailView) root
				.findViewById(R.id.detail_view);
	}

	@Override
	public IInnerScrollListener getInnerScrollListener() {
		return scrollView;
	}

	/**
	 * The data is stored first, so the refresh in loadComments works on the new map.
	 */
	public void setComments(Map comments) {
		commentDetailView.setData(comments);
		loadComments();
	}

	public void clearComments() {
		// Guards against a null comment view, unlike the other pass-throughs here.
		if (commentDetailView != null) {
			commentDetailView.hideLoading();
		}
	}

	public void pauseComments() {
		commentDetailView.registerListeners();
	}

	public void resumeComments() {
		commentDetailView.unregisterListeners();
	}

	public void loadComments() {
		commentDetailView.refresh();
	}

	public void setCommentType(int height) {
		commentDetailView.setHeight(height);
	}

	public CommentDetailModel getCommentManager() {
		return commentDetailView.getCommentModel();
	}

	@Override
	public void onScrolledToPageBottom() {
		// The footer is reset only while getFooterState returns 1; in any other state, reaching
		// the bottom does nothing.
		if (1 == commentDetailView
				.getFooterState()) {
			commentDetailView.resetFooter();
		}
	}

	public void setPageScrollListener(
			ViewPageScrollListener mAppDetailPageScrollListener) {
		commentDetailView.setScrollListener(mAppDetailPageScrollListener);

	}
}
