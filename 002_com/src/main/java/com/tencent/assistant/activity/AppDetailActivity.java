/*
 * Runs the screen that shows one app's details: a header, a title bar, a two-page pager (detail
 * and comments) and a floating download bar. onCreate first turns the intent extras into an app
 * model and stat info and registers the loaders with a handler. It then starts the detail load,
 * builds the views, requests installed-app data and recommendations, and reports a page-view stat.
 * Answers come back through handleDetailResult, handleViewInvalidate, handleCommentData and
 * updateComment, which rebind the views, retry failed detail requests, and pass invalidation
 * messages to the pager's scroll listener. detailData, appModel and statInfo are shared by all of
 * these, so initData must run before initViews.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.adapter.PageAdapter;
import com.tencent.assistant.collection.CollectionEvent;
import com.tencent.assistant.component.CommentDetailView;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.PopViewDialog;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.TotalTabLayout;
import com.tencent.assistant.component.appdetail.AppBarTabView;
import com.tencent.assistant.component.appdetail.AppDetailHeaderView;
import com.tencent.assistant.component.appdetail.AppDetailLinearLayout;
import com.tencent.assistant.component.appdetail.AppdetailDownloadBar;
import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog;
import com.tencent.assistant.component.appdetail.AppdetailRelatedView;
import com.tencent.assistant.component.appdetail.AppdetailScrollView;
import com.tencent.assistant.component.appdetail.AppdetailTabView;
import com.tencent.assistant.component.appdetail.AppdetailViewPager;
import com.tencent.assistant.component.appdetail.CommentDetailTabView;
import com.tencent.assistant.component.appdetail.CustomLinearLayout;
import com.tencent.assistant.component.appdetail.HorizonScrollPicViewer;
import com.tencent.assistant.component.appdetail.bar.AppDetailBarController;
import com.tencent.assistant.component.appdetail.bar.BarStateListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.constant.ExtraKeys;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.link.LinkHelper;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.AppRecordManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppDetailInfo;
import com.tencent.assistant.model.ShareAppModel;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppDetailLoader;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.CommentModule;
import com.tencent.assistant.module.DetailResult;
import com.tencent.assistant.module.InstalledAppModule;
import com.tencent.assistant.page.PageConfig;
import com.tencent.assistant.protocol.jce.AppDetailWithComment;
import com.tencent.assistant.protocol.jce.InstalledAppItem;
import com.tencent.assistant.st.LinkStatReporter;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppDetailActivity extends ShareBaseActivity implements PopViewDialog.IPopViewSaveParams, UIEventListener {

    /**
     * Intent extra keys that getStatBundle copies into the stat bundle; any other extra key is
     * left out of it.
     */
    public static ArrayList supportedExtraKeys;

    static {
        supportedExtraKeys = new ArrayList();
        supportedExtraKeys.add(ExtraKeys.KEY_FORWARD_SOURCE);
        supportedExtraKeys.add(ExtraKeys.KEY_FORWARD_SCENE);
        supportedExtraKeys.add(ExtraKeys.KEY_FORWARD_SLOT);
        supportedExtraKeys.add(ExtraKeys.KEY_FORWARD_EXTRA);
    }

    private NormalErrorPage errorPage;
    Context context;
    AppDetailInfo detailData;
    SimpleAppModel appModel;
    Bundle intentExtras;
    /**
     * Set in parseIntent: 1 for an updatable model, 2 for a self-update model, otherwise the
     * model's own type or the parsed KEY_APP_TYPE extra; stays 0 if that extra is absent or
     * malformed.
     */
    byte appType = 0;
    String sourceContext = "";
    AppdetailTabView tabView;
    private AppDetailHeaderView headerView;
    private SecondNavigationTitleView titleView;
    TotalTabLayout tabLayout;
    TextView bubbleView = null;
    private CustomLinearLayout tabContainer;
    /**
     * Request id returned by installedAppModule.sendRequest in fetchInstalledApp; stays -1 when no
     * app model was parsed.
     */
    int installedItemId = -1;
    AppdetailViewPager viewPager;
    private List tabPages = new ArrayList<>();
    private List commentList = new ArrayList<>();
    private CommentModule commentModule = new CommentModule();
    /**
     * Makes sendCommentData hand the comment map to the comment tab at most once per activity.
     */
    boolean hasStatSent = false;

    protected AppBarTabView tabBar;
    protected int pageState;

    private PageAdapter pagerAdapter;

    private AppdetailRelatedView relatedView;

    CommentDetailTabView commentTab;
    /**
     * Two titles, in the same order as the two pages that initTabs adds, so tab index 0 is detail
     * and 1 is comments.
     */
    private int[] tabTitles = {R.string.title_app_detail, R.string.title_user_comment};
    int currentTab = 0;
    AppDetailLoader detailModule = new AppDetailLoader();
    /**
     * Id of the detail request in flight; handleDetailResult ignores any answer whose id differs,
     * so replies to superseded requests are dropped.
     */
    int detailRequestId = -1;
    private InstalledAppModule installedAppModule = new InstalledAppModule();
    private AppdetailScrollView scrollView;
    private AppDetailLinearLayout detailContainer;
    private DetailHandler uiHandlerHelper = new DetailHandler(this);
    private final int maxRetries = 3;
    /**
     * Counts down on each reissued detail request and goes back to maxRetries after a successful
     * answer. Starting at 3, three failures reissue the request (3→2→1→0) and the fourth failure
     * shows error page type 2.
     */
    int retryCount = 3;

    private RelativeLayout contentView;
    private ProgressBar loadingView;

    private final int stateIdle = 0;
    private final int stateSuccess = 1;
    private final int stateFailed = 2;
    StatInfo statInfo = new StatInfo();
    AppdetailDownloadBar downloadBar;
    /**
     * When true and the detail tab is current, the next onResume reloads and relayouts the detail
     * tab once, then clears the flag.
     */
    boolean needsRefresh = false;
    /**
     * When true, onPause skips posting the delayed message; onResume resets it, so it affects only
     * the next pause.
     */
    boolean skipPauseRecord = false;
    private final int modeDefault = 1;
    private final int modeSecond = 2;
    private final int modeThird = 3;
    private PopViewDialog popDialog;
    private final String KEY_AUTHOR_MODEL = "authorModel";
    private final String KEY_HAS_NEXT = "hasNext";
    private final String KEY_PAGE_CONTEXT = "pageContext";
    private ShareAppModel shareModel;
    String popParamKey;
    int popParamValue;
    private String sourceId;
    private String statExtra;
    private boolean isDeepLink = false;
    /**
     * These three hold the credential and login codes chosen by initLoginInfo; handleDetailResult
     * passes them to loadDeepLinkDetail when it retries a deep link request.
     */
    String authorOpenId;
    byte loginType = 0;
    byte loginMode = 0;
    LocalApkInfo localApkInfo = null;
    /**
     * pageIndex from the last valid detail answer; canSendToDesktop requires it to be 0.
     */
    int commentPageIndex = 0;
    private AppDetailBarController barController;
    BarStateListener barState;
    /**
     * Each listener below is built with a reference to this activity, so each can call back into
     * its package-private methods.
     */
    ViewPageScrollListener pageScrollListener = new DetailPageScrollListener(this);
    private View.OnClickListener tabClickListener = new TabClickListener(this);
    private View.OnClickListener retryClickListener = new RetryClickListener(this);
    private AppDetailLinearLayout.IAppdetailPagerHeightListener pagerHeightListener = new DetailPagerHeightListener(this);
    private AppdetailFloatingDialog.IOnFloatViewListener floatViewListener = new DetailFloatViewListener(this);
    private CommentDetailView.CommentSucceedListener commentSucceedListener = new DetailCommentListener(this);
    Handler uiHandler = new DetailUiHandler(this);
    private HorizonScrollPicViewer.IShowPictureListener pictureShowListener = new PictureShowListener(this);
    private BarStateListener downloadStateListener = new DetailBarStateListener(this);

    @Override
    public int getPageId() {
        // Maps the current tab to a page id: 0 gives 2008, 1 gives 200802, 2 gives 200804, and any
        // other value falls back to 2008.
        int pageId = 2008;
        if (currentTab != 0) {
            if (currentTab == 1) {
                pageId = 200802;
            } else if (currentTab == 2) {
                pageId = 200804;
            }
        }
        return pageId;
    }

    @Override
    public String getStatExtraData() {
        // Joins app id, source scene and statExtra with "|"; for example appId 42, scene 2000 and
        // statExtra "0" give "42|2000|0". Returns an empty string when appModel or statInfo is
        // null.
        return appModel != null && statInfo != null
                ? appModel.appId + "|" + statInfo.sourceScene + "|" + statExtra : "";
    }

    @Override
    public String getStatCallFrom() {
        // statInfo is not null here, because both the field initializer and parseIntent assign a
        // non-null object.
        return statInfo.callFrom;
    }

    @Override
    public boolean isStatEnabled() {
        // Returns false; page views are instead reported by the explicit reportStat calls in
        // onCreate and after each valid detail answer.
        return false;
    }

    /**
     * Only non-empty values are added to the report. The recommend variant is used whenever a
     * recommendId array is present, even an empty one. Intent values are read only when
     * intentExtras is present.
     */
    public void reportStat(byte[] recommendId, String appId, String packageName) {
        Map map = new HashMap<>();
        if (!TextUtils.isEmpty(getStatExtraData())) {
            map.put("tma_st_extradata", getStatExtraData());
        }
        if (!TextUtils.isEmpty(appId)) {
            map.put("tma_st_appid", appId);
        }
        if (!TextUtils.isEmpty(packageName)) {
            map.put("tma_st_package_name", packageName);
        }
        if (!TextUtils.isEmpty(getStatCallFrom())) {
            map.put("tma_st_cfr", getStatCallFrom());
        }
        String via = intentExtras != null ? intentExtras.getString(ExtraKeys.KEY_VIA) : null;
        if (!TextUtils.isEmpty(via)) {
            map.put("tma_st_via", via);
        }
        String uin = intentExtras != null ? intentExtras.getString(ExtraKeys.KEY_UIN) : null;
        if (!TextUtils.isEmpty(uin)) {
            map.put("tma_st_uin", uin);
        }
        String hostVersionCode = intentExtras != null
                ? intentExtras.getString(ExtraKeys.KEY_HOST_VERSION_CODE) : null;
        if (!TextUtils.isEmpty(hostVersionCode)) {
            map.put("tma_st_host_versioncode", hostVersionCode);
        }
        if (statInfo != null) {
            // Always added, because statInfo is set at field init and in parseIntent, and joined
            // as "searchId|searchPreId".
            map.put("tma_st_search_pre_id", statInfo.searchId + "|" + statInfo.searchPreId);
        }
        if (recommendId != null) {
            // Report variant 2 carries the recommend id bytes as an extra argument; variant 1
            // below has none.
            StatReporter.getInstance().report(getPageId(), getPrePageId(), "-1", 100,
                    (byte) 2, map, recommendId);
        } else {
            StatReporter.getInstance().report(getPageId(), getPrePageId(), "-1", 100, (byte) 1, map);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String appId = null;
        // initData must run before initViews, because initViews builds nothing unless appModel is
        // set and binds data only when detailData is already valid.
        super.onCreate(bundle);
        setContentView(R.layout.activity_appdetail_layout2);
        context = this;
        initData();
        initViews();
        // If initData called finish because no app model was found, the steps below still run;
        // initViews and fetchInstalledApp then do nothing, and the stat is reported with a null
        // app id and empty package.
        fetchInstalledApp();
        String packageName = "";
        byte[] recommendId;
        if (appModel != null) {
            appId = String.valueOf(appModel.appId);
            packageName = appModel.packageName;
            // A recommend id already in the incoming statInfo wins; the model's id is used only
            // when that one is null or empty.
            if (statInfo.recommendId == null || statInfo.recommendId.length <= 0) {
                statInfo.recommendId = appModel.recommendId;
            }
            recommendId = statInfo.recommendId;
        } else {
            recommendId = null;
        }
        reportStat(recommendId, appId, packageName);
    }

    private void initData() {
        // parseIntent decides whether appModel exists; with no model the activity finishes without
        // registering any loader or starting a load.
        parseIntent();
        if (appModel == null) {
            finish();
        } else {
            // The same handler is registered with all three modules, so their answers all arrive
            // on uiHandlerHelper before reaching this activity's handle methods.
            detailModule.register(uiHandlerHelper);
            installedAppModule.register(uiHandlerHelper);
            commentModule.register(uiHandlerHelper);
            loadDetail();
        }
    }

    private void parseIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intentExtras = extras;
            // The caller's StatInfo, if one was passed under "statInfo", is reused and then
            // overwritten with this page's source scene and host version.
            statInfo = (StatInfo) extras.get("statInfo");
            if (statInfo == null) {
                statInfo = new StatInfo();
            }
            statInfo.sourceScene = getPrePageId();
            statInfo.hostVersionCode = extras.getString(ExtraKeys.KEY_HOST_VERSION_CODE);
            sourceId = extras.getString(ExtraKeys.KEY_SOURCE_ID);
            statExtra = extras.getString(ExtraKeys.KEY_EXTRA_FLAG);
            isDeepLink = extras.getBoolean(ExtraKeys.KEY_FROM_LINK);
            // Deep link path: records the source, reports a link-open whose info is
            // "package|source label|channel", and sets call-from and login data.
            if (isDeepLink) {
                AppRecordManager.getInstance().record(sourceId);
                String callFrom = extras.getString(ExtraKeys.KEY_CALL_FROM);
                String typeStr = extras.getString(ExtraKeys.KEY_APP_TYPE);
                String linkInfo = extras.getString("com.tencent.assistant.PACKAGE_NAME") + "|"
                        + LinkHelper.getSourceLabel(sourceId) + "|" + extras.getString(ExtraKeys.KEY_CHANNEL_ID);
                LinkStatReporter.getInstance()
                        .reportLinkOpen(extras.getString(ExtraKeys.KEY_VIA),
                        extras.getString(ExtraKeys.KEY_UIN), callFrom, typeStr, linkInfo);
                if (!TextUtils.isEmpty(callFrom)) {
                    try {
                        // A non-numeric call-from is caught and only logged, but the raw string is
                        // still stored in statInfo.callFrom on the next line.
                        setCallFrom(Integer.valueOf(callFrom).intValue());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                statInfo.callFrom = callFrom;
                // Must run after intentExtras is assigned above, since initLoginInfo reads every
                // value from it without a null check.
                initLoginInfo();
                sourceContext = extras.getString(ExtraKeys.KEY_SOURCE_CONTEXT);
            }
            // A ready-made model passed in the extras takes priority; otherwise a model is built
            // below from package name or app id.
            appModel = (SimpleAppModel) extras.get("simpleModeInfo");
            if (appModel != null) {
                if (appModel.isUpdatable()) {
                    appType = 1;
                } else if (appModel.isSelfUpdate()) {
                    appType = 2;
                } else {
                    appType = appModel.appType;
                }
                // Replaces the KEY_EXTRA_FLAG value read earlier with the model's stat flag as a
                // decimal string.
                statExtra = "" + (int) appModel.statExtraFlag;
            } else {
                String channelId = extras.getString(ExtraKeys.KEY_CHANNEL_ID);
                int channelFlag = NumberFormatUtils.parseInt(extras.getString(ExtraKeys.KEY_CHANNEL_FLAG));
                String typeStr = extras.getString(ExtraKeys.KEY_APP_TYPE);
                if (!TextUtils.isEmpty(typeStr)) {
                    try {
                        appType = Byte.valueOf(typeStr);
                    } catch (Exception e) {
                        // keep the default type on malformed input
                    }
                }
                String versionCode = extras.getString(ExtraKeys.KEY_VERSION_CODE);
                String packageName = extras.getString("com.tencent.assistant.PACKAGE_NAME");
                // Package name takes precedence over app id; if both are present only the package
                // name is set on the new model.
                if (!TextUtils.isEmpty(packageName)) {
                    if (appModel == null) {
                        appModel = new SimpleAppModel();
                        appModel.packageName = packageName;
                    }
                    if (!TextUtils.isEmpty(versionCode)) {
                        // Malformed version code or apk id strings are ignored and the model keeps
                        // its field defaults.
                        try {
                            appModel.versionCode = Integer.valueOf(versionCode);
                        } catch (Exception e) {
                            // keep the default version code on malformed input
                        }
                    }
                    String apkId = extras.getString("com.tencent.assistant.APK_ID");
                    if (!TextUtils.isEmpty(apkId)) {
                        try {
                            appModel.apkId = Long.valueOf(apkId);
                        } catch (Exception e) {
                            // keep the default apk id on malformed input
                        }
                    }
                    appModel.channelId = channelId;
                    appModel.channelFlag = channelFlag;
                } else {
                    // Only a positive app id builds a model; with neither package name nor a
                    // positive id, appModel stays null and initData finishes the activity.
                    long appId = extras.getLong("com.tencent.assistant.APP_ID", -1L);
                    if (appId > 0L) {
                        if (appModel == null) {
                            appModel = new SimpleAppModel();
                            appModel.appId = appId;
                        }
                        if (!TextUtils.isEmpty(versionCode)) {
                            try {
                                appModel.versionCode = Integer.valueOf(versionCode);
                            } catch (Exception e) {
                                // keep the default version code on malformed input
                            }
                        }
                        String apkId = extras.getString("com.tencent.assistant.APK_ID");
                        if (!TextUtils.isEmpty(apkId)) {
                            try {
                                appModel.apkId = Long.valueOf(apkId);
                            } catch (Exception e) {
                                // keep the default apk id on malformed input
                            }
                        }
                        appModel.channelId = channelId;
                        appModel.channelFlag = channelFlag;
                    }
                }
            }
        }
    }

    // Derives the credential, login type and login mode used for deep link detail requests.
    private void initLoginInfo() {
        String extraFlag = intentExtras.getString(ExtraKeys.KEY_EXTRA_FLAG);
        String typeStr = intentExtras.getString(ExtraKeys.KEY_APP_TYPE);
        if (isDeepLink || !TextUtils.isEmpty(extraFlag) || !TextUtils.isEmpty(typeStr)) {
            // Precedence is auth code (type 1, mode 1), then auth ticket (type 2, mode 1), then
            // uin with its uin type; the first non-empty one wins.
            String authCode = intentExtras.getString(ExtraKeys.KEY_AUTH_CODE);
            if (!TextUtils.isEmpty(authCode)) {
                authorOpenId = authCode;
                loginType = 1;
                loginMode = 1;
                return;
            }
            String authTicket = intentExtras.getString(ExtraKeys.KEY_AUTH_TICKET);
            if (!TextUtils.isEmpty(authTicket)) {
                authorOpenId = authTicket;
                loginType = 2;
                loginMode = 1;
                return;
            }
            String uin = intentExtras.getString(ExtraKeys.KEY_UIN);
            String uinType = intentExtras.getString(ExtraKeys.KEY_UIN_TYPE);
            // authorOpenId is set to the uin even when the uin type matches none of the cases
            // below, in which case the logged-in session fallback still picks the type and mode.
            if (!TextUtils.isEmpty(uin) && !TextUtils.isEmpty(uinType)) {
                authorOpenId = uin;
                if ("game_openId".equals(uinType)) {
                    loginType = 5;
                    byte flags = 0;
                    if (!TextUtils.isEmpty(extraFlag)) {
                        try {
                            // Byte.valueOf rejects values outside -128..127 and non-numbers; for
                            // example "300" throws and leaves flags at 0.
                            flags = Byte.valueOf(extraFlag);
                        } catch (Exception e) {
                            // treat malformed flags as none
                        }
                    }
                    // Bit 1 wins over bit 2: flags "3" gives mode 1, "2" gives mode 2, and flags
                    // without either bit leave mode at 0.
                    if ((flags & 1) > 0) {
                        loginMode = 1;
                        return;
                    }
                    if ((flags & 2) > 0) {
                        loginMode = 2;
                    }
                    return;
                }
                if ("code".equals(uinType)) {
                    loginType = 1;
                    loginMode = 1;
                    return;
                }
                if ("qqNumber".equals(uinType)) {
                    loginType = 3;
                    loginMode = 2;
                    return;
                }
            }
        }
        // Fallback from the current session: QQ login gives type 3 mode 2, WeChat login gives type
        // 6 mode 1, and no login keeps both at 0.
        if (LoginManager.getInstance().isLogin()) {
            if (LoginManager.getInstance().isQQLogin()) {
                loginType = 3;
                loginMode = 2;
            } else if (LoginManager.getInstance().isWxLogin()) {
                loginType = 6;
                loginMode = 1;
            }
        }
    }

    void loadDetail() {
        if (isFromDeepLink()) {
            // Deep link details are loaded on a worker thread; the result is expected back through
            // the registered handler and handleDetailResult.
            TemporaryThreadManager.get().start(new DeepLinkDetailTask(this));
        } else {
            // The non-deep-link load returns a request id and may also return detail data at once;
            // when that data is valid it is applied here so initViews can bind it straight away.
            DetailResult result = detailModule.loadDetail(appModel, appType);
            if (result != null) {
                detailData = result.detailInfo;
                detailRequestId = result.requestId;
            }
            if (isDetailValid(detailData)) {
                appModel.applyExtraInfo(detailData.extraInfo);
                appModel.fillFromComment(detailData.detail);
                AppStateHelper.applyDefaultApk(appModel);
                // Copies the average rating from the detail's rating into the model.
                appModel.averageRating = detailData.detail.appDetail.appInfo.rating.averageRating;
            }
        }
    }

    private void initViews() {
        if (appModel != null) {
            detailContainer = (AppDetailLinearLayout) findViewById(R.id.appdetail_container);
            detailContainer.setPagerHeightListener(pagerHeightListener);
            contentView = (RelativeLayout) findViewById(R.id.content_view);
            loadingView = (ProgressBar) findViewById(R.id.loading_view);
            errorPage = (NormalErrorPage) findViewById(R.id.error_page);
            errorPage.setRetryListener(retryClickListener);

            initTitleView();
            initHeaderView();
            scrollView = (AppdetailScrollView) findViewById(R.id.parent_scrollview);
            initTabLayout();
            initViewPager();
            // The pager and the detail tab are wired to each other's touch and picture listeners,
            // so initViewPager, which creates both, must come before these lines.
            scrollView.setTouchListener(viewPager.getTouchListener());
            tabView.setPicViewerListener(viewPager.getPicListener());
            tabView.setPagerHeightListener(pagerHeightListener);
            tabView.setShowPictureListener(pictureShowListener);
            viewPager.setPicViewer(tabView.getPicViewer());

            // Without valid detail data the loading spinner is shown, not the error page, while
            // the request is outstanding.
            if (isDetailValid(detailData)) {
                showContent(true);
            } else {
                showContent(false);
            }

            // barController has to exist before initDownloadBar, whose updateDownloadBarApk binds
            // it.
            barController = new AppDetailBarController();
            barController.setStateListener(downloadStateListener);

            bubbleView = (TextView) findViewById(R.id.bubble);
            bubbleView.setVisibility(View.GONE);
            this.detailContainer.setInterceptTouchListener(new ScrollStateListener(this));
            initDownloadBar();
        }
    }

    private void initTitleView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        // intentExtras is non-null here, because appModel, which initViews requires, is only set
        // when extras exist.
        String titleStr = this.intentExtras.getString(ExtraKeys.KEY_TITLE);
        // A deep link opened without a title shows the title bar in home mode.
        if (isDeepLink && TextUtils.isEmpty(titleStr)) {
            titleView.showHomeMode();
        }
        titleView.setFloatViewListener(floatViewListener);
        if (isDetailValid(detailData)) {
            titleView.bindAppData(appModel, new StatInfo(statInfo.apkId, getPageId(), statInfo.slotId,
                    statInfo.contentId, statInfo.searchId), detailData);
        }
        titleView.setActivity(this);
        titleView.showShowMoreButton();
        titleView.ensureAvailable();
        titleView.setTitle(getResources().getString(R.string.detail_title));
        titleView.showBarSplit2();
    }

    private void initHeaderView() {
        headerView = (AppDetailHeaderView) findViewById(R.id.simple_msg_view);
        if (isDetailValid(detailData)) {
            headerView.setAppInfo(appModel, new StatInfo(statInfo.apkId, getPageId(), statInfo.slotId,
                    statInfo.contentId, statInfo.searchId));
        }
    }

    private void initTabs() {
        tabView = new AppdetailTabView(this);
        if (detailData != null) {
            tabView.bindDetail(detailData, appModel);
        }

        relatedView = tabView.getRelatedView();
        commentTab = new CommentDetailTabView(this, commentSucceedListener);
        // Pages are added in tab order, so index 0 is the detail tab and index 1 the comment tab,
        // matching tabTitles and currentTab.
        tabPages.add(tabView);

        tabPages.add(commentTab);
    }

    private void initTabLayout() {

        tabContainer = (CustomLinearLayout) findViewById(R.id.tab_view);
        tabLayout = new TotalTabLayout(this, tabTitles);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtils.dip2px(45.0f));
        tabLayout.getRootView().setLayoutParams(params);
        tabLayout.setTabTextSize(17.0f);
        tabContainer.addView(tabLayout.getRootView());
        tabLayout.setCurrentTab(currentTab);
        tabLayout.setTabClickListener(tabClickListener);
    }

    private void initViewPager() {
        initTabs();
        pagerAdapter = new PageAdapter(tabPages);
        viewPager = (AppdetailViewPager) findViewById(R.id.appdetail_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        viewPager.setOnPageChangeListener(pageScrollListener);
        commentTab.setPageScrollListener(pageScrollListener);
    }

    private void initDownloadBar() {

        downloadBar = (AppdetailDownloadBar) findViewById(R.id.floating_layout);
        // Uses the comment tab's comment manager, so the pager and its tabs must already be built.
        popDialog = new PopViewDialog(context, R.style.dialog, commentTab.getCommentManager());
        updateDownloadBarApk();
        updateDownloadBarState(1);
        barState = downloadBar.getStateListener();
    }

    private void updateDownloadBarState(int state) {
        switch (state) {
            // States 1 and 3 both show the bar and notify progress click 1; state 2 notifies 2;
            // any other value leaves the bar untouched.
            case 1:
                downloadBar.setVisibility(View.VISIBLE);
                downloadBar.notifyProgressClick(1);
                break;
            case 2:
                downloadBar.setVisibility(View.VISIBLE);
                downloadBar.notifyProgressClick(2);
                break;
            case 3:
                downloadBar.setVisibility(View.VISIBLE);
                downloadBar.notifyProgressClick(1);
                break;
            default:
                break;
        }
    }

    private void showContent(boolean isSucc) {
        if (isSucc) {
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            errorPage.setVisibility(View.INVISIBLE);
        } else {
            // The failure branch shows the loading spinner and hides the error page; showError is
            // the method that shows errors.
            contentView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            errorPage.setVisibility(View.INVISIBLE);
        }
    }

    private void showError(int errorType) {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorPage.setVisibility(View.VISIBLE);
        // Types used in this class: 1 for a successful answer with invalid data, 2 for exhausted
        // retries, 3 for error code -800.
        errorPage.setErrorType(errorType);
    }

    final void refreshUi() {
        // Does nothing unless the detail is valid, so views keep their previous state on bad data.
        if (isDetailValid(detailData)) {
            showContent(true);
            appModel.applyExtraInfo(detailData.extraInfo);
            appModel.fillFromComment(detailData.detail);

            if (isFromDeepLink()) {
                // The deep link apk is used only if it is valid and the model's apk id is -99 or
                // equal to it. For example, model apk 500 with deep link apk 600 falls back to the
                // default apk.
                if (!AppStateHelper.isApkValid(detailData.detail.deepLinkApk)
                        || (appModel.apkId != -99L && appModel.apkId != detailData.detail.deepLinkApk.apkId)) {
                    AppStateHelper.applyDefaultApk(appModel);
                } else {
                    AppStateHelper.applyApk(detailData.detail.deepLinkApk, appModel);
                }
            } else {
                AppStateHelper.applyDefaultApk(appModel);
            }

            appModel.sourceContext = sourceContext;
            // Synced after the apk is chosen so the StatInfo copies built just below carry the
            // selected apk id.
            statInfo.apkId = appModel.apkId;
            appModel.averageRating = detailData.detail.appDetail.appInfo.rating.averageRating;

            headerView.setAppInfo(appModel, new StatInfo(statInfo.apkId, getPageId(), statInfo.slotId,
                    statInfo.contentId, statInfo.searchId));
            titleView.bindAppData(appModel, new StatInfo(statInfo.apkId, getPageId(), statInfo.slotId,
                    statInfo.contentId, statInfo.searchId), detailData);
            tabView.bindDetail(detailData, appModel);
            updateDownloadBarApk();
            titleView.setTitleNum(appModel.isHidden());
        }
    }

    /**
     * Reads apkList.get(0) only when the detail is valid. It must run after barController
     * and popDialog are created, which initViews and initDownloadBar order ensures.
     */
    private void updateDownloadBarApk() {
        if (isDetailValid(detailData)) {

            // Safe to index 0 because isDetailValid requires a non-empty apk list.
            long apkId = detailData.detail.appDetail.apkList.get(0).apkId;
            boolean isFirstDown = detailData.detail.firstDownload;
            popDialog.setSource(appModel.versionCode, appModel.versionName);
            byte grayStatus = detailData.detail.grayStatus;
            barController.bind(appModel, apkId, isFirstDown, popDialog, statInfo, intentExtras, isDeepLink,
                    grayStatus, context, detailData.detail.collected);
            // The bar gets its listener only when valid detail data exists; until then it has none
            // from this method.
            downloadBar.setListener(barController);
        }
    }

    private ShareAppModel buildShareModel(AppDetailInfo detailInfo, SimpleAppModel appInfo) {
        // Returns null for missing detail; otherwise it fills and returns one reused
        // ShareAppModel, overwriting its fields on each call.
        if (detailInfo == null) {
            return null;
        }
        if (shareModel == null) {
            shareModel = new ShareAppModel();
        }
        shareModel.description = detailInfo.detail.appDetail.appInfo.description;
        // getStatBundle returns null when extras are missing or the detail is invalid.
        shareModel.statBundle = getStatBundle();
        shareModel.appType = appType;
        shareModel.appId = appInfo.appId;
        shareModel.appName = appInfo.appName;
        shareModel.averageRating = appInfo.averageRating;
        shareModel.fileSize = appInfo.fileSize;
        shareModel.downloadCount = appInfo.downloadCount;
        shareModel.iconUrl = appInfo.iconUrl;
        // A non-empty share title or summary on the app model wins over the one from the detail
        // data.
        if (!TextUtils.isEmpty(appInfo.shareTitle)) {
            shareModel.shareTitle = appInfo.shareTitle;
        } else {
            shareModel.shareTitle = detailInfo.detail.shareTitle;
        }

        if (!TextUtils.isEmpty(appInfo.shareSummary)) {
            shareModel.shareSummary = appInfo.shareSummary;
        } else {
            shareModel.shareSummary = detailInfo.detail.shareSummary;
        }
        return shareModel;
    }

    private void refreshRelated() {
        // Passes a copy of commentList, which handleViewInvalidate replaces on each non-empty
        // answer.
        relatedView.setRecommendList(new ArrayList(commentList));
    }

    final void sendCommentData() {
        // Stops when detail data is invalid or the map was already sent, so the comment tab
        // receives it once.
        if (!isDetailValid(detailData) || hasStatSent) {
            return;
        }
        Map m = new HashMap();
        m.put("simpleModeInfo", appModel);
        m.put("ratingInfo", detailData.detail.appDetail.appInfo.rating);
        // The apk id and version code come from the first apk in the list.
        m.put("apkId", detailData.detail.appDetail.apkList.get(0).apkId);
        m.put("count", detailData.detail.commentCount);
        m.put("versionCode", detailData.detail.appDetail.apkList.get(0).versionCode);
        commentTab.setComments(m);
        hasStatSent = true;
    }

    private void fetchInstalledApp() {
        if (appModel != null) {
            InstalledAppItem item = new InstalledAppItem();
            item.appId = appModel.appId;
            item.packageName = appModel.packageName;
            // Asks for installed-app data of this app, keyed by app id and package, and keeps the
            // request id; recommendations for the package are requested next.
            installedItemId = installedAppModule.sendRequest(1, item, null, null, (byte) 0, "");
            commentModule.loadRecommend(appModel.packageName);
        }
    }

    void handleDetailResult(int requestId, int err, AppDetailInfo outDetail, int pageIndex) {
        // Answers for any other request id are stale and ignored.
        if (detailRequestId == requestId) {
            if (err == 0) {
                // On success, only valid data is stored and bound; refreshUi runs before the
                // related view is updated with the page index and author name.
                if (outDetail != null && isDetailValid(outDetail)) {
                    this.commentPageIndex = pageIndex;
                    detailData = outDetail;
                    refreshUi();
                    if (relatedView != null) {
                        relatedView.hideByMask(pageIndex);
                        relatedView.setAuthorTitleIfEmpty(outDetail.detail.appDetail.appInfo.authorName);
                    }
                    if (appModel != null) {
                        String tmpAppId = String.valueOf(appModel.appId);
                        reportStat(appModel.recommendId, tmpAppId, appModel.packageName);
                    }
                } else {
                    showError(1);
                }
                // The retry budget is refilled after any successful answer, including one with
                // invalid data.
                retryCount = maxRetries;
            } else if (-800 == err) {
                showError(3);
            } else if (retryCount <= 0) {
                showError(2);
            } else {
                // Reissues the same kind of request as the first one and stores the new id, so
                // only its answer is accepted afterwards.
                detailRequestId = (isFromDeepLink()
                        ? detailModule.loadDeepLinkDetail(appModel, localApkInfo, appType, authorOpenId, loginType,
                                loginMode)
                        : detailModule.loadDetail(appModel, appType)).requestId;
                retryCount--;
            }
        }
    }

    void handleViewInvalidate(int requestId, ArrayList commentModels) {
        ViewInvalidateMessage message = new ViewInvalidateMessage(1);
        message.result = requestId;
        // A requestId of 0 counts as success, but an empty or null list is reported as -1; other
        // values pass through unchanged.
        if (requestId == 0) {
            if (commentModels == null || commentModels.size() == 0) {
                message.result = -1;
            } else {
                // commentList is replaced rather than filled, so refreshRelated's copy reflects
                // the latest answer.
                commentList = commentModels;
            }
        }
        pageScrollListener.invalidate(message);
    }

    final void onCommentRefresh(int requestId) {
        refreshRelated();
    }

    final void handleCommentData(int type, int requestId, boolean isFirstPage, List commData, boolean hasNext,
            byte[] context) {
        // Only first-page answers are forwarded; later pages are dropped here.
        if (!isFirstPage) {
            return;
        }
        ViewInvalidateMessage message = new ViewInvalidateMessage(2);
        message.result = requestId;
        HashMap params = new HashMap<>();
        message.params = params;
        params.put(KEY_HAS_NEXT, hasNext);
        params.put(KEY_PAGE_CONTEXT, context);
        // The author model list is attached only for requestId 0; hasNext and the page context are
        // always sent.
        if (requestId == 0) {
            params.put(KEY_AUTHOR_MODEL, commData);
        }
        pageScrollListener.invalidate(message);
    }

    void updateComment(int requestId, List models, boolean hasNext, byte[] context) {
        // requestId 0 sets author data with a copy of the models; any other value clears the
        // author section with nulls and hasNext false.
        if (requestId == 0) {
            String authName = detailData != null ? detailData.detail.appDetail.appInfo.authorName : null;
            relatedView.setAuthorData(appModel.packageName, authName, new ArrayList(models), context, hasNext);
        } else {
            relatedView.setAuthorData(null, null, null, null, false);
        }
    }

    final boolean canSendToDesktop() {
        // True only for a deep link opened without a title, whose last detail page index was 0 and
        // whose app already has download info.
        return isDeepLink && commentPageIndex == 0
                && TextUtils.isEmpty(intentExtras.getString(ExtraKeys.KEY_TITLE))
                && DownloadManager2.getInstance().getDownloadInfo(appModel) != null;
    }

    final void reportAction(int actionId) {
        Map map = new HashMap<>();
        if (appModel != null) {
            map.put("tma_st_appid", Long.toString(appModel.appId));
        }
        if (appModel != null && appModel.recommendId != null) {
            // Action reports use slot "03_001"; as in reportStat, variant 2 carries the model's
            // recommend id.
            StatReporter.getInstance().report(getPageId(), getPrePageId(), "03_001",
                    actionId, (byte) 2, map, appModel.recommendId);
        } else {
            StatReporter.getInstance().report(getPageId(), getPrePageId(), "03_001", actionId,
                    (byte) 1, map);
        }
    }

    private boolean isDetailValid(AppDetailInfo info) {
        boolean valid = false;
        if (info != null && info.detail != null) {
            AppDetailWithComment detail = info.detail;
            // Validity requires an app info and at least one apk, which is what lets callers read
            // apkList.get(0) without further checks.
            if (detail != null && detail.appDetail != null && detail.appDetail.appInfo != null
                    && detail.appDetail.apkList != null && detail.appDetail.apkList.size() != 0) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void onPause() {
        headerView.reset();
        commentTab.resumeComments();
        downloadBar.notifyPauseClick();
        if (!skipPauseRecord) {
            // Posts message 1 to uiHandler after 100 ms unless the pause was flagged to be
            // skipped.
            uiHandler.sendEmptyMessageDelayed(1, 100L);
        }
        super.onPause();
        titleView.stopDownload();
    }

    @Override
    protected void onResume() {
        headerView.refreshIcon();
        if (currentTab == 0 && tabView != null && needsRefresh) {
            tabView.reloadDetail();
            tabView.requestLayout();
            needsRefresh = false;
        }
        skipPauseRecord = false;
        commentTab.pauseComments();
        downloadBar.notifyDownloadClick();
        super.onResume();
        titleView.refreshDownloadButton();
        // Both collection events are registered on every resume and removed only in onDestroy.
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1096, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1097, this);
    }

    @Override
    protected void onDestroy() {
        // downloadBar is null when no app model was found, because initViews then builds nothing.
        if (downloadBar != null) {
            downloadBar.notifyCancelClick();
        }
        super.onDestroy();
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1096, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1097, this);
    }

    @Override
    public void setPopViewParams(String appendStr, int containerId) {
        // Keeps the values passed by the pop dialog callback in popParamKey and popParamValue.
        popParamKey = appendStr;
        popParamValue = containerId;
    }

    final boolean isFromDeepLink() {
        return isDeepLink;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1096: {
                CollectionEvent collectionEvent = (CollectionEvent) msg.obj;
                if (isDetailValid(detailData)) {
                    XLog.d("AppDetailActivity", "titleView.setData -- collection = " + !collectionEvent.failed);
                    // Event 1096 sets collected to the inverse of failed: a non-failed event marks
                    // the app collected.
                    detailData.detail.collected = !collectionEvent.failed;
                    titleView.bindAppData(appModel, new StatInfo(statInfo.apkId, getPageId(), statInfo.slotId,
                            statInfo.contentId, statInfo.searchId), detailData);
                }
                break;
            }
            case 1097: {
                CollectionEvent collectionEvent = (CollectionEvent) msg.obj;
                if (isDetailValid(detailData)) {
                    // Event 1097 sets collected to failed: a non-failed event marks it not
                    // collected. In both cases the title bar is then rebound.
                    detailData.detail.collected = collectionEvent.failed;
                    titleView.bindAppData(appModel, new StatInfo(statInfo.apkId, getPageId(), statInfo.slotId,
                            statInfo.contentId, statInfo.searchId), detailData);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public Bundle getStatBundle() {
        // Needs both the intent extras and valid detail data; otherwise it returns null.
        if (intentExtras == null || !isDetailValid(detailData)) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Package name, version code, channel and app type are always written, with numbers as
        // decimal strings.
        bundle.putString(ExtraKeys.KEY_PACKAGE_NAME, appModel.packageName);
        bundle.putString(ExtraKeys.KEY_VERSION_CODE, appModel.versionCode + "");
        bundle.putString(ExtraKeys.KEY_CHANNEL_ID, appModel.channelId);
        bundle.putString(ExtraKeys.KEY_APP_TYPE, appType + "");

        if (!intentExtras.isEmpty()) {
            Set<String> keySet = intentExtras.keySet();
            for (String key : keySet) {
                // Only keys in supportedExtraKeys are copied, each read with getString; for
                // example a forward source key is copied and a via key is not.
                if (supportedExtraKeys.contains(key)) {
                    bundle.putString(key, intentExtras.getString(key));
                }
            }
        }

        return bundle;
    }

    protected PageConfig createPageConfig() {
        // Returns the helper's page config after enabling it.
        PageConfig config = getHelper();
        config.setEnabled(true);
        return config;
    }
}
