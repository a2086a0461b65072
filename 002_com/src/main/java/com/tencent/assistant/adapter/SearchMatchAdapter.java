/*
 * Feeds a search suggestion list with two kinds of rows: app results first, then suggested words,
 * in one shared index space. updateData replaces both lists and refreshes the list. getView
 * inflates or reuses a row for the position's type, binds it, and attaches click listeners.
 * App-row clicks end in handleDownloadAction, which picks a download, pause, install or open
 * action from the app's current state. Registered UI events re-render rows by posting a refresh to
 * the main handler, and getTotalHeight estimates the list's pixel height so a caller can size its
 * container.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchMatchAdapter extends BaseAdapter implements UIEventListener {
    /**
     * View type for app rows. Together with TYPE_WORD it gives the two types that getViewTypeCount
     * reports.
     */
    private static int TYPE_APP = 0;
    private static int TYPE_WORD = 1;
    Context context;
    /**
     * Stays null until the first updateData call with a non-null app list. Every getter treats
     * null as an empty section.
     */
    private ArrayList appList = null;
    private ArrayList wordList = null;
    private LayoutInflater inflater = null;
    private View.OnClickListener itemClickListener = null;
    private View parentView = null;
    String keyword = null;

    /**
     * Static bridge that lets other classes in the package reach the private buildPageName.
     */
    static String access$700(SearchMatchAdapter adapter, int position) {
        return adapter.buildPageName(position);
    }

    /**
     * Static bridge to the private handleDownloadAction, used by click listeners created with this
     * adapter.
     */
    static void access$800(SearchMatchAdapter adapter, SimpleAppModel model, String slotId) {
        adapter.handleDownloadAction(model, slotId);
    }

    public SearchMatchAdapter(Context context, View view, View.OnClickListener onClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = onClickListener;
        this.parentView = view;
    }

    /**
     * Copies into lists the adapter owns, so later changes to the caller's lists do not show until
     * the next call. A null argument keeps that list's previous contents rather than clearing it.
     * The keyword is always replaced and later goes into every StatInfo built here.
     */
    public void updateData(ArrayList apps, ArrayList words, String str) {
        this.keyword = str;
        if (apps != null) {
            if (this.appList == null) {
                this.appList = new ArrayList();
                this.appList.addAll(apps);
            } else {
                this.appList.clear();
                this.appList.addAll(apps);
            }
        }
        if (words != null) {
            if (this.wordList == null) {
                this.wordList = new ArrayList();
                this.wordList.addAll(words);
            } else {
                this.wordList.clear();
                this.wordList.addAll(words);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each app row counts as an 18sp line plus a 10sp line plus 26.5dp of padding. Each word row
     * counts as a 16sp line plus 32dp plus 2px. A null list adds zero, and the result is in
     * pixels.
     */
    public int getTotalHeight() {
        int i = 0;
        if (this.appList != null) {
            i = 0 + ((measureTextHeight(DensityUtils.spToPx(18.0f)) + measureTextHeight(DensityUtils.spToPx(10.0f)) + DensityUtils.dip2px(this.context, 26.5f)) * this.appList.size());
        }
        return this.wordList != null ? i + ((measureTextHeight(DensityUtils.spToPx(16.0f)) + DensityUtils.dip2px(this.context, 32.0f) + 2) * this.wordList.size()) : i;
    }

    /**
     * Builds a fresh Paint on each call. The height is bottom minus top of the font metrics,
     * rounded up so a fractional pixel height is never undercounted.
     */
    private int measureTextHeight(float f) {
        Paint paint = new Paint();
        paint.setTextSize(f);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Positions below the app count return apps, and later positions index wordList shifted by
     * that count. Example with 3 apps and 2 words: position 4 gives wordList[1] and position 5
     * gives null. With no app list, positions index wordList directly.
     */
    public Object getItem(int i) {
        if (this.appList != null) {
            if (i < this.appList.size()) {
                return this.appList.get(i);
            }
            if (this.wordList == null || this.wordList.size() == 0) {
                return null;
            }
            if (i - this.appList.size() < this.wordList.size()) {
                return this.wordList.get(i - this.appList.size());
            }
            return null;
        } else if (this.wordList == null || this.wordList.size() == 0 || i >= this.wordList.size()) {
            return null;
        } else {
            return this.wordList.get(i);
        }
    }

    public long getItemId(int i) {
        return i;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Any position past the app section reports TYPE_WORD, including one past the end.
     */
    public int getItemViewType(int i) {
        return (this.appList == null || i >= this.appList.size()) ? TYPE_WORD : TYPE_APP;
    }

    public int getCount() {
        int i = 0;
        if (this.appList != null) {
            i = 0 + this.appList.size();
        }
        return this.wordList != null ? i + this.wordList.size() : i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused only if its HolderTag carries a holder of the matching kind.
        // Otherwise a fresh row is inflated and tagged.
        if (TYPE_APP == getItemViewType(i)) {
            AppViewHolder appViewHolder = (view == null || ((HolderTag) view.getTag()).appHolder == null) ? null : ((HolderTag) view.getTag()).appHolder;
            if (appViewHolder == null) {
                appViewHolder = new AppViewHolder(this);
                view = this.inflater.inflate(R.layout.search_app_item, null);
                appViewHolder.appIcon = (AppIconView) view.findViewById(R.id.app_icon_img);
                appViewHolder.appName = (TextView) view.findViewById(R.id.app_name_txt);
                appViewHolder.stateButton = (AppStateButton) view.findViewById(R.id.state_app_btn);
                appViewHolder.ratingView = (RatingView) view.findViewById(R.id.app_ratingview);
                appViewHolder.downloadTimes = (TextView) view.findViewById(R.id.download_times_txt);
                appViewHolder.updateSizeInfo = view.findViewById(R.id.app_updatesizeinfo);
                appViewHolder.sizeSum = (TextView) view.findViewById(R.id.app_size_sumsize);
                appViewHolder.sizeTrue = (TextView) view.findViewById(R.id.app_score_truesize);
                appViewHolder.sizeText = (TextView) view.findViewById(R.id.app_size_text);
                appViewHolder.sortNumImage = (ImageView) view.findViewById(R.id.sort_num_image);
                appViewHolder.sortText = (TextView) view.findViewById(R.id.text_sort);
                appViewHolder.line1 = (ImageView) view.findViewById(R.id.line1);
                appViewHolder.line2 = (ImageView) view.findViewById(R.id.line2);
                HolderTag holderTag = new HolderTag(this);
                holderTag.appHolder = appViewHolder;
                view.setTag(holderTag);
            }
            // The sort label is hidden on every bind, whatever the model holds.
            appViewHolder.sortText.setVisibility(View.GONE);
            SimpleAppModel simpleAppModel = (SimpleAppModel) getItem(i);
            bindAppItem(appViewHolder, simpleAppModel, i);
            // Divider lines show on every row except the last row of the combined list.
            if (i < getCount() - 1) {
                appViewHolder.line1.setVisibility(View.VISIBLE);
                appViewHolder.line2.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.line1.setVisibility(View.GONE);
                appViewHolder.line2.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, so a recycled view reports the model and
            // position it now shows.
            view.setOnClickListener(new AppItemClickListener(this, simpleAppModel, i));
        } else {
            WordViewHolder wordViewHolder = (view == null || ((HolderTag) view.getTag()).wordHolder == null) ? null : ((HolderTag) view.getTag()).wordHolder;
            if (wordViewHolder == null) {
                view = this.inflater.inflate(R.layout.search_match_word, null);
                wordViewHolder = new WordViewHolder(this);
                wordViewHolder.contentText = (TextView) view.findViewById(R.id.content);
                wordViewHolder.line1 = (ImageView) view.findViewById(R.id.line1);
                wordViewHolder.line2 = (ImageView) view.findViewById(R.id.line2);
                HolderTag holderTag = new HolderTag(this);
                holderTag.wordHolder = wordViewHolder;
                view.setTag(holderTag);
            }
            // The view id is set to the position, so the shared itemClickListener receives a view
            // whose id equals the clicked row's index.
            view.setId(i);
            bindWordItem(wordViewHolder, (String) getItem(i));
            if (i < getCount() - 1) {
                wordViewHolder.line1.setVisibility(View.VISIBLE);
                wordViewHolder.line2.setVisibility(View.VISIBLE);
            } else {
                wordViewHolder.line1.setVisibility(View.GONE);
                wordViewHolder.line2.setVisibility(View.GONE);
            }
            view.setOnClickListener(this.itemClickListener);
        }
        return view;
    }

    /**
     * Slots are 1-based. Position 0 gives "05_" followed by formatIndex(1).
     */
    private String buildPageName(int i) {
        return "05_" + NumberFormatUtils.formatIndex(i + 1);
    }

    /**
     * If the model or holder is null, nothing is bound and the row keeps its previous content.
     */
    private void bindAppItem(AppViewHolder appViewHolder, SimpleAppModel simpleAppModel, int i) {
        if (simpleAppModel != null && appViewHolder != null) {
            appViewHolder.appName.setText(simpleAppModel.appName);
            // bits 2-3 of the flag select the "original" badge next to the name
            if (1 == (3 & ((int) (simpleAppModel.flagBits >> 2)))) {
                Drawable drawable = this.context.getResources().getDrawable(R.drawable.appdownload_icon_original);
                // setCompoundDrawables draws with the bounds as given, so they must be set to the
                // drawable's size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                appViewHolder.appName.setCompoundDrawablePadding(DensityUtils.dip2px(6.0f));
                appViewHolder.appName.setCompoundDrawables(null, null, drawable, null);
            } else {
                // The drawable is cleared so a recycled row does not keep a badge from an earlier
                // app.
                appViewHolder.appName.setCompoundDrawables(null, null, null, null);
            }
            appViewHolder.appIcon.setAppInfo(simpleAppModel, new StatInfo(simpleAppModel.appId, 200703, 0L, this.keyword, 0L), -100L);
            appViewHolder.stateButton.setAppModel(simpleAppModel);
            appViewHolder.downloadTimes.setText(NumberFormatUtils.formatCount(simpleAppModel.downloadCount, 0));
            appViewHolder.ratingView.setRating(simpleAppModel.averageRating);
            // Apps that need an update show the full size and patch size as a pair. Other apps
            // show a single size line.
            if (simpleAppModel.needsUpdate()) {
                appViewHolder.updateSizeInfo.setVisibility(View.VISIBLE);
                appViewHolder.sizeText.setVisibility(View.GONE);
                appViewHolder.sizeSum.setText(FileSizeUtils.formatSize(simpleAppModel.fileSize));
                appViewHolder.sizeTrue.setText(FileSizeUtils.formatSize(simpleAppModel.patchSize));
            } else {
                appViewHolder.updateSizeInfo.setVisibility(View.GONE);
                appViewHolder.sizeText.setVisibility(View.VISIBLE);
                appViewHolder.sizeText.setText(FileSizeUtils.formatSize(simpleAppModel.fileSize));
            }
            appViewHolder.stateButton.setOnClickListener(new AppStateClickListener(this, simpleAppModel, i));
            CardBackgroundHelper.updateSortImage(simpleAppModel, appViewHolder.sortNumImage);
        }
    }

    private void bindWordItem(WordViewHolder wordViewHolder, String str) {
        wordViewHolder.contentText.setText(str);
    }

    /**
     * A null model does nothing. Otherwise the method reuses or creates the download record,
     * stamps stat info with the slot, then acts on the app's state.
     */
    private void handleDownloadAction(SimpleAppModel simpleAppModel, String str) {
        if (simpleAppModel != null) {
            DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfo(simpleAppModel);
            StatInfo statInfo = new StatInfo(simpleAppModel.appId, DensityUtils.getStatScene(this.context, 200703, true), 0L, this.keyword, 0L);
            statInfo.slotId = str;
            // An existing task that no longer matches the model is removed, so a new record is
            // built from the current model.
            if (downloadInfo != null && downloadInfo.isOutdated(simpleAppModel)) {
                DownloadManager2.getInstance().removeTask(downloadInfo.downloadTicket);
                downloadInfo = null;
            }
            if (downloadInfo == null) {
                downloadInfo = DownloadInfo.createDownloadInfo(simpleAppModel, statInfo);
            }
            // The stat info is updated for both reused and newly created records.
            downloadInfo.updateStatInfo(200703, statInfo);
            AppConst.AppState appState = AppStateHelper.getAppState(simpleAppModel);
            switch (appState) {
                case DOWNLOAD:
                case UPDATE:
                    // The icon used for the animation is found in parentView by the download
                    // ticket used as a tag, before the download starts.
                    ImageView imageView = (ImageView) this.parentView.findViewWithTag(downloadInfo.downloadTicket);
                    DownloadActions.startDownload(downloadInfo);
                    ViewUtils.startDownloadAnimation(imageView);
                    return;
                case DOWNLOADING:
                case QUEUING:
                    DownloadActions.pauseDownload(downloadInfo.downloadTicket);
                    return;
                case PAUSED:
                    DownloadActions.startDownload(downloadInfo);
                    return;
                case DOWNLOADED:
                    DownloadActions.installApk(downloadInfo);
                    return;
                case INSTALLED:
                    DownloadActions.openApp(downloadInfo);
                    return;
                case FAIL:
                case ILLEGAL:
                    DownloadActions.startDownload(downloadInfo);
                    return;
                case INSTALLING:
                    // Installing and uninstalling only show a toast, and no download action runs.
                    Toast.makeText(this.context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                    return;
                case UNINSTALLING:
                    Toast.makeText(this.context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Listens for two event ids from the app's dispatcher. Call unregisterUIListeners with the
     * same ids to stop receiving them.
     */
    public void registerUIListeners() {
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1015, this);
    }

    public void unregisterUIListeners() {
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1015, this);
    }

    @Override
    public void handleUIEvent(Message message) {
        switch (message.what) {
            case 1008:
                // Payloads that are not a DownloadInfo, and records with an empty ticket, are
                // ignored.
                DownloadInfo downloadInfo = message.obj instanceof DownloadInfo ? (DownloadInfo) message.obj : null;
                if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.downloadTicket)) {
                    return;
                }
                if (this.appList != null) {
                    Iterator it = this.appList.iterator();
                    while (it.hasNext()) {
                        SimpleAppModel simpleAppModel = (SimpleAppModel) it.next();
                        // A refresh is requested for each listed app whose download ticket matches
                        // the event's ticket.
                        if (downloadInfo != null && simpleAppModel.getDownloadTicket().equals(downloadInfo.downloadTicket)) {
                            notifyDataChanged();
                        }
                    }
                    return;
                }
                return;
            case 1015:
                // Recomputes states for every listed app before asking the list to redraw.
                AppStateHelper.refreshAppStates(this.appList);
                notifyDataChanged();
                return;
            default:
                return;
        }
    }

    /**
     * Posts to the main handler, so notifyDataSetChanged runs on that handler's thread whichever
     * thread delivered the event.
     */
    private void notifyDataChanged() {
        MainHandler.getHandler().post(new NotifyDataRunnable(this));
    }

    /**
     * Empties both lists without notifying the list. Callers that need a redraw must trigger one
     * themselves.
     */
    public void clearData() {
        if (this.wordList != null) {
            this.wordList.clear();
        }
        if (this.appList != null) {
            this.appList.clear();
        }
    }
}
