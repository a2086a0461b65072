package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.module.callback.CommentDetailListener;
import com.tencent.assistant.protocol.jce.CommentDetail;
import com.tencent.assistant.utils.MainHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the comment page what its engines answer, on the main thread: a page of comments goes
 * through the page's scroll listener (held back while the list flings) when it has one.
 */
public class DetailListener implements CommentDetailListener {
	private final CommentDetailView view;

	public DetailListener(CommentDetailView view) {
		this.view = view;
	}

	public void onCommentListLoaded(final int errorCode, final boolean isFirstPage, final List comments, final boolean hasNext) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isFirstPage", isFirstPage);
		params.put("data", comments);
		params.put("hasNext", hasNext);
		// The message's what carries the error code, and its params carry the page under the keys
		// CommentInvalidateHandler reads.
		final ViewInvalidateMessage message = new ViewInvalidateMessage(errorCode, params, view.invalidateHandler);
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// Checked on the main thread when the runnable runs, so a scroll listener set
				// after the post is still used.
				if (view.scrollListener != null) {
					view.scrollListener.invalidate(message);
				} else {
					view.invalidateHandler.handleInvalidate(message);
				}
			}
		});
	}

	/**
	 * The result is handed over on the main thread, where the view may touch its widgets.
	 */
	public void onCommentSubmitted(final int ret, final CommentDetail detail) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				view.onSubmitResult(ret, detail);
			}
		});
	}
}
