/*
 * Lists SimpleAppModel apps in two card layouts: a standard row, and a larger quality card with a
 * picture. The buttons on the cards drive download, install, open and pause actions.
 * getItemViewType chooses the layout for each row. getView inflates a view or reuses one through
 * the holder inside its AppViewHolder tag, then calls bindUniversalCard or bindCompetitiveCard.
 * Click listeners are given this adapter, and the download buttons are wired with
 * CompetitiveDownloadClickListener, whose constructor receives it. The stat fields and the
 * AppListContext feed every StatInfo built here. Between registerListeners and
 * unregisterListeners, UI events 1008, 1015 and 1040 post a refresh to the main handler.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.HorizonMultiImageView;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.appdetail.helper.AppDetailChecker;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter implements UIEventListener {

    /**
     * LISTTYPEGAMESORT makes getView show a rank badge or number beside each standard card.
     */
    public enum ListType {
        LISTTYPENORMAL, LISTTYPEGAMESORT
    }

    /**
     * The ids are 0 and 1. ListView recycles views by these ids, so VIEW_TYPE_COUNT must stay one
     * more than the largest id.
     */
    private static int TYPE_NORMAL = 0;

    private static int TYPE_QUALITY = TYPE_NORMAL + 1;

    private static int VIEW_TYPE_COUNT = TYPE_QUALITY + 1;

    private LayoutInflater inflater;

    private AppAdapter.ListType listType = AppAdapter.ListType.LISTTYPENORMAL;

    private boolean useOriginalIcon = false; // 为真时在应用名右侧显示原版标记

    /**
     * With the context constructor this becomes the context's own list, so setData clears and
     * appends to that same list.
     */
    private List models = new ArrayList();

    private View parentView;

    int sourceScene = 2000;

    long sourceSlot = -100L;

    long statSourceId = 0L;

    AppListContext listContext = null;

    /**
     * Prefixed to the one-based slot index in getStatSlot.
     */
    public String statPrefix = "";

    private AstApp app = AstApp.getInstance();

    Context context;

    public AppAdapter(Context context, View parentView, AppListContext appListContext) {
        this.context = context;
        // If the context has no list, the adapter keeps its own empty one.
        if (appListContext != null && appListContext.getAppList() != null) {
            this.models = appListContext.getAppList();
            notifyDataSetChanged();
        }
        this.inflater = LayoutInflater.from(context);
        this.parentView = parentView;
        this.listContext = appListContext;
    }

    /**
     * A null list is ignored. With clear false, the new items are appended after the current ones.
     */
    public void setData(boolean clear, List dataList) {
        if (dataList != null) {
            if (clear) {
                models.clear();
            }
            this.models.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setStatParams(int sourceScene, long sourceSlot, String statPrefix) {
        this.sourceScene = sourceScene;
        this.sourceSlot = sourceSlot;
        this.statPrefix = statPrefix;
    }

    public void setListType(AppAdapter.ListType listType) {
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public SimpleAppModel getItem(int position) {
        // Unlike getView, this throws for a position outside the list.
        return models == null ? null : (SimpleAppModel) models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the same three event ids that registerListeners adds. Both methods must keep the ids
     * in step.
     */
    public void unregisterListeners() {
        app.getEventDispatcher().removeUIEventListener(1008, this);
        app.getEventDispatcher().removeUIEventListener(1015, this);
        app.getEventDispatcher().removeUIEventListener(1040, this);
    }

    public void registerListeners() {
        app.getEventDispatcher().addUIEventListener(1008, this);
        app.getEventDispatcher().addUIEventListener(1015, this);
        app.getEventDispatcher().addUIEventListener(1040, this);
    }

    @SuppressWarnings ( { "unchecked", "rawtypes" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a position outside the list, oldItem stays null, the bind methods skip all work, and
        // a recycled row keeps its old content.
        SimpleAppModel oldItem = null;
        if (models != null && position < models.size()) {
            oldItem = (SimpleAppModel) models.get(position);
        }
        // 普通卡片
        if (TYPE_NORMAL == getItemViewType(position)) {
            AppViewHolder viewHolder;
            UniversalCardViewHolder holder;
            // Assumes every recycled row carries an AppViewHolder tag. A row built for the quality
            // layout has a null universalHolder, so it is rebuilt here instead of reused.
            if (convertView != null && ((AppViewHolder) convertView.getTag()).universalHolder != null) {
                viewHolder = (AppViewHolder) convertView.getTag();
                holder = viewHolder.universalHolder;
            } else {
                viewHolder = new AppViewHolder(this);
                holder = new UniversalCardViewHolder(this);
                convertView = inflater.inflate(R.layout.app_universal_item, null);

                holder.downloadRateDesc = (TextView) convertView.findViewById(R.id.download_rate_desc);
                holder.appIcon = (AppIconView) convertView.findViewById(R.id.app_icon_img);
                holder.appName = (TextView) convertView.findViewById(R.id.app_name_txt);
                holder.stateButton = (AppStateButton) convertView.findViewById(R.id.state_app_btn);
                holder.ratingView = (RatingView) convertView.findViewById(R.id.app_ratingview);
                holder.downloadTimes = (TextView) convertView.findViewById(R.id.download_times_txt);
                holder.updateSizeInfo = convertView.findViewById(R.id.app_updatesizeinfo);
                holder.sumSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                holder.trueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
                holder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                holder.appDesc = (TextView) convertView.findViewById(R.id.app_desc);
                holder.appDesc.setMaxLines(2);
                holder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                holder.textSortLayout = convertView.findViewById(R.id.text_sort_layout);
                holder.textSort = (TextView) convertView.findViewById(R.id.text_sort);
                holder.snapShotPics = (HorizonMultiImageView) convertView.findViewById(R.id.snap_shot_pics);
                viewHolder.universalHolder = holder;
                convertView.setTag(viewHolder);
            }

            RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) holder.appName.getLayoutParams();
            RelativeLayout.LayoutParams pa2 = (RelativeLayout.LayoutParams) holder.sortNumImage.getLayoutParams();
            // Items needing a wide or extra margin get 101dp on the name's right, and all others
            // get 72dp. It is set on every bind because recycled views keep their last margin.
            if (oldItem != null && (oldItem.needsWideMargin() || oldItem.needsExtraMargin()))
                pa1.rightMargin = DensityUtils.dip2px(101);
            else
                pa1.rightMargin = DensityUtils.dip2px(72);
            holder.appName.setLayoutParams(pa1);

            convertView.setOnClickListener(new CompetitiveCardClickListener(this, oldItem, position));

            pa1 = (RelativeLayout.LayoutParams) holder.appIcon.getLayoutParams();
            pa2 = (RelativeLayout.LayoutParams) holder.sortNumImage.getLayoutParams();
            // Game-sort mode puts the icon flush left and shows the rank area. The other mode
            // restores the 9dp icon margin and hides the rank area. Both branches set every value
            // so recycled rows do not keep the other mode's layout.
            if (AppAdapter.ListType.LISTTYPEGAMESORT == listType) {
                pa1.leftMargin = 0;
                pa2.leftMargin = DensityUtils.dip2px(context, 26.0f);
                holder.textSortLayout.setVisibility(View.VISIBLE);
                try {
                    // Positions 0 to 2 get an image badge with no text. From position 3 the text
                    // is position + 1, so position 3 shows "4". The background is reset to 0 so a
                    // recycled top-three badge does not remain.
                    if (position <= 2) {
                        if (position == 0) {
                            holder.textSort.setBackgroundResource(R.drawable.sort01);
                        } else if (1 == position) {
                            holder.textSort.setBackgroundResource(R.drawable.sort02);
                        } else {
                            holder.textSort.setBackgroundResource(R.drawable.sort03);
                        }
                        holder.textSort.setText(null);
                    } else {
                        holder.textSort.setBackgroundResource(0);
                        holder.textSort.setTextColor(context.getResources().getColor(R.color.rank_sort_txt));
                        holder.textSort.setText(String.valueOf(position + 1));
                    }
                } catch (Throwable t) {
                    // Any failure while loading the badge resources is treated as low memory, and
                    // the row keeps its current badge.
                    ActivityStateManager.getInstance().onLowMemory();
                }
            } else {
                pa1.leftMargin = DensityUtils.dip2px(context, 9.0f);
                pa2.leftMargin = 0;
                holder.textSortLayout.setVisibility(View.GONE);
            }
            holder.appIcon.setLayoutParams(pa1);
            holder.sortNumImage.setLayoutParams(pa2);

            bindUniversalCard(holder, oldItem, position);
        } else if (TYPE_QUALITY == getItemViewType(position)) {

            AppViewHolder viewHolder;
            CompetitiveCardViewHolder holder;

            // 优秀品质卡片
            if (convertView != null && ((AppViewHolder) convertView.getTag()).competitiveHolder != null) {
                viewHolder = (AppViewHolder) convertView.getTag();
                holder = viewHolder.competitiveHolder;
            } else {
                viewHolder = new AppViewHolder(this);
                holder = new CompetitiveCardViewHolder(this);
                convertView = inflater.inflate(R.layout.competitive_card, null);
                holder.pic = (TXImageView) convertView.findViewById(R.id.pic);
                // The height is the screen width minus 13dp on each side, scaled by 270/690, plus
                // 7dp. At density 3 on a 1080px screen: (1080 - 78) * 270 / 690 = 392 with integer
                // division, plus 21, gives 413px. It is computed only when the view is inflated.
                int imgheight = ((DensityUtils.getScreenWidth() - DensityUtils.dip2px(13) * 2) * 270 / 690)
                        + DensityUtils.dip2px(7);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, imgheight);
                holder.pic.setLayoutParams(layoutParams);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.vedio);
                // The video icon shares the picture's LayoutParams object, so both get the same
                // size.
                holder.videoIcon.setLayoutParams(layoutParams);

                holder.icon = (AppIconView) convertView.findViewById(R.id.icon);

                holder.downloadButton = (AppStateButton) convertView.findViewById(R.id.download_soft_btn);

                holder.name = (TextView) convertView.findViewById(R.id.name);

                holder.sumSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                holder.sizeRedLine = (ImageView) convertView.findViewById(R.id.app_size_redline);

                holder.trueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
                holder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.description.setMaxLines(2);

                holder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                viewHolder.competitiveHolder = holder;
                convertView.setTag(viewHolder);
            }
            convertView.setOnClickListener(new CompetitiveCardClickListener(this, oldItem, position));

            bindCompetitiveCard(holder, oldItem, position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;

        // When shouldUseNormalLayout is false, every row uses the standard layout whatever its
        // card type. Otherwise only QUALITY items get the large card.
        if (!shouldUseNormalLayout()) {
            type = TYPE_NORMAL;
        } else {
            // Throws for a position outside the list.
            SimpleAppModel.CARD_TYPE cardType = ((SimpleAppModel) models.get(position)).cardType;
            if (SimpleAppModel.CARD_TYPE.NORMAL == cardType) {
                type = TYPE_NORMAL;// 常规卡片
            } else if (SimpleAppModel.CARD_TYPE.QUALITY == cardType) {
                type = TYPE_QUALITY;// 优秀品质大卡片
            } else {
                type = TYPE_NORMAL;
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    final String getStatSlot(int slot) {
        // For example, an empty prefix and slot 0 give just formatIndex(1).
        return statPrefix + NumberFormatUtils.formatIndex((slot + 1));
    }

    private void bindUniversalCard(UniversalCardViewHolder holder, SimpleAppModel oldItem,
            int position) {
        if (oldItem != null && holder != null) {
            CardBackgroundHelper.updateSortImage(oldItem, holder.sortNumImage);

            if (TextUtils.isEmpty(oldItem.shortDesc)) {
                holder.downloadRateDesc.setVisibility(View.GONE);
            } else {
                holder.downloadRateDesc.setText(oldItem.shortDesc);
                holder.downloadRateDesc.setVisibility(View.VISIBLE);
            }

            holder.appName.setText(oldItem.name);
            if (useOriginalIcon) {
                // Takes bits 2 and 3 of flagBits. With flagBits 4, (4 >> 2) & 3 is 1 and the
                // marker is shown. With flagBits 12 the result is 3 and the marker is cleared.
                // When useOriginalIcon is false, the name's compound drawables are left as they
                // are.
                int useSafe = (int) (oldItem.flagBits >> 2) & 3;
                if (1 == useSafe) {
                    Drawable headIconMarkDrawable = context.getResources().getDrawable(
                            R.drawable.appdownload_icon_original);
                    headIconMarkDrawable.setBounds(0, 0, headIconMarkDrawable
                            .getMinimumWidth(), headIconMarkDrawable.getMinimumHeight());
                    holder.appName.setCompoundDrawablePadding(DensityUtils.dip2px(6));
                    holder.appName.setCompoundDrawables(null, null, headIconMarkDrawable, null);
                } else {
                    holder.appName.setCompoundDrawables(null, null, null, null);
                }
            }

            // listContext must be non-null here, although the constructor accepts null.
            StatInfo statInfo = new StatInfo(oldItem.localVersionCode, sourceScene, listContext
                    .getStatContext(), listContext.getStatPath(), listContext.getStatExtra(), getStatSlot(position));
            holder.appIcon.setAppInfo(oldItem, statInfo, sourceSlot);
            holder.stateButton.setAppModel(oldItem);
            holder.downloadTimes.setText(NumberFormatUtils.formatCount(oldItem.downloadCount, 0));
            holder.ratingView.setRating(oldItem.score);

            // An item needing an update shows both size texts and hides the single size. Each
            // branch sets all three views, so a recycled row does not mix the two states.
            if (oldItem.needsUpdate()) {
                holder.updateSizeInfo.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.GONE);
                holder.sumSize.setText(FileSizeUtils.formatSize(oldItem.apkSize));
                holder.trueSize.setText(FileSizeUtils.formatSize(oldItem.installedSignature));
            } else {
                holder.updateSizeInfo.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(FileSizeUtils.formatSize(oldItem.apkSize));
            }

            if (!TextUtils.isEmpty(oldItem.shortDescription)) {
                holder.appDesc.setVisibility(View.VISIBLE);
                holder.appDesc.setText(oldItem.shortDescription);
            } else {
                holder.appDesc.setVisibility(View.GONE);
            }

            // Only an enabled button gets a fresh listener. The disabled case just turns clicking
            // off.
            if (AppDetailChecker.shouldDisableButton(oldItem)) {
                holder.stateButton.setClickable(false);
            } else {
                holder.stateButton.setClickable(true);
                holder.stateButton.setOnClickListener(new CompetitiveDownloadClickListener(this, oldItem, position));
            }
        }
    }

    private void bindCompetitiveCard(CompetitiveCardViewHolder holder, SimpleAppModel oldItem,
            int position) {
        if (oldItem != null && holder != null) {
            // longDescription is used as the picture URL. An empty value falls back to the default
            // picture.
            if (!TextUtils.isEmpty(oldItem.longDescription)) {
                holder.pic.setImageUrl(oldItem.longDescription, R.drawable.pic_defaule,
                        TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
            } else {
                holder.pic.setImageResource(R.drawable.pic_defaule);
            }
            // 视频
            if (oldItem.summary == null || oldItem.summary.length() == 0) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.pic.setDuplicateParentStateEnabled(true);
                holder.pic.setClickable(false);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.pic.setDuplicateParentStateEnabled(false);
                holder.pic.setClickable(true);
                holder.pic.setOnClickListener(new CompetitivePicClickListener(this, oldItem));
            }
            StatInfo statInfo = new StatInfo(oldItem.localVersionCode, sourceScene, listContext
                    .getStatContext(), listContext.getStatPath(), listContext.getStatExtra(), getStatSlot(position));
            holder.icon.setAppInfo(oldItem, statInfo, sourceSlot);
            holder.downloadButton.setAppModel(oldItem);
            holder.name.setText(oldItem.name);

            if (oldItem.needsUpdate()) {
                holder.sizeRedLine.setVisibility(View.VISIBLE);
                holder.sumSize.setVisibility(View.VISIBLE);
                holder.trueSize.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.GONE);
                holder.sumSize.setText(FileSizeUtils.formatSize(oldItem.apkSize));
                holder.trueSize.setText(FileSizeUtils.formatSize(oldItem.installedSignature));
            } else {
                holder.sizeRedLine.setVisibility(View.GONE);
                holder.sumSize.setVisibility(View.GONE);
                holder.trueSize.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(FileSizeUtils.formatSize(oldItem.apkSize));
            }

            if (TextUtils.isEmpty(oldItem.shortDescription)) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(oldItem.shortDescription);
            }

            if (AppDetailChecker.shouldDisableButton(oldItem)) {
                holder.downloadButton.setClickable(false);
            } else {
                holder.downloadButton.setClickable(true);
                holder.downloadButton.setOnClickListener(new CompetitiveDownloadClickListener(this, oldItem,
                        position));
            }

            CardBackgroundHelper.updateSortImage(oldItem, holder.sortNumImage);
        }

    }

    /**
     * Finds the app's task, drops it if it is outdated, creates a new one if none is left,
     * refreshes its stat info, and then acts on the app's current state.
     */
    void handleDownloadClick(SimpleAppModel appModel, String contentId) {
        if (appModel == null) {
            return;
        }
        DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(appModel);
        // The stat path gets "|" plus sourceSlot, so path "a" with the default slot becomes
        // "a|-100".
        StatInfo info = new StatInfo(appModel.localVersionCode, DensityUtils.getStatScene(context,
                sourceScene, true), listContext.getStatContext(), listContext.getStatPath() + "|" + sourceSlot,
                listContext.getStatExtra());
        info.extraBytes = appModel.extraBytes;
        info.slotId = contentId;
        info.sourceSlot = sourceSlot;
        info.sourceId = statSourceId;

        // The outdated task is removed from the manager first, so the action below uses a task
        // built from the current model.
        if (task != null && task.isOutdated(appModel)) {
            DownloadManager2.getInstance().removeTask(task.taskId);
            task = null;
        }

        if (task == null) {
            task = DownloadTask2.create(appModel, info);
        }
        task.updateStatInfo(sourceScene, info);

        AppConst.AppState as = AppStateHelper.getAppState(appModel);
        // DOWNLOAD and UPDATE start the download and animate the view tagged with the task id.
        // PAUSED, ILLEGAL and FAIL restart the download. DOWNLOADING and QUEUING pause it. The
        // busy and unsupported states only show a toast. A state not listed does nothing.
        switch (as) {
            case DOWNLOAD:
            case UPDATE: {
                ImageView imageView = (ImageView) parentView.findViewWithTag(task.taskId);
                DownloadActions.startDownload(task);
                ViewUtils.startDownloadAnimation(imageView);
            }
                break;
            case DOWNLOADED:
                DownloadActions.installApk(task);
                break;
            case DOWNLOADING:
            case QUEUING:
                DownloadActions.pauseDownload(task.taskId);
                break;
            case PAUSED:
                DownloadActions.startDownload(task);
                break;
            case INSTALLED:
                DownloadActions.openApp(task);
                break;
            case SDKUNSUPORT: {
                Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            }
            case UNINSTALLING: {
                Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;
            }
            case INSTALLING: {
                Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            }
            case ILLEGAL:
            case FAIL:
                DownloadActions.startDownload(task);
                break;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        DownloadTask2 task = null;
        switch (msg.what) {

            // 1015 refreshes the state of every model before redrawing, and 1040 only redraws.
            case 1015: {
                AppStateHelper.refreshAppStates(models);
                refreshList();
            }
                break;
            case 1040:
                refreshList();
                break;
            case 1008: {
                if (msg.obj instanceof DownloadTask2)
                    task = (DownloadTask2) msg.obj;
                // Events without a task, or with an empty task id, are ignored.
                if (task == null || TextUtils.isEmpty(task.taskId)) {
                    return;
                }
                // The list is redrawn only if some model's download ticket matches the task id.
                // The return after the first match posts a single refresh.
                for (Object item : models) {
                    if (task.taskId.equals(((SimpleAppModel) item).getDownloadTicket())) {
                        refreshList();
                        return;
                    }
                }
            }
                break;
        }
    }

    /**
     * Posts a RefreshRunnable built from this adapter to the main handler, so the work runs later
     * on that handler's thread, not inside the event callback.
     */
    private void refreshList() {
        Runnable runnable = new RefreshRunnable(this);
        MainHandler.getHandler().post(runnable);
    }

    /*****************************************************************
     * 是否显示一般样式的列表(显示大卡片) true 是；false 否
     */
    private boolean shouldUseNormalLayout() {
        // && binds tighter than ||, so the result is true when the network is neither slow nor
        // metered, or when save-traffic mode is off. It is false only when save-traffic mode is on
        // and the network is slow or metered.
        return !NetworkUtils.isSlowNetwork() && !NetworkUtils.isMeteredNetwork()
                || !AppConfig.getInstance().isSaveTrafficMode();
    }

}
