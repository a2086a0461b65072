/*
 * Shows one of three app-list tabs, chosen by tabType (0, 1 or 2), each with its own adapter,
 * request codes and header. onCreate picks the adapter, onCreateView builds the views, and
 * refreshData sends the first-page request. onResult sorts each response into success, error or
 * end-of-list and passes it to handleResult, which merges pages into appList, advances page and
 * updates the pull-down footer. refresh() asks for the next page. For tab 0, loadNewerApps and
 * appendNewerApps also pull in entries newer than newestTimestamp, at most once per 30 minutes.
 * selectTab cancels and reposts a delayed RefreshRunnable each time this fragment's tab is
 * selected.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TaskRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ExamTipViewAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IExamTip;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ClearMasterLoaderManage;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordTimeComparator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopupListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Reloadable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ScrollOverListView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.TabFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.topic.TopicAppParam;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class RecommendationFragment extends TabFragment implements NetworkListener, TaskListener, ClearMasterLoaderManage.CheckZipListener, Refreshable, Reloadable {
    /**
     * Static, so every instance shares it. Only tab 0's pre-draw listener writes it, and
     * refreshData shows tab 0's list only once it is above zero, meaning the header has been
     * measured.
     */
    public static int headerOffset = 0;
    /**
     * Picks the branch in almost every method: 0 uses appAdapter and request code 11, 1 uses
     * listAdapter and 38, 2 uses listAdapter and 39. Set through setTabType before the view
     * exists, and restored from the "type" key when the fragment is recreated.
     */
    public int tabType;
    /**
     * Stays -1 unless the host is a BasicActivity, whose view id refreshData copies in before the
     * first request.
     */
    public int viewId = -1;
    public boolean updateFlag = false;
    private View rootView;
    LinearLayout headerLayout;
    public RelativeLayout loadingLayout;
    RelativeLayout emptyLayout;
    /**
     * appAdapter is built only for tab 0 and listAdapter only for tabs 1 and 2, so exactly one of
     * the two is non-null and null checks guard every shared use.
     */
    AppListAdapter appAdapter;
    AppListAdapter listAdapter;
    /**
     * True only on a 640x960 display at 320 dpi, as checked in the pre-draw listener; it shrinks
     * header margins and switches the empty icon's bottom margin.
     */
    boolean smallScreen = false;
    private ExamTipViewAdapter examTipAdapter;
    private ScrollOverListView listView;
    private PullDownView pullDownView;
    private LinearLayout examHeaderLayout;
    private LinearLayout headerContainer;
    private ImageView emptyIcon;
    private TextView emptyText;
    private boolean viewCreated;
    /**
     * Set when a page comes back with fewer than pageSize entries or with no data at all; it
     * disables load-more and stops showErrorState from showing a load error.
     */
    public boolean noMoreData;
    /**
     * Merged list of every page received; it is replaced on page 1 and grown on later pages. Null
     * until the first successful page, and several methods treat null as "nothing loaded yet".
     */
    private ArrayList<ListAppBean> appList;
    /**
     * Blocks refreshData from sending a second first-page request. It is still true after a
     * successful page, so only a tap on the empty layout, an error, or onDestroy clears it.
     */
    boolean loading;
    /**
     * Stamped when page 1 arrives and when an incremental fetch ends short of a full page;
     * loadNewerApps compares the current time with it to keep a 30-minute gap.
     */
    private long lastRefreshTime;
    /**
     * True while the last incremental fetch came back with exactly pageSize entries, meaning more
     * newer entries may be waiting; refreshData skips loadNewerApps while a chained fetch is still
     * running.
     */
    private boolean fullPage;
    /**
     * newestTimestamp is the cursor for incremental fetches (request 37) and oldestTimestamp is
     * the cursor for tab 0's load-more; both are 0 until a response sets them, and then the list
     * is scanned for a start value instead.
     */
    private long newestTimestamp;
    private long oldestTimestamp;
    /**
     * Next page to request, starting at 1. handleResult increments it after every non-empty
     * successful page, so page == 1 there means "first page"; onDestroy resets it.
     */
    private int page = 1;
    /**
     * Written only by refresh() for tab 0, where it becomes the request's "type" parameter.
     */
    private int requestType = -1;

    private final String logTag = "RecommendationFragment";
    /**
     * Makes sure the follow-up request in onResult is sent at most once per fragment life;
     * onDestroy resets it.
     */
    private boolean extraPageRequested = false;
    /**
     * Rows asked for per request. A response shorter than this sets noMoreData, and an incremental
     * response exactly this long sets fullPage.
     */
    private final int pageSize = 20;

    /**
     * Click handler for the cells built by createAppItem, which reads the TaskRecord stored as
     * each cell's tag. Those cells appear only in the header of tabs 1 and 2.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            TaskRecord record = (TaskRecord) v.getTag();

            // A record with state -1 is not opened; an empty filler cell has no tag and no
            // listener, so it never gets here.
            if (record != null && -1 != record.state) {
                TopicAppParam param = new TopicAppParam();
                // The record's progress field becomes the page id and its url field becomes the
                // page name, exactly as the record stores them.
                param.setId(record.progress);
                param.setName(record.url);

                MapPath mp = new MapPath();
                ArrayList<Path> paths = new ArrayList<Path>();

                // Builds the same two-level tracking path that onCreate builds for tabs 1 and 2;
                // any other tab type leaves the MapPath without paths.
                switch (tabType) {
                    case 1:
                        paths.clear();
                        paths.add(new Path(getActivity().getString(R.string.str_app_market_top_bar_name), 11, 5));
                        paths.add(new Path(getActivity().getString(R.string.str_app_top_ten), 11, 0));

                        mp.setPaths(paths);
                        break;

                    case 2:
                        paths.add(new Path(getActivity().getString(R.string.str_app_market_top_bar_name), 11, 5));
                        paths.add(new Path(getActivity().getString(R.string.str_tuijian_ruanjian), 11, 0));

                        mp.setPaths(paths);
                        break;

                    default:
                        break;
                }

                //最终入口
                mp.setLastLevel(8);

                // Opens the target page through the navigator, passing the activity's parent as
                // the host.
                ActivityNavigator.getInstance().openPage(7, 1, param, mp, getActivity().getParent());
            }
        }
    };

    /**
     * Every header cell's icon request is kept here so bindExposedItems can reload the icons on
     * resume and on refresh; onDestroy clears it.
     */
    private List<IconLoadRequest> exposedItems = new ArrayList<IconLoadRequest>();

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored bundle overrides whatever setTabType set, so a recreated fragment comes back
        // as the same tab.
        if (null != savedInstanceState) {
            tabType = savedInstanceState.getInt("type");
        }

        // Registered for every tab type and removed in onDestroy.
        ConnectionChangedReceiver.addListener(this);

        // Each case pairs a tracking MapPath (top bar name, then tab name) with the adapter for
        // that tab.
        switch (tabType) {
            case 0:
                MapPath mp = new MapPath();
                ArrayList<Path> paths = new ArrayList<Path>();

                paths.add(new Path(getActivity().getString(R.string.str_app_market_top_bar_name), 11, 5));
                paths.add(new Path(getActivity().getString(R.string.str_app_market_tab_name_featured), 11, 0));

                mp.setPaths(paths);
                // The activity's parent must implement both PopupCallback and
                // RecommendPopupListener, or these casts throw ClassCastException.
                appAdapter = new RecommendationNormalAppAdapter(getActivity(), mp, ((PopupCallback) (getActivity().getParent())), (RecommendPopupListener)(getActivity().getParent()));
                break;

            case 1:
                MapPath mp2 = new MapPath();
                ArrayList<Path> paths2 = new ArrayList<Path>();

                paths2.add(new Path(getActivity().getString(R.string.str_app_market_top_bar_name), 11, 5));
                paths2.add(new Path(getActivity().getString(R.string.str_app_top_ten), 11, 0));

                mp2.setPaths(paths2);
                listAdapter = new NormalAppAdapter(getActivity(), mp2, ((PopupCallback) (getActivity().getParent())), 11);
                ((NormalAppAdapter) listAdapter).setPositionOffset(1);
                break;

            case 2:
                MapPath mp3 = new MapPath();
                ArrayList<Path> paths3 = new ArrayList<Path>();

                paths3.add(new Path(getActivity().getString(R.string.str_app_market_top_bar_name), 11, 5));
                paths3.add(new Path(getActivity().getString(R.string.str_tuijian_ruanjian), 11, 0));

                mp3.setPaths(paths3);
                listAdapter = new NormalAppAdapter(getActivity(), mp3, ((PopupCallback) (getActivity().getParent())), 11);
                ((NormalAppAdapter) listAdapter).setPositionOffset(1);
                break;

            default:
                break;
        }

        Logger.debug(logTag, tabType + " onCreate()");
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", tabType);
        Logger.debug(logTag, tabType + " onSaveInstanceState()");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Builds the view tree for the current tab type. onCreate must already have created the
        // matching adapter, because it is wired in here.
        rootView = inflater.inflate(R.layout.recommend_fragment, container, false);
        pullDownView = (PullDownView) rootView.findViewById(R.id.pull_down_view);
        // refresh() is the method in this class that builds the next-page request.
        pullDownView.setLoadMoreListener(this);

        switch (tabType) {
            case 0:
                headerContainer = (LinearLayout) rootView.findViewById(R.id.recommend_header);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                headerContainer.setLayoutParams(lp);
                headerContainer.setOrientation(LinearLayout.VERTICAL);
                // Tab 0 uses the list type with a pinned header; handleResult inflates and
                // attaches that header when the first page arrives.
                listView = (ScrollOverListView) pullDownView.getListView(ListViewType.PINNEDHEARD);

                // 用于放置头部自定义View
                headerLayout = new LinearLayout(getActivity());
                AbsListView.LayoutParams absLp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                headerLayout.setLayoutParams(absLp);
                headerLayout.setBackgroundColor(Color.parseColor("#ebeeee"));
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);

                // headerLayout sits above the list and holds the exam tip view, when there is one.
                pullDownView.setHeaderViewAtTop(headerLayout);

                // Only tab 0 registers for ClearMaster state, so checkState can add the exam tip
                // later if the loader is busy now.
                ClearMasterLoaderManage.getInstance(getActivity()).registerStateType(this);

                // If the loader is idle the tip view is added straight away; otherwise checkState
                // adds it when the check succeeds, and its null check on examTipAdapter stops a
                // second copy.
                if (!ClearMasterLoaderManage.getInstance(getActivity()).isBusy()) {
                    Object examTipView = ExamComptApplication.getInstance().getExamTipView(getActivity());

                    if (examTipView != null) {
                        examTipAdapter = new ExamTipViewAdapter(examTipView);
                        headerLayout.addView((LinearLayout) examTipView);

                        IExamTip tip = examTipAdapter.getExamTip();

                        if (null != tip) {
                            // The report key joins "2_", the top bar name, "_", the featured tab
                            // name and "|", then the tip's level, or the literal 255 when the
                            // adapter has no tip.
                            KInfocReporter.reportTabShow("2_" + getString(R.string.str_app_market_top_bar_name) + "_" + getString(R.string.str_app_market_tab_name_featured) + "|" + tip.getLevel());
                        } else {
                            KInfocReporter.reportTabShow("2_" + getString(R.string.str_app_market_top_bar_name) + "_" + getString(R.string.str_app_market_tab_name_featured) + "|255");
                        }
                    }

                    ExamComptApplication.getInstance().asyncUpdateDataVerAndFilterVer();
                }

                // Runs on a later draw pass, after onCreateView has returned, so emptyLayout and
                // loadingLayout, which are assigned further down, are already set when it uses
                // them.
                headerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (null != headerLayout) {
                            // Removing the listener first makes the body run once; the null check
                            // keeps it from running if headerLayout is gone.
                            headerLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                            int headerHeight = (int) getResources().getDimension(R.dimen.recommendation_header_height);

                            // Converts the header height dimension to a layout height. Because
                            // headerOffset is static, every instance sees the result.
                            headerOffset = UiUtils.getLayoutHeight(getActivity(), headerHeight);

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int dmHeightPixels = dm.heightPixels;
                            int dmWidthPixels = dm.widthPixels;
                            int dmDensityDpi = dm.densityDpi;
                            // Exact match on 640x960 at 320 dpi; any other display keeps
                            // smallScreen false.
                            if (dmHeightPixels == 960 && dmWidthPixels == 640 && dmDensityDpi == 320)
                                smallScreen = true;
                            lp.setMargins(0, headerOffset, 0, 0);
                            int offsetTop = (int) getResources().getDimension(R.dimen.hdpi_recommondation_header_height);
                            // On that screen both overlays move up by the hdpi header height, for
                            // example headerOffset 150 with offsetTop 40 gives a top margin of
                            // 110.
                            if (smallScreen)
                                lp.setMargins(0, headerOffset - offsetTop, 0, 0);

                            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                            lp2.setMargins(0, headerOffset, 0, 0);
                            if (smallScreen)
                                lp2.setMargins(0, headerOffset - offsetTop, 0, 0);
                            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            // The empty layout gets no parent-top rule, while the loading layout
                            // is pinned to the top; both start below the header.
                            emptyLayout.setLayoutParams(lp);
                            loadingLayout.setLayoutParams(lp2);
                            updateEmptyIcon(true, smallScreen);
                        }
                        return true;
                    }
                });

                // The adapter takes scroll events and item clicks for the tab 0 list.
                pullDownView.setPullDownScrollListener(appAdapter);
                listView.setOnItemClickListener(appAdapter);

                // for deal with push message
                PushRecordManager.getInstance().addListener(this);
                // Must be assigned before the pre-draw listener fires and before refreshData runs,
                // since both use these views without null checks.
                loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingbar);
                emptyLayout = (RelativeLayout) rootView.findViewById(R.id.log_empty);
                emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_icon);
                emptyText = (TextView) emptyLayout.findViewById(R.id.empty_msg);
                // Tab 0 has its adapter from the start; tabs 1 and 2 get theirs only when
                // handleResult receives their first page.
                listView.setAdapter(appAdapter);
                pullDownView.sendHideHeaderMessage();
                break;

            case 1:
            case 2:
                // Tabs 1 and 2 start with the header hidden; handleResult shows it once exam
                // records arrive.
                pullDownView.sendHideHeaderMessage();
                listView = (ScrollOverListView) pullDownView.getListView(ListViewType.NORMAL);
                pullDownView.setPullDownScrollListener(listAdapter);
                listView.setOnItemClickListener(listAdapter);
                loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingbar);
                emptyLayout = (RelativeLayout) rootView.findViewById(R.id.log_empty);
                emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_icon);
                emptyText = (TextView) emptyLayout.findViewById(R.id.empty_msg);
                break;

            default:
                break;
        }

        // adaptive qr layout params
        RelativeLayout.LayoutParams qrIconLayoutParams = UiUtils.getQrLayoutParams(getActivity());
        // Sets the default empty icon size for every tab; on tab 0, updateEmptyIcon later replaces
        // it.
        rootView.findViewById(R.id.empty_icon).setLayoutParams(qrIconLayoutParams);

        // Tapping the empty or error view clears loading so refreshData can send the first-page
        // request again.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                loading = false;

                refreshData();
            }
        });

        Logger.debug(logTag, tabType + " onCreateView(),ref:" + this.toString());
        viewCreated = true;

        // Only tab 0 loads as soon as its view exists; tabs 1 and 2 wait for selectTab to call
        // refreshData.
        if (tabType == 0) {
            refreshData();

            ActivityNavigator.getInstance().downloadComponent();
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Redraws whichever adapter exists, reloads header icons, refreshes the activity's guide
        // and updates the exam header view.
        if (null != appAdapter) {
            appAdapter.notifyDataSetChanged();
        }

        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }

        bindExposedItems();
        MainTabActivity.instance.refreshGuide();

        if (null != examTipAdapter) {
            examTipAdapter.configExamHeaderView();
        }
    }

    /**
     * Reloads each recorded header icon through loadAppIcon, so the placeholder and image-display
     * rules are applied again.
     */
    void bindExposedItems() {
        if (null != exposedItems && exposedItems.size() > 0) {
            for (IconLoadRequest request : exposedItems) {
                loadAppIcon(request.iconView, request.requestKey, request.bean);
            }
        }
    }

    /**
     * keepList is true for tab 0, so its list stays visible behind the error view, and false for
     * tabs 1 and 2, which hide theirs.
     */
    private void showErrorState(final boolean keepList) {
        loading = false;

        // A failure on the first page shows the smiling empty view; a failure on a later page only
        // marks the footer, and only when data exists and more pages were expected.
        if (page == 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setBackgroundResource(R.drawable.qr_icon_smile);
            if (tabType == 0)
                updateEmptyIcon(false, smallScreen);
            emptyText.setText(R.string.str_log_empty);
            loadingLayout.setVisibility(View.GONE);

            if (null != listView) {
                if (!keepList) {
                    listView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (null != appList && appList.size() > 0) {
            if (page > 1 && !noMoreData) {
                pullDownView.showLoadError();
                pullDownView.sendLoadFinishedMessage();
            }
        }
    }

    /**
     * Delayed task posted by selectTab; a newer selection sets its cancelled flag and replaces it.
     */
    RefreshRunnable pendingTask = null;

    /**
     * Reloads header icons, then for tab 0 runs the one-time report and the incremental fetch,
     * then either shows the no-network view or sends the first-page request.
     */
    public final void refreshData() {

        bindExposedItems();

        if (tabType == 0) {
            if (null != examTipAdapter) {
                examTipAdapter.configExamHeaderView();
            }

            // 首次报送联网数据
            if (AppMarketPrefs.getInt("fisrt_to_report") == 0) {
                Logger.debug("AppMarketSharePreferences", "AppMarketSharePreferences  ok");
                KInfocReporter.reportDetail();
                // Storing 1 in the flag means reportDetail and the install time are recorded only
                // on the first run.
                AppMarketPrefs.putInteger("fisrt_to_report", Integer.valueOf(1));
                AppMarketPrefs.putLong("fisrt_install_day", System.currentTimeMillis());
            }

            // While a chained incremental fetch is still in progress (fullPage true), no new one
            // is started.
            if (!fullPage) {
                // 拉取新包
                loadNewerApps();
            }
        }

        if (viewCreated) {
            // The no-network view is only for the first page; once later pages are loaded, losing
            // the network leaves the list as it is.
            if (!NetworkUtil.isNetworkAvailable(getActivity()) && page == 1) {
                // With a null list the view shows even while loading; with an empty list it shows
                // only when no request is pending.
                if (appList == null || (appList.size() <= 0 && !loading)) {
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setBackgroundResource(R.drawable.qr_icon_cry);
                    if (tabType == 0)
                        updateEmptyIcon(true, smallScreen);
                    emptyText.setText(R.string.str_log_no_net);

                    if (tabType != 0) {
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Sends the first-page request only when nothing is in flight and nothing is
                // loaded, so repeated tab selections do not pile up requests.
                if (!loading && ((appList == null) || (appList.size() == 0))) {
                    if (getActivity() instanceof BasicActivity) {
                        viewId = ((BasicActivity) getActivity()).getViewId();
                    }

                    loading = true;
                    loadingLayout.setVisibility(View.VISIBLE);

                    switch (tabType) {
                        case 0:
                            // Tab 0 uses request code 11 and shows its list only after
                            // headerOffset is measured; tabs 1 and 2 hide theirs until
                            // handleResult shows them.
                            AppRequestManager.getInstance().sendRequestById(viewId, this, 11);
                            if(headerOffset > 0) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case 1:
                            AppRequestManager.getInstance().sendRequestById(viewId, this, 38);
                            listView.setVisibility(View.INVISIBLE);
                            break;

                        case 2:
                            AppRequestManager.getInstance().sendRequestById(viewId, this, 39);
                            listView.setVisibility(View.INVISIBLE);
                            break;

                        default:
                            break;
                    }

                    emptyLayout.setVisibility(View.INVISIBLE);
                }

                Logger.debug(logTag, "bitmap :" + "getData!");
            }
        }
    }

    /**
     * Incremental fetch for tab 0 with request code 37; appendNewerApps handles the response.
     */
    private void loadNewerApps() {
        final long lastUpdateDuration = System.currentTimeMillis() - lastRefreshTime;

        /* 距离上次刷新30分钟以上才去取新包 */
        if (appList == null || appList.size() <= 0 || lastUpdateDuration < 1800000) {
            return;
        }

        final HashMap<String, Object> param = new HashMap<String, Object>();
        // The first fetch after a page-1 load has no cursor yet, so it starts from the first
        // usable entry's stamp; later fetches start from the newest stamp seen.
        final String strDate = (0 == newestTimestamp) ? getStartTimestamp() : newestTimestamp + "";

        // The gap is 1,800,000 ms, which is 30 minutes; for example, a refresh 20 minutes after
        // lastRefreshTime returns early and one 31 minutes after sends the request.
        param.put("type", 1);
        param.put("page", 1);
        param.put("strDate", strDate);
        param.put("rows", pageSize);

        AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 37, param);
    }

    /**
     * 返回列表中第一个有效且状态为 0 的应用的时间戳，没有则返回 "0"。
     */
    private String getStartTimestamp() {
        String startTimestamp = "0";

        final int size = appList != null ? appList.size() : 0;

        if (size > 0) {
            // Entries that are null, have an id of 0 or less, or have a non-zero state are
            // skipped.
            for (final ListAppBean tempBean : appList) {
                if (null == tempBean) {
                    continue;
                }

                if (tempBean.getId() <= 0) {
                    continue;
                }

                if (tempBean.getState() != 0) {
                    continue;
                }

                startTimestamp = tempBean.getStamp() + "";

                Logger.debug(logTag, "getStrartAppTimestamp time:" + startTimestamp);
                break;
            }
        }

        return startTimestamp;
    }

    @Override
    public final void refresh() {
        // Load-more for the current tab. Tab 0 pages by timestamp cursor and always sends page 1,
        // while tabs 1 and 2 send the page counter that handleResult advances.
        switch (tabType) {
            case 0:
                final HashMap<String, Object> param = new HashMap<String, Object>();
                // For tab 0, requestType 2 is sent as the "type" value, whereas loadNewerApps
                // sends type 1.
                requestType = 2;
                // Without a stored oldest stamp, getEndTimestamp(1) takes the stamp of the last
                // state-0 entry in the list.
                final String strDate = (0 == oldestTimestamp) ? getEndTimestamp(1) : oldestTimestamp + "";

                param.put("type", requestType);
                param.put("page", 1);
                param.put("strDate", strDate);
                param.put("rows", pageSize);

                AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 11, param);
                break;

            case 1:
                final HashMap<String, Object> param0 = new HashMap<String, Object>();
                // page has already been moved past the last page received, so after the first page
                // this asks for page 2.
                param0.put("page", page);
                param0.put("rows", pageSize);

                AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 38, param0);
                break;

            case 2:
                final HashMap<String, Object> param1 = new HashMap<String, Object>();
                param1.put("page", page);
                param1.put("rows", pageSize);

                AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 39, param1);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug(logTag, tabType + " onPause()");

        // Pending image requests are cancelled whenever the fragment pauses.
        FaceImageManager.getInstance().cancelPending();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Resets the paging state and the one-shot prefetch flag, frees adapter resources, clears
        // the header icon requests and detaches from all three listener sources.
        loading = false;
        noMoreData = false;
        extraPageRequested = false;
        page = 1;

        if (appAdapter != null) {
            appAdapter.releaseResources();
        }

        if (listAdapter != null) {
            listAdapter.releaseResources();
        }

        if (null != exposedItems) {
            exposedItems.clear();
        }

        // Unregistered for every tab type, although only tab 0 registered.
        ClearMasterLoaderManage.getInstance(getActivity()).unregisterStateType(this);
        ConnectionChangedReceiver.removeListener(this);
        PushRecordManager.getInstance().removeListener(this);
        PushRecordManager.getInstance().dismissDialog();

        Logger.debug(logTag, tabType + " onDestroy()");
    }

    @Override
    public final void onResult(final int type, final int resultType, final Response result) {
        Logger.debug(logTag, tabType + " onResult()");

        // A failed code goes to the error path (1). A success with no data ends an incremental
        // (37) fetch, and otherwise goes to the end-of-list path (6); only real data reaches path 0.
        if (ResponseCode.Succeed != result.getCode()) {
            handleResult(resultType, 1, result);
        } else if (null == result.getData() && resultType == 37) {
            // Clearing fullPage before calling appendNewerApps with null makes it stamp
            // lastRefreshTime, so the 30-minute gap starts even when nothing newer came back.
            fullPage = false;
            appendNewerApps(null);
        } else if (null == result.getData()) {
            handleResult(resultType, 6, result);
        } else {
            switch (tabType) {
                case 0:
                    // After the first non-empty response, the next tab's request (38 for tab 0, 39
                    // for tab 1, 36 for tab 2) is tried from cache and sent only on a cache miss,
                    // with null as listener.
                    if ((resultType == 11) && (result.getData() != null)) {
                        @SuppressWarnings("unchecked") final ArrayList<ListAppBean> rl = (ArrayList<ListAppBean>) result.getData();

                        if (!extraPageRequested && rl != null && rl.size() > 0) {
                            extraPageRequested = true;
                            final HashMap<String, Object> param = new HashMap<String, Object>();

                            param.put("page", page);
                            param.put("rows", pageSize);

                            // The callback's type argument goes in the first position, where other
                            // calls pass viewId.
                            if (!AppRequestManager.getInstance().tryCacheById(type, null, 38, param)) {
                                AppRequestManager.getInstance().sendRequestWithParams(type, null, 38, param);
                            }
                        }
                    }
                    break;

                case 1:
                    if ((resultType == 38) && (result.getData() != null)) {
                        // Tabs 1 and 2 get a SparseArray response: key 1 holds the app list and,
                        // in handleResult, key 2 holds the exam records.
                        @SuppressWarnings("unchecked") final ArrayList<ListAppBean> rl = (ArrayList<ListAppBean>) ((SparseArray) result.getData()).get(1);

                        if (!extraPageRequested && rl != null && rl.size() > 0) {
                            extraPageRequested = true;
                            final HashMap<String, Object> param = new HashMap<String, Object>();

                            param.put("page", page);
                            param.put("rows", pageSize);

                            if (!AppRequestManager.getInstance().tryCacheById(type, null, 39, param)) {
                                AppRequestManager.getInstance().sendRequestWithParams(type, null, 39, param);
                            }
                        }
                    }
                    break;

                case 2:
                    if ((resultType == 39) && (result.getData() != null)) {
                        @SuppressWarnings("unchecked") final ArrayList<ListAppBean> rl = (ArrayList<ListAppBean>) ((SparseArray) result.getData()).get(1);

                        if (!extraPageRequested && rl != null && rl.size() > 0) {
                            extraPageRequested = true;
                            final HashMap<String, Object> param = new HashMap<String, Object>();

                            // Tab 2's follow-up uses a fixed request (empty subCatalog, page 1, 21
                            // rows) instead of the page counter and pageSize.
                            param.put("subCatalog", "");
                            param.put("page", 1);
                            param.put("rows", 21);

                            if (!AppRequestManager.getInstance().tryCacheById(type, null, 36, param)) {
                                AppRequestManager.getInstance().sendRequestWithParams(type, null, 36, param);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

            // Every response with data reaches this call, including the ones that just triggered a
            // follow-up request.
            handleResult(resultType, 0, result.getData());
        }
    }

    @Override
    public final void onStateChange(final int command, final int step, final int errorCode,
                                    final long downloadSize, final long totalSize) {
    }

    @SuppressWarnings("unchecked")
    private void handleResult(final int resultType, final int msgType, final Object item) {
        switch (msgType) {
            case 0:
                // item is either a SparseArray with the list under key 1 (tabs 1 and 2) or the
                // list itself (tab 0, including request 37); a plain list replaces the SparseArray
                // lookup.
                final SparseArray sa = (item instanceof SparseArray) ? (SparseArray) item : null;
                ArrayList<ListAppBean> rl = sa != null ? (ArrayList<ListAppBean>) sa.get(1) : null;

                if (rl == null || item instanceof ArrayList) {
                    rl = (ArrayList<ListAppBean>) item;
                }

                switch (tabType) {

                    case 0:
                        if (resultType == 11) {
                            if (rl != null && rl.size() > 0) {
                                // Sorting first lets the last element supply oldestTimestamp, the
                                // cursor for the next refresh().
                                Collections.sort(rl, new AppBeanComparator());

                                final ListAppBean bean = rl.get(rl.size() - 1);

                                if (bean != null) {
                                    oldestTimestamp = bean.getStamp();
                                }

                                // For example, a page of 12 entries is below pageSize 20, so it is
                                // taken as the last page.
                                if (rl.size() < pageSize) {
                                    noMoreData = true;
                                }

                                // The first page replaces the list, attaches a freshly inflated
                                // pinned header and turns load-more back on.
                                if (page == 1) {
                                    appList = rl;

                                    if (null != listView) {
                                        LayoutInflater inflater = getActivity() != null ? getActivity().getLayoutInflater() : null;
                                        if (null != inflater) {
                                            final View pinnedHeaderView = inflater.inflate(
                                                    R.layout.recommendation_fragment_pinned_header_item, listView, false);
                                            listView.setPinnedHeader(pinnedHeaderView);
                                        }
                                    }

                                    pullDownView.sendDataLoadedMessage();
                                    pullDownView.enableLoadMore();
                                }

                                if (page > 1) {
                                    // The size is read before merging, so incoming entries are
                                    // compared only with entries already held, including each
                                    // entry's children, and not with one another.
                                    final int listSize = appList.size();
                                    ListAppBean temp;

                                    for (int i = 0; i < rl.size(); i++) {
                                        final ListAppBean tmpAb = rl.get(i);
                                        // Entries with an empty package name are dropped; i is
                                        // decremented so the element that moves into slot i is
                                        // also checked.
                                        if (tmpAb.getPkname().equals("")) {
                                            rl.remove(i--);
                                            continue;
                                        }

                                        boolean exist = false;

                                        for (int j = 0; j < listSize; j++) {
                                            temp = appList.get(j);

                                            if (temp.getPkname().equals(tmpAb.getPkname())) {
                                                exist = true;
                                                break;
                                            }

                                            // An incoming entry also counts as a duplicate when an
                                            // existing entry has it among its children.
                                            if ((temp.children != null) && (temp.children.size() > 0)) {
                                                for (int k = 0, len = temp.children.size(); k < len; k++) {
                                                    if (temp.children.get(k).getPkname()
                                                            .equals(tmpAb.getPkname())) {
                                                        exist = true;
                                                        break;
                                                    }
                                                }

                                                if (exist) {
                                                    break;
                                                }
                                            }
                                        }

                                        if (exist) {
                                            rl.remove(i--);
                                        }
                                    }

                                    Logger.debug(logTag, "templist size:" + rl.size());
                                    appList.addAll(rl);
                                    // The merged list is sorted again so timestamp order holds
                                    // across pages.
                                    sortByTimestamp(appList);
                                }

                                // Tab 0 filters with true and tabs 1 and 2 with false; this runs
                                // on the whole merged list after each page.
                                AppUpgradeManager2.getInstance().filterAppList(appList, true);
                                if (appList != null && appList.size() >= 0) {
                                    if (page == 1) {
                                        lastRefreshTime = System.currentTimeMillis();
                                        // Page 1 rebinds the adapter from position 0 and stamps
                                        // lastRefreshTime; later pages only update its items.
                                        appAdapter.bindItemView(appList, 0);

                                        // On the first page the newest matching push record is
                                        // shown as a dialog, at most once, because the prefs flag
                                        // is cleared straight after.
                                        if (AppMarketPrefs.isNeedShowDialogs() && AppMarketPrefs.isPushShowDialogs()) {
                                            ArrayList<PushRecordBean> list = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE",
                                                    String.valueOf(10304), SQLType.QUERY,
                                                    "TABLE_NAME_PUSHRECORDLIST");

                                            if (list != null && list.size() > 0) {
                                                Collections.sort(list, new PushRecordTimeComparator());
                                            }

                                            if (list != null && list.size() > 0) {
                                                // After sorting with PushRecordTimeComparator, the
                                                // last record in the list is the one shown.
                                                final PushRecordBean pushBean = list.get(list.size() - 1);
                                                final PushRecordListBean pushListBean = pushBean.toListBean();

                                                if (pushListBean != null) {
                                                    PushRecordManager.getInstance().showNoticeDialog(pushListBean);
                                                }
                                            }

                                            AppMarketPrefs.setNeedShowDialogs(false);
                                        }
                                    } else {
                                        appAdapter.setItems(appList);
                                    }
                                }

                                // The footer is disabled for good when there are no more pages;
                                // otherwise the current load-more round is marked finished.
                                if (noMoreData) {
                                    pullDownView.setFooterState(false, 1);
                                    pullDownView.disableLoadMore(true);
                                } else {
                                    pullDownView.sendLoadFinishedMessage();
                                }

                                // page moves forward only on a non-empty successful page, so
                                // refresh() and the page == 1 checks depend on this increment.
                                page++;

                                loadingLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);

                                if (null != listView) {
                                    listView.setVisibility(View.VISIBLE);
                                }

                                // With seven or fewer entries, the next page is requested at once;
                                // noMoreData does not stop this request.
                                if (appList != null && appList.size() <= 7) {
                                    loading = true;
                                    refresh();
                                }
                            }

                            // loading is set even when the page was empty, so refreshData will not
                            // send another first-page request until loading is cleared.
                            loading = true;
                        } else if (resultType == 37) {
                            // Request 37 bypasses paging and goes straight to the incremental
                            // merge.
                            appendNewerApps(rl);
                        }
                        break;

                    case 1:
                    case 2:
                        // Same paging as tab 0, except that tabs 1 and 2 keep server order, filter
                        // with false and build a header from exam records.
                        if (rl != null && rl.size() > 0) {
                            if (rl.size() < pageSize) {
                                noMoreData = true;
                            }

                            if (page == 1) {
                                ArrayList<TaskRecord> examList = null;
                                if (sa != null)
                                    examList = (ArrayList<TaskRecord>) sa.get(2);

                                if (examList != null) {
                                    // The exam header is built once per fragment life and only
                                    // while the activity is alive; later first pages reuse it.
                                    if (examHeaderLayout == null && getActivity() != null && !getActivity().isFinishing()) {
                                        examHeaderLayout = new LinearLayout(getActivity());
                                        examHeaderLayout.setOrientation(LinearLayout.VERTICAL);
                                        examHeaderLayout.setBackgroundResource(R.drawable.qr_list_frame_background);
                                        addAppRows(examHeaderLayout, examList);
                                    }
                                    // The header is set and shown each time a first page carries
                                    // exam records, even when the layout already existed.
                                    pullDownView.setHeaderView(examHeaderLayout);
                                    pullDownView.showHeaderView();
                                }

                                appList = rl;

                                if (null != listView) {
                                    // For tabs 1 and 2 the adapter is attached here, on the first
                                    // page, not in onCreateView.
                                    listView.setAdapter(listAdapter);
                                }

                                pullDownView.sendDataLoadedMessage();
                                pullDownView.enableLoadMore();
                            }

                            if (page > 1) {
                                final int listSize = appList.size();
                                ListAppBean temp;

                                for (int i = 0; i < rl.size(); i++) {
                                    final ListAppBean tmpAb = rl.get(i);

                                    if (tmpAb.getPkname().equals("")) {
                                        rl.remove(i--);
                                        continue;
                                    }

                                    boolean exist = false;

                                    for (int j = 0; j < listSize; j++) {
                                        temp = appList.get(j);

                                        if (temp.getPkname().equals(tmpAb.getPkname())) {
                                            exist = true;
                                            break;
                                        }

                                        if ((temp.children != null) && (temp.children.size() > 0)) {
                                            for (int k = 0, len = temp.children.size(); k < len; k++) {
                                                if (temp.children.get(k).getPkname()
                                                        .equals(tmpAb.getPkname())) {
                                                    exist = true;
                                                    break;
                                                }
                                            }

                                            if (exist) {
                                                break;
                                            }
                                        }
                                    }

                                    if (exist) {
                                        rl.remove(i--);
                                    }
                                }

                                Logger.debug(logTag, "templist size:" + rl.size());
                                appList.addAll(rl);
                            }

                            // listAdapter is checked again because the tab type alone does not
                            // guarantee it was created.
                            AppUpgradeManager2.getInstance().filterAppList(appList, false);
                            if (appList != null && appList.size() >= 0 && listAdapter != null) {
                                listAdapter.setItems(appList);
                            }

                            if (noMoreData) {
                                pullDownView.setFooterState(false, 1);
                                pullDownView.disableLoadMore(true);
                            } else {
                                pullDownView.sendLoadFinishedMessage();
                            }

                            page++;

                            loadingLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);

                            if (null != listView) {
                                listView.setVisibility(View.VISIBLE);
                            }

                            // Same short-list rule as tab 0: seven or fewer entries triggers an
                            // immediate next-page request.
                            if (appList != null && appList.size() <= 7) {
                                loading = true;
                                refresh();
                            }

                            loading = true;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                switch (tabType) {
                    case 0:
                        // Only the tab type picks whether the list stays visible behind the error
                        // view.
                        showErrorState(true);
                        break;

                    case 1:
                    case 2:
                        showErrorState(false);
                        break;

                    default:
                        break;
                }
                break;

            case 6:
                switch (tabType) {
                    case 0:
                    case 1:
                    case 2:
                        try {
                            // The cast sits in the try block because item is an untyped Object; a
                            // failed cast is logged and the footer is left unchanged.
                            final Response result = (Response) item;

                            // 01.list为空也调到此处
                            if (result != null && result.getData() == null
                                    && result.getCode() == ResponseCode.Succeed) {
                                // A successful response without data ends paging for every tab
                                // type.
                                noMoreData = true;

                                if (noMoreData && pullDownView != null) {
                                    pullDownView.setFooterState(false, 1);
                                    pullDownView.disableLoadMore(true);
                                }
                            }
                        } catch (final Exception e) {
                            Logger.error(logTag, e.getLocalizedMessage());
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // MainTabActivity.instance is static and may not exist yet, hence the null check.
        if (MainTabActivity.instance != null) {
            MainTabActivity.instance.showGuidePlugin();
        }
    }

    @Override
    public final void NetworkChangeNotify(final int networkType) {
        if (networkType == 4) {
            switch (tabType) {
                case 0:
                    break;

                case 1:
                    break;

                case 2:
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Must be called before onCreate on a new fragment; a restored bundle overrides it.
     */
    public final void setTabType(final int type) {
        this.tabType = type;
    }

    @Override
    public final void reload() {

        switch (tabType) {
            case 0:
                // Only tab 0 re-sorts, and only when there are at least two entries and an
                // adapter.
                if ((appList != null) && (appList.size() > 1) && appAdapter != null) {
                    final AppBeanComparator comp = new AppBeanComparator();
                    Collections.sort(appList, comp);
                    appAdapter.notifyDataSetChanged();
                }
                break;

            case 1:
                break;
            case 2:
                break;

            default:
                break;
        }
    }

    /**
     * index counts from the end, so 1 starts at the last element; for size 3 it checks positions
     * 2, 1, 0 and returns the first stamp found with state 0, or "0" if there is none.
     */
    private String getEndTimestamp(final int index) {
        String endTimestamp = "0";
        final int size = (appList != null) ? appList.size() : 0;

        if (size > 0) {
            ListAppBean tempBean;

            // Walk back from the end of the list, down to its first element
            for (int i = index; i <= size; i++) {
                // Null entries and entries with a non-zero state are skipped.
                tempBean = appList.get(size - i);

                if ((tempBean != null) && (tempBean.getState() == 0)) {
                    endTimestamp = tempBean.getStamp() + "";
                    Logger.debug(logTag, "getEndAppTimestamp time:" + endTimestamp);
                    break;
                }
            }
        }

        return endTimestamp;
    }

    /**
     * 按时间戳排序
     */
    private static void sortByTimestamp(final ArrayList<ListAppBean> tl) {
        try {
            Collections.sort(tl, new AppBeanComparator());
        } catch (final Exception e) {
            // A sort failure is logged and the list is left in its current order.
            Logger.logException("RecommendationFragment", e.getCause());
        }
    }

    /**
     * 增量追加应用列表
     */
    private void appendNewerApps(final ArrayList<ListAppBean> tl) {
        // Does nothing until a first page has set appList. For an empty or null tl it only
        // restamps lastRefreshTime, and only when fullPage is false.
        if (null == appList) {
            return;
        }

        if ((tl != null) && (tl.size() > 0)) {
            // After sorting, the first element's stamp is saved as newestTimestamp, the cursor for
            // the next incremental request.
            Collections.sort(tl, new AppBeanComparator());

            final ListAppBean tempAb = tl.get(0);

            if (tempAb != null) {
                newestTimestamp = tempAb.getStamp();
            }

            // Exactly 20 entries mean more may follow, so the fetch chains; for example 20 gives
            // fullPage true and 7 gives false.
            if (tl.size() == pageSize) {
                fullPage = true;
            } else {
                fullPage = false;
            }

            int size = tl.size();
            for (int i = 0; i < size; i++) {
                final ListAppBean recent = tl.get(i);

                if (null == recent) {
                    continue;
                }

                final int recentId = recent.getId();
                final long recentStamp = recent.getStamp();
                final String recentPkname = recent.getPkname();
                boolean needCancel = false;

                if (null != appList) {
                    final int listSize = appList.size();
                    for (int j = 0; j < listSize; j++) {
                        final ListAppBean inList = appList.get(j);

                        // An incoming entry with the same id and package name replaces the stored
                        // one; the first match ends the scan.
                        if (inList.getId() == recentId && inList.getPkname().equals(recentPkname)) {
                            appList.remove(j);
                            break;
                        }

                        // Same id and same stamp with a different package name means the entry is
                        // already present, so the incoming one is dropped.
                        if (inList.getId() == recentId && inList.getStamp() == recentStamp) {
                            needCancel = true;
                            break;
                        }
                    }
                }

                // Entries with download type 3, or upgrade entries, are also dropped unless their
                // state is 1.
                if (needCancel || ((recent.getDownLoadType() == 3 || recent.isUpgradeListbean()) && recent.getState() != 1)) {
                    // i and size are both decremented so the shifted element is not skipped and
                    // the loop bound stays correct.
                    tl.remove(i--);
                    size--;
                }
            }

            appList.addAll(tl);
            sortByTimestamp(appList);
            // The kept entries are merged, the list re-sorted by timestamp and handed back to tab
            // 0's adapter.
            appAdapter.setItems(appList);

            // 继续拉取
            if (fullPage) {
                // lastRefreshTime is not updated while fullPage holds, so the 30-minute check in
                // loadNewerApps still passes and the next chunk is fetched from the new cursor.
                loadNewerApps();
            }
        }

        // The refresh time is stamped only when the chain ends, which starts the next 30-minute
        // wait.
        if (!fullPage) {
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * networkError picks the larger qr icon size and false picks the no-qr size; smallScreenMode
     * picks the smaller bottom margin. Returns early if the activity is finishing or the icon is
     * missing.
     */
    public final void updateEmptyIcon(final boolean networkError, final boolean smallScreenMode) {
        if (null != getActivity() && getActivity().isFinishing()) {
            return;
        }

        if (null == emptyIcon) {
            return;
        }

        final int marginBottom = (int) getResources().getDimension(R.dimen.recommend_fragment_empty_icon_margin_bottom);
        RelativeLayout.LayoutParams params;

        if (networkError) {
            params = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.qr_empty_icon_width),
                    (int) getResources().getDimension(R.dimen.qr_empty_icon_height));
        } else {
            params = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.no_qr_empty_icon_width),
                    (int) getResources().getDimension(R.dimen.no_qr_empty_icon_height));
        }

        // The icon stays centred horizontally at the top of the empty layout; only its bottom
        // margin changes.
        int offset = smallScreenMode ? (int) getResources().getDimension(R.dimen.recommend_fragment_empty_icon_margin_bottom_sp) : marginBottom;

        params.setMargins(0, 0, 0, offset);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        emptyIcon.setLayoutParams(params);
    }

    @Override
    public final void checkState(final ClearMasterLoaderManage.CheckType type) {

        // Runs the same exam-tip setup as onCreateView, but only after a successful ClearMaster
        // check.
        if (ClearMasterLoaderManage.CheckType.success == type) {
            Object examTipView = ExamComptApplication.getInstance().getExamTipView(getActivity());

            // The null check on examTipAdapter keeps the tip from being added twice when
            // onCreateView has already added it.
            if (examTipView != null && null == examTipAdapter && !getActivity().isFinishing()) {
                examTipAdapter = new ExamTipViewAdapter(examTipView);
                headerLayout.addView((LinearLayout) examTipView);

                IExamTip tip = examTipAdapter.getExamTip();

                if (null != tip) {
                    KInfocReporter.reportTabShow("2_" + getString(R.string.str_app_market_top_bar_name) + "_" + getString(R.string.str_app_market_tab_name_featured) + "|" + tip.getLevel());
                } else {
                    KInfocReporter.reportTabShow("2_" + getString(R.string.str_app_market_top_bar_name) + "_" + getString(R.string.str_app_market_tab_name_featured) + "|255");
                }
            }

            ExamComptApplication.getInstance().asyncUpdateDataVerAndFilterVer();
        }
    }


    /**
     * Lays out header cells two per row; for example, 5 records give 3 rows, with an empty filler
     * cell next to the fifth record.
     */
    private void addAppRows(final LinearLayout parent, final ArrayList<TaskRecord> items) {
        if (null == items || items.size() <= 0) {
            return;
        }

        int total = items.size();
        // The same margin is used between rows and around cells, so a row's horizontal space holds
        // three margins and two cells, matching createAppItem's width.
        final int externalMargin2 = getResources().getDimensionPixelSize(R.dimen.recommendation_layout_margin);

        int i = 0;
        int rowIndex = 0;
        // Two items per row; an odd last item is paired with an empty cell
        while (i < total) {
            TaskRecord newApp = items.get(i);

            LinearLayout global = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Only the first row gets a top margin; every row gets a bottom margin 2 pixels
            // smaller than the side margin.
            if (rowIndex == 0) {
                params.setMargins(0, externalMargin2, 0, externalMargin2 - 2);
                rowIndex++;
            } else {
                params.setMargins(0, 0, 0, externalMargin2 - 2);
            }
            global.setLayoutParams(params);
            global.setOrientation(LinearLayout.HORIZONTAL);

            // The left cell has margins on both sides and the right cell only on its right, giving
            // margin, cell, margin, cell, margin.
            global.addView(createAppItem(externalMargin2, externalMargin2, newApp));

            if (++i < total) {
                global.addView(createAppItem(0, externalMargin2, items.get(i)));
                i++;
            } else {
                // The filler cell has no tag or click listener, so it keeps the row's width but
                // cannot be clicked.
                global.addView(createAppItem(0, externalMargin2, null));
            }

            parent.addView(global);
        }
    }


    /**
     * Builds one header cell sized from the screen width. A null item gives an empty background
     * cell; otherwise the cell has an icon, a short label and a click handler.
     */
    private RelativeLayout createAppItem(int marginLeft, int marginRight, final TaskRecord item) {

        RelativeLayout parent = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);

        final int screenWidth = UiUtils.getScreenWidth();
        final int padding = getResources().getDimensionPixelSize(R.dimen.recommendation_layout_margin);
        // Width left after three margins, split in two; for example a 720-pixel screen with
        // 16-pixel margins gives (720 - 48) / 2 = 336.
        final int unitWidth = (screenWidth - padding * 3) / 2;

        // Height keeps a 96:348 ratio to the width; 336 * 96 / 348 = 92 with integer division.
        params.height = unitWidth * 96 / 348;
        params.width = unitWidth;
        // Weight 1 lets both cells in a row share any leftover width equally.
        params.weight = 1.0f;
        params.setMargins(marginLeft, 0, marginRight, 0);
        parent.setLayoutParams(params);
        parent.setBackgroundResource(R.drawable.qr_item_background);

        if (null != item) {
            RelativeLayout real = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            AppIconImageView icon = new AppIconImageView(getActivity());
            int iconId = 2;
            // The icon id 2 is what the RIGHT_OF rule on the text refers to.
            icon.setId(iconId);
            final int iconDimension = getResources().getDimensionPixelSize(R.dimen.recommendation_layout_item_icon_dimension);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            icon.setLayoutParams(iconParams);
            // The request is recorded before the first load so later resumes and refreshes can
            // reload this icon.
            IconLoadRequest iconLoadRequest = new IconLoadRequest(this, icon, item, item.md5);
            if (null != exposedItems) {
                exposedItems.add(iconLoadRequest);
            }
            loadAppIcon(icon, item.md5, item);
            real.addView(icon);

            TextView text = new TextView(getActivity());
            int textId = 1;
            text.setId(textId);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            final int textMarginLeft = getResources().getDimensionPixelSize(R.dimen.recommendation_layout_item_text_margin_left);
            textParams.setMargins(textMarginLeft, 0, 0, 0);
            textParams.addRule(RelativeLayout.RIGHT_OF, iconId);
            text.setTextColor(getActivity().getResources().getColor(R.color.recommendation_layout_item_text_color));
            final int textSize = getResources().getDimensionPixelSize(R.dimen.recommendation_layout_item_text_size);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setSingleLine(true);
            text.setMaxEms(6);
            // The label shows at most the first 6 characters of the record's path, for example
            // "abcdefgh" shows as "abcdef".
            text.setText(item.path.length() > 6 ? item.path.substring(0, 6) : item.path);
            text.setLayoutParams(textParams);
            real.addView(text);

            parent.addView(real, lp);
            // The record is stored as the tag so itemClickListener can read it back.
            parent.setTag(item);
            parent.setOnClickListener(itemClickListener);
        }

        return parent;
    }

    /**
     * Loads one header icon keyed by md5. Missing view, md5 or record skips it; image display
     * turned off on network type 1 or 2 shows the fixed default icon.
     */
    private void loadAppIcon(final AppIconImageView iconView, final String md5, final TaskRecord item) {
        CachedBitmap bitmap = null;

        if (null == iconView || TextUtils.isEmpty(md5) || null == item) {
            return;
        }

        if (!AppMarketPrefs.isImgDisplay()
                && (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2)) {
            iconView.setImageResource(R.drawable.defaulticon_software);
            return;
        }

        // The view is tagged with the record's state before the load, and setBitmapIfIdMatches
        // checks against that same value.
        iconView.setImageId(item.state);
        IconLoadCallback callback = new IconLoadCallback(this, iconView, item);
        // A bitmap returned right away is applied at once; otherwise the second placeholder is
        // shown and the callback object passed here stays with the loader.
        bitmap = ImageLoader2.getInstance().loadImage(viewId, md5, item.state, 1, callback, true);

        if (null != bitmap) {
            iconView.setBitmapIfIdMatches(item.state, bitmap, viewId);
        } else {
            iconView.setImageResource(R.drawable.defaulticon_software2);
        }
    }

    /**
     * Selecting this fragment's tab refreshes at once and posts a RefreshRunnable 500 ms later,
     * cancelling any earlier one first; selecting any other tab only cancels the pending one.
     */
    @Override
    public final void selectTab(int index) {
        if (index == tabType) {
            refreshData();
            if (null != pendingTask) {
                pendingTask.cancelled = true;
                pendingTask = null;
            }
            // Only the newest task stays in pendingTask; marking the old one cancelled before
            // dropping it keeps at most one of these tasks from running.
            pendingTask = new RefreshRunnable(this);
            ActivityNavigator.getInstance().postDelayed(pendingTask, 500L);
        } else {
            if (null != pendingTask) {
                pendingTask.cancelled = true;
                pendingTask = null;
            }
        }
    }
}
