/*
 * Backs a recommendation list in which position 0 is a header (a banner plus a quick-entrance row
 * built from color cards) and each later position p shows items.get(p - 1) as a smart card, a
 * compact app row or a large quality card. getItemViewType picks the layout from the CardItem
 * type, the model's cardType and the network check, getView inflates or reuses that layout through
 * holder objects, and the bind methods fill it from a SimpleAppModel. handleDownloadClick finds or
 * creates a DownloadTask2 and acts on the app's current state. Events from the app's dispatcher
 * either refresh the rows through the main handler or drop smart cards from items.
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
import com.tencent.assistant.component.HomePageBanner;
import com.tencent.assistant.component.QuickEntranceView;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.smartcard.SmartcardBaseItem;
import com.tencent.assistant.component.smartcard.SmartcardFactory;
import com.tencent.assistant.component.smartcard.SmartcardListener;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.SimpleAppModel.CARD_TYPE;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.CardSubType;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also a UIEventListener: card-removal events are subscribed in the constructor, while the
 * row-refresh events are subscribed only between registerUIEvents and unregisterUIEvents.
 */
public class AppTabRecommendAdapter extends BaseAdapter implements UIEventListener {

    Context context;
    /**
     * Raw list of CardItem; adapter positions are offset by one because position 0 is the header,
     * so position p shows items.get(p - 1).
     */
    List items;
    /**
     * Statistics source id and scene parameter; the constructor defaults them to 2000 and -100
     * until setSourceInfo replaces them, and both go into every StatInfo built here.
     */
    int sourceId;
    long sourceParam;

    /**
     * Supplies the stat context, path and extra for every StatInfo; the bind and download methods
     * read it without a null check, so app rows only bind correctly when it is non-null.
     */
    AppListContext listData;
    /**
     * ColorCardItem data shared by the banner and the quick-entrance view in the header.
     */
    private List cardList;
    private LayoutInflater inflater;
    private ListType listType;
    private View parentView;

    /**
     * When true, bindAppItem may put an extra icon to the right of the app name; the constructor
     * sets it false.
     */
    private boolean showOriginalIcon;
    private AstApp appContext;

    /**
     * Created lazily on the first header bind and then kept, so the header layout is inflated
     * once; it stays null until then, which is why updateList and the register methods check it.
     */
    private HomePageBanner banner;
    private QuickEntranceView quickEntrance;

    /**
     * Passed unchanged to SmartcardFactory on both create and reuse.
     */
    private int smartcardMode;
    private SmartcardListener smartcardListener;

    /**
     * View type ids 0 to 3 in the order normal, quality, header, smart card, with VIEW_TYPE_COUNT
     * equal to 4; ListView requires getItemViewType to return values below getViewTypeCount.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_QUALITY = TYPE_NORMAL + 1;
    private static int TYPE_HEADER = TYPE_QUALITY + 1;
    private static int TYPE_SMARTCARD = TYPE_HEADER + 1;
    private static int VIEW_TYPE_COUNT = TYPE_SMARTCARD + 1;

    /**
     * Modulus for the slot suffix that buildStatKey appends.
     */
    private static int SLOT_COUNT = 10;

    /**
     * GAME_SORT adds rank badges to app rows and GAME_RECOMMEND only changes the header sizes
     * chosen in getView; NORMAL uses neither.
     */
    public enum ListType {
        LIST_TYPE_NORMAL,
        // 在每个应用旁显示排名
        LIST_TYPE_GAME_SORT,

        LIST_TYPE_GAME_RECOMMEND // 推荐游戏

    }

