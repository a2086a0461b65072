/*
 * Hosts a single WebView page whose URL, title bar, footer and script access are set from the
 * launching intent. handleIntent runs a fixed sequence: parseIntent, initViews, reportPageView,
 * setupWebSettings, resetLoadingState. It runs on creation and again on each new intent whose URL
 * differs, so a new intent replaces the old WebView and JsBridge with fresh ones. Login values
 * parsed from the URL live in static fields shared by every instance, and they are pushed to the
 * page's script side on each resume. File choices, share actions and title, footer and error-page
 * events come back to this activity through listener objects built with it and through JsBridge.
 */
package com.tencent.assistant.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.jg.EType;
import com.jg.JgClassChecked;
import com.qq.AppService.AstApp;
import com.tencent.assistant.config.UrlConstants;
import com.tencent.assistant.apilevel.FullscreenableChromeClient;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.WebViewFooter;
import com.tencent.assistant.component.WebViewFooter.IWebViewFooterListener;
import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog;
import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog.IOnFloatViewListener;
import com.tencent.assistant.js.JsBridge;
import com.tencent.assistant.js.JsHelper;
import com.tencent.assistant.js.JsLoginInfo;
import com.tencent.assistant.model.ShareBaseModel;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.share.ConfigStore;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ScreenUtils;
import com.tencent.assistant.utils.UriUtil;
import com.tencent.assistant.utils.WebViewUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

@JgClassChecked(author = 71024, fComment = "确认已进行安全校验", lastDate = "20140527", level = 1, reviewer = 89182, vComment = { EType.JSEXECUTECHECK, EType.ACTIVITYCHECK })
public class BrowserActivity extends ShareBaseActivity {

    public WebViewFooter footer;

    Context context;

    WebView webView;

    ProgressBar progressBar;

    // Page URL from the intent. reportPageView later strips the q* login parameters from it, so
    // from then on settings, login sync and the external-browser action see the stripped address.
    String url;

    private FrameLayout webContainer;

    private SecondNavigationTitleView titleView;

    private RelativeLayout contentView;

    NormalErrorPage errorPage;

    /** webView扩展接口 **/
    JsBridge jsBridge;

    // Fetched again from the title view on every showFloatingDialog call.
    private AppdetailFloatingDialog floatingDialog;

    // 用于显示分享框的分享模型
    private ShareBaseModel shareModel;

    // Pending WebView file-chooser callback; onActivityResult answers it at most once, for request
    // code 100, and then clears it.
    private ValueCallback fileCallback;

    // 用于控制webview加载的url的openScope
    String urlOpenScope = "NONE";

    // Compared exactly against Build.MODEL in isCompatibleDevice; a listed device skips the
    // wide-viewport and zoom-control setup.
    private static ArrayList deviceBlacklist = new ArrayList();
    static {
        deviceBlacklist.add("MT870");
        deviceBlacklist.add("XT910");
        deviceBlacklist.add("XT928");
        deviceBlacklist.add("MT917");
        deviceBlacklist.add("Lenovo A60");
    }

    // Static, so these values survive across instances of this activity. reportPageView fills each
    // one only while it is still empty, or zero for appId, so the first URL that supplies a value
    // keeps it for the life of the process.
    private static String openId;
    private static String accessToken;
    private static long appId;

    // True when the URL contains ".swf"; such a page hides both the title bar and the footer.
    private boolean isSwfPage = false;
    // Appended to the WebView's default user agent in setupWebSettings, so reportPageView must set
    // it first.
    private String userAgentSuffix = "";

    // Set in parseIntent when the raw URL carries qOpenAppId or qPackageName, before
    // reportPageView strips those parameters.
    private boolean isExternalCall = false;

    /** The package of the app that opened the page (its "qPackageName" parameter). */
    String callerPackageName;

    /** When set, the back key closes the page instead of going back in its history. */
    boolean skipWebViewBack = false;

    // Matches any URL that contains either host string. Such pages hide the footer, bypass the
    // cache and get their own page id.
    private String wsqUrlPattern = ".*mq.wsq.qq.com.*|.*m.wsq.qq.com.*";

