/*
 * Feeds a list view with a mix of app rows and smart cards held in a list of CardItem. For each
 * position it picks a plain app row, a large-picture "quality" row, or a card view built by
 * SmartcardFactory. Rows are bound through holders cached in each view's ViewHolderTag, and each
 * row and its state button get click listeners carrying a report path built from statSceneId and
 * the row's slot string. handleDownload turns a state-button press into the download action that
 * matches the app's current state, after refreshing the download's StatInfo from the report fields
 * set through the setters. As a UIEventListener it refreshes rows on download events and drops
 * smart cards on card and login events; addItems and the removal methods rebuild rankedPositions
 * so ranked lists can number app rows apart from items that carry card data.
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
import com.tencent.assistant.component.smartcard.SearchSmartCardBaseItem;
import com.tencent.assistant.component.smartcard.SmartcardBaseItem;
import com.tencent.assistant.component.smartcard.SmartcardFactory;
import com.tencent.assistant.component.smartcard.SmartcardListener;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.AccountCardData;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppCardAdapter extends BaseAdapter implements UIEventListener {

    /** Whether the list shows each app's rank beside it (a game ranking). */
    public enum ListType {
        LISTTYPENORMAL, LISTTYPEGAMESORT
    }

    /**
     * View type ids returned by getItemViewType. They must stay within 0 to viewTypeCount-1,
     * because BaseAdapter keeps one recycling pool per id and hands getView a convertView from the
     * pool of the requested type.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_QUALITY = TYPE_NORMAL + 1;
    private static int TYPE_SMARTCARD = TYPE_QUALITY + 1;
    /**
     * Normal is 0, quality 1 and smart card 2, so the count is 3; a new type has to be chained in
     * before this line so the count grows with it.
     */
    private static int viewTypeCount = TYPE_SMARTCARD + 1;
    private AppCardAdapter.ListType listType = AppCardAdapter.ListType.LISTTYPENORMAL;
    private boolean showOriginalIcon = false;

    /**
     * Rows in display order; an index here equals the adapter position.
     */
    List<CardItem> items = new ArrayList<CardItem>();
    /**
     * Ascending indices into items of entries whose cardData is non-null. getRankIndex relies on
     * the ascending order to stop its scan early.
     */
    private List<Integer> rankedPositions = new ArrayList<Integer>();

    /**
     * Report defaults used until setReportParams is called. sourceScene goes into every StatInfo
     * and removal StatEvent, and sourceId goes into StatInfo and after a "|" in the download's
     * search key.
     */
    int sourceScene = 2000;
    long sourceId = -100;
    long searchPreId = 0L;
    long subId;
    AppListContext listContext = null;
    /**
     * Prepended by getStatPosition to the one-based index of each row.
     */
    public String reportPrefix = "";
    private int cardStyle = 0;
    private int statSceneId = 0;
    private int pageNumber = 1;
    /**
     * One listener instance shared by every smart card view the factory creates or reuses.
     */
    private SmartcardListener smartcardListener = new SmartcardEventListener(this);
    /** 包含context,用于启动下载 **/
    Context context;
    private View listView;
    private int scene;
    private LayoutInflater inflater;
    /**
     * Source of the event dispatcher this adapter registers with; taken once, when the adapter is
     * created.
     */
    private AstApp astApp = AstApp.getInstance();

    /**
     * lv is searched by tag in handleDownload to find the icon to animate, and scene is passed to
     * SmartcardFactory for every card.
     */
    public AppCardAdapter(Context ct, View lv, AppListContext listContext, int scene) {

        context = ct;
        // With a null listContext or no card items the adapter starts empty. The bind methods and
        // handleDownload call listContext methods without a null check, so app rows need a
        // non-null listContext.
        if (listContext != null && listContext.getCardItems() != null) {
            this.items.addAll(listContext.getCardItems());
            updateRankedPositions();
            notifyDataSetChanged();
        }
        this.inflater = LayoutInflater.from(ct);
        listView = lv;
        this.listContext = listContext;
        this.scene = scene;

        // These four ids stay registered until unregisterListeners removes the same four;
        // handleUIEvent turns them into card removals.
        this.astApp.getEventDispatcher().addUIEventListener(1123, this);
        this.astApp.getEventDispatcher().addUIEventListener(1124, this);
        this.astApp.getEventDispatcher().addUIEventListener(1091, this);
        this.astApp.getEventDispatcher().addUIEventListener(1095, this);
    }

    /**
     * A null list is ignored entirely, so passing isNeedClear=true with null keeps the old rows.
     * Otherwise the rows are appended, or replace the old ones when isNeedClear is true, and rank
     * positions are rebuilt before the list is told to redraw.
     */
    public void addItems(boolean isNeedClear, List<CardItem> items) {
        if (items != null) {
            if (isNeedClear) {
                this.items.clear();
            }
            this.items.addAll(items);
            updateRankedPositions();
            notifyDataSetChanged();
        }
    }

    /**
     * Records every index whose item has cardData. Example: card data at indices 0 and 3 in a
     * five-item list gives [0, 3].
     */
    private void updateRankedPositions() {
        if (items.size() == 0) {
            return;
        }
        rankedPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).cardData != null) {
                rankedPositions.add(i);
            }
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * The parameter named size becomes sourceId; the field comments say where each value ends up.
     */
    public void setReportParams(int sourceScene, long size, String prefix) {
        this.sourceScene = sourceScene;
        this.sourceId = size;
        this.reportPrefix = prefix;
    }

    /** The category tag the list shows: its downloads' statistics carry it as their content id. */
    public void setSubId(long subId) {
        this.subId = subId;
    }

    /**
     * Copied into the StatInfo of every download started from this list.
     */
    public void setSearchPreId(long preId) {
        this.searchPreId = preId;
    }

    /**
     * Takes effect on the next bind; only LISTTYPEGAMESORT shows the rank column.
     */
    public void setListType(AppCardAdapter.ListType listType) {
        this.listType = listType;
    }

    /**
     * Used as the scene field of each row's report path.
     */
    public void setStatSceneId(int statSceneId) {
        this.statSceneId = statSceneId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CardItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when earlier rows are removed.
        return position;
    }

    /**
     * Undoes registerDownloadListeners. The two calls must be paired, because the constructor does
     * not add these three ids.
     */
    public void unregisterDownloadListeners() {
        astApp.getEventDispatcher().removeUIEventListener(1008, this);
        astApp.getEventDispatcher().removeUIEventListener(1015, this);
        astApp.getEventDispatcher().removeUIEventListener(1040, this);
    }

    public void registerDownloadListeners() {
        astApp.getEventDispatcher().addUIEventListener(1008, this);
        astApp.getEventDispatcher().addUIEventListener(1015, this);
        astApp.getEventDispatcher().addUIEventListener(1040, this);
    }

    /**
     * Removes only the four ids the constructor added; the download ids need
     * unregisterDownloadListeners.
     */
    public void unregisterListeners() {
        this.astApp.getEventDispatcher().removeUIEventListener(1123, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1124, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1091, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1095, this);
    }

    /**
     * Returns false only when the connection is 2G or 3G and save-traffic mode is on; every other
     * case returns true. getItemViewType treats false as the signal to draw every app row in the
     * plain layout.
     */
    private boolean isNetworkLimited() {
        if (NetworkUtils.is2G() || NetworkUtils.is3G()) {
            if (AppConfig.getInstance().isSaveTrafficMode()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns an adapter position into a zero-based rank by subtracting the number of card-data
     * positions that come before it. Example: with rankedPositions [1, 4] and position 3, index 1
     * is counted and 4 stops the loop, giving 3 - 1 = 2. With no card-data positions the position
     * itself is returned, and a negative position gives -1.
     */
    private int getRankIndex(int position) {
        if (position < 0) {
            return -1;
        }
        if (rankedPositions.size() == 0) {
            return position;
        }
        int rankIndex = 0;
        for (int itemIndex : rankedPositions) {
            if (itemIndex >= position) {
                break;
            }
            rankIndex++;
        }
        return position - rankIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // v starts as the recycled view and is replaced only when a new view is inflated or the
        // factory returns one.
        View v = convertView;
        CardItem item = null;
        if (items != null && position < items.size()) {
            item = items.get(position);
        }
        SimpleAppModel app = null;
        // For smart card rows the factory either rebinds a recycled card view of the matching base
        // class or builds a new one.
        if (TYPE_SMARTCARD == getItemViewType(position) && item != null) {
            CardData data = item.getCardData();
            // Card types 2001 and above use the search card views, which also take the list
            // context's recommend data.
            if (data.type >= 2001) {
                // 如果convertView是从SearchSmartCardBaseItem继承的，重用
                if(v != null && v instanceof SearchSmartCardBaseItem) {
                    v = SmartcardFactory.getInstance().reuseSearchCardView((SearchSmartCardBaseItem)v, this.context, data,
                            this.smartcardListener, this.cardStyle, this.scene, this.listContext.getRecommendData());
                } else {
                    v = SmartcardFactory.getInstance().createSearchCardView(this.context, data, smartcardListener,
                            this.cardStyle, this.scene, this.listContext.getRecommendData());
                }
            } else {
                // 如果convertView是从SmartcardBaseItem继承的，重用
                if (v != null && v instanceof SmartcardBaseItem) {
                    v = SmartcardFactory.getInstance().reuseCardView((SmartcardBaseItem) v, this.context, data,
                            smartcardListener, this.cardStyle, this.scene);
                } else {
                    v = SmartcardFactory.getInstance().createCardView(this.context, data, smartcardListener,
                            this.cardStyle, this.scene);
                }
            }
        } else {
            if (item != null) {
                app = item.appModel;
            }
            AppViewHolder holderBacth = null;
            CompetitiveViewHolder holderCompetitive = null;
            if (TYPE_NORMAL == getItemViewType(position)) {
                // A recycled view is reused when its ViewHolderTag already holds an appHolder.
                // Otherwise a new row is inflated, and its views are looked up once and kept in
                // the holder stored as the view's tag.
                if (convertView != null && ((ViewHolderTag) convertView.getTag()).appHolder != null) {
                    holderBacth = ((ViewHolderTag) convertView.getTag()).appHolder;
                } else {
                    ViewHolderTag holderTag = new ViewHolderTag(this);
                    holderBacth = new AppViewHolder(this);
                    v = inflater.inflate(R.layout.app_universal_item, null);
                    holderBacth.rateDesc = (TextView) v.findViewById(R.id.download_rate_desc);
                    holderBacth.appIcon = (AppIconView) v.findViewById(R.id.app_icon_img);
                    holderBacth.appName = (TextView) v.findViewById(R.id.app_name_txt);
                    holderBacth.stateButton = (AppStateButton) v.findViewById(R.id.state_app_btn);
                    holderBacth.ratingView = (RatingView) v.findViewById(R.id.app_ratingview);
                    holderBacth.downloadTimes = (TextView) v.findViewById(R.id.download_times_txt);
                    holderBacth.updateSizeInfo = v.findViewById(R.id.app_updatesizeinfo);
                    holderBacth.sizeSum = (TextView) v.findViewById(R.id.app_size_sumsize);
                    holderBacth.sizeTrue = (TextView) v.findViewById(R.id.app_score_truesize);
                    holderBacth.sizeText = (TextView) v.findViewById(R.id.app_size_text);
                    holderBacth.description = (TextView) v.findViewById(R.id.app_desc);
                    holderBacth.description.setMaxLines(2);
                    holderBacth.sortNumImage = (ImageView) v.findViewById(R.id.sort_num_image);
                    holderBacth.textSortLayout = v.findViewById(R.id.text_sort_layout);
                    holderBacth.textSort = (TextView) v.findViewById(R.id.text_sort);
                    holderBacth.snapshotPics = (HorizonMultiImageView) v.findViewById(R.id.snap_shot_pics);

                    holderTag.appHolder = holderBacth;
                    v.setTag(holderTag);
                }
                // Leaves more room to the right of the name (101dp instead of 72dp) when the app
                // needs an update or is already downloaded.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderBacth.appName.getLayoutParams();
                if (app != null && (app.needsUpdate() || app.isDownloaded())) {

                    layoutParams.rightMargin = DensityUtils.dip2px(101.0F);
                } else {
                    layoutParams.rightMargin = DensityUtils.dip2px(72.0F);
                }
                holderBacth.appName.setLayoutParams(layoutParams);

                int scene = statSceneId;
                String slot = buildReportData(item, position + 1);
                // Example: with statSceneId 2000, the fifth row (position 4) for an app with appId
                // 123 and screenshots gives "06;2000;1;5_2_123_1_0;".
                String reportPath = "06;" + scene + ";1;" + slot;
                v.setOnClickListener(new AppItemClickListener3(this, app, position, reportPath));
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) (holderBacth.appIcon.getLayoutParams());
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) (holderBacth.sortNumImage.getLayoutParams());

                // Ranked lists move the icon flush left and show the rank column. Both branches
                // set both margins and the column's visibility, because a recycled row may have
                // been bound in the other mode.
                if (AppCardAdapter.ListType.LISTTYPEGAMESORT == listType) {
                    layoutParams1.leftMargin = 0;
                    layoutParams2.leftMargin = DensityUtils.dip2px(context, 26f);
                    holderBacth.textSortLayout.setVisibility(View.VISIBLE);

                    try {
                        int sort = getRankIndex(position);
                        // Ranks 0, 1 and 2 get one of three badge backgrounds and no text. From
                        // rank 3 on, the text shows the one-based rank (rank 5 shows "6"), and the
                        // background is cleared so a recycled badge does not stay.
                        if (sort <= 2) {
                            if (sort == 0) {
                                holderBacth.textSort.setBackgroundResource(R.drawable.sort01);
                            } else if (1 == sort) {
                                holderBacth.textSort.setBackgroundResource(R.drawable.sort02);
                            } else {
                                holderBacth.textSort.setBackgroundResource(R.drawable.sort03);
                            }
                            holderBacth.textSort.setText(null);
                        } else {
                            holderBacth.textSort.setBackgroundResource(0);
                            holderBacth.textSort.setTextColor(this.context.getResources().getColor(R.color.rank_sort_txt));
                            holderBacth.textSort.setText(sort + 1 + "");
                        }
                    } catch (Throwable e) {
                        ActivityStateManager.getInstance().onLowMemory();
                    }

                } else {
                    layoutParams1.leftMargin = DensityUtils.dip2px(context, 9f);
                    layoutParams2.leftMargin = 0;
                    holderBacth.textSortLayout.setVisibility(View.GONE);
                }
                holderBacth.appIcon.setLayoutParams(layoutParams1);
                holderBacth.sortNumImage.setLayoutParams(layoutParams2);
                bindAppViewHolder(holderBacth, app, position, reportPath);
            } else if (TYPE_QUALITY == getItemViewType(position)) {
                // Same reuse rule as the plain row, keyed on competitiveHolder.
                if (convertView != null && ((ViewHolderTag) convertView.getTag()).competitiveHolder != null) {
                    holderCompetitive = ((ViewHolderTag) convertView.getTag()).competitiveHolder;
                } else {
                    ViewHolderTag holderTag = new ViewHolderTag(this);
                    holderCompetitive = new CompetitiveViewHolder(this);
                    v = inflater.inflate(R.layout.competitive_card, null);
                    holderCompetitive.picture = (TXImageView) v.findViewById(R.id.pic);
                    // The picture height is 270/690 of the screen width less 13dp on each side,
                    // plus 7dp. Example: on a 1080px screen where 13dp is 39px and 7dp is 21px,
                    // (1080-78)*270/690 is 392 after integer division, plus 21 gives 413px. The
                    // video icon gets the same params, so it covers the same area.
                    RelativeLayout.LayoutParams dpl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (DensityUtils.getScreenWidth() - (DensityUtils.dip2px(13.0F)) * 2) * 270 / 690 + (DensityUtils.dip2px(7.0F)));
                    holderCompetitive.picture.setLayoutParams(dpl);
                    holderCompetitive.videoIcon = (ImageView) v.findViewById(R.id.vedio);
                    holderCompetitive.videoIcon.setLayoutParams(dpl);
                    holderCompetitive.appIcon = (AppIconView) v.findViewById(R.id.icon);
                    holderCompetitive.stateButton = (AppStateButton) v.findViewById(R.id.download_soft_btn);
                    holderCompetitive.appName = (TextView) v.findViewById(R.id.name);
                    holderCompetitive.sizeSum = (TextView) v.findViewById(R.id.app_size_sumsize);
                    holderCompetitive.sizeRedline = (ImageView) v.findViewById(R.id.app_size_redline);
                    holderCompetitive.sizeTrue = (TextView) v.findViewById(R.id.app_score_truesize);
                    holderCompetitive.sizeText = (TextView) v.findViewById(R.id.app_size_text);
                    holderCompetitive.description = (TextView) v.findViewById(R.id.description);
                    holderCompetitive.description.setMaxLines(2);
                    holderCompetitive.sortNumImage = (ImageView) v.findViewById(R.id.sort_num_image);
                    holderTag.competitiveHolder = holderCompetitive;
                    v.setTag(holderTag);
                }
                int scene = statSceneId;
                String slot = buildReportData(item, position + 1);
                String reportPath = "06;" + scene + ";1;" + slot;
                // Quality rows use their own click listener class but the same report path format
                // as plain rows.
                v.setOnClickListener(new CompetitiveItemClickListener(this, app, position, reportPath));
                bindCompetitiveViewHolder(holderCompetitive, app, position, reportPath);
            }
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // 针对智能卡片类型返回
        if (2 == items.get(position).type) {
            // Type 2 means a smart card whatever the network state. Every other row must have a
            // non-null appModel, which is read below.
            viewType = TYPE_SMARTCARD;
        } else if (!isNetworkLimited()) {
            // 无流量模式返回普通类型
            viewType = TYPE_NORMAL;
        } else {
            // Only the QUALITY card type selects the picture row; NORMAL and any other value fall
            // back to the plain row.
            if (SimpleAppModel.CARD_TYPE.NORMAL == items.get(position).appModel.cardType) {
                viewType = TYPE_NORMAL;
            } else if (SimpleAppModel.CARD_TYPE.QUALITY == items.get(position).appModel.cardType) {
                viewType = TYPE_QUALITY;
            } else {
                viewType = TYPE_NORMAL;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * One-based stat position with the report prefix: position 0 becomes reportPrefix followed by
     * the formatted index 1.
     */
    final String getStatPosition(int p) {
        return reportPrefix + NumberFormatUtils.formatIndex(p + 1);

    }

    /**
     * Fills a plain app row. With a null model or holder it returns at once, leaving the views as
     * they were last bound.
     */
    private void bindAppViewHolder(AppViewHolder holder, SimpleAppModel model, int position, String slot) {
        if (model == null || holder == null) {
            return;
        }

        // The sort image is updated first because the rate label's padding below depends on
        // whether that image is visible.
        CardBackgroundHelper.updateSortImage(model, holder.sortNumImage);

        if (TextUtils.isEmpty(model.rateDesc)) {
            holder.rateDesc.setVisibility(View.GONE);
        } else {

            if (holder.sortNumImage.getVisibility() == View.VISIBLE) {
                holder.rateDesc.setPadding((int) context.getResources().getDimension(R.dimen.lable_size), 0, 0, 0);
            }

            holder.rateDesc.setText(model.rateDesc);
            holder.rateDesc.setVisibility(View.VISIBLE);
        }

        holder.appName.setText(model.name);
        if (showOriginalIcon) {
            // Bits 2 and 3 of flagBits form a two-bit value, and only 1 adds the right-hand
            // drawable. Example: flagBits 4 (binary 100) gives 1 and shows it, while flagBits 12
            // gives 3 and clears it.
            int consumptionPlan = (int) ((model.flagBits >> 2) & 3);
            if (1 == consumptionPlan) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.appdownload_icon_original);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.appName.setCompoundDrawablePadding(DensityUtils.dip2px(6.0F));
                holder.appName.setCompoundDrawables(null, null, drawable, null);
            } else {
                holder.appName.setCompoundDrawables(null, null, null, null);
            }
        }
        // The StatInfo carries this row's apkId, the report fields and the one-based stat
        // position, and sourceId is passed alongside it.
        holder.appIcon
                .setAppInfo(
                        model,
                        new StatInfo(model.apkId, sourceScene, listContext.getStatContext(), listContext.getSearchKey(),
                                listContext.getRecommendData(), getStatPosition(position)), sourceId);
        holder.stateButton.setAppModel(model);
        holder.downloadTimes.setText(NumberFormatUtils.formatCount(model.downloadCount, 0));
        holder.ratingView.setRating(model.score);

        // Incremental updates show the full file size beside the patch size; other apps show only
        // the file size.
        if (model.isIncrementalUpdate()) {
            holder.updateSizeInfo.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sizeSum.setText(FileSizeUtils.formatSize(model.fileSize));
            holder.sizeTrue.setText(FileSizeUtils.formatSize(model.patchSize));
        } else {
            holder.updateSizeInfo.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(model.fileSize));
        }

        // Clickability is set on every bind because holders move between apps. An enabled button
        // gets a new CardStateClickListener for this model and slot.
        if (AppDetailChecker.shouldDisableButton(model)) {
            holder.stateButton.setClickable(false);
        } else {
            holder.stateButton.setClickable(true);
            holder.stateButton.setOnClickListener(new CardStateClickListener(this, model, position, slot));
        }
        // 图文和文文展示方式
        if (model.snapshotUrls != null && model.snapshotUrls.size() > 0) {
            // Screenshots take precedence over the short description; when there is neither, both
            // views are hidden.
            holder.description.setVisibility(View.GONE);
            holder.snapshotPics.setVisibility(View.VISIBLE);
            holder.snapshotPics.setImageUrls(model.snapshotUrls);
            holder.snapshotPics.requestLayout();
        } else {
            holder.snapshotPics.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.shortDescription)) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(model.shortDescription);
            } else {
                holder.description.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a picture row. longDescription is used as the picture's image url, and the default
     * picture is shown when it is empty.
     */
    private void bindCompetitiveViewHolder(CompetitiveViewHolder holder, SimpleAppModel model, int position,
            String slot) {
        if (model == null || holder == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.longDescription)) {
            holder.picture.setImageUrl(model.longDescription, R.drawable.pic_defaule,
                    TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
        } else {
            holder.picture.setImageResource(R.drawable.pic_defaule);
        }
        // With a video url the picture becomes its own click target using
        // CompetitivePicClickListener and stops mirroring the row's pressed state. Without one it
        // is made unclickable and mirrors the row again.
        if ((null != model.videoUrl) && (model.videoUrl.length() != 0)) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.picture.setDuplicateParentStateEnabled(false);
            holder.picture.setClickable(true);
            holder.picture.setOnClickListener(new CompetitivePicClickListener(this, model));
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            holder.picture.setDuplicateParentStateEnabled(true);
            holder.picture.setClickable(false);
        }
        holder.appIcon
                .setAppInfo(
                        model,
                        new StatInfo(model.apkId, sourceScene, listContext.getStatContext(), listContext.getSearchKey(),
                                listContext.getRecommendData(), getStatPosition(position)), sourceId);
        holder.stateButton.setAppModel(model);
        holder.appName.setText(model.name);

        // Unlike the plain row, each size view's visibility is set on its own, and the red line
        // view shows only for incremental updates.
        if (model.isIncrementalUpdate()) {
            holder.sizeRedline.setVisibility(View.VISIBLE);
            holder.sizeSum.setVisibility(View.VISIBLE);
            holder.sizeTrue.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sizeSum.setText(FileSizeUtils.formatSize(model.fileSize));
            holder.sizeTrue.setText(FileSizeUtils.formatSize(model.patchSize));
        } else {
            holder.sizeRedline.setVisibility(View.GONE);
            holder.sizeSum.setVisibility(View.GONE);
            holder.sizeTrue.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(model.fileSize));
        }

        if (TextUtils.isEmpty(model.shortDescription)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(model.shortDescription);
        }
        if (AppDetailChecker.shouldDisableButton(model)) {
            holder.stateButton.setClickable(false);
        } else {
            holder.stateButton.setClickable(true);
            holder.stateButton.setOnClickListener(new CardStateClickListener(this, model, position, slot));
        }

        // The sort image comes last here, since nothing else in this row depends on its
        // visibility.
        CardBackgroundHelper.updateSortImage(model, holder.sortNumImage);
    }

    /**
     * Called with the row's slot string and returns at once for a null app. It refreshes the
     * download's stat info first and then acts on the app's current state.
     */
    void handleDownload(SimpleAppModel app, String slot, String traceId) {
        if (app == null)
            return;

        DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfo(app);
        // The stat scene comes from DensityUtils.getStatScene with sourceScene. The search key
        // gets "|" and sourceId appended, so key "abc" with the default sourceId gives "abc|-100".
        StatInfo statInfo = new StatInfo(app.apkId, DensityUtils.getStatScene(context, sourceScene, true),
                listContext.getStatContext(), listContext.getSearchKey() + "|" + sourceId, listContext.getRecommendData());
        statInfo.recommendId = app.recommendId;
        statInfo.slotId = slot;
        statInfo.sourceId = sourceId;
        statInfo.searchPreId = searchPreId;
        statInfo.contentId = subId;
        statInfo.traceId = traceId;
        // 已有的下载信息不再适用时，删除后重新创建
        if (downloadInfo != null && downloadInfo.isOutdated(app)) {
            // An existing task that isOutdated for this app is removed and then replaced with a
            // new DownloadInfo built from this click's stat info.
            DownloadManager2.getInstance().removeTask(downloadInfo.downloadTicket);
            downloadInfo = null;
        }
        if (downloadInfo == null) {
            downloadInfo = DownloadInfo.createDownloadInfo(app, statInfo);
        }

        // Runs for both reused and new downloads so the stat info reflects this click.
        downloadInfo.updateStatInfo(sourceScene, statInfo);

        AppConst.AppState state = AppStateHelper.getAppState(app);

        switch (state) {
            case DOWNLOAD:
            case UPDATE:
                // The icon is found by using the download ticket as a view tag before the download
                // starts, and is then animated.
                ImageView img = (ImageView) listView.findViewWithTag(downloadInfo.downloadTicket);
                DownloadActions.startDownload(downloadInfo);
                ViewUtils.startDownloadAnimation(img);
                break;

            // Running or queued downloads are paused; a later press in the PAUSED state starts
            // them again.
            case DOWNLOADING:
            case QUEUING:
                DownloadActions.pauseDownload(downloadInfo.downloadTicket);
                break;

            case PAUSED:
                DownloadActions.startDownload(downloadInfo);
                break;

            case DOWNLOADED:
                DownloadActions.installApk(downloadInfo);
                break;
            case INSTALLED:
                DownloadActions.openApp(downloadInfo);
                break;
            // Illegal and failed states start the download again. The three states after this one
            // only show a toast, and any state not listed does nothing.
            case ILLEGAL:
            case FAIL:
                // 开始下载
                DownloadActions.startDownload(downloadInfo);
                break;
            case SDKUNSUPORT:
                Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            case INSTALLING:
                Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download ids 1008, 1015 and 1040 arrive only while registerDownloadListeners is in effect;
     * the card and login ids come from the constructor's registration.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // A download change refreshes the list only when some row's app has the same ticket.
            // The first match triggers the refresh and ends the scan.
            case 1008: {
                DownloadInfo info = null;
                if (msg.obj instanceof DownloadInfo) {
                    info = (DownloadInfo) msg.obj;
                }
                if (info == null || TextUtils.isEmpty(info.downloadTicket)) {
                    return;
                }

                Iterator<CardItem> iter = items.iterator();
                while (iter.hasNext()) {
                    CardItem item = iter.next();
                    if (item.appModel != null && info.downloadTicket.equals(item.appModel.getDownloadTicket())) {
                        notifyDataChanged();
                        return;
                    }
                }
            }
                break;

            // App states in items are recomputed before the refresh so that rows redraw with
            // current states.
            case 1015:
                AppStateHelper.refreshAppStates(items);
                notifyDataChanged();
                break;

            case 1040:
                notifyDataChanged();
                break;
            // Id 1123 removes cards of type 2 with subtype 0; id 1124 removes types 3 and 4, also
            // with subtype 0.
            case 1123:
                removeCardsByType(2, 0);
                break;
            case 1124:
                removeCardsByType(3, 0);
                removeCardsByType(4, 0);
                break;
            // Both ids run the same account check, which does nothing while no one is logged in.
            case 1091:
            case 1095:
                this.removeLoginCards();
                break;
        }
    }

    /**
     * 通知数据刷新
     */
    private void notifyDataChanged() {
        // The refresh is posted to MainHandler's handler as a RefreshRunnable holding this adapter
        // instead of being run on the calling thread.
        MainHandler.getHandler().post(new RefreshRunnable(this));
    }

    public void setShowOriginalIcon(boolean isShowOriginalIcon) {
        showOriginalIcon = isShowOriginalIcon;
    }

    /** The page of the search results the last added items came on (1 the first). */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * 删除指定类型的智能卡片
     */
    void removeCardsByType(int cardType, int cardSubType) {
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each over items would throw ConcurrentModificationException.
        List<CardItem> removeList = new ArrayList<CardItem>();
        for (CardItem item : items) {
            if (item.type == 2) {
                CardData cardData = item.getCardData();
                if (cardData != null && cardData.type == cardType && cardData.subType == cardSubType) {
                    removeList.add(item);

                    // Each removed card reports one event whose id is the card type plus 202900.
                    // Example: type 2, subtype 0 gives id 202902 with ext "0||2|1".
                    String ext = cardData.subType + "||" + cardData.type + "|1";
                    StatEvent event = new StatEvent(cardData.type + 202900,
                            sourceScene, "-1", 100, ext);
                    StatUtils.report(6, event);

                }
            }
        }
        // Ranks are rebuilt and the list redrawn only when something was removed.
        if (removeList.size() > 0) {
            this.items.removeAll(removeList);
            updateRankedPositions();
            notifyDataSetChanged();
        }
    }

    /**
     * Works only while logged in: it removes account cards that belong to a different account and
     * reports each one the same way removeCardsByType does.
     */
    private void removeLoginCards() {
        List<CardItem> removeList = new ArrayList<CardItem>();
        if (LoginManager.getInstance().isLogin()) {
            long curUin = LoginManager.getInstance().getQuin();
            for (CardItem item : items) {
                if (item.type == 2) {
                    CardData cardData = item.getCardData();
                    if (cardData != null && isForeignCard(cardData, curUin)) {
                        removeList.add(item);

                        String ext = cardData.subType + "||" + cardData.type + "|1";
                        StatEvent event = new StatEvent(cardData.type + 202900, sourceScene,
                                "-1",
                                100, ext);
                        StatUtils.report(6, event);

                    }
                }
            }
            if (removeList.size() > 0) {
                this.items.removeAll(removeList);
                updateRankedPositions();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * True only for an AccountCardData of type 7 whose uin differs from the current one; any other
     * card is kept.
     */
    private boolean isForeignCard(CardData card, long curUin) {
        if (card instanceof AccountCardData) {
            if (card.type == 7) {
                AccountCardData downCard = (AccountCardData) card;
                if (downCard.uin != curUin) {
                    return true;
                }
            }
        }
        return false;
    }

    // 数据上报
    private String buildReportData(CardItem item, int index) {

        // Builds one slot segment in the form "index_kind_id_flag_0;". Apps (type 1) use kind 2
        // with their appId, and flag 1 when they have screenshots; card type 2001 uses kind 4 with
        // subType, and 2002 uses kind 3 with contentId. Any other item gives an empty string. The
        // item, and for apps its appModel, must be non-null.
        StringBuffer sb = new StringBuffer();
        if (item.type == 1) {
            String flag = "0";
            if (item.appModel.snapshotUrls != null && item.appModel.snapshotUrls.size() > 0) {
                flag = "1";
            }
            sb.append(index).append("_").append("2_").append(item.appModel.appId).append("_").append(flag).append("_").append("0")
                    .append(";");
        } else if (item.type == 2) {
            CardData data = item.cardData;
            if (data.type == 2001) {
                sb.append(index).append("_").append("4_").append(data.subType).append("_").append("1").append("_")
                        .append("0").append(";");
            } else if (data.type == 2002) {
                sb.append(index).append("_").append("3_").append(data.contentId).append("_").append("1").append("_")
                        .append("0").append(";");
            }

        }
        return sb.toString();
    }
}
