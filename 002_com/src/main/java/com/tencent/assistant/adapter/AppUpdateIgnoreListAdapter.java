/*
 * Backs a list of apps whose updates were ignored. refreshList fills or merges appList, then
 * getView inflates or reuses a row and hands it to bindItemView. bindItemView fills in the name,
 * versions, sizes, state-dependent labels and the collapsible update log. Two sparse maps keyed by
 * the hash of the package name keep state across rebinds: expandedItems holds which rows show the
 * full log, and appSizes records apps seen while queued, downloading, downloaded or installing, so
 * that a later merge keeps them. removeApp unignores an app through the update engine and drops it
 * from the list and from appSizes.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.activity.AppDetailActivity;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppInfoPopupWindow;
import com.tencent.assistant.component.AppUpdateStateButton;
import com.tencent.assistant.component.UpdateNewFeatureTextView;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.update.AppUpdateEngine;
import com.tencent.assistant.module.wisedownload.WiseDownloadChecker;
import com.tencent.assistant.protocol.jce.StatUpdateManageAction;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUpdateIgnoreListAdapter extends BaseAdapter {
    /**
     * Maximum line count for the expanded update log; the constructor fixes it at 10.
     */
    private final int defaultLines;
    private LayoutInflater inflater;
    public View rootView;
    Context context = null;
    /**
     * Rows in display order, holding SimpleAppModel items that passed isValidModel when
     * refreshList added them.
     */
    ArrayList appList = new ArrayList();
    /**
     * Keys are package-name hashes, not positions, so a row's expanded state follows the app when
     * rows move or views are recycled.
     */
    SparseBooleanArray expandedItems = new SparseBooleanArray();
    /**
     * Maps package-name hash to versionCode for apps bound while in a download or install state;
     * refreshList keeps such apps in a merge even when the new list omits them.
     */
    public SparseIntArray appSizes = new SparseIntArray();
    private final int minLines = 2;
    /**
     * Only dismissed here, never created; dismissPopup and release both skip it when null.
     */
    public AppInfoPopupWindow popupWindow = null;
    /**
     * Shared statistics record; openDetail increments its detailClickCount.
     */
    StatUpdateManageAction statAction = null;
    private AstApp app = AstApp.getInstance();
    /**
     * Optional scene code as text; null or empty makes getSceneCode fall back to 201001.
     */
    private String sceneId = null;

    public void setSceneId(String str) {
        this.sceneId = str;
    }

    public AppUpdateIgnoreListAdapter(Context context, View view, StatUpdateManageAction statUpdateManageAction) {
        this.defaultLines = 10;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.statAction = statUpdateManageAction;
        this.rootView = view;
    }

    /**
     * A null or empty list changes nothing and signals no refresh. When appList is empty or z is
     * true, the list is replaced by the valid incoming models; otherwise the incoming list is
     * merged in so existing rows keep their place. Apps are matched by the hash of the package
     * name, not the name itself.
     */
    public void refreshList(List list, boolean z) {
        if (list != null && list.size() > 0) {
            if (this.appList.size() != 0 && !z) {
                int i = 0;
                // Hashes of the rows present before this merge; each insert below is tested
                // against this snapshot, not against the growing appList.
                ArrayList arrayList = new ArrayList();
                Iterator it = this.appList.iterator();
                while (it.hasNext()) {
                    arrayList.add(Integer.valueOf(((SimpleAppModel) it.next()).packageName.hashCode()));
                }
                // Hashes of every incoming model, valid or not, used by the removal pass that
                // follows.
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    SimpleAppModel simpleAppModel = (SimpleAppModel) it2.next();
                    arrayList2.add(Integer.valueOf(simpleAppModel.packageName.hashCode()));
                    // A new valid app is inserted at its index in the incoming list, or at the end
                    // when that index is past the last row, and i counts
                    // every incoming item. Example: current [B], incoming [A,B,C]. A goes in at 0
                    // giving [A,B], B is skipped, then C goes in at 2 giving [A,B,C].
                    if (!arrayList.contains(Integer.valueOf(simpleAppModel.packageName.hashCode())) && isValidModel(simpleAppModel)) {
                        this.appList.add(Math.min(i, this.appList.size()), simpleAppModel);
                    }
                    i++;
                }
                // Drop apps missing from the new list unless they are found locally or are being downloaded
                Iterator it3 = this.appList.iterator();
                while (it3.hasNext()) {
                    SimpleAppModel simpleAppModel2 = (SimpleAppModel) it3.next();
                    // A null appSizes, as after release, counts as no app in progress, so only the
                    // incoming list and the local lookup can keep a row.
                    if (!arrayList2.contains(Integer.valueOf(simpleAppModel2.packageName.hashCode())) && LocalResManager.getInstance().findLocal(simpleAppModel2.packageName) == null && (this.appSizes == null || this.appSizes.indexOfKey(simpleAppModel2.packageName.hashCode()) < 0)) {
                        it3.remove();
                    }
                }
            } else {
                // Full replace: invalid models are dropped and the rest keep their incoming order.
                this.appList.clear();
                Iterator it4 = list.iterator();
                while (it4.hasNext()) {
                    SimpleAppModel simpleAppModel3 = (SimpleAppModel) it4.next();
                    if (isValidModel(simpleAppModel3)) {
                        this.appList.add(simpleAppModel3);
                    }
                }
            }
            // Runs after either branch so the list view rereads getCount and rebinds visible rows.
            notifyDataSetChanged();
        }
    }

    /**
     * An app is shown only when the model is non-null and its package name, name, local MD5 and
     * version name are all non-empty.
     */
    private boolean isValidModel(SimpleAppModel simpleAppModel) {
        return (simpleAppModel == null || TextUtils.isEmpty(simpleAppModel.packageName) || TextUtils.isEmpty(simpleAppModel.name) || TextUtils.isEmpty(simpleAppModel.localMd5) || TextUtils.isEmpty(simpleAppModel.versionName)) ? false : true;
    }

    public void dismissPopup() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * After this, expandedItems and appSizes are null, and bindItemView reads both maps, so
     * release has to come after the list stops binding rows.
     */
    public void release() {
        if (this.expandedItems != null) {
            this.expandedItems.clear();
            this.expandedItems = null;
        }
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        if (this.appSizes != null) {
            this.appSizes.clear();
            this.appSizes = null;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.appList != null) {
            return this.appList.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public SimpleAppModel getItem(int i) {
        if (this.appList != null) {
            return (SimpleAppModel) this.appList.get(i);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(final int i, View view, ViewGroup viewGroup) {
        AppItemViewHolder appItemViewHolder;
        // A fresh row is inflated only when there is no recycled view; the holder caches each
        // child lookup and is stored as the tag, so recycled rows skip findViewById.
        if (view == null) {
            // Inflated without a parent, so the XML root's layout parameters are not resolved
            // against the list.
            view = this.inflater.inflate(R.layout.app_updateignorelist_item, (ViewGroup) null);
            AppItemViewHolder appItemViewHolder2 = new AppItemViewHolder(this);
            appItemViewHolder2.itemView = view;
            appItemViewHolder2.rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            appItemViewHolder2.iconView = (AppIconView) view.findViewById(R.id.app_icon_img);
            appItemViewHolder2.nameText = (TextView) view.findViewById(R.id.app_name_txt);
            appItemViewHolder2.rightLayout = view.findViewById(R.id.app_rightlayout);
            appItemViewHolder2.updateButton = (AppUpdateStateButton) view.findViewById(R.id.update_app_btn);
            appItemViewHolder2.sizeInfoLayout = view.findViewById(R.id.app_updatesizeinfo);
            appItemViewHolder2.totalSizeText = (TextView) view.findViewById(R.id.app_size_sumsize);
            appItemViewHolder2.trueSizeText = (TextView) view.findViewById(R.id.app_score_truesize);
            appItemViewHolder2.sizeText = (TextView) view.findViewById(R.id.app_size_text);
            appItemViewHolder2.oldVersionText = (TextView) view.findViewById(R.id.app_version_old);
            appItemViewHolder2.newVersionText = (TextView) view.findViewById(R.id.app_version_new);
            appItemViewHolder2.briefFeatureText = (UpdateNewFeatureTextView) view.findViewById(R.id.app_new_feature_brief);
            appItemViewHolder2.fullFeatureText = (UpdateNewFeatureTextView) view.findViewById(R.id.app_new_feature_all);
            appItemViewHolder2.showAllButton = (ImageView) view.findViewById(R.id.img_show_all_feature);
            appItemViewHolder2.showBriefButton = (ImageView) view.findViewById(R.id.img_show_brief_feature);
            appItemViewHolder2.ignoreText = (TextView) view.findViewById(R.id.tv_ignore);
            view.setTag(appItemViewHolder2);
            appItemViewHolder = appItemViewHolder2;
        } else {
            // A recycled view from this adapter carries the holder set in the branch above.
            appItemViewHolder = (AppItemViewHolder) view.getTag();
        }
        bindItemView(appItemViewHolder, i);
        return view;
    }

    /**
     * Statistics slot id made of the prefix 03_ and the 1-based position as formatted by
     * NumberFormatUtils, so row 0 uses the number 1.
     */
    private String buildStatSceneId(int i) {
        return "03_" + NumberFormatUtils.format(i + 1);
    }

    private void bindItemView(AppItemViewHolder appItemViewHolder, int i) {
        SimpleAppModel item = getItem(i);
        // A null holder or model binds nothing, and the row keeps whatever an earlier binding
        // left.
        if (appItemViewHolder == null || item == null) {
            return;
        }
        // The first row gets 7dp of top padding plus 5dp below; later rows get only the 5dp bottom
        // gap, converted to pixels for the screen density.
        if (i == 0) {
            appItemViewHolder.rootLayout.setPadding(0, DensityUtils.dip2px(this.context, 7.0f), 0, DensityUtils.dip2px(this.context, 5.0f));
        } else {
            appItemViewHolder.rootLayout.setPadding(0, 0, 0, DensityUtils.dip2px(this.context, 5.0f));
        }
        // A new listener on each bind carries this row's model, position and holder, so a recycled
        // view never acts on the app it showed before.
        appItemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, item, i, appItemViewHolder));
        appItemViewHolder.nameText.setText(item.name);
        String str = item.versionName;
        String str2 = item.localVersionName;
        String str3 = String.valueOf(item.versionCode);
        String str4 = String.valueOf(item.localVersion);
        // When either version name is empty, both labels show version codes instead. When the
        // names match, the codes are appended so the labels differ: names 2.1 and 2.1 with
        // versionCode 30 and localVersion 28 show 2.1_30 and 2.1_28.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            str = str3;
            str2 = str4;
        } else if (str.equals(str2)) {
            str = str + "_" + str3;
            str2 = str2 + "_" + str4;
        }
        appItemViewHolder.newVersionText.setText(str);
        appItemViewHolder.oldVersionText.setText(str2);
        int sceneCode = getSceneCode();
        // The icon's StatInfo carries the local version code, the scene code and this row's slot
        // id from buildStatSceneId.
        appItemViewHolder.iconView.setAppInfo(item, new StatInfo(item.localVersionCode, sceneCode, 0L, null, 0L, buildStatSceneId(i)), 0L);
        appItemViewHolder.updateButton.setAppModel(item);
        // With an update needed, the size block shows the full apk size plus a second size, and
        // the single size text is hidden; visibility 0 is VISIBLE and 8 is GONE.
        if (item.needsUpdate()) {
            appItemViewHolder.sizeInfoLayout.setVisibility(0);
            appItemViewHolder.sizeText.setVisibility(8);
            appItemViewHolder.totalSizeText.setText(FileSizeUtils.format(item.apkSize));
            // The wise-download zero-size or hidden cases show the update_info_zero string in the
            // zero-size color instead of a number.
            if (WiseDownloadChecker.isWiseZeroSize(item) || WiseDownloadChecker.isWiseHidden(item)) {
                appItemViewHolder.trueSizeText.setText(R.string.update_info_zero);
                // The color is applied only when the context is set; the text is set either way.
                if (this.context != null) {
                    appItemViewHolder.trueSizeText.setTextColor(this.context.getResources().getColor(R.color.apk_zero_size));
                }
            } else {
                appItemViewHolder.trueSizeText.setText(FileSizeUtils.format(item.installedSignature));
                if (this.context != null) {
                    appItemViewHolder.trueSizeText.setTextColor(this.context.getResources().getColor(R.color.apk_truesize));
                }
            }
        } else {
            // Without a needed update, only the single size text shows, holding either the apk
            // size or the zero-size string.
            appItemViewHolder.sizeInfoLayout.setVisibility(8);
            appItemViewHolder.sizeText.setVisibility(0);
            if (WiseDownloadChecker.isWiseZeroSize(item) || WiseDownloadChecker.isWiseHidden(item)) {
                appItemViewHolder.sizeText.setText(R.string.update_info_zero);
                if (this.context != null) {
                    appItemViewHolder.sizeText.setTextColor(this.context.getResources().getColor(R.color.apk_zero_size));
                }
            } else {
                appItemViewHolder.sizeText.setText(FileSizeUtils.format(item.apkSize));
                if (this.context != null) {
                    appItemViewHolder.sizeText.setTextColor(this.context.getResources().getColor(R.color.apk_version_color));
                }
            }
        }
        // The app state decides whether the cancel-ignore action appears and whether the app is
        // recorded in appSizes.
        AppConst.AppState appState = AppStateHelper.getAppState(item);
        // Installed apps hide the action; any other state shows it with its label and a listener
        // bound to this model and position.
        if (appState == AppConst.AppState.INSTALLED) {
            appItemViewHolder.ignoreText.setVisibility(8);
        } else {
            appItemViewHolder.ignoreText.setVisibility(0);
            appItemViewHolder.ignoreText.setText(this.context.getResources().getString(R.string.menu_cancel_ignore_update));
            appItemViewHolder.ignoreText.setOnClickListener(new CancelIgnoreClickListener(this, item, i));
        }
        // Recording in-flight apps here is what lets refreshList keep them; the stored value is
        // the versionCode, though refreshList checks only the key.
        if (appState == AppConst.AppState.QUEUING || appState == AppConst.AppState.DOWNLOADING || appState == AppConst.AppState.DOWNLOADED || appState == AppConst.AppState.INSTALLING) {
            this.appSizes.put(item.packageName.hashCode(), item.versionCode);
        }
        String str5 = item.updateLog;
        // An empty log shows a fixed placeholder in the brief text with its own click listener,
        // and hides the full text and both toggle buttons.
        if (TextUtils.isEmpty(str5)) {
            appItemViewHolder.fullFeatureText.setVisibility(8);
            appItemViewHolder.briefFeatureText.setText(this.context.getResources().getString(R.string.update_feature_empty));
            appItemViewHolder.briefFeatureText.setVisibility(0);
            appItemViewHolder.briefFeatureText.setOnClickListener(new FeatureEmptyClickListener(this));
            appItemViewHolder.showAllButton.setVisibility(8);
            appItemViewHolder.showBriefButton.setVisibility(8);
        } else {
            appItemViewHolder.fullFeatureText.setIgnoreView(appItemViewHolder.ignoreText);
            appItemViewHolder.briefFeatureText.setIgnoreView(appItemViewHolder.ignoreText);
            // CRLF becomes LF, then each pair of LFs becomes one in a single left-to-right pass,
            // so three LFs in a row end as two, not one.
            String replaceAll = str5.replaceAll("\r\n", "\n").replaceAll("\n\n", "\n");
            // The log goes on its own line after the update_feature prefix; the brief copy then
            // drops every LF so it flows as one paragraph.
            String format = String.format(this.context.getResources().getString(R.string.update_feature), "\n" + replaceAll);
            appItemViewHolder.fullFeatureText.setText(format);
            appItemViewHolder.briefFeatureText.setText(format.replace("\n", ""));
            // The full text spans 2 to 10 lines and the brief text exactly 2.
            appItemViewHolder.fullFeatureText.setMaxLines(this.defaultLines);
            appItemViewHolder.fullFeatureText.setMinLines(2);
            appItemViewHolder.briefFeatureText.setMaxLines(2);
            appItemViewHolder.briefFeatureText.setMinLines(2);
            // Both text views get the same show-all and show-brief buttons and the same ignore
            // view, so either can drive the toggle.
            appItemViewHolder.fullFeatureText.setToggleViews(appItemViewHolder.showAllButton, appItemViewHolder.showBriefButton);
            appItemViewHolder.briefFeatureText.setToggleViews(appItemViewHolder.showAllButton, appItemViewHolder.showBriefButton);
            // A true entry for this app's hash shows the full log and the collapse button;
            // otherwise the brief log and the expand button show. A missing key reads as false.
            if (this.expandedItems.get(item.packageName.hashCode())) {
                appItemViewHolder.showAllButton.setVisibility(8);
                appItemViewHolder.showBriefButton.setVisibility(0);
                appItemViewHolder.fullFeatureText.setVisibility(0);
                appItemViewHolder.briefFeatureText.setVisibility(8);
                notifyDataSetChanged();
            } else {
                appItemViewHolder.showAllButton.setVisibility(0);
                appItemViewHolder.showBriefButton.setVisibility(8);
                appItemViewHolder.fullFeatureText.setVisibility(8);
                appItemViewHolder.briefFeatureText.setVisibility(0);
            }
            // One listener serves all four toggle targets and holds the holder, model and position
            // for this bind.
            FeatureToggleListener featureToggleListener = new FeatureToggleListener(this, appItemViewHolder, item, i);
            appItemViewHolder.showAllButton.setOnClickListener(featureToggleListener);
            appItemViewHolder.showBriefButton.setOnClickListener(featureToggleListener);
            appItemViewHolder.fullFeatureText.setOnClickListener(featureToggleListener);
            appItemViewHolder.briefFeatureText.setOnClickListener(featureToggleListener);
        }
        // The right-hand area gets its own listener with the scene code computed above.
        appItemViewHolder.rightLayout.setOnClickListener(new DetailClickListener(this, item, sceneCode, i));
    }

    private void clearExpandedState(SimpleAppModel simpleAppModel) {
        int indexOfKey = this.expandedItems.indexOfKey(simpleAppModel.packageName.hashCode());
        if (indexOfKey > 0) {
            this.expandedItems.clear();
        }
    }

    /**
     * Counts a detail click on the shared record, then starts the detail screen with the model and
     * a StatInfo carrying the local version code and scene code; unlike the icon's StatInfo, this
     * one has no slot id.
     */
    final void openDetail(SimpleAppModel simpleAppModel) {
        this.statAction.detailClickCount++;
        Intent intent = new Intent(this.context, AppDetailActivity.class);
        intent.putExtra("simpleModeInfo", simpleAppModel);
        int sceneCode = getSceneCode();
        intent.putExtra("statInfo", new StatInfo(simpleAppModel.localVersionCode, sceneCode, 0L, null, 0L));
        this.context.startActivity(intent);
    }

    /**
     * A null model does nothing. Otherwise the engine unignores the app, then the expanded state
     * is cleared, the model is removed from appList by equality, its appSizes entry is deleted and
     * the list is redrawn.
     */
    final void removeApp(SimpleAppModel simpleAppModel) {
        if (simpleAppModel != null) {
            AppUpdateEngine.getInstance().unignoreApp(simpleAppModel);
            clearExpandedState(simpleAppModel);
            this.appList.remove(simpleAppModel);
            this.appSizes.delete(simpleAppModel.packageName.hashCode());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 201001 for a null or empty sceneId; otherwise parses it as a decimal int, so a
     * non-numeric value throws NumberFormatException.
     */
    final int getSceneCode() {
        return TextUtils.isEmpty(this.sceneId) ? 201001 : Integer.valueOf(this.sceneId).intValue();
    }
}
