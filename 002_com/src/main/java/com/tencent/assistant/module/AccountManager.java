package com.tencent.assistant.module;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.login.data.AccountInfo;
import com.tencent.assistant.model.HotWordsData;
import com.tencent.assistant.module.callback.AppSearchCallback;
import com.tencent.assistant.protocol.jce.AdvancedHotWord;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.HotWordAppInfo;
import com.tencent.assistant.protocol.jce.SearchCard;
import com.tencent.assistant.protocol.jce.SearchRequest;
import com.tencent.assistant.protocol.jce.SearchResponse;
import com.tencent.assistant.utils.CryptoUtils;

import java.util.ArrayList;

/**
 * Whether somebody is signed in, as the pages ask it (the sign-in itself is LoginManager's), and the
 * search page's hot words: the market's most downloaded apps (its search for no word), in groups of
 * three lines of three, one group shown at a time.
 */
public class AccountManager extends RequestEngine {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final AccountManager instance = new AccountManager();
	/** How many hot words a group holds: three lines of three. */
	private static final int GROUP_SIZE = 9;
	/**
	 * Three groups of nine: each request asks for 27 apps at once.
	 */
	private static final int GROUP_COUNT = 3;
	private final ArrayList<HotWordsData> groups = new ArrayList<HotWordsData>();
	/**
	 * This stays a valid index while groups is non-empty. A load resets it to 0, nextGroup wraps
	 * it modulo the size, and getHotWordsData sets it only to an index it found.
	 */
	private int groupIndex = 0;
	/**
	 * The cookie of the latest hot-word request; answers with any other seq are dropped. It is 0
	 * before any request.
	 */
	private int requestId = 0;
	private long searchId = 0;

	public static AccountManager getInstance() {
		return instance;
	}

	/** At start: a stored sign-in (the QQ sign-in keeps its ticket) sets the sign-in kind. */
	public void init() {
		if (isLoggedIn()) {
			LoginManager.getInstance().initEngine(com.tencent.assistant.AppConst.IdentityType.MOBILEQ);
		}
	}

	public boolean isLoggedIn() {
		return LoginManager.getInstance().isLogin();
	}

	/** The signed-in user's account, or null while nobody is signed in. */
	public AccountInfo getAccountInfo() {
		if (!isLoggedIn()) {
			return null;
		}
		AccountInfo info = new AccountInfo();
		info.setUin(LoginManager.getInstance().getQuin());
		return info;
	}

	/** The group of hot words holding the word, else the group shown now; null before any came. */
	public synchronized HotWordsData getHotWordsData(String word) {
		// A null word or no match leaves the shown group as it was. If several groups map the
		// word, the last of them wins.
		for (int i = 0; word != null && i < groups.size(); i++) {
			if (groups.get(i).getMappedWord(word) != null) {
				groupIndex = i;
			}
		}
		return groups.isEmpty() ? null : groups.get(groupIndex);
	}

	/** The next group of hot words (the first after the last); null before any came. */
	public synchronized HotWordsData nextGroup() {
		if (groups.isEmpty()) {
			return null;
		}
		// Wraps round: with three groups, index 2 goes to 0.
		groupIndex = (groupIndex + 1) % groups.size();
		return groups.get(groupIndex);
	}

	/** Asks the market for the hot words; the listeners hear of them in onHotwordsLoaded. */
	public void requestHotwords() {
		// Cancels the request still out, so only the newest answer is heard. A requestId of 0
		// means none was sent.
		if (requestId > 0) {
			cancel(requestId);
		}
		SearchRequest request = new SearchRequest();
		// An empty keyword with an empty page context asks for the first page of the search for no
		// word.
		request.keyword = "";
		request.pageContext = new byte[0];
		request.pageSize = GROUP_SIZE * GROUP_COUNT;
		requestId = send(request);
	}

	/** The market's id of the search session the hot words came with, for the statistics. */
	public long getSearchId() {
		return searchId;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		// Answers to a cancelled or superseded request are ignored.
		if (seq != requestId) {
			return;
		}
		SearchResponse resp = (SearchResponse) response;
		ArrayList<AdvancedHotWord> words = new ArrayList<AdvancedHotWord>();
		for (int i = 0; resp.cards != null && i < resp.cards.size(); i++) {
			SearchCard card = resp.cards.get(i);
			// Only app cards are taken. Cards of other types, and any card that yields null, are
			// skipped.
			CardItem item = card.type == DataType.APP_MODEL.ordinal() ? (CardItem) CryptoUtils.deserialize(card.data, CardItem.class) : null;
			if (item != null) {
				AdvancedHotWord word = new AdvancedHotWord();
				word.type = 1;
				word.word = item.appName;
				word.appInfo = new HotWordAppInfo();
				word.appInfo.detail = new AppSimpleDetail();
				word.appInfo.detail.appId = item.appId;
				word.appInfo.detail.appName = item.appName;
				word.appInfo.detail.packageName = item.packageName;
				// Without apkInfo the word keeps only the app's id, name and package; the apk
				// fields stay at their defaults.
				if (item.apkInfo != null) {
					word.appInfo.detail.apkId = item.apkInfo.apkId;
					word.appInfo.detail.versionCode = item.apkInfo.versionCode;
					word.appInfo.detail.versionName = item.apkInfo.versionName;
					word.appInfo.detail.apkUrl = item.apkInfo.downloadUrl;
					word.appInfo.detail.fileSize = item.apkInfo.fileSize;
				}
				words.add(word);
			}
		}
		final ArrayList<HotWordsData> loaded = new ArrayList<HotWordsData>();
		// Splits the words into groups of up to nine: 20 words give groups of 9, 9 and 2. No app
		// cards means no groups.
		for (int from = 0; from < words.size(); from += GROUP_SIZE) {
			HotWordsData data = new HotWordsData();
			data.hotWords = new ArrayList<AdvancedHotWord>(words.subList(from, Math.min(words.size(), from + GROUP_SIZE)));
			data.hotTitle = AstApp.getInstance().getString(R.string.search_hot_words);
			// Lines of three, rounded up: 9 words give 3 lines, and 2 words give 1.
			data.hotLineCount = (data.hotWords.size() + 2) / 3;
			// groupId is the group's index in the new list.
			data.groupId = loaded.size();
			data.reportKey = String.valueOf(resp.searchId);
			loaded.add(data);
		}
		final HotWordsData shown;
		// The groups are built outside the lock and swapped in all at once, so a reader sees
		// either the old groups or the new ones, never a mix.
		synchronized (this) {
			groups.clear();
			groups.addAll(loaded);
			groupIndex = 0;
			searchId = resp.searchId;
			// After every load the first group is shown. It is null when the answer held no app.
			shown = groups.isEmpty() ? null : groups.get(0);
		}
		notifyDataChanged(new ListenerCaller() {
			public void call(Object listener) {
				if (listener instanceof AppSearchCallback) {
					((AppSearchCallback) listener).onHotwordsLoaded(loaded, shown, 0);
				}
			}
		});
	}

	@Override
	protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
		if (seq != requestId) {
			return;
		}
		// Listeners hear a failure as null groups with the error code. The groups held before are
		// kept.
		notifyDataChanged(new ListenerCaller() {
			public void call(Object listener) {
				if (listener instanceof AppSearchCallback) {
					((AppSearchCallback) listener).onHotwordsLoaded(null, null, errorCode);
				}
			}
		});
	}
}
