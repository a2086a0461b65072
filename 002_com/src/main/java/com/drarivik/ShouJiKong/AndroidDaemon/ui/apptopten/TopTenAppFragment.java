/*
 * Fragment that shows a ranked, paged app list in a pull-down list and switches between loading,
 * error and list panels. onCreate builds the adapter and registers for connectivity changes.
 * onCreateView wires the views and sets viewCreated, after which onResume and refreshData may
 * touch them. requestData sends the first request by app type, and refresh sends paged load-more
 * requests. onResult routes each answer through updateState and updateAppList, advancing page
 * after every non-empty result. The requesting flag stops a second request from being sent while
 * one is pending.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;
import java.util.HashMap;

public class TopTenAppFragment extends Fragment implements View.OnClickListener,
        NetworkListener, TaskListener, Refreshable {

    private final static String TAG = TopTenAppFragment.class.getSimpleName();

    private PullDownView pullDownView = null;
    private ListView listView = null;

    /**
     * Set on the first successful response with data. Until then, resume and network-change events
     * retry the load.
     */
    private boolean dataLoaded = false;
    private View emptyView = null;
    private View loadingView = null;

    private View rootView = null;
    private ImageView errorIcon = null;
    private TextView errorText = null;

    /**
     * Picks the request sent by refresh and requestData: 0, 1, 2 or 3. Any other value sends
     * nothing. onCreate restores it from saved state.
     */
    public int appType = 1;
    private AppListAdapter adapter = null;

    /**
     * Rows gathered across all pages. An empty list marks the first load in requestData and
     * updateAppList.
     */
    public ArrayList<ListAppBean> appList = new ArrayList<ListAppBean>();
    /**
     * Set when a request is sent and cleared in onResult. Both request paths do nothing while it
     * is true.
     */
    boolean requesting = false;

    /**
     * Page number sent with load-more requests. onResult advances it only after a non-empty page,
     * so page 1 means nothing has been shown yet.
     */
    private int page = 1;
    private MapPath mapPath = null;
    /**
     * Keeps onResume from touching views before onCreateView has assigned them.
     */
    private boolean viewCreated = false;

    public final void setAppType(int type) {
        this.appType = type;
    }

    public final void setMapPath(MapPath mapPath) {
        this.mapPath = mapPath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved type replaces whatever setAppType stored before the fragment was recreated.
        if (savedInstanceState != null) {
            appType = savedInstanceState.getInt("type");
        }

        // The adapter is built here because onCreateView registers it as the scroll and item-click
        // listener. The host activity must implement PopupCallback, or this cast throws.
        adapter = new NormalAppAdapter(this.getActivity(), mapPath,
                (PopupCallback) this.getActivity(), 257);
        ((NormalAppAdapter)adapter).setPositionOffset(1);

        // Paired with removeListener in onDestroy.
        ConnectionChangedReceiver.addListener(this);

        Logger.debug(TAG, "TopTenappFragment onCreate type");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("type", appType);
    }

    @Override
    public void onResume() {

        super.onResume();

        if (viewCreated) {
            // With views ready and no data yet: load when online. Offline, show the empty panel
            // with its offline icon and message instead of the list or spinner.
            if (!dataLoaded
                    && NetworkUtil.isNetworkAvailable(this.getActivity())) {
                Logger.info(TAG,
                        "TopTenActivity TopTenappFragment onResume getdata!");
                refreshData();
            } else if (!dataLoaded
                    && !NetworkUtil.isNetworkAvailable(this.getActivity())) {
                Logger.info(TAG,
                        "TopTenActivity TopTenappFragment isHadData getdata!not network");
                emptyView.setVisibility(View.VISIBLE);
                errorIcon.setBackgroundResource(2130837690);
                errorText.setText(2131296432);
                loadingView.setVisibility(View.INVISIBLE);
                pullDownView.setVisibility(View.INVISIBLE);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Logger.info(TAG, "TopTenappFragment onCreateView!");

        rootView = inflater.inflate(2130903100, container,
                false);

        pullDownView = (PullDownView) rootView
                .findViewById(R.id.pulldown_refreshview);

        // 隐藏底部加载栏
        pullDownView.sendHideFooterMessage();

        // This fragment's refresh serves as the load-more handler.
        pullDownView.setLoadMoreListener(this);
        pullDownView.setPullDownScrollListener(adapter);

        listView = pullDownView.getListView(PullDownView.ListViewType.NORMAL);
        listView.setOnItemClickListener(adapter);
        Logger.info(TAG, "TopTenappFragment normalappPullDownView:"
                + pullDownView);

        emptyView = rootView.findViewById(R.id.systemlist_loaderror);
        errorIcon = (ImageView) emptyView.findViewById(R.id.anewei);
        errorText = (TextView) emptyView.findViewById(R.id.atishi);
        // Tapping the empty or error panel retries through refreshData.
        emptyView.setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.loading_image);

        viewCreated = true;

        return rootView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener#onResult
     * (int, int, com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response)
     */
    @Override
    public void onResult(int viewid, int requestid, Response resultResponse) {
        // On success with data, page 1 fills the list (state 0) and later pages append (state 2).
        // An empty page 1 shows the error panel, and an empty later page turns load-more off.
        // Example: page 1 returns 20 rows, so the list is shown and page becomes 2; the next
        // load-more then asks for page 2.
        if (resultResponse.getResponseCode() == Response.ResponseCode.Succeed && resultResponse.getData() != null) {
            dataLoaded = true;
            Logger.debug(TAG, "getTopTenURL result");
            // This local shadows the field; the field itself changes only in updateAppList.
            ArrayList<ListAppBean> appList = null;

            // Data that is not a list leaves appList null, which is handled like an empty page.
            if (resultResponse.getData() instanceof ArrayList<?>) {
                appList = (ArrayList<ListAppBean>) resultResponse.getData();
            }

            if (page == 1) {
                if (appList != null && appList.size() > 0) {
                    updateState(0,
                            resultResponse.getData());
                    page++;
                } else {
                    showErrorView();
                }
            } else if (page > 1) {
                if (appList != null && appList.size() > 0) {
                    updateState(2, resultResponse.getData());
                    page++;
                } else {
                    pullDownView.disableLoadMore(true);
                    pullDownView.setFooterState(false, 0);
                }
            }
        } else {
            switch (resultResponse.getResponseCode()) {
                // A success code without data means there are no more rows, so load-more is
                // switched off.
                case Succeed:
                    pullDownView.disableLoadMore(true);
                    pullDownView.setFooterState(false, 0);
                    break;
                // Network failures mark the footer as failed. Only on the first page is the list
                // also replaced by the error panel.
                case Timeout:
                case NetworkError:
                    // 上拉加载更多错误显示为加载错误
                    pullDownView.showLoadError();
                    if (page == 1) {
                        showErrorView();
                    }
                    pullDownView.sendLoadFinishedMessage();
                    break;
                case NotFound:
                    showErrorView();
                default:
                    if (page == 1) {
                        showErrorView();
                    }
                    pullDownView.sendLoadFinishedMessage();
                    break;
            }
        }

        // Cleared on every outcome so the next refresh or retry can send a request.
        requesting = false;
    }

    /**
     * 无应用时显示
     */
    private void showErrorView() {
        // Shows the empty panel with the icon and text used for an empty result, which differ from
        // the offline ones set in onResume. The spinner becomes GONE and the list is hidden.
        emptyView.setVisibility(View.VISIBLE);

        errorIcon.setBackgroundResource(2130837696);
        errorText.setText(2131296433);
        loadingView.setVisibility(View.GONE);

        if (pullDownView != null) {
            pullDownView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStateChange(int viewid, int requestid, int requestcode,
            long doneLength, long totalLength) {

    }

    /**
     * Sends the next page for the current appType at 20 rows per page, with a catalog value for
     * types 0, 2 and 3 and none for type 1. When a request is pending or the type is unknown,
     * updateState(0, null) only ends the loading animation.
     */
    @Override
    public synchronized final void refresh() {

        // Stays -1 when the host activity is not a BasicActivity.
        int fromViewId = -1;
        if (this.getActivity() instanceof BasicActivity) {
            fromViewId = ((BasicActivity) this.getActivity()).getViewId();
        }

        Logger.info(TAG, "onMore");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Example: type 2 on page 3 sends catalog 1, page 3 and rows 20 under request id 4.
        if (appType == 0 && !requesting) {
            Logger.info(TAG, "onMore Apptype.TOTAL_RANK");
            requesting = true;
            params.put("catalog", 120);
            params.put("page", page);
            params.put("rows", 20);
            AppRequestManager
                    .getInstance()
                    .sendRequestWithParams(
                            fromViewId,
                            this,
                            29,
                            params);

        } else if (appType == 2 && !requesting) {
            Logger.info(TAG, "onMore Apptype.NORMAL_APP");
            requesting = true;
            params.put("catalog", 1);
            params.put("page", page);
            params.put("rows", 20);
            AppRequestManager
                    .getInstance()
                    .sendRequestWithParams(
                            fromViewId,
                            this,
                            4,
                            params);

        } else if (appType == 3 && !requesting) {
            Logger.info(TAG, "onMore Apptype.GAME_APP");
            requesting = true;
            params.put("catalog", 2);
            params.put("page", page);
            params.put("rows", 20);
            AppRequestManager
                    .getInstance()
                    .sendRequestWithParams(
                            fromViewId,
                            this,
                            3,
                            params);

        } else if (appType == 1 && !requesting) {
            requesting = true;
            params.put("page", page);
            params.put("rows", 20);
            AppRequestManager
                    .getInstance()
                    .sendRequestWithParams(
                            fromViewId,
                            this,
                            12,
                            params);
        } else {
            updateState(0, null);
        }
    }

    @Override
    public void NetworkChangeNotify(int availableNetwork) {
        // The value 4 is treated as no network. Any other value retries the load when no data has
        // arrived, and otherwise only redraws the rows.
        if (availableNetwork != 4) {// 有网络
            if (!dataLoaded) {
                refreshData();
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (availableNetwork == 4
                && !dataLoaded) { // 没网络并且没有数据
            // Unlike onResume, this path keeps whatever icon and text the panel last showed.
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            pullDownView.setVisibility(View.INVISIBLE);
        }

    }

    private synchronized void requestData() {
        int fromViewId = -1;
        if (this.getActivity() instanceof BasicActivity) {
            fromViewId = ((BasicActivity) this.getActivity()).getViewId();
        }
        // Only the very first load runs here: it is skipped once appList holds rows or a request
        // is pending. The request carries no page parameter, and onResult treats the reply as page
        // 1 because page has not advanced yet.
        if (appList != null && appList.size() == 0 && !requesting) {
            Logger.info(TAG, "getFragment getData  Apptype.NORMAL_APP");
            switch (appType) {
                case 0:
                    AppRequestManager
                            .getInstance()
                            .sendRequestById(
                                    fromViewId,
                                    this,
                                    29);
                    break;
                case 1:
                    AppRequestManager
                            .getInstance()
                            .sendRequestById(
                                    fromViewId,
                                    this,
                                    12);
                    break;
                case 2:
                    AppRequestManager
                            .getInstance()
                            .sendRequestById(
                                    fromViewId,
                                    this,
                                    4);
                    break;
                case 3:
                    AppRequestManager
                            .getInstance()
                            .sendRequestById(
                                    fromViewId,
                                    this,
                                    3);
                    break;
                default:
                    break;
            }
            requesting = true;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            refreshData();
        }
    }

    private void refreshData() {
        // Offline shows the empty panel. Online sends the request and shows the spinner, and the
        // list stays hidden until updateState state 0 reveals it.
        if (!NetworkUtil.isNetworkAvailable(this.getActivity())) {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            pullDownView.setVisibility(View.INVISIBLE);
        } else {
            requestData();
            emptyView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            pullDownView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {

        // Unregistering first stops network callbacks from reaching the fragment while it is being
        // torn down.
        ConnectionChangedReceiver.removeListener(this);

        // Adapter resources are released and the rows dropped before the superclass teardown. An
        // exception from any of these steps is caught here.
        try {
            if (adapter != null) {
                adapter.releaseResources();
            }

            if (appList != null && appList.size() > 0) {
                appList.clear();
            }

            super.onDestroy();

        } catch (Exception e) {
        }

    }

    /**
     * State 0 handles the first page: it shows the list, hides the empty and loading panels, and
     * fills the rows. State 1 only finishes loading, state 2 appends a later page, and states 4
     * and 5 send header messages.
     */
    private void updateState(int state, Object appListarray) {

        switch (state) {
            case 0:
                if (appListarray != null) {
                    pullDownView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);

                    updateAppList(appListarray);
                }

                if (pullDownView != null) {
                    pullDownView.sendLoadFinishedMessage();
                }

                break;
            case 1:
                if (pullDownView != null) {
                    pullDownView.sendLoadFinishedMessage();
                }
                break;
            case 2:
                if (appListarray != null) {
                    updateAppList(appListarray);
                }
                pullDownView.sendLoadFinishedMessage();
                break;
            case 4:
                pullDownView.sendHideHeaderMessage();
            case 5:
                pullDownView.sendShowHeaderMessage();

            default:
                break;
        }
    }

    /*
     * 把新加入的数据更新到应用列表更新界面
     */
    @SuppressWarnings("unchecked")
    private void updateAppList(Object appListarray) {

        final ArrayList<ListAppBean> newAppList = (ArrayList<ListAppBean>) appListarray;

        // For type 1, when one row's package name ends with the next row's name, the row with the
        // smaller download rank value is removed. Example: ranks 3 and 7 drop the row ranked 3.
        if (appType == 1 && newAppList != null
                && newAppList.size() > 0) {
            for (int i = 0; i < newAppList.size() - 1; i++) {
                final ListAppBean bean1 = newAppList.get(i);
                final ListAppBean bean2 = newAppList.get(i + 1);
                if (bean1.getPkname().endsWith(bean2.getPkname())) {
                    if (bean1.getDownloadRankInt() < bean2
                            .getDownloadRankInt()) {
                        newAppList.remove(i);
                    } else {
                        newAppList.remove(i + 1);
                    }
                }
            }

        }
        /** 第一次加载数据 ，刷新 **/
        if (appList != null && appList.size() == 0) {

            appList.addAll(newAppList);
            listView.setAdapter(adapter);
            pullDownView.sendDataLoadedMessage();
            pullDownView.enableLoadMore();
            adapter.setItems(appList);

        } else {
            if (appList == null) {
                return;
            }
            // Later pages drop rows with an empty package name, and rows whose name already
            // appears in appList or among any shown row's children. Each i-- keeps the index on
            // the element that moved into the removed slot. size holds the count of rows already
            // shown.
            int j, size;
            size = appList.size();
            for (int i = 0; i < newAppList.size(); i++) {
                final ListAppBean temapp = newAppList.get(i);
                if (temapp.getPkname().equals("")) {
                    newAppList.remove(i);
                    i--;
                    continue;
                }

                for (j = 0; j < size; j++) {
                    final ListAppBean tapp = appList.get(j);
                    if (tapp.getPkname().equals(temapp.getPkname())) {
                        newAppList.remove(i);
                        i--;
                        break;
                    }
                    if (tapp.children != null && tapp.children.size() > 0) {
                        final int subOpsNum = tapp.children.size();
                        // Setting j to size before this break also ends the outer j loop, so the
                        // entry is removed only once.
                        for (int k = 0; k < subOpsNum; k++) {
                            if (tapp.children.get(k).getPkname()
                                    .equals(temapp.getPkname())) {
                                newAppList.remove(i);
                                i--;
                                j = size;
                                break;
                            }
                        }
                    }

                }
            }
            // 上拉加载
            ((NormalAppAdapter) adapter).appendData(newAppList);

        }
        // Runs for first and later pages alike, ending the pull-down loading state.
        pullDownView.sendLoadFinishedMessage();

    }

}
