package com.tencent.assistant.module.callback;

import com.tencent.assistant.protocol.jce.CommentDetail;

import java.util.List;

/** Told how a page of comments came (errorCode 0) and how a comment sent ended (ret 0 with the comment published). */
public interface CommentDetailListener {
	void onCommentListLoaded(int errorCode, boolean isFirstPage, List comments, boolean hasNext);

	void onCommentSubmitted(int ret, CommentDetail detail);
}
