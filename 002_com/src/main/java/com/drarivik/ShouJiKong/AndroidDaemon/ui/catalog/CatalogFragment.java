/*
 * Shows one tab of apps as a paged grid for the chosen sub-catalog. loadCatalog asks
 * AppRequestManager for a page of 21 rows (request code 36) and passes this fragment as the
 * listener. onResult fills or appends to the adapter, advances page and sets hasMore and
 * skipRequest, which decide whether the next request goes out. Touch drags on the grid show or
 * hide the catalog bar, and that bar opens a shared static popup for switching sub-catalog.
 * Switching resets paging and reloads. Row buttons open the detail page or start a download,
 * install or launch, and download-progress callbacks update the beans shown in the rows.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppListHolder;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SelectItem;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ListPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.OnSelectListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.TabFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both interfaces feed this class: network changes arrive in NetworkChangeNotify, and each page
 * result arrives in onResult because every request passes this fragment as its listener.
 */
public final class CatalogFragment extends TabFragment implements NetworkListener, TaskListener {

    /** The root view of this fragment. */
    private View rootView;

    /** Loading progress view. */
    View progressView;

    /** The page when an error occurs. */
    View errorView;

    /** The label used to display the current catalog. */
    TextView catalogLabel;

    /** The header that contains the catalog label. */
    RelativeLayout catalogBar;

    /** The grid view that displays the apps. */
    GridView gridView;

    /** The image shown on the error page. */
    ImageView errorImage;

    /** The text shown on the error page. */
    TextView errorText;

    public ImageView sortImage;

    /** The arrow next to the catalog label. */
    public ImageView arrowImage;

    /** The adapter of the app grid. */
    NovelCatalogAdapter adapter;

    /** The animation used to show the catalog bar. */
    private Animation showAnimation;

    /** The animation used to hide the catalog bar. */
    Animation hideAnimation;

    /** Instant version of the show animation. */
    private Animation showAnimationInstant;

    /** Instant version of the hide animation. */
    private Animation hideAnimationInstant;

    /** The task ID of fetching AppList. */
    int taskId = -1;
    /**
     * The tab index that selectTab compares against; it is set through setTabIndex, and until then
     * it keeps the int default of 0.
     */
    private int tabIndex;

    /** catalog popup list */
    private ArrayList<SelectItem> selectItems = new ArrayList<SelectItem>();

    /** The apps returned by the server. */
    ArrayList<ListAppBean> appList = new ArrayList<ListAppBean>();

    /** The last touch Y position. */
    float lastY = 0;

    /** The vertical distance a move must exceed to toggle the catalog bar. */
    private final float scrollThreshold = 10;

    /** Whether the catalog bar is shown. */
    boolean bottomBarShown = false;

    /** true 就请求 false 就不请求 */
    boolean hasMore = true;

    /**
     * Set after a full page (21 or more apps) and cleared after a short one, a catalog change or
     * a failed later page. While set, loadCatalog returns before sending a request; later pages are still
     * requested by the scroll listener, which does not check this flag.
     */
    boolean skipRequest = false;

    /**
     * When false, showBottomBar and the upward-drag branch run no animation, and bottomBarShown
     * never changes.
     */
    boolean animationEnabled = true;

    /** Whether the rows load their icons; the adapter hands it to each row. */
    boolean loadEnabled = true;

    /** 当前需要加载的页数 */
    int page = 1;

    /** catalog id */
    String subCatalog = "";

    /**
     * Passed to the download, install and dialog calls made from row buttons; it stays null when
     * the no-argument constructor is used.
     */
    PopupCallback popupCallback = null;

    boolean firstLoad = true;

    public CatalogFragment() {

    }

    /** The catalog popup list. */
    static ListPopup catalogPopup;

    public CatalogFragment(PopupCallback callback) {
        this.popupCallback = callback;
    }

