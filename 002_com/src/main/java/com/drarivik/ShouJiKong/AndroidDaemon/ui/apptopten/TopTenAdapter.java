/*
 * Backs a ranked list of apps in which topic entries are interleaved among the app rows. Topics
 * queued by addTopics are spliced in when setItems runs, and each topic's list index is recorded
 * in sectionPositions through bindItemView. getItemViewType, getView, onItemClick and onClick use
 * that set both to pick the row type and to subtract the number of earlier topic rows, so app rank
 * numbers skip topics. Row clicks open topic or app detail pages using the shared mapPath, and
 * action-button clicks start a download, launch, install or update. progressListener finds the
 * bean a progress event refers to, including nested recommendation children, updates its state and
 * refreshes the list.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TopicBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.topic.TopicAppParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TopTenAdapter extends AppListAdapter {
    /**
     * Name of the last app row bound with recommendation children; onClick puts it in the path
     * label for clicks that come from a recommendation row, so it reflects the most recently bound
     * row, not necessarily the clicked one.
     */
    private String lastAppName;
    private Context context;
    /**
     * 待插入列表的专题数据，setItems时按位置插入到应用列表中
     */
    private LinkedList<TopicBean> pendingTopics = new LinkedList<TopicBean>();

    /**
     * Shared navigation path: onItemClick changes its last level directly, while getView and
     * onClick work on copies so per-click entries do not pile up on it.
     */
    private MapPath mapPath = null;

    /**
     * Passed on to the download manager and the upgrade dialogs as their popup callback.
     */
    private PopupCallback callback = null;

    /**
     * The context is cast to Activity here and in the click handlers, so a non-Activity context
     * throws ClassCastException.
     */
    public TopTenAdapter(Context context, MapPath path, PopupCallback callback) {
        super();
        setup(callback, null, (Activity) context);
        this.context = context;
        this.mapPath = path;
        this.callback = callback;
    }

    @Override
    public final int getViewTypeCount() {
        // Type 0 is a topic row and type 1 is an app row; getItemViewType must only return values
        // below this count.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // A position is a topic row exactly when setItems recorded it in sectionPositions.
        return sectionPositions.contains(Integer.valueOf(position)) ? 0 : 1;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports as clickable, topic headers included; onItemClick returns early for
        // those.
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);
        // Number of topic rows before this position; with topics at 10 and 22, position 15 gives
        // headSet {10}, offset 1, so the app's index among apps is 14.
        int offset = sectionPositions.headSet(Integer.valueOf(position)).size();
        int item_type = getItemViewType(position);
        // A fresh row is built for its type and its child views are kept in a ViewHolder so later
        // recycled calls can rebind without lookups.
        if (convertView == null) {
            switch (item_type) {
                case 0:
                    TopicItem recommendItem = new TopicItem(context);
                    convertView = recommendItem;
                    recommendItem.bindData((TopicBean) obj, scrollIdle);
                    ViewHolder holder = new ViewHolder();
                    holder.topicItemView = recommendItem;
                    convertView.setTag(holder);
                    break;
                case 1:
                    NormalAppItemView itemView = new NormalAppItemView(context);
                    convertView = itemView;
                    // The index passed excludes earlier topic rows, so app ranks stay continuous
                    // across inserted topics.
                    itemView.bindDataAtPosition((ListAppBean) obj, scrollIdle, position - offset);
                    /*显示推荐数据*/
                    if (((ListAppBean) obj).children != null && ((ListAppBean) obj).children.size() > 0) {
                        // Apps with recommendation children get an extra row of recommended apps
                        // under the main row.
                        RecommendationRowLayout rowLayout = new RecommendationRowLayout(context, 12);
                        rowLayout.bindItems(((ListAppBean) obj).children, ((ListAppBean) obj).getName(), this, mapPath.copy());
                        itemView.addExtraView(rowLayout);
                        itemView.setDescriptionVisible(true);
                        lastAppName = ((ListAppBean) obj).getName();
                    } else {
                        itemView.setDescriptionVisible(false);
                    }
                    ViewHolder vholder = new ViewHolder();
                    vholder.appItemView = itemView;
                    // The action button carries the bean, the list position and the holder as
                    // tags; onClick reads all three back.
                    vholder.actionButton = vholder.appItemView.getActionButton();
                    vholder.actionButton.setTag(R.id.listbean, (ListAppBean) obj);
                    vholder.actionButton.setTag(R.id.position, new Integer(position));
                    vholder.actionButton.setTag(vholder);
                    vholder.actionButton.setOnClickListener(this);
                    convertView.setTag(vholder);
                    break;
            }
        } else {
            // This relies on the recycled view having the same view type, so the holder field
            // matching item_type is the one that is set.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            switch (item_type) {
                case 0:
                    viewHolder.topicItemView.bindData((TopicBean) obj, scrollIdle);
                    break;
                case 1:
                    ListAppBean listbean = (ListAppBean) obj;
                    viewHolder.appItemView.bindDataAtPosition(listbean, scrollIdle, position - offset);
                    /*显示推荐数据*/
                    if (listbean.children != null && listbean.children.size() > 0) {
                        MapPath path = mapPath.copy();
                        // A recycled row that already has a recommendation row is rebound instead
                        // of getting a second one added.
                        if (viewHolder.appItemView.hasExtraView()) {
                            viewHolder.appItemView.bindExtraList(listbean.children, listbean.getName(), this, path);
                        } else {
                            int category = 12;
                            RecommendationRowLayout rowLayout = new RecommendationRowLayout(context, category);
                            rowLayout.bindItems(listbean.children, listbean.getName(), this, path);
                            viewHolder.appItemView.addExtraView(rowLayout);
                        }
                        viewHolder.appItemView.setDescriptionVisible(true);
                        lastAppName = listbean.getName();
                    } else {
                        viewHolder.appItemView.setDescriptionVisible(false);
                    }
                    viewHolder.actionButton = viewHolder.appItemView.getActionButton();
                    viewHolder.actionButton.setTag(R.id.listbean, (ListAppBean) obj);
                    viewHolder.actionButton.setTag(R.id.position, new Integer(position));
                    viewHolder.actionButton.setTag(viewHolder);
                    viewHolder.actionButton.setOnClickListener(this);
                    break;
            }
        }
        return convertView;
    }


    /**
     * Queued topics only appear in the list on the next setItems call.
     */
    protected final void addTopics(ArrayList<TopicBean> topics) {
        pendingTopics.addAll(topics);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the list position, so this assumes getItemId returns the position.
        int pos = (int) id;/*id也就是position*/
        Object obj = getItem(pos);
        int offset = sectionPositions.headSet(Integer.valueOf(pos)).size();
        if (obj instanceof TopicBean) {
            TopicBean topicData = (TopicBean) obj;
            // Header topics are not navigable.
            if (topicData.beanType == TopicBean.BEAN_TYPE.HEADER) {
                return;
            }
            TopicAppParam param = new TopicAppParam();
            // If setId throws NumberFormatException for the topic kind, the page opens with id 1
            // instead.
            try {
                param.setId(topicData.kind);
            } catch (NumberFormatException e) {
                param.setId(1);
            }
            // When the activity is hosted inside a parent activity, the page is opened from the
            // parent; otherwise from this activity.
            Activity parentActivity = ((Activity) context).getParent();
            mapPath.setLastLevel(23);
            param.setName(topicData.tag);
            if (parentActivity != null) {
                ActivityNavigator.getInstance().openPage(7, 1, param, mapPath, parentActivity);
            } else {
                ActivityNavigator.getInstance().openPage(7, 1, param, mapPath, (Activity) context);
            }
        }
        if (obj instanceof ListAppBean) {
            ListAppBean listbean = (ListAppBean) obj;
            // Beans whose state is 1 do not open a detail page on click.
            if (listbean.getState() != 1) {
                Logger.info("ToptenAdapter", "onItemClick！" + listbean.getId());
                AppDetailParam param = new AppDetailParam();
                param.setAppId(listbean.getId());
                param.setPosition(listbean.getCatalog());
                param.setTabIndex(listbean.getDownLoadType());
                // Source type is the 1-based rank among apps: position 15 with one earlier topic
                // gives 15 - 1 + 1 = 15.
                param.setSourceType(pos - offset + 1);
                param.setFromType(1);
                param.setPackageName(listbean.getName());
                param.setVersionCode(listbean.getDownloadRankInt());
                param.setIconUrl(listbean.getLastUpdateTime());
                param.setAppName(listbean.getVersion());
                param.setTitle(String.valueOf(listbean.getSize()));
                param.setSummary(String.valueOf(listbean.getPatchSize2()));
                Activity parentActivity = ((Activity) context).getParent();
                if (mapPath != null) {
                    Logger.debug("path", "adapter click--->" + mapPath.toSerialized());
                    mapPath.setLastLevel(2);
                }
                if (parentActivity != null) {
                    ActivityNavigator.getInstance().openPage(1, 1, param, mapPath, parentActivity);
                } else {
                    ActivityNavigator.getInstance().openPage(1, 1, param, mapPath, (Activity) context);
                }
                // Resets the search list's stored click position to -1 after opening the detail
                // page.
                SearchResultAdapter.setClickPosition(-1);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Hides the soft keyboard before acting on the click.
        BasicActivity.hideInputMethod(context, v);
        ListAppBean data = (ListAppBean) v.getTag(R.id.listbean);
        // A tag under key -1 equal to "MyAppendView" marks a click from a recommendation row; the
        // path then gets a label built from lastAppName and then the clicked app's name.
        String extendInfo = (String) v.getTag(-1);
        MapPath path = mapPath.copy();
        if (!StringUtil2.isBlank(extendInfo) && "MyAppendView".equals(extendInfo)) {
            path.addPath(new Path(context.getResources().getString(R.string.title_popular_recommendation) + "(" + lastAppName + ")", 257, 0));
            path.addPath(new Path(data.getName(), 257, 0));
        }
        // Upgrade beans get action 5 and path level 11; other beans get action 3 and level 9.
        if (data.isUpgradeListbean()) {
            data.setAction(5);
            if (path != null) {
                path.setLastLevel(11);
            }
        } else {
            data.setAction(3);
            if (path != null) {
                path.setLastLevel(9);
            }
        }
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int pos = ((Integer) v.getTag(R.id.position)).intValue();
        int offset = sectionPositions.headSet(Integer.valueOf(pos)).size();
        /*设置Path的Tab1信息*/
        data.setTab1(path.getRootKey());
        MapPath listPath = new MapPath();
        listPath.copyFrom(path);
        data.setPath(path.toSerialized());
        /*获取当前item在当前列表的位置*/
        data.setPosition(pos - offset + 1);
        data.setDownloadTime(System.currentTimeMillis() / 1000L);
        // Download type 2 means download, 3 means open and -2 means update; for upgrade beans with
        // signature type 1 or 2, a warning dialog is shown instead of installing directly.
        if (data.getDownLoadType() == 2) {/*download*/
            if (data.getSignatureType() == 1 && data.isUpgradeListbean()) {
                UpgradeAdapter.showAppDialog(data, R.string.lack_upgrade_check, R.string.upgrade_i_know, R.string.lack_download, null, null, null, path, new AppListCallback(this, data, context));
            } else if (data.getSignatureType() == 2 && data.isUpgradeListbean()) {
                UpgradeAdapter.showAppDialog(data, R.string.lack_memory_check, R.string.upgrade_i_know, R.string.lack_download, null, null, null, path, new AppListCallback(this, data, context));
            } else {
                AppDownloadManager.getInstance().installBean(context, data, false, callback, createIconRect(viewHolder), new AppListCallback(this, data, context), true);
            }
        } else if (data.getDownLoadType() == 3) {/*open*/
            // If the app cannot be launched, the bean is passed to installBean instead.
            if (!AppTaskHelper.launchApp(data.getPkname(), context)) {
                AppDownloadManager.getInstance().installBean(context, data, false, callback, createIconRect(viewHolder), new AppListCallback(this, data, context), true);
            }
        } else if (data.getDownLoadType() == -2) {/*Update*/
            if (data.getSignatureType() == 1 && data.isUpgradeListbean()) {/*更新列表检测 */
                // Updates whose minimum SDK is above the device's SDK version only show a toast
                // and start nothing.
                if (data.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                    Toast.makeText(context, R.string.current_phone_android_version_toast, Toast.LENGTH_SHORT).show();
                } else {
                    if (path != null) {
                        path.setLastLevel(11);
                    }
                    UpgradeAdapter.showAppDialog(data, R.string.lack_upgrade, 2131296573, R.string.lack_upgrade_uninstall, callback, createIconRect(viewHolder), null, path, new AppListCallback(this, data, context));
                }
            } else if (data.getSignatureType() == 2 && data.isUpgradeListbean()) {
                if (data.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                    Toast.makeText(context, R.string.current_phone_android_version_toast, Toast.LENGTH_SHORT).show();
                } else {
                    if (path != null) {
                        path.setLastLevel(11);
                    }
                    UpgradeAdapter.showAppDialog(data, R.string.lack_memory, 2131296573, R.string.lack_upgrade_uninstall, callback, createIconRect(viewHolder), null, path, new AppListCallback(this, data, context));
                }
            } else {
                if (data.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                    Toast.makeText(context, R.string.current_phone_android_version_toast, Toast.LENGTH_SHORT).show();
                } else {
                    if (path != null) {
                        if (data.isUpgradeListbean()) {
                            path.setLastLevel(11);
                        } else {
                            path.setLastLevel(9);
                        }
                    }
                    // Requests app details when the bean has no children list yet, before starting
                    // the download.
                    if (null == data.children) {
                        requestAppDetail(data, context);
                    }
                    AppDownloadManager.getInstance().startAppDownload(data, callback, createIconRect(viewHolder), new AppListCallback(this, data, context));
                }
            }
        }
        // Refreshes rows so button states reflect the action just taken.
        notifyDataSetChanged();
    }

    /**
     * Captures the icon's on-screen position, size and bitmap for the download animation; returns
     * null when there is no holder or no icon view.
     */
    private static BitmapAnimationParam createIconRect(ViewHolder viewHolder) {
        BitmapAnimationParam param = null;
        if (viewHolder != null) {
            AppIconImageViewNew iconImageView = viewHolder.appItemView.getAppIcon();
            int[] loc = new int[2];
            if (iconImageView != null) {
                iconImageView.getLocationOnScreen(loc);
                param = new BitmapAnimationParam(loc[0], loc[1], iconImageView.getWidth(), iconImageView.getHeight(), iconImageView.getBitmap());
            }
        }
        return param;
    }

    /**
     * Matches by id unless the id is -1, or by a non-empty package name; top-level beans are
     * checked before their children, and the outer loop stops only on a top-level match, so a
     * child match can be replaced by a later one.
     */
    @Override
    public final void progressListener(int id, String pkgName, int progress, int opttype) {
        if (items != null) {
            ListAppBean itemData = null;
            for (Object o : items) {
                if (o == null || !(o instanceof ListAppBean)) {
                    continue;
                }
                ListAppBean recomendBean = (ListAppBean) o;
                if (recomendBean != null && ((id != -1 && recomendBean.getId() == id) || (pkgName != null && pkgName.length() > 0 && pkgName.equals(recomendBean.getPkname())))) {
                    itemData = recomendBean;
                    break;
                } else if (recomendBean.children != null && recomendBean.children.size() > 0) {
                    for (int j = 0; j < recomendBean.children.size(); j++) {
                        ListAppBean childListAppBean = recomendBean.children.get(j);
                        if (childListAppBean != null && ((id != -1 && childListAppBean.getId() == id) || (pkgName != null && pkgName.length() > 0 && pkgName.equals(childListAppBean.getPkname())))) {
                            itemData = childListAppBean;
                            break;
                        }
                    }
                }
            }
            if (itemData != null) {
                itemData.setTempprogressdata(progress);
                itemData.setDownLoadType(opttype);
                // On type 3 the stored version code is refreshed from the installed package, and
                // the toast is shown only while CConstant.isRunning is true.
                if (opttype == 3) {/*install*/
                    itemData.setVersioncode(UiUtils.getVersionCode(itemData.getPkname(), DaemonApplication.context));
                    if(CConstant.isRunning)
                    BasicActivity.showToast(context.getString(R.string.app_installed_toast, itemData.getName()),Toast.LENGTH_SHORT);
                } else if (opttype == -2) {/*uninstall*/
                    int localVersion = UiUtils.getVersionCode(itemData.getPkname(), DaemonApplication.context);
                    if (itemData.getVersioncode() == localVersion) {
                        itemData.setUpgradeListbean(false);
                        itemData.setDownLoadType(3);
                    } else if (localVersion == -1 && itemData.getVersioncode() > 0) {
                        itemData.setUpgradeListbean(false);
                        itemData.setDownLoadType(-2);
                        itemData.setSignatureType(-1);
                    }
                }
                // The list is not refreshed while the app detail page is on top.
                if (!ActivityNavigator.getInstance().isAppDetailOnTop()) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void setItems(Object items) {
        if (items != null) {
            // Insert into the data proper location
            int i = 1;
            for (ListAppBean data : (ArrayList<ListAppBean>) items) {
                if (i % 11 == 0 && pendingTopics.size() > 0) {
                    TopicBean ptb = pendingTopics.get(0);
                    this.items.add(ptb);
                    pendingTopics.remove(0);
                    bindItemView(null, this.items.size() - 1);
                }
                this.items.add(data);
                i++;
            }
            /** 插入到没有满足(i%11==0)条件的数据后面 **/
            if (pendingTopics.size() > 0) {
                TopicBean ptb = pendingTopics.get(0);
                this.items.add(ptb);
                pendingTopics.remove(0);
                bindItemView(null, this.items.size() - 1);
            }
            // upgradeItems is rebuilt from the whole list, not just this batch.
            upgradeItems.clear();
            if (this.items != null && upgradeItems != null) {
                for (int j = 0; j < this.items.size(); j++) {
                    Object o = this.items.get(j);
                    if (o instanceof ListAppBean) {
                        ListAppBean listAppBean = (ListAppBean) o;
                        if (listAppBean.isUpgradeListbean()) {
                            upgradeItems.add(listAppBean);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public final void bindItemView(Object data, int position) {
        // Only the position is recorded; the data argument is ignored, and setItems passes null.
        sectionPositions.add(position);
    }

    @Override
    public final void mergeUpgradeResults(int listPosition, Object data, String result) {
        // Delegates unchanged to the base adapter.
        super.mergeUpgradeResults(listPosition, data, result);
    }
}
