package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.callback.CommentDetailListener;
import com.tencent.assistant.protocol.jce.CommentAppRequest;
import com.tencent.assistant.protocol.jce.CommentAppResponse;
import com.tencent.assistant.protocol.jce.CommentDetail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends a comment on an app to the market server (CommentAppRequest) and tells the listeners how it went. */
public class CommentDetailModel extends BaseUpdateEngine {
	private final List<CommentDetailListener> listeners = new CopyOnWriteArrayList<CommentDetailListener>();

	public void register(CommentDetailListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Sends the comment written (its commentContent becomes its content). */
	public int addMoment(CommentDetail comment, int sourceType, String sourceText) {
		// This overwrites content on the caller's own object before sending.
		comment.content = comment.commentContent;
		CommentAppRequest request = new CommentAppRequest();
		request.comment = comment;
		request.sourceType = sourceType;
		request.sourceText = sourceText == null ? "" : sourceText;
		return send(request);
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		CommentAppResponse r = (CommentAppResponse) response;
		// The listeners get the server's copy when it returns one, otherwise the comment that was
		// sent. Either way they get it only when ret is 0.
		CommentDetail published = r.comment != null ? r.comment : ((CommentAppRequest) request).comment;
		// Listeners are called on the request's background thread.
		for (CommentDetailListener l : listeners) {
			l.onCommentSubmitted(r.ret, r.ret == 0 ? published : null);
		}
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		for (CommentDetailListener l : listeners) {
			l.onCommentSubmitted(errorCode, null);
		}
	}
}
