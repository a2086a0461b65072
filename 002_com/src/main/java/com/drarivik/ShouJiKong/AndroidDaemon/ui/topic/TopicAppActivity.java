/*
 * Shows a paged list of apps for one topic, identified by the id and name in the passed
 * TopicAppParam. onCreate wires the views and requests page 1. loadPage sends the topic id, page
 * number and a row count of 20 to AppRequestManager, and the response comes back to onResult.
 * onResult appends the returned groups to appList and tagNames and hands both to the adapter. The
 * page counter, appList, tagNames and topicPage persist between calls, so later pages extend
 * earlier ones. Missing network or a failed response goes to updateEmptyView, which shows the full
 * empty state only while the adapter has no items.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.topic;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppListItem;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushMessageList;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ScrollOverListView;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicAppActivity extends BasicActivity implements OnClickListener, TaskListener, PopupCallback, Refreshable {

    private final String TAG = TopicAppActivity.class.getSimpleName();

    private PullDownView pullDownView;
    private ScrollOverListView listView;

    private NormalAppAdapter adapter;

    private View loadingView;
    private View emptyView;

    private ImageView emptyIcon = null;
    private TextView emptyText = null;

    /**
     * initialIndex is the appList position where a first load starts; page is the next page number
     * to request and grows by one after each successful result.
     */
    private final int initialIndex = 0;
    private int page = 1;

    /**
     * Maps an appList position to the group title placed there; it is built in onResult and passed
     * to the adapter along with appList.
     */
    private SparseArray<CharSequence> tagNames;

    private String topicName = null;
    private ArrayList<ListAppBean> appList;

    /**
     * Only checked for null and assigned in the shown code; it being null marks that no successful
     * result has arrived yet.
     */
    private PushMessageList topicPage;
    private LinearLayout headerView;
    private TextView headerText;

    private ImageButton searchButton;

    View backView;
    private TextView titleView;

    /**
     * Taken from viewParam in onCreate; its id goes into every request and its name becomes the
     * title.
     */
    private TopicAppParam param;
    
    private RelativeLayout rootLayout;
    private ImageView animImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (TopicAppParam) viewParam;

        // The tab-show report is made only when both the parameter and the path map exist; the
        // path carries the topic name.
        if (param != null && mMapPath != null) {
            com.drarivik.common.kinfoc.Path path = new com.drarivik.common.kinfoc.Path(
                    param.getName(), 7, 0);
            mMapPath.addPath(path);
            KInfocReporter.reportTabShow(mMapPath.toNameString());
        }
        setContentView(R.layout.activity_topic_app);
        findViewById(R.id.activity_back_layout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        ActivityNavigator.getInstance();
                        ActivityNavigator
                                .closeActivity(
                                        1,
                                        TopicAppActivity.this);
                    }
                });

        searchButton = (ImageButton) findViewById(R.id.activity_title_bar_search);
        searchButton.setVisibility(View.VISIBLE);

        rootLayout = (RelativeLayout)findViewById(R.id.topic_app_rl_layout);
        animImage = (ImageView)findViewById(R.id.fly_app_icon);
        loadingView = findViewById(R.id.act_topic_loading_pb);
        emptyView = findViewById(R.id.act_topic_empty_tv);
        emptyIcon = (ImageView) emptyView
                .findViewById(R.id.include_loadfail_iv);
        emptyText = (TextView) emptyView
                .findViewById(R.id.include_loadfail_textView);

        pullDownView = (PullDownView) findViewById(R.id.act_topic_pd_lv);
        backView = findViewById(R.id.activity_back_layout);
        titleView = (TextView) findViewById(R.id.activity_title_bar_title);
        listView = (ScrollOverListView) pullDownView
                .getListView(ListViewType.PINNEDHEARD);

        topicName = param.getName();
        adapter = new NormalAppAdapter(this, mMapPath, this,
                7);
        // The offset starts at 1; onResult sets it to 0 once a multi-group response adds title
        // rows.
        adapter.setPositionOffset(1);
        // backView is the same activity_back_layout view, so this replaces the anonymous listener
        // set above; both close the activity the same way.
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        titleView.setText(topicName);

        // 按下标题时同步返回区域的按下状态
        titleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    backView.setPressed(false);
                } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    backView.setPressed(true);
                }
                // Returning false leaves the event to normal handling, so the title's click
                // listener still runs after the pressed state is mirrored.
                return false;
            }
        });

        // Inflated without a parent; its text is filled or hidden by the first successful
        // response.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.topic_app_list_header, null);
        headerText = (TextView) headerView.findViewById(R.id.topic_app_txt);

        listView.setOnItemClickListener(adapter);
        pullDownView.setLoadMoreListener(this);

        pullDownView.setHeaderView(headerView);

        listView.setAdapter(adapter);
        pullDownView.showHeaderView();
        pullDownView.setPullDownScrollListener(adapter);

        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(final View v) {
                gotoSearchActivity(mMapPath,
                        TopicAppActivity.this);
            }
        });

        // The first request; its result arrives in onResult because this activity is passed as the
        // listener.
        loadPage(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return to the screen, without fetching new data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void refresh() {
        // Uses the page counter, which onResult advanced after each success, so this requests the
        // page after the last loaded one.
        loadPage(page);
    }

    private void loadPage(int page) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("id", param.getId());
            params.put("page", page);
            // The 20 rows here pair with the size check in onResult that decides whether more
            // pages exist.
            params.put("rows", 20);
            final AppRequestManager mgr = AppRequestManager.getInstance();
            mgr.sendRequestWithParams(getViewId(), this,
                    10, params);
        } else {
            // Without network no request is sent; type 1 selects the no-network icon and text.
            updateEmptyView(1);
        }
    }

    /**
     * retType 1 shows the no-network state and 2 shows the no-app state; any other value leaves
     * icon and text as they were. When items are already shown, the list stays visible and only
     * the footer reports the error.
     */
    private void updateEmptyView(int retType) {
        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            if (1 == retType) {
                emptyIcon.setBackgroundResource(R.drawable.result_nonetwork);
                emptyText.setText(R.string.no_network);
            } else if (2 == retType) {
                emptyIcon.setBackgroundResource(R.drawable.result_noapp);
                emptyText.setText(R.string.no_app);
            }
            pullDownView.setVisibility(View.INVISIBLE);
        } else {
            pullDownView.showLoadError();
            pullDownView.sendLoadFinishedMessage();
        }
    }

    @Override
    public void onResult(int what, int arg0, Response response) {
        // Success needs both the Succeed code and non-null data; anything else falls to the no-app
        // empty state.
        if (response.getResponseCode() == ResponseCode.Succeed
                && response.getData() != null) {

            Object obj = response.getData();
            PushMessageList tPageList = (PushMessageList) obj;
            // The count compared with 20 is the number of groups in the response, not of apps. For
            // example, 3 groups end paging by disabling load more, while 20 groups keep the footer
            // ready for another page.
            if (tPageList.getList().size() < 20) {
                pullDownView.sendShowHeaderMessage();
                pullDownView.setFooterState(false,
                        1);
                pullDownView.disableLoadMore(true);
            } else {
                pullDownView.setFooterState(true,
                        1);
                pullDownView.sendLoadFinishedMessage();
                pullDownView.sendDataLoadedMessage();
            }

            if (obj != null) {
                PushMessageList pushList = (PushMessageList) obj;
                int start = initialIndex;

                // First success only: set up the header and start fresh lists.
                if (topicPage == null) {
                    topicPage = new PushMessageList();

                    String head = pushList.getFirstValue();
                    // The header text is shown only when the list holds exactly one value and it
                    // is non-empty; otherwise it is hidden, and later pages never revisit this
                    // choice.
                    if (1 == pushList.size() && head != null
                            && !head.equals("")) {
                        headerText.setText(head);
                    } else {
                        headerText.setVisibility(View.GONE);
                    }

                    appList = new ArrayList<ListAppBean>();
                    tagNames = new SparseArray<CharSequence>();
                } else {
                    // Later pages continue at the end of appList, so new title positions follow
                    // the existing entries.
                    start = appList.size();
                }

                ArrayList<AppListItem> list = pushList.getList();

                int counter = list.size();

                // More than one group switches the list to pinned-header mode, with a title row
                // before each group.
                boolean hasTrunks = counter > 1;
                listView.setListType(hasTrunks ? ListViewType.PINNEDHEARD
                        : ListViewType.NORMAL);

                if (hasTrunks) {
                    View head = getLayoutInflater().inflate(
                            R.layout.recommend_app_trunk_heading, listView,
                            false);
                    listView.setPinnedHeader(head);
                }

                // Each group's title row sits at the current end before its apps are added. For
                // example, from start 0, group A with 3 apps and group B with 2 give title A at 0,
                // apps at 1 to 3, title B at 4, apps at 5 and 6; tagNames holds 0 and 4, and
                // appList ends with 7 entries. With a single group no title rows are added.
                for (int i = 0; i < counter; i++) {
                    AppListItem appInfo = list.get(i);
                    if (hasTrunks) {
                        ListAppBean specItem = new ListAppBean();
                        specItem.setTagName(appInfo.getTitle());
                        tagNames.put(start, appInfo.getTitle());
                        appList.add(specItem);
                        adapter.setPositionOffset(0);
                    }

                    appList.addAll(appInfo.getAppList());
                    start = appList.size();
                }
                // The adapter always receives the whole accumulated list, not just this page.
                adapter.setDataWithKeys(appList, tagNames);
                pullDownView.sendHideFooterMessage();
                loadingView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                pullDownView.setVisibility(View.VISIBLE);
            }
            // The page advances only on success, so a failed request is retried with the same page
            // number.
            page++;
        } else {
            updateEmptyView(2);
        }
    }

    @Override
    public void onStateChange(int arg0, int arg1, int arg2, long arg3, long arg4) {
    }

    @Override
    public void onClick(View v) {
        // The back area and the title both close the activity through ActivityNavigator with the
        // same code as the back key.
        if (v == backView || v == titleView) {
            ActivityNavigator.getInstance();
            ActivityNavigator.closeActivity(
                    1, this);
        } else if (v == emptyView) {
            // Tapping the empty state retries: without network it stays as it is, otherwise it
            // shows the spinner while the request runs.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                pullDownView.setVisibility(View.INVISIBLE);
            } else {
                // Always requests page 1, whatever the page counter holds.
                loadPage(1);
                emptyView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                pullDownView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cleanup step is guarded, because the lists are created only after a first
        // successful response.
        if (adapter != null) {
            adapter.releaseResources();
        }
        if (appList != null) {
            appList.clear();
        }
        if (tagNames != null) {
            tagNames.clear();
        }
        // Cancels image requests still waiting, so they are not delivered after the screen is
        // gone.
        FaceImageManager.getInstance().cancelPending();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActivityNavigator.getInstance();
                ActivityNavigator.closeActivity(
                        1, this);
                return true;
            // The menu key is consumed and does nothing.
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void startPopupwindow(IAnimationPosParam posParams, AnimationEndListener listener) {
        // Does nothing without the root layout or the position data; otherwise it shows the
        // recommend popup and flies animImage from the given positions, passing the listener on to
        // the animation.
        if (rootLayout == null || posParams == null){
            return;
        }
        
        RecommendPopup.show(rootLayout,this,this);
        FlyAnimationController flyController = new FlyAnimationController(animImage);
        flyController.startFlyAnimation(posParams, listener);
    }
}
