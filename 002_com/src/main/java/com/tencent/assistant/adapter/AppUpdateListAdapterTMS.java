/*
 * Shows pending app updates read from the list stored under key 2 in the map passed to the
 * constructor. getCount and getView read that list afresh on each call, so changes to it appear
 * after the next data-set notification. getView reuses a row only when its tag is an ItemTagHolder
 * with a holder inside; bindItemView then fills the row much as the ignore-list adapter does, but
 * with its own size layout and listener types. Row state shared across rebinds lives in
 * expandedItems and appSizes, both keyed by the hash of the package name. removeItem ignores an
 * app through the update engine and drops it from the adapter's data.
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
import com.tencent.assistant.AppConst;
import com.tencent.assistant.activity.AppDetailActivity;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppInfoPopupWindow;
import com.tencent.assistant.component.AppUpdateStateButton;
import com.tencent.assistant.component.UpdateNewFeatureTextView;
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
import java.util.LinkedHashMap;

public class AppUpdateListAdapterTMS extends BaseAdapter {
    /**
     * Read by getView when the key 2 list is absent; removeItem removes from it by value.
     */
    ArrayList appList;
    /**
     * Maps package-name hash to versionCode for apps bound while queued, downloading, downloaded
     * or installing.
     */
    public SparseIntArray appSizes;
    Context context = null;
    /**
     * Maps package-name hash to the expanded flag of the update log; a missing key means
     * collapsed.
     */
    SparseBooleanArray expandedItems;
    private LayoutInflater inflater;
    /**
     * Lists of models keyed by type; only key 2 is read here, and getCount, getView and removeItem
     * all work on that one list object.
     */
    private LinkedHashMap listsByType;
    public View rootView;
    public AppInfoPopupWindow popupWindow = null;
    /**
     * Shared statistics record; openDetail counts detail clicks on it and removeItem counts ignore
     * clicks.
     */
    StatUpdateManageAction statAction = null;
    private String sceneId = null;

    /**
     * Keeps a reference to the map rather than a copy, so later edits to it by its owner change
     * what the adapter shows.
     */
    public AppUpdateListAdapterTMS(Context context, LinkedHashMap linkedHashMap, View view, StatUpdateManageAction statUpdateManageAction) {
        this.context = context;
        this.listsByType = linkedHashMap;
        this.inflater = LayoutInflater.from(this.context);
        this.statAction = statUpdateManageAction;
        this.rootView = view;
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        // Returns null for every position; getView reads rows from the key 2 list instead.
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The boxed Integer key 2 selects the list, and a missing list gives a count of 0.
        ArrayList arrayList = (ArrayList) this.listsByType.get(2);
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SimpleAppModel simpleAppModel;
        ItemViewHolder itemViewHolder;
        // Each call looks up the key 2 list again, so the model at i comes from its current
        // contents.
        ArrayList arrayList = (ArrayList) this.listsByType.get(2);
        if (arrayList != null) {
            simpleAppModel = (SimpleAppModel) arrayList.get(i);
        } else {
            simpleAppModel = (SimpleAppModel) this.appList.get(i);
        }
        // Reinflates when there is no view, when the tag has some other type, or when the tag
        // holder is empty; only rows built by this branch are reused.
        if (view == null || !(view.getTag() instanceof ItemTagHolder) || ((ItemTagHolder) view.getTag()).viewHolder == null) {
            view = this.inflater.inflate(R.layout.app_updatelist_common_item, (ViewGroup) null);
            // The tag is set before the holder is built and gets the holder at the end, so a later
            // lookup finds a complete holder.
            view.setTag(new ItemTagHolder(this));
            itemViewHolder = new ItemViewHolder(this);
            itemViewHolder.itemView = view;
            itemViewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            itemViewHolder.iconView = (AppIconView) view.findViewById(R.id.app_icon_img);
            itemViewHolder.nameText = (TextView) view.findViewById(R.id.app_name_txt);
            itemViewHolder.rightLayout = view.findViewById(R.id.app_rightlayout);
            itemViewHolder.updateButton = (AppUpdateStateButton) view.findViewById(R.id.update_app_btn);
            itemViewHolder.sizeInfoLayout = view.findViewById(R.id.app_updatesizeinfo);
            itemViewHolder.sizeRedLine = (ImageView) view.findViewById(R.id.app_size_redline);
            itemViewHolder.totalSizeText = (TextView) view.findViewById(R.id.app_size_sumsize);
            itemViewHolder.trueSizeText = (TextView) view.findViewById(R.id.app_score_truesize);
            itemViewHolder.oldVersionText = (TextView) view.findViewById(R.id.app_version_old);
            itemViewHolder.newVersionText = (TextView) view.findViewById(R.id.app_version_new);
            itemViewHolder.briefFeatureText = (UpdateNewFeatureTextView) view.findViewById(R.id.app_new_feature_brief);
            itemViewHolder.fullFeatureText = (UpdateNewFeatureTextView) view.findViewById(R.id.app_new_feature_all);
            itemViewHolder.showAllButton = (ImageView) view.findViewById(R.id.img_show_all_feature);
            itemViewHolder.showBriefButton = (ImageView) view.findViewById(R.id.img_show_brief_feature);
            itemViewHolder.ignoreText = (TextView) view.findViewById(R.id.tv_ignore);
            ((ItemTagHolder) view.getTag()).viewHolder = itemViewHolder;
        } else {
            itemViewHolder = (ItemViewHolder) ((ItemTagHolder) view.getTag()).viewHolder;
        }
        // A null model leaves the row bound to its previous app.
        if (simpleAppModel != null) {
            bindItemView(itemViewHolder, simpleAppModel, i);
        }
        return view;
    }

    /**
     * Statistics slot id made of the prefix 05_ and the 1-based position as formatted by
     * NumberFormatUtils.
     */
    private String buildStatSceneId(int i) {
        return "05_" + NumberFormatUtils.format(i + 1);
    }

    /**
     * Fills the row in a fixed order: padding, click target, name, versions, icon stats, update
     * button, sizes, the state-dependent ignore action and the update log. A null holder or model
     * binds nothing.
     */
    private void bindItemView(final ItemViewHolderBase itemViewHolderBase, final SimpleAppModel simpleAppModel, final int i) {
        if (itemViewHolderBase != null && simpleAppModel != null) {
            if (i == 0) {
                itemViewHolderBase.rootLayout.setPadding(0, DensityUtils.dip2px(this.context, 7.0f), 0, DensityUtils.dip2px(this.context, 5.0f));
            } else {
                itemViewHolderBase.rootLayout.setPadding(0, 0, 0, DensityUtils.dip2px(this.context, 5.0f));
            }
            itemViewHolderBase.itemView.setOnClickListener(new ItemClickListenerTMS(this, simpleAppModel, i, itemViewHolderBase));
            itemViewHolderBase.nameText.setText(simpleAppModel.name);
            String str = simpleAppModel.versionName;
            String str2 = simpleAppModel.localVersionName;
            String str3 = String.valueOf(simpleAppModel.versionCode);
            String str4 = String.valueOf(simpleAppModel.localVersion);
            // Labels fall back to version codes when either name is empty, and get the codes
            // appended when both names match: names 3.0 and 3.0 with codes 41 and 40 show 3.0_41
            // and 3.0_40.
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
                str = str3;
                str2 = str4;
            } else if (str.equals(str2)) {
                str = str + "_" + str3;
                str2 = str2 + "_" + str4;
            }
            itemViewHolderBase.newVersionText.setText(str);
            itemViewHolderBase.oldVersionText.setText(str2);
            int sceneCode = getSceneCode();
            itemViewHolderBase.iconView.setAppInfo(simpleAppModel, new StatInfo(simpleAppModel.localVersionCode, sceneCode, 0L, null, 0L, buildStatSceneId(i)), 0L);
            itemViewHolderBase.updateButton.setAppModel(simpleAppModel);
            // A needed update shows the red line and the second size beside the total apk size.
            if (simpleAppModel.needsUpdate()) {
                itemViewHolderBase.sizeRedLine.setVisibility(0);
                itemViewHolderBase.trueSizeText.setVisibility(0);
                itemViewHolderBase.totalSizeText.setText(FileSizeUtils.format(simpleAppModel.apkSize));
                if (WiseDownloadChecker.isWiseZeroSize(simpleAppModel) || WiseDownloadChecker.isWiseHidden(simpleAppModel)) {
                    itemViewHolderBase.trueSizeText.setText(R.string.update_info_zero);
                    if (this.context != null) {
                        itemViewHolderBase.trueSizeText.setTextColor(this.context.getResources().getColor(R.color.apk_zero_size));
                    }
                } else {
                    itemViewHolderBase.trueSizeText.setText(FileSizeUtils.format(simpleAppModel.installedSignature));
                    if (this.context != null) {
                        itemViewHolderBase.trueSizeText.setTextColor(this.context.getResources().getColor(R.color.apk_truesize));
                    }
                }
            } else {
                // Otherwise the red line and second size are hidden, and totalSizeText alone shows
                // the apk size, or the zero-size string in its own color for the wise-download
                // cases.
                itemViewHolderBase.sizeRedLine.setVisibility(8);
                itemViewHolderBase.trueSizeText.setVisibility(8);
                if (WiseDownloadChecker.isWiseZeroSize(simpleAppModel) || WiseDownloadChecker.isWiseHidden(simpleAppModel)) {
                    itemViewHolderBase.totalSizeText.setText(R.string.update_info_zero);
                    if (this.context != null) {
                        itemViewHolderBase.totalSizeText.setTextColor(this.context.getResources().getColor(R.color.apk_zero_size));
                    }
                } else {
                    itemViewHolderBase.totalSizeText.setText(FileSizeUtils.format(simpleAppModel.apkSize));
                    if (this.context != null) {
                        itemViewHolderBase.totalSizeText.setTextColor(this.context.getResources().getColor(R.color.apk_version_color));
                    }
                }
            }
            AppConst.AppState appState = AppStateHelper.getAppState(simpleAppModel);
            // Installed apps hide the ignore action; other states show it bound to this model and
            // position. Its text is not set here.
            if (appState == AppConst.AppState.INSTALLED) {
                itemViewHolderBase.ignoreText.setVisibility(8);
            } else {
                itemViewHolderBase.ignoreText.setVisibility(0);
                itemViewHolderBase.ignoreText.setOnClickListener(new CancelIgnoreClickListenerTMS(this, simpleAppModel, i));
            }
            // Apps in a download or install state are recorded under their package-name hash, with
            // versionCode as the value.
            if (appState == AppConst.AppState.QUEUING || appState == AppConst.AppState.DOWNLOADING || appState == AppConst.AppState.DOWNLOADED || appState == AppConst.AppState.INSTALLING) {
                this.appSizes.put(simpleAppModel.packageName.hashCode(), simpleAppModel.versionCode);
            }
            String str5 = simpleAppModel.updateLog;
            if (TextUtils.isEmpty(str5)) {
                String string = this.context.getResources().getString(R.string.update_feature_empty);
                itemViewHolderBase.briefFeatureText.setText(string);
                itemViewHolderBase.briefFeatureText.setVisibility(0);
                itemViewHolderBase.fullFeatureText.setVisibility(8);
                itemViewHolderBase.briefFeatureText.setOnClickListener(new FeatureEmptyClickListenerTMS(this));
                itemViewHolderBase.showAllButton.setVisibility(8);
                itemViewHolderBase.showBriefButton.setVisibility(8);
            } else {
                itemViewHolderBase.fullFeatureText.setIgnoreView(itemViewHolderBase.ignoreText);
                itemViewHolderBase.briefFeatureText.setIgnoreView(itemViewHolderBase.ignoreText);
                // CRLF becomes LF and each LF pair becomes one in a single pass, so a run of four
                // LFs ends as two.
                String replaceAll = str5.replaceAll("\r\n", "\n").replaceAll("\n\n", "\n");
                String format = String.format(this.context.getResources().getString(R.string.update_feature), "\n" + replaceAll);
                itemViewHolderBase.fullFeatureText.setText(format);
                itemViewHolderBase.briefFeatureText.setText(format.replace("\n", ""));
                // The full log spans 2 to 10 lines, and the brief copy, with all LFs removed,
                // exactly 2.
                itemViewHolderBase.fullFeatureText.setMaxLines(10);
                itemViewHolderBase.fullFeatureText.setMinLines(2);
                itemViewHolderBase.briefFeatureText.setMaxLines(2);
                itemViewHolderBase.briefFeatureText.setMinLines(2);
                itemViewHolderBase.fullFeatureText.setToggleViews(itemViewHolderBase.showAllButton, itemViewHolderBase.showBriefButton);
                itemViewHolderBase.briefFeatureText.setToggleViews(itemViewHolderBase.showAllButton, itemViewHolderBase.showBriefButton);
                // Expanded state is keyed by package hash.
                if (this.expandedItems.get(simpleAppModel.packageName.hashCode())) {
                    itemViewHolderBase.showAllButton.setVisibility(8);
                    itemViewHolderBase.showBriefButton.setVisibility(0);
                    itemViewHolderBase.fullFeatureText.setVisibility(0);
                    itemViewHolderBase.briefFeatureText.setVisibility(8);
                } else {
                    itemViewHolderBase.showAllButton.setVisibility(0);
                    itemViewHolderBase.showBriefButton.setVisibility(8);
                    itemViewHolderBase.fullFeatureText.setVisibility(8);
                    itemViewHolderBase.briefFeatureText.setVisibility(0);
                }
                // One listener per bind serves both buttons and both text views.
                FeatureToggleListenerTMS featureToggleListenerTMS = new FeatureToggleListenerTMS(this, itemViewHolderBase, simpleAppModel, i);
                itemViewHolderBase.showAllButton.setOnClickListener(featureToggleListenerTMS);
                itemViewHolderBase.showBriefButton.setOnClickListener(featureToggleListenerTMS);
                itemViewHolderBase.fullFeatureText.setOnClickListener(featureToggleListenerTMS);
                itemViewHolderBase.briefFeatureText.setOnClickListener(featureToggleListenerTMS);
            }
            // The right-hand area opens detail through its own listener with this model and
            // position.
            itemViewHolderBase.rightLayout.setOnClickListener(new DetailClickListenerTMS(this, simpleAppModel, i));
        }
    }

    private void clearExpandedState(SimpleAppModel simpleAppModel) {
        int indexOfKey = this.expandedItems.indexOfKey(simpleAppModel.packageName.hashCode());
        if (indexOfKey > 0) {
            this.expandedItems.clear();
        }
    }

    /**
     * Counts a detail click, then starts the detail screen with the model and a StatInfo that also
     * carries the model's extraBytes. When the context is a BaseActivity, its tag name is passed
     * as the previous screen.
     */
    final void openDetail(SimpleAppModel simpleAppModel) {
        this.statAction.detailClickCount++;
        Intent intent = new Intent(this.context, AppDetailActivity.class);
        intent.putExtra("simpleModeInfo", simpleAppModel);
        int sceneCode = getSceneCode();
        StatInfo statInfo = new StatInfo(simpleAppModel.localVersionCode, sceneCode, 0L, null, 0L);
        statInfo.extraData = simpleAppModel.extraBytes;
        intent.putExtra("statInfo", statInfo);
        if (this.context instanceof BaseActivity) {
            intent.putExtra("preActivityTagName", ((BaseActivity) this.context).getActivityTagName());
        }
        this.context.startActivity(intent);
    }

    /**
     * Counts the ignore click first. If ignoreApp returns false, the entry at index i of the key 2
     * list is also removed when i is in range. The app is then removed by value from appList.
     */
    final void removeItem(SimpleAppModel simpleAppModel, int i) {
        if (simpleAppModel != null) {
            this.statAction.ignoreClickCount++;
            if (!AppUpdateEngine.getInstance().ignoreApp(simpleAppModel)) {
                ArrayList arrayList = (ArrayList) this.listsByType.get(2);
                if (arrayList != null && arrayList.size() > i) {
                    // With an int argument, remove works by index; getCount reads this same list,
                    // so the count drops by one after the notification below.
                    arrayList.remove(i);
                }
            }
            // The rest runs whatever ignoreApp returned.
            clearExpandedState(simpleAppModel);
            this.appList.remove(simpleAppModel);
            this.appSizes.delete(simpleAppModel.packageName.hashCode());
            notifyDataSetChanged();
        }
    }

    /**
     * Falls back to 201001 for a null or empty sceneId; otherwise parses it as a decimal int,
     * throwing NumberFormatException when it is not numeric.
     */
    public int getSceneCode() {
        return TextUtils.isEmpty(this.sceneId) ? 201001 : Integer.valueOf(this.sceneId).intValue();
    }
}
