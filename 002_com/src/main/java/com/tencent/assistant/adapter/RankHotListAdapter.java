/*
 * Backs a ranked app list in which position 0 is a header holding a quick-entrance strip of color
 * cards, and every later position maps to the card item one index earlier in rankItems. The
 * constructor and updateData fill rankItems, dropping items without an app model, and
 * colorCardItems. getView asks getItemViewType which row kind to build, then fills a compact
 * ranked row through bindAppItem or a larger quality card through bindCompetitiveCard.
 * handleDownloadClick maps an app's current state to a download action. Events 1008, 1015 and 1040
 * reach handleUIEvent only after registerUIEventListeners, and each resulting refresh is posted
 * through MainHandler instead of running inline.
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
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.OrderDiffView;
import com.tencent.assistant.component.RankHotListQuickEntranceView;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.invalidater.RankCommonViewInvalidater;
import com.tencent.assistant.component.smartcard.SmartcardListener;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RankHotListAdapter extends BaseAdapter implements UIEventListener {
    /**
     * Holds the app rows in display order; the item at index i is shown at list position i + 1
     * because the header takes position 0. Both places in this class that add to it pass through
     * removeInvalidItems first.
     */
    List rankItems = new ArrayList();
    Context context;
    /**
     * Default stat scene and source id, attached to every bound icon and download click until
     * setStatParams replaces them.
     */
    int sourceScene = 2000;
    long sourceId = -100L;
    /**
     * Stat context, path and extra are read from this on every bind and download click, so rows
     * can only be bound when the constructor received a non-null sourceData.
     */
    AppListContext rankPageData = null;
    private RelativeLayout quickEntranceTitleLayout;
    private View parentView;
    private LayoutInflater inflater;
    private boolean showDownloadIcon = false;
    /**
     * Created lazily by the first header bind and then kept, so later header binds and updateData
     * reuse this same view.
     */
    private RankHotListQuickEntranceView quickEntranceView = null;
    private RankCommonViewInvalidater rankCommonViewInvalidater = null;

    /**
     * Only ColorCardItem objects are stored here, because filterColorCards screens the constructor
     * input.
     */
    private List colorCardItems = new ArrayList();

    private SmartcardListener smartcardListener = new CardSmartcardListener(this);
    private AstApp astApp = AstApp.getInstance();

    /**
     * Row kinds numbered 0 to 3, with viewTypeCount = 4. BaseAdapter requires every value from
     * getItemViewType to lie in [0, getViewTypeCount()), so a new kind has to be inserted before
     * viewTypeCount.
     */
    private static int SORT_TYPE_NORMAL = 0;
    private static int SORT_TYPE_QUALITY = SORT_TYPE_NORMAL + 1;
    private static int VIEW_TYPE_HEADER = SORT_TYPE_QUALITY + 1;
    private static int VIEW_TYPE_TITLE = VIEW_TYPE_HEADER + 1;
    private static int viewTypeCount = VIEW_TYPE_TITLE + 1;

    public RankHotListAdapter(Context context, View parentView, AppListContext sourceData) {
        this.context = context;
        // A null sourceData leaves both lists empty, but rankPageData is still stored as null.
        if(sourceData != null) {
            if (sourceData.getCardItems() != null) {
                this.rankItems.clear();
                this.rankItems.addAll(removeInvalidItems(sourceData.getCardItems()));
            }

            if (sourceData.getColorCards() != null) {
                this.colorCardItems.clear();
                this.colorCardItems.addAll(filterColorCards(sourceData.getColorCards()));
            }

            notifyDataSetChanged();
        }

        this.inflater = LayoutInflater.from(context);
        this.parentView = parentView;
        this.rankPageData = sourceData;
    }

    /**
     * Builds a new list from only the non-null ColorCardItem entries, leaving the input untouched;
     * null or empty input gives an empty list.
     */
    private List filterColorCards(List list) {
        List result = new ArrayList();
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                if (item != null && (item instanceof ColorCardItem)) {
                    result.add((ColorCardItem) item);
                }
            }
        }
        return result;
    }

    /**
     * Each app icon receives this invalidater when its row is bound, so only rows bound after this
     * call get the new one.
     */
    public void setRankCommonViewInvalidater(RankCommonViewInvalidater rankCommonViewInvalidater) {
        this.rankCommonViewInvalidater = rankCommonViewInvalidater;
    }

    /**
     * A null newAppItems is ignored entirely, even when clearOld is true. With clearOld true, the
     * rows and color cards are replaced and the existing header strip gets the new cards at once;
     * with clearOld false, new rows are appended after the current ones and the color cards stay
     * unchanged.
     */
    public void updateData(boolean clearOld, List newAppItems, List colorCards) {
        if(newAppItems != null) {
            if (clearOld) {
                this.rankItems.clear();
                this.colorCardItems.clear();
                this.colorCardItems.addAll(colorCards);
                if (this.quickEntranceView != null) {
                    this.quickEntranceView.setItems(colorCards);
                }
            }

            this.rankItems.addAll(removeInvalidItems(newAppItems));
            notifyDataSetChanged();
        }

    }

    /**
     * Removes items whose app model is null from the passed list itself, through its iterator, and
     * returns that same list. This is what lets getItemViewType read getAppModel().cardType
     * without a null check.
     */
    private List removeInvalidItems(List list) {
        if(list != null && !list.isEmpty()) {
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) {
                if (((CardItem) iterator.next()).getAppModel() == null) {
                    iterator.remove();
                }
            }
        }

        return list;
    }

    public void setStatParams(int sourceScene, long sourceId) {
        this.sourceScene = sourceScene;
        this.sourceId = sourceId;
    }

    /**
     * One more than the row count, for the header at position 0; an empty rankItems still yields
     * 1, so the header always shows.
     */
    public int getCount() {
        if (this.rankItems == null) {
            return 0;
        } else {
            return this.rankItems.size() + 1;
        }
    }

    /**
     * Position 0 is the header and has no CardItem, so null is returned; other positions shift
     * down by one.
     */
    public CardItem getItem(int position) {
        if (this.rankItems == null || position == 0) {
            return null;
        } else {
            return (CardItem) this.rankItems.get(position - 1);
        }
    }

    /**
     * Removes the same three event ids that registerUIEventListeners adds, so the adapter stops
     * receiving them.
     */
    public void unregisterUIEventListeners() {
        this.astApp.getEventDispatcher().removeUIEventListener(1008, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1015, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1040, this);
    }

    public void registerUIEventListeners() {
        this.astApp.getEventDispatcher().addUIEventListener(1008, this);
        this.astApp.getEventDispatcher().addUIEventListener(1015, this);
        this.astApp.getEventDispatcher().addUIEventListener(1040, this);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleAppModel mSimpleAppModel;
        CardItem mCardItem;
        // Positions outside 1..size give a null card and model; both bind methods skip a null
        // model, so such a row keeps whatever content its view already had.
        if(this.rankItems == null || position <= 0 || position - 1 >= this. rankItems.size()) {
            mCardItem = null;
        }
        else {
            mCardItem = (CardItem) this.rankItems.get(position - 1);
        }

        if(mCardItem != null) {
            mSimpleAppModel = mCardItem.getAppModel();
        }
        else {
            mSimpleAppModel = null;
        }

        if(SORT_TYPE_NORMAL == getItemViewType(position)) {
            AppItemViewHolder mAppHolder;
            // A recycled view is only reused if its RankViewHolder already has an app holder; a
            // view built for a quality card leaves appHolder null, so a fresh layout is inflated.
            if(convertView == null || ((RankViewHolder) convertView.getTag()).appHolder == null) {
                RankViewHolder mHolder = new RankViewHolder(this);
                mAppHolder = new AppItemViewHolder(this);
                convertView = this.inflater.inflate(R.layout.app_item_no_desc, null);
                mAppHolder.itemView = convertView.findViewById(R.id.app_item);
                mAppHolder.sortLayout = convertView.findViewById(R.id.text_sort_layout);
                mAppHolder.sortText = (TextView) convertView.findViewById(R.id.text_sort);
                mAppHolder.appIcon = (AppIconView) convertView.findViewById(R.id.app_icon_img);
                mAppHolder.appName = (TextView) convertView.findViewById(R.id.app_name_txt);
                mAppHolder.orderDiffView = (OrderDiffView) convertView.findViewById(R.id.order_diff_view);
                mAppHolder.stateButton = (AppStateButton) convertView.findViewById(R.id.state_app_btn);
                mAppHolder.ratingView = (RatingView) convertView.findViewById(R.id.app_ratingview);

                mAppHolder.downloadTimesText = (TextView) convertView.findViewById(R.id.download_times_txt);
                mAppHolder.updateSizeInfo = convertView.findViewById(R.id.app_updatesizeinfo);
                mAppHolder.sizeSumSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                mAppHolder.scoreTrueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
                mAppHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                mAppHolder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                mAppHolder.lastLine = (ImageView) convertView.findViewById(R.id.last_line);

                mHolder.appHolder = mAppHolder;
                convertView.setTag(mHolder);
            }
            else {
                mAppHolder = ((RankViewHolder) convertView.getTag()).appHolder;
            }
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mAppHolder.appName.getLayoutParams();
            // Certified or restricted apps get a right margin of 101 dip on the name instead of
            // 72, keeping more room free at the right edge of the row.
            if(mSimpleAppModel != null && (mSimpleAppModel.isCertified() || mSimpleAppModel.isRestricted())) {
                mLayoutParams.rightMargin = DensityUtils.dip2px(101.0f);
            }
            else {
                mLayoutParams.rightMargin = DensityUtils.dip2px(72.0f);
            }

            mAppHolder.appName.setLayoutParams(mLayoutParams);
            // A new listener is made on every bind so the click carries this row's current model
            // and position rather than those of the item the view last showed.
            mAppHolder.itemView.setOnClickListener(new AppItemClickListener(this, mSimpleAppModel, position));
            mAppHolder.sortText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) mAppHolder.appIcon.getLayoutParams();
            mLayoutParams2.leftMargin = 0;
            mAppHolder.appIcon.setLayoutParams(mLayoutParams2);

            mAppHolder.sortLayout.setVisibility(View.VISIBLE);

            // Positions 1 to 3 show the sort01 to sort03 drawables with no text; any other
            // position prints its number, so position 7 shows "7" in rank_sort_txt color. The
            // background is reset to 0 in that branch because a recycled view may still carry a
            // top-three drawable.
            try {
                if (position < 1 || position > 3) {
                    mAppHolder.sortText.setBackgroundResource(0);
                    mAppHolder.sortText.setTextColor(this.context.getResources().getColor(R.color.rank_sort_txt));
                    mAppHolder.sortText.setText(String.valueOf(position));
                }
                else if(1 == position) {
                    mAppHolder.sortText.setBackgroundResource(R.drawable.sort01);
                    mAppHolder.sortText.setText(null);
                }
                else if(2 == position) {
                    mAppHolder.sortText.setBackgroundResource(R.drawable.sort02);
                    mAppHolder.sortText.setText(null);
                }
                else {
                    mAppHolder.sortText.setBackgroundResource(R.drawable.sort03);
                    mAppHolder.sortText.setText(null);
                }

            } catch (Throwable th) {
                // Any Throwable while setting these resources calls the low-memory hook, and
                // binding then carries on with the row background and content.
                ActivityStateManager.getInstance().onLowMemory();
            }
            // The first row takes the top background and the last row (getCount() - 1) the bottom
            // one with its divider hidden. With a single item, getCount() is 2 and position 1 is
            // both; the first test wins, so that row gets the top background with the divider
            // shown.
            if (position == 1) {
                mAppHolder.itemView.setBackgroundResource(R.drawable.bg_card_download_selector);
                mAppHolder.lastLine.setVisibility(View.VISIBLE);
            }
            else if(position == getCount() - 1) {
                mAppHolder.itemView.setBackgroundResource(R.drawable.bg_card_download_down_selector);
                mAppHolder.lastLine.setVisibility(View.GONE);
            }
            else {
                mAppHolder.itemView.setBackgroundResource(R.drawable.bg_card_download_middel_selector);
                mAppHolder.lastLine.setVisibility(View.VISIBLE);
            }

            bindAppItem(mAppHolder, mSimpleAppModel, position);
        }
        else if(SORT_TYPE_QUALITY == getItemViewType(position)) {
            CompetitiveCardHolder mCompetitiveHolder;
            // As in the normal branch, a recycled view is reused only if it already carries a
            // competitive holder.
            if(convertView == null || ((RankViewHolder) convertView.getTag()).competitiveHolder == null) {
                RankViewHolder mHolder = new RankViewHolder(this);
                mCompetitiveHolder = new CompetitiveCardHolder(this);
                convertView = this.inflater.inflate(R.layout.competitive_card, null);
                mCompetitiveHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                mCompetitiveHolder.picView = (TXImageView) convertView.findViewById(R.id.pic);
                mCompetitiveHolder.videoIcon = (ImageView) convertView.findViewById(R.id.vedio);
                mCompetitiveHolder.appIcon = (AppIconView) convertView.findViewById(R.id.icon);
                mCompetitiveHolder.downloadButton = (AppStateButton) convertView.findViewById(R.id.download_soft_btn);
                mCompetitiveHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                mCompetitiveHolder.sizeSumSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                mCompetitiveHolder.sizeRedLine = (ImageView) convertView.findViewById(R.id.app_size_redline);
                mCompetitiveHolder.scoreTrueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
                mCompetitiveHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                mCompetitiveHolder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                mCompetitiveHolder.descriptionText = (TextView) convertView.findViewById(R.id.description);
                mHolder.competitiveHolder = mCompetitiveHolder;
                convertView.setTag(mHolder);
            }
            else {
                mCompetitiveHolder = ((RankViewHolder) convertView.getTag()).competitiveHolder;
            }
            // The whole card is clickable; the picture gets its own listener inside
            // bindCompetitiveCard only when the model has a non-empty summary.
            convertView.setOnClickListener(new CompetitiveCardClickListener(this, mSimpleAppModel, position));
            bindCompetitiveCard(mCompetitiveHolder, mSimpleAppModel, position);
        }
        else if (VIEW_TYPE_HEADER == getItemViewType(position)) {
            // The header view is inflated only once: after that, the quick entrance view's parent
            // is returned regardless of convertView, so the same header instance is shown each
            // time.
            if (this.quickEntranceView == null) {
                RankViewHolder mHolder = new RankViewHolder(this);
                convertView = this.inflater.inflate(R.layout.rankhot_list_header, null);
                this.quickEntranceTitleLayout = (RelativeLayout) convertView.findViewById(R.id.quick_entrance_title);
                this.quickEntranceView = (RankHotListQuickEntranceView) convertView.findViewById(R.id.quick_entrance);
                // This prefix is handed to the quick entrance view, in the same way
                // buildPositionTag prefixes row slots with "03_".
                this.quickEntranceView.setPosition("04_");
                convertView.setTag(mHolder);

                this.quickEntranceView.setItems(this.colorCardItems);
            } else {
                convertView = (View) this.quickEntranceView.getParent();
            }

            //没有内容，去掉标题
            if (quickEntranceView.getItemCount() == 0) {
                this.quickEntranceTitleLayout.setVisibility(View.GONE);
            } else {
                this.quickEntranceTitleLayout.setVisibility(View.VISIBLE);
            }
            convertView.setPadding(0, DensityUtils.dip2px(this.context, quickEntranceView.getItemCount() > 0 ? 3 : 7), 0, 0);
        }
        return convertView;
    }

    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Position 0 is the header. Rows whose CardItem type is 2 report the title type. Quality cards
     * are only chosen while isNetworkUnavailable() is false; otherwise every app row is the normal
     * type.
     */
    public int getItemViewType(int position) {
        // The header check comes first because position 0 has no entry in rankItems; position - 1
        // would be -1.
        if(position == 0) {
            return VIEW_TYPE_HEADER;
        }

        // item type 2 is shown as a title row
        if (((CardItem) this.rankItems.get(position - 1)).type == 2) {
            return VIEW_TYPE_TITLE;
        }

        // The model's card type is consulted only when isNetworkUnavailable() is false. A card
        // type that is neither NORMAL nor QUALITY also maps to the normal row.
        if (!isNetworkUnavailable()) {
            SimpleAppModel.CARD_TYPE cardType = ((CardItem) this.rankItems.get(position - 1)).getAppModel().cardType;
            if (SimpleAppModel.CARD_TYPE.NORMAL == cardType) {
                return SORT_TYPE_NORMAL;
            }

            if (SimpleAppModel.CARD_TYPE.QUALITY == cardType) {
                return SORT_TYPE_QUALITY;
            }

            return SORT_TYPE_NORMAL;
        }

        return SORT_TYPE_NORMAL;
    }

    /**
     * Builds the stat slot id from the list position, so the first app row, at position 1, is
     * tagged from formatIndex(1).
     */
    private String buildPositionTag(int position) {
        return "03_" + NumberFormatUtils.formatIndex(position);
    }

    private void bindAppItem(AppItemViewHolder holder, SimpleAppModel appModel, int position) {
        if(appModel != null && holder != null)
        {
            holder.appName.setText(appModel.name);
            if(this.showDownloadIcon) {
                // Takes bits 2 and 3 of flagBits as a value from 0 to 3. For example, flagBits 4
                // (binary 0100) gives 1, so the icon is drawn right of the name with 6 dip
                // padding; flagBits 12 gives 3, so the drawables are cleared.
                int expFlag = (int) (appModel.flagBits >> 2) & 3;
                if (1 == expFlag) {
                    Drawable d = this.context.getResources().getDrawable(R.drawable.appdownload_icon_original);
                    // The drawable needs bounds before setCompoundDrawables will draw it, so its
                    // minimum size is used.
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    holder.appName.setCompoundDrawablePadding(DensityUtils.dip2px(6.0f));
                    holder.appName.setCompoundDrawables(null, null, d, null);
                } else {
                    holder.appName.setCompoundDrawables(null, null, null, null);
                }
            }

            holder.appIcon.setInvalidater(this.rankCommonViewInvalidater);

            // The stat info is tied to this row's slot tag and to the adapter's current scene and
            // source id, so setStatParams has to run before binding for its values to be used.
            holder.appIcon.setAppInfo(appModel, new StatInfo(appModel.localVersionCode, this.sourceScene, rankPageData.getStatContext(), rankPageData.getStatPath(), rankPageData.getStatExtra(), buildPositionTag(position)), this.sourceId);

            holder.stateButton.setAppModel(appModel);
            holder.downloadTimesText.setText(NumberFormatUtils.formatCount(appModel.downloadCount, 0));

            holder.ratingView.setRating(appModel.score);
            // For an app needing an update, the update-size block shows apkSize and
            // installedSignature, both formatted as sizes, and the plain size text is hidden.
            // Otherwise the block is hidden and only apkSize is shown.
            if(appModel.needsUpdate()) {
                holder.updateSizeInfo.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.GONE);
                holder.sizeSumSize.setText(FileSizeUtils.formatSize(appModel.apkSize));
                holder.scoreTrueSize.setText(FileSizeUtils.formatSize(appModel.installedSignature));
            }
            else {
                holder.updateSizeInfo.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(FileSizeUtils.formatSize(appModel.apkSize));
            }

            // A blocked button is made non-clickable and no listener is attached; otherwise a
            // listener bound to this model and position is set on each bind.
            if(isButtonDisabled(appModel)) {
                holder.stateButton.setClickable(false);
            }
            else {
                holder.stateButton.setClickable(true);
                holder.stateButton.setOnClickListener(new CompetitiveDownloadClickListener(this, appModel, position));
            }
            holder.orderDiffView.setVisibility(View.VISIBLE);
            // The order-difference view gets the position together with the model's sortWeight.
            holder.orderDiffView.updateOrder(position, appModel.sortWeight);
            holder.sortNumImage.setVisibility(View.GONE);
        }
    }

    private void bindCompetitiveCard(CompetitiveCardHolder competitiveHolder, SimpleAppModel appModel, int position) {
        if(appModel != null && competitiveHolder != null) {
            // longDescription is used as the picture URL, with pic_defaule as the placeholder; an
            // empty one shows the placeholder directly.
            if (!TextUtils.isEmpty(appModel.longDescription)) {
                competitiveHolder.picView.setImageUrl(appModel.longDescription, R.drawable.pic_defaule, TXImageViewType.NETWORK_IMAGE_ICON);
            }
            else {
                competitiveHolder.picView.setImageResource(R.drawable.pic_defaule);
            }
            // With an empty summary the picture mirrors the card's pressed state and takes no
            // clicks, so taps reach the card listener. With a summary, the video icon shows and
            // the picture handles its own clicks.
            if(appModel.summary == null || appModel.summary.length() == 0) {
                competitiveHolder.videoIcon.setVisibility(View.GONE);
                competitiveHolder.picView.setDuplicateParentStateEnabled(true);
                competitiveHolder.picView.setClickable(false);
            }
            else {
                competitiveHolder.videoIcon.setVisibility(View.VISIBLE);
                competitiveHolder.picView.setDuplicateParentStateEnabled(false);
                competitiveHolder.picView.setClickable(true);
                competitiveHolder.picView.setOnClickListener(new CompetitivePicClickListener(this, appModel));
            }

            competitiveHolder.appIcon.setInvalidater(this.rankCommonViewInvalidater);
            competitiveHolder.appIcon.setAppInfo(appModel, new StatInfo(appModel.localVersionCode, this.sourceScene, rankPageData.getStatContext(), rankPageData.getStatPath(), rankPageData.getStatExtra(), buildPositionTag(position)), this.sourceId);
            competitiveHolder.downloadButton.setAppModel(appModel);
            competitiveHolder.nameText.setText(appModel.name);
            // Same size layout as the compact row, except that a red line view is shown along with
            // the two sizes while an update is needed.
            if(appModel.needsUpdate()) {
                competitiveHolder.sizeRedLine.setVisibility(View.VISIBLE);
                competitiveHolder.sizeSumSize.setVisibility(View.VISIBLE);
                competitiveHolder.scoreTrueSize.setVisibility(View.VISIBLE);
                competitiveHolder.sizeText.setVisibility(View.GONE);

                competitiveHolder.sizeSumSize.setText(FileSizeUtils.formatSize(appModel.apkSize));
                competitiveHolder.scoreTrueSize.setText(FileSizeUtils.formatSize(appModel.installedSignature));
            } else {
                competitiveHolder.sizeRedLine.setVisibility(View.GONE);
                competitiveHolder.sizeSumSize.setVisibility(View.GONE);
                competitiveHolder.scoreTrueSize.setVisibility(View.GONE);
                competitiveHolder.sizeText.setVisibility(View.VISIBLE);

                competitiveHolder.sizeText.setText(FileSizeUtils.formatSize(appModel.apkSize));
            }

            if(TextUtils.isEmpty(appModel.shortDescription)) {
                competitiveHolder.descriptionText.setVisibility(View.GONE);
            }
            else {
                competitiveHolder.descriptionText.setVisibility(View.VISIBLE);
                competitiveHolder.descriptionText.setText(appModel.shortDescription);
            }
            if(isButtonDisabled(appModel)) {
                competitiveHolder.downloadButton.setClickable(false);
            }
            else {
                competitiveHolder.downloadButton.setClickable(true);
                competitiveHolder.downloadButton.setOnClickListener(new CompetitiveDownloadClickListener(this, appModel, position));
            }
            competitiveHolder.sortNumImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null model does nothing. The stat path sent with the click is the page path with "|" and
     * the source id appended, so path "x" and sourceId 5 give "x|5"; the scene comes from
     * DensityUtils.getStatScene.
     */
    void handleDownloadClick(final SimpleAppModel appModel, final int position) {
        if(appModel != null)
        {
            DownloadTask2 downloadTask = DownloadManager2.getInstance().getDownloadTask(appModel);
            StatInfo statInfo = new StatInfo(appModel.localVersionCode, DensityUtils.getStatScene(this.context, this.sourceScene, true), rankPageData.getStatContext(), rankPageData.getStatPath() + "|" + this.sourceId, rankPageData.getStatExtra());
            statInfo.slotId = buildPositionTag(position);
            statInfo.extraBytes = appModel.extraBytes;
            statInfo.sourceId = this.sourceId;

            // An existing task that isOutdated reports for this model is removed and replaced by a
            // new one. The stat info is then updated on whichever task is used, new or kept.
            if (downloadTask != null && downloadTask.isOutdated(appModel)) {
                DownloadManager2.getInstance().removeTask(downloadTask.taskId);
                downloadTask = null;
            }
            if (downloadTask == null) {
                downloadTask = DownloadTask2.create(appModel, statInfo);
            }

            downloadTask.updateStatInfo(this.sourceScene, statInfo);
            // DOWNLOAD, UPDATE, PAUSED, FAIL and ILLEGAL start the download; DOWNLOADING and
            // QUEUING pause it; DOWNLOADED installs; INSTALLED opens the app; the installing,
            // uninstalling and unsupported states only show a toast.
            switch (AppStateHelper.getAppState(appModel)) {
            case DOWNLOAD:
            case UPDATE:
                // The view tagged with the task id is looked up before the download starts and
                // cleared with ViewUtils.clearView afterwards; parentView must be non-null here.
                ImageView imageView = (ImageView) this.parentView.findViewWithTag(downloadTask.taskId);
                DownloadActions.startDownload(downloadTask);
                ViewUtils.clearView(imageView);
                break;
            case DOWNLOADING:
            case QUEUING:
                DownloadActions.pauseDownload(downloadTask.taskId);
                break;
            case DOWNLOADED:
                DownloadActions.installApk(downloadTask);
                break;
            case PAUSED:
                DownloadActions.startDownload(downloadTask);
                break;
            case INSTALLED:
                DownloadActions.openApp(downloadTask);
                break;
            case FAIL:
            case ILLEGAL:
                DownloadActions.startDownload(downloadTask);
                break;
            case INSTALLING:
                Toast.makeText(this.context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(this.context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;
            case SDKUNSUPORT:
                Toast.makeText(this.context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Event 1008 refreshes the list only when a row's download ticket equals the event task's
     * id. Event 1015 recomputes app states before refreshing. Event 1040 always refreshes.
     */
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        // Only DownloadTask2 payloads with a non-empty task id are checked. The first row whose
        // download ticket equals that id triggers a single refresh, and the loop stops there.
        case 1008:
            DownloadTask2 downloadTask = null;
            if (msg.obj instanceof DownloadTask2) {
                downloadTask = (DownloadTask2) msg.obj;
            }
            if (downloadTask != null && !TextUtils.isEmpty(downloadTask.taskId)) {
                for (Object obj : this.rankItems) {
                    CardItem cardItem = (CardItem) obj;
                    if (cardItem.appModel != null && cardItem.appModel.getDownloadTicket().equals(downloadTask.taskId)) {
                        refreshList();
                        return;
                    }
                }
                return;
            }
            return;
        case 1015:
            // App states for all rows are recomputed before the refresh, so the rebind sees the
            // new states.
            AppStateHelper.refreshAppStates(this.rankItems);
            refreshList();
            return;
        case 1040:
            refreshList();
            return;
        default:
            return;
        }
    }

    /**
     * Refreshes are posted through MainHandler's handler rather than run at once, so several
     * events close together each queue their own refresh.
     */
    private void refreshList() {
        MainHandler.getHandler().post(new RefreshRunnable(this));
    }

    /**
     * The position itself is the id, so ids follow list order rather than particular apps.
     */
    public long getItemId(int position) {
        return (long) position;
    }
    private boolean isNetworkUnavailable() {
        // && binds tighter than ||: true when neither Wi-Fi nor fast mobile is available, or when
        // the card switch is off. On Wi-Fi with the switch on it is false, and quality cards can
        // appear.
        return !NetworkUtils.isWifi() && !NetworkUtils.isFastMobile() || !AppConfig.getInstance().isCardSwitchOn();
    }

    /**
     * The download button is disabled when either check holds; both return false for a null model.
     */
    private boolean isButtonDisabled(SimpleAppModel appModel) {
        return isUpdateBlocked(appModel) || isInstallBlocked(appModel);
    }

    /**
     * Blocks only when there is no task for the package or the task has another versionCode, the
     * model reports a gift, and sdkLevel has bit 0 or 1 set. For example, sdkLevel 2 gives 2 & 3 =
     * 2 and passes, while 4 gives 0 and fails. Blocking then holds only while that version is not
     * installed.
     */
    private boolean isUpdateBlocked(SimpleAppModel appModel) {
        if(appModel == null)
        {
            return false;
        }
        DownloadTask2 downloadTask = DownloadManager2.getInstance().getTaskByPackage(appModel.getDisplayVersion());
        if((downloadTask == null || downloadTask.versionCode != appModel.versionCode) && appModel.isGiftAvailable() && (appModel.sdkLevel & 3) > 0) {
            return !PackageUtils.isInstalled(appModel.packageName, appModel.versionCode, appModel.extraFlags);
        }

        return false;
    }

    /**
     * Same checks as isUpdateBlocked, with isPromoted in place of isGiftAvailable.
     */
    private boolean isInstallBlocked(SimpleAppModel appModel) {
        if(appModel == null) {
            return false;
        }
        DownloadTask2 downloadTask = DownloadManager2.getInstance().getTaskByPackage(appModel.getDisplayVersion());
        if((downloadTask == null || downloadTask.versionCode != appModel.versionCode) && appModel.isPromoted() && (appModel.sdkLevel & 3) > 0) {
            if(!PackageUtils.isInstalled(appModel.packageName, appModel.versionCode, appModel.extraFlags))
                return true;
            return false;
        }

        return false;
    }

}
