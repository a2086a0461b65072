/*
 * Backs a list of recommended apps in which each row has an action button, and tracks how many
 * entries still need downloading. setItems appends fetched beans, recomputes pendingCount and
 * reports it through the CountListener. onClick and collectAndSubmit stamp beans with an action, a
 * tab root key and a serialized path from the shared MapPath before handing them to
 * AppDownloadManager. progressListener updates matching beans as download and install progress
 * arrives. The context must be an Activity, and the navigation callbacks further require it to be
 * a NeedListActivity.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.FileUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;
import java.util.Iterator;

public final class RecommendationAdapter extends AppListAdapter implements InstallListener {
    /**
     * Counts entries whose download type is neither 3 nor 2; it is recomputed in setItems and
     * decremented in onClick when a plain download starts.
     */
    private int pendingCount;
    private Context context;
    private CountListener countListener;
    /**
     * This is a shared path builder: each click or batch submit overwrites its last level before
     * serializing, so the serialized path depends on the most recent caller.
     */
    private MapPath pathMap;

    public RecommendationAdapter(Context context, CountListener countListener, MapPath mapPath) {
        this.context = context;
        this.countListener = countListener;
        this.pathMap = mapPath;
        // Context is cast to Activity here, so a non-Activity context fails at construction.
        setup(null, null, (Activity) context);
    }

    /**
     * Reuses convertView when given: a new NeedAppItemView gets a ViewHolder stored in its tag,
     * and a recycled one is rebound through that holder. The action button then receives three
     * tags on every bind, namely the bean, the boxed position and the holder, which onClick reads
     * back; they are refreshed each time because recycled rows change position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ListAppBean item = (ListAppBean) getItem(position);
        if (convertView == null) {
            NeedAppItemView hotView = new NeedAppItemView(context);
            convertView = hotView;
            hotView.bind(item, scrollIdle);
            viewHolder = new ViewHolder(this, (byte) 0);
            viewHolder.itemView = hotView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.itemView.bind(item, scrollIdle);
        }
        viewHolder.actionButton = viewHolder.itemView.getActionButton();
        viewHolder.actionButton.setTag(R.id.tab_index_tag, item);
        viewHolder.actionButton.setTag(R.id.position_tag, new Integer(position));
        viewHolder.actionButton.setTag(viewHolder);
        viewHolder.actionButton.setOnClickListener(this);
        if (position == getCount()) {
            viewHolder.topView = viewHolder.itemView.getFirstPanel();
            viewHolder.bottomView = viewHolder.itemView.getSecondPanel();
            viewHolder.topView.setVisibility(View.GONE);
            viewHolder.bottomView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Prepares every non-null item for a batch start. Upgrade entries get action 5 and others get
     * 3, and each gets the MapPath root key and a path serialized with last level 20. Position -1
     * is used instead of a row index, and filtering by download type happens afterwards in
     * submitDownloads.
     */
    public final void collectAndSubmit() {
        ArrayList<ListAppBean> list = new ArrayList<>();
        for (Object o : this.items) {
            if (o != null) {
                ListAppBean listAppBean = (ListAppBean) o;
                if (listAppBean != null) {
                    if (listAppBean.isUpgradeListbean()) {
                        listAppBean.setAction(5);
                    } else {
                        listAppBean.setAction(3);
                    }
                    pathMap.setLastLevel(20);
                    listAppBean.setTab1(pathMap.getRootKey());
                    listAppBean.setPath(pathMap.toSerialized());
                    listAppBean.setPosition(-1);
                    list.add(listAppBean);
                }
            }
        }
        submitDownloads(list);
    }

    /**
     * Drops beans with download type 3, 0 or 2 and passes the rest to AppDownloadManager with this
     * adapter as the InstallListener. Removal goes through the iterator so the list can shrink
     * while it is being walked. Example: types [3, -2, 0, 1] leave [-2, 1].
     */
    private void submitDownloads(ArrayList<ListAppBean> list) {
        Iterator<ListAppBean> it = list.iterator();
        while (it.hasNext()) {
            ListAppBean next = it.next();
            if ((next != null && next.getDownLoadType() == 3) || next.getDownLoadType() == 0 || next.getDownLoadType() == 2) {
                it.remove();
            }
        }
        AppDownloadManager.getInstance().startBeans(list, this);
    }

    /**
     * Reads the bean and position from the button tags set in getView, then stamps action, tab,
     * path (last level 11 for upgrades, 9 otherwise), position and a timestamp in seconds before
     * branching on download type. Every branch ends with notifyDataSetChanged so the row reflects
     * the new state.
     */
    @Override
    public final void onClick(View view) {
        BasicActivity.hideInputMethod(context, view);
        int intValue = ((Integer) view.getTag(R.id.position_tag)).intValue();
        ListAppBean listAppBean = (ListAppBean) view.getTag(R.id.tab_index_tag);
        if (listAppBean.isUpgradeListbean()) {
            pathMap.setLastLevel(11);
            listAppBean.setAction(5);
        } else {
            pathMap.setLastLevel(9);
            listAppBean.setAction(3);
        }
        listAppBean.setTab1(pathMap.getRootKey());
        listAppBean.setPath(pathMap.toSerialized());
        listAppBean.setPosition(intValue);
        listAppBean.setDownloadTime(System.currentTimeMillis() / 1000);
        // For type 2, signature type 1 or 2 on an upgrade entry shows a signature-error dialog
        // instead of installing; any other combination installs directly.
        if (listAppBean.getDownLoadType() == 2) {
            if (listAppBean.getSignatureType() == 1 && listAppBean.isUpgradeListbean()) {
                UpgradeAdapter.showAppDialog(listAppBean, R.string.dialog_signerror_systemcancel, R.string.dialog_uninstall, R.string.dialog_systemcancel, null, null, null, pathMap, null);
            } else if (listAppBean.getSignatureType() == 2 && listAppBean.isUpgradeListbean()) {
                UpgradeAdapter.showAppDialog(listAppBean, R.string.dialog_signerror_virtualcancel, R.string.dialog_uninstall, R.string.dialog_systemcancel, null, null, null, pathMap, null);
            } else {
                AppDownloadManager.getInstance().installBean(context, listAppBean, false, null, null, null, true);
            }
        } else if (listAppBean.getDownLoadType() == 3) {
            // For type 3, nothing happens when the button already shows the install-over text.
            // Otherwise the package is launched, and installBean runs only if launching fails,
            // since && skips launchApp in the first case.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.actionButton = viewHolder.itemView.getActionButton();
            if (!viewHolder.actionButton.getText().equals(this.context.getString(R.string.app_install_over))
                    && !AppTaskHelper.launchApp(listAppBean.getPkname(), this.context)) {
                AppDownloadManager.getInstance().installBean(context, listAppBean, false, null, null, null, true);
            }
        } else if (listAppBean.getDownLoadType() == -2) {
            // For type -2, a minimum SDK above the device's shows a notice and stops. Signature
            // mismatches on upgrades open a dialog carrying the current pendingCount, and
            // otherwise the download starts.
            if (listAppBean.getmMinsdkVersion() > AndroidVersion.getSdkVersion()) {
                Toast.makeText(context, R.string.upgrade_notice, 0).show();
            } else if (listAppBean.getSignatureType() == 1 && listAppBean.isUpgradeListbean()) {
                UpgradeAdapter.showAppDialog(listAppBean, R.string.dialog_signerror_systemupgrade, R.string.dialog_backup, R.string.dialog_upgrade, null, null,
                        new DownloadCounterHandler(this, countListener, pendingCount), pathMap, null);
            } else if (listAppBean.getSignatureType() == 2 && listAppBean.isUpgradeListbean()) {
                UpgradeAdapter.showAppDialog(listAppBean, R.string.dialog_signerror_virtualupgrade, R.string.dialog_backup, R.string.dialog_upgrade, null, null,
                        new DownloadCounterHandler(this, countListener, pendingCount), pathMap, null);
            } else {
                // pendingCount is lowered only when external storage is mounted, yet the download
                // is started either way. Example: 4 pending becomes 3 and the listener receives 3.
                if (FileUtil.isExternalStorageMounted()) {
                    countListener.onCountChanged(--pendingCount);
                }
                AppDownloadManager.getInstance().startAppDownload(listAppBean, null, null, null);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Row clicks are ignored; only the action button reacts.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Closes the hosting NeedListActivity through ActivityNavigator; the context cast throws if
     * the adapter was built with another Activity.
     */
    @Override
    public final void onStartDownload(ListAppBean listAppBean, PopupCallback popupCallback, IAnimationPosParam iAnimationPosParam, AnimationEndListener animationEndListener) {
        ActivityNavigator.getInstance();
        ActivityNavigator.closeActivity(1, (NeedListActivity) context);
    }

    /**
     * Starts the given beans at once, then closes the hosting activity the same way.
     */
    @Override
    public final void onStartDownloadList(ArrayList<ListAppBean> arrayList) {
        AppDownloadManager.getInstance().startBeansNow(arrayList);
        ActivityNavigator.getInstance();
        ActivityNavigator.closeActivity(1, (NeedListActivity) context);
    }

    /**
     * Appends the result rather than replacing items, so repeated calls accumulate entries. A null
     * result still refreshes the list and re-reports the count.
     */
    @Override
    public final void setItems(Object result) {
        if (result != null) {
            ArrayList<ListAppBean> arrayList = (ArrayList) result;
            this.items.addAll(arrayList);
        }
        notifyDataSetChanged();
        // installed (3) and downloaded (2) apps are not counted as pending
        this.pendingCount = this.items.size();
        // Example: 5 items with two of type 3 and one of type 2 give a pendingCount of 2.
        for (ListAppBean listAppBean : (ArrayList<ListAppBean>) (ArrayList) items) {
            if (listAppBean.getDownLoadType() == 3 || listAppBean.getDownLoadType() == 2) {
                this.pendingCount--;
            }
        }
        // The listener is optional here, although onClick calls it without this check.
        if (countListener != null) {
            countListener.onCountChanged(this.pendingCount);
        }
    }

    /**
     * Applies a progress update to every item matching by id (when id is not -1) or by a non-empty
     * package name, so one event can update several entries. Type 3 refreshes the stored version
     * code from the installed package and shows a toast while CConstant.isRunning. Type -2 turns
     * the entry into a non-upgrade type 3 when the installed version already equals the entry's
     * version code.
     */
    @Override
    public final void progressListener(int progress, String pkname, int id, int downloadType) {
        if (this.items != null) {
            for (Object o : this.items) {
                if (o != null) {
                    ListAppBean listAppBean = (ListAppBean) o;
                    if (listAppBean != null && (((listAppBean != null && id != -1
                            && listAppBean.getId() == id)
                            || (pkname != null && pkname.length() > 0
                            && pkname.equals(listAppBean.getPkname()))))) {
                        listAppBean.setTempprogressdata(progress);
                        listAppBean.setDownLoadType(downloadType);
                        if (downloadType == 3) {
                            listAppBean.setVersioncode(UiUtils.getVersionCode(listAppBean.getPkname(), context));
                            if (CConstant.isRunning) {
                                BasicActivity.showToast(context.getString(2131296582, listAppBean.getName()), 0);
                            }
                        } else if (downloadType == -2) {
                            int versionCode = UiUtils.getVersionCode(listAppBean.getPkname(), context);
                            if (listAppBean.getVersioncode() == versionCode) {
                                listAppBean.setUpgradeListbean(false);
                                listAppBean.setDownLoadType(3);
                            }
                        }
                        // The list refresh is skipped while the app detail screen is on top; the
                        // bean changes remain and appear on the next refresh.
                        if (!ActivityNavigator.getInstance().isAppDetailOnTop()) {
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void bindItemView(Object result, int position) {
    }

    @Override
    public final void mergeUpgradeResults(int startIndex, Object upgradeList, String loadKey) {
    }
}
