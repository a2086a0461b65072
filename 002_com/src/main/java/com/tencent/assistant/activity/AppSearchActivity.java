/*
 * Runs the app search screen, which switches among a hot-words page, a suggestion (match) list, a
 * loading spinner, a paged result list, a no-result text and an error page. Three engines feed it
 * through the AppSearchCallback methods: AccountManager supplies hot words and the search id,
 * SearchMatchEngine supplies suggestions, and AppSearchResultEngine returns result pages that
 * onSearchResultLoaded adds to AppCardAdapter. Input comes from the search title bar, whose
 * watcher, key and click listeners are separate objects holding this activity. onResume registers
 * the engine, adapter and local-resource listeners; onPause removes the adapter and local-resource
 * ones, and onDestroy removes the engine ones.
 */
package com.tencent.assistant.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.adapter.SearchMatchAdapter;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SearchTitleView;
import com.tencent.assistant.component.hotwords.HotwordsItemCallback;
import com.tencent.assistant.component.hotwords.HotwordsView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.HotWordsData;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;
import com.tencent.assistant.module.AccountManager;
import com.tencent.assistant.module.AppSearchResultEngine;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.SearchMatchEngine;
import com.tencent.assistant.module.callback.AppSearchCallback;
import com.tencent.assistant.protocol.jce.AdvancedHotWord;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.StatUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppSearchActivity extends ShareBaseActivity implements ITXRefreshListViewListener, AppSearchCallback {
    /**
     * Upper bound on keyword length: a keyword from the intent is cut to its first 30 characters,
     * and the cursor for a clicked hot word is placed no further than position 30.
     */
    static int maxKeywordLength = 30;
    private TextView noResultText;
    private TextView noResultTips;
    SearchTitleView searchTitleView;
    HotwordsView hotwordsView;
    View scrollView;
    private ListView matchListView;
    private ImageView matchListBg;
    private TXGetMoreListView resultListView;
    SearchMatchAdapter matchAdapter;
    AppCardAdapter resultAdapter;
    NormalErrorPage errorPage;
    ProgressBar loadingView;
    AccountManager searchWordManager;
    SearchMatchEngine searchRecordManager;
    AppSearchResultEngine resultEngine;
    int retryCount = 0;
    int requestId = 0;
    /**
     * True from the moment a search is started from the intent or from a hot word until
     * onSearchResultLoaded runs.
     */
    boolean isSearching = false;
    private String hotWord;
    Handler handler = null;
    private final int searchRequestCode = 10001;
    /**
     * Result page counter for statistics: reportSearchStat resets it to 1 on a first page and
     * increments it on each later page.
     */
    private int pageNumber = 0;
    /**
     * Scene passed with a search. It defaults to the search page, can be overridden by the intent
     * extra, and becomes the hot-word scene once a hot word is clicked.
     */
    int sourceScene = STConst.ST_PAGE_SEARCH;
    private ApkChangeListener localResListener = new SearchLocalResListener(this);
    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);
    private View.OnClickListener clearClickListener = new CategoryClickListener(this);
    private View.OnClickListener searchClickListener = new CancelClickListener(this);
    private View.OnClickListener matchItemClickListener = new ConfigViewHolder(this);
    private HotwordsItemCallback hotwordsCallback = new RelatedAppViewHolder(this);
    private View.OnClickListener hotwordsClickListener = new HotwordsChangeGroupListener(this);
    private View.OnClickListener searchBarClickListener = new DeleteClickListener(this);
    private View.OnKeyListener keyListener = new SearchKeyListener(this);
    private View.OnClickListener retryClickListener = new RetryClickListener(this);

    // Accessor used by the listener classes of this activity.
    static void access$1300(AppSearchActivity activity, int visibility) {
        activity.setListVisibility(visibility);
    }

    @Override
    public int getPageId() {
        // Checked in priority order: a visible suggestion list wins, then a visible result list;
        // anything else, including a null view, counts as the plain search page.
        if (this.matchListView != null && this.matchListView.getVisibility() == View.VISIBLE) {
            return STConst.ST_PAGE_SEARCH_SUGGEST;
        }
        if (this.resultListView == null || this.resultListView.getVisibility() != View.VISIBLE) {
            return STConst.ST_PAGE_SEARCH;
        }
        return STConst.ST_PAGE_SEARCH_RESULT;
    }

    @Override
    public boolean isSecondPage() {
        return false;
    }

    @Override
    public String getStatExtraData() {
        // Returns the current search text for statistics, or an empty string when the bar, its
        // input box or its text is missing.
        if (this.searchTitleView == null || this.searchTitleView.getInputBox() == null) {
            return "";
        }
        return TextUtils.isEmpty(this.searchTitleView.getInputBox().getText()) ? "" : this.searchTitleView.getInputBox().getText().toString();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_search_layout);
        this.handler = new SearchHandler(this);
        // The engines must exist before initViews, which hands the result engine's model to the
        // adapter and may start a search at once.
        initEngines();
        initViews();
    }

    private void initEngines() {
        this.searchRecordManager = new SearchMatchEngine();
        this.resultEngine = new AppSearchResultEngine();
        this.searchWordManager = AccountManager.getInstance();
    }

    private void initViews() {
        this.errorPage = (NormalErrorPage) findViewById(R.id.network_error);
        this.errorPage.setRetryListener(this.retryClickListener);
        this.noResultText = (TextView) findViewById(R.id.no_result_text);
        this.noResultTips = (TextView) findViewById(R.id.no_result_tips);
        this.loadingView = (ProgressBar) findViewById(R.id.loading_view);
        this.searchTitleView = (SearchTitleView) findViewById(R.id.search_bar);
        this.searchTitleView.addTextWatcher(this.searchTextWatcher);
        this.searchTitleView.setSearchClickListener(this.clearClickListener);
        this.searchTitleView.setCancelClickListener(this.searchClickListener);
        this.searchTitleView.setDeleteClickListener(this.searchBarClickListener);
        this.searchTitleView.setOnKeyListener(this.keyListener);
        this.scrollView = findViewById(R.id.search_scroll_view);
        this.hotwordsView = (HotwordsView) findViewById(R.id.search_hot_view);
        this.hotwordsView.setChangeGroupListener(this.hotwordsClickListener);
        this.hotwordsView.setCallback(this.hotwordsCallback);
        this.hotwordsView.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.GONE);
        this.hotwordsView.setOnClickListener(new HotwordsViewClickListener(this));
        this.matchListView = (ListView) findViewById(R.id.match_list);
        this.matchListBg = (ImageView) findViewById(R.id.match_list_bg);
        this.matchAdapter = new SearchMatchAdapter(this, this.matchListView, this.matchItemClickListener);
        this.matchListView.setAdapter(this.matchAdapter);
        this.matchListView.setDivider(null);
        this.resultListView = (TXGetMoreListView) findViewById(R.id.result_list);
        // The adapter gets the engine's result model, the same model onSearchResultLoaded checks
        // for an empty app list.
        this.resultAdapter = new AppCardAdapter(this, this.resultListView, this.resultEngine.getResultModel(), -1);
        this.resultAdapter.setReportParams(STConst.ST_PAGE_SEARCH_RESULT, -100L, "06_");
        this.resultListView.setDividerDrawable((Drawable) null);
        this.resultListView.setListSelector(new ColorDrawable(0));
        this.resultListView.setRefreshListViewListener(this);
        this.resultListView.initLoadMoreClick();
        this.resultAdapter.setListType(AppCardAdapter.ListType.LISTTYPENORMAL);
        this.resultAdapter.setShowOriginalIcon(true);
        // A header row 7dp high, coloured from a framework color resource, puts a gap above the
        // first card.
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(7.0f)));
        imageView.setBackgroundColor(getResources().getColor(17170445));
        this.resultListView.addHeaderView(imageView);
        this.resultListView.setListAdapter(this.resultAdapter);
        // Loading shows by default; showHotwordsPage hides it again when there is no keyword to
        // search.
        this.loadingView.setVisibility(View.VISIBLE);
        String stringExtra = getIntent().getStringExtra("com.tencent.assistant.KEYWORD");
        this.sourceScene = getIntent().getIntExtra("com.tencent.assistant.SOURCESCENE", this.sourceScene);
        // A null, empty or whitespace-only keyword opens the hot-words page instead of searching.
        if (stringExtra == null || stringExtra.length() <= 0 || TextUtils.isEmpty(stringExtra.trim())) {
            showHotwordsPage();
        } else {
            this.isSearching = true;
            HotWordsData hotWordsData = this.searchWordManager.getHotWordsData(stringExtra);
            String keyword;
            // If hot-word data maps the raw keyword to another word, that word is searched;
            // otherwise the raw keyword is used. Either way, a 35-character keyword is then cut to
            // its first 30 characters before it is shown and searched.
            if (hotWordsData == null || TextUtils.isEmpty(keyword = hotWordsData.getMappedWord(stringExtra))) {
                keyword = stringExtra;
            }
            if (keyword.length() > maxKeywordLength) {
                keyword = keyword.substring(0, maxKeywordLength);
            }
            this.searchTitleView.getInputBox().setText(keyword);
            // Puts the cursor after the last character of the shown keyword.
            this.searchTitleView.getInputBox().setSelection(keyword.length());
            showLoading();
            // The id returned by the engine for this search is kept in requestId.
            this.requestId = this.resultEngine.startSearch(keyword, this.sourceScene);
        }
        this.hotWord = getIntent().getStringExtra("hot_word");
        // Hot words are loaded on both paths, so the data is at hand when the input later becomes
        // empty.
        loadHotwords();
    }

    final void loadHotwords() {
        // Cached hot-word data for the word from the intent is shown directly; without it, a
        // request is sent and the answer arrives in onHotwordsLoaded.
        HotWordsData hotWordsData = this.searchWordManager.getHotWordsData(this.hotWord);
        if (hotWordsData != null) {
            this.hotwordsView.setHotWordsData(hotWordsData);
        } else {
            this.searchWordManager.requestHotwords();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.searchRecordManager.registerListener(this);
        this.searchWordManager.registerListener(this);
        this.resultEngine.registerListener(this);
        this.resultAdapter.registerDownloadListeners();
        this.resultAdapter.notifyDataSetChanged();
        this.matchAdapter.registerUIListeners();
        this.matchAdapter.notifyDataSetChanged();
        LocalResManager.getInstance().addListener(this.localResListener);
        // The keyboard is raised only while a suggestion list or hot words are showing; the
        // result, loading and error states keep it hidden.
        if (this.matchListView.getVisibility() == View.VISIBLE || this.hotwordsView.getVisibility() == View.VISIBLE) {
            showSoftInput();
        } else {
            hideSoftInput();
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume for the adapter and local-resource listeners; the engine listeners stay
        // registered until onDestroy.
        hideSoftInput();
        this.matchAdapter.unregisterUIListeners();
        this.resultAdapter.unregisterDownloadListeners();
        LocalResManager.getInstance().removeListener(this.localResListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.searchWordManager.unregisterListener(this);
        this.searchRecordManager.cancelRequests();
        this.searchRecordManager.unregisterListener(this);
        this.resultEngine.unregisterListener(this);
        this.matchAdapter.clearData();
        // Only messages with what 0 are removed before the handler reference is dropped.
        this.handler.removeMessages(0);
        this.handler = null;
        this.resultAdapter = null;
        this.errorPage.unregisterListener();
        this.errorPage = null;
        // Runs before searchTitleView is cleared because it needs the input box's window token.
        // The method is looked up by reflection, and any failure is ignored so destruction goes
        // on.
        try {
            Method method = Class.forName("android.view.inputmethod.InputMethodManager").getMethod("wind" + (char) 8204 + (char) 8203 + "owDismissed", IBinder.class);
            Object[] objArr = new Object[1];
            objArr[0] = this.searchTitleView.getInputBox().getWindowToken();
            method.invoke(null, objArr);
        } catch (Exception e) {
        }
        this.searchTitleView = null;
        super.onDestroy();
    }

    /**
     * The text is read after the keyboard is hidden. Empty text does nothing; otherwise a
     * CategoryViewHolder built with the text is posted to the main handler to run 300 ms later.
     */
    final void searchKeyword() {
        hideSoftInput();
        String obj = this.searchTitleView.getInputBox().getText().toString();
        if (!TextUtils.isEmpty(obj)) {
            MainHandler.getHandler().postDelayed(new CategoryViewHolder(this, obj), 300L);
        }
    }

    public void onHotwordClick(AdvancedHotWord advancedHotWord) {
        // Later searches are tagged with the hot-word scene, and isSearching is set even when the
        // word turns out to be empty; with an empty word, the page stays as it is.
        this.sourceScene = STConst.ST_PAGE_SEARCH_HOTWORDS;
        hideSoftInput();
        this.isSearching = true;
        String str = advancedHotWord.word;
        if (!TextUtils.isEmpty(str)) {
            this.searchTitleView.getInputBox().setText(str);
            // For example, a 40-character word keeps all its text in the box, but the cursor is
            // placed at position 30.
            int min = Math.min(str.length(), maxKeywordLength);
            this.searchTitleView.getInputBox().setSelection(min);
            this.scrollView.setVisibility(View.GONE);
            this.hotwordsView.setVisibility(View.GONE);
            searchKeyword();
        }
    }

    public void onHotwordAppClick(AdvancedHotWord advancedHotWord) {
        // Opens the detail page for the hot word's app, passing the current page id, a StatInfo
        // carrying this search session's id, and the app model.
        SimpleAppModel appModel = AppStateHelper.toSimpleAppModel(advancedHotWord.appInfo);
        Intent intent = new Intent(this, AppDetailActivity.class);
        intent.putExtra("preActivityTagName", getPageId());
        StatInfo statInfo = new StatInfo(appModel.apkId, getPageId(), 0L, "", 0L);
        statInfo.searchId = this.searchWordManager.getSearchId();
        intent.putExtra("statInfo", statInfo);
        intent.putExtra("simpleModeInfo", appModel);
        startActivity(intent);
    }

    public void hideSoftInput() {
        if (this.searchTitleView != null && this.searchTitleView.getInputBox() != null) {
            EditText inputBox = this.searchTitleView.getInputBox();
            // Focus is cleared before the keyboard is hidden; flag 2 below is
            // InputMethodManager.HIDE_NOT_ALWAYS.
            inputBox.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 2);
            }
        }
    }

    public void showSoftInput() {
        // The box takes focus first because the keyboard is shown for the focused view; flag 1
        // below is SHOW_IMPLICIT.
        this.searchTitleView.getInputBox().requestFocus();
        EditText inputBox = this.searchTitleView.getInputBox();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputBox, 1);
        }
    }

    @Override
    public void onRefresh(TXScrollViewBase.ScrollState scrollState) {
        // Only reaching the end of the list asks the engine for the next page; other scroll states
        // are ignored.
        if (TXScrollViewBase.ScrollState.ScrollState_FromEnd == scrollState) {
            this.resultEngine.resendSearch();
        }
    }

    final void hideResultList() {
        this.resultListView.setVisibility(View.GONE);
    }

    /**
     * Callers pass 8 (View.GONE) or 0 (View.VISIBLE). The suggestion list and its background
     * always change together, and the loading spinner is hidden either way.
     */
    private void setListVisibility(int visibility) {
        this.matchListBg.setVisibility(visibility);
        this.matchListView.setVisibility(visibility);
        this.loadingView.setVisibility(View.GONE);
    }

    final void showLoading() {
        // Skipped once the activity is finishing; otherwise every other state is hidden and only
        // the spinner stays.
        if (!isFinishing()) {
            this.resultListView.setVisibility(View.GONE);
            setListVisibility(8);
            this.scrollView.setVisibility(View.GONE);
            this.hotwordsView.setVisibility(View.GONE);
            this.errorPage.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.noResultText.setVisibility(View.GONE);
            this.noResultTips.setVisibility(View.GONE);
        }
    }

    /**
     * The error type comes from the callbacks: 3 for error code -800, and 2 for any other failure.
     */
    private void showError(int errorType) {
        hideSoftInput();
        this.loadingView.setVisibility(View.GONE);
        this.resultListView.setVisibility(View.GONE);
        setListVisibility(8);
        this.scrollView.setVisibility(View.GONE);
        this.hotwordsView.setVisibility(View.GONE);
        this.errorPage.setVisibility(View.VISIBLE);
        this.errorPage.setErrorType(errorType);
        this.noResultText.setVisibility(View.GONE);
        this.noResultTips.setVisibility(View.GONE);
    }

    final void showHotwordsPage() {
        this.loadingView.setVisibility(View.GONE);
        this.resultListView.setVisibility(View.GONE);
        setListVisibility(8);
        this.scrollView.setVisibility(View.VISIBLE);
        this.hotwordsView.setVisibility(View.VISIBLE);
        this.errorPage.setVisibility(View.GONE);
        this.noResultText.setVisibility(View.GONE);
        this.noResultTips.setVisibility(View.GONE);
    }

    private void showMatchList() {
        this.loadingView.setVisibility(View.GONE);
        this.resultListView.setVisibility(View.GONE);
        setListVisibility(0);
        this.scrollView.setVisibility(View.GONE);
        this.hotwordsView.setVisibility(View.GONE);
        this.errorPage.setVisibility(View.GONE);
        this.noResultText.setVisibility(View.GONE);
        this.noResultTips.setVisibility(View.GONE);
        updateStatPage();
    }

    private void showResultList() {
        this.loadingView.setVisibility(View.GONE);
        this.resultListView.setVisibility(View.VISIBLE);
        setListVisibility(8);
        this.scrollView.setVisibility(View.GONE);
        this.hotwordsView.setVisibility(View.GONE);
        this.errorPage.setVisibility(View.GONE);
        this.noResultText.setVisibility(View.GONE);
        this.noResultTips.setVisibility(View.GONE);
        updateStatPage();
    }

    public void showNoResult() {
        this.noResultText.setVisibility(View.VISIBLE);
        this.noResultTips.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.resultListView.setVisibility(View.GONE);
        setListVisibility(8);
        this.scrollView.setVisibility(View.GONE);
        this.hotwordsView.setVisibility(View.GONE);
        this.errorPage.setVisibility(View.GONE);
    }

    @Override
    public void onHotwordsLoaded(ArrayList hotwordList, HotWordsData hotWordsData, int errorCode) {
        // On success the hot words are stored, but the page switches to them only while the input
        // is empty, so a reply that arrives after the user has typed leaves the current view
        // alone. Null data with code 0 changes nothing.
        if (errorCode == 0) {
            if (hotWordsData != null) {
                this.hotwordsView.setHotWordsData(hotWordsData);
                if (TextUtils.isEmpty(this.searchTitleView.getInputBox().getText())) {
                    showHotwordsPage();
                    return;
                }
                return;
            }
            return;
        }
        // A failed hot-word load replaces whatever is shown with the error page.
        if (-800 == errorCode) {
            showError(3);
        } else {
            showError(2);
        }
    }

    @Override
    public void onMatchResultLoaded(ArrayList wordList, ArrayList appList, int errorCode) {
        if (errorCode == 0) {
            // An empty reply or any error hides the suggestion list instead of showing an empty
            // one.
            if (wordList.size() == 0 && appList.size() == 0) {
                setListVisibility(8);
                return;
            } else {
                // The current input text is passed to the adapter with the data, and the
                // background is resized before the list is shown.
                this.matchAdapter.updateData(appList, wordList, this.searchTitleView.getInputBox().getText().toString());
                updateMatchListLayout();
                showMatchList();
                return;
            }
        }
        setListVisibility(8);
    }

    private void updateMatchListLayout() {
        int margin = DensityUtils.dip2px(this, 7.0f);
        // The background's height follows the adapter's total height, with 7dp margins on the
        // left, top and right. Rule 3 is RelativeLayout.BELOW, which places it under the search
        // bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.matchAdapter.getTotalHeight());
        layoutParams.setMargins(margin, margin, margin, 0);
        layoutParams.addRule(3, R.id.search_bar);
        this.matchListBg.setLayoutParams(layoutParams);
    }

    @Override
    public void onSearchResultLoaded(int sequence, int errorCode, boolean isFirstPage, int resultCount, ArrayList appList, boolean hasNext, List cards, long resultId) {
        // Cleared first, whatever the outcome.
        this.isSearching = false;
        if (errorCode == 0) {
            // An empty app list in the engine's model means no result, even if cards were passed
            // in.
            if (this.resultEngine != null && (this.resultEngine.getResultModel().getAppList() == null || this.resultEngine.getResultModel().getAppList().size() == 0)) {
                showNoResult();
            } else if (!TextUtils.isEmpty(this.searchTitleView.getInputBox().getText().toString())) {
                if (this.resultAdapter != null) {
                    showResultList();
                    this.resultAdapter.setReportParams(getPageId(), -100L, "06_");
                    // reportSearchStat runs before setPageNumber, so the adapter receives the page
                    // number already advanced for this page.
                    if (cards != null) {
                        reportSearchStat(isFirstPage, cards, resultId);
                        this.resultAdapter.setPageNumber(this.pageNumber);
                        this.resultAdapter.addItems(isFirstPage, cards);
                    }
                }
                // A first page also closes the keyboard and scrolls to the top; every page that
                // reaches this point finishes the refresh with hasNext.
                if (isFirstPage) {
                    hideSoftInput();
                    this.resultListView.setSelectionIndex(0);
                }
                this.resultListView.onRefreshComplete(hasNext);
            } else {
                showHotwordsPage();
            }
        } else if (isFirstPage) {
            if (-800 == errorCode) {
                showError(3);
            } else {
                showError(2);
            }
        } else {
            this.resultListView.onRefreshComplete(hasNext);
            Toast.makeText(this, getResources().getString(R.string.is_next_page_error_happen), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the statistics string for one page of cards; a null or empty card list is not
     * reported and does not move pageNumber. The string starts with 06, the page number and the
     * card count, then adds one entry per card as position_kind_id_flag_0. For example, a first
     * page with an app card of id 55 that has tags and a topic card with topicId 7 gives
     * 06;1;2;1_2_55_1_0;2_4_7_1_0;.
     */
    private void reportSearchStat(boolean isFirstPage, List cards, long resultId) {
        if (cards != null && cards.size() != 0) {
            if (isFirstPage) {
                this.pageNumber = 1;
            } else {
                this.pageNumber++;
            }
            StringBuilder append = new StringBuilder().append("06").append(";").append(this.pageNumber).append(";").append(cards.size()).append(";");
            for (int index = 0; index < cards.size(); index++) {
                CardItem cardItem = (CardItem) cards.get(index);
                // App cards are kind 2, with flag 1 when the app has tags. Smart cards of type
                // 2001 are kind 4 with the topic id, and type 2002 is kind 3 with the content id.
                // Other card types add no entry but still use up a position number.
                if (cardItem.type == 1) {
                    String str = "0";
                    if (cardItem.appModel.tagList != null && cardItem.appModel.tagList.size() > 0) {
                        str = "1";
                    }
                    append.append(index + 1).append("_").append("2_").append(cardItem.appModel.appId).append("_").append(str).append("_0;");
                } else if (cardItem.type == 2) {
                    CardData cardData = cardItem.cardData;
                    if (cardData.type == 2001) {
                        append.append(index + 1).append("_").append("4_").append(((TopicSmartcardModel) cardData).topicId).append("_1_0;");
                    } else if (cardData.type == 2002) {
                        append.append(index + 1).append("_").append("3_").append(cardData.contentId).append("_1_0;");
                    }
                }
            }
            StatEvent statEvent = new StatEvent(STConst.ST_PAGE_SEARCH_RESULT, getPrePageId(), "-1", 100, "");
            statEvent.extraData = append.toString();
            // The session's search id is joined to this result's id with a bar.
            statEvent.searchId = this.searchWordManager.getSearchId() + "|" + resultId;
            StatUtils.report(6, statEvent);
        }
    }
}