    // Result codes passed to JsBridge.responseFileChooser: the first for a chosen file, the second
    // for a cancelled or unresolvable choice.
    private String successCode = "1";
    private String cancelCode = "0";

    // Checks run in priority order. A URL containing either UrlConstants mark wins outright.
    // Otherwise the wsq pattern is tested and the external-call flag after it, so an external wsq
    // URL ends with 203102. A null URL keeps the default id.
    @Override
    public int getPageId() {
        int pageId = 201004;
        if (this.url != null) {
            if (url.contains(UrlConstants.getPrimaryUrlMark()) || url.contains(UrlConstants.getSecondaryUrlMark())) {
                pageId = 2031;
            } else {
                if (this.url != null && this.url.matches(wsqUrlPattern)) {
                    pageId = 203101;
                }
                if (this.isExternalCall) {
                    pageId = 203102;
                }
            }
        }
        return pageId;
    }

    // hideFooter and hideTitle are filled by parseIntent and read later by initFooter and
    // initTitleBar.
    private boolean hideFooter = false;

    private boolean hideTitle = false;

    @Override
    public boolean hasShareMenu() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, because the platform throws if window
        // features are requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.context = this;
        setContentView(R.layout.browser_layout);
        this.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    // An intent naming the URL already shown is ignored, so relaunching the same page keeps its
    // WebView and history. The steps below depend on their order: reportPageView needs url and
    // isExternalCall from parseIntent, and setupWebSettings needs the user-agent suffix and the
    // WebView built by initViews.
    private void handleIntent(Intent intent) {
        // 如果加载的url没有变化，则不做任何处理
        if (intent.hasExtra("com.tencent.assistant.BROWSER_URL")) {
            String _url = intent.getStringExtra("com.tencent.assistant.BROWSER_URL");
            if (!TextUtils.isEmpty(_url) && _url.equals(this.url)) {
                return;
            }
        }

        parseIntent(intent);
        initViews();
        reportPageView();
        setupWebSettings();
        resetLoadingState();
    }

    /**
     * 初始化页面启动时的相关参数
     * 
     * @param intent
     */
    private void parseIntent(Intent intent) {
        // isSwfPage, isExternalCall and the wsq check all read the raw URL, before reportPageView
        // removes the q* parameters.
        if (intent.hasExtra("com.tencent.assistant.BROWSER_URL")) {
            url = intent.getStringExtra("com.tencent.assistant.BROWSER_URL");
            // 判断是否是swf页面
            isSwfPage = url.contains(".swf");
            // 判断是否是从外面调用
            // 包含了explore带出的参数的启动为外部调用
            this.isExternalCall = url.contains("qOpenAppId") || url.contains("qPackageName");
            // 判断是否是wsq的url
            if (url.matches(wsqUrlPattern)) {
                hideFooter = true;
            }
        }

        // A page type of "0" forces the footer hidden. Any page type at all also stops the
        // ActionUrl flag below from deciding footer visibility.
        String pageType = null;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("com.tencent.assistant.activity.BROWSER_TYPE")) {
            pageType = getIntent().getExtras().getString("com.tencent.assistant.activity.BROWSER_TYPE");
            if ("0".equals(pageType)) {
                hideFooter = true;
            }
        }

