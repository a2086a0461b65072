package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.TopicAppListCallback;
import com.tencent.assistant.protocol.jce.GetSubjectRequest;
import com.tencent.assistant.protocol.jce.GetSubjectResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one topic's apps page by page from the market server (GetSubjectRequest with the topic's
 * id and name; the page context of the last answer asks for the next page) and tells the registered
 * screens each page on the main thread.
 */
public class TopicAppListEngine extends BaseUpdateEngine {
	private final int topicId;
	private final String topicName;
	private final List<TopicAppListCallback> callbacks = new ArrayList<TopicAppListCallback>();
	private final AppListContext listContext = new AppListContext();
	private byte[] pageContext;
	/**
	 * True until an answer says otherwise.
	 */
	private boolean hasNext = true;

	public TopicAppListEngine(int topicId, String topicName) {
		this.topicId = topicId;
		this.topicName = topicName;
		listContext.setStatInfo(topicId, topicName, 0);
	}

	public synchronized void register(TopicAppListCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void unregister(TopicAppListCallback callback) {
		callbacks.remove(callback);
	}

	public int loadFirstPage() {
		// Without a context the server starts again; pageContext is only replaced when the answer
		// comes.
		return send(request(null));
	}

	public int loadNextPage() {
		// Continues after the last good answer. Before any answer, the null context asks for the
		// first page.
		return send(request(pageContext));
	}

	public boolean hasNext() {
		return hasNext;
	}

	/** The list a screen's adapter shows; the screen adds each page to it. */
	public AppListContext getAppList() {
		return listContext;
	}

	/** Forgets the list and drops the answers still to come. */
	public synchronized void release() {
		// With the callbacks gone, answers still on the way reach no screen.
		listContext.getAppList().clear();
		callbacks.clear();
	}

	private GetSubjectRequest request(byte[] context) {
		GetSubjectRequest request = new GetSubjectRequest();
		request.subjectId = topicId;
		request.subjectName = topicName;
		request.pageSize = 20;
		request.pageContext = context;
		return request;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetSubjectResponse r = (GetSubjectResponse) response;
		// On a non-zero ret, pageContext and hasNext stay as they were.
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		boolean first = ((GetSubjectRequest) request).pageContext == null;
		// An answer without apps gives an empty page; only a failure gives null.
		List<SimpleAppModel> page = r.appList == null ? new ArrayList<SimpleAppModel>() : AppStateHelper.toSimpleAppModels(r.appList);
		AppGroupInfo group = null;
		if (r.group != null) {
			group = new AppGroupInfo();
			// The id is this topic's own id, not taken from the answer.
			group.groupId = topicId;
			group.groupName = r.group.name;
			group.title = r.group.name;
		}
		// Set together under the lock, so loadNextPage and hasNext() see one answer's values.
		synchronized (this) {
			pageContext = r.pageContext;
			hasNext = r.hasNext == 1;
		}
		tell(seq, 0, first, page, group);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		// On failure the page and the group are null.
		tell(seq, errorCode, ((GetSubjectRequest) request).pageContext == null, null, null);
	}

	private void tell(final int seq, final int errorCode, final boolean first, final List page, final AppGroupInfo group) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				List<TopicAppListCallback> list;
				synchronized (TopicAppListEngine.this) {
					// A copy taken under the lock, so a callback may register or unregister while
					// the list is told.
					list = new ArrayList<TopicAppListCallback>(callbacks);
				}
				for (TopicAppListCallback c : list) {
					c.onDataLoaded(seq, errorCode, first, page, group);
				}
			}
		});
	}
}
