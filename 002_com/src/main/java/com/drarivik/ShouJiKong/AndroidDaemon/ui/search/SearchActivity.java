/*
 * Runs the app search screen: the related-keyword list, the keyword history, the paged results and
 * the error or empty views, all switched by one mode value. onCreate wires the views and
 * listeners. It then loads related items or searches a keyword passed in through viewParam.
 * startSearch and search send a paged request, and loadRelated sends the related-list request.
 * Both reply through onResult into handleResult, which fills adapters and picks the visible views.
 * Keyword history is a comma-joined string in default SharedPreferences, read and written by the
 * static helpers, which need prefs set by onCreate first.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ResultCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SearchResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomEditText;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ListScrollListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.AppManagerActivity;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, ResultCallback, TaskListener, PopupCallback,
		Refreshable {
	/**
	 * Static so the static history helpers can reach it; it stays null until onCreate assigns it,
	 * so loadHistory, saveHistory and clearHistory must not run before that.
	 */
	private static SharedPreferences prefs;
	private static final String TAG = SearchActivity.class.getSimpleName();
	public LinearLayout popupAnchor = null;
	private ViewGroup filterEmptyView;
	private RelativeLayout headerLayout;
	private ViewGroup relatedHeader; // 相关搜索的头部view
	private ViewGroup suggestHeader;
	private ViewGroup suggestFooter;
	private ViewGroup listFooter;
	private View loadingView; // 正在加载View
	private View networkErrorView; // 网络异常View
	private ImageView networkErrorIcon = null;
	private TextView networkErrorText = null;
	private ImageButton backButton; // 搜索按钮
	private ViewGroup searchHeader; // 搜索结果的头部View
	private LinearLayout historyLayout; // 历史结果的布局
	private LinearLayout historyTags; // 动态创建的TextView的容器
	private View clearHistoryView; // 清空搜索框的View
	private Button clearHistoryButton;
	private RelativeLayout noResultLayout; // 无结果View
	private TextView noResultText; // 无结果提示
	// 搜索结果的当前页码
	private int pageIndex = 1;
	/**
	 * Next page of related items to request; handleResult raises it only after a successful,
	 * non-empty related reply.
	 */
	int relatedPage = 1;
	/**
	 * Current view mode, changed only through setMode; 1 shows paged results, 2 the related list,
	 * 4 the fake list and 5 the history list, and refresh, onResult handling and handleBack all
	 * branch on it.
	 */
	int searchMode = 1;
	KeywordHistoryAdapter adapter;
	/**
	 * Low 16 bits of the ids built by getSequestView; shared across all instances because it is
	 * static.
	 */
	private static short sequence = 0;
	SearchResultAdapter searchAdapter = null;
	private SearchItemAdapter releatedListAdapter;
	private List<SearchItem> relatedAppList = new ArrayList<SearchItem>(); // 相关搜索
	ArrayList<ListAppBean> searchResultList = new ArrayList<ListAppBean>(); // 搜索结果
	/**
	 * Set when a related-keyword reply in mode 4 was non-empty; setMode(4) shows fakeListView only
	 * when this is true.
	 */
	private boolean hasRelatedSearch = false;
	// 搜索框
	CustomEditText searchEditText;
	ImageView clearKeywordButton; // 清除搜索框文字的button
	private ListView searchResultListView;
	private ListView releatedListView;
	private PullDownView searchResultPullDownView;
	PullDownView releatedPullDownView;
	private ImageButton filterButton; // 过滤结果的button
	// 搜索关键字
	String searchKeyword;
	ListView historyListView;
	private ListView fakeListView;
	// 来源
	int searchSource = 1;
	private boolean officialFilter = false;
	private boolean adFilter = false;
	/**
	 * Cleared after the first successful related reply so the delayed focus-and-keyboard message
	 * is scheduled at most once per activity.
	 */
	private boolean isFirstLoadDataSuccess = true;
	boolean hasShowSoftKeyboard = true; // 是否显示了键盘
	/**
	 * Set by applyKeyword so a keyword passed in at launch is not followed by the delayed request
	 * that focuses the box and pops up the keyboard.
	 */
	private boolean keepKeyword = false;
	private ImageButton deskSearchButton;
	// 启动来源
	String fromSource = null;
	// 从桌面搜索进入时使用的视图id，-1表示使用默认id
	int deskViewId = -1;
	// 是否已经发起过搜索
	boolean isSearchWidgetEnter = false;
	/**
	 * Shared touch listener attached to every list and the header so a touch outside the search
	 * box can hide the keyboard.
	 */
	private View.OnTouchListener onTouchHideSoftKeyboard = new HideKeyboardTouchListener(this);
	private SearchTextWatcher suggestTextWatcher = new SearchTextWatcher(this);
	public ImageView logoView;

	/**
	 * Builds the view tree, attaches listeners and then starts the first load. A desk-search
	 * launch loads related items under a sequence-built view id. A launch with no viewParam loads
	 * related items. A String or AppDetailParam viewParam becomes the keyword for an immediate
	 * search, with searchSource 3 or 6.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.search_activity_layout);
		// The path records where the user came from for reporting; with no inherited path, a
		// main-screen entry is added first so the search screen is always the second step.
		if (mMapPath != null) {
			mMapPath.addPath(new Path(SearchActivity.this
					.getString(R.string.search_activity_name),
					2, 0));
		} else {
			mMapPath = new MapPath();
			mMapPath.addPath(new Path(SearchActivity.this
					.getString(R.string.activity_main_name),
					11, 0));
			mMapPath.addPath(new Path(SearchActivity.this
					.getString(R.string.search_activity_name),
					2, 0));
		}
		relatedHeader = (ViewGroup) getLayoutInflater().inflate(
				R.layout.common_hint_header_layout, null);
		searchHeader = (ViewGroup) getLayoutInflater().inflate(
				R.layout.common_header_layout, null);
		suggestHeader = (ViewGroup) getLayoutInflater().inflate(
				R.layout.common_hint_header_layout, null);
		((TextView) suggestHeader.findViewById(R.id.common_hint_header_title))
				.setText(R.string.search_history);
		((TextView) searchHeader.findViewById(R.id.common_header_title))
				.setText(2131296512);
		suggestFooter = (ViewGroup) getLayoutInflater().inflate(
				R.layout.common_footer_wrap_layout, null);
		listFooter = (ViewGroup) getLayoutInflater().inflate(
				R.layout.common_relativelayout_footer_layout, null);
		popupAnchor = (LinearLayout) findViewById(R.id.search_main_layout);
		headerLayout = (RelativeLayout) this.findViewById(R.id.action_bar);
		historyLayout = (LinearLayout) findViewById(R.id.search_history_layout);
		clearHistoryButton = (Button) findViewById(R.id.clear_history);
		clearHistoryButton.setTextColor(Color.WHITE);
		historyLayout.setOnClickListener(null);
		historyTags = (LinearLayout) findViewById(R.id.search_history_tags);
		clearHistoryView = findViewById(R.id.clear_search_button);
		noResultLayout = (RelativeLayout) findViewById(R.id.search_no_result_layout);
		clearKeywordButton = (ImageView) findViewById(R.id.clear_keyword);
		searchEditText = (CustomEditText) findViewById(R.id.search_keyword);
		searchEditText.setImeOptions(3);
		noResultText = (TextView) findViewById(R.id.no_result_text);
		backButton = (ImageButton) findViewById(R.id.search_back_button);
		historyListView = (ListView) findViewById(R.id.search_history_list);
		if (historyListView != null) {
			historyListView.setScrollingCacheEnabled(false);
		}
		fakeListView = (ListView) findViewById(R.id.fake_search_result_list);
		if (fakeListView != null) {
			fakeListView.setScrollingCacheEnabled(false);
		}
		searchResultPullDownView = (PullDownView) findViewById(R.id.search_result_pulldown_list);
		releatedPullDownView = (PullDownView) findViewById(R.id.search_related_pulldown_list);
		// 下拉刷新设置
		searchResultPullDownView.sendHideHeaderMessage();
		searchResultPullDownView.sendHideFooterMessage();
		searchResultPullDownView.setLoadMoreListener(this);
		searchResultListView = searchResultPullDownView
				.getListView(ListViewType.NORMAL);
		releatedPullDownView.sendHideHeaderMessage();
		releatedPullDownView.sendHideFooterMessage();
		releatedPullDownView.setLoadMoreListener(this);
		releatedListView = releatedPullDownView.getListView(ListViewType.NORMAL);
		releatedListView.setDivider(null);
		searchResultPullDownView.setHeaderView(searchHeader);
		searchResultPullDownView.showHeaderView();
		// searchHeader is rebased onto its inner search_header view; the later lookups of the
		// filter button and title run against this inner view, not the inflated root.
		searchHeader = ((ViewGroup) searchHeader
				.findViewById(R.id.search_header));
		// The adapter gets this activity as its popup callback, so item taps can reach
		// startPopupwindow.
		searchAdapter = new SearchResultAdapter(this, mMapPath, this);
		searchAdapter.setListType(1);
		searchResultListView.setAdapter(searchAdapter);
		searchResultListView.setOnItemClickListener(searchAdapter);
		releatedPullDownView.setHeaderView(relatedHeader);
		releatedPullDownView.showHeaderView();
		adapter = new KeywordHistoryAdapter(this);
		releatedListAdapter = new SearchItemAdapter(this);
		// listFooter belongs to releatedListView; fakeListView gets its own footer. A view can only
		// belong to one parent, so this needs care when changing either list.
		releatedListView.addFooterView(listFooter, null, false);
		releatedListView.setAdapter(releatedListAdapter);
		// Header and footer must be added before setAdapter on these lists, and the false flag
		// makes them unselectable so onItemClick only receives keyword rows.
		historyListView.addHeaderView(suggestHeader, null, false);
		historyListView.addFooterView(suggestFooter, null, false);
		historyListView.setAdapter(this.adapter);
		fakeListView.addFooterView(getLayoutInflater().inflate(
				R.layout.common_relativelayout_footer_layout, null), null, false);
		fakeListView.setAdapter(this.adapter);
		// The history footer clears the stored history and empties the shown list.
		suggestFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clearHistory();
				SearchActivity.this.adapter.setKeywords(
						new ArrayList<String>(), searchMode);
			}

		});
		releatedListView.setOnItemClickListener(this);
		historyListView.setOnItemClickListener(this);
		fakeListView.setOnItemClickListener(this);
		// 设置点击其他地方隐藏键盘
		releatedListView.setOnTouchListener(onTouchHideSoftKeyboard);
		historyListView.setOnTouchListener(onTouchHideSoftKeyboard);
		fakeListView.setOnTouchListener(onTouchHideSoftKeyboard);
		searchResultPullDownView.setOnTouchListener(onTouchHideSoftKeyboard);
		headerLayout.setOnTouchListener(onTouchHideSoftKeyboard);
		searchResultPullDownView
				.setPullDownScrollListener(new ListScrollListener() {
					@Override
					public void onScrollOver(AbsListView paramAbsListView,
							int paramInt) {
					}

					@Override
					public void onScrollStateChanged(
							AbsListView paramAbsListView, int paramInt) {
						// 2 is AbsListView's fling state: image-heavy rows are told to stay light
						// while flinging, and on idle (0) or touch scroll the adapter redraws and
						// resumes queued face-image loads once.
						if (2 == paramInt) {
							searchAdapter.setScrollIdle(false);
						} else {
							if (paramInt == 0) {
								if (!searchAdapter.isScrollIdle()) {
									searchAdapter.setScrollIdle(true);
									searchAdapter.notifyDataSetChanged();
									FaceImageManager.getInstance().resume();
								}
							} else {
								if (!searchAdapter.isScrollIdle()) {
									searchAdapter.notifyDataSetChanged();
									FaceImageManager.getInstance().resume();
								}
								searchAdapter.setScrollIdle(true);
							}
						}
					}
				});
		clearKeywordButton.setVisibility(View.GONE);
		loadingView = this.findViewById(R.id.search_loading_indicator);
		logoView = (ImageView) this.findViewById(R.id.logo_image);
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// On the first press into an empty box with saved history, switches to history
				// mode and lists the stored keywords from the top.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						&& TextUtils.isEmpty(searchEditText.getText()
								.toString())
						&& SearchActivity.loadHistory().size() != 0) {
					List<String> historyKeywords = SearchActivity
							.loadHistory();
					setMode(5);
					if (historyKeywords.size() > 0) {
						adapter.setKeywords(SearchActivity.loadHistory(),
								searchMode);
						historyListView.setSelection(0);
					} else {
						historyListView.setVisibility(View.GONE);
					}
				}
				// Returning false lets the EditText still handle the touch itself (cursor, focus).
				return false;
			}

		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back-arrow button runs a search on the current text instead of leaving;
				// startSearch ignores it if the text is empty or already searched.
				startSearch(false);
			}
		});
		clearKeywordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				searchSource = 1;
				showInputMethod(SearchActivity.this, searchEditText);
			}
		});
		clearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				searchSource = 1;
				showInputMethod(SearchActivity.this, searchEditText);
			}
		});
		// Enter runs a search only on ACTION_DOWN so one key press does not search twice; every
		// key resets searchSource to 1 (typed input) so the report tags the query as typed.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						startSearch(false);
					}
				}
				searchSource = 1;
				return false;
			}
		});
		searchEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (arg1) {
							// hasShowSoftKeyboard starts true, so the first focus gain skips
							// opening history; after any focus change it is false and later gains
							// with empty text show history.
							if (!SearchActivity.this.hasShowSoftKeyboard
									&& TextUtils.isEmpty(searchEditText
											.getText().toString())
									&& SearchActivity.loadHistory().size() != 0) {
								List<String> historyKeywords = SearchActivity
										.loadHistory();
								SearchActivity.this
										.setMode(5);
								if (historyKeywords.size() > 0) {
									adapter.setKeywords(
											SearchActivity.loadHistory(),
											searchMode);
									historyListView.setSelection(0);
								} else {
									historyListView.setVisibility(View.GONE);
								}
							}
						}
						SearchActivity.this.hasShowSoftKeyboard = false;
					}
				});
		// 建议词TextView的文字变化监听事件
		searchEditText.addTextChangedListener(suggestTextWatcher);
		networkErrorView = findViewById(R.id.search_network_error_layout);
		networkErrorIcon = (ImageView) networkErrorView
				.findViewById(R.id.network_error_icon);
		networkErrorText = (TextView) networkErrorView
				.findViewById(R.id.network_error_text);
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry only when a network is present; clearing searchKeyword keeps startSearch's
				// same-keyword check from swallowing the retry.
				if (NetworkUtil.isNetworkAvailable(SearchActivity.this)) {
					searchKeyword = "";
					if (searchMode == 1) {
						SearchActivity.this.startSearch(false);
					}
					if (searchMode == 2) {
						SearchActivity.this.loadRelated(relatedPage);
					}
				}
			}
		});
		deskSearchButton = (ImageButton) this
				.findViewById(R.id.desk_search_btn);
		deskSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// From a desk launch, a second tap after a search goes back, and a tap before any
				// search opens the main tab screen in a new task with the "search" extra.
				if (fromSource != null
						&& fromSource.equals("desk_search")) { // 从搜索图标进入该页面
					if (isSearchWidgetEnter) {
						handleBack();
						isSearchWidgetEnter = false;
					} else {
						ComponentName componentName = new ComponentName(
								"com.drarivik.ShouJiKong.AndroidDaemon",
								"com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity");
						Intent intent = new Intent().setComponent(componentName);
						intent.putExtra("search",
								"desk_search");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(intent);
					}
				} else { // 从搜索界面输入关键字进入
					hideHistory();
					handleBack();
				}

			}
		});
		// Must run before any call that reads history; the listeners above only fire after
		// onCreate returns, and the loads below come after this line.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		filterButton = (ImageButton) this.searchHeader
				.findViewById(R.id.search_filter_button);
		filterButton
				.setOnClickListener(new SearchDialogClickListener(SearchActivity.this));
		filterEmptyView = (ViewGroup) this.findViewById(R.id.filter_empty_view);
		((TextView) this.filterEmptyView.findViewById(R.id.common_header_title))
				.setText(R.string.filter_empty_text);
		this.filterEmptyView.findViewById(R.id.search_filter_button)
				.setOnClickListener(
						new SearchDialogClickListener(SearchActivity.this));
		if (getIntent() != null) {
			fromSource = getIntent().getStringExtra("from");
		}
		if (fromSource != null
				&& fromSource.equals("desk_search")) {
			// 从搜索图标进入该页面
			isSearchWidgetEnter = false;
			AppManagerActivity.setEntryType(19);
			KInfocReporter.reportTabShow("1_" + SearchActivity.this.getString(R.string.search_activity_name));
			// A desk launch gets its own request id from getSequestView; search and loadRelated
			// use it instead of getViewId because it is no longer -1.
			deskViewId = getSequestView(2);
			loadRelated(1);
		} else if (viewParam == null) {
			KInfocReporter.reportTabShow("1_" + SearchActivity.this.getString(R.string.search_activity_name));
			loadRelated(relatedPage);
		} else {
			if (viewParam instanceof String) {
				searchSource = 3;
				String appPackageName = (String) viewParam;
				applyKeyword(appPackageName);
			} else if (viewParam instanceof AppDetailParam) {
				AppDetailParam appDetailParam = (AppDetailParam) viewParam;
				searchSource = 6;
				applyKeyword(appDetailParam.getPackageName());
			}
			if (mMapPath != null) {
				KInfocReporter.reportTabShow(mMapPath.toNameString());
			}
		}
		Logger.debug(TAG, "searchActivity onCreate!");
	}

	/**
	 * Clears the result adapter and drops queued face-image loads so no image requests stay
	 * pending after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchAdapter != null) {
			searchAdapter.clear();
		}
		FaceImageManager.getInstance().cancelPending();
	}

	/**
	 * Hides the clear button when the box is empty and redraws existing results, so rows reflect
	 * any change made while the screen was away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String temp = searchEditText.getText().toString();
		if (temp == null || (temp != null && temp.length() == 0)) {
			clearKeywordButton.setVisibility(View.GONE);
		}
		if (searchResultList.size() != 0) {
			Logger.debug(TAG, "searchActivity onresume!");
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideInputMethod(this, searchEditText);
	}

	/**
	 * Fills the box with the given text, puts the cursor at its end and searches at once. Empty
	 * input does nothing. keepKeyword is set afterwards, so the related-load focus step later
	 * leaves the box alone.
	 */
	void applyKeyword(String pkgName) {
		if (!TextUtils.isEmpty(pkgName)) {
			searchKeyword = pkgName;
			searchEditText.setText(searchKeyword);
			searchEditText.setSelection(searchKeyword.length());
			startSearch(false);
			this.keepKeyword = true;
		}
	}

	/**
	 * Parses the stored comma-joined history into a new list, newest first as search() stores it.
	 * Example: "qq,map" gives [qq, map]; with no comma the whole string is one entry; a missing or
	 * empty value gives an empty list.
	 */
	public static List<String> loadHistory() {
		List<String> historyList = new ArrayList<String>();
		if (prefs.contains("history_search_key")) {
			String history = prefs.getString(
					"history_search_key", "");
			if (!TextUtils.isEmpty(history)) {
				if (!history.contains(",")) {
					historyList.add(history);
				} else {
					String[] historyArray = history.split(",");
					if (historyArray != null) {
						for (String key : historyArray) {
							historyList.add(key);
						}
					}
				}
			}
		}
		return historyList;
	}

	/**
	 * Joins the list with commas and drops the final comma, so [qq, map] is stored as "qq,map"; a
	 * null or empty list leaves storage unchanged.
	 */
	public static void saveHistory(List<String> keywordList) {
		if (keywordList != null && keywordList.size() > 0) {
			StringBuilder keywordHistorys = new StringBuilder();
			for (String history : keywordList) {
				keywordHistorys.append(history + ",");
			}
			keywordHistorys.deleteCharAt(keywordHistorys.length() - 1);
			prefs.edit()
					.putString("history_search_key",
							keywordHistorys.toString()).commit();
		}
	}

	/**
	 * Removes the key entirely, so loadHistory then returns an empty list.
	 */
	public static void clearHistory() {
		prefs.edit().remove("history_search_key").commit();
	}

	/**
	 * Back is consumed here and routed through handleBack so it can return to the related list
	 * instead of closing; Menu is consumed and ignored.
	 */
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = true;
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
			isSearchWidgetEnter = false;
			hideHistory();
			handleBack();
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			bool = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return bool;
	}

	/**
	 * Load-more callback from both pull-down views: in mode 1 it fetches pageIndex, which
	 * handleResult has already advanced, and in mode 2 the next related page; other modes do
	 * nothing.
	 */
	@Override
	public final void refresh() {
		switch (searchMode) {
		case 1:
			String keyword = this.searchEditText.getText().toString();
			this.search(keyword, this.pageIndex);
			break;
		case 2:
			this.loadRelated(this.relatedPage);
			break;
		}
	}
	/**
	 * 根据情况，来显示相关搜索的view
	 * 
	 * @param Mode
	 */
	void setMode(int Mode) {
		// Same-mode calls return early, so switching keeps view state only when the mode really
		// changes; a real switch empties the keyword adapter and hides the error, no-result,
		// filter-empty and loading views before showing the mode's list.
		if (this.searchMode == Mode)
			return;
		this.searchMode = Mode;
		this.adapter.setKeywords(new ArrayList<String>(), this.searchMode);
		this.networkErrorView.setVisibility(View.GONE);
		this.noResultLayout.setVisibility(View.GONE);
		this.filterEmptyView.setVisibility(View.GONE);
		this.loadingView.setVisibility(View.GONE);
		switch (this.searchMode) {
		case 5:
			this.releatedPullDownView.setVisibility(View.GONE);
			this.historyListView.setVisibility(View.VISIBLE);
			this.fakeListView.setVisibility(View.GONE);
			this.searchResultPullDownView.setVisibility(View.GONE);
			break;
		case 1:
			releatedPullDownView.setVisibility(View.GONE);
			historyListView.setVisibility(View.GONE);
			fakeListView.setVisibility(View.GONE);
			searchResultPullDownView.setVisibility(View.VISIBLE);
			break;
		case 2:
			// The related list is shown only if it has items; otherwise it stays hidden until the
			// related reply fills it.
			if (this.relatedAppList.size() > 0)
				this.releatedPullDownView.setVisibility(View.VISIBLE);
			this.historyListView.setVisibility(View.GONE);
			this.fakeListView.setVisibility(View.GONE);
			this.searchResultPullDownView.setVisibility(View.GONE);
			this.releatedPullDownView.requestFocus();
			hideInputMethod(SearchActivity.this, releatedPullDownView);
			break;
		case 4:
			this.releatedPullDownView.setVisibility(View.GONE);
			this.historyListView.setVisibility(View.GONE);
			if (hasRelatedSearch) {
				this.fakeListView.setVisibility(View.VISIBLE);
			}
			this.searchResultPullDownView.setVisibility(View.GONE);
			break;
		}
		// Leaving result mode drops queued face-image loads, since only the result list shows
		// those images.
		if (this.searchMode != 1)
			FaceImageManager.getInstance().cancelPending();
	}
	/**
	 * Records the keyword in history and sends one result-page request. Commas are stripped from
	 * the history copy because they separate entries. An existing copy moves to the front: history
	 * [a, b, c] plus a search for b gives [b, a, c]. Nothing here trims the list's length.
	 */
	private void search(String keyword, int curPage) {
		setMode(1);
		searchKeyword = keyword;
		String tempSearchKeyword = searchKeyword;
		if (!TextUtils.isEmpty(tempSearchKeyword)) {
			tempSearchKeyword = tempSearchKeyword.replaceAll(",", "");
			List<String> keywordSet = loadHistory();
			if (keywordSet.size() != 0) {
				int size = keywordSet.size();
				int removeIndex = -1;
				for (int i = 0; i < size; ++i) {
					String tempKeyword = keywordSet.get(i);
					if (tempKeyword.equals(tempSearchKeyword)) {
						removeIndex = i;
						break;
					}
				}
				if (removeIndex >= 0) {
					keywordSet.remove(removeIndex);
				}
				keywordSet.add(0, tempSearchKeyword);
			} else {
				// With no stored history the keyword is written directly; the following
				// saveHistory call gets an empty list and does nothing.
				prefs.edit()
						.putString("history_search_key",
								tempSearchKeyword).commit();
			}
			saveHistory(keywordSet);
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		Logger.info("curpage", " " + String.valueOf(curPage));
		param.put("page", curPage);
		param.put("rows", 20);
		param.put("q", keyword);
		// Twenty rows per page; handleResult treats fewer than 20 apps as the last page.
		// noResultSupport is sent only when neither filter is on.
		if (!officialFilter && !adFilter) {
			param.put("noResultSupport", 1);
		}
		if (officialFilter) {
			param.put("official", 1);
		}
		if (adFilter) {
			param.put("noAds", 1);
		}
		// Any earlier search request for this view id is cancelled first, so a late reply for an
		// old keyword or page is not handled.
		AppRequestManager.getInstance().cancelActionRequests(deskViewId == -1 ? getViewId() : deskViewId, 5);
		AppRequestManager.getInstance().sendRequestWithParams(
				deskViewId == -1 ? getViewId() : deskViewId, this,
				5, param);
	}

	/**
	 * 第一次进入界面加载相关搜索数据
	 */
	private void loadRelated(int page) {
		setMode(2);
		loadingView.setVisibility(View.VISIBLE);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("page", page);
		param.put("rows", 20);
		AppRequestManager.getInstance().sendRequestWithParams(
				deskViewId == -1 ? getViewId() : deskViewId, this,
				16, param);
	}

	/**
	 * Maps the request type to a handleResult case: 5 (search) to 0 on success or 3 on failure, 7
	 * to 1 on success, and 16 (related) to 2 or 4; a failed type 7 is ignored.
	 */
	@Override
	public void onResult(int arg0, int arg1, Response response) {
		if (response.getResponseCode() == ResponseCode.Succeed) {
			switch (arg1) {
			case 5:
				handleResult(0,
						response.getData());
				break;
			case 7:
				handleResult(1,
						response.getData());
				break;
			case 16:
				handleResult(2,
						response.getData());
				break;
			}
		} else {
			switch (arg1) {
			case 5:
				handleResult(3,
						response.getData());
				break;
			case 16:
				handleResult(4,
						response.getData());
				break;
			}
		}
	}

	@Override
	public void onStateChange(int arg0, int arg1, int arg2, long arg3, long arg4) {
	}

	/**
	 * Starts a fresh first-page search from the box text. It returns early on empty text. It also
	 * returns early when the same keyword is already showing in mode 1, with results or still on
	 * page 1, unless the call comes from the filter menu. Example: pressing Enter twice on "qq"
	 * sends one request.
	 */
	private void startSearch(boolean isMenuSearch) {
		String curKeyword = searchEditText.getText().toString().trim();
		if ((curKeyword != null)
				&& (((curKeyword != null) && (curKeyword.length() == 0)) || ((searchMode == 1)
						&& (curKeyword.equals(this.searchKeyword))
						&& (((this.searchResultList.size() > 0) || (this.pageIndex == 1)) && (!isMenuSearch)))))
			return;
		// A search started by the user resets both filters. Only onFiltersChosen keeps them.
		if (!isMenuSearch) {
			adFilter = false;
			officialFilter = false;
		}
		// Marks that a search happened, which the desk button uses to decide between going back
		// and opening the main screen.
		isSearchWidgetEnter = true;
		setMode(1);
		searchResultPullDownView.resetState();
		searchEditText.requestFocus();
		hideInputMethod(this, searchEditText);
		// Results, adapter and page counter are reset before the request so the reply for page 1
		// starts from an empty list.
		searchResultList.clear();
		searchAdapter.clear();
		pageIndex = 1;
		searchAdapter.setItems(searchResultList);
		searchResultPullDownView.setVisibility(View.GONE);
		searchResultPullDownView.sendHideHeaderMessage();
		loadingView.setVisibility(View.VISIBLE);
		filterEmptyView.setVisibility(View.GONE);
		noResultLayout.setVisibility(View.GONE);
		search(curKeyword, pageIndex);
	}
	/**
	 * Quotes the keyword for the no-result text, cutting it to seven characters plus "...":
	 * "calculator" becomes "\"calculat...\"" only up to "calcula", so the result is
	 * "\"calcula...\"", while "qq" becomes "\"qq\"".
	 */
	private static String topKeywordCtrl(String searchKeyword) {
		String val = (searchKeyword.length() > 7 ? searchKeyword
				.substring(0, 7)
				+ "..." : searchKeyword);
		StringBuffer suffixKeyword = new StringBuffer("").append(
				"\"").append(val).append(
				"\"");
		return suffixKeyword.toString();
	}
	/**
	 * Applies one reply by case: 0 a search page, 1 a related-keyword list, 2 a related-item page,
	 * 3 a failed search and 4 a failed related load. UI changes for search data are gated on
	 * searchMode so a reply that arrives after the user left result mode does not show its list.
	 */
	private void handleResult(int arg1, Object arg2) {
		switch (arg1) {
		// 搜索返回的数据
		case 0:
			if (arg2 != null) {
				SearchResultBean searchResult = (SearchResultBean) arg2;
				ArrayList<ListAppBean> appList = searchResult.getApps();
				ArrayList<String> keywordList = searchResult.getKeywords();
				boolean hasMoreData = true;
				if (appList != null) {
					if (appList.size() < 20) {
						hasMoreData = false;
					}
					// Apps with an empty package name are dropped in place; decrementing i
					// re-checks the element that slid into the removed slot.
					for (int i = 0; i < appList.size(); ++i) {
						ListAppBean appBean = appList.get(i);
						if (appBean.getPkname().equals("")) {
							appList.remove(i);
							--i;
						}
					}
					// For later pages, an app already shown is dropped, whether it matches a
					// listed app or one of its children, so overlapping pages do not duplicate
					// rows; the labeled break leaves both inner loops once a child matches.
					if (pageIndex > 1) {
						// search more
						if (searchResultList != null
								&& searchResultList.size() > 0) {
							int curAppSize = searchResultList.size();
							for (int i = 0; i < appList.size(); ++i) {
								ListAppBean refAppBean = appList.get(i);
								matchLoop: for (int j = 0; j < curAppSize; ++j) {
									ListAppBean curAppBean = searchResultList
											.get(j);
									if (curAppBean.getPkname().equals(
											refAppBean.getPkname())) {
										appList.remove(i);
										--i;
										break;
									} else {
										if (curAppBean.children != null
												&& curAppBean.children.size() > 0) {
											int childSize = curAppBean.children
													.size();
											for (int k = 0; k < childSize; ++k) {
												if (curAppBean.children.get(k)
														.getPkname()
														.equals(refAppBean
																.getPkname())) {
													appList.remove(i);
													--i;
													break matchLoop;
												}
											}
										}
									}

								}
							}
						}
					}
					searchResultList.addAll(appList);
					// The total comes from the first result's getTotalNum; reports cap it at 255,
					// so a total of 1000 is reported as 255.
					int totalSearchCount = 0;
					if (searchResultList.size() > 0) {
						totalSearchCount = searchResultList.get(0)
								.getTotalNum();
					}
					// Reporting happens once per keyword, on page 1 with a non-empty keyword and
					// list; the report call is skipped while a filter is on, but the adapter's
					// report params are still set.
					if ((pageIndex == 1)
							&& (!searchKeyword
									.equals(""))
							&& (searchResultList.size() > 0)) {
						if (searchResultList.get(0).getSearchResult() == 0) {
							if (!(officialFilter || adFilter)) {
								KInfocReporter.reportSearch(searchKeyword,
										0,
										searchSource);
							}
							SearchResultAdapter
									.setReportParams(
											searchSource,
											searchKeyword,
											0);
						} else {
							SearchResultAdapter
									.setReportParams(
											searchSource,
											searchKeyword,
											totalSearchCount > 255 ? 255
													: totalSearchCount);
							if (!(officialFilter || adFilter)) {
								KInfocReporter
										.reportSearch(
												searchKeyword,
												totalSearchCount > 255 ? 255
														: totalSearchCount,
												searchSource);
							}
						}
					}

					if (searchResultList.size() > 0) {
						noResultLayout.setVisibility(View.GONE);
						filterEmptyView.setVisibility(View.GONE);
						networkErrorView.setVisibility(View.GONE);
						int resultCount = searchResultList.get(0)
								.getSearchResult();
						// A first-row getSearchResult of 0 switches the header to a fixed title
						// and hides the filter button; otherwise the header shows the total and
						// the typed keyword in two colours.
						if (resultCount == 0) {
							((TextView) searchHeader
									.findViewById(R.id.common_header_title))
									.setText(2131296512);
							filterButton.setVisibility(View.GONE);
							((TextView) searchHeader
									.findViewById(R.id.common_header_title))
									.setTextColor(getResources().getColor(
											R.color.appdetail_content_color));
						} else {
							filterButton.setVisibility(View.VISIBLE);
							((TextView) searchHeader
									.findViewById(R.id.common_header_title))
									.setText(Html.fromHtml("<font color=#8caac7>"
											+ getResources()
													.getString(
															R.string.search_no_result_start)
											+ "</font><font color=#f3643e>"
											+ searchResultList.get(0)
													.getTotalNum()
											+ "</font><font color=#8caac7>"
											+ getResources()
													.getString(
															R.string.search_result_index_end)
											+ "</font><font color=#f3643e> \""
											+ searchEditText.getText()
													.toString()
											+ "\" </font><font color=#8caac7>"
											+ getResources()
													.getString(
															R.string.search_result_index_range)
											+ "</font>"));
						}
						if (searchMode == 1) {
							searchEditText.requestFocus();
							loadingView.setVisibility(View.GONE);
							searchResultPullDownView.setVisibility(View.VISIBLE);
							// Page 1 gets a new adapter so rows from an earlier keyword are not
							// reused; later pages reuse it and only reset its items.
							if (pageIndex == 1) {
								searchAdapter = new SearchResultAdapter(this,
										mMapPath, this);
								searchAdapter
										.setListType(1);
								searchResultListView.setAdapter(searchAdapter);
							}
							searchAdapter.setItems(searchResultList);
						}
						searchResultPullDownView.sendDataLoadedMessage();
						// Load-more is turned off when the page was short or the first row reports
						// zero results; otherwise the footer is released for the next pull.
						if ((!hasMoreData) || (resultCount == 0)) {
							searchResultPullDownView.setFooterState(false, 1);
							searchResultPullDownView.disableLoadMore(true);
						} else {
							searchResultPullDownView.enableLoadMore();
							searchResultPullDownView.sendLoadFinishedMessage();
						}
						// Advanced only after a page that left the list non-empty, so refresh asks
						// for the page after the last one loaded.
						pageIndex++;
					} else if (searchMode == 1) {
						loadingView.setVisibility(View.GONE);
						networkErrorView.setVisibility(View.GONE);
						if (adFilter || officialFilter) {
							filterEmptyView.setVisibility(View.VISIBLE);
							noResultLayout.setVisibility(View.GONE);
						} else {
							filterEmptyView.setVisibility(View.GONE);
							noResultLayout.setVisibility(View.VISIBLE);
							noResultText.setText(this.getString(R.string.search_no_result_prompt_before_keyword_text)+topKeywordCtrl(searchKeyword));
						}
					}

					int serachResultCount = searchResult.getTotalCount();
					Logger.debug(TAG, " resultType = " + serachResultCount);
					// Only totals of 2 or 3 show keyword tags. Four or more keywords are cut to
					// three, and for 2 the first is then removed: [a, b, c, d] with 2 shows [b,
					// c].
					if ((serachResultCount == 2)
							|| (serachResultCount == 3)) {
						if (keywordList != null && keywordList.size() > 0) {
							if (keywordList.size() >= 4) {
								keepFirstThree(keywordList);
							}
							if (serachResultCount == 2) { // 玩家的输入
								keywordList.remove(0);
							}
							showHistoryTags(keywordList);
						} else {
							historyLayout.setVisibility(View.GONE);
						}
					} else {
						historyLayout.setVisibility(View.GONE);
					}
				} else {
					// A reply with no app list on an empty first page clears and hides the result
					// list and shows the same empty-state views as above.
					if (searchResultList.size() == 0 && pageIndex == 1) {
						searchResultListView.setOnItemClickListener(searchAdapter);
						searchAdapter.setItems(searchResultList);
						searchResultPullDownView.sendHideHeaderMessage();
						searchResultPullDownView.sendHideFooterMessage();
						searchResultPullDownView.setVisibility(View.GONE);
						networkErrorView.setVisibility(View.GONE);
						if (searchMode == 1) {
							loadingView.setVisibility(View.GONE);
							if (adFilter || officialFilter) {
								filterEmptyView.setVisibility(View.VISIBLE);
								noResultLayout.setVisibility(View.GONE);
							} else {
								filterEmptyView.setVisibility(View.GONE);
								noResultLayout.setVisibility(View.VISIBLE);
								noResultText.setText(this.getString(R.string.search_no_result_prompt_before_keyword_text)+topKeywordCtrl(searchKeyword));
							}
						}
					}
				}
			} else {
				// A null reply with nothing shown yet gives the empty state; with rows already
				// shown it only closes the footer so no more pages are requested.
				if (searchResultList.size() == 0) {
					searchResultPullDownView.setVisibility(View.GONE);
					if (searchMode == 1) {
						loadingView.setVisibility(View.GONE);
						if (adFilter || officialFilter) {
							filterEmptyView.setVisibility(View.VISIBLE);
							noResultLayout.setVisibility(View.GONE);
						} else {
							filterEmptyView.setVisibility(View.GONE);
							noResultLayout.setVisibility(View.VISIBLE);
							noResultText.setText(this.getString(R.string.search_no_result_prompt_before_keyword_text)+topKeywordCtrl(searchKeyword));
						}
					}
					networkErrorView.setVisibility(View.GONE);
				} else {
					searchResultPullDownView.setFooterState(false, 1);
					searchResultPullDownView.disableLoadMore(true);
				}
			}
			break;
		// 相关搜索返回的数据
		case 1:
			if (arg2 != null) {
				List<String> keywords = (List<String>) arg2;
				// Related keywords are used only while still in mode 4; fakeListView is shown or
				// hidden by whether the list had entries.
				if (searchMode == 4) {
					if (keywords.size() > 0) {
						hasRelatedSearch = true;
						adapter.setKeywords(keywords, searchMode);
					} else {
						hasRelatedSearch = false;
					}
					if (hasRelatedSearch) {
						fakeListView.setVisibility(View.VISIBLE);
					} else {
						fakeListView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 2:
			if (arg2 != null) {
				// Related pages are appended to relatedAppList, which handleBack reuses to return
				// to this list; the view is updated only when still in mode 2.
				List<SearchItem> searchAppBeanList = (List<SearchItem>) arg2;
				if (searchAppBeanList.size() > 0) {
					relatedAppList.addAll(searchAppBeanList);
				}
				if (relatedAppList.size() > 0) {
					if (searchMode == 2) {
						releatedListAdapter.setItems(relatedAppList);
						releatedPullDownView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						releatedPullDownView.sendDataLoadedMessage();
					}
					// A page of fewer than 20 items ends paging; a full page lets the footer
					// request the next one via refresh.
					if (searchAppBeanList.size() < 20) {
						releatedPullDownView.setFooterState(false, 1);
					} else {
						releatedPullDownView.sendLoadFinishedMessage();
						releatedPullDownView.enableLoadMore();
					}
					relatedPage++;
				}

				// 默认获取焦点
				if (isFirstLoadDataSuccess) {
					if (searchEditText != null && !keepKeyword) {
						Message msg = new Message();
						msg.what = 5;
						ActivityNavigator.getInstance().sendMessageDelayed(msg,
								200L,
								new MessageCallback() {
									@Override
									public void onMessage(Message panelMessage) {
										switch (panelMessage.what) {
										case 5:
											if (releatedPullDownView != null)
												releatedPullDownView.clearFocus();
											if (searchEditText != null) {
												searchEditText.setFocusable(true);
												searchEditText.requestFocus();
												showInputMethod(
														SearchActivity.this,
														searchEditText);
											}
											break;
										}
									}
								});
					}
					isFirstLoadDataSuccess = false;
				}

			}
			break;
		case 3:
			// A failed later page shows an inline load error on the footer; a failed first page in
			// mode 1 replaces everything with the network error view.
			if (pageIndex > 1) {
				searchResultPullDownView.showLoadError();
				searchResultPullDownView.sendLoadFinishedMessage();
			} else {
				if (searchMode == 1) {
					releatedPullDownView.setVisibility(View.GONE);
					searchResultPullDownView.setVisibility(View.GONE);
					noResultLayout.setVisibility(View.GONE);
					filterEmptyView.setVisibility(View.GONE);
					networkErrorView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					// The icon and text depend on current connectivity: a live network means the
					// server gave no data, no network gets the offline message.
					if (NetworkUtil.isNetworkAvailable(this)) {
						networkErrorIcon
								.setBackgroundResource(R.drawable.network_error_nodata);
						networkErrorText
								.setText(R.string.search_nodata_txt_prompt);
					} else {
						networkErrorIcon
								.setBackgroundResource(R.drawable.network_error_nonetwork);
						networkErrorText
								.setText(R.string.search_nonetwork_txt_prompt);
					}
				}
			}
			break;
		case 4:
			// Same rule for related loads: an inline error after the first page, and the full
			// error view only while still in mode 2.
			if (relatedPage > 1) {
				releatedPullDownView.showLoadError();
				releatedPullDownView.sendLoadFinishedMessage();
			} else {
				if (searchMode == 2) {
					releatedPullDownView.setVisibility(View.GONE);
					searchResultPullDownView.setVisibility(View.GONE);
					noResultLayout.setVisibility(View.GONE);
					filterEmptyView.setVisibility(View.GONE);
					networkErrorView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					if (NetworkUtil.isNetworkAvailable(this)) {
						networkErrorIcon
								.setBackgroundResource(R.drawable.network_error_nodata);
						networkErrorText
								.setText(R.string.search_nodata_txt_prompt);
					} else {
						networkErrorIcon
								.setBackgroundResource(R.drawable.network_error_nonetwork);
						networkErrorText
								.setText(R.string.search_nonetwork_txt_prompt);
					}
				}
			}
			break;
		}
	}

	/**
	 * Taps from history, fake and related lists all start a search. searchSource takes the current
	 * mode value so the report records which list the keyword came from. An item is a plain String
	 * from the keyword adapter or a SearchItem carrying a keyword.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		searchSource = searchMode;
		String searchTxt = "";
		Object temp = arg0.getAdapter().getItem(arg2);
		if (temp instanceof String) {
			searchTxt = (String) arg0.getAdapter().getItem(arg2);
		} else if (temp instanceof SearchItem) {
			searchTxt = ((SearchItem) arg0.getAdapter().getItem(arg2))
					.getKeyword();
		}
		Logger.debug(TAG, "searchTxt = " + searchTxt);
		if (!TextUtils.isEmpty(searchTxt)) {
			searchKeyword = searchTxt;
			searchEditText.setText(searchKeyword);
			searchEditText.setSelection(searchKeyword.length());
			startSearch(false);
		}
	}

	/**
	 * Closes the screen when it was opened with a viewParam, is already on the related list or has
	 * no related items; otherwise it returns to the related list and empties the box.
	 */
	final void handleBack() {
		if (viewParam != null) {
			ActivityNavigator.getInstance().closeActivity(0,
					this);
		} else if (searchMode == 2
				|| relatedAppList.size() <= 0) {
			ActivityNavigator.getInstance().closeActivity(0,
					this);
		} else {
			setMode(2);
			releatedListAdapter.setItems(relatedAppList);
			searchEditText.setText("");
		}
	}

	/**
	 * Runs only when a choice changed. The report code is 3 for both filters, 1 for official only
	 * and 2 for no-ads only, and clearing both sends no report. startSearch(true) skips the
	 * same-keyword check and keeps the new filter values.
	 */
	@Override
	public final void onFiltersChosen(boolean isOfficialChoice, boolean AdChoice) {
		if ((officialFilter != isOfficialChoice) || (adFilter != AdChoice)) {
			officialFilter = isOfficialChoice;
			adFilter = AdChoice;
			searchEditText.setText(searchKeyword);
			searchEditText.setSelection(searchKeyword.length());
			if (officialFilter && adFilter) {
				KInfocReporter.reportSearchFilter(searchKeyword,
						3);
			} else if (officialFilter) {
				KInfocReporter.reportSearchFilter(searchKeyword,
						1);
			} else if (adFilter) {
				KInfocReporter.reportSearchFilter(searchKeyword,
						2);
			}
			startSearch(true);
		}
	}

	public final boolean isOfficialOnly() {
		return this.officialFilter;
	}

	public final boolean isNoAdOnly() {
		return this.adFilter;
	}

	/**
	 * Shows the recommendation popup and flies the logo image from the given position; it does
	 * nothing when the screen is inactive or the anchor or position is missing.
	 */
	@Override
	public void startPopupwindow(IAnimationPosParam animationPosParam,
			AnimationEndListener listener) {
		if (isActive() && popupAnchor != null && animationPosParam != null) {
			RecommendPopup.show(popupAnchor, SearchActivity.this, this);
			FlyAnimationController flyController = new FlyAnimationController(
					logoView);
			flyController.startFlyAnimation(animationPosParam, listener);
		}
	}

	/**
	 * 高16位为传入的id，低16位为自增序号
	 */
	@Override
	protected int getSequestView(int what) {
		// what fills the high 16 bits and the counter the low 16. Example: what 2 with sequence 5
		// gives 0x00020005 = 131077. When the short counter passes 32767 and turns negative it is
		// reset to 0, so the low half never sign-extends into the high bits.
		int uniqueId = sequence
				| ((what << 16) & 0xFFFF0000);
		sequence++;
		if (sequence < 0) {
			sequence = 0;
		}
		return uniqueId;
	}
	/**
	 * Replaces the list's contents with its first three entries in place; callers pass a list of
	 * at least four.
	 */
	private static void keepFirstThree(ArrayList<String> hotKeywords) {
		ArrayList<String> tmp = new ArrayList<String>();
		if (tmp.size() > 0) {
			tmp.clear();
		}
		for (int i = 0; i < 3; i++) {
			tmp.add(hotKeywords.get(i));
		}
		if (hotKeywords.size() > 0) {
			hotKeywords.clear();
		}
		hotKeywords.addAll(tmp);
	}

	/**
	 * Rebuilds the tag row from scratch: each keyword becomes a single-line, underlined,
	 * end-ellipsized TextView with right padding that runs its own search when tapped.
	 */
	private void showHistoryTags(ArrayList<String> keywordList) {
		TextView textView = null;
		if (keywordList != null && keywordList.size() > 0) {
			historyLayout.setVisibility(View.VISIBLE);
			if (historyTags != null) {
				historyTags.removeAllViews();
			}
			for (int i = 0; i < keywordList.size(); i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				textView = new TextView(this);
				textView.setText(keywordList.get(i));
				textView.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(
								R.dimen.history_text_size));
				textView.setTextColor(getResources().getColor(
						R.color.history_text_color));
				textView.setPadding(0,
						0,
						UiUtils.dipToPx(this, 20.0F),
						0);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				textView.getPaint().setAntiAlias(true);
				textView.setLayoutParams(layoutParams);
				textView.setOnClickListener(new SearchKeywordClickListener(
						this, keywordList.get(i)));
				historyTags.addView(textView);
			}
		}
	}

	/**
	 * Hides the keyword tag row if it is showing; back and the desk button call it before
	 * handleBack.
	 */
	final void hideHistory() {
		if (historyLayout != null
				&& historyLayout.getVisibility() == View.VISIBLE) {
			historyLayout.setVisibility(View.GONE);
		}
	}
}
