package com.tencent.assistant.js;

import com.tencent.assistant.model.SimpleAppModel;

/** A page's createDownload call that waits for the app's details from the server. */
public class PendingAppQuery {
	public final int seqId;
	public final int cookie;
	public final String opList;
	public final SimpleAppModel model;
	public final String method;
	public final String callback;
	public final int scene;
	public final int sourceScene;
	public final String via;

	/**
	 * Holds the call as it came, so the answer can go to the same callback, sequence id and method
	 * once the server replies.
	 */
	public PendingAppQuery(int seqId, int cookie, String opList, SimpleAppModel model, String method, String callback,
			int scene, int sourceScene, String via) {
		this.seqId = seqId;
		this.cookie = cookie;
		this.opList = opList;
		this.model = model;
		this.method = method;
		this.callback = callback;
		this.scene = scene;
		this.sourceScene = sourceScene;
		this.via = via;
	}
}
