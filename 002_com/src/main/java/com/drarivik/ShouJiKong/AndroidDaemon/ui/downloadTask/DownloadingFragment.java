/*
 * Shows the download tasks stored in the downloading-app table, split into downloading, paused and
 * queued lists that feed a pinned-header list adapter. onCreateView inflates and caches the root
 * view once. loadDownloads then rebuilds the three lists from the database, sorts the paused and
 * queued lists newest first, creates or updates the adapter, and shows either the list or the
 * empty view. A reload runs on resume, on message code 1, and 500 ms after tab 1 is selected
 * through a cancellable RefreshTask. A static instance field gives the tab listener access to the
 * live fragment.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopupListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadingFragment extends TabFragment implements MessageCallback
{
    private String tag = DownloadingFragment.class.getSimpleName();
    
    PinnedHeaderListView2 listView = null;

    DownloadTaskAdapter adapter = null;

    /**
     * The adapter receives these same list objects, so each reload clears and refills them in
     * place instead of replacing them.
     */
    private ArrayList<ListAppBean> downloadingList = new ArrayList<ListAppBean>();
    private ArrayList<ListAppBean> pausedList = new ArrayList<ListAppBean>();
    private ArrayList<ListAppBean> queuedList = new ArrayList<ListAppBean>();

    View emptyView = null;

    private TextView titleView;

    private View rootView, loadingView;

    private boolean initialized = false;

    private boolean hidden = false;

    /**
     * Shared comparator that sorts the paused and queued entries by descending success time.
     */
    public static AppTimeComparator comparator = new AppTimeComparator();

    LayoutInflater inflater = null;

    /**
     * Holds the pending delayed reload. RefreshTask clears it when it runs, and onTabSelected
     * cancels and replaces it.
     */
    RefreshTask refreshTask = null;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no fragment
     * exists.
     */
    private static DownloadingFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view;
        // When the view is recreated, the cached root view is reused, so the lookups and the
        // listener below run only once per fragment object.
        if (rootView != null)
        {
            view = rootView;
        } else
        {
            // Kept so loadDownloads can inflate the list header; it is set only when this branch
            // runs.
            this.inflater = inflater;

            rootView = inflater.inflate(R.layout.downloading_fragment,
                    container, false);

            listView = (PinnedHeaderListView2) rootView
                    .findViewById(R.id.listmanagementbaseActivity);

            emptyView = rootView
                    .findViewById(R.id.view_empty_default_manage_content);

            titleView = (TextView) rootView
                    .findViewById(R.id.view_empty_default_manage_title);

            loadingView = rootView.findViewById(R.id.downloadLoading);
            // The view starts with only the loading indicator visible; loadDownloads later
            // switches to the list or the empty view.
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);

            Button okBtn = (Button) emptyView
                    .findViewById(R.id.view_empty_default_manage_okbtn);
            okBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (getActivity() != null)
                    {
                        // The report and the option switch happen only when the activity sits
                        // inside a parent that implements RecommendPopupListener.
                        Activity parent = getActivity().getParent();
                        if (parent != null
                                && parent instanceof RecommendPopupListener)
                        {
                            // Reports the tab show first, then asks the parent to select option 2.
                            KInfocReporter
                                    .reportTabShow("1_"
                                            + getString(R.string.download_manager_title)
                                            + "("
                                            + getString(R.string.tab_download)
                                            + ")");

                            ((RecommendPopupListener) parent)
                                    .onOptionSelected(2);
                        }
                    }

                }
            });

            view = rootView;
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume, so downloads that changed while the fragment was in the
        // background appear.
        loadDownloads();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadDownloads()
    {
        // Returns early until onCreateView has built the views, because the code below uses
        // listView, emptyView and inflater.
        if (rootView == null)
            return;

        downloadingList.clear();
        pausedList.clear();
        queuedList.clear();

        // Reads every row of the downloading table through the generic SQL manager. A null result
        // leaves all three lists empty, which shows the empty view.
        final ArrayList<DownloadInfo> downloads = (ArrayList<DownloadInfo>) DbComptManager
                .getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
                        null, SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");

        if (downloads != null)
        {
            for (int i = 0; i < downloads.size(); i++)
            {
                DownloadInfo item = downloads.get(i);
                ListAppBean listAppBean = new ListAppBean();
                listAppBean.setId(item.getAppid());
                // Only an isupgrade value of 1 marks the bean as an upgrade; any other value
                // clears the flag.
                if (item.getIsupgrade() == 1)
                {
                    listAppBean.setUpgradeListbean(true);
                } else
                {
                    listAppBean.setUpgradeListbean(false);
                }
                listAppBean.setDownLoadType(item.getDownloadstate());
                listAppBean.setSignatureType(item.signatureType);
                listAppBean.setLogoUrl(item.getLogoUrl());
                listAppBean.setName(item.getAppname());
                listAppBean.setDownloadSuccessTime(item
                        .getDownloadSuccessTime());
                listAppBean.setTempprogressdata(item.getProgress());
                listAppBean.setDownloadUrl(item.getDownlaodurl());
                listAppBean.setPkname(item.getPkname());
                listAppBean.setVersioncode(item.versionCode);
                listAppBean.setSize((int) item.getFileSize());

                // signature type 4: the file is a patch, the full size comes separately
                if (4 == item
                        .getSignatureType())
                {
                    listAppBean.setPatchSize(item.getFileSize());
                    listAppBean.setSize(item.getAllSize());
                }

                // An id on the upgrade tab's ignore list overrides the stored state with 8, which
                // sends the entry to the paused list below.
                if (AppUpgradeFragment.ignoredIds.contains(item.appid))
                {
                    listAppBean
                            .setDownLoadType(8);
                }
                // states 2 and 8 go to the paused list, state 3 to the queued list
                if (listAppBean.getDownLoadType() == 2
                        || listAppBean.getDownLoadType() == 8)
                {
                    pausedList.add(listAppBean);
                } else if (listAppBean.getDownLoadType() == 3)
                {
                    queuedList.add(listAppBean);
                } else
                {
                    // Every other state, including unknown ones, goes to the downloading list.
                    // That list is not sorted and keeps database order.
                    downloadingList.add(listAppBean);
                }
            }

            if (pausedList != null)
            {
                // Collections.sort is stable, so entries with equal success times keep their query
                // order.
                Collections.sort(pausedList, comparator);
            }

            if (queuedList != null)
            {
                Collections.sort(queuedList, comparator);
            }

        }

        // The first load builds the adapter, adds the pinned header and sets the adapter as scroll
        // listener. Later loads only hand over the refilled lists and refresh.
        if (adapter == null)
        {
            adapter = new DownloadTaskAdapter(this, downloadingList,
                    pausedList, queuedList, this);

            View header = inflater.inflate(R.layout.downloadslistheaderview,
                    listView, false);
            listView.setHeaderView(header);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        } else
        {
            adapter.setData(downloadingList, pausedList, queuedList);
            adapter.refresh();
        }

        // Both branches hide the loading view; the empty view appears only when all three lists
        // are empty.
        if (downloadingList.size() == 0 && pausedList.size() == 0
                && queuedList.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else
        {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            // Releases the adapter before the static instance is dropped.
            adapter.release();
        }
        instance = null;
    }

    @Override
    public void onMessage(Message msg)
    {
        switch (msg.what)
        {
        // Message code 1 triggers a full reload; all other codes are ignored.
        case 1:

            loadDownloads();
            break;
        }

    }

    public static DownloadingFragment getInstance()
    {
        return instance;
    }

    /**
     * Uses the same emptiness test that chooses the empty view; the tab listener reads it for its
     * empty-state report.
     */
    public final boolean isEmpty()
    {
        if (downloadingList.size() == 0 && pausedList.size() == 0
                && queuedList.size() == 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public final void onTabSelected(int idx)
    {
        switch (idx)
        {
        // Tab 1 is this fragment's page in the pager adapter. Any pending refresh is cancelled
        // before a new one is posted, so quick tab switches leave at most one delayed reload.
        case 1:
            if (refreshTask != null)
            {
                refreshTask.cancelled = true;
                refreshTask = null;
            }

            refreshTask = new RefreshTask(this);
            final ActivityNavigator navigator = ActivityNavigator.getInstance();
            // The reload runs 500 ms after the tab switch instead of immediately.
            navigator.postDelayed(refreshTask, 500L);

            break;

        default:
            // Selecting any other tab cancels a pending reload, so nothing reloads while another
            // page is showing.
            if (refreshTask != null)
            {
                refreshTask.cancelled = true;
                refreshTask = null;
            }
            break;
        }
    }

}
