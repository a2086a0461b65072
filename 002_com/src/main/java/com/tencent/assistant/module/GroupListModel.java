package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.module.callback.RecommendDataProvider;
import com.tencent.assistant.protocol.jce.AppGroup;
import com.tencent.assistant.protocol.jce.GetSubjectRequest;
import com.tencent.assistant.protocol.jce.GetSubjectResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads app groups page by page from the market server (GetSubjectRequest for the kind of groups,
 * the page context of the last answer asks for the next page) and hands each page's groups, each
 * with its apps, to the registered provider.
 */
public class GroupListModel extends BaseUpdateEngine {
	private RecommendDataProvider provider;
	private int type;
	/**
	 * Null means the next request asks for the first page.
	 */
	private byte[] pageContext;

	public void register(RecommendDataProvider provider) {
		this.provider = provider;
	}

	public int load(int type) {
		this.type = type;
		// A new kind always starts from the first page, never after the previous kind's last
		// answer.
		pageContext = null;
		return send(request());
	}

	public int loadNextPage() {
		return send(request());
	}

	private GetSubjectRequest request() {
		GetSubjectRequest request = new GetSubjectRequest();
		// a kind of groups is asked for as its negative, a topic by its own (positive) id
		request.subjectId = -type;
		// Each page holds up to 20 groups.
		request.pageSize = 20;
		request.pageContext = pageContext;
		return request;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetSubjectResponse r = (GetSubjectResponse) response;
		// The first page is the one asked for without a context. The failure path works this out
		// the same way.
		boolean first = ((GetSubjectRequest) request).pageContext == null;
		if (r.ret != 0) {
			// A non-zero ret is told as that error. pageContext stays as it was, so loadNextPage
			// asks for the same page again.
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		// Kept only after a good answer; the next loadNextPage continues from here.
		pageContext = r.pageContext;
		// A LinkedHashMap keeps the groups in the server's order.
		Map<AppGroupInfo, Object> datas = new LinkedHashMap<AppGroupInfo, Object>();
		// No groups in the answer gives an empty map, not a null one.
		for (AppGroup group : r.groups == null ? new ArrayList<AppGroup>() : r.groups) {
			AppGroupInfo info = new AppGroupInfo();
			info.title = info.groupName = group.name;
			info.groupId = group.id;
			info.picUrl = group.picUrl;
			datas.put(info, group.apps);
		}
		tell(seq, 0, first, datas, r.appList, r.hasNext == 1);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		// On failure datas and extraList are null and hasNext is false.
		tell(seq, errorCode, ((GetSubjectRequest) request).pageContext == null, null, null, false);
	}

	/** The provider is a screen: it is told on the main thread. */
	private void tell(final int seq, final int errCode, final boolean first, final Map datas, final ArrayList extraList,
			final boolean hasNext) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// The provider is read when the post runs, so a release() before then drops the
				// answer.
				if (provider != null) {
					provider.onDataLoaded(seq, errCode, first, datas, extraList, hasNext);
				}
			}
		});
	}

	public void unregisterListener(RecommendDataProvider provider) {
		if (this.provider == provider) {
			this.provider = null;
		}
	}

	/** Drops the provider; answers still to come are not handed on. */
	public void release() {
		provider = null;
	}

	/** The kind of groups asked for (1 the necessary apps, 2 the hot ones, 3 topics). */
	public int getRequestData() {
		return type;
	}

	/** The next request starts from the first page. */
	public void resetData() {
		pageContext = null;
	}

	/** Asks for the groups of a kind: page 0 from the start, a later page after the last answer. */
	public int requestData(int type, int page) {
		// page is only compared with 0: pages 1 and 5 both ask for the page after the last answer.
		return page <= 0 ? load(type) : loadNextPage();
	}

	/** The list scrolled; the groups need nothing then. */
	public void notifyScrollStateChanged() {
	}
}
