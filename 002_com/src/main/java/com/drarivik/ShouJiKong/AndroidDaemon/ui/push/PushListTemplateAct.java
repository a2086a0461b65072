/*
 * Shows a paged list of apps named by a push message, reading its title, date, data path and query
 * parameter names from the "SerializableParam" map in the intent extras. loadData and refresh send
 * the same request built by buildRequestUrl through AppRequestManager, and onResult passes each
 * answer to handleResult as a first page, a later page or an error. The page counter, the trim
 * state kept by removeCompleted (itemCount, hasLimit) and the loadedItems list used to drop
 * repeats are shared across these calls. The pull-down view calls refresh for each further page
 * only after handleResult has advanced the page counter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ListScrollListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ScrollOverListView;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushListTemplateAct extends BasicActivity
        implements NetworkListener, TaskListener, PopupCallback, Refreshable {
    private final String TAG = PushListTemplateAct.class.getSimpleName();
    /**
     * Set to true by removeCompleted once a page starts with an item whose download type is not 3;
     * after that, later pages are not trimmed, and loadData resets it.
     */
    private boolean hasLimit = false;
    /**
     * Running count of leading download-type-3 items removed so far, kept at or below 9 in total.
     */
    private int itemCount = 0;
    private ScrollOverListView listView;

    /**
     * Next page number sent as the "page" query value; it starts at 1 and goes up after each
     * non-empty result, so 1 means no data has been shown yet.
     */
    private int page = 1;
    private PullDownView pullDownView;
    PushListAdapter adapter;
    /**
     * True after the last response succeeded and false after a failed one.
     */
    private boolean hasLoaded = false;
    private ImageView statusIcon;
    private TextView statusText;
    private View emptyView;
    private View loadingView;
    private View backButton;
    public ImageView headerIcon;
    private LinearLayout rootLayout;
    private String dataPath = null;
    private String[] parameters = null;
    /**
     * Copy of the first page, made only when that page holds 20 or more items; later pages are
     * filtered against it and appended. It stays null after a shorter first page, so no filtering
     * happens then.
     */
    private List<ListAppBean> loadedItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_list_template);
        if (getIntent().getExtras() != null) {
            // Without this map, dataPath stays null and buildRequestUrl returns null as the
            // request parameters.
            HashMap<String, String> pushParam = getIntent()
                    .getExtras().get("SerializableParam") == null ? null
                    : (HashMap<String, String>) getIntent()
                            .getExtras().get("SerializableParam");
            if (pushParam != null) {
                String title = pushParam.get("title");
                String fromIME = pushParam.get("from");
                String date = pushParam.get("date");
                if (title != null) {
                    TextView textViewTitle = (TextView) findViewById(R.id.tv_title);
                    textViewTitle.setText(Html.fromHtml(title).toString());
                    textViewTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ActivityNavigator.getInstance().closeActivity(
                                    1,
                                    PushListTemplateAct.this);
                        }
                    });
                    // The second-level push path is added only when "from" is blank; the title
                    // path is always added; then the joined path name is reported as a tab show.
                    if (mMapPath != null) {
                        if(StringUtil2.isBlank(fromIME)){
                            mMapPath.addPath(new Path(
                                    getString(R.string.string_kinfoc_map_path_second_level_push),
                                    11, 0));
                        }
                        mMapPath.addPath(new Path(
                                title,
                                19, 0));
                        KInfocReporter.reportTabShow(mMapPath.toNameString());
                    }
                }
                if (date != null) {
                    TextView dateView = (TextView) findViewById(R.id.tv_date);
                    dateView.setText(date);
                }
                dataPath = pushParam.get("dataPath");
                String param = pushParam.get("parameters");
                // Example: "[\"page\",\"rows\"]" loses its brackets, then its quotes, and splits
                // into {"page", "rows"}.
                if (param != null) {
                    // 为了取parameters数组内部，所以需要将字符串两端的"["以及"]"去掉。
                    StringBuffer sb = new StringBuffer(param);
                    if ((sb.length() > 0) && (sb.charAt(0) == '[')) {
                        sb.deleteCharAt(0);
                    }
                    // The length check keeps the last character when only one is left, after the
                    // opening bracket has been removed.
                    if ((sb.length() > 1) && (sb.charAt(sb.length() - 1) == ']')) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    // 去掉空格,去掉双引号
                    parameters = sb.toString().trim().replaceAll("\"", "").split(",");
                }
            }
        }
        headerIcon = (ImageView) findViewById(R.id.iv_appList_headerIcon);
        rootLayout = (LinearLayout) findViewById(R.id.ll_parent);
        emptyView = this.findViewById(R.id.ll_error_loading);
        backButton = this.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ActivityNavigator.getInstance().closeActivity(
                        1, PushListTemplateAct.this);
            }
        });
        statusIcon = (ImageView) emptyView
                .findViewById(R.id.iv_error_loading);

        statusText = (TextView) findViewById(R.id.tv_error_loading);

        loadingView = this.findViewById(R.id.ll_loading_view);
        pullDownView = (PullDownView) this.findViewById(R.id.pull_down_view);
        // This activity is the Refreshable, so its refresh() is the load-more action that fetches
        // the next page.
        pullDownView.setLoadMoreListener(this);
        pullDownView.sendHideHeaderMessage();
        listView = (ScrollOverListView) pullDownView.getListView(PullDownView.ListViewType.NORMAL);
        // 适配器
        adapter = new PushListAdapter(this, mMapPath, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // A fling marks the adapter as not idle; when scrolling settles or goes back to touch
        // scrolling, a not-idle adapter is redrawn and FaceImageManager is resumed.
        pullDownView.setPullDownScrollListener(new ListScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    adapter.setScrollIdle(false);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!adapter.isScrollIdle()) {
                        adapter.setScrollIdle(true);
                        adapter.notifyDataSetChanged();
                        FaceImageManager.getInstance().resume();
                    }
                } else {
                    if (!adapter.isScrollIdle()) {
                        adapter.notifyDataSetChanged();
                        FaceImageManager.getInstance().resume();
                    }
                    adapter.setScrollIdle(true);
                }
            }

            @Override
            public void onScrollOver(AbsListView view, int tag) {

            }

        });
        // 点击重试触发的事件
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but a request goes out only while the adapter is empty;
        // notifyDataSetChanged redraws the rows already there.
        loadData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Added on each resume and removed only in onDestroy.
        ConnectionChangedReceiver.addListener((NetworkListener) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending FaceImageManager work is dropped while the activity is paused.
        FaceImageManager.getInstance().cancelPending();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (listView != null) {
            listView = null;
        }
        if (adapter != null) {
            adapter.releaseResources();
        }
        hasLoaded = false;
        // Returns the paging state to its start values.
        page = 1;
        ConnectionChangedReceiver.removeListener((NetworkListener) this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.getInstance().closeActivity(
                    1,
                    PushListTemplateAct.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the first-page request only when the network is up and the adapter has no rows;
     * itemCount and hasLimit are reset so the new first page is trimmed from scratch.
     */
    final void loadData() {
        if (NetworkUtil.isNetworkAvailable(this) && ((adapter.getCount() == 0) ||
                (adapter.getCount() <= 0 && !hasLoaded))) {
            itemCount = 0;
            hasLimit = false;
            AppRequestManager.getInstance()
                    .sendRequestWithParams(getViewId(), this, 30, buildRequestUrl());
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
        // The no-network state replaces the screen only before any page has loaded; after that the
        // shown list stays.
        if (!NetworkUtil.isNetworkAvailable(this) && page == 1) {
            loadingView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.icon_error);
            statusText.setText(R.string.empty_no_network);
        }
    }

    /**
     * Example: dataPath "/list", parameters {"page","rows"} and page 2 give
     * "/list?page=2&rows=20". A path already holding "?" gets "&" as the separator instead.
     * Parameter names other than these two are skipped. The result is a map whose only key is
     * "url".
     */
    private HashMap<String, Object> buildRequestUrl() {
        if (dataPath == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(dataPath);
        if (sb.toString().contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        if (parameters != null) {
            for (String parameter : parameters) {
                if (parameter.equals("page")) {
                    sb.append("page=").append(page).append("&");
                } else if (parameter.equals("rows")) {
                    sb.append("rows=20&");
                }
            }
            // 删除末尾的&
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("url", sb.toString());
        return params;
    }

    @Override
    public void onResult(int id, int index, Response response) {
        // An error goes to handleResult as type 1 and a success as type 0 or 2. page still equals
        // 1 until a non-empty result has advanced it, so a success in that state replaces the
        // list.
        if (response.getResponseCode() != Response.ResponseCode.Succeed) {
            hasLoaded = false;
            handleResult(1, null);//errorcode
        } else {
            hasLoaded = true;
            if (page == 1) {
                handleResult(0, response.getData());//update
            } else {
                handleResult(2, response.getData());//add
            }
        }
    }

    /**
     * Type 0 replaces the list with a first page, 1 shows a load error, and 2 appends a later
     * page; result is expected to be an ArrayList of ListAppBean for types 0 and 2.
     */
    private void handleResult(int type, Object result) {
        boolean needLoadMore = false;

        switch (type) {
            case 0:
                boolean hasMore = true;
                if (result != null) {
                    ArrayList<ListAppBean> items = (ArrayList<ListAppBean>) result;
                    if (items != null && items.size() > 0) {
                        pullDownView.sendHideFooterMessage();
                        // The page goes up before trimming, so the next request asks for the
                        // following page even if every item here is trimmed away.
                        page++;

                        // 第一页不足20个项目的情况
                        if (items.size() < 20) {
                            if (9 > itemCount) {
                                itemCount = removeCompleted(items, 9 - itemCount) + itemCount;
                            }
                            if (items.size() > 0) {
                                showListState();
                                stopLoadMore();
                                adapter.setItems(items);
                            } else {
                                showErrorState();
                            }
                        } else {
                            if (9 > itemCount) {
                                itemCount = removeCompleted(items, 9 - itemCount) + itemCount;
                            }
                            // hasMore turns false only when fewer than 10 items remain after
                            // trimming; in that case load-more is started at once.
                            if (items.size() < 10 && items.size() >= 0) {
                                hasMore = false;
                            }
                            // 第一页容纳20个以上项目的情况
                            if (items.size() > 0) {
                                showListState();
                                // Only the first full page seeds loadedItems; later pages are
                                // added in the type 2 branch.
                                if (loadedItems == null) {
                                    loadedItems = new ArrayList<ListAppBean>();
                                    loadedItems.addAll(items);
                                }
                                adapter.setItems(items);
                                pullDownView.sendLoadFinishedMessage();
                            } else {
                                showEmptyState();
                            }
                            // Turns the footer on so that reaching the end of the list starts
                            // refresh.
                            pullDownView.setFooterState(true, 1);
                            if (!hasMore) {
                                // 如果没有更多了，触发滑动到底部事件，直接加载
                                pullDownView.triggerLoadMore();
                            }
                        }
                    } else {
                        // 读取出错
                        showErrorState();
                    }
                } else {
                    // 读取出错
                    showErrorState();
                }
                break;
            case 1:
                // An error before any data covers the screen, with an icon and text chosen by
                // whether the network is up; an error on a later page shows only the footer error.
                if (1 == page) {
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    pullDownView.setVisibility(View.INVISIBLE);
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        statusIcon.setBackgroundResource(R.drawable.icon_refresh);
                        statusText.setText(R.string.empty_no_content);
                    } else {
                        statusIcon.setBackgroundResource(R.drawable.icon_error);
                        statusText.setText(R.string.empty_no_network);
                    }
                } else {
                    pullDownView.showLoadError();
                    pullDownView.sendLoadFinishedMessage();
                }
                break;
            case 2:
                // needLoadMore starts as true and is cleared when the page is short or when the
                // list will reach 10 rows; it is checked only after the new rows are added.
                needLoadMore = true;
                ArrayList<ListAppBean> items = (ArrayList<ListAppBean>) result;
                if (items != null && items.size() > 0) {
                    pullDownView.sendHideFooterMessage();
                    page++;

                    // 不足20个项目的情况
                    if (items.size() < 20) {
                        // Trimming stops for good once hasLimit is set, because completed items
                        // are removed only while they form an unbroken run at the head of each
                        // list.
                        if (!hasLimit && 9 > itemCount) {
                            itemCount = removeCompleted(items, 9 - itemCount) + itemCount;
                        }
                        // adapter.getCount() here does not yet include this page, so the sum is
                        // the row count the list will have.
                        if ((adapter.getCount() + items.size()) > 0) {
                            showListState();
                            stopLoadMore();
                            needLoadMore = false;
                        } else {// 没有任何内容，单独处理
                            showErrorState();
                            needLoadMore = false;
                        }
                        // 容纳20个以上的项目
                    } else {
                        if (!hasLimit && 9 > itemCount) {
                            itemCount = removeCompleted(items, 9 - itemCount) + itemCount;
                        }
                        if ((adapter.getCount() + items.size()) >= 10) {// 加入后已有10个以上项目，不再自动加载
                            needLoadMore = false;
                        }

                        if ((adapter.getCount() + items.size()) > 0) {
                            showListState();
                        } else {
                            showEmptyState();
                        }
                        pullDownView.sendLoadFinishedMessage();
                    }
                    // Drops new items with an empty package name or with a package already held by
                    // a loaded item or by one of its children; i is stepped back after each
                    // removal so the next element is not skipped. The counts checked above used
                    // the size before this filtering.
                    if (loadedItems != null) {
                        int size = loadedItems.size();
                        ListAppBean apk;
                        ListAppBean newItm;
                        for (int i = 0; i < items.size(); i++) {
                            newItm = items.get(i);
                            if (!newItm.getPkname().equals("")) {
                                // The label lets a match on a child end the search of loadedItems
                                // for the current new item.
                                loadedLoop:
                                for (int j = 0; j < size; j++) {
                                    apk = loadedItems.get(j);
                                    if (apk.getPkname().equals(newItm.getPkname())) {
                                        items.remove(i);
                                        i--;
                                        break;
                                    }
                                    if (apk.children != null && apk.children.size() > 0) {
                                        int childrenSize = apk.children.size();
                                        for (int k = 0; k < childrenSize; k++) {
                                            if (apk.children.get(k).getPkname().equals(newItm.getPkname())) {
                                                items.remove(i);
                                                i--;
                                                break loadedLoop;
                                            }
                                        }
                                    }
                                }
                            } else {
                                items.remove(i);
                                i--;
                            }
                        }
                        // The kept items are added to loadedItems so that later pages are checked
                        // against every row already shown.
                        loadedItems.addAll(items);
                    }
                    adapter.addItems(items);
                    if (needLoadMore) {
                        pullDownView.triggerLoadMore();
                    }
                } else {
                    // An empty later page ends loading when rows exist and shows the error state
                    // otherwise.
                    if (adapter.getCount() > 0) {
                        stopLoadMore();
                    } else {
                        showErrorState();
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading view while both the list and the error view are hidden.
     */
    private void showEmptyState() {
        loadingView.setVisibility(View.VISIBLE);
        pullDownView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void showListState() {
        emptyView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        pullDownView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the pull-down header and turns the load-more footer off.
     */
    private void stopLoadMore() {
        pullDownView.sendShowHeaderMessage();
        pullDownView.setFooterState(false, 1);
    }

    private void showErrorState() {
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        pullDownView.setVisibility(View.INVISIBLE);
        statusIcon.setBackgroundResource(R.drawable.icon_refresh);
        statusText.setText(R.string.empty_no_content);
    }

    @Override
    public void onStateChange(int initialCommand, int responseCode, int state,
                              long bytesReceived, long totalBytes) {
    }

    @Override
    public void NetworkChangeNotify(int networkType) {
    }

    // 加载下一页数据
    @Override
    public final void refresh() {
        AppRequestManager.getInstance()
                .sendRequestWithParams(getViewId(), this, 30, buildRequestUrl());
    }

    /**
     * Removes items from the head while their download type is 3 and minVal allows; the first
     * other item sets hasLimit and stops the loop. Example: types [3,3,0,3] with minVal 9 removes
     * two and returns 2. A null list returns 0.
     */
    private int removeCompleted(ArrayList<ListAppBean> list, int minVal) {
        if (list != null) {
            int completed = 0;
            while ((list.size() > 0) && (minVal > 0)) {
                ListAppBean bean = list.get(0);
                if (bean.getDownLoadType() == 3) {// 移除列表开头下载类型为3的项目
                    minVal--;
                    completed++;
                    list.remove(0);
                } else {
                    hasLimit = true;
                    break;
                }
            }
            return completed;
        }
        return 0;
    }

    @Override
    public void startPopupwindow(IAnimationPosParam pos, AnimationEndListener lisener) {
        // Does nothing unless the activity is active and both the root layout and the position are
        // present; then it shows the recommend popup over the root and flies the header icon from
        // pos, passing the listener on.
        if (isActive() && rootLayout != null && pos != null) {
            RecommendPopup.show(rootLayout, this, this);
            new FlyAnimationController(headerIcon)
                    .startFlyAnimation(pos, lisener);
        }
    }
}
