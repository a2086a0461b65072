package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

import java.util.List;
import java.util.Map;

/** Shows a page of comments that came: the message's what is the answer's code, its params the page. */
public class CommentInvalidateHandler extends ViewInvalidateMessageHandler {
	private final CommentDetailView view;

	public CommentInvalidateHandler(CommentDetailView view) {
		this.view = view;
	}

	@Override
	public void handleInvalidate(ViewInvalidateMessage message) {
		// The params must be the map DetailListener builds; a missing isFirstPage or hasNext key
		// fails on unboxing with a NullPointerException.
		Map params = (Map) message.params;
		view.onListLoaded(message.what, (Boolean) params.get("isFirstPage"), (List) params.get("data"), (Boolean) params.get("hasNext"));
	}
}