        // 从ActionUrl里解析显示的参数
        if (intent.hasExtra("com.tencent.assistant.ACTION_URL")) {

            // ActionUrl flag bits: bit 0 opens script scope to ALL, bit 1 hides the footer and bit
            // 2 hides the title. For example, flag 6 (binary 110) hides footer and title and
            // leaves the scope to the host check in resolveOpenScope. Without an ActionUrl the
            // scope comes from the host alone.
            ActionUrl actionUrl = (ActionUrl) intent.getSerializableExtra("com.tencent.assistant.ACTION_URL");
            if (actionUrl != null) {
                int actionFlag = actionUrl.getActionFlag();
                urlOpenScope = resolveOpenScope(actionFlag, url);
                // 未指定页面类型时，由标志位决定是否隐藏footer
                if (pageType == null) {
                    hideFooter = hasFlag(actionFlag, 1);
                }
                hideTitle = hasFlag(actionFlag, 2);
            }
        } else {
            // 解析url的openScope
            urlOpenScope = resolveOpenScope(0, url);
        }
    }

    // Besides reporting, this sets the user-agent suffix and moves the login parameters out of the
    // URL into the static fields, so it must run before setupWebSettings. Nothing is parsed or
    // reported when the URL is empty.
    private void reportPageView() {
        if (this.isExternalCall) {
            userAgentSuffix = "/qqdownloader/2/external";
        } else {
            userAgentSuffix = "/qqdownloader/2";
        }

        // 获取qOpenId，qAccessToken和qOpenAppId
        if (!TextUtils.isEmpty(this.url)) {
            Uri uri = Uri.parse(this.url);
            // 如果已经设置过参数，则使用之前的参数，不解析URL
            openId = TextUtils.isEmpty(openId) ? uri.getQueryParameter("qOpenId") : openId;
            accessToken = TextUtils.isEmpty(accessToken) ? uri.getQueryParameter("qAccessToken") : accessToken;
            // appId is only replaced while it is still 0, matching the empty checks used for
            // openId and accessToken.
            appId = appId == 0 ? NumberFormatUtils.parseLong(uri.getQueryParameter("qOpenAppId")) : appId;
            // Unlike the static fields, callerPackageName is overwritten on every call. The
            // replaceAll that follows removes each name=value pair plus any ampersands after it,
            // so "page?a=1&qOpenId=x&qPackageName=y" becomes "page?a=1&".
            callerPackageName = uri.getQueryParameter("qPackageName");
            // 从url中清除这几个参数
            this.url = this.url.replaceAll("((qOpenAppId)|(qPackageName)|(qAccessToken)|(qOpenId))=[^& ]*&*", "");

            // Reported once per handled intent, with this page's id and the previous page's id.
            StatReporter.getInstance().report(this.getPageId(), getPrePageId(), "-1", 100, (byte) 0, null);
        }
    }

    // Runs on every onResume, so the page's script side receives the static login values again
    // each time the activity returns to the front. verifyUserFit is skipped once onDestroy has
    // cleared jsBridge.
    private void syncJsLoginState() {
        // 给JS同步登陆信息
        JsLoginInfo info = new JsLoginInfo();
        info.openId = openId;
        info.accessToken = accessToken;
        info.appId = appId;

        JsHelper.syncLoginInfo(this.context, this.url, info);

        // 校验当前页面是否可进行JS操作
        if (this.jsBridge != null) {
            this.jsBridge.verifyUserFit(appId, openId);
        }
    }

    // Returns only "ALL" or "NONE". Bit 0 of actionFlag grants ALL directly; otherwise the URL's
    // host decides through JsHelper.isTrustedHost. An empty URL with bit 0 clear stays NONE.
    private String resolveOpenScope(int actionFlag, String url) {
        String openScope = "NONE";
        if (hasFlag(actionFlag, 0)) {
            openScope = "ALL";
        }

        // 受信任的域名同样全部开放
        if (openScope.equals("NONE") && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (JsHelper.isTrustedHost(host)) {
                openScope = "ALL";
            }
        }

        return openScope;
    }

    // Tests bit number index of num. For example, num 5 (binary 101) gives true for index 0 and
    // index 2 and false for index 1.
    private boolean hasFlag(int num, int index) {
        return ((num >>> index) & 1) == 1;
    }

    // Each call tears down any previous WebView before building a new one: it recycles the bridge,
    // detaches the view, clears its download listener, then stops and destroys it. An intent for a
    // different URL therefore starts with empty history and a new JsBridge.
    @SuppressLint("NewApi")
    private void initViews() {

        this.contentView = (RelativeLayout) findViewById(R.id.browser_content_view);

        this.webContainer = (FrameLayout) findViewById(R.id.webview_container);
        if (webView != null) {
            if (jsBridge != null) {
                jsBridge.recycle();
            }
            webContainer.removeView(webView);
            webView.setDownloadListener(null);
            webView.stopLoading();
            webView.destroy();
        }
        webView = new WebView(this.context);
        // One manufacturer and model combination keeps the default layer type; every other device
        // goes through enableLayerHardware.
        if (!"OPPO_X909".equals(Build.MANUFACTURER + "_" + Build.MODEL)) {
            enableLayerHardware(webView);
        }
        webContainer.addView(webView);

        this.progressBar = (ProgressBar) findViewById(R.id.loading_view);

        // 初始化JSBridge
        this.jsBridge = new JsBridge(this, webView);

        initTitleBar();
        initFooter();
        initErrorPage();

        setTitleLoading(false);
    }

    /**
     * 通过反射将view设置为软件绘制层
     * 
     * @param view
     */
    public static void enableLayerHardware(View view) {
        // setLayerType only exists from API 11, hence the version check and the reflection. The
        // value 1 is View.LAYER_TYPE_SOFTWARE, so the view is switched to software rendering
        // despite the method's name. Any reflection failure is only logged.
        if (view == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }

        try {
            Class viewClass = view.getClass();
            Method mWebViewSdkLevel = viewClass.getMethod("setLayerType", new Class[] { int.class, Paint.class });

            mWebViewSdkLevel.invoke(view, new Object[] { 1, null });
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private void initTitleBar() {
        this.titleView = (SecondNavigationTitleView) this.findViewById(R.id.browser_header_view);
        this.titleView.setActivity(this);
        // Both SWF pages and ActionUrl bit 2 hide the title bar.
        if (isSwfPage || this.hideTitle) {
            this.titleView.setVisibility(View.GONE);
        }

        this.titleView.hideRightLayout();
        // Pages opened by another app switch the title bar to home mode with the white bar icon.
        if (this.isExternalCall) {
            this.titleView.setHomeIcon(R.drawable.bar_white);
            this.titleView.showHomeMode();
        }

        this.titleView.setFloatViewListener(this.floatListener);
        this.titleView.setHomeClickListener(this.titleClickListener);
    }

    /**
     * set title bar's state by passing this method.
     * 
     * @param isloading
     */
    public void setTitleLoading(boolean isloading) {
        // Despite the parameter name, the flag only drives the share button's visibility, and a
        // new HeaderListener is attached on every call.
        if (titleView != null) {
            titleView.setShowShareVisible(isloading);
            titleView.setShareClickListener(new HeaderListener(this));
        }
    }

    public void showFloatingDialog() {

        if (this.titleView != null) {
            this.floatingDialog = this.titleView.getFloatingDialog();
            if (floatingDialog != null) {
                floatingDialog.show();
                floatingDialog.prepareItems();
                floatingDialog.refreshItems();
                Window window = floatingDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The dialog is anchored just below the header and sized to 95% of the display
                // width, for example 1026 px on a 1080 px display.
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                if (this.titleView.getHeaderView() != null) {
                    lp.y = this.titleView.getHeaderView().getTop() + this.titleView.getHeaderView().getHeight();
                }
                lp.width = (int) (floatingDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.95);
                window.setAttributes(lp);
            }
        }

    }

    /**
     * set title by passing this method. TextUtils.isEmpty(title)
     * 
     * @param title
     */
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the current title stays.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            this.titleView.setTitle(title);
        }
    }

    private void initErrorPage() {
        errorPage = (NormalErrorPage) findViewById(R.id.error_page_view);
        errorPage.setRetryListener(new ErrorPageListener(this));
    }

    // Back and forward state is read from the WebView just created by initViews, so this must run
    // after it.
    public void initFooter() {
        footer = (WebViewFooter) findViewById(R.id.browser_footer_view);
        footer.setListener(this.footerListener);
        updateFooterState();
        updateFooterVisibility(this.hideFooter);
    }

    /**
     * <P>
     * May be hidden two status
     * </P>
     * 
     * @param hide
     */
    public void updateFooterVisibility(boolean hide) {
        // The two branches are exact opposites. A hidden footer (requested, or an SWF page) leaves
        // the content view with no bottom margin; a visible footer reserves 50 dp under it. The
        // content view's existing layout params are reused when present.
        if (hide || this.isSwfPage) {
            footer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = 0;
            contentView.setLayoutParams(layoutParams);
        }
        if (!hide && !this.isSwfPage) {
            footer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = DensityUtils.dip2px(getApplicationContext(), 50.0F);
            contentView.setLayoutParams(layoutParams);
        }
    }

    final void toggleErrorPage(boolean normalPage) {
        if (errorPage != null) {
            // INVISIBLE rather than GONE keeps the space of both views in the layout while
            // switching which one shows.
            errorPage.setVisibility(normalPage ? View.INVISIBLE : View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(normalPage ? View.VISIBLE : View.INVISIBLE);
        }
    }

    final void updateFooterState() {
        if (webView != null) {
            // Only the WebView's own history sets the two buttons; nothing changes once the
            // WebView has been destroyed.
            if (webView.canGoBack()) {
                footer.setBackEnabled(true);
            } else {
                footer.setBackEnabled(false);
            }

            if (webView.canGoForward()) {
                footer.setForwardEnabled(true);
            } else {
                footer.setForwardEnabled(false);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        int sdkLevelInt = ScreenUtils.getSdkVersion();
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        
        // Each handled intent gets a new WebView, so the suffix is added once to that view's
        // default agent rather than piling up.
        String ua = webSettings.getUserAgentString() + userAgentSuffix;
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);

        // 针对wsq的几个接口，不使用缓存
        if (this.url != null && this.url.matches(wsqUrlPattern)) {
            // wsq pages always load from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // 设置是否允许密码存储在WEBVIEW中，false为不让
        webSettings.setSavePassword(false);

        // Reflection stops the code failing where setPluginsEnabled does not exist; any failure is
        // only logged.
        Class webSettingClz = webSettings.getClass();
        try {
            // 允许插件
            Method pluginMothod = webSettingClz.getMethod("setPluginsEnabled", boolean.class);

             if (pluginMothod != null) {
                    pluginMothod.invoke(webSettings, true);
                }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 设置是否使用DOM storage API
        try {
            // Only a SecurityException is logged here; a missing method or a failed invocation is
            // silently ignored.
            Method localStorageMothod = webSettings.getClass().getMethod("setDomStorageEnabled", boolean.class);
            if (localStorageMothod != null) {
                localStorageMothod.invoke(webSettings, true);
            }
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        /*
         * 注册一个searchBoxJavaBridge，js可以通过这个bridge查看java里定义的方法，和QSettingBridge比较 处于安全性考虑需要显式删除
         */
        try {
            // Looked up by reflection, so platforms without removeJavascriptInterface only log the
            // failure.
            Method removeJSMethod = this.webView.getClass().getMethod("removeJavascriptInterface", String.class);
            if (removeJSMethod != null) {
                removeJSMethod.invoke(this.webView, "searchBoxJavaBridge_");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // 设置AppCache缓存保存路径
        webSettings.setAppCachePath(FileUtil.getWebViewCacheDir());
        // 设置提供数据库缓存的路径，本地数据库缓存路径跟appCache是一样的
        webSettings.setDatabasePath(FileUtil.getWebViewCacheDir());
        // 设置是否启用数据本地数据库
        webSettings.setDatabaseEnabled(true);
        // 设置是否启用AppCache
        webSettings.setAppCacheEnabled(true);

        /**
         * 设置宽视图与概览模式，并按需隐藏缩放按钮
         */
        if (isCompatibleDevice()) {
            // Models that fail isCompatibleDevice keep the default viewport and zoom controls.
            webSettings.setUseWideViewPort(true);

            if (sdkLevelInt >= 7 /* ECLAIR */) {
                try {
                    Method mMethod = webSettings.getClass().getMethod("setLoadWithOverviewMode", boolean.class);
                    mMethod.invoke(webSettings, true);
                } catch (Exception e) {
                }
            }

            /**
             * 禁用默认的zoom缩放控制按钮 API 11以下的通过反射实现 API11以上的通过API解决
             */
            if (DeviceUtil.shouldHideZoomControls) {
                // Below API 11 there is no setDisplayZoomControls, so the WebView's private
                // mZoomButtonsController field is replaced with a controller whose zoom controls
                // are hidden. Any failure leaves the default controls.
                if (sdkLevelInt < 11 /* HONEYCOMB */) {
                    try {
                        Field mField = WebView.class.getDeclaredField("mZoomButtonsController");
                        mField.setAccessible(true);
                        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
                        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
                        mField.set(webView, mZoomButtonsController);
                    } catch (Exception e) {

                    }
                } else {
                    /**
                     * API level11以上只能通过API隐藏缩放控制按钮
                     */
                    try {
                        webView.getSettings().getClass().getMethod("setDisplayZoomControls", boolean.class)
                                .invoke(webView.getSettings(), false);
                    } catch (Exception e1) {
                    }

                }
            }
        }

        // 设置chromeClient
        if (sdkLevelInt < 14) {
            // Below API 14 the shared BrowserChromeClient field is used; from API 14 on, a
            // FullscreenableChromeClient is built around a FullscreenListener for this activity.
            this.webView.setWebChromeClient(this.chromeClient);
        } else {
            this.webView.setWebChromeClient(new FullscreenableChromeClient(new FullscreenListener(this)));
        }

        // 设置WebViewClient
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        // The client and the download listener are created per WebView. initViews and
        // onDetachedFromWindow clear the download listener before destroying the view.
        this.webView.setDownloadListener(new BrowserDownloadListener(this));

        WebViewUtil.applyGlobalSettings();

    }

    // These listeners capture this activity when it is constructed. titleClickListener is nulled
    // in onDestroy, after initTitleBar has already handed it to the title view.
    private IWebViewFooterListener footerListener = new FooterListener(this);

    private WebChromeClient chromeClient = new BrowserChromeClient(this);

    /**
     * 浮动菜单事件监听
     */
    private IOnFloatViewListener floatListener = new FloatViewListener(this);

    /**
     * Title监听
     */
    public View.OnClickListener titleClickListener = new BrowserClickListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back walks the page history first. Only when there is no history, or when
        // skipWebViewBack is set, does the default handling run. Other keys always go to the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && !skipWebViewBack && webView.canGoBack()) {
            webView.goBack();
        } else
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    // Shows the WebView instead of the error page and resets progress. Loading is deferred to a
    // PageLoadTask posted on the main handler, so it runs after the current lifecycle call
    // returns.
    private void resetLoadingState() {
        toggleErrorPage(true);

        progressBar.setProgress(0);
        MainHandler.getHandler().post(new PageLoadTask(this));
    }

    final void setZoomSupported(boolean isZoomSupported) {
        if (this.webView != null) {
            this.webView.getSettings().setSupportZoom(isZoomSupported);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // WebView.enablePlatformNotifications is static, hence the null receiver; onPause pairs it
        // with disablePlatformNotifications. Through reflection, API levels without the method
        // only log the failure.
        if (webView != null) {
            try {
                Method enablePlatformNotifications = WebView.class.getMethod("enablePlatformNotifications");
                if (enablePlatformNotifications != null) {
                    enablePlatformNotifications.invoke(null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        invokeWebViewMethod("onResume");
        if (jsBridge != null) {
            jsBridge.onResume();
        }

        // Login values are pushed on every resume, after the WebView and the bridge have resumed.
        this.syncJsLoginState();
    }

    // Calls a public no-argument WebView method by name. A missing method or a failed call is
    // ignored, and nothing happens once the WebView is gone.
    private void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                Method onResumeMethod = WebView.class.getMethod(method);
                onResumeMethod.invoke(webView);
            } catch (NoSuchMethodException e1) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                Method disablePlatformNotifications = WebView.class.getMethod("disablePlatformNotifications");
                if (disablePlatformNotifications != null) {
                    disablePlatformNotifications.invoke(null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        invokeWebViewMethod("onPause");
        if (jsBridge != null) {
            jsBridge.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 回收相关资源
        if (jsBridge != null) {
            // Releases the bridge and the error-page listener before super.onDestroy. The WebView
            // itself is torn down in onDetachedFromWindow.
            jsBridge.recycle();
            jsBridge = null;
        }

        if (errorPage != null) {
            errorPage.unregisterListener();
            errorPage = null;
        }

        titleClickListener = null;

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // 取消当前页面的下载事件
        if (webView != null) {
            // The download listener is cleared and the view is detached before it is stopped and
            // destroyed. webView is then set to null, which every later null check in this class
            // relies on.
            webView.setDownloadListener(null);

            // 销毁webview
            this.webContainer.removeAllViews();
            webView.removeAllViews();

            try {
                webView.setVisibility(View.GONE);
                webView.stopLoading();
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }

        super.onDetachedFromWindow();
    }

    private boolean isCompatibleDevice() {
        String deviceModle = Build.MODEL;
        // A substring match on one brand name, or an exact match against deviceBlacklist, marks
        // the device as incompatible.
        if (deviceModle.contains("vivo") || deviceBlacklist.contains(deviceModle)) {
            return false;
        }
        return true;
    }

    public void setTitleVisibility(boolean visiable) {
        if (titleView != null) {
            if (visiable) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    // Going by the code, true shows the error page, choosing its type from the current network
    // state, and false shows the WebView again.
    public void retryLoad(boolean shouldNormalPage) {
        if (shouldNormalPage) {
            if (!NetworkUtils.isNetworkActive()) {
                showErrorPage(3);// 未联网
            } else {
                showErrorPage(2);// 加载失败，点击重试
            }
        } else {
            toggleErrorPage(true);// 正常
        }
    }

    /**
     * 显示指定类型的错误页
     * 
     * @param pageType
     */
    private void showErrorPage(int pageType) {
        toggleErrorPage(false);
        errorPage.setErrorType(pageType);
    }

    public void openInExternalBrowser() {
        try {
            // Opens the stripped URL with ACTION_VIEW. A failure, such as no app handling the
            // intent, is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            intent.putExtra("preActivityTagName", getPageId());
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOpenId() {
        // Returns the static value, which comes from the first URL in this process that supplied a
        // qOpenId.
        return BrowserActivity.openId;
    }

    public void setFileCallback(ValueCallback valueCallback) {
        this.fileCallback = valueCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 100 answers the WebView file chooser: the chosen URI on RESULT_OK, otherwise
        // null. The callback is then cleared so it is answered only once.
        if (requestCode == 100) {
            if (fileCallback == null)
                return;

            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }

            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }

        // Request 101 is the chooser started by chooseFile. The script side gets cancelCode when
        // nothing came back or the URI cannot be mapped to a local path, and successCode with the
        // path otherwise.
        if (requestCode == 101) {
            if (intent == null) {
                if (this.jsBridge != null) {
                    this.jsBridge.responseFileChooser(this.cancelCode, "");
                }
                return;
            }

            Uri result = intent.getData();
            if (result != null) {
                String path = UriUtil.getPath(this.context, result);// 本地路径

                if (path == null) {
                    if (this.jsBridge != null) {
                        this.jsBridge.responseFileChooser(this.cancelCode, "");
                    }
                    return;
                }

                if (this.jsBridge != null) {
                    this.jsBridge.responseFileChooser(this.successCode, path);
                }
            }
        }

    }

    public void setShareModel(ShareBaseModel model) {
        // The share actions below all pass whichever model was stored here last.
        this.shareModel = model;
    }

    public void shareToFriend() {
        this.getHelper().shareToFriend(this, this.shareModel);
    }

    public void shareToQzone() {
        this.getHelper().shareToQzone(this, this.shareModel);
    }

    public void shareToWeibo() {
        this.getHelper().shareToSocial(this, this.shareModel, false);
    }

    public void shareToWechat() {
        this.getHelper().shareToSocial(this, this.shareModel, true);
    }

    public void shareByDefault() {
        ConfigStore.getInstance().share(this, this.shareModel);
    }

    // Uses request code 101 so the result reaches the JsBridge branch of onActivityResult. If no
    // file manager can handle the intent, a toast is shown instead.
    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个文件"), 101);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AstApp.getInstance(), "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }
}
