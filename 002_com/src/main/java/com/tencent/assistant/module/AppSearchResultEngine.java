/*
 * Runs paged app searches against the server and turns each reply into display cards. startSearch,
 * forceSearch and resendSearch share one path: they cancel the tracked request, then
 * sendSearchRequest builds a SearchRequest from the shared keyword, scope, pageContext and cursor
 * fields. On success the reply's pageContext and cursor overwrite those fields, so the next send
 * continues from that page. Cards are then converted and passed to listeners through
 * notifyDataChanged. Replies whose seq or keyword no longer match the current search are dropped.
 */
package com.tencent.assistant.module;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.SearchResultModel;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.HitTagInSearch;
import com.tencent.assistant.protocol.jce.HitTopicInSearch;
import com.tencent.assistant.protocol.jce.SearchCard;
import com.tencent.assistant.protocol.jce.SearchRequest;
import com.tencent.assistant.protocol.jce.SearchResponse;
import com.tencent.assistant.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSearchResultEngine extends RequestEngine
{
	/**
	 * Page size sent with every request; it is static, so all instances share it.
	 */
	private static int pageSize = 10;

	/**
	 * Paging token from the last successful reply. An empty array asks for the first page, and
	 * both result callbacks read the sent token to set loadingFirst.
	 */
	private byte[] pageContext = null;

	private String keyword = null;

	public String sourceTag = null;

	/**
	 * Seq returned by send for the latest request; 0 means nothing has been sent. Only a success
	 * with this seq is processed.
	 */
	private int requestId = 0;

	/**
	 * Copy of the last reply's hasNext flag.
	 */
	boolean hasMore = false;

	/**
	 * Cursor from the last reply; it is sent with the next request and copied into the result
	 * model.
	 */
	long cursor = 0;

	private int searchScope = 0;

	private AppListContext resultModel = null;

	ArrayList resultList = null;

	public AppSearchResultEngine()
	{
		resultModel = new AppListContext();
		resultList = new ArrayList();
		// Starting with an empty token makes the first request ask for page one.
		pageContext = new byte[0];
	}

	public int startSearch(String input, int searchScope)
	{
		// Returns -1 without sending for empty input or for the keyword already being searched, so
		// startSearch("qq", 0) twice sends once; clearKeyword or forceSearch allow a repeat.
		if (input == null || input.length() <= 0 || input.equals(keyword))
		{
			return -1;
		}

		keyword = input;
		this.searchScope = searchScope;

		// Only one request is tracked, so the earlier one is cancelled before requestId is
		// overwritten.
		if (requestId > 0)
		{
			cancel(requestId);
		}
		// A new keyword restarts paging at the first page.
		pageContext = new byte[0];
		requestId = sendSearchRequest();
		return requestId;

	}
	
	/**
	 * Same steps as startSearch but with no input checks, so the same keyword is sent again from
	 * page one and a null or empty input is stored as is.
	 */
	public int forceSearch(String input, int searchScope){
		keyword = input;
		this.searchScope = searchScope;

		if (requestId > 0)
		{
			cancel(requestId);
		}
		pageContext = new byte[0];
		requestId = sendSearchRequest();
		return requestId;
	}

	/**
	 * pageContext is kept here, so after a success this asks for the page after the last one
	 * received; after a failure it repeats the same page.
	 */
	public int resendSearch()
	{
		if (keyword == null || keyword.length() <= 0)
		{
			return -1;
		}

		if (requestId > 0)
		{
			cancel(requestId);
		}

		requestId = sendSearchRequest();
		return requestId;
	}

	/**
	 * Cancels the pending request when the new text is empty or differs from the searched keyword;
	 * requestId keeps its value.
	 */
	public void cancelIfKeywordChanged(String newKeyword)
	{
		if (requestId > 0)
		{
			if (TextUtils.isEmpty(newKeyword) || !newKeyword.equals(keyword))
			{
				cancel(requestId);
			}
		}
	}
	
	
	
	/**
	 * Returns the seq from send, which callers store as requestId.
	 */
	private int sendSearchRequest(){
		SearchRequest request = new SearchRequest();

		request.keyword = keyword;
		request.pageContext = pageContext;
		request.pageSize = pageSize;
		request.searchScope = searchScope;
		request.cursor = cursor;

		return send(request);
	}

	/**
	 * Refreshes the shared resultModel on each call. The offset is always 0, and the source key
	 * joins sourceTag and keyword, so "home" and "qq" give "home|qq" (a null sourceTag gives
	 * "null|qq").
	 */
	public AppListContext getResultModel()
	{
		resultModel.setAppList(resultList);
		resultModel.setOffset(0L);
		resultModel.setSourceKey(sourceTag + "|" + keyword);

		resultModel.setCursor(cursor);
		return resultModel;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response)
	{
		// Drops replies to superseded requests.
		if (response == null || requestId != seq)
		{
			return;
		}

		SearchRequest req = (SearchRequest) request;
		String kw = req.keyword;
		// Also drops a reply when the keyword changed after sending; after clearKeyword the
		// keyword is null, so every pending reply is dropped.
		if (!TextUtils.equals(keyword, kw))
		{
			return;
		}

		SearchResponse resp = (SearchResponse) response;
		// The next page token and cursor are stored before listeners run, so a resendSearch from a
		// listener continues from this page.
		pageContext = resp.pageContext;
		cursor = resp.cursor;

		resultModel.setCursor(cursor);

		// First-page status comes from the token that was sent, not from the new token.
		boolean loadingFirst = (req.pageContext == null || req.pageContext.length == 0);

		ArrayList cardList = new ArrayList(convertCards(resp));
		boolean hasNext = resp.hasNext == 1 ? true : false;
		hasMore = hasNext;
		SearchSuccessCallback callback = new SearchSuccessCallback(this, loadingFirst, cardList, seq, resp, hasNext);
		notifyDataChanged(callback);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response)
	{
		// Failures are not filtered by seq or keyword, so every failure is forwarded; pageContext
		// stays unchanged.
		SearchRequest req = (SearchRequest) request;
		boolean loadingFirst = (req.pageContext == null || req.pageContext.length == 0);

		SearchFailureCallback failCallback = new SearchFailureCallback(this, seq, errorCode, loadingFirst);
		notifyDataChanged(failCallback);
	}

	/**
	 * Lets startSearch accept the same keyword again and makes pending replies be dropped.
	 */
	public void clearKeyword()
	{
		keyword = null;
	}

	/**
	 * Builds one SearchResultModel per card, based on card type. Cards that fail to deserialize
	 * are skipped. A card whose type matches none of the three branches is still added, with no
	 * fields set.
	 */
	private List convertCards(SearchResponse response)
	{
		List searchResultCardList = new ArrayList();
		if (response == null || response.cards == null || response.cards.size() == 0)
		{
			return searchResultCardList;
		}

		for (int j = 0; j < response.cards.size(); j++)
		{
			SearchCard card = response.cards.get(j);
			SearchResultModel cardItem = new SearchResultModel();
			// App cards become item type 1, with download state and local install info filled in.
			if (card.type == DataType.APP_MODEL.ordinal())
			{
				CardItem rsp = (CardItem) CryptoUtils.deserialize(card.data, CardItem.class);
				if (rsp == null)
				{
					continue;
				}

				cardItem.appModel = AppStateHelper.toSimpleAppModel(rsp);
				AppStateHelper.fillState(cardItem.appModel);
				AppStateHelper.fillLocalInfo(cardItem.appModel);
				cardItem.type = 1;
			}
			else if (card.type == DataType.HIT_TAG.ordinal())
			{
				HitTagInSearch rsp = (HitTagInSearch) CryptoUtils.deserialize(card.data, HitTagInSearch.class);
				if (rsp == null)
				{
					continue;
				}

				com.tencent.assistant.model.smartcard.AppListCardModel model = new com.tencent.assistant.model.smartcard.AppListCardModel();
				model.title = rsp.title;
				// 去掉已安装的应用
				model.appList = removeInstalledApps(AppStateHelper.toSimpleAppModels(rsp.apps));
				model.displayCount = rsp.count;
				// A tag card is kept only if it still has at least rsp.count apps after installed
				// ones are removed. With count 4 and 5 apps of which 2 are installed, 3 remain, so
				// the card is skipped.
				if (model.appList == null || model.appList.size() == 0 || model.appList.size() < rsp.count)
				{
					continue;
				}
				model.type = 2002;
				cardItem.cardData = model;
				cardItem.type = 2;
			}
			else if (card.type == DataType.TOPIC.ordinal())
			{
				HitTopicInSearch rsp = (HitTopicInSearch) CryptoUtils.deserialize(card.data, HitTopicInSearch.class);
				if (rsp == null)
				{
					continue;
				}

				// Topic cards carry the icon url only when an icon is present.
				TopicSmartcardModel model = new TopicSmartcardModel();
				model.title = rsp.title;
				if (rsp.icon != null)
				{
					model.picUrl = rsp.icon.url;
				}
				model.count = rsp.count;
				model.type = 2001;
				model.topicId = rsp.topicId;
				cardItem.cardData = model;
				cardItem.type = 2;
			}
			searchResultCardList.add(cardItem);
		}
		return searchResultCardList;
	}

	/**
	 * Returns null for null or empty input. Otherwise it returns a copy without apps whose
	 * installed package has the same versionCode and extraFlags. An app installed at another
	 * version stays in the list, and null entries are kept.
	 */
	private ArrayList removeInstalledApps(List models)
	{
		if (models == null || models.size() == 0)
		{
			return null;
		}
		ArrayList allModels = new ArrayList(models);
		SimpleAppModel fileData = null;
		List tempList = new ArrayList();
		LocalApkInfo localApkInfo = null;
		Iterator iterator = models.iterator();
		while (iterator.hasNext())
		{
			fileData = (SimpleAppModel) iterator.next();
			if (fileData == null)
			{
				continue;
			}
			localApkInfo = LocalResManager.getInstance().getLocalApkInfo(fileData.packageName);
			if (localApkInfo == null || localApkInfo.versionCode != fileData.versionCode || localApkInfo.extraFlags != fileData.extraFlags)
			{
				continue;
			}
			tempList.add(fileData);
		}

		allModels.removeAll(tempList);

		return allModels;

	}

}
