/*
 * Shows one of three catalog tabs chosen by type. Types 0 and 1 show a pinned-header list fed by
 * two requests, a catalog list and an app list; type 2 shows a paged pull-down list fed by one
 * request. loadData starts the requests, trying the request manager's cache first for types 1 and
 * 2. onResult records which requests have answered and whether they carried data, and handleResult
 * switches among the loading, error and content views. The catalogLoaded and appLoaded flags make
 * types 0 and 1 wait for both answers before choosing content or error, while pageIndex and
 * hasMore drive type 2's paging through refresh.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ListScrollListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.TabFragment;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;

public class NormalCatalogFragment extends TabFragment implements AbsListView.OnScrollListener, NetworkListener, TaskListener, Refreshable {
    public ListView listView;
    private PullDownView pullDownView;
    private View rootView;
    private View loadingView;
    private View errorView;
    private final String TAG = NormalCatalogFragment.class.getSimpleName();
    /**
     * Selects layout and requests: 0 and 1 use the pinned-header list, 2 the pull-down paged list;
     * kept across recreation under the saved "type" key.
     */
    private int type;
    /**
     * Count of list results received for type 2; the next page request asks for pageIndex + 1, so
     * the first request asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per page; a page shorter than this ends paging.
     */
    private final int pageSize = 10;
    private ImageView errorImage = null;
    private TextView errorText = null;
    CatalogAdapter listAdapter = null;
    /**
     * Set at the end of onCreateView; loadData returns early until then because it touches the
     * views found there.
     */
    private boolean viewCreated = false;
    /**
     * Gates refresh; cleared when types 0 and 1 receive list data, or when type 2 receives a short
     * page.
     */
    private boolean hasMore = true;
    /**
     * These two are true once the app-list or catalog-list request returned a non-empty list;
     * types 0 and 1 need both before showing content, and loadData skips re-requesting a list
     * already held.
     */
    private boolean hasAppData = false;
    private boolean hasCatalogData = false;
    /**
     * Set once request 14 succeeds with a non-null list, even an empty one; after that, type 2
     * failures change the footer instead of showing the full error view.
     */
    private boolean hasPagedData = false;
    /**
     * Grid adapter wrapped by CatalogAdapter2 for types 0 and 1; it receives the app-list results.
     * Stays null for type 2.
     */
    private CatalogGridAdapter normalAdapter;
    /**
     * Whether the catalog or app request has answered since it was last sent, whatever the
     * outcome; onResult sets them before looking at the response.
     */
    private boolean catalogLoaded = false;
    private boolean appLoaded= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the tab after recreation; on a fresh start type keeps the value given to
        // setType, or 0 if none.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }

        // Stays registered for connectivity changes until onDestroy removes it.
        ConnectionChangedReceiver.addListener(this);

        // Types 0 and 1 build a CatalogGridAdapter inside a CatalogAdapter2 with two Path values;
        // type 2 builds only a CatalogAdapter3. Any other type leaves listAdapter null.
        switch (type) {
            case 0:
                Path pathApp = new Path(getActivity().getString(2131296517), 13, 5);
                Path pathGame = new Path(getActivity().getString(2131296527), 258, 6);
                MapPath mapPath = new MapPath();
                ArrayList<Path> paths = new ArrayList<Path>();
                paths.add(pathApp);
                paths.add(pathGame);
                mapPath.setPaths(paths);
                normalAdapter = new CatalogGridAdapter(getActivity(), mapPath);
                listAdapter = new CatalogAdapter2(getActivity(), 2, normalAdapter, new Path(getActivity().getString(2131296517), 13, 5), new Path(getActivity().getString(2131296527), 258, 7));
                break;
            case 1:
                Path pathApp2 = new Path(getActivity().getString(2131296517), 13, 5);
                Path pathGame2 = new Path(getActivity().getString(2131296528), 259, 6);
                MapPath mapPath2 = new MapPath();
                ArrayList<Path> paths2 = new ArrayList<Path>();
                paths2.add(pathApp2);
                paths2.add(pathGame2);
                mapPath2.setPaths(paths2);
                normalAdapter = new CatalogGridAdapter(getActivity(), mapPath2);
                listAdapter = new CatalogAdapter2(getActivity(), 1, normalAdapter, new Path(getActivity().getString(2131296517), 13, 5), new Path(getActivity().getString(2131296528), 259, 7));
                break;
            case 2:
                Path pathNovel = new Path(getActivity().getString(2131296517), 13, 5);
                Path pathNovel2 = new Path(getActivity().getString(2131296529), 260, 8);
                MapPath mapPath3 = new MapPath();
                ArrayList<Path> paths3 = new ArrayList<Path>();
                paths3.add(pathNovel);
                paths3.add(pathNovel2);
                mapPath3.setPaths(paths3);
                listAdapter = new CatalogAdapter3(getActivity(), mapPath3);
                break;
            default:
                break;
        }

        Logger.debug(TAG, type + " onCreate()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets onCreate rebuild the same tab when the fragment is recreated.
        outState.putInt("type", type);
        Logger.debug(TAG, type + " onSaveInstanceState()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Types 0 and 1 use a pinned-header ListView; type 2 takes its ListView from a
        // PullDownView.
        switch (type) {
            case 0:
            case 1:
                rootView = inflater.inflate(2130903092, container, false);
                listView = (ListView) rootView.findViewById(R.id.cata_list_view);
                if (listView == null) {
                    Logger.debug("NormalCatalogFragment", type + " init()");
                }
                // The footer is added with isSelectable false, so taps on it are not item clicks.
                View footer = LayoutInflater.from(getActivity()).inflate(2130903078, null);
                listView.addFooterView(footer, null, false);

                listView.setOnScrollListener(this);
                listView.setSelector(2131099687);

                // The bar is inflated against the list for its layout params; the cast requires
                // the layout's list to be a PinnedHeaderListView.
                View barView = getActivity().getLayoutInflater().inflate(2130903095, listView, false);
                ((PinnedHeaderListView) listView).setHeaderView(barView);
                break;
            case 2:
                rootView = inflater.inflate(2130903134, container, false);
                pullDownView = (PullDownView) rootView.findViewById(R.id.novel_listview);
                listView = pullDownView.getListView(ListViewType.NORMAL);
                listView.setDivider(null);
                // Item clicks go to the adapter itself, which relies on listAdapter being the
                // CatalogAdapter3 built in onCreate for type 2.
                listView.setOnItemClickListener((CatalogAdapter3)listAdapter);
                // Scroll-state changes are forwarded to onScrollStateChanged so image loading
                // pauses during flings as it does for the other types; onScrollOver is ignored.
                pullDownView.setPullDownScrollListener(new ListScrollListener() {
                    @Override
                    public final void onScrollOver(AbsListView view, int type) {
                    }

                    @Override
                    public final void onScrollStateChanged(AbsListView view, int state) {
                        NormalCatalogFragment.this.onScrollStateChanged(view, state);
                    }
                });
                // Registers this fragment, a Refreshable, as the load-more listener; refresh asks
                // for the next page.
                pullDownView.setLoadMoreListener(this);
                break;
            default:
                Logger.debug("NormalCatalogFragment", type + " default()");
                break;
        }

        // The loading and error views are looked up for every type, so each layout must contain
        // them.
        loadingView = rootView.findViewById(R.id.fragment_cata_container_loading_view);
        errorView = rootView.findViewById(R.id.fragment_cata_container_error_view);

        errorImage = (ImageView) errorView.findViewById(R.id.error_image);
        errorText = (TextView) errorView.findViewById(R.id.error_text);

        RelativeLayout.LayoutParams layoutParams = UiUtils.getQrLayoutParams(getActivity());
        final View myImageView = rootView.findViewById(R.id.error_image);
        myImageView.setLayoutParams(layoutParams);

        listView.setAdapter(listAdapter);

        // Tapping the error view retries loading.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadData();
            }
        });

        Logger.debug("NormalCatalogFragment", type + " onCreateView(),ref:" + this.toString());
        viewCreated = true;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only type 0 reloads on every resume; the others load through selectTab, a network change
        // or an error-view tap. loadData requests only lists not yet received.
        if (type == 0) {
            loadData();
        }

        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list container for this type and leaves only the loading view visible.
     */
    private void showLoading() {
        switch (type) {
            case 0:
            case 1:
                listView.setVisibility(View.GONE);
                break;
            case 2:
                pullDownView.setVisibility(View.GONE);
                break;
        }

        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Types 0 and 1 always replace the list with the error view, choosing icon and text by network
     * availability. Type 2 does the same only while pageIndex is at most 1; later pages keep the
     * list and change the footer instead. Example: page 1 loaded (pageIndex 1), page 2 comes back
     * empty, pageIndex becomes 2, so the footer path runs. showBlankFooter hides the footer and
     * disables load-more instead of showing a load error.
     */
    private void showError(boolean showBlankFooter) {
        if (type == 0 || 1 == type) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                errorImage.setBackgroundResource(2130837696);
                errorText.setText(2131296433);
            }
            else {
                errorImage.setBackgroundResource(2130837690);
                errorText.setText(2131296432);
            }
        }
        else if (2 == type) {
            if (1 >= pageIndex) {
                pullDownView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    errorImage.setBackgroundResource(2130837696);
                    errorText.setText(2131296433);
                } else {
                    errorImage.setBackgroundResource(2130837690);
                    errorText.setText(2131296432);
                }
            } else {

                if (showBlankFooter) {
                    pullDownView.setFooterState(false, 1);
                    pullDownView.disableLoadMore(true);
                } else {
                    pullDownView.showLoadError();
                    pullDownView.sendLoadFinishedMessage();
                }
            }
        }
    }

    /**
     * Shows the list container for this type and hides loading and error.
     */
    private void showContent() {
        switch (type) {
            case 0:
            case 1:
                listView.setVisibility(View.VISIBLE);
                break;
            case 2:
                pullDownView.setVisibility(View.VISIBLE);
                break;
        }

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }



    /**
     * Starts requests for whatever this tab still lacks. Offline, it only swaps in the error view
     * when data is missing, leaving content that is already shown in place. Online, the viewId
     * comes from a BasicActivity host, or is -1 for any other host.
     */
    public final void loadData() {
        if (CatalogActivity.sTabSelected) {
        	CatalogActivity.sTabSelected = false;
        }

        if (!viewCreated) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                switch (type) {
                    case 0:
                    case 1:
                        if (!hasCatalogData || !hasAppData) {
                            listView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (!hasPagedData) {
                            pullDownView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
        }
        else {

            int viewId = -1;
            if (getActivity() instanceof BasicActivity) {
                viewId = ((BasicActivity) getActivity()).getViewId();
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            switch (type) {
            case 0:
                // Type 0 sends requests 13 and 26 with catalog 2 straight to the network, with no
                // cache lookup, and resets the matching answered flag.
                params.put("catalog", 2);
                if (!hasCatalogData) {
                    AppRequestManager.getInstance().sendRequestWithParams(viewId, this,
                            13, params);
                    catalogLoaded = false;
                }
                if (!hasAppData) {
                    AppRequestManager.getInstance().sendRequestWithParams(viewId, this,
                            26, params);
                    appLoaded = false;
                }
                // Loading is shown only if at least one of the two lists is still missing.
                if (hasCatalogData && hasAppData) {
                    break;
                }
                showLoading();
                break;
            case 1:
                HashMap<String, Object> params2 = new HashMap<String, Object>();
                params2.put("catalog", 1);

                if (!hasCatalogData) {
                    // Type 1 tries the cache first; the answered flag is reset only when a network
                    // request is actually sent.
                    if (!AppRequestManager.getInstance().tryCacheById(viewId, this,
                            25, params2)) {
                        AppRequestManager.getInstance().sendRequestWithParams(viewId, this,
                                25, params2);
                        catalogLoaded = false;
                    }
                }
                if (!hasAppData) {
                    if (!AppRequestManager.getInstance().tryCacheById(viewId, this,
                            17, params2)) {
                        AppRequestManager.getInstance().sendRequestWithParams(viewId, this,
                                17, params2);
                        appLoaded = false;
                    }
                }
                if (hasCatalogData && hasAppData) {
                    break;
                }
                showLoading();
                break;
            case 2:
                // Type 2 asks for the next page only until some page has succeeded; after that,
                // paging goes through refresh.
                if (!hasPagedData) {
                    params.put("page", pageIndex + 1);
                    params.put("rows", pageSize);
                    if (!AppRequestManager.getInstance().tryCacheById(viewId, this,
                            14, params))
                        AppRequestManager.getInstance().sendRequestWithParams(viewId, this,
                                14, params);
                    showLoading();
                }
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, type + " onPause()");

        FaceImageManager.getInstance().cancelPending();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, type + " onDestroy()");
        if (listAdapter != null) {
            listAdapter.refresh();
        }

        ConnectionChangedReceiver.removeListener(this);
    }

    /**
     * Marks the request as answered, then hands handleResult a result code: 1 for a non-success
     * response, 6 for success without data, and 0 with the data otherwise. Example: in type 0, if
     * request 13 answers with a non-empty list while 26 is pending, catalogLoaded and
     * hasCatalogData become true but loading stays visible until 26 answers.
     */
    @Override
    public void onResult(int serialNo, int requestId, Response response) {

        switch (requestId) {
            case 13:
            case 25:
                catalogLoaded = true;
                break;
            case 17:
            case 26:
                appLoaded = true;
                break;
        }

        if (ResponseCode.Succeed != response.getResponseCode()) {
            handleResult(requestId, 1, null);
        } else {
            if (response.getData() == null) {
                handleResult(requestId, 6, null);
            } else {
                switch (requestId) {
                    case 13:
                    case 25:
                        ArrayList localAppCatalogs = (ArrayList) response
                                .getData();
                        // An empty list counts as missing, so loadData will request it again.
                        if (localAppCatalogs == null || localAppCatalogs.size() <= 0) {
                            hasCatalogData = false;
                        } else {
                            hasCatalogData = true;
                        }
                        break;
                    case 17:
                    case 26:
                        ArrayList localApps = (ArrayList) response.getData();
                        if (localApps == null || localApps.size() <= 0) {
                            hasAppData = false;
                        } else {
                            hasAppData = true;
                        }
                        break;
                    case 14:
                        hasPagedData = true;
                        break;
                }

                HashMap<String, Object> params;
                int viewId = -1;
                if (getActivity() instanceof BasicActivity) {
                    viewId = ((BasicActivity) getActivity()).getViewId();
                }
                // Once both lists are present, a request for the next tab's data goes out with a
                // null listener, so no callback comes back here. Type 0 uses the ids and params
                // that type 1's loadData uses; type 1 uses type 2's first-page request.
                switch (type) {
                    case 0:
                        if (hasCatalogData && hasAppData) {

                            // prefetch the next tab's data, from cache if possible
                            HashMap<String, Object> newParams = new HashMap<String, Object>();
                            newParams.put("catalog", 1);

                            if (!AppRequestManager.getInstance().tryCacheById(viewId, null,
                                    25, newParams)) {
                                AppRequestManager.getInstance().sendRequestWithParams(viewId, null,
                                        25, newParams);
                            }

                            if (!AppRequestManager.getInstance().tryCacheById(viewId, null,
                                    17, newParams)) {
                                AppRequestManager.getInstance().sendRequestWithParams(viewId, null,
                                        17, newParams);
                            }
                        }
                        break;
                    case 1:
                        if (hasCatalogData && hasAppData) {
                            // prefetch the first page of the next tab, from cache if possible
                            params = new HashMap<String, Object>();
                            params.put("page", 1);
                            params.put("rows", pageSize);

                            if (!AppRequestManager.getInstance().tryCacheById(viewId, null,
                                    14, params)) {
                                AppRequestManager.getInstance().sendRequestWithParams(viewId, null,
                                        14, params);
                            }
                        }
                        break;
                }

                handleResult(requestId, 0, response.getData());
            }
        }
    }

    @Override
    public void onStateChange(int serialNo, int requestId, int flag, long newSize, long totalSize) {

    }

    /**
     * result is 0 with data, 1 on a failed response, or 6 when a successful response had no data,
     * as mapped in onResult.
     */
    private void handleResult(int requestId, int result, Object values) {

        switch (result) {
            case 0:
                switch (type) {
                    case 0:
                    case 1:
                        // A non-list payload clears the matching has-data flag; the error view
                        // appears only once both requests have answered.
                        if (values == null || !(values instanceof ArrayList<?>)) {
                            if (catalogLoaded && appLoaded) {
                                showError(false);
                            }

                            switch (requestId) {
                                case 13:
                                case 25:
                                    hasCatalogData = false;
                                    break;
                                case 17:
                                case 26:
                                    hasAppData = false;
                                    break;
                            }

                            return;
                        }
                        // Types 0 and 1 do not page, so refresh stops working once any list
                        // arrives.
                        hasMore = false;
                        switch (requestId) {
                            case 13:
                            case 25:
                                ArrayList localAppCatalogs = (ArrayList) values;
                                listAdapter.setItems(localAppCatalogs);
                                break;
                            case 17:
                            case 26:
                                ArrayList localApps = (ArrayList) values;
                                normalAdapter.setItems(localApps);
                                break;
                        }

                        // Content appears only when both requests have answered and both lists
                        // were non-empty; otherwise the error view replaces loading.
                        if (catalogLoaded && appLoaded) {
                            if (hasCatalogData && hasAppData) {
                                showContent();
                            }
                            else {
                                showError(false);
                            }
                        }
                        break;
                    case 2:
                        // For type 2 a non-list payload is ignored and pageIndex stays unchanged.
                        if (values == null || !(values instanceof ArrayList<?>)) {
                            return;
                        }

                        // Counts every list result, even an empty one, before showError reads
                        // pageIndex.
                        pageIndex++;
                        ArrayList items = (ArrayList) values;
                        if (items != null && items.size() > 0) {
                            listAdapter.setItems(items);
                            showContent();

                            // A short page is the last page. Example: 7 rows with pageSize 10
                            // stops paging; on page 1 the header is hidden, and on later pages
                            // load-more is disabled. A full page of 10 keeps the footer active for
                            // the next load.
                            if (pageSize > items.size()) {
                                hasMore = false;

                                pullDownView.setFooterState(false, 1);
                                pullDownView.sendDataLoadedMessage();

                                if (1 == pageIndex) {
                                    pullDownView.sendHideHeaderMessage();
                                } else {
                                    pullDownView.disableLoadMore(true);
                                }

                            } else {

                                pullDownView.setFooterState(true, 1);
                                pullDownView.sendLoadFinishedMessage();
                            }

                        } else {
                            // For an empty page, if the adapter already holds at least a page of
                            // rows, showError(true) ends paging with a blank footer instead of an
                            // error.
                            if (items == null || items.size() == 0) {
                                if (listAdapter != null && listAdapter.getCount() >= pageSize) {
                                    showError(true);
                                }
                                else {
                                    showError(false);
                                }
                            } else {
                                showError(false);
                            }
                       }
                    break;
                }
                break;
            case 1:
                switch (type) {
                    case 0:
                    case 1:
                        // After a failure, types 0 and 1 show the error only once both requests
                        // have answered and a list is still missing, so a list that loaded earlier
                        // is not hidden.
                        if (catalogLoaded && appLoaded) {
                            if (!hasCatalogData || !hasAppData) {
                                showError(false);
                            }
                        }
                        break;
                    case 2:
                        // Type 2 shows the full error view before any page has loaded, and
                        // otherwise a footer load error.
                        if (!hasPagedData) {
                            showError(false);
                        }
                        else {
                            if (pullDownView != null) {
                                pullDownView.showLoadError();
                                pullDownView.sendLoadFinishedMessage();
                            }
                        }
                        break;
                }
                break;
            case 6:
                switch (type) {
                    case 0:
                    case 1:
                        if (catalogLoaded && appLoaded) {
                            if (!hasCatalogData || !hasAppData) {
                                showError(false);
                            }
                        }
                        break;
                    case 2:
                        // A later page with no data ends paging: load-more is disabled and the
                        // footer is hidden.
                        if (!hasPagedData) {
                            showError(false);
                        } else {
                            pullDownView.disableLoadMore(true);
                            pullDownView.setFooterState(false, 1);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * State 2 is SCROLL_STATE_FLING, during which the adapter is disabled. When the list stops or
     * is touch-scrolled, a disabled adapter is re-enabled and redrawn, and image loading resumes
     * through FaceImageManager.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (2 == scrollState) {
            listAdapter.setEnabled(false);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!listAdapter.isEnabled()) {
                listAdapter.setEnabled(true);
                listAdapter.notifyDataSetChanged();
                FaceImageManager.getInstance().resume();
            }
        } else {
            if (!listAdapter.isEnabled()) {
                listAdapter.notifyDataSetChanged();
                FaceImageManager.getInstance().resume();
            }
            listAdapter.setEnabled(true);
        }
    }

    /**
     * Keeps the pinned header matched to the first visible row; lists of other types are skipped.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Asks the network directly for page pageIndex + 1, with this fragment as listener; the answer
     * arrives in onResult as request 14. Does nothing once hasMore is cleared.
     */
    @Override
    public final void refresh() {
        if (!hasMore) {
            return;
        }

        int viewId = -1;
        if (getActivity() instanceof BasicActivity) {
            viewId = ((BasicActivity) getActivity()).getViewId();
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageIndex + 1);
        params.put("rows", pageSize);
        AppRequestManager.getInstance().sendRequestWithParams(viewId, this,
                14, params);

    }

    /**
     * A value of 4 shows the error view when the tab's data is missing; any other value calls
     * loadData when the catalog or app list is missing.
     */
    @Override
    public void NetworkChangeNotify(int network) {
        if (network != 4) {
            if (!hasCatalogData || !hasAppData) {
                loadData();
            }
        } else {
            if (network == 4) {
                switch (type) {
                    case 0:
                    case 1:
                        if (!hasCatalogData || !hasAppData) {
                            listView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (!hasPagedData) {
                            pullDownView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

        }
    }

    /**
     * Takes effect only if called before onCreate, which builds the adapters from type; later
     * changes do not rebuild them.
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Pending delayed redraw; package-visible so RefreshTask can clear it when it runs.
     */
    RefreshTask refreshTask = null;

    /**
     * Selecting this tab loads missing data and replaces any pending redraw with a new RefreshTask
     * posted 400 ms later; selecting another tab cancels the pending one. Cancelling only sets the
     * task's flag, so the task still runs and returns early.
     */
    @Override
    public final void selectTab(int index) {
        if ( index == type ) {
            loadData();
            if ( refreshTask != null ) {
                refreshTask.cancelled = true;
                refreshTask = null;
            }
            refreshTask = new RefreshTask(this);
            ActivityNavigator.getInstance().postDelayed(refreshTask, 400L);
        } else {
            if ( refreshTask != null ) {
                refreshTask.cancelled = true;
                refreshTask = null;
            }
        }
    }

}
