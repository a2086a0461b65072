/*
 * Base adapter for app lists with two row types: section headers, at the positions in
 * sectionPositions, and ordinary rows. It also pins the title of the section above the first
 * visible row. setup must run first: it creates items and registers the adapter with
 * DownloadAppReceiver and AppUpgradeManager2, and releaseResources clears the lists and
 * unregisters it. Expanding a row calls requestAppDetail; onResult receives the group-40 reply,
 * AppUpgradeManager2 filters it, and mergeUpgradeResults adds it as children of the expanded bean.
 * Upgrade events toggle the upgrade flags of matching beans and keep upgradeItems in step, and
 * that list goes back to AppUpgradeManager2 before each redraw.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 应用列表ListView的适配器基类.
 */
public abstract class AppListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener,
DownloadProgressListener2, TaskListener, AppUpgradeListener, ListScrollListener, PinnedHeaderAdapter {


    /**
     * Subclasses turn the given object into rows; the base class never adds to items, so filling
     * it is left to them.
     */
    public abstract void setItems(Object objects);


    /**
     * 刷新界面时调用的接口
     * @param correspondingItem 对应的图标所对应的item
     * @param correspondingView 图标所对应的界面条目
     */
    public abstract void bindItemView(Object correspondingItem, int correspondingView);
    
    // 列表是否未处于快速滑动状态
    protected boolean scrollIdle = true;
    public final void setScrollIdle(boolean scrollIdle) {
        this.scrollIdle = scrollIdle;
    }
    
    public final boolean isScrollIdle() {
        return this.scrollIdle;
    }
    
    /**
     * A position in this set makes getItemViewType return 1 and getPinnedHeaderState return 2; the
     * TreeSet keeps the positions sorted and unique.
     */
    public TreeSet<Integer> sectionPositions = new TreeSet<Integer>();//区头标题位置   

    /** 区头标题   <位置, 标题>*/
   public SparseArray<CharSequence> sectionTitles = new SparseArray<CharSequence>();

    /**
     * Null until setup; getCount treats null as zero rows, but getItem indexes it without a null
     * check, so it needs setup first.
     */
    public ArrayList<Object> items = null;
    /**  正在升级的程序列表  */
    protected ArrayList<Object> upgradeItems = new ArrayList<Object>();
    public ListView listView = null;
    protected PopupCallback topTenCallback = null;
    protected RecommendPopupListener listHelper = null;
    /*
     *判断查询出来的数据是否将应用详细信息添加完毕
     */
    boolean dataLoaded = false;
    /**
     * Set by setup and read by onScrollOver, so scroll callbacks also need setup to have run.
     */
    private Activity activity;


    /**
     * releaseResources undoes the registration made here, so each setup needs a matching release;
     * a second call replaces items with a new empty list.
     */
    public final void setup(PopupCallback cb, RecommendPopupListener helper, Activity activity) {
        topTenCallback = cb;
        listHelper = helper;
        this.activity = activity;

        items = new ArrayList<Object>();
        DownloadAppReceiver.addListener(this);
        AppUpgradeManager2.getInstance().addListener(this);
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the ListView shows nothing before setup or
        // after releaseResources.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; with 3 items, positions -1 and 3
        // both give null.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when rows above it are added or
        // removed.
        return position;
    }


    // 通过pos 可以知道对应view的类型
    @Override
    public int getItemViewType(int pos) {
        // Header rows are view type 1 and app rows are type 0, which matches the type count of 2
        // below.
        return sectionPositions.contains(pos) ? 1 : 0;
    }


    //两类View
    @Override
    public int getViewTypeCount() {
        //2
        return 2;
    }


    /**
     * 获取区头状态的回调方法
     */
    @Override
    public final int getPinnedHeaderState(int position) {
        // Position 0 and an empty list give 0, a header position gives 2 and any other position
        // gives 1; with headers at 0 and 5, position 5 gives 2 and position 3 gives 1.
        if ((getCount() == 0) || (position <= 0)) {
            return 0;
        }
        return (1 == getItemViewType(position)) ? 2 : 1;
    }


    /**
     * 配置区头的回调方法
      */
    @Override
    public final void configurePinnedHeader(View header, int position) {
        TextView txtView = (TextView)header.findViewById(R.id.pin_header_txt);
        //存放游标
        if (position > 0) {
            // The title is taken from the row before the given one, so at a header position the
            // previous section's title is still shown.
            position--;
        }
        int key = 0;
        //获取区头标题集合大小
        int num = sectionTitles.size();
        // Picks the largest title key that is not above the adjusted position; with titles at 0
        // and 5, position 8 becomes 7 and picks 5, while position 5 becomes 4 and picks 0. When no
        // key qualifies, key stays 0 and the title stored at 0, or null, is set.
        for (int i = 0 ; i < num; i++) {
            int cur = sectionTitles.keyAt(i);
            if ((cur <= position) && (cur > key)) {
                key = cur;
            }
        }
        //设置区头标题
        txtView.setText(sectionTitles.get(key));
    }


    /**
     * 更新回调
     */
    @Override
    public void update() {
    }

    /**
     *更新完毕
     */
    @Override
    public void upgradefinish() {
        // The collected upgrading beans go back to the manager before the list redraws.
        AppUpgradeManager2.getInstance().addAppBeans(upgradeItems);
        notifyDataSetChanged();
    }


    /**
     * 滑动状态改变时的回调方法
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Whenever a fling ends, in any state, the list is redrawn once and paused image loading
        // resumes.
        if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
            // Only a fling marks the list busy; a touch scroll falls into the last branch and
            // counts as idle.
            scrollIdle = false;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The list redraws and resumes FaceImageManager only if a fling had cleared the flag,
            // so repeated idle events cost nothing.
            if (!scrollIdle) {
                scrollIdle = true;
                notifyDataSetChanged();
                FaceImageManager.getInstance().resume();
            }
        } else {
            if (!scrollIdle) {
                notifyDataSetChanged();
                FaceImageManager.getInstance().resume();
            }
            scrollIdle = true;
        }
    }


    /**
     * 列表itemview可见改变时的回调方法
     *
     * @param view
     * @param firstVisibleItem
     */
    @Override
    public final void onScrollOver(AbsListView view, int firstVisibleItem) {
        // Pinned-header control applies only to ScrollOverListView lists and stops once the
        // activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (view instanceof ScrollOverListView) {
            ScrollOverListView lv = (ScrollOverListView)view;
            lv.controlPinnedHeader(firstVisibleItem);
        }
    }


    /*
     * 释放资源。
     */
    public final void releaseResources() {
        //清空Items集合
        if (items != null) {
            // The lists are emptied rather than set to null, so getCount returns 0 afterwards;
            // unregistering stops further download and upgrade callbacks to this adapter.
            items.clear();
        }
        //清空升级的集合
        if (upgradeItems != null) {
            upgradeItems.clear();
        }
        DownloadAppReceiver.removeListener(this);
        AppUpgradeManager2.getInstance().removeListener(this);
    }


    /*
     * 将获取的列表应用合并到展开的应用下
     * 
     * oldID:展开列表的应用ID
     * results:获取的列表应用
     * descption  应用描述
     */
    public synchronized void mergeUpgradeResults(int oldId, Object results, String description) {
        // Removes from results every bean whose id already appears as a top-level item or as a
        // child of one. What is left replaces the children of the item with oldId. With items 1
        // (child 7) and 2, oldId 1 and results 2, 7, 9, bean 1 ends with children [9]. The results
        // list is trimmed in place and kept as those children, so callers must not reuse it;
        // synchronized keeps two merges from interleaving.
        ArrayList<ListAppBean> newItems = (ArrayList<ListAppBean>)results;
        //如果获取的应用列表和当前集合有应用为空
        if (newItems == null || items == null) {
            return;
        }
        // intial
        ListAppBean newBean = null;
        ListAppBean oldBean = null;

        // Each removal is followed by i-- so that the bean sliding into slot i is checked next.
        for (int i = 0; i < newItems.size(); i++) {
            // 获取应用列表应用
            newBean = newItems.get(i);
            //判断当前集合中有和newbean相同的
            boolean same = false;
            // 循环items集合
            for (Object object : items) {
                if ((object == null) || !(object instanceof ListAppBean)) {
                    continue;
                }

                // A child match only breaks out of the child loop; this check then ends the scan
                // of items at the next element.
                if (same) {
                    break;
                }

                ListAppBean tempBean = (ListAppBean)object;
                // 获取 点击展开的item
                if (oldId == tempBean.getId()) {
                    oldBean = tempBean;
                }

                if (tempBean.getId() == newBean.getId()) {
                    newItems.remove(i);
                    i--;
                    break;
                }

                if ((tempBean.children != null) && (tempBean.children.size() > 0)) {
                    int size = tempBean.children.size();
                    ListAppBean bean;
                    for (int k = 0; k < size; k++) {
                        bean = tempBean.children.get(k);
                        if (bean.getId() == newBean.getId()) {
                            same = true;
                            newItems.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        // Nothing changes unless some bean survived and the scan reached the item with oldId; a
        // given description goes on the first surviving child.
        if ((newItems.size() > 0) && (oldBean != null)) {
            if (description != null) {
                newItems.get(0).setDescription(description);
            }
            oldBean.children = newItems;
            // While dataLoaded is false, AppListCallback.onAnimationEnd does the redraw and then
            // sets the flag.
            if (dataLoaded) {
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onResult(int reqID, int actionGroup, Response response) {
        // Only successful replies with data for action group 40, the group requestAppDetail uses,
        // are handled; the "id" entry is the string requestAppDetail sent, parsed back to the
        // expanded item's id.
        if ((response.getResponseCode() == ResponseCode.Succeed) && (response.getData() != null)) {
            if (40 == actionGroup) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> tempMap = (HashMap<String, Object>)response.getData();
                ArrayList<ListAppBean> results = (ArrayList<ListAppBean>)tempMap.get("result");
                if (results != null) {
                    int oldID = Integer.parseInt((String)tempMap.get("id"));//获取应用id
                    if ((results != null) && (results.size() > 0)) {
                        // The first bean's description is read before filterAppList runs and is
                        // put back on the first merged child.
                        String description = results.get(0).getDescription();
                        AppUpgradeManager2.getInstance().filterAppList(results, false);
                        mergeUpgradeResults(oldID, results, description);
                    }
                }
            }
        }
    }


    @Override
    public void onStateChange(int reqID, int actionGroup, int respState, long current, long total) {
    }

    /**
     * 获取应用的详细信息
     */
    protected final void requestAppDetail(ListAppBean listBean, Context context) {
        // A context that is not a BasicActivity sends the request under view id -1.
        int actID = -1;
        if (context instanceof BasicActivity) {
            actID = ((BasicActivity)context).getViewId();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", String.valueOf(listBean.getId()));
        // Earlier group-40 requests for the same view id are cancelled before the new one goes
        // out. dataLoaded is reset so the merge of this reply waits for the expand animation to
        // redraw.
        AppRequestManager.getInstance().cancelActionRequests(actID, 40);
        dataLoaded = false;
        AppRequestManager.getInstance().sendRequestWithParams(actID, this, 40, params);
    }


    @Override
    public void thirdAppupgrade(String appName, boolean downloading) {
        // Does nothing before setup; otherwise every item gets the update, then upgradeItems goes
        // to AppUpgradeManager2 and the list redraws.
        if (items == null) {
            return;
        }
        for (Object beanObject : items) {
            // A PushRecordListBean is passed where a ListAppBean is expected, so it must be tested
            // first or the ListAppBean branch would take it; it is updated only when its min
            // version lies in 10201..10300 inclusive.
            if (beanObject instanceof PushRecordListBean) {
                PushRecordListBean bean = (PushRecordListBean)beanObject;
                int targetVersion = bean.getMinVersion();
                if ((10201 <= targetVersion) && (targetVersion <= 10300)) {
                    updateUpgradeState(appName, downloading, bean);
                }
            } else if (beanObject instanceof ListAppBean) {
                updateUpgradeState(appName, downloading, (ListAppBean)beanObject);
            }
        }
        AppUpgradeManager2.getInstance().addAppBeans(upgradeItems);
        notifyDataSetChanged();
    }

    /**
     * Toggles the upgrade flag on the bean if its package name equals appName, and otherwise on
     * its first child with that name; a null bean or no match changes nothing.
     */
    private void updateUpgradeState(String appName, boolean downloading, ListAppBean bean) {
        boolean needDownload = bean == null ? true : false;
        if (!needDownload) {
            ListAppBean matchBean = null;
            if (bean.getPkname().equals(appName)) {
                // Only a download of a bean that is already flagged clears the flag and removes
                // the bean from upgradeItems. Every other case flags the bean, sets download type
                // -2 and appends it without checking the list, so two calls with downloading false
                // add it twice.
                if (downloading && bean.isUpgradeListbean()) {
                    bean.setUpgradeListbean(false);
                    if (upgradeItems != null) {
                        upgradeItems.remove(bean);
                    }
                } else {
                    bean.setUpgradeListbean(true);
                    bean.setDownLoadType(-2);
                    if (upgradeItems != null) {
                        upgradeItems.add(bean);
                    }
                }
            } else if (bean.children != null) {
                Iterator<?> it = bean.children.iterator();
                while (it.hasNext()) {
                    ListAppBean appBean = (ListAppBean)it.next();
                    if ((appBean != null) && (appBean.getPkname().equals(appName))) {
                        matchBean = appBean;
                        break;
                    }
                }
                // 子列表中没有对应的应用
                if (matchBean == null) {
                    return;
                }
                if (downloading && matchBean.isUpgradeListbean()) {
                    matchBean.setUpgradeListbean(false);
                    if (upgradeItems != null) {
                        upgradeItems.remove(matchBean);
                    }
                } else {
                    matchBean.setUpgradeListbean(true);
                    matchBean.setDownLoadType(-2);
                    if (upgradeItems != null) {
                        upgradeItems.add(matchBean);
                    }
                }
            }
        }
    }
}
