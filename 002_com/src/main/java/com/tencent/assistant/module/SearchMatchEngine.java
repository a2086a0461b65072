package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.AppSearchCallback;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.SearchCard;
import com.tencent.assistant.protocol.jce.SearchRequest;
import com.tencent.assistant.protocol.jce.SearchResponse;
import com.tencent.assistant.utils.CryptoUtils;

import java.util.ArrayList;

/**
 * The suggestions for the word being typed: asks the market's search (SearchRequest) for the first
 * apps holding the word, and tells its listeners the best match as an app and the names of the
 * others as words. Only the latest word's answer is told.
 */
public class SearchMatchEngine extends RequestEngine {
	/** How many matches are asked for. */
	private static final int MATCH_COUNT = 8;
	/** How many of them are shown as apps (with their button); the rest as words. */
	private static final int APP_COUNT = 1;
	/**
	 * 0 means no request is on the way; otherwise this is the seq of the latest word's request.
	 */
	private int requestId = 0;

	/** Asks for the suggestions of the word; the request for an earlier word is dropped. */
	public int match(String word) {
		// The request for the earlier word is cancelled first, so its answer cannot follow this
		// one.
		cancelRequests();
		SearchRequest request = new SearchRequest();
		request.keyword = word;
		// An empty context asks for the first page.
		request.pageContext = new byte[0];
		request.pageSize = MATCH_COUNT;
		requestId = send(request);
		return requestId;
	}

	/** Drops the answer of the request on the way. */
	public void cancelRequests() {
		if (requestId > 0) {
			cancel(requestId);
			requestId = 0;
		}
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		// An answer for an older word is dropped even if it came before the cancel took hold.
		if (seq != requestId) {
			return;
		}
		final ArrayList words = new ArrayList();
		final ArrayList apps = new ArrayList();
		SearchResponse resp = (SearchResponse) response;
		if (resp.cards != null) {
			for (SearchCard card : resp.cards) {
				// Only app cards are read. Other cards, and ones that do not decode, are skipped.
				CardItem item = card.type == DataType.APP_MODEL.ordinal() ? (CardItem) CryptoUtils.deserialize(card.data, CardItem.class) : null;
				if (item == null) {
					continue;
				}
				// The first app card becomes the app and the rest become words: 8 cards give 1 app
				// and up to 7 words.
				if (apps.size() < APP_COUNT) {
					SimpleAppModel app = AppStateHelper.toSimpleAppModel(item);
					AppStateHelper.fillState(app);
					apps.add(app);
				} else if (!words.contains(item.appName)) {
					words.add(item.appName);
				}
			}
		}
		notifyMatches(words, apps, 0);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		if (seq == requestId) {
			// A failure tells empty lists, not null ones, with the error code.
			notifyMatches(new ArrayList(), new ArrayList(), errorCode);
		}
	}

	private void notifyMatches(final ArrayList words, final ArrayList apps, final int errorCode) {
		notifyDataChanged(new ListenerCaller() {
			public void call(Object listener) {
				if (listener instanceof AppSearchCallback) {
					((AppSearchCallback) listener).onMatchResultLoaded(words, apps, errorCode);
				}
			}
		});
	}
}