    /**
     * Seeds items and cardList from listDataVal when it is given, copying card items only when its
     * app list is non-null and keeping only the ColorCardItem entries of its color cards. The four
     * listeners added at the end feed the card-removal cases of handleUIEvent.
     */
    public AppTabRecommendAdapter(Context context, View parentViewData, AppListContext listDataVal) {

        this.listType = ListType.LIST_TYPE_NORMAL;
        this.showOriginalIcon = false;
        this.items = new ArrayList();
        this.cardList = new ArrayList();
        this.sourceId = 2000;
        this.sourceParam = -100L;
        this.listData = null;
        this.banner = null;
        this.quickEntrance = null;
        this.smartcardMode = 0;
        this.smartcardListener = new SmartcardEventListener(this);
        this.context = context;
        this.appContext = AstApp.getInstance();
        if (listDataVal != null) {
            if (listDataVal.getAppList() != null) {
                this.items.clear();
                this.items.addAll(listDataVal.getCardItems());
            }
            if (listDataVal.getColorCards() != null) {
                this.cardList.clear();
                this.cardList.addAll(filterColorCards(listDataVal.getColorCards()));
            }
            this.notifyDataSetChanged();
        }
        this.inflater = LayoutInflater.from(context);
        this.parentView = parentViewData;
        this.listData = listDataVal;
        this.appContext.getEventDispatcher().addUIEventListener(1123, this);
        this.appContext.getEventDispatcher().addUIEventListener(1124, this);
        this.appContext.getEventDispatcher().addUIEventListener(1091, this);
        this.appContext.getEventDispatcher().addUIEventListener(1095, this);
    }
    
    

    /**
     * 只保留列表中的 ColorCardItem
     */
    private List filterColorCards(List colors) {
        List<ColorCardItem> colorList = new ArrayList();
        // Null or empty input gives a new empty list rather than null, so callers can pass the
        // result straight to addAll.
        if (colors == null || colors.isEmpty()) {
            return colorList;
        }

        for (Object item : colors) {
            // instanceof already rejects null, so entries that are null or of another type are
            // dropped without error.
            if (item != null && (item instanceof ColorCardItem)) {
                colorList.add((ColorCardItem) item);
            }
        }
        return colorList;
    }

    /**
     * Appends itemsVal to the rows; with bUpdateBanner set it first clears both the rows and the
     * color cards, making the call a full reload instead of a page append. A null itemsVal makes
     * the whole call do nothing, even with bUpdateBanner set.
     */
    public void updateList(boolean bUpdateBanner, List itemsVal, List colors) {
        if (itemsVal != null) {
            if (bUpdateBanner) {
                this.items.clear();
                this.cardList.clear();
                this.cardList.addAll(colors);
                // The header views exist only once the header has been bound; before that, getView
                // hands the new cardList to them when it creates them.
                if (this.banner != null) {
                    this.banner.setData(colors, 4);
                    this.quickEntrance.setCards(colors, 3);
                }
            }
            this.items.addAll(itemsVal);
            this.notifyDataSetChanged();
        }
    }

    public void setSourceInfo(int sid, long sceneId) {
        this.sourceId = sid;
        this.sourceParam = sceneId;
    }

    public void setListType(ListType type) {
        this.listType = type;
    }

