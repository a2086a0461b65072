package com.tencent.assistant.guessfavor;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.BaseUpdateEngine;
import com.tencent.assistant.protocol.jce.GetGuessFavorRequest;
import com.tencent.assistant.protocol.jce.GetGuessFavorResponse;
import com.tencent.assistant.protocol.jce.RecommendAppInfoEx;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Loads a batch of "guess you like" apps from the market server (GetGuessFavorRequest); each load asks for the next batch. */
public class GuessFavorLoader extends BaseUpdateEngine {
	/**
	 * Copy-on-write, so listeners may be added or removed while a result is being delivered.
	 */
	private final List<FavorDataListener> listeners = new CopyOnWriteArrayList<FavorDataListener>();
	private int batch = 0;
	private int pending = -1;

	public void addListener(FavorDataListener listener) {
		listeners.add(listener);
	}

	public void removeListener(FavorDataListener listener) {
		listeners.remove(listener);
	}

	public synchronized void load() {
		GetGuessFavorRequest request = new GetGuessFavorRequest();
		// The batch number rises with every load, retries included, and is never reset.
		request.batch = batch++;
		// Only the newest request is remembered for cancel.
		pending = send(request);
	}

	/** Drops the answer of the running load. */
	public synchronized void cancel() {
		// -1 means there is nothing to cancel.
		if (pending != -1) {
			cancel(pending);
			pending = -1;
		}
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetGuessFavorResponse r = (GetGuessFavorResponse) response;
		final List<RecommendAppInfoEx> infos = new ArrayList<RecommendAppInfoEx>();
		final List<SimpleAppModel> models = new ArrayList<SimpleAppModel>();
		// A nonzero ret or a missing app list still reaches onLoadSuccess, with empty lists and
		// ret as hasNext.
		if (r.ret == 0 && r.apps != null) {
			for (RecommendAppInfoEx info : r.apps) {
				// Entries without an app are left out of both lists, which keeps infos and models
				// in the same order.
				if (info.app != null) {
					infos.add(info);
					models.add(AppStateHelper.toSimpleAppModel(info.app));
				}
			}
		}
		final int ret = r.ret;
		// Results are handed to the listeners on the main thread.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (FavorDataListener l : listeners) {
					l.onLoadSuccess(0, ret, infos, models);
				}
			}
		});
	}

	@Override
	protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
		// The error code goes in the hasNext slot.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (FavorDataListener l : listeners) {
					l.onLoadFailed(0, errorCode);
				}
			}
		});
	}
}
