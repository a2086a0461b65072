package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.callback.CommentDetailListener;
import com.tencent.assistant.protocol.jce.GetCommentListRequest;
import com.tencent.assistant.protocol.jce.GetCommentListResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Loads an app's comments page by page from the market server (GetCommentListRequest). */
public class CommentListManager extends BaseUpdateEngine {
	private final List<CommentDetailListener> listeners = new CopyOnWriteArrayList<CommentDetailListener>();
	private long appId;
	private long apkId;
	private byte[] pageContext;
	private boolean hasNext;

	public void register(CommentDetailListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized int requestComments(long appId, long apkId) {
		this.appId = appId;
		this.apkId = apkId;
		// Clearing the context makes request() ask for the first page, and the answer then counts
		// as first.
		pageContext = null;
		return send(request());
	}

	/** The page after the last one; -1 when there is none. */
	public synchronized int requestNextPage() {
		// hasNext is only set by an answer, so before any answer this returns -1.
		if (!hasNext) {
			return -1;
		}
		return send(request());
	}

	public synchronized boolean hasNext() {
		return hasNext;
	}

	private GetCommentListRequest request() {
		GetCommentListRequest r = new GetCommentListRequest();
		r.appId = appId;
		r.apkId = apkId;
		r.pageContext = pageContext;
		return r;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetCommentListResponse r = (GetCommentListResponse) response;
		boolean first = ((GetCommentListRequest) request).pageContext == null;
		if (r.ret != 0) {
			// A nonzero ret reaches the listeners through the failure path with the same first
			// flag.
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		synchronized (this) {
			pageContext = r.pageContext;
			hasNext = r.hasNext == 1;
		}
		// Listeners are called on the request's background thread.
		for (CommentDetailListener l : listeners) {
			l.onCommentListLoaded(0, first, r.comments, r.hasNext == 1);
		}
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		boolean first = ((GetCommentListRequest) request).pageContext == null;
		for (CommentDetailListener l : listeners) {
			// hasNext still holds the last successful answer's value.
			l.onCommentListLoaded(errorCode, first, null, hasNext());
		}
	}
}