    /**
     * One more than the items so the header always takes position 0; with no items the list still
     * shows the header alone.
     */
    public int getCount() {
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public CardItem getItem(int position) {
        // Position 0 is the header and has no CardItem, so it yields null.
        return items == null || position == 0 ? null : (CardItem) items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Mirrors registerUIEvents for the same three events 1008, 1015 and 1040, and pauses the
     * banner's auto-scroll where register resumes it.
     */
    public void unregisterUIEvents() {
        this.appContext.getEventDispatcher().removeUIEventListener(1008, this);
        this.appContext.getEventDispatcher().removeUIEventListener(1015, this);
        this.appContext.getEventDispatcher().removeUIEventListener(1040, this);
        if (this.banner != null) {
            this.banner.stopAutoScroll();
        }
    }

    public void registerUIEvents() {
        this.appContext.getEventDispatcher().addUIEventListener(1008, this);
        this.appContext.getEventDispatcher().addUIEventListener(1015, this);
        this.appContext.getEventDispatcher().addUIEventListener(1040, this);
        if (this.banner != null) {
            this.banner.startAutoScroll();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CardItem item = null;
        // The item stays null for the header and for any index past the list, and the branches
        // below must cope with that.
        if (items != null && position > 0 && position - 1 < items.size()) {
            item = (CardItem) items.get(position - 1);
        }

        // Only a recycled SmartcardBaseItem is reused for a smart card; any other recycled view is
        // discarded and a new card view is created.
        if (TYPE_SMARTCARD == getItemViewType(position) && item != null) {
            CardData cdata = item.getCardData();
            if (convertView != null && (convertView instanceof SmartcardBaseItem)) {
                convertView = SmartcardFactory.getInstance().reuseCardView((SmartcardBaseItem) convertView, this.context, cdata, smartcardListener, smartcardMode, 0);
            } else {
                convertView = SmartcardFactory.getInstance().createCardView(this.context, cdata, smartcardListener, smartcardMode, 0);
            }

        } else {
            SimpleAppModel simpleAppModel = null;
            if (item != null) {
                simpleAppModel = item.getAppModel();
            }

            if (TYPE_NORMAL == getItemViewType(position)) {
                AppViewHolder appHolder = null;
                // The recycled view's tag is a ViewHolder in which only one holder field is set,
                // so a view whose appHolder is null, such as a quality card or the header, is not
                // reused and a fresh app row is inflated.
                if ((convertView != null) && (((ViewHolder) convertView.getTag()).appHolder != null)) {
                    appHolder = ((ViewHolder) convertView.getTag()).appHolder;
                } else {
                    ViewHolder holder = new ViewHolder(this);
                    appHolder = new AppViewHolder(this);
                    convertView = this.inflater.inflate(R.layout.app_universal_item, null);
                    appHolder.appIcon = (AppIconView) convertView.findViewById(R.id.app_icon_img);
                    appHolder.appName = (TextView) convertView.findViewById(R.id.app_name_txt);
                    appHolder.stateButton = (AppStateButton) convertView.findViewById(R.id.state_app_btn);
                    appHolder.ratingView = (RatingView) convertView.findViewById(R.id.app_ratingview);
                    appHolder.downloadTimes = (TextView) convertView.findViewById(R.id.download_times_txt);
                    appHolder.updateSizeInfo = convertView.findViewById(R.id.app_updatesizeinfo);
                    appHolder.sumSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                    appHolder.trueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
                    appHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                    appHolder.description = (TextView) convertView.findViewById(R.id.app_desc);
                    appHolder.description.setMaxLines(2);
                    appHolder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                    appHolder.sortLayout = convertView.findViewById(R.id.text_sort_layout);
                    appHolder.sortText = (TextView) convertView.findViewById(R.id.text_sort);
                    holder.appHolder = appHolder;
                    convertView.setTag(holder);
                }

                // Margins are reset on every bind because a recycled row keeps whatever margins
                // its previous app needed.
                RelativeLayout.LayoutParams appNameParams = (RelativeLayout.LayoutParams) appHolder.appName.getLayoutParams();

                //按应用的标记调整名称右侧的间距
                if (simpleAppModel != null && (simpleAppModel.isCertified() || simpleAppModel.isRestricted())) {
                    appNameParams.rightMargin = DensityUtils.dip2px(101.0f);
                } else {
                	appNameParams.rightMargin = DensityUtils.dip2px(72.0f);
                }

                appHolder.appName.setLayoutParams(appNameParams);

                // A new listener on every bind, so a recycled row never keeps the previous model
                // or position.
                convertView.setOnClickListener(new AppItemClickListener(this, simpleAppModel, position));

                RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) appHolder.appIcon.getLayoutParams();
                RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) appHolder.sortNumImage.getLayoutParams();
                // Both branches set both margins and the sort layout's visibility, because
                // setListType can change the type between binds of the same recycled row.
                if (ListType.LIST_TYPE_GAME_SORT == this.listType) {
                    viewLayoutParams.leftMargin = 0;
                    textViewLayoutParams.leftMargin = DensityUtils.dip2px(this.context, 26.0f);
                    appHolder.sortLayout.setVisibility(View.VISIBLE);
                    // Any Throwable while setting the rank background or text is caught and
                    // answered by asking ActivityStateManager to release memory, leaving that
                    // row's rank as it was.
                    try {
                        // 前三个位置显示排名图片。
                        if (position <= 3) {
                            // Because position 0 is the header, position equals the one-based
                            // rank: positions 1, 2 and 3 get the sort01, sort02 and sort03 images
                            // with the text cleared.
                            if (position == 1) {
                                appHolder.sortText.setBackgroundResource(R.drawable.sort01);
                            } else if (2 == position) {
                                appHolder.sortText.setBackgroundResource(R.drawable.sort02);
                            } else {
                                appHolder.sortText.setBackgroundResource(R.drawable.sort03);
                            }
                            appHolder.sortText.setText(null);
                        } else {
                            // 其余位置显示具体数字。
                            appHolder.sortText.setBackgroundResource(0);
                            appHolder.sortText.setTextColor(this.context.getResources().getColor(R.color.rank_sort_txt));
                            // For example the app at position 7 shows the text 7 in the rank color
                            // on no background.
                            appHolder.sortText.setText(String.valueOf(position));
                        }
                    } catch (Throwable th) {
                        ActivityStateManager.getInstance().releaseMemory();
                    }
                } else {
                    viewLayoutParams.leftMargin = DensityUtils.dip2px(this.context, 9.0f);
                    textViewLayoutParams.leftMargin = 0;
                    appHolder.sortLayout.setVisibility(View.GONE);
                }
                appHolder.appIcon.setLayoutParams(viewLayoutParams);
                appHolder.sortNumImage.setLayoutParams(textViewLayoutParams);

                bindAppItem(appHolder, simpleAppModel, position);

            } else if (TYPE_QUALITY == getItemViewType(position)) {
                CompetitiveViewHolder competitiveHolder = null;
                if ((convertView != null) && (((ViewHolder) convertView.getTag()).competitiveHolder != null)) {
                    competitiveHolder = ((ViewHolder) convertView.getTag()).competitiveHolder;
                } else {
                    ViewHolder holderVal = new ViewHolder(this);
                    competitiveHolder = new CompetitiveViewHolder(this);
                    convertView = this.inflater.inflate(R.layout.competitive_card, null);
                    competitiveHolder.pic = (TXImageView) convertView.findViewById(R.id.pic);

                    // The picture height keeps a 690:270 aspect over the screen width minus 13dp
                    // on each side, plus 7dp; multiplying before dividing keeps integer precision.
                    // With width 1080, dip2px(13) = 39 and dip2px(7) = 21: (1080 - 78) * 270 / 690
                    // = 392, plus 21 gives 413.
                    int picHeight = (DensityUtils.getScreenWidth() - (DensityUtils.dip2px(13.0f) * 2)) * 270 / 690 + DensityUtils.dip2px(7.0f);

                    // -1 is MATCH_PARENT width; the same params object goes to the video overlay
                    // so it covers the picture exactly.
                    RelativeLayout.LayoutParams picLayoutParams = new RelativeLayout.LayoutParams(-1, picHeight);
                    competitiveHolder.pic.setLayoutParams(picLayoutParams);
                    competitiveHolder.video = (ImageView) convertView.findViewById(R.id.vedio);
                    competitiveHolder.video.setLayoutParams(picLayoutParams);

                    competitiveHolder.icon = (AppIconView) convertView.findViewById(R.id.icon);
                    competitiveHolder.downloadButton = (AppStateButton) convertView.findViewById(R.id.download_soft_btn);
                    competitiveHolder.name = (TextView) convertView.findViewById(R.id.name);
                    competitiveHolder.sumSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                    competitiveHolder.sizeRedline = (ImageView) convertView.findViewById(R.id.app_size_redline);
                    competitiveHolder.trueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
                    competitiveHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                    competitiveHolder.description = (TextView) convertView.findViewById(R.id.description);
                    competitiveHolder.description.setMaxLines(2);
                    competitiveHolder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                    holderVal.competitiveHolder = competitiveHolder;
                    convertView.setTag(holderVal);
                }
                convertView.setOnClickListener(new AppItemClickListener(this, simpleAppModel, position));

                bindCompetitiveItem(competitiveHolder, simpleAppModel, position);

            } else if (TYPE_HEADER == getItemViewType(position)) {
                // The header is built only on its first bind; that is also when the banner starts
                // scrolling and receives cardList.
                if (banner == null) {
                    ViewHolder holder = new ViewHolder(this);
                    convertView = this.inflater.inflate(R.layout.apprecommend_list_header, null);
                    banner = (HomePageBanner) convertView.findViewById(R.id.banner);

                    banner.startAutoScroll();
                    banner.setStatPrefix("07_");
                    quickEntrance = (QuickEntranceView) convertView.findViewById(R.id.quick_entrance);
                    quickEntrance.setSlotPrefix("08_");
                    convertView.setTag(holder);

                    // The defaults are 4 banner items and 3 quick entries, and the game
                    // recommendation list uses 9 and 10.
                    int bannerSize = 4;
                    int quickSize = 3;
                    if (this.listType == ListType.LIST_TYPE_GAME_RECOMMEND) {
                        bannerSize = 9;
                        quickSize = 10;
                    }

                    banner.setData(this.cardList, bannerSize);
                    quickEntrance.setCards(this.cardList, quickSize);

                } else {
                    // Later header binds return the banner's parent view instead of inflating
                    // again, so position 0 reuses the one header instance.
                    convertView = (View) banner.getParent();
                }
            }
        }

        return convertView;
    }

    /**
     * Position 0 is the header; for any other position it reads items.get(position - 1), which
     * throws past the end of the list, so it relies on ListView asking only for positions below
     * getCount.
     */
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = TYPE_HEADER;
        } else {
            // CardItem type 2 marks a smart card and is checked before the app model is read,
            // because such rows are drawn from their card data.
            if (((CardItem) this.items.get(position - 1)).type == 2) {
                viewType = TYPE_SMARTCARD;
            } else {
                // On a weak connection every app row uses the compact normal layout, whatever its
                // cardType. The large quality card is only chosen when isNetworkWeak() is false and
                // the model's cardType is QUALITY.
                if (isNetworkWeak()) {
                    viewType = TYPE_NORMAL;
                } else {
                    SimpleAppModel model = ((CardItem) items.get(position - 1)).getAppModel();
                    // Any cardType other than QUALITY, including NORMAL, ends up as the normal
                    // row.
                    if (CARD_TYPE.NORMAL == model.cardType) {
                        viewType = TYPE_NORMAL;
                    } else if (CARD_TYPE.QUALITY == model.cardType) {
                        viewType = TYPE_QUALITY;
                    } else {
                        viewType = TYPE_NORMAL;
                    }
                }
            }
        }
        return viewType;
    }

    /**
     * Slot id for statistics: the prefix 05_, the formatted position, a pipe, then the position
     * modulo SLOT_COUNT, so position 23 ends in |3 and position 30 in |0.
     */
    private String buildStatKey(int position) {
        return "05_" + NumberFormatUtils.formatIndex(position) + "|" + (position % SLOT_COUNT);
    }

    /**
     * A null model or holder returns at once, leaving the row showing whatever its recycled view
     * last held.
     */
    private void bindAppItem(AppViewHolder holder, SimpleAppModel data, int position) {
        if (data == null || holder == null) {
            return;
        }

        holder.appName.setText(data.name);
        if (this.showOriginalIcon) {
            // Reads bits 2 and 3 of flags as a two-bit value: flags 4 gives (4 >> 2) & 3 = 1 and
            // shows the icon, while flags 12 gives 3 and clears it.
            if (1 == ((data.flags >> 2) & 3)) {
                Drawable drawable = this.context.getResources().getDrawable(R.drawable.appdownload_icon_original);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.appName.setCompoundDrawablePadding(DensityUtils.dip2px(6.0f));
                holder.appName.setCompoundDrawables(null, null, drawable, null);
            } else {
            	 // Cleared explicitly because a recycled row may still carry the icon from a
            	 // previous app.
            	 holder.appName.setCompoundDrawables(null, null, null, null);
            }
        }

        // The icon's StatInfo uses the same slot key as handleDownloadClick, so the icon and the
        // button report the same position.
        holder.appIcon.setAppInfo(data, new StatInfo(data.appId, this.sourceId, this.listData.getStatContext(), this.listData.getStatPath(), this.listData.getStatExtra(),
                buildStatKey(position)), this.sourceParam);
        holder.stateButton.setAppModel(data);
        holder.downloadTimes.setText(NumberFormatUtils.formatCount(data.downloadCount, 0));
        holder.ratingView.setRating(data.score);

        // A patch update shows the full size next to the patch size inside updateSizeInfo;
        // otherwise only the single size text is shown.
        if (data.hasPatchUpdate()) {
            holder.updateSizeInfo.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sumSize.setText(FileSizeUtils.formatSize(data.fileSize));
            holder.trueSize.setText(FileSizeUtils.formatSize(data.patchSize));
        } else {
            holder.updateSizeInfo.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(data.fileSize));
        }
        if (!TextUtils.isEmpty(data.shortDescription)) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(data.shortDescription);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // A blocked download leaves the button unclickable and attaches no new listener; otherwise
        // a fresh listener carries this model and position.
        if (isDownloadBlocked(data)) {
            holder.stateButton.setClickable(false);
        } else {
            holder.stateButton.setClickable(true);
            holder.stateButton.setOnClickListener(new CompetitiveDownloadClickListener(this, data, position));
        }
        CardBackgroundHelper.updateSortImage(data, holder.sortNumImage);
    }

    /**
     * Has the same null rule as bindAppItem; here longDescription serves as the picture URL,
     * falling back to pic_defaule when it is empty.
     */
    private void bindCompetitiveItem(CompetitiveViewHolder holder, SimpleAppModel data, int position) {
        if (data == null || holder == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.longDescription)) {
            holder.pic.setImageUrl(data.longDescription, R.drawable.pic_defaule, TXImageViewType.NETWORK_IMAGE_ICON);
        } else {
            holder.pic.setImageResource(R.drawable.pic_defaule);
        }
        // Without a video the picture is not clickable and mirrors the card's pressed state, so a
        // tap goes to the card's own listener; with a video the picture gets its own listener and
        // stops mirroring the parent's state.
        if (data.videoUrl == null || data.videoUrl.length() == 0) {
            holder.video.setVisibility(View.GONE);
            holder.pic.setDuplicateParentStateEnabled(true);
            holder.pic.setClickable(false);
        } else {
            holder.video.setVisibility(View.VISIBLE);
            holder.pic.setDuplicateParentStateEnabled(false);
            holder.pic.setClickable(true);
            holder.pic.setOnClickListener(new CompetitivePicClickListener(this, data));
        }

        holder.icon.setAppInfo(data, new StatInfo(data.appId, this.sourceId, this.listData.getStatContext(), this.listData.getStatPath(), this.listData.getStatExtra(),
                buildStatKey(position)), this.sourceParam);
        holder.downloadButton.setAppModel(data);
        holder.name.setText(data.name);
        // For a patch update the red line, the full size and the patch size are shown together;
        // otherwise all three are hidden and the single size text takes their place.
        if (data.hasPatchUpdate()) {
            holder.sizeRedline.setVisibility(View.VISIBLE);
            holder.sumSize.setVisibility(View.VISIBLE);
            holder.trueSize.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sumSize.setText(FileSizeUtils.formatSize(data.fileSize));
            holder.trueSize.setText(FileSizeUtils.formatSize(data.patchSize));
        } else {
            holder.sizeRedline.setVisibility(View.GONE);
            holder.sumSize.setVisibility(View.GONE);
            holder.trueSize.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(data.fileSize));
        }
        if (TextUtils.isEmpty(data.shortDescription)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(data.shortDescription);
        }

        if (isDownloadBlocked(data)) {
            holder.downloadButton.setClickable(false);
        } else {
            holder.downloadButton.setClickable(true);
            holder.downloadButton.setOnClickListener(new CompetitiveDownloadClickListener(this, data, position));
        }
        CardBackgroundHelper.updateSortImage(data, holder.sortNumImage);
    }

    /**
     * Performs the download-button action for one app: it builds a StatInfo, reuses the model's
     * task from DownloadManager2 unless it is outdated, and then acts on the app state. A null
     * model does nothing.
     */
    void handleDownloadClick(SimpleAppModel data, int position) {
        if (data != null) {
            DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(data);
            // The scene parameter is appended to the stat path after a pipe, and the slot id and
            // extra bytes are set on the object afterwards.
            StatInfo statInfo = new StatInfo(data.appId, DensityUtils.getStatScene(this.context, this.sourceId, true), this.listData.getStatContext(),
                    this.listData.getStatPath() + "|" + this.sourceParam, this.listData.getStatExtra());
            statInfo.slotId = buildStatKey(position);
            statInfo.extraBytes = data.extraBytes;
            statInfo.sourceId = this.sourceParam;

            // An outdated task is removed from the manager first, so the replacement is built from
            // the current model and stat info.
            if (task != null && task.isOutdated(data)) {
                DownloadManager2.getInstance().removeTask(task.downloadTicket);
                task = null;
            }
            if (task == null) {
                task = DownloadTask2.create(data, statInfo);
            }
            // Runs for reused tasks too, so the task records the source of the latest click.
            task.updateStatInfo(this.sourceId, statInfo);

            switch (AppStateHelper.getAppState(data)) {
            case DOWNLOAD:
            case UPDATE:
                // The animation target is the view tagged with the download ticket inside the
                // list's parent view; findViewWithTag returns null when no view has that tag.
                ImageView animView = (ImageView) this.parentView.findViewWithTag(task.downloadTicket);
                DownloadActions.startDownload(task);
                ViewUtils.startDownloadAnimation(animView);
                return;
            // A running or queued download is paused, and PAUSED starts it again, so repeated
            // clicks toggle between the two.
            case DOWNLOADING:
            case QUEUING:
                DownloadActions.pauseDownload(task.downloadTicket);
                return;
            case PAUSED:
                DownloadActions.startDownload(task);
                return;
            case DOWNLOADED:
                DownloadActions.installApk(task);
                return;
            case INSTALLED:
                DownloadActions.openApp(task);
                return;
            case SDKUNSUPORT:
                Toast.makeText(this.context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                return;
            // A failed or illegal state retries by starting the task again.
            case FAIL:
            case ILLEGAL:
                DownloadActions.startDownload(task);
                return;
            // While a silent install or uninstall is running, a click only shows a tip.
            case INSTALLING:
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

    public void handleUIEvent(Message msg) {
        DownloadTask2 dt = null;
        switch (msg.what) {
        // 1008 carries a DownloadTask2; the list refreshes only when some row's app has the same
        // download ticket, and the first match ends the search.
        case 1008:
            if (msg.obj instanceof DownloadTask2) {
                dt = (DownloadTask2) msg.obj;
            }
            if (dt != null && !TextUtils.isEmpty(dt.downloadTicket)) {
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    CardItem ci = (CardItem) it.next();
                    // Rows whose appModel is null are skipped.
                    if (ci.appModel != null && ci.appModel.getDownloadTicket().equals(dt.downloadTicket)) {
                        notifyDataChangedAsync();
                        return;
                    }
                }
                return;
            }
            return;
        case 1015:
            // 1015 recomputes the state of every row's app before refreshing.
            AppStateHelper.refreshAppStates(this.items);
            notifyDataChangedAsync();
            return;

        // 1123 removes smart cards of type 2 with subtype 0, and 1124 removes types 3 and 4 with
        // subtype 0; these paths call notifyDataSetChanged directly instead of posting.
        case 1123:
            removeCardsByType(2, 0);
            break;
        case 1124:
            removeCardsByType(3, 0);
            removeCardsByType(4, 0);
            break;
        // 1091 and 1095 both drop type-7 cards whose uin no longer matches the logged-in one.
        case 1091:
        case 1095:
            removeExpiredCards();
            break;
        case 1040:
            notifyDataChangedAsync();
            return;
        default:
            return;
        }

    }

    /**
     * Posts a RefreshRunnable for this adapter to the shared main handler, so the refresh runs on
     * that handler's thread after the current event handling returns, not on the caller's thread.
     */
    private void notifyDataChangedAsync() {
        MainHandler.getHandler().post(new RefreshRunnable(this));
    }

    /**
     * This returns false only when the connection is Wi-Fi or fast mobile and the card switch is
     * on. Otherwise, including a fast network with the switch off, it returns true
     * and every app row is normal.
     */
    private boolean isNetworkWeak() {
        if ((NetworkUtils.isWifi() || NetworkUtils.isFastMobile()) && AppConfig.getInstance().isCardSwitchOn()) {
            return false;
        }
        return true;
    }

    /**
     * The row's button is disabled when either check holds; both return false for a null model.
     */
    private boolean isDownloadBlocked(SimpleAppModel simpleAppModel) {
        return isUpdateBlocked(simpleAppModel) || isInstallBlocked(simpleAppModel);
    }

    private boolean isUpdateBlocked(SimpleAppModel simpleAppModel) {
        if (simpleAppModel == null) {
            return false;
        }
        boolean isBlocked = false;
        DownloadTask2 downloadTask = DownloadManager2.getInstance().getTask(simpleAppModel.getDownloadTicket());
        // Applies only when no task exists for the model's ticket, or the task is for another
        // versionCode, and the model is updatable. It then blocks when either low bit of sdkLevel
        // is set and that package version is not installed: sdkLevel 2 gives 2 & 3 = 2 and can
        // block, while sdkLevel 4 gives 0 and cannot.
        if ((downloadTask == null || downloadTask.versionCode != simpleAppModel.versionCode) && simpleAppModel.isUpdatable()) {
            if ((simpleAppModel.sdkLevel & 3) > 0
                    && !PackageUtils.isInstalled(simpleAppModel.packageName, simpleAppModel.versionCode, simpleAppModel.extraFlags)) {
                isBlocked = true;
            }
        }
        return isBlocked;
    }

    private boolean isInstallBlocked(SimpleAppModel simpleAppModel) {
        if (simpleAppModel == null) {
            return false;
        }
        boolean isBlocked = false;
        DownloadTask2 downloadTask = DownloadManager2.getInstance().getTask(simpleAppModel.getDownloadTicket());
        // Same test as isUpdateBlocked, with isPromoted in place of isUpdatable, folded into one
        // condition.
        if ((downloadTask == null || downloadTask.versionCode != simpleAppModel.versionCode) && simpleAppModel.isPromoted()
                && (simpleAppModel.sdkLevel & 3) > 0
                && !PackageUtils.isInstalled(simpleAppModel.packageName, simpleAppModel.versionCode, simpleAppModel.extraFlags)) {
            isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * Removes each smart-card row whose card data matches both type and subtype. Matches are
     * collected first and removed with removeAll after the loop, because removing inside the
     * for-each loop would throw ConcurrentModificationException.
     */
    void removeCardsByType(int ctype, int stype) {
        List itemsVal = new ArrayList();
        for (CardItem item : (List<CardItem>) this.items) {
            if (item.type == 2) {
                CardData data = item.getCardData();
                if (data != null && data.type == ctype && data.subType == stype) {
                    itemsVal.add(item);
                    // The event id is the card type plus 202900, and the extra string is the
                    // subtype, two pipes, the type, then |1; a type-3, subtype-0 card reports
                    // 202903 with 0||3|1.
                    StatUtils.report(6,
                            new StatEvent(data.type + 202900, this.sourceId, "-1", 100, new StringBuilder(
                                    String.valueOf(data.subType)).append("||").append(data.type).append("|1").toString()));
                }
            }
        }
        // Notifies only when something was removed, so an event that matches nothing causes no
        // redraw.
        if (itemsVal.size() > 0) {
            this.items.removeAll(itemsVal);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same collect-then-remove pattern and stat report as removeCardsByType, but filters
     * with isExpiredCard against a uin read once from LoginManager before the loop.
     */
    private void removeExpiredCards() {
        List itemsVal = new ArrayList();
        long currentUin = LoginManager.getInstance().getQuin();
        for (CardItem item : (List<CardItem>) this.items) {
            if (item.type == 2) {
                CardData data = item.getCardData();
                if (data != null && isExpiredCard(data, currentUin)) {
                    itemsVal.add(item);
                    StatUtils.report(6,
                            new StatEvent(data.type + 202900, this.sourceId, "-1", 100, new StringBuilder(
                                    String.valueOf(data.subType)).append("||").append(data.type).append("|1").toString()));
                }
            }
        }

        if (itemsVal.size() > 0) {
            this.items.removeAll(itemsVal);
            this.notifyDataSetChanged();
        }
    }

    /**
     * @param data
     * @return 类型为7的卡片所带的uin是否与当前uin不同
     */
    private boolean isExpiredCard(CardData data, long currentUin) {
        // Data that is not a CardSubType, even with type 7, never counts as expired. For example,
        // a card with uin 1000 expires when the current uin is 2000 and stays when it is 1000.
        if (data instanceof CardSubType && data.type == 7) {
            CardSubType sub = (CardSubType) data;
            return sub.uin != currentUin;
        }
        return false;
    }

}
