/*
 * Shows one app's detail page and drives its download, pause, install, launch and upgrade actions,
 * together with a grid and a pop-up panel of related apps. onCreate reads the passed
 * AppDetailParam, prefills the header from it and wires the listeners. onResume then binds the
 * AppBean carried in the parameter, or requests it with request code 1 and lets onResult hand the
 * reply to bindAppBean. bindAppBean copies the app into downloadBean and merges in the upgrade
 * manager's record and any stored download row; the buttons, status row and progress bar are then
 * drawn from downloadBean by updateDownloadUi. Download callbacks update downloadBean and redraw,
 * message 10000 sent after binding triggers a one-time automatic download click, and request code
 * 28 supplies the related apps.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ClickListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CountFormatter;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil.ClickButton;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.ButtonStyle;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.PushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppExtraInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomProgressBarByNum;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomTextView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as a DownloadAppReceiver listener at the start of onCreate and as an
 * AppUpgradeManager2 listener at its end, and removes both in onDestroy. It also acts as the
 * TaskListener for its own requests, as the MessageCallback for message 10000 and related-app
 * lists, and as the click listener for related-app items.
 */
public class AppDetailActivity extends BasicActivity implements
        View.OnClickListener, DownloadProgressListener2, TaskListener,
        AppUpgradeListener, MessageCallback {

    final String logTag = AppDetailActivity.class.getSimpleName();
    /**
     * Id of the app on display, taken from the parameter's AppBean when it has one and from
     * getAppId() otherwise; bindAppBean copies it into downloadBean, and attachDownloadTask looks
     * up the download task by it.
     */
    private int appId;
    // 加载
    private View loadingView;
    private View contentView;
    private View footerView;
    /**
     * Set once app data has been bound from the parameter or has arrived by request; until then
     * every onResume issues the detail request again, and once set onResume posts message 10000.
     */
    private boolean dataLoaded = false;
    /**
     * Starts as an empty bean so onResume's icon load and other readers have an object before any
     * data arrives; bindAppBean replaces it.
     */
    AppBean appBean = new AppBean();
    AppImageGallery detailScreenshotAdapter;
    /**
     * Percentage of the full package already covered when only a patch has to be fetched;
     * updateDownloadUi computes it for signature type 4 and updateDownloadProgress adds patch
     * progress on top of it.
     */
    private int patchProgressBase = 0; // 补丁包进度条基值
    // 相关应用
    LinearLayout relatedAppsContainer;
    private AppRecommendAdapter relatedGridAdapter;
    boolean descriptionRefreshPending = false;
    /**
     * True when onCreate found no cached icon for the passed app, which makes bindAppBean fetch
     * the icon even when the source type is not -1.
     */
    private boolean needsIconReload = false; // 缓存中没有图标时需要重新加载

    private final int pageSize = 10;
    CustomProgressBarByNum progressBar = null;
    /**
     * 当前下载的实体
     */
    public ListAppBean downloadBean = new ListAppBean();
    /**
     * Beans shown in the pop-up related panel; showRelatedPanel fills and trims it, and
     * progressListener and thirdAppupgrade keep it in step with download and upgrade events.
     */
    ArrayList<ListAppBean> relatedBeans = new ArrayList<ListAppBean>();
    /**
     * -1 means no catalog. A value is taken from the parameter's position only when the parameter
     * carries no AppBean, and bindAppBean copies it into downloadBean only when it is 0 or more.
     */
    private int catalogId = -1;

    // 下载按钮
    private RelativeLayout statusLayout = null; // 状态处的显示
    RelativeLayout actionLayout = null; // 在下载整体处下载暂停显示
    RelativeLayout downloadPanel = null; // 相关应用弹出面板
    RelativeLayout downloadLayout;
    private View downloadButton; // 按钮
    private TextView downloadButtonText; // 下载按钮的文字
    private TextView originalSizeText; // 包的大小
    private TextView patchSizeLabel; // 补丁大小
    private View sizeLayout;
    TextView progressText = null; // 下载进度
    private TextView hintText = null; // 下载提示
    private TextView statusText = null; // 下载状态文字
    private ImageView statusIcon = null; // 下载icon
    private DownloadInfo downloadInfo = null;// 下载信息

    /**
     * Time of the last accepted download-button click in milliseconds; 0 means no click yet, so
     * the first click is never throttled.
     */
    long lastClickTime = 0;
    /**
     * Lets the message-10000 handler run its automatic click logic at most once per activity
     * instance.
     */
    private boolean autoDownloadPending = true;
    Animation showPanelAnimation;
    Animation hidePanelAnimation;
    /**
     * Loaded in onCreate from the same string resource that the in-progress status uses, so
     * refreshDownloadHint can tell whether the status row already shows it.
     */
    private String defaultStatusText;// 默认的状态文字

    TextView descriptionText;
    private View descriptionArea;
    private View expandUpdateButton; // 展开更新信息的区域
    ImageView descriptionToggleIcon;
    ImageView updateToggleIcon;
    TextView descriptionToggleText;
    TextView updateToggleText;
    // 签名不同时的提示图标
    private ImageView upgradeBadge;
    private TextView tipText;
    private ImageView kindBadge;
    private TextView sizeText; // 完整包大小
    private TextView patchSizeText; // 补丁部分
    private LinearLayout patchLayout; // 补丁信息区域
    ImageView moreAppsCloseButton; // 相关application位置的删除键
    RecommendationRowLayout relatedAppsView; // 相关应用的area
    private View relatedGridContainer; // 相关应用的整体区域
    private GridView relatedGrid; // 相关应用
    TextView moreAppsTitle;// 相关应用文字部分
    /**
     * Parameter handed over by BasicActivity as viewParam. The tab-index step in onCreate,
     * bindAppBean and onMessage dereference it without a null check, so the page needs a
     * parameter.
     */
    private AppDetailParam detailParam; // 上个页面传递过来的参数
    private InstalledAppFilterThread relatedLoader;
    private ImageButton searchButton; // 搜索
    ImageButton backButton; // 返回按钮
    private TextView backLabel; // 返回文字
    private AppIconImageView iconView; // 图标
    private TextView nameText; // 名字
    private ImageView officialBadge; // 官方图标
    private TextView officialText; // 官方文字显示 正式版
    private ImageView adTypeIcon; // 广告还是热门
    private TextView adTypeText; // 广告还是热门的文字
    private TextView securityText; // 安全文字
    ScrollView scrollView;
    private TextView catalogText; // 类别
    private TextView versionText; // 版本号
    private TextView downloadRankText; // 下载
    private TextView updateDateText; // 更新日期
    CustomTextView descriptionView; // 应用描述
    private LinearLayout screenshotContainer; // 存放相关图片的layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewParam is filled by BasicActivity; the cast decides which parameter fields feed the
        // header below.
        detailParam = (AppDetailParam) viewParam;
        // Registered before any view is looked up, so progressListener can be called early;
        // onDestroy removes the listener again.
        DownloadAppReceiver.addListener(this);
        if (detailParam != null && mMapPath != null) {
            // Adds this page as a level of the navigation path; the path is later serialized into
            // downloadBean's path string and its root key becomes the bean's tab.
            mMapPath.addPath(new Path(getString(2131296334), 1, 0));
        }
        setContentView(2130903064);
        if (detailParam != null) {
            AppBean tmp = detailParam.getAppBean();
            // When the caller passes a full AppBean its id is used; otherwise both the id and the
            // catalog position come from the parameter itself.
            if (tmp != null) {
                appId = tmp.getAppId();
            } else {
                appId = detailParam.getAppId();
                catalogId = detailParam.getPosition();
            }
        }
        Logger.debug("appId", appId + "");
        backButton = (ImageButton) findViewById(2131230750);
        searchButton = (ImageButton) findViewById(2131230752);
        searchButton.setVisibility(View.VISIBLE);
        backLabel = (TextView) findViewById(2131230751);
        iconView = (AppIconImageView) findViewById(2131230859);
        nameText = (TextView) findViewById(2131230860);
        officialBadge = (ImageView) findViewById(2131230862);
        officialText = (TextView) findViewById(2131230863);
        adTypeIcon = (ImageView) findViewById(2131230864);
        adTypeText = (TextView) findViewById(2131230865);
        securityText = (TextView) findViewById(2131230867);
        scrollView = (ScrollView) findViewById(2131230857);
        screenshotContainer = (LinearLayout) findViewById(2131230893);
        catalogText = (TextView) findViewById(2131230895);
        versionText = (TextView) findViewById(2131230897);
        downloadRankText = (TextView) findViewById(2131230896);
        updateDateText = (TextView) findViewById(2131230898);
        descriptionView = (CustomTextView) findViewById(2131230900);
        progressBar = (CustomProgressBarByNum) findViewById(2131230891);
        downloadButton = findViewById(2131230871);
        downloadButtonText = (TextView) findViewById(2131230872);
        originalSizeText = (TextView) findViewById(2131230874);
        patchSizeLabel = (TextView) findViewById(2131230875);
        sizeLayout = findViewById(2131230873);
        statusLayout = (RelativeLayout) findViewById(2131230877);
        actionLayout = (RelativeLayout) findViewById(2131230881);
        downloadPanel = (RelativeLayout) findViewById(2131230868);
        showPanelAnimation = AnimationUtils.loadAnimation(this, 2130968586);
        hidePanelAnimation = AnimationUtils.loadAnimation(this, 2130968587);
        progressText = (TextView) findViewById(2131230884);
        hintText = (TextView) findViewById(2131230890);
        statusText = (TextView) findViewById(2131230883);
        statusIcon = (ImageView) findViewById(2131230882);
        downloadLayout = (RelativeLayout) findViewById(2131230878);
        descriptionText = (TextView) findViewById(2131230905);
        descriptionArea = findViewById(2131230899);
        expandUpdateButton = findViewById(2131230904);
        descriptionToggleIcon = (ImageView) findViewById(2131230902);
        updateToggleIcon = (ImageView) findViewById(2131230907);
        descriptionToggleText = (TextView) findViewById(2131230903);
        updateToggleText = (TextView) findViewById(2131230908);
        upgradeBadge = (ImageView) findViewById(2131230876);
        tipText = (TextView) findViewById(2131230880);
        kindBadge = (ImageView) findViewById(2131230861);
        sizeText = (TextView) findViewById(2131230887);
        patchSizeText = (TextView) findViewById(2131230889);
        patchLayout = (LinearLayout) findViewById(2131230885);
        if (detailParam != null) {
            final int sourceType = detailParam.getFromType();
            // A source type of -1 skips the cache lookup, and bindAppBean then fetches the icon
            // for that source type whatever the cache holds.
            if (appId > 0 && sourceType != -1) {
                // 在缓存中找到应用的图标
                CachedBitmap cachedIcon = null;
                // Beans opened from the upgrade list are cached in slot 6 under their download
                // URL; all others are cached under their source type, keyed by the app id as text.
                if (("upgradeList").equals(detailParam.getVersionName())) {
                    cachedIcon = Cache.get(6, detailParam.getDownloadUrl());
                } else {
                    cachedIcon = Cache.get(sourceType, String.valueOf(appId));
                }
                // A cache hit is drawn at once and leaves needsIconReload false; a miss asks
                // bindAppBean to fetch the icon.
                if (cachedIcon != null) {
                    cachedIcon.setBitmap(iconView, getViewId());
                    needsIconReload = false;
                } else {
                    needsIconReload = true;
                }
            }
            /*
             * 名字
             */
            String name = detailParam.getPackageName();
            // The header is prefilled from parameter fields so the page shows something before
            // bindAppBean overwrites the name, version, date and download count with the bound
            // data.
            if (name != null) {
                nameText.setText(name);
            }
            /*
             * 版本信息
             */
            String version = detailParam.getAppName();
            if (version != null) {
                versionText.setText(" " + version);
            }
            /*
             * 更新日期
             */
            String updateDate = detailParam.getIconUrl();
            if (updateDate != null) {
                // Only the part before the first space is shown, so a value "A B" becomes "A".
                String[] updates = updateDate.split(" ");
                if (updates[0] != null) {
                    updateDateText.setText(updates[0]);
                }
            }
            /*
             * 下载量
             */
            int download = detailParam.getVersionCode();
            // Counts of 0 or less leave the download field as the layout defines it.
            if (download > 0) {
                downloadRankText.setText(CountFormatter.formatCount(
                        getApplicationContext(), download, 0));
            }
            // Stores the raw size strings that updateDownloadUi puts on the button; bindAppBean
            // later replaces them with the bound sizes.
            sizeMb = detailParam.getTitle();
            patchSizeMb = detailParam.getSummary();
            setSizes(sizeMb, patchSizeMb); // 大小
        }
        /*
         * 搜索
         */
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotoSearchActivity(mMapPath, AppDetailActivity.this);
            }
        });

        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both layouts stay disabled until updateDownloadUi re-enables them on the next
                // redraw, which blocks repeated taps while the delete is under way.
                downloadLayout.setEnabled(false);
                actionLayout.setEnabled(false);
                AppDownloadManager.getInstance().deleteBean(downloadBean);
            }
        });

        /*
         * 暂停或继续下载
         */
        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download types -1 and 0 stop the task and types 1 and -3 start it again; any
                // other type ignores the tap.
                if (downloadBean.getDownLoadType() == -1
                        || downloadBean.getDownLoadType() == 0) {
                    AppDownloadManager.getInstance().stopBean(downloadBean);
                } else if (downloadBean.getDownLoadType() == 1
                        || downloadBean.getDownLoadType() == -3) {
                    // 如果是暂停的话，需要统计下
                    if (downloadBean.getDownLoadType() == -3) {
                        // A restart from type -3 is reported with result code 5 before the
                        // download resumes.
                        KInfocReporter.reportDownloadResult(
                                downloadBean.getId(), 5, 0);
                    }
                    AppDownloadManager.getInstance().startAppDownload(downloadBean, null, null, null);
                }
            }
        });
        // The progress bar reads downloadBean directly and writes its own numbers into
        // progressText.
        progressBar.setAppBean(downloadBean);
        progressBar.setNumView(progressText);
        /*
         * 下载按钮
         */
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 以下代码为了防止用户多次点击下载
                 */
                long current = System.currentTimeMillis();
                // Clicks within 600 ms of the last accepted one are dropped: an accepted click at
                // 1000 ms blocks a second click at 1400 ms but not one at 1700 ms. Programmatic
                // performClick calls pass through the same guard.
                if (0 != lastClickTime && (current - lastClickTime) < 600) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // An id of 0 means bindAppBean has not run yet, so there is nothing to act on.
                if (downloadBean.getId() == 0) {
                    return;
                }
                if (mMapPath != null) {
                    // Path and tab are refreshed on every click because the navigation path may
                    // have changed since binding.
                    downloadBean.setPath(appendSourceSuffix(mMapPath
                            .toSerialized()));
                    downloadBean.setTab1(mMapPath.getRootKey());
                }
                // Action 4 is stored for upgrade beans and 2 for all others before the type
                // dispatch below.
                if (downloadBean.isUpgradeListbean()) {
                    downloadBean.setAction(4);
                } else {
                    downloadBean.setAction(2);
                }
                // For type -2, upgrades with signature type 1 or 2 ask for confirmation through
                // showUpgradeDialog with different prompts; other beans open the related panel and
                // start downloading. Whenever the bean's minimum SDK is above the device's, a
                // toast is shown instead.
                if (downloadBean.getDownLoadType() == -2) {

                    if (downloadBean.getSignatureType() == 1
                            && downloadBean.isUpgradeListbean()) {
                        if (downloadBean.getmMinsdkVersion() > AndroidVersion
                                .getSdkVersion()) {
                            Toast.makeText(DaemonApplication.application,
                                    2131296610,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (mMapPath != null) {
                                // Level 12 is set on the path and the path string rebuilt, so the
                                // dialog's later download carries it.
                                mMapPath.setLastLevel(12);
                                downloadBean.setPath(appendSourceSuffix(mMapPath
                                        .toSerialized()));
                                downloadBean.setTab1(mMapPath.getRootKey());
                            }
                            // 显示对话框
                            showUpgradeDialog(downloadBean, 2131296570);
                        }
                    } else if (downloadBean.getSignatureType() == 2
                            && downloadBean.isUpgradeListbean()) {
                        if (downloadBean.getmMinsdkVersion() > AndroidVersion
                                .getSdkVersion()) {
                            Toast.makeText(DaemonApplication.application,
                                    2131296610,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (mMapPath != null) {
                                mMapPath.setLastLevel(12);
                                downloadBean.setPath(appendSourceSuffix(mMapPath
                                        .toSerialized()));
                                downloadBean.setTab1(mMapPath.getRootKey());
                            }
                            // 显示对话框
                            showUpgradeDialog(downloadBean, 2131296569);
                        }
                    } else if (downloadBean.getmMinsdkVersion() > AndroidVersion
                            .getSdkVersion()) {
                        // sdk大于当前版本提示
                        Toast.makeText(DaemonApplication.application,
                                2131296610,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (mMapPath != null) {
                            // Upgrade beans get level 12 and others level 10 before the path is
                            // serialized again.
                            if (downloadBean.isUpgradeListbean()) {
                                mMapPath.setLastLevel(12);
                            } else {
                                mMapPath.setLastLevel(10);
                            }
                            downloadBean.setPath(appendSourceSuffix(mMapPath
                                    .toSerialized()));
                            downloadBean.setTab1(mMapPath.getRootKey());
                        }
                        // The related panel is opened before the download starts; it appears only
                        // if it is currently hidden and related beans remain after filtering.
                        showRelatedPanel();
                        AppDownloadManager.getInstance().startAppDownload(downloadBean, null, null,
                                null);
                    }
                } else if (downloadBean.getDownLoadType() == 2) {
                    // For type 2, upgrades with signature type 1 or 2 go through UpgradeAdapter's
                    // confirmation dialog and every other bean is installed directly.
                    if (downloadBean.getSignatureType() == 1
                            && downloadBean.isUpgradeListbean()) {
                        // 显示对话框
                        UpgradeAdapter.showAppDialog(downloadBean,
                                2131296572,
                                2131296575,
                                2131296576, null, null,
                                null, mMapPath, null);
                    } else if (downloadBean.getSignatureType() == 2
                            && downloadBean.isUpgradeListbean()) {
                        // 显示对话框
                        UpgradeAdapter.showAppDialog(downloadBean,
                                2131296571,
                                2131296575,
                                2131296576, null, null,
                                null, mMapPath, null);
                    } else {
                        AppDownloadManager.getInstance().installBean(AppDetailActivity.this,
                                downloadBean, false, null, null, null, true);
                    }
                } else if (downloadBean.getDownLoadType() == 3) {
                    // Type 3 tries to launch the installed package and installs the bean when the
                    // launch fails.
                    if (!AppTaskHelper.launchApp(downloadBean.getPkname(),
                            AppDetailActivity.this)) {
                        AppDownloadManager.getInstance().installBean(AppDetailActivity.this,
                                downloadBean, false, null, null, null, true);
                    }
                } else if (downloadBean.getDownLoadType() == -1
                        || downloadBean.getDownLoadType() == 0) {
                    AppDownloadManager.getInstance().stopBean(downloadBean);
                } else if (downloadBean.getDownLoadType() == 1
                        || downloadBean.getDownLoadType() == -3) {

                    // 如果是暂停的话，需要统计下
                    if (downloadBean.getDownLoadType() == -3) {
                        KInfocReporter.reportDownloadResult(
                                downloadBean.getId(), 5, 0);
                    }
                    AppDownloadManager.getInstance().startAppDownload(downloadBean, null, null,
                            null);
                }
                // 统计 列表点击
                if (SearchResultAdapter.getClickPosition() >= 0
                        && SearchResultAdapter.getSourceName() != null) {
                    // The click is reported with search context only when the page was reached
                    // from a search result, that is when a click position of 0 or more and a
                    // source name are recorded.
                    KInfocReporter.reportSearchDetail(
                            3,
                            SearchResultAdapter.getSourceId(),
                            SearchResultAdapter.getSourceName(),
                            downloadBean.getPkname(), downloadBean.getName(),
                            SearchResultAdapter.getClickPosition(),
                            downloadBean.getId(),
                            SearchResultAdapter.getReportType());
                }
            }// onclick
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns the updated downloadBean to the caller under the key "appbean" so the
                // previous list can show state changed here; backLabel and the back key do the
                // same.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("appbean", downloadBean);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.getInstance();
                ActivityNavigator.closeActivity(1, AppDetailActivity.this);
            }
        });
        backLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("appbean", downloadBean);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.getInstance();
                ActivityNavigator.closeActivity(1, AppDetailActivity.this);
            }
        });
        backLabel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the label's press state onto the back button so both look pressed
                // together; returning false lets the label's own click listener still run.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setPressed(false);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setPressed(true);
                }
                return false;
            }
        });
        contentView = findViewById(2131230858);
        footerView = findViewById(2131230870);
        loadingView = findViewById(2131230755);
        descriptionArea.setOnClickListener(descriptionToggleListener);
        descriptionView.setOnClickListener(descriptionToggleListener);
        expandUpdateButton.setOnClickListener(new OnClickListener() {
            // Keeps its own expanded flag for the update text, toggling between 2 lines collapsed
            // and 1000 lines expanded.
            boolean doExpand = false;

            @Override
            public void onClick(View arg0) {
                if (doExpand) {
                    descriptionText.setMaxLines(2);
                    doExpand = false;
                    updateToggleIcon.setImageResource(2130837860);
                    updateToggleText.setText(2131296566);
                } else {
                    descriptionText.setMaxLines(1000);
                    doExpand = true;
                    updateToggleIcon.setImageResource(2130837861);
                    updateToggleText.setText(2131296567);
                }
                // The scroll is posted so it runs after the new line count has been laid out,
                // bringing the changed text into view.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        // Seeds the download type from the caller's tab index before any database state is known;
        // unlike the guarded blocks above, this line reads detailParam unconditionally.
        downloadBean.setDownLoadType(detailParam.getTabIndex());
        // Keeps the in-progress status text so refreshDownloadHint can recognise it later.
        defaultStatusText = getResources().getString(2131296440);
        // 相关应用
        relatedGridContainer = findViewById(2131230909);
        relatedGrid = (GridView) findViewById(2131230910);
        relatedGridAdapter = new AppRecommendAdapter(this, getViewId(),
                mMapPath);
        relatedGrid.setAdapter(relatedGridAdapter);
        relatedGrid.setOnItemClickListener(relatedGridAdapter);
        // The related grid stays hidden until onMessage receives a non-empty list.
        setRelatedVisible(View.GONE);
        // Hooks downloadListener to an existing task for appId so progress reaches the page even
        // before the data is bound.
        attachDownloadTask();
        AppUpgradeManager2.getInstance().addListener(this);
        Logger.debug(logTag, "on Create!");
    }

    /**
     * 监听键盘键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the related panel when it is showing; only a back press with the panel
        // hidden returns downloadBean to the caller and closes the page. Menu is consumed without
        // any action.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Logger.debug("download", "download--->KEYCODE_BACK");
            if (downloadPanel != null
                    && downloadPanel.getVisibility() == View.VISIBLE) {
                downloadPanel.setVisibility(View.GONE);
                downloadPanel.startAnimation(hidePanelAnimation);
            } else {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("appbean", downloadBean);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.getInstance();
                ActivityNavigator.closeActivity(1, AppDetailActivity.this);
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(logTag, "OnResume!");
        // The detail request goes out on each resume until data has been bound; without a network
        // only the loading view is hidden and nothing is bound.
        if (!dataLoaded && detailParam != null) {
            AppBean tmpBean = detailParam.getAppBean();
            if (tmpBean != null) {
                dataLoaded = true;
                // A bean supplied by the caller is bound directly, without a request.
                bindAppBean(tmpBean);
            } else {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    int id = detailParam.getAppId();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", id);
                    // Request code 1 asks for the full AppBean, which onResult passes to
                    // bindAppBean.
                    AppRequestManager.getInstance().sendRequestWithParams(
                            getViewId(), this, 1, params);
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }

        }
        // 描述
        if (descriptionRefreshPending) {
            // A tap that hit a link in the description set the pending flag, so the text is
            // rebuilt on return to the page.
            updateDescription();
        }
        // Redraws the download area, whose state may have changed through callbacks while the page
        // was paused.
        refreshState();
        if (relatedGridAdapter != null) {
            relatedGridAdapter.notifyDataSetChanged();
        }
        // icon
        if (appBean != null) {
            loadIcon(
                    iconView,
                    ImageUtil2.buildThumbnailUrl(appBean.getLogoUrl(),
                            appBean.getLogoThUrls()), appBean);
        }
        // 截屏图片
        if (detailScreenshotAdapter != null) {
            detailScreenshotAdapter.reloadThumbnails();
        }
        // Re-posts message 10000 so onMessage can run the automatic download on resume;
        // autoDownloadPending keeps it to one run.
        if (dataLoaded) {
            Message msg = new Message();
            msg.what = 10000;
            ActivityNavigator.getInstance().sendMessage(msg, this);
        }
    }

    /*
     * 刷新状态
     */
    private void refreshState() {
        // Rebinds the progress bar to downloadBean before the full redraw so the bar and the
        // labels read the same object.
        progressBar.setAppBean(downloadBean);
        updateDownloadUi();
    }

    /*
     * 下载状态
     */
    private void updateDownloadUi() {
        // Optional parts are hidden first and the branch for the current download type then shows
        // what it needs; a type outside the listed ones keeps that hidden state while the button
        // and status row keep their previous visibility.
        sizeLayout.setVisibility(View.GONE);
        originalSizeText.setVisibility(View.GONE);
        patchSizeLabel.setVisibility(View.GONE);
        hintText.setVisibility(View.INVISIBLE);
        actionLayout.setClickable(true);
        // Type 3 shows a single button with its own label and hides the status row.
        if (downloadBean.getDownLoadType() == 3) {
            downloadButtonText.setText(getString(2131296441));
            downloadButton.setBackgroundResource(2130837664);
            statusLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (downloadBean.getDownLoadType() == 1
                || downloadBean.getDownLoadType() == -3) {
            // Types 1 and -3 replace the button with the status row and its icon.
            statusText.setText(getString(2131296439));
            downloadButton.setBackgroundResource(2130837664);
            statusLayout.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            statusIcon.setImageResource(2130837754);
        } else if (downloadBean.getDownLoadType() == -1) {
            // Type -1 shows the status row but makes the action area unclickable, so it cannot be
            // tapped to stop or restart from there.
            statusText.setText(getString(2131296497));
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(2130837777);
            downloadButton.setVisibility(View.GONE);
            actionLayout.setClickable(false);
        } else if (downloadBean.getDownLoadType() == -2) {
            // For type -2 the label depends on the bean. An upgrade with signature type 4 and a
            // patch size shows the label, the full size and the patch size, e.g. sizes "12" and
            // "3" give label + "（", "12M" and "  3M）"; other upgrades and plain downloads append
            // "（12M）" when a size is known.
            if (downloadBean.isUpgradeListbean()) {
                if (downloadBean.getSignatureType() == 4) {
                    if (StringUtil2.isBlank(patchSizeMb)) {
                        downloadButtonText.setText(getString(2131296455));
                    } else {
                        downloadButtonText.setText(getString(2131296455)
                                + "（");
                        originalSizeText.setText(sizeMb + "M");
                        patchSizeLabel.setText("  " + patchSizeMb + "M）");

                        sizeLayout.setVisibility(View.VISIBLE);
                        originalSizeText.setVisibility(View.VISIBLE);
                        patchSizeLabel.setVisibility(View.VISIBLE);
                    }
                } else if (StringUtil2.isBlank(sizeMb)) {
                    downloadButtonText.setText(getString(2131296438));
                } else {
                    downloadButtonText.setText(getString(2131296438)
                            + "（" + sizeMb + "M）");
                }
                downloadButton.setBackgroundResource(2130837664);
            } else {
                if (StringUtil2.isBlank(sizeMb)) {
                    downloadButtonText.setText(getString(2131296436));
                } else {
                    downloadButtonText.setText(getString(2131296436)
                            + "（" + sizeMb + "M）");
                }
                downloadButton.setBackgroundResource(2130837664);
            }
            statusLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (downloadBean.getDownLoadType() == 0) {
            // Type 0 shows the status row and then the speed hint through refreshDownloadHint.
            statusText.setText(2131296440);
            statusLayout.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            statusIcon.setImageResource(2130837753);
            refreshDownloadHint();
        } else if (downloadBean.getDownLoadType() == 2) {
            // Type 2 labels the button with the bound app size, e.g. a size of 8 gives the label
            // followed by "（8M）".
            downloadButtonText.setText(getString(2131296437) + "（"
                    + appBean.getSize() + "M）");
            downloadButton.setBackgroundResource(2130837664);
            statusLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (downloadBean.getDownLoadType() == 8) {
            // Type 8 removes the button background and shows a plain text label.
            downloadButton.setBackgroundDrawable(null);
            downloadButtonText.setText(2131296442);
            statusLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (downloadBean.getDownLoadType() == 7) {
            // Type 7 is drawn exactly like type 2 and then rewritten to 2, so the badge check
            // below already sees type 2.
            downloadButton.setBackgroundResource(2130837664);
            downloadButtonText.setText(getString(2131296437)
                    + "（" + appBean.getSize() + "M）");
            statusLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            // 状态 7 显示后立即改为 2
            downloadBean.setDownLoadType(2);
        }
        // 叹号框的显示
        if (downloadBean.isUpgradeListbean()
                && (downloadBean.getSignatureType() == 1 || downloadBean
                        .getSignatureType() == 2)
                && (downloadBean.getDownLoadType() == -2 || downloadBean
                        .getDownLoadType() == 2)) {
            // The badge marks upgrade beans whose signature type is 1 or 2 while the download type
            // is -2 or 2.
            upgradeBadge.setVisibility(View.VISIBLE);
        } else {
            upgradeBadge.setVisibility(View.GONE);
        }
        tipText.setText(2131296443);
        // Re-enables the layouts that a delete tap disabled.
        downloadLayout.setEnabled(true);
        actionLayout.setEnabled(true);
        // 进度条
        if (downloadBean.getSignatureType() == 4) {
            // Signature type 4 switches the progress area to patch sizing: the patch size in
            // green, the full size and a base percentage from which patch progress is drawn.
            try {
                patchSizeText.setText(Html.fromHtml("<font color=#60ad1c>"
                        + downloadBean.getPatchSize2() + "M"));
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
            }

            sizeText.setText(downloadBean.getSize() + "M");
            // The base is the share of the package the patch does not cover: for size 20 and patch
            // 5 it is (20 − 5) / 20 × 100 = 75 when the sizes carry fractions, and it is set as
            // the primary progress.
            patchProgressBase = (int) ((downloadBean.getSize() - downloadBean
                    .getPatchSize2()) / downloadBean.getSize() * 100.0);
            progressBar.setProgress(patchProgressBase);
            updateDownloadProgress();
            progressText.setText(downloadBean.getPatchCurSize() + "M/"
                    + downloadBean.getPatchSize2() + "M");
        } else {
            // Without a patch the primary progress is cleared and the secondary progress carries
            // the stored download progress.
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(downloadBean.getCurSize() + "M/"
                    + downloadBean.getSize() + "M");
            patchLayout.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(downloadBean.getTempprogressdata());
        }
        // 本应用自身不可在此处下载
        if (StringUtil2
                .isEqual(downloadBean.getPkname(), "com.drarivik.ShouJiKong.AndroidDaemon")) {
            // This app's own package is shown as not downloadable: its button stops reacting and
            // the label and size texts take a different colour.
            downloadButton.setClickable(false);
            downloadButtonText.setTextColor(getResources().getColor(
                    2131099718));
            originalSizeText.setTextColor(getResources().getColor(
                    2131099718));
            patchSizeLabel.setTextColor(getResources().getColor(
                    2131099718));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.debug(logTag, "on Pause!");
    }

    /**
     * When the parameter's isEnabled() is true the path gets a data-source marker, e.g. "a"
     * becomes "a|i2" if AppMarketPrefs.pickDataSource() is true and "a|i1" otherwise; without a
     * parameter the path is returned unchanged.
     */
    private String appendSourceSuffix(String path) {
        boolean isCommonRecommend = detailParam != null ? detailParam
                .isEnabled() : false;
        if (isCommonRecommend) {
            String pickDataSource = AppMarketPrefs.pickDataSource() ? "i2" : "i1";
            return path + "|" + pickDataSource;
        }
        return path;
    }

    /**
     * Size strings for the button labels, written through setSizes from onCreate and bindAppBean.
     */
    private String sizeMb;
    private String patchSizeMb;

    /**
     * 监听了展开之后一系列收缩相关操作
     */
    OnClickListener descriptionToggleListener = new OnClickListener() {
        // Expanded flag shared by the description view and its surrounding area, since both use
        // this listener.
        boolean doExpand = false;

        @Override
        public void onClick(View v) {
            // Taps on a blank description do nothing.
            if (!StringUtil2.isBlank(descriptionView.getText().toString())) {
                // 检查下看看有没有链接
                int selStart = descriptionView.getSelectionStart();
                int selEnd = descriptionView.getSelectionEnd();
                Spannable span = (Spannable) descriptionView.getText();
                // A clickable span inside the current selection means the tap hit a link, which
                // LinkMovementMethod handles; the text is then left as it is and marked for
                // rebuilding in onResume. Any other tap toggles between 1 and 1000 lines.
                ClickableSpan[] us = span.getSpans(selStart, selEnd, ClickableSpan.class);
                if (us.length == 0) {
                    if (doExpand) {
                        descriptionView.setMaxLines(1);

                        doExpand = false;
                        descriptionToggleIcon.setImageResource(2130837860);
                        descriptionToggleText.setText(2131296566);
                    } else {
                        descriptionView.setMaxLines(1000);
                        doExpand = true;
                        descriptionToggleIcon.setImageResource(2130837861);
                        descriptionToggleText.setText(2131296567);
                    }
                    // Clears the rebuild flag after a plain tap toggled the text.
                    descriptionRefreshPending = false;
                } else {
                    descriptionRefreshPending = true;
                }
            }
        }
    };

    /*
     * 更新描述
     */
    private void updateDescription() {
        // 去除html标签
        if (StringUtil2.containsHtmlTag(appBean.getDescription())) {
            // Text that contains HTML tags is converted and reduced to plain text, so no markup is
            // shown; the result is trimmed in both branches, so the description must not be null.
            try {
                descriptionView.setText(Html.fromHtml(appBean.getDescription())
                        .toString().trim());
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
            }
        } else {
            descriptionView.setText(appBean.getDescription().trim());
        }
        // Web URLs are auto-linked and made tappable; when the result is a Spannable,
        // UrlSpanReplacer rewrites its links and the built text replaces the view's content.
        descriptionView.setAutoLinkMask(Linkify.WEB_URLS);
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        if (descriptionView.getText() instanceof Spannable) {
            UrlSpanReplacer textReplacer = new UrlSpanReplacer(
                    (Spannable) descriptionView.getText(), this);
            SpannableStringBuilder spannableBuilder = textReplacer
                    .linkifyUrls();
            descriptionView.setText(spannableBuilder);
        }
    }

    @Override
    public void onResult(int viewID, int requestCode, Response response) {
        // Replies that arrive after the page stopped being active are dropped.
        if (!isActive()) {
            return;
        }
        if (response.getResponseCode() == Response.ResponseCode.Succeed
                && response.getData() != null) {
            // Code 1 carries the app detail; code 28 carries the related list, which is passed on
            // only when it is a non-empty ArrayList.
            if (requestCode == 1) {
                dataLoaded = true;
                dispatchResult(DISPATCH_APPBEAN, response.getData());
            } else if (requestCode == 28) {
                Object obj = response.getData();
                ArrayList<AppExtraInfo> items = null;
                if (obj instanceof ArrayList<?>) {
                    items = (ArrayList<AppExtraInfo>) obj;
                }
                if (items != null && items.size() > 0) {
                    // Starts the filtering thread for the related items with this activity as its
                    // callbacks.
                    loadRelatedApps(0, items);
                } else {
                    loadRelatedApps(1, null);
                }
            }
        } else if (requestCode == 1) {
            // A failed detail request is routed to DISPATCH_ERROR, for which dispatchResult has no
            // case, so no view changes.
            dispatchResult(DISPATCH_ERROR, null);
        } else if (requestCode == 28) {
            loadRelatedApps(1, null);
        }
    }

    @Override
    public void onStateChange(int viewID, int requestCode, int state,
            long received, long total) {
        // Ignored
    }

    /**
     * Code 0 starts an InstalledAppFilterThread with the items; code 1, used for an empty or
     * failed reply, does nothing, so the related grid stays hidden.
     */
    private void loadRelatedApps(int code, ArrayList<AppExtraInfo> items) {
        switch (code) {
        case 0:
            relatedLoader = new InstalledAppFilterThread(items, this, this);
            relatedLoader.start();
            break;
        default:
            break;
        }
    }

    /**
     * Selectors for dispatchResult; only DISPATCH_APPBEAN and DISPATCH_UPDATE_DESCRIPTION have
     * cases.
     */
    private static final int DISPATCH_APPBEAN = 0;
    private static final int DISPATCH_ERROR = 1;
    private static final int DISPATCH_UPDATE_DESCRIPTION = 3;

    private void dispatchResult(int code, Object data) {
        switch (code) {
        case DISPATCH_APPBEAN:
            if (data != null) {
                bindAppBean((AppBean) data);
            }
            break;
        case DISPATCH_UPDATE_DESCRIPTION:
            // Posted so the line counts are read after layout, when a TextView knows them; each
            // expand toggle is shown only when its text runs past 2 lines.
            descriptionView.post(new Runnable() {
                @Override
                public void run() {
                    if (descriptionView != null
                            && descriptionView.getLineCount() > 2) {
                        findViewById(2131230901).setVisibility(
                                View.VISIBLE);
                    } else {
                        findViewById(2131230901).setVisibility(
                                View.GONE);
                    }
                }
            });
            descriptionText.post(new Runnable() {
                @Override
                public void run() {
                    if (descriptionText != null
                            && descriptionText.getLineCount() > 2) {
                        findViewById(2131230906)
                                .setVisibility(View.VISIBLE);
                    } else {
                        findViewById(2131230906)
                                .setVisibility(View.GONE);
                    }
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Receives progress forwarded by downloadListener with the downloaded amount in what. Patch
     * downloads recompute the bar from the base, other downloads use the value directly, and both
     * refresh the size text and the speed hint.
     */
    MessageCallback progressHandler = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            if (downloadBean != null
                    && downloadBean.getSignatureType() == 4) {
                updateDownloadProgress();
                progressText.setText(downloadBean.getPatchCurSize() + "M/"
                        + downloadBean.getPatchSize2() + "M");
            } else {
                progressBar.setSecondaryProgress(msg.what);
                progressText.setText(downloadBean.getCurSize() + "M/"
                        + downloadBean.getSize() + "M");
            }
            refreshDownloadHint();
        }

    };
    /**
     * Listener attached to the task by attachDownloadTask; progress for other ids is ignored, and
     * matching progress is stored in downloadBean and forwarded through ActivityNavigator to
     * progressHandler.
     */
    ProgressListener downloadListener = new ProgressListener() {
        @Override
        public void onProgress(int id, int total, int downloaded) {
            if (id == downloadBean.getId()) {
                downloadBean.setTempprogressdata(downloaded);
                Message msg = new Message();
                msg.what = downloaded;
                ActivityNavigator.getInstance().sendMessage(msg, progressHandler);
            }
        }
    };

    /**
     * 弹出签名不一致的升级确认对话框
     */
    private void showUpgradeDialog(final ListAppBean bean, int messageId) {
        // The message resource id is stored as the dialog's data so the click handler knows which
        // prompt was answered.
        DialogConfig dConfig = new DialogConfig();
        dConfig.title = getString(2131296568);
        dConfig.message = getString(messageId);
        dConfig.leftText = getString(2131296573);
        dConfig.rightText = getString(2131296574);
        dConfig.leftStyle = new ButtonStyle(dConfig);
        dConfig.data = messageId;
        DialogUtil.loadButtonStyle(dConfig.leftStyle, this);
        DialogUtil.showConfigDialog(this, dConfig, new ClickListener() {
            @Override
            public void onDialogClick(ClickButton which, Object data, int position) {
                int textId = (Integer) data;
                switch (which) {
                case left:
                    // Only the left button acts: two specific prompt ids lead to an install of the
                    // bean, any other prompt starts a download; the right button does nothing
                    // here.
                    if (textId != 2131296571 && textId != 2131296572) {
                        AppDownloadManager.getInstance().startAppDownload(bean,
                                null, null, null);
                        break;
                    }
                    AppDownloadManager.getInstance().installBean(
                            DaemonApplication.application, bean, true, null,
                            null, null, false);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Binds fetched or passed app data to the page and settles downloadBean's state, redraws
     * everything, requests the related apps and posts message 10000.
     */
    private void bindAppBean(AppBean appBean) {
        // The parameter shadows the field, so the field is replaced first; the bean's own id is
        // then overwritten with the page's appId.
        this.appBean = appBean;
        // 更新相关数据的实体
        appBean.setAppId(appId);
        // downloadBean is refilled from the bound bean; the upgrade and database checks below only
        // adjust its type, flags and progress.
        downloadBean.setId(appId);
        if (catalogId >= 0) {
            downloadBean.setCatalog(catalogId);
        }
        downloadBean.setName(appBean.getName());
        if (mMapPath != null) {
            // Appends the app name to the last path level, e.g. a level named "Detail" becomes
            // "Detail(Foo)" for an app named Foo.
            mMapPath.getLastPath().setName(
                    mMapPath.getLastPath().getName() + "("
                            + appBean.getName() + ")");
        }
        downloadBean.setPkname(appBean.getPkname());
        downloadBean.setMarketname(appBean.getMarkNameByStr());
        downloadBean.setSignatureSha1(appBean.getSignatureSha1());
        downloadBean.setOfficialSigSha1(appBean.getOfficialSigSha1());
        downloadBean.setDownloadUrl(appBean.getDownloadUrl());
        downloadBean.setVersion(appBean.getVersion());
        downloadBean.setVersioncode(appBean.getVersionCode());
        downloadBean.setmMinsdkVersion((short) appBean.getMinsdkversion());
        downloadBean.setLastUpdateTime(appBean.getLastUpdateTime());
        if (mMapPath != null) {
            downloadBean.setPath(appendSourceSuffix(mMapPath.toSerialized()));
            downloadBean.setTab1(mMapPath.getRootKey());
        }
        // The bean's position is taken from the parameter's source type.
        downloadBean.setPosition(detailParam.getSourceType());
        Logger.debug(logTag, "appBean.getLogoUrl():" + appBean.getLogoUrl());
        downloadBean.setLogoUrl(appBean.getLogoUrl());
        downloadBean.setmMarketAppId(appBean.getmMarketAppId());
        // 对downloadBean这个后台的bean状态进行处理
        if (AppUpgradeManager2.getInstance().hasApp(downloadBean.getPkname())) {
            ListAppBean tmp = AppUpgradeManager2.getInstance().getListAppBean(
                    downloadBean.getPkname());
            if (tmp != null && tmp.getSignatureSha1() != null) {
                // With the same signature as the upgrade manager's record, a higher version code,
                // or an equal code with a greater version string, makes an upgrade with signature
                // type 0 that is synced back to the manager; e.g. record code 10 and offered code
                // 11. Anything else is treated as type 3 without upgrade.
                if (tmp.getSignatureSha1().equals(
                        downloadBean.getSignatureSha1())) {
                    if (tmp.getVersioncode() < downloadBean.getVersioncode()
                            || (tmp.getVersioncode() == downloadBean
                                    .getVersioncode() && downloadBean
                                    .getVersion().compareTo(tmp.getVersion()) > 0)) {
                        // 升级
                        downloadBean.setUpgradeListbean(true);
                        downloadBean.setSignatureType(0);
                        AppUpgradeManager2.getInstance().syncAppBean(
                                downloadBean);
                    } else {
                        downloadBean.setDownLoadType(3);
                        downloadBean.setUpgradeListbean(false);
                    }
                } else {
                    // With a different signature an upgrade is offered only for non-system apps
                    // outside catalog 2 with a higher version code, typed 1, or 2 when the package
                    // signature equals the official one; otherwise the bean gets type 3 and
                    // signature type 3.
                    if (!tmp.getIsSysApp()
                            && downloadBean.getCatalog() != 2
                            && downloadBean.getVersioncode() > tmp
                                    .getVersioncode()) {
                        // 更新
                        downloadBean.setUpgradeListbean(true);
                        downloadBean.setSignatureType(1);
                        if (downloadBean.getSignatureSha1() != null
                                && downloadBean.getSignatureSha1().equals(
                                        downloadBean.getOfficialSigSha1())) {
                            downloadBean.setSignatureType(2);
                        }
                    } else {
                        downloadBean.setSignatureType(3);
                        downloadBean.setDownLoadType(3);
                        downloadBean.setUpgradeListbean(false);
                    }
                }
            }
        }
        // 对已有下载任务的进行
        ArrayList<DownloadInfo> sqlList = (ArrayList<DownloadInfo>) DbComptManager
                .getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
                        null, SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        // A stored download row for this id overrides the type: a row in state 3 for an upgrade
        // bean resets to -2 with no progress, any other row copies its state and progress, and a
        // tab index of 8 then forces type 8.
        if (sqlList != null) {
            for (int i = 0; i < sqlList.size(); i++) {
                DownloadInfo downloadInfo = sqlList.get(i);
                if (downloadBean.getId() == downloadInfo.getAppid()) {
                    if ((downloadInfo.getDownloadstate() == 3 && downloadBean
                            .isUpgradeListbean())) {
                        downloadBean.setDownLoadType(-2);
                        downloadBean.setTempprogressdata(0);
                    } else {
                        downloadBean.setDownLoadType(downloadInfo
                                .getDownloadstate());
                        if (detailParam.getTabIndex() == 8) {
                            downloadBean.setDownLoadType(8);
                        }
                        downloadBean.setTempprogressdata(downloadInfo
                                .getProgress());
                    }
                }
            }
        }
        // Reported after the state is settled, so the report sees the final path and type.
        KInfocReporter.reportAppClick(downloadBean, mMapPath);
        downloadBean.setSize(appBean.getsizeInt());
        progressBar.setAppBean(downloadBean);
        progressBar.setNumView(progressText);
        // The icon is fetched here when the source type is -1 or onCreate found none in the cache.
        if (detailParam.getFromType() == -1 || needsIconReload) {
            loadIcon(iconView, ImageUtil2.buildThumbnailUrl(
                    appBean.getLogoUrl(), appBean.getLogoThUrls()), appBean);
        }
        if (appBean != null) {
            if (!StringUtil2.isBlank(appBean.getmAppKindId())) {
                // parseInt throws NumberFormatException for a non-numeric kind id; 0 hides the
                // badge, 1 and 2 show it with different images, and other values leave it as the
                // layout had it.
                final int appKindId = Integer.parseInt(appBean.getmAppKindId());
                switch (appKindId) {
                case 0:
                    kindBadge.setVisibility(View.GONE);
                    break;
                case 1:
                    kindBadge.setVisibility(View.VISIBLE);
                    kindBadge.setBackgroundResource(2130837577);
                    break;
                case 2:
                    kindBadge.setVisibility(View.VISIBLE);
                    kindBadge.setBackgroundResource(2130837594);
                    break;

                default:
                    break;
                }
            } else {
                kindBadge.setVisibility(View.GONE);
            }
        }
        String name = appBean.getName();
        // With the badge visible the name is shortened so both fit, e.g. a 12-character name
        // becomes its first 10 characters followed by "...".
        if (kindBadge.getVisibility() == View.VISIBLE
                && !StringUtil2.isBlank(name)) {
            final int len = name.length();
            if (len > 10) {
                name = name.substring(0, 10)+ "...";
            }
        }
        nameText.setText(name);
        downloadRankText.setText(CountFormatter.formatCount(
                getApplicationContext(), appBean.getDownloadRankInt(), 0));
        // Screenshots are rebuilt only when image URLs exist; otherwise the container keeps its
        // current content.
        if (appBean.getStrImageUrls() != null
                && appBean.getStrImageUrls().length > 0) {
            screenshotContainer.removeAllViews();
            detailScreenshotAdapter = new AppImageGallery(screenshotContainer,
                    this, appBean);
            detailScreenshotAdapter.addThumbnails();
        }
        // 是否官方
        if (!appBean.isOfficial()) {
            officialText.setVisibility(View.GONE);
            officialBadge.setVisibility(View.GONE);
        } else {
            officialText.setVisibility(View.VISIBLE);
            officialText.setText(2131296336);
            officialBadge.setVisibility(View.VISIBLE);
        }
        // Only a non-secure app changes the security text; otherwise the layout's text stays.
        if (!appBean.isSecurity()) {
            securityText.setText(getString(2131296342));
        }
        // 设置广告
        final String adText = appBean.getAdType(this);
        adTypeText.setText(adText);
        // The icon is chosen by comparing the ad-type text with two resource strings; any other
        // text leaves the icon unchanged.
        if (adText.equals(getString(2131296339))) {
            adTypeIcon.setImageResource(2130837595);
        } else if (adText.equals(getString(2131296338))) {
            adTypeIcon.setImageResource(2130837639);
        }
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setFadingEdgeLength(0);
        catalogText.setText(appBean.getmSubCatalogName());
        versionText.setText(" " + appBean.getVersion());
        updateDateText.setText(" " + appBean.getLastUpdateTime());
        // The description and download area are filled before the content and footer become
        // visible and the loading view is hidden.
        updateDescription();
        refreshState();
        contentView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        // An empty update text shows a fallback string and hides its toggle; otherwise newlines
        // become line breaks before HTML parsing. A null update text throws here.
        if (appBean.getUpdateInfo().equals("")) {
            descriptionText.setText(2131296488);
            findViewById(2131230906).setVisibility(View.GONE);
        } else {
            descriptionText.setText(Html.fromHtml(StringUtil2
                    .newlinesToBr(appBean.getUpdateInfo())));
        }
        dispatchResult(DISPATCH_UPDATE_DESCRIPTION, null);
        // Sizes are replaced with the bound values before the second updateDownloadUi call, so the
        // button labels use them.
        setSizes(String.valueOf(appBean.getSize()),
                String.valueOf(downloadBean.getPatchSize2()));
        updateDownloadUi();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", appId); // 应用id
        map.put("rows", 20); // 获取多少个
        // Asks for up to 20 related apps with request code 28, answered in onResult.
        AppRequestManager.getInstance().sendRequestWithParams(getViewId(),
                this, 28, map);
        Message msg2 = new Message();
        msg2.what = 10000;
        // Message 10000 lets onMessage run the automatic download now that downloadBean is
        // settled.
        ActivityNavigator.getInstance().sendMessage(msg2, this);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(logTag, "before-->Destory");
        super.onDestroy();
        // Unregisters the two listeners added in onCreate and cancels pending image loads.
        DownloadAppReceiver.removeListener(this);
        AppUpgradeManager2.getInstance().removeListener(this);
        FaceImageManager.getInstance().cancelPending();
        Logger.debug(logTag, "after-->Destory");
    }

    private void loadIcon(final AppIconImageView iconView, String imageUrl,
            AppBean bean) {
        // A missing view, URL or bean aborts the load; with image display switched off on network
        // type 1 or 2 a placeholder is set and nothing is fetched.
        if (iconView == null || TextUtils.isEmpty(imageUrl) || bean == null) {
            return;
        }
        boolean isShowImg = AppMarketPrefs.isImgDisplay();
        if (!isShowImg
                && (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2)) {
            iconView.setImageResource(2130837600);
            Logger.debug(logTag, "net is 2g or 3g ,don't load image!");
            return;
        }
        // Tags the view with the app id so a cached bitmap or a late callback is drawn only while
        // the id still matches.
        iconView.setImageId(bean.getAppId());
        AppImageCallback callBack = new AppImageCallback(this, iconView, bean);
        CachedBitmap cachedBitmap = ImageLoader2.getInstance().loadImage(
                getViewId(), imageUrl, bean.getAppId(),
                1, callBack, true);
        // A live cached bitmap is drawn now; otherwise a default icon stays until the callback
        // delivers the image.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            Logger.debug(logTag, "load in cache!");
            iconView.setBitmapIfIdMatches(bean.getAppId(), cachedBitmap,
                    getViewId());
        } else {
            Logger.debug(logTag, "load in network ,set default icon!");
            iconView.setImageResource(2130837599);
        }
    }

    /**
     * Download progress callback for the listener registered in onCreate. The page reacts when the
     * id matches or when a non-empty package name matches; the same update is then applied to any
     * matching related beans.
     */
    @Override
    public void progressListener(int pesent, String pkname, int id, int status) {
        if (downloadBean.getId() == id
                || (!TextUtils.isEmpty(pkname) && downloadBean.getPkname()
                        .equals(pkname))) {
            downloadBean.setTempprogressdata(pesent);
            downloadBean.setDownLoadType(status);
            // For upgrade beans, status -2 triggers a scan of installed packages; an upgrade for a
            // package that is not installed is turned back into a plain bean with signature type
            // -1.
            if (downloadBean.isUpgradeListbean()) {
                // 这种情况下只有-2的时候会进行后续处理的操作
                if (status == -2) {
                    // 遍历看自己是否已经安装
                    // 获取所有的安装包
                    List<PackageInfo> packageInfos = DaemonApplication.application
                            .getPackageManager().getInstalledPackages(
                                    PackageManager.GET_PERMISSIONS);
                    String str_packageName = downloadBean.getPkname();
                    boolean flag = false;
                    for (PackageInfo packageInfo : packageInfos) {
                        if (packageInfo.packageName.equals(str_packageName)) {
                            flag = true;
                            break;
                        }
                    }
                    // 该app既有升级，同时又未安装，这种状态非法
                    if (!flag) {
                        downloadBean.setUpgradeListbean(false);
                        // 置成无效值，进行初始化
                        downloadBean.setSignatureType(-1);
                    }
                }
            }
            // Status 3 shows a toast naming the app while CConstant.isRunning is set.
            if (status == 3) {
                if (CConstant.isRunning) {
                    BasicActivity.showToast(
                            getString(2131296582, downloadBean.getName()),
                            Toast.LENGTH_SHORT);
                }
            }

            updateDownloadUi();
            // Statuses -1 and 0 re-attach downloadListener, so a task created after the earlier
            // lookup also feeds progressHandler.
            if (status == -1 || status == 0) {
                // 重新查询
                attachDownloadTask();
            }
        }
        if (relatedBeans != null) {
            for (final ListAppBean related : relatedBeans) {
                // A related bean matches by id unless the id is -1, or by a non-empty package
                // name.
                if (related != null
                        && ((id != -1 && related.getId() == id)
                                || (pkname != null && pkname.length() > 0 && pkname
                                        .equals(related.getPkname())))) {
                    // 对推荐的下载状态进行更新
                    related.setTempprogressdata(pesent);
                    related.setDownLoadType(status);
                    // Status 3 refreshes the related bean's version code from the installed
                    // package before the toast.
                    if (status == 3) {
                        int cnt = UiUtils.getVersionCode(related.getPkname(),
                                DaemonApplication.application);
                        related.setVersioncode(cnt);
                        if (CConstant.isRunning) {
                            BasicActivity.showToast(
                                    getString(2131296582, related.getName()),
                                    Toast.LENGTH_SHORT);
                        }
                    } else if (status == -2) {
                        int cnt = UiUtils.getVersionCode(related.getPkname(),
                                DaemonApplication.application);
                        // At status -2 the installed version decides: an equal version code shows
                        // the bean as type 3, while a code of -1 from UiUtils with a positive bean
                        // version resets it to type -2 with signature type -1.
                        if (related.getVersioncode() == cnt) {
                            related.setUpgradeListbean(false);
                            // 展示打开按钮
                            related.setDownLoadType(3);
                        } else if ((cnt == -1 && related.getVersioncode() > 0)) {
                            related.setUpgradeListbean(false);
                            related.setDownLoadType(-2);
                            // 重新初始化
                            related.setSignatureType(-1);
                        }
                    }
                }

            }
            // The panel row is rebound with a copy of the navigation path so repeated updates do
            // not alter the shared path.
            if (relatedAppsView != null) {
                relatedAppsView.rebindItems(relatedBeans,
                        appBean.getName(), this, mMapPath.copy());
            }
        }

    }

    /**
     * Looks the task up again on each call; when none exists downloadInfo stays null and
     * downloadListener forwards nothing.
     */
    private void attachDownloadTask() {
        downloadInfo = null;
        downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(appId);
        if (downloadInfo != null) {
            downloadInfo.setDownloadTask(downloadListener);
        }
    }

    /*
     * 补丁包下载时，在进度条不断更新的时候会调用
     */
    public final void updateDownloadProgress() {
        // Maps patch progress onto the share left above the base: with base 75, size 20, patch 5
        // and progress 40 the bar gets 75 + 40 × 0.25 = 85, and progress 100 reaches 100.
        int newProgress = (int) (patchProgressBase + downloadBean
                .getTempprogressdata()
                * (downloadBean.getPatchSize2() / downloadBean.getSize()));
        progressBar.setSecondaryProgress(newProgress);
    }

    final void refreshDownloadHint() {
        // Shows the download manager's shared speed text; when the status row already holds the
        // default text, the running layout is restored and the action area made clickable again.
        hintText.setText(AppDownloadManager.speedText);
        hintText.setVisibility(View.VISIBLE);
        if (defaultStatusText != null
                && statusText.getText().equals(defaultStatusText)) {
            statusText.setText(2131296440);
            statusLayout.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            statusIcon.setImageResource(2130837753);
            actionLayout.setClickable(true);
        }
    }

    /**
     * Drops related beans of type 3 or with the current app's name; matches are collected first so
     * the list is not changed while it is being walked.
     */
    final void removeFinishedRelated() {

        List<ListAppBean> removeList = new ArrayList<ListAppBean>();
        for (int i = 0; i < relatedBeans.size(); i++) {
            ListAppBean bean = relatedBeans.get(i);
            if (3 == bean.getDownLoadType()
                    || bean.getName().equals(appBean.getName())) {
                removeList.add(bean);
            }
        }
        relatedBeans.removeAll(removeList);
    }

    /**
     * 为实体付上下载状态
     * 
     * @param sqlList
     *            SQl结果
     * @param bean
     *            ListAppBean实体
     */
    private static void applyDownloadState(ArrayList<DownloadInfo> sqlList,
            ListAppBean bean) {
        // Applies the same upgrade rules as bindAppBean to a related bean. The database pass adds
        // one case: a row in state 2 whose version code differs from the bean's, e.g. stored 5
        // against offered 6, resets the bean to -2 with no progress.
        if (bean != null) {
            if (AppUpgradeManager2.getInstance().hasApp(bean.getPkname())) {
                ListAppBean tmp = AppUpgradeManager2.getInstance()
                        .getListAppBean(bean.getPkname());
                if (tmp != null && tmp.getSignatureSha1() != null) {
                    if (tmp.getSignatureSha1().equals(bean.getSignatureSha1())) {
                        if (tmp.getVersioncode() < bean.getVersioncode()
                                || (tmp.getVersioncode() == bean
                                        .getVersioncode() && bean.getVersion()
                                        .compareTo(tmp.getVersion()) > 0)) {
                            // 升级
                            bean.setUpgradeListbean(true);
                            // 签名相同
                            bean.setSignatureType(0);
                            AppUpgradeManager2.getInstance().syncAppBean(bean);
                        } else {
                            // 已经安装
                            bean.setDownLoadType(3);
                            bean.setUpgradeListbean(false);
                        }
                    } else {
                        if (!tmp.getIsSysApp()
                                && bean.getCatalog() != 2
                                && bean.getVersioncode() > tmp.getVersioncode()) {
                            // 更新
                            bean.setUpgradeListbean(true);
                            // 签名不同
                            bean.setSignatureType(1);
                            if (bean.getSignatureSha1() != null
                                    && bean.getSignatureSha1().equals(
                                            bean.getOfficialSigSha1())) {
                                bean.setSignatureType(2);
                            }
                        } else {
                            bean.setSignatureType(3);
                            bean.setDownLoadType(3);
                            bean.setUpgradeListbean(false);
                        }
                    }
                }
            }
            if (sqlList != null) {
                for (int i = 0; i < sqlList.size(); i++) {
                    DownloadInfo downloadInfo = sqlList.get(i);
                    if (bean.getId() == downloadInfo.getAppid()) {
                        if ((downloadInfo.getDownloadstate() == 3 && bean
                                .isUpgradeListbean())
                                || (downloadInfo.getDownloadstate() == 2 && downloadInfo.versionCode != bean
                                        .getVersioncode())) {
                            bean.setDownLoadType(-2);
                            bean.setTempprogressdata(0);
                        } else {
                            bean.setDownLoadType(downloadInfo
                                    .getDownloadstate());
                            bean.setTempprogressdata(downloadInfo.getProgress());
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载时弹出相关应用面板
     */
    private void showRelatedPanel() {
        // Runs only while the panel is hidden, so repeated download clicks do not rebuild it while
        // it is open.
        if (downloadPanel != null
                && View.GONE == downloadPanel.getVisibility()) {
            moreAppsTitle = (TextView) findViewById(2131230855);
            moreAppsCloseButton = (ImageView) findViewById(2131230856);
            relatedAppsContainer = (LinearLayout) findViewById(2131230853);
            // The panel body consumes taps so they do not reach the page beneath.
            findViewById(2131230869).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 空实现，仅消费点击事件
                }
            });
            ArrayList<ListAppBean> list = new ArrayList<ListAppBean>();
            if (appBean != null) {
                list = appBean.getChildren();
            }
            // Related beans come from the bound app's children, each given its state from one
            // database query; the list is cleared and rebuilt on each opening.
            if (list.size() > 0) {
                ArrayList<DownloadInfo> sqlList = (ArrayList<DownloadInfo>) DbComptManager
                        .getInstance().executeSql(
                                "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
                                null, SQLType.QUERY,
                                "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                if (list != null && list.size() > 0) {
                    if (relatedBeans.size() > 0) {
                        relatedBeans.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        ListAppBean bean = list.get(i);
                        applyDownloadState(sqlList, bean);
                        relatedBeans.add(bean);
                    }
                }
            }
            if (relatedBeans != null && relatedBeans.size() > 0) {
                // Removal of finished and self entries happens before the cap of four, so up to
                // four eligible apps remain.
                removeFinishedRelated();
            }
            // 最多显示 4 个
            if (relatedBeans != null && relatedBeans.size() > 4) {
                // Keeps the first four by copying them out, clearing the list and adding them
                // back.
                ArrayList<ListAppBean> firstItems = new ArrayList<ListAppBean>();
                if (firstItems.size() > 0) {
                    firstItems.clear();
                }
                for (int i = 0; i < 4; i++) {
                    firstItems.add(relatedBeans.get(i));
                }
                if (relatedBeans.size() > 0) {
                    relatedBeans.clear();
                }
                relatedBeans.addAll(firstItems);
            }
            Logger.debug(logTag, " size() = " + relatedBeans.size());
            if (relatedBeans != null && relatedBeans.size() > 0) {
                // The row view is created and bound once; later openings only show it again, and
                // progressListener and thirdAppupgrade rebind it.
                if (relatedAppsView == null) {
                    // The title uses the first bean's description, or a formatted string with the
                    // app name when that description is empty.
                    if (TextUtils.isEmpty(relatedBeans.get(0).getDescription())) {
                        moreAppsTitle.setText(getString(2131296888,
                                appBean.getName()));
                    } else {
                        moreAppsTitle.setText(relatedBeans.get(0).getDescription());
                    }
                    relatedAppsView = new RecommendationRowLayout(this, 1);
                    MapPath path = mMapPath.copy();
                    relatedAppsView.bindItems(relatedBeans, appBean.getName(),
                            this, path);
                    relatedAppsContainer.addView(relatedAppsView);
                }
                // The panel is shown only when at least one bean remains.
                downloadPanel.setVisibility(View.VISIBLE);
                downloadPanel.startAnimation(showPanelAnimation);
            }
            moreAppsCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadPanel.setVisibility(View.GONE);
                    downloadPanel.startAnimation(hidePanelAnimation);
                }
            });
        }
    }

    private void setRelatedVisible(int visibility) {
        relatedGridContainer.setVisibility(visibility);
        relatedGrid.setVisibility(visibility);
    }

    /**
     * Message 10000 drives the automatic download; any other message whose obj is a list of
     * AppExtraInfo fills the related grid.
     */
    @Override
    public final void onMessage(Message msg) {
        if (msg.what == 10000) {
            // Only types -2 and 1 qualify, and autoDownloadPending keeps this to one run per page.
            if (downloadBean.getDownLoadType() == -2
                    || downloadBean.getDownLoadType() == 1) {
                // handle auto download
                if (autoDownloadPending) {
                    autoDownloadPending = false;

                    // An expanded parameter clicks the download button right away.
                    if (detailParam.isExpanded() && downloadButton != null) {
                        downloadButton.setClickable(true);
                        downloadButton.performClick();
                    }

                    // A static request from requestAutoDownload also clicks, but only when the
                    // push preference equals 1, the network type is 3 and the type is -3, -2 or 1;
                    // the request is cleared whether or not it clicked.
                    if (autoDownloadRequested == 1) {
                        if (PushPrefs.getPushSingleAppPca() == 1
                                && ConnectionChangedReceiver
                                        .getNetworkType(this) == 3) {
                            autoDownloadRequested = 0;
                            switch (downloadBean.getDownLoadType()) {
                            case -3:
                            case -2:
                            case 1:
                                if (downloadButton != null) {
                                    downloadButton.setClickable(true);
                                    downloadButton.performClick();
                                }
                                break;
                            default:
                                break;
                            }
                        }
                        autoDownloadRequested = 0;
                    }
                }
            }
            return;
        }
        Object obj = msg.obj;
        if (obj == null) {
            return;
        }
        if (!(obj instanceof ArrayList<?>)) {
            return;
        }
        ArrayList<AppExtraInfo> items = (ArrayList<AppExtraInfo>) obj;
        // An empty list hides the grid.
        if (items.size() <= 0) {
            setRelatedVisible(View.GONE);
            return;
        }
        setRelatedVisible(View.VISIBLE);
        relatedGridAdapter.setItems(items);
        // The first time a detail page shows related apps the view scrolls to the bottom, and a
        // stored flag stops later pages from doing so.
        if (!AppMarketPrefs.getBoolean("first_into_detail")) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    AppMarketPrefs.putBoolean("first_into_detail", true);
                }
            });
        }
    }

    private void setSizes(String size, String patchSize) {
        sizeMb = size;
        patchSizeMb = patchSize;
    }

    /**
     * Static, so a request made before the page opens is seen by whichever detail page next
     * handles message 10000 with a qualifying type.
     */
    private static int autoDownloadRequested = 0;

    public final static void requestAutoDownload() {
        autoDownloadRequested = 1;
    }

    /**
     * Handles clicks on related-app items, which carry their bean and list index as view tags; a
     * copy of the path gets an extra level naming this app, the position is stored 1-based and the
     * click time in seconds.
     */
    @Override
    public void onClick(View v) {
        // 隐藏输入键盘
        BasicActivity.hideInputMethod(this, v);
        ListAppBean bean = (ListAppBean) v.getTag(2131230921);
        final MapPath currentNode = mMapPath.copy();
        // Upgrade beans get action 5 and level 11, others action 3 and level 9.
        if (bean.isUpgradeListbean()) {
            bean.setAction(5);
            if (currentNode != null) {
                currentNode.setLastLevel(11);
            }
        } else {
            bean.setAction(3);
            if (currentNode != null) {
                currentNode.setLastLevel(9);
            }
        }
        int index = (Integer) v.getTag(2131230778);
        currentNode.addPath(new Path(getString(2131296889)
                + "(" + appBean.getName() + ")", 1, 9));
        bean.setTab1(currentNode.getRootKey());
        bean.setPath(currentNode.toSerialized());
        bean.setPosition(index + 1);
        bean.setDownloadTime(System.currentTimeMillis() / 1000L);
        // The type dispatch mirrors the main download button: type 2 confirms or installs, type 3
        // launches or installs, and type -2 confirms, warns about the SDK, or starts the download.
        if (bean.getDownLoadType() == 2) {
            // 判断升级和非升级
            if (bean.getSignatureType() == 1
                    && bean.isUpgradeListbean()) {
                // 显示对话框
                UpgradeAdapter.showAppDialog(bean,
                        2131296572,
                        2131296575,
                        2131296576, null, null, null, currentNode, null);
            } else if (bean.getSignatureType() == 2
                    && bean.isUpgradeListbean()) {
                // 显示对话框
                UpgradeAdapter.showAppDialog(bean,
                        2131296571,
                        2131296575,
                        2131296576, null, null, null, currentNode, null);
            } else {
                AppDownloadManager.getInstance().installBean(this, bean, false, null, null,
                        null, true);
            }
        } else if (bean.getDownLoadType() == 3) {
            if (!AppTaskHelper.launchApp(bean.getPkname(),
                    AppDetailActivity.this)) {
                AppDownloadManager.getInstance().installBean(this, bean, false, null, null, null,
                        true);
            }
        } else if (bean.getDownLoadType() == -2) {
            if (bean.getSignatureType() == 1
                    && bean.isUpgradeListbean()) {
                if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                    Toast.makeText(this, 2131296610,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (currentNode != null) {
                        currentNode.setLastLevel(11);
                    }
                    // 显示对话框
                    UpgradeAdapter.showAppDialog(bean,
                            2131296570,
                            2131296573,
                            2131296574, null, null, null,
                            currentNode, null);
                }
            } else if (bean.getSignatureType() == 2
                    && bean.isUpgradeListbean()) {
                if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                    Toast.makeText(this, 2131296610,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (currentNode != null) {
                        currentNode.setLastLevel(11);
                    }
                    // 显示对话框
                    UpgradeAdapter.showAppDialog(bean,
                            2131296569,
                            2131296573,
                            2131296574, null, null, null,
                            currentNode, null);
                }
            } else if (bean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                Toast.makeText(this, 2131296610,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (currentNode != null) {
                    if (bean.isUpgradeListbean()) {
                        currentNode.setLastLevel(11);
                    } else {
                        currentNode.setLastLevel(9);
                    }
                }
                AppDownloadManager.getInstance().startAppDownload(bean, null, null, null);
            }
        }
    }

    @Override
    public void update() {

    }

    /**
     * 升级完成后重新读取签名类型和补丁大小
     */
    @Override
    public void upgradefinish() {
        // Re-reads the package's row from the app table and copies its signature type and patch
        // size into downloadBean before redrawing; a missing row leaves the page unchanged.
        Object obj = DbComptManager.getInstance().executeSql(
                "AppDbAdapter.QUERY_APP_BY_PACKAGENAME",
                downloadBean.getPkname(), SQLType.QUERY,
                "TABLE_NAME_MARKETAPPLIST");
        if (obj != null) {
            ListAppBean bean = (ListAppBean) obj;
            downloadBean.setSignatureType(bean.getSignatureType());
            downloadBean.setPatchSize(bean.getPatchSize());
            updateDownloadUi();

        }
    }

    @Override
    public void thirdAppupgrade(String pkname, boolean bIsUpgrade) {
        // Ignored while the related panel is hidden.
        if (downloadPanel == null
                || downloadPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (relatedBeans.size() > 0) {
            ArrayList<ListAppBean> mList = relatedBeans;
            for (int i = 0; i < mList.size(); i++) {
                ListAppBean tmp = mList.get(i);
                // Only the first bean with the package name changes: an upgrade bean with
                // bIsUpgrade set loses its upgrade flag, and any other becomes an upgrade of type
                // -2.
                if (tmp != null && tmp.getPkname().equals(pkname)) {
                    if (bIsUpgrade && tmp.isUpgradeListbean()) {
                        tmp.setUpgradeListbean(false);
                    } else {
                        tmp.setUpgradeListbean(true);
                        tmp.setDownLoadType(-2);
                    }
                    break;
                }
            }
            // Rebinds the panel row so the changed bean is shown.
            if (relatedAppsView != null) {
                relatedAppsView.rebindItems(mList,
                        appBean.getName(), this, mMapPath.copy());
            }
        }
    }

}
