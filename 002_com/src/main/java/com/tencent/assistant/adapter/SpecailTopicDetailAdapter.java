/*
 * Shows a special-topic detail list whose first row is a header with the topic picture and
 * description and whose other rows are apps from items, shifted by one position for the header.
 * getView picks the header or app layout by view type, and app rows are filled in bindItem with
 * icon, size, rating, description and a state button. onAppStateClick turns the app's current
 * download state into one download action. It reuses or rebuilds the app's download task first and
 * uses parentView to find the icon for the download animation.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecailTopicDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * View type ids: the header is type 0 and every app row is type 1, so TYPE_COUNT is 2 and the
     * list keeps a separate recycle pool for each layout.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_NORMAL = TYPE_HEADER + 1;
    private static int TYPE_COUNT = TYPE_NORMAL + 1;

    /* 数据数组 **/
    private ArrayList items = new ArrayList();

    /**
     * Scene id set by setSceneId; onAppStateClick copies it into the stat info's extraData as a
     * decimal string.
     */
    int sceneId = 0;

    Context context;
    /**
     * Topic shown in the header row and returned by getItem(0); its picUrl and description fill
     * the header.
     */
    private AppGroupInfo topicInfo;

    /**
     * refreshData runs before parentView is assigned, which causes no problem because parentView
     * is only read in onAppStateClick.
     */
    public SpecailTopicDetailAdapter(Context context, View parentView, AppGroupInfo i, ArrayList list) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.topicInfo = i;
        refreshData(true, list);
        this.parentView = parentView;
    }

    public void setTopicInfo(AppGroupInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public void setSceneId(int id) {
        sceneId = id;
    }

    // 1 hides the intro title and shows the text in the second intro view
    private int style = 0;

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Appends list to the rows, or replaces them when refreshAll is true. A null or empty list
     * returns early, so even with refreshAll the old rows stay and no change is notified.
     */
    public void refreshData(boolean refreshAll, List list) {
        if (list == null || list.size() == 0)
            return;
        if (refreshAll) {
            items.clear();
        }
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the header: with 3 apps the list has 4 rows, and row 1 shows
        // items.get(0).
        return items.size() + 1;
    }

    /**
     * Counts app rows only, without the header row.
     */
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 is the header topic; later positions shift down by one into items.
        if (i == 0) {
            return topicInfo;
        } else if (items.size() > 0 && i > 0) {
            return items.get(i - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Lets code outside this class read the stat slot string that getStatSlot builds for a row
     * position.
     */
    static String access$700(SpecailTopicDetailAdapter adapter, int position) {
        return adapter.getStatSlot(position);
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        NormalItemHolder holder;
        // The header is inflated fresh on every call and does not use the recycled view vi.
        if (TYPE_HEADER == getItemViewType(pos)) {
            vi = inflater.inflate(R.layout.item_special_topic_detail_header, null);
            TXImageView picView = (TXImageView) vi.findViewById(R.id.topic_detail_pic);
            TextView titleView = (TextView) vi.findViewById(R.id.topic_detail_introduce_title);
            TextView introduce = null;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            int picWidth = 690;
            int picHeight = 270;

            // Keeps the 690:270 picture ratio at full screen width; for a 1080 px wide screen,
            // 1080 * 270 / 690 gives 422 px after integer division.
            params.height = DensityUtils.getScreenWidth() * picHeight / picWidth;
            picView.setLayoutParams(params);
            picView.setImageUrl(topicInfo.picUrl, R.drawable.pic_defaule,
                    TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);

            // Style 1 hides the title and writes the description into introduce_txt_2; any other
            // style keeps the title and uses introduce_txt.
            titleView.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
            introduce = (TextView) vi
                    .findViewById(style == 1 ? R.id.introduce_txt_2 : R.id.introduce_txt);
            introduce.setVisibility(View.VISIBLE);
            introduce.setText(topicInfo.description);

        } else if (TYPE_NORMAL == getItemViewType(pos)) {

            // A recycled view here comes from the type-1 pool, so its tag is a ViewHolderTag4; a
            // tag whose holder is null is handled like a missing view, and a new row is built.
            if (vi == null || ((ViewHolderTag4) vi.getTag()).holder == null) {
                ViewHolderTag4 holderTag = new ViewHolderTag4(this);
                holder = new NormalItemHolder(this);

                vi = inflater.inflate(R.layout.item_special_topic_detail_normal, null);
                holder.appIcon = (AppIconView) vi.findViewById(R.id.app_icon_img);
                holder.appName = (TextView) vi.findViewById(R.id.app_name_txt);
                holder.stateButton = (AppStateButton) vi.findViewById(R.id.state_app_btn);
                holder.ratingView = (RatingView) vi.findViewById(R.id.app_ratingview);
                holder.downloadTimes = (TextView) vi.findViewById(R.id.download_times_txt);
                holder.updateSizeInfo = vi.findViewById(R.id.app_updatesizeinfo);
                holder.sumSize = (TextView) vi.findViewById(R.id.app_size_sumsize);
                holder.trueSize = (TextView) vi.findViewById(R.id.app_score_truesize);
                holder.sizeText = (TextView) vi.findViewById(R.id.app_size_text);
                holder.appDesc = (TextView) vi.findViewById(R.id.app_desc);
                holder.appDesc.setMaxLines(2);
                holder.sortNumImage = (ImageView) vi.findViewById(R.id.sort_num_image);
                holder.sortText = (TextView) vi.findViewById(R.id.text_sort);
                holder.picture = (TXImageView) vi.findViewById(R.id.pic);
                holderTag.holder = holder;
                vi.setTag(holderTag);
            } else {
                holder = ((ViewHolderTag4) vi.getTag()).holder;
            }

            // pos - 1 skips the header row.
            SimpleAppModel app = (SimpleAppModel) items.get(pos - 1);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.appName.getLayoutParams();
            // Certified or restricted apps get a 101 dp right margin on the name instead of 72 dp.
            // The margin is set on every bind because a recycled row still carries the previous
            // app's margin.
            if (app != null && (app.isCertified() || app.isRestricted())) {
                lp.rightMargin = DensityUtils.dip2px(101f);
            } else {
                lp.rightMargin = DensityUtils.dip2px(72f);
            }
            holder.appName.setLayoutParams(lp);
            vi.setOnClickListener(new ItemClickListener2(this, app, pos));
            holder.sortText.setVisibility(View.GONE);

            bindItem(holder, app, pos);
        } else {
            vi = null;
        }
        return vi;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    private void bindItem(NormalItemHolder holder, SimpleAppModel app, int position) {
        if (app == null || holder == null)
            return;

        // Quality cards show a picture loaded from the app's longDescription URL; other cards hide
        // it so a recycled row does not keep the old picture.
        if (app.cardType == SimpleAppModel.CARD_TYPE.QUALITY) {
            holder.picture.setVisibility(View.VISIBLE);
            holder.picture.setImageUrl(app.longDescription, R.drawable.pic_defaule,
                    TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);
        } else {
            holder.picture.setVisibility(View.GONE);
        }

        holder.appName.setText(app.name);
        // The stat slot uses the raw list position, which already counts the header, so the first
        // app gets index 1.
        holder.appIcon.setAppInfo(app, new StatInfo(app.localVersionCode, 200401, 0, null,
                0, getStatSlot(position)), 0);
        holder.stateButton.setAppModel(app);
        holder.downloadTimes.setText(NumberFormatUtils.formatCount(app.downloadCount, 0));
        holder.ratingView.setRating(app.score);
        // Apps that need an update show the two-size block, with apkSize and installedSignature
        // both formatted as sizes, in place of the single size text.
        if (app.needsUpdate()) {
            holder.updateSizeInfo.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sumSize.setText(FileSizeUtils.formatSize(app.apkSize));
            holder.trueSize.setText(FileSizeUtils.formatSize(app.installedSignature));
        } else {
            holder.updateSizeInfo.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(app.apkSize));
        }

        if (!TextUtils.isEmpty(app.shortDescription)) {
            holder.appDesc.setVisibility(View.VISIBLE);
            holder.appDesc.setText(app.shortDescription);
        }else {
            holder.appDesc.setVisibility(View.GONE);
        }

        // Blocked apps get a non-clickable state button; otherwise the button gets a new listener
        // built for this app and position.
        if (this.isAppUnavailable(app)) {
            holder.stateButton.setClickable(false);
        } else {
            holder.stateButton.setClickable(true);
            holder.stateButton.setOnClickListener(new StateButtonClickListener(this, app, position));
        }
        CardBackgroundHelper.updateSortImage(app, holder.sortNumImage);
    }

    /**
     * Builds the stat slot as "03_" followed by formatIndex of the given number.
     */
    private String getStatSlot(int id) {
        return "03_" + NumberFormatUtils.formatIndex(id);
    }

    /**
     * Searched in onAppStateClick for the icon view tagged with a download ticket, to run the
     * download animation.
     */
    private View parentView;

    /**
     * Gets the download task the manager holds for the app and replaces it with a new one when it
     * is outdated for this app. It then refreshes the task's stat info and runs the action
     * matching the app's current state.
     */
    final void onAppStateClick(SimpleAppModel app) {
        if (app == null)
            return;

        DownloadInfo task = DownloadManager2.getInstance().getDownloadInfo(app);
        StatInfo stInfo = new StatInfo(app.localVersionCode, DensityUtils.getStatScene(this.context,
                200401, true), 0, null, 0);
        stInfo.extraData = String.valueOf(this.sceneId);
        // An outdated task is removed by its ticket so that the task created below takes its
        // place.
        if (task != null && task.isOutdated(app)) {
            DownloadManager2.getInstance().removeTask(task.ticket);
            task = null;
        }

        if (task == null) {
            task = DownloadInfo.createDownloadInfo(app, stInfo);
        }

        task.updateStatInfo(200401, stInfo);
        switch (AppStateHelper.getAppState(app)) {
            case DOWNLOAD:
            case UPDATE:
                // The icon is looked up by the task's ticket as a view tag before the download
                // starts, and the result goes to the animation helper.
                ImageView iconImageView = (ImageView) parentView.findViewWithTag(task.ticket);
                DownloadActions.startDownload(task);
                ViewUtils.startDownloadAnimation(iconImageView);
                break;
            case DOWNLOADING:
            case QUEUING:
                DownloadActions.pauseDownload(task.ticket);
                break;
            case PAUSED:
                DownloadActions.startDownload(task);
                break;
            case DOWNLOADED:
                DownloadActions.installApk(task);
                break;
            case INSTALLED:
                DownloadActions.openApp(task);
                break;
            // Illegal and failed states retry the download, the same as a paused one.
            case ILLEGAL:
            case FAIL:
                DownloadActions.startDownload(task);
                break;
            case SDKUNSUPORT:
                Toast.makeText(this.context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            case INSTALLING:
                Toast.makeText(this.context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(this.context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * An app counts as unavailable when either check below blocks it; bindItem then makes its
     * state button non-clickable.
     */
    private boolean isAppUnavailable(SimpleAppModel app) {
        return isDownloadBlocked(app) || isPreDownloadBlocked(app);
    }

    /**
     * Blocks only when the manager has no task for the app's display version, or that task has
     * another versionCode. The app must also have a gift available, have either low bit of
     * sdkLevel set and not be installed according to PackageUtils.isInstalled. Example: sdkLevel 4
     * gives 4 & 3 = 0, so it is not blocked here.
     */
    private boolean isDownloadBlocked(SimpleAppModel app) {
        boolean blocked = false;

        if (app != null) {
            DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfoById(app.getDisplayVersion());
            if (downloadInfo == null || downloadInfo.versionCode != app.versionCode) {
                if (app.isGiftAvailable() && ((app.sdkLevel & 3) > 0)
                        && !PackageUtils.isInstalled(app.packageName, app.versionCode, app.extraFlags)) {
                    blocked = true;
                }
            }
        }

        return blocked;
    }

    /**
     * Same test as isDownloadBlocked, with isPromoted in place of isGiftAvailable.
     */
    private boolean isPreDownloadBlocked(SimpleAppModel app) {
        boolean blocked = false;

        if (app != null) {
            DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfoById(app.getDisplayVersion());
            if (downloadInfo == null || downloadInfo.versionCode != app.versionCode) {
                if (app.isPromoted() && ((app.sdkLevel & 3) > 0)
                        && !PackageUtils.isInstalled(app.packageName, app.versionCode, app.extraFlags)) {
                    blocked = true;
                }
            }
        }

        return blocked;
    }

}