    /** Displayed items; the last entry is removed when the footer is shown. */
    ArrayList<ListAppBean> displayedList = new ArrayList<ListAppBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_layout, container, false);

        progressView = rootView.findViewById(R.id.main_progress);
        errorView = rootView.findViewById(R.id.loading_error);

        sortImage = (ImageView) rootView.findViewById(R.id.title_bar_gift_catalog_sort);

        // The null check covers only this call; setAdapter and the listener calls below assume the
        // grid exists in the layout.
        gridView = (GridView) rootView.findViewById(R.id.gift_list);
        if (gridView != null) {
            gridView.setScrollingCacheEnabled(false);
        }

        arrowImage = (ImageView) rootView.findViewById(R.id.gift_catalog_arrow);

        // error page
        errorImage = (ImageView) errorView.findViewById(R.id.result_image);
        errorText = (TextView) errorView.findViewById(R.id.loading_error_text);

        // Builds a three-level path from the string resources; a catalog change later renames the
        // last entry, and clicks change its last level before it is passed on with a navigation or
        // download.
        mapPath = new MapPath();
        ArrayList<Path> list = new ArrayList<Path>();
        String rootName = getActivity().getString(R.string.novel_malllabel);
        list.add(new Path(rootName, 11, 5));
        String titleName = getActivity().getString(R.string.title_novel);
        list.add(new Path(titleName, 270, 26));
        titleName = getActivity().getString(R.string.title_novel_catalog);
        list.add(new Path(titleName, 270, 26));
        mapPath.setPaths(list);
        getActivity();
        adapter = new NovelCatalogAdapter(this);

        // The footer's click listener retries the current page, which is how a failed later page
        // (footer state 3) gets reloaded.
        adapter.setFooterClickListener(retryClickListener);
        gridView.setAdapter(adapter);

        // Tracks vertical drags so that pulling down shows the catalog bar and pushing up hides
        // it; returning false lets the grid still scroll normally.
        gridView.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Zero marks "no reference point", so the next move after a finger lift starts
                    // a fresh measurement.
                    lastY = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (lastY == 0) {
                        lastY = event.getY();
                    } else if (event.getY() != lastY) {
                        // The reference point moves only once the drift passes 10 px, so slow
                        // drags add up; for example, moves at 100, 105 and 112 trigger a show at
                        // 112 (112 - 100 = 12 > 10).
                        if (event.getY() - lastY > scrollThreshold) {
                            lastY = event.getY();

                            // The bar is not shown while no data has loaded; after the first page,
                            // appList also holds the null footer entry, so its size is at least 1.
                            if (!bottomBarShown && appList.size() > 0) {
                                showBottomBar();
                                catalogBar.setFocusable(true);
                                catalogBar.setClickable(true);
                                catalogLabel.setFocusable(true);
                                catalogLabel.setClickable(true);
                                arrowImage.setBackgroundResource(R.drawable.bg_arrow);
                            }

                        } else if (event.getY() - lastY < -scrollThreshold) {
                            // Hiding and clearing focus and click state only happen while the bar
                            // is marked shown, so repeated upward drags do nothing.
                            lastY = event.getY();

                            if (bottomBarShown) {
                                if (animationEnabled && bottomBarShown) {
                                    catalogBar.startAnimation(hideAnimation);
                                    bottomBarShown = false;
                                }
                                catalogBar.setFocusable(false);
                                catalogBar.setClickable(false);
                                catalogLabel.setFocusable(false);
                                catalogLabel.setClickable(false);
                            }
                        }
                    }
                }
                // false keeps the event flowing to the grid, so this listener only watches
                // gestures.
                return false;
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    FaceImageManager.getInstance().resume();
                    // The grid counts the footer as an item, so with 21 apps plus the footer
                    // (count 22), reaching position 21 means the end: 21 + 1 == 22.
                    if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                        if (hasMore) {
                            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                // Requests the next page directly and ignores skipRequest, which
                                // is set after a full page precisely to keep loadCatalog from
                                // re-requesting while this path handles paging.
                                AppRequestManager.getInstance().sendRequestWithParams(taskId,
                                        CatalogFragment.this, 36,
                                        buildParams());
                            } else {
                                // Offline at the end of the list: the grid stays visible and the
                                // footer switches to state 3 so it can be tapped to retry.
                                progressView.setVisibility(View.GONE);
                                catalogLabel.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.VISIBLE);
                                skipRequest = false;
                                if (adapter != null) {
                                    adapter.setFooterState(3);
                                    Toast.makeText(getActivity(), R.string.network_error_prompt,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // The "last page" toast appears once until a catalog change clears the
                            // preference; the bar is shown every time the end is reached.
                            if (!AppMarketPrefs.getBoolean("lastDownpage")) {
                                Toast.makeText(getActivity(), R.string.last_page, Toast.LENGTH_SHORT).show();
                                AppMarketPrefs.putBoolean("lastDownpage", true);
                            }
                            showBottomBar();
                        }
                    } else {
                        FaceImageManager.getInstance().resume();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // Tapping the error page hides it and retries the current page through loadCatalog.
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                errorImage.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);

                loadCatalog();
            }
        });

        // These lookups come after the listeners above are set; those listeners only read
        // catalogLabel and catalogBar when events arrive, which is after onCreateView has
        // returned.
        catalogLabel = (TextView) rootView.findViewById(R.id.name);
        catalogBar = (RelativeLayout) rootView.findViewById(R.id.gift_type_tab);

        // clicking the catalog bar shows the catalog popup
        catalogLabel.setOnClickListener(catalogClickListener);
        catalogBar.setOnClickListener(catalogClickListener);

        // The instant copies reuse the same animation resources with duration 0 and are not used
        // elsewhere in this class.
        showAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_to_top);

        showAnimationInstant = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in);
        showAnimationInstant.setDuration(0);

        hideAnimationInstant = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_to_top);
        hideAnimationInstant.setDuration(0);

        // fillAfter keeps the bar in its end position once an animation finishes, since the view
        // would otherwise snap back.
        showAnimation.setFillAfter(true);
        hideAnimation.setFillAfter(true);

        hideAnimationInstant.setFillAfter(true);

        // When the show animation ends, the bar is made visible and clickable; when the hide
        // animation ends, it is made GONE and loses its click listener, so a hidden bar cannot
        // open the popup.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                catalogBar.setVisibility(View.VISIBLE);
                catalogBar.setOnClickListener(catalogClickListener);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                catalogBar.setVisibility(View.GONE);
                catalogBar.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return rootView;
    }

    /** Click to display the catalog content by popup notification. */
    View.OnClickListener catalogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCatalogPopup();
        }
    };

    /**
     * Set as the adapter's footer click listener; it retries the current page through loadCatalog.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadCatalog();
        }
    };

    /** item listener */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bean and its grid position are read from view tags that the adapter must set on
            // each item view; the detail page receives the 1-based position as its source type.
            ListAppBean bean = (ListAppBean) v.getTag(R.id.home_image_item);
            int position = (Integer) v.getTag(R.id.home_app_position);

            AppDetailParam item = new AppDetailParam();
            item.setAppId(bean.getId());
            item.setPosition(bean.getCatalog());
            item.setTabIndex(bean.getDownLoadType());
            item.setPackageName(bean.getName());
            item.setVersionCode(bean.getDownloadRankInt());
            item.setIconUrl(bean.getLastUpdateTime());
            item.setAppName(bean.getVersion());
            item.setSourceType(position + 1);
            item.setTitle(String.valueOf(bean.getSize()));
            item.setSummary(String.valueOf(bean.getPatchSize2()));
            // When the hosting activity has a parent, the detail page is opened from the parent;
            // otherwise it is opened from the hosting activity itself.
            Activity activity = getActivity().getParent();
            if (mapPath != null) {
                Logger.debug("path", "adapter click--->" + mapPath.toSerialized());
                mapPath.setLastLevel(2);
            }
            if (activity != null) {
                ActivityNavigator.getInstance().openPage(1, 1, item, mapPath, activity);
            } else {
                ActivityNavigator.getInstance().openPage(1, 1, item, mapPath,
                        getActivity());
            }
        }
    };

    /**
     * Acts on a row's button according to the bean's download type, stamps tracking data on the
     * bean, then refreshes the grid so the button reflects any state change.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击下载按钮，隐藏输入法
            BasicActivity.hideInputMethod(CatalogFragment.this.getActivity(), v);
            final ListAppBean item = (ListAppBean) v.getTag(R.id.home_app_item);
            // Upgrade rows and plain rows get different action codes and path levels, and
            // reporting uses these to tell an update from a fresh download.
            if (item.isUpgradeListbean()) {
                item.setAction(5);
                if (mapPath != null) {
                    mapPath.setLastLevel(11);
                }
            } else {
                item.setAction(3);
                if (mapPath != null) {
                    mapPath.setLastLevel(9);
                }
            }

            // The row holder is the view's default tag and the position is a keyed tag; both must
            // be set by the adapter, and the unboxing of the position throws if that tag is
            // missing.
            final ViewHolder2 wrapper = (ViewHolder2) v.getTag();
            final int position = (Integer) v.getTag(R.id.home_app_position);
            item.setTab1(mapPath.getRootKey());
            item.setPath(mapPath.toSerialized());
            item.setPosition(position + 1);
            // The download time is stored in seconds since the epoch, not milliseconds.
            item.setDownloadTime(System.currentTimeMillis() / 1000);
            // For type 2 with a signature type of 1 or 2 on an upgrade row, only a notice dialog
            // is shown; every other type-2 row goes straight to installBean.
            if (item.getDownLoadType() == 2) {
                if (item.getSignatureType() == 1
                        && item.isUpgradeListbean()) {
                    UpgradeAdapter.showAppDialog(item, R.string.app_noexist,
                            R.string.dialog_confirm, R.string.app_update_manually,
                            null, null, null, mapPath, null);
                } else if (item.getSignatureType() == 2
                        && item.isUpgradeListbean()) {
                    UpgradeAdapter.showAppDialog(item, R.string.app_noexist2,
                            R.string.dialog_confirm, R.string.app_update_manually,
                            null, null, null, mapPath, null);
                } else {
                    AppDownloadManager.getInstance().installBean(getActivity(), item, false, popupCallback,
                            getIconBitmapParam(wrapper), null, true);
                }
            }

            // 打开应用
            else if (item.getDownLoadType() == 3) {
                // If the package cannot be launched, the same install call as for type 2 is used
                // instead.
                if (!AppTaskHelper.launchApp(item.getPkname(), CatalogFragment.this.getActivity())) {
                    AppDownloadManager.getInstance().installBean(getActivity(), item, false, popupCallback,
                            getIconBitmapParam(wrapper), null, true);
                }
            } else if (item.getDownLoadType() == -2) {
                if (item.getSignatureType() == 1
                        && item.isUpgradeListbean()) {
                    if (item.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                        Toast.makeText(CatalogFragment.this.getActivity(), R.string.lowVersionlMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (mapPath != null) {
                            mapPath.setLastLevel(11);
                        }
                        // Upgrade rows with signature type 1 or 2 get a confirm dialog before
                        // anything else happens; other rows start the download immediately.
                        UpgradeAdapter.showAppDialog(item, R.string.app_has_differsign,
                                R.string.cancel, R.string.title_confirm,
                                popupCallback, getIconBitmapParam(wrapper), null, mapPath, null);
                    }
                } else if (item.getSignatureType() == 2
                        && item.isUpgradeListbean()) {
                    if (item.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                        Toast.makeText(CatalogFragment.this.getActivity(), R.string.lowVersionlMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (mapPath != null) {
                            mapPath.setLastLevel(11);
                        }
                        UpgradeAdapter.showAppDialog(item, R.string.app_has_differsign2,
                                R.string.cancel, R.string.title_confirm,
                                popupCallback, getIconBitmapParam(wrapper), null, mapPath, null);
                    }
                } else {
                    if (item.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                        Toast.makeText(CatalogFragment.this.getActivity(), R.string.lowVersionlMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 启动下载，统计点击与更新的区别
                        if (mapPath != null) {
                            if (item.isUpgradeListbean()) {
                                mapPath.setLastLevel(11);
                            } else {
                                mapPath.setLastLevel(9);
                            }
                        }
                        AppDownloadManager.getInstance().startAppDownload(item, popupCallback,
                                getIconBitmapParam(wrapper), null);
                    }
                }
            }
            // Runs for every download type, including the early-return toast cases, so the grid
            // redraws after each click.
            adapter.notifyDataSetChanged();
        }
    };

    /** Builds the icon position and drawable used for the download animation, or null. */
    static BitmapAnimationParam getIconBitmapParam(ViewHolder2 wrapper) {
        // Returns null when there is no row holder or no icon view; callers pass that null on to
        // the download and install calls.
        BitmapAnimationParam param = null;
        {
            if (wrapper != null) {
                AppIconImageView view = wrapper.itemView.getIconView();
                int[] locations = new int[2];
                if (view != null) {
                    // The icon's on-screen coordinates, size and drawable become the starting
                    // frame of the download animation.
                    view.getLocationOnScreen(locations);
                    param = new BitmapAnimationParam(locations[0], locations[1], view.getWidth(), view.getHeight(), view.getDrawable());
                }

            }
        }
        return param;
    }

    /**
     * Created in onCreateView; listener code null-checks it in most places, but setTab1 and
     * toSerialized in downloadClickListener do not.
     */
    MapPath mapPath;

    /** When current Activity is running. */
    private static boolean isActive = false;
    /**
     * The handler is created on the thread that constructs the fragment and runs these delayed
     * jobs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is sent 3 s after the popup is first shown automatically, closing it.
            if (msg.what == 0) { // catalog prompt
                if (catalogPopup != null) {
                    catalogPopup.hide();
                }
            } else if (1 == msg.what) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
    };

    /**
     * 重写父类的此方法
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive = true;

        // Redraws the rows on return, so download states that changed while the fragment was
        // paused are shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 重写父类的此方法
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;

        // The popup is static and shared, so it is hidden here and does not stay on screen over
        // another page.
        if (catalogPopup != null) {
            catalogPopup.hide();
        }
    }

    /**
     * Loads the current page of the catalog, from cache for the first page when possible.
     */
    public void loadCatalog() {
        // The request ID comes from the host activity's view ID when the host is a BasicActivity;
        // otherwise the previous value (initially -1) is kept.
        if (getActivity() instanceof BasicActivity) {
            taskId = ((BasicActivity) getActivity()).getViewId();
        }
        // Marking the fragment active lets onResult open the catalog popup on the first visit.
        isActive = true;

        if (NetworkUtil.isNetworkAvailable(DaemonApplication.instance)) {
            if (page == 1) {
                progressView.setVisibility(View.VISIBLE);
            }
            // Only the first page shows the spinner and may be answered from cache; a cache hit
            // ends the call without a network request.
            if (page == 1) {
                if (AppRequestManager.getInstance().tryCacheById(taskId, this,
                        36, buildParams())) {
                    return;
                }
            }

            // After a full page, repeated calls (tab reselection, network changes) stop here, so
            // page N is not fetched twice; the scroll listener requests later pages directly.
            if (skipRequest) {
                return;
            }

            AppRequestManager.getInstance().sendRequestWithParams(taskId, this,
                    36, buildParams());
        } else {
            // Offline on a later page changes nothing here; the footer state is handled by the
            // scroll listener and showLoadError.
            if (page == 1) {
                progressView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);

                errorImage.setBackgroundResource(R.drawable.network_switch_error);
                errorText.setText(R.string.network_suggest_goto_set);
            }
        }
    }

    /**
     * Each request carries the sub-catalog ID, the current page and a fixed size of 21 rows;
     * onResult uses the same 21 to decide whether more pages exist.
     */
    final HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("subCatalog", subCatalog);
        params.put("page", page);
        params.put("rows", 21);
        return params;
    }

    @Override
    public void onResult(int requestId, int statusCode, Response response) {
        // Any non-success code or missing data goes to showLoadError, which shows the full error
        // page on page 1 and the footer error on later pages.
        if (Response.ResponseCode.Succeed == response.getCode() && response.getData() != null) {
            if (adapter != null) {
                adapter.setFooterState(0);
            }
            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            // appList is replaced with the new page's list, not merged; the adapter holds the
            // accumulated rows.
            AppListHolder holder = (AppListHolder) response.getData();
            selectItems = holder.getSelectItems();
            appList = holder.getAppList();

            catalogBar.setFocusable(true);
            catalogBar.setClickable(true);
            catalogLabel.setFocusable(true);
            catalogLabel.setClickable(true);
            gridView.setVisibility(View.VISIBLE);

            // remove footer。
            if (adapter.isShowFooter()) {
                // Relies on displayedList ending with the footer entry whenever the adapter
                // reports a footer, so the footer is dropped before new rows arrive.
                displayedList.remove(displayedList.size() - 1);
            }

            // An empty first page counts as a load error; an empty later page ends the list. A
            // null list is not caught here, and the size checks below would then throw.
            if (appList != null && appList.size() == 0 && 1 == page) {
                showLoadError();
            } else {
                // The first page replaces the adapter data; later pages are appended in the block
                // further down.
                if (1 == page) {

                    // On the very first visit, the popup opens if the fragment is active, the
                    // label takes the first catalog's name, the preference is set so this happens
                    // once, and the popup closes after 3 s through handler message 0.
                    if (!AppMarketPrefs.getBoolean("first_into_novel")) {
                        if (isActive) {
                            showCatalogPopup();
                        }

                        catalogLabel.setText(selectItems.get(0).label);
                        AppMarketPrefs.putBoolean("first_into_novel", true);
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }

                    // A page of exactly 21 apps is treated as full, so more may exist; for
                    // example, 21 sets hasMore true and 15 sets it false and ends paging.
                    if (appList.size() >= 21) {
                        hasMore = true;
                        skipRequest = true;
                    } else {
                        hasMore = false;
                        skipRequest = false;
                    }

                    // add footer。
                    appList.add(null);
                    // A null entry is appended as the footer row before the list is handed to the
                    // adapter, which is why the full-page check above runs first.
                    adapter.setShowFooter(true);
                    adapter.setData(appList);
                    adapter.notifyDataSetInvalidated();
                    catalogBar.setVisibility(View.VISIBLE);

                    // The delayed redraw waits 1500 ms when the connection type reports 3 and 5000
                    // ms otherwise.
                    int milliseconds = 5000;
                    if (3 == ConnectionChangedReceiver
                            .getNetworkType(getActivity())) {
                        milliseconds = 1500;
                    }
                    handler.sendEmptyMessageDelayed(1, milliseconds);
                }

                // A blank label is filled from the first catalog entry; this needs selectItems to
                // have at least one entry.
                if (StringUtil2.isBlank(catalogLabel.getText().toString())) {
                    catalogLabel.setText(selectItems.get(0).label);
                }
                if (1 < page) {
                    // holder.getAppList() is the same list as appList; a short later page,
                    // including an empty one, hides the footer and ends paging.
                    if (holder.getAppList().size() >= 21) {
                        hasMore = true;
                        skipRequest = true;
                        adapter.appendData(appList, hasMore);
                    } else {
                        adapter.setShowFooter(false);
                        hasMore = false;
                        adapter.appendData(appList, hasMore);
                    }
                }
                // Every success that is not an empty first page moves to the next page; for
                // example, after page 1 loads, the scroll listener requests page 2.
                page++;
            }
        } else {
            showLoadError();
        }
    }

    /**
     * Show the catalog content with the format of list.
     */
    final void showCatalogPopup() {
        // The popup is built once and kept in the static field until onDestroy clears it, so its
        // list and callback are those of the first call.
        if (catalogPopup == null) {
            catalogPopup = new ListPopup(getActivity(), selectItems, mapPath);
            OnSelectListener callback = new OnSelectListener() {
                @Override
                public void onItemSelected(int popType, SelectItem selectItem) {
                    if (catalogPopup != null) {
                        catalogPopup.hide();
                    }
                    // Type 1 only restores the arrow; type 2 is a real catalog selection.
                    if (1 == popType) {
                        arrowImage.setBackgroundResource(R.drawable.bg_arrow);
                    } else if (2 == popType) {
                        catalogLabel.setText(selectItem.label);
                        arrowImage.setBackgroundResource(R.drawable.bg_arrow);

                        // The selected item's package name serves as the sub-catalog ID sent in
                        // buildParams.
                        subCatalog = selectItem.packageName;
                        // A new catalog starts over at page 1 and clears the stored "last page"
                        // toast, the drag reference and the request skip, so loadCatalog below
                        // sends a fresh first-page request.
                        page = 1;
                        if (AppMarketPrefs.getBoolean("lastDownpage"))
                            AppMarketPrefs.putBoolean("lastDownpage", false);
                        // 设置标题
                        mapPath.getLastPath().setName(selectItem.label);

                        lastY = 0;
                        skipRequest = false;
                        if (catalogPopup != null) {
                            gridView.setVisibility(View.GONE);
                        }
                        // The grid is hidden and the footer dropped, so the old catalog's rows and
                        // footer do not show while the new first page loads.
                        adapter.setShowFooter(false);
                        loadCatalog();
                        KInfocReporter.reportTabShow("3_" + getActivity().getResources().getString(R.string.novel_malllabel) + "_" + getActivity().getResources().getString(R.string.title_novel)
                                + "_" + selectItem.label);
                    }
                }
            };
            catalogPopup.setCallback(callback);
        }

        // The arrow switches to its open state while the popup is showing; selecting an item
        // switches it back.
        arrowImage.setBackgroundResource(R.drawable.bg_arrow_3);
        // Vertical offset: bar height plus the buttons and action-bar heights, minus the popup
        // margin; for example, 48 + 40 + 56 - 8 = 136 px.
        int yPos = catalogBar.getHeight() + getActivity().getResources().getDimensionPixelSize(R.dimen.buttons_height)
                + getActivity().getResources().getDimensionPixelSize(R.dimen.actionbar_height)
                - getActivity().getResources().getDimensionPixelSize(R.dimen.popup_margin);
        catalogPopup.showAtPosition(catalogBar, yPos);
    }

    /**
     * Hides the catalog popup.
     */
    public static void hidePopup() {
        // Static, so any screen can close the popup and stop the automatic first-visit popup
        // without a fragment reference.
        isActive = false;
        if (catalogPopup != null) {
            catalogPopup.hide();
        }
    }
    
    /**
     * This method is used to display the catalog label.
     */
    final void showBottomBar() {
        // Does nothing while animations are off or the bar is already shown; the animation's end
        // listener makes the bar visible.
        if (animationEnabled && !bottomBarShown) {
            catalogBar.startAnimation(showAnimation);
            bottomBarShown = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

        // The lists are emptied in place, so any adapter still holding them sees no rows.
        if (selectItems != null && selectItems.size() > 0) {
            selectItems.clear();
        }
        if (appList != null && appList.size() > 0) {
            appList.clear();
        }

        // Clearing the shared popup makes the next fragment build a fresh one bound to its own
        // activity.
        catalogPopup = null;
        // Detaches both listeners so download and upgrade events stop reaching this fragment.
        DownloadAppReceiver.removeListener(progressListener);
        AppUpgradeManager2.getInstance().removeListener(upgradeListener);
    }

    /**
     * Shows the error page on the first page, otherwise the footer error state.
     */
    private void showLoadError() {
        // The first page has nothing to fall back on, so the whole error page is shown, with an
        // empty-result or no-network message chosen by the current connection.
        if (1 == page) {
            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);

            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                errorImage.setBackgroundResource(R.drawable.result_complete_failed);
                errorText.setText(R.string.collect_loading_empty);
            } else {
                errorImage.setBackgroundResource(R.drawable.network_switch_error);
                errorText.setText(R.string.network_suggest_goto_set);
            }
        } else {
            // On a later page, clearing skipRequest lets a retry through loadCatalog send the
            // request again, and footer state 3 offers that retry.
            skipRequest = false;
            if (adapter != null) {
                adapter.setFooterState(3);
                Toast.makeText(getActivity(), R.string.network_error_prompt, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void NetworkChangeNotify(int networkState) {
        // State 4 only shows a toast; every other state clears the error page and reloads the
        // current page.
        if (networkState == 4) {
            Toast.makeText(getActivity(), R.string.network_error_prompt, Toast.LENGTH_SHORT).show();
        } else {
            errorView.setVisibility(View.GONE);
            errorImage.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);

            // Before the first visit has completed, the bar is forced visible so the popup has an
            // anchor.
            if (!AppMarketPrefs.getBoolean("first_into_novel")) {
                showBottomBar();
            }
            loadCatalog();
        }
    }

    /**
     * Required by TaskListener; request state changes are not used here.
     */
    @Override
    public void onStateChange(int taskId, int oldState, int newState, long current, long total) {
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    @Override
    public void selectTab(int tabIndex) {
        // Reloads only when the selected index matches the one given to setTabIndex.
        if (tabIndex == this.tabIndex) {
            loadCatalog();
        }
    }

    @SuppressWarnings("deprecation")
    DownloadProgressListener2 progressListener = new DownloadProgressListener2() {

        @Override
        public void progressListener(int percent, String packageName, int id, int downloadtype) {
            // Only beans in displayedList are updated; null footer entries are skipped.
            if (displayedList != null) {
                for (ListAppBean bean : displayedList) {
                    // A bean matches by ID when the ID is not -1, or by a non-empty package name,
                    // so one event can update several rows that share a package.
                    if (bean != null
                            && (bean != null && id != -1 && bean.getId() == id
                                    || packageName != null && packageName.length() > 0 && packageName
                                            .equals(bean.getPkname()))) {
                        bean.setTempprogressdata(percent);
                        bean.setDownLoadType(downloadtype);
                        // Type 3 refreshes the bean's version code from the installed package and
                        // shows a toast only while CConstant.isRunning is set.
                        if (downloadtype == 3) {
                            int versionCode = UiUtils.getVersionCode(bean.getPkname(),
                                    DaemonApplication.instance);
                            // 更新app的版本号
                            bean.setVersioncode(versionCode);
                            if (CConstant.isRunning) {
                                BasicActivity.showToast(getActivity().getString(R.string.install_finish, bean.getName()), Toast.LENGTH_SHORT);
                            }
                        } else if (downloadtype == -2) {
                            // 如果跟之前versioncode相同，则取消更新状态
                            int versionCode = UiUtils.getVersionCode(bean.getPkname(),
                                    DaemonApplication.instance);
                            // For type -2, if the installed version already equals the stored one,
                            // the row stops being an upgrade and changes to type 3.
                            if (bean.getVersioncode() == versionCode) {
                                bean.setUpgradeListbean(false);
                                bean.setDownLoadType(3);
                            }
                        }
                        Logger.debug("NovelCataFragment", "downloadtype-->" + bean.getDownLoadType()
                                + "upgrade-->" + bean.isUpgradeListbean());
                        // Skips the redraw while the app detail page is on top; onResume redraws
                        // when the user returns.
                        if (!ActivityNavigator.getInstance().isAppDetailOnTop() && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    AppUpgradeListener upgradeListener = new AppUpgradeListener() {

        @Override
        public void update() {

        }

        @Override
        public void upgradefinish() {
            // After an upgrade check finishes, the current page's beans are passed to the upgrade
            // manager.
            AppUpgradeManager2.getInstance().addAppBeans2(appList);
        }

        @Override
        public void thirdAppupgrade(String pkg, boolean ignore) {

        }

    };
}
