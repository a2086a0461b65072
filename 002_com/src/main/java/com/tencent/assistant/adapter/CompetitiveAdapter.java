/*
 * Feeds a list with one header row (banner and quick-entrance strip) followed by CardItem rows,
 * each drawn as a normal app row, a large quality card or a smartcard built by SmartcardFactory.
 * Adapter position 0 is the header and position n maps to items[n-1], so getCount, getItem,
 * getItemViewType and getView all shift by one. Row and button clicks go through listener objects
 * back into handleAppAction, which picks a download action from the app's current state.
 * Dispatcher events either post a refresh or drop smartcards from items; callers must pair
 * onResume with onPause and call onDestroy so the listeners registered here are removed.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.activity.ShareBaseActivity;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.HomePageBanner;
import com.tencent.assistant.component.QuickEntranceView;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.ShareAppBar;
import com.tencent.assistant.component.appdetail.helper.AppDetailChecker;
import com.tencent.assistant.component.smartcard.SmartcardBaseItem;
import com.tencent.assistant.component.smartcard.SmartcardFactory;
import com.tencent.assistant.component.smartcard.SmartcardListener;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.ShareAppModel;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.CardSubType;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.share.ShareBarHelper;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CompetitiveAdapter extends BaseAdapter implements UIEventListener {

	/** Whether the list shows each app's rank beside it. */
	public enum ListType {
		LISTTYPENORMAL, LISTTYPEGAMESORT
	}

	/**
	 * View-type ids 0 to 3 for app row, quality card, header and smartcard; viewTypeCount is 4 and
	 * must stay one past the last id, or the list's recycler gets an out-of-range type.
	 */
	private static int typeNormal = 0;
	private static int typeQuality = typeNormal + 1;
	private static int typeHeader = typeQuality + 1;
	private static int typeSmartcard = typeHeader + 1;
	private static int viewTypeCount = typeSmartcard + 1;
	/**
	 * Divisor for the last part of the slot code built by buildPositionCode.
	 */
	private static int rankModulus = 10;

	private CompetitiveAdapter.ListType listType = CompetitiveAdapter.ListType.LISTTYPENORMAL;
	private boolean showOriginalTag = false;

	Context context;
	/**
	 * Rows after the header; index i here is adapter position i + 1.
	 */
	List<CardItem> items = new ArrayList<CardItem>();
	// 发送统计时使用的场景
	int sourceScene = 2000;
	long sourceId = -100l;
	AppListContext statContext = new AppListContext();
	private LayoutInflater inflater;
	/**
	 * Cards for the header's banner and quick-entrance strip; kept so the header can be filled
	 * when it is first inflated after data arrives.
	 */
	private List bannerItems = new ArrayList();
	/**
	 * Built lazily by the first getView call for position 0 and reused after that; null until
	 * then, so lifecycle methods check it.
	 */
	private HomePageBanner banner = null;
	private QuickEntranceView quickEntrance = null;
	private SmartcardListener smartcardListener;
	private View rootView;
	private AstApp app = null;
	/**
	 * Passed to SmartcardFactory for every smartcard and raised by one on each first-page refresh.
	 */
	private int pageIndex = 0;
	/**
	 * One helper per inflated share bar, collected so onPause and onResume reach every share bar
	 * built so far.
	 */
	private List<ShareBarHelper> shareHelpers;

	/**
	 * Package-level static entry that forwards to the private handleAppAction, so listener classes
	 * in this package can start the same action a row click would.
	 */
	static void access$800(CompetitiveAdapter adapter, SimpleAppModel appModel, int position, View view) {
		adapter.handleAppAction(appModel, position, view);
	}
	
	/**
	 * Copies the initial cards if given and registers for events 1123, 1124, 1091 and 1095, which
	 * stay registered until onDestroy. The appContext argument replaces the default AppListContext
	 * created at the field.
	 */
	public CompetitiveAdapter(Context context, View rootView, AppListContext appContext, List<CardItem> appModels) {
		this.smartcardListener = new SmartcardEventListener(this);
		this.app = AstApp.getInstance();
		this.context = context;
		if (null != appModels) {
			items.addAll(appModels);
			this.notifyDataSetChanged();
		}
		this.inflater = LayoutInflater.from(context);
		this.rootView = rootView;
		this.statContext = appContext;
		shareHelpers = new ArrayList<ShareBarHelper>();
		app.getEventDispatcher().addUIEventListener(1123, this);
		app.getEventDispatcher().addUIEventListener(1124, this);
		app.getEventDispatcher().addUIEventListener(1091, this);
		app.getEventDispatcher().addUIEventListener(1095, this);
	}

	
	/**
	 * A null appModels leaves everything unchanged. On the first page, items and banner cards are
	 * replaced, so bannerCards must be non-null then because it goes to addAll; later pages only
	 * append. The header widgets are updated in place only if the header has already been
	 * inflated; otherwise getView fills them from bannerItems.
	 */
	public void refreshItems(boolean isFirstPage,List<CardItem> appModels,List bannerCards){
		if(null == appModels){
			return;
		}
		
		if(isFirstPage){
			items.clear();
			bannerItems.clear();
		    bannerItems.addAll(bannerCards);
			if(banner != null){
				banner.setData(bannerCards, 2);
				quickEntrance.setCards(bannerCards, 1);
			}
		}
		// pageIndex grows only on first-page loads, so two first-page refreshes move it from 0 to
		// 2 while appended pages leave it alone.
		if(isFirstPage && appModels != null){
			pageIndex ++;
		}
		items.addAll(appModels);
		this.notifyDataSetChanged();
	}
	
	public void setStatSource(int sourceScene, long sourceId) {
		this.sourceScene = sourceScene;
		this.sourceId = sourceId;
	}

	/**
	 * Adds one for the header, so 5 items give a count of 6; with no items the header is not shown
	 * either and the count is 0.
	 */
	@Override
	public int getCount() {
		if (null == items || items.size() == 0){
			return 0;
		}
		return items.size() + 1;
	}

	/**
	 * Position 0 is the header and has no CardItem; position 3 returns items[2].
	 */
	@Override
	public Object getItem(int position) {
		if (items == null || position == 0)
			return null;
		return items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Undoes onResume: the three download and state events stop arriving while paused, the banner
	 * stops scrolling and every share helper is paused.
	 */
	public void onPause() {

		app.getEventDispatcher().removeUIEventListener(1008, this);
		app.getEventDispatcher().removeUIEventListener(1015, this);
		app.getEventDispatcher().removeUIEventListener(1040, this);
		if(banner != null){
			banner.stopAutoScroll();
		}
		if(quickEntrance != null){
			quickEntrance.clearAnimation();
		}
		for (ShareBarHelper helper : shareHelpers) {
			helper.onPause();
		}
	}

	/**
	 * Registers events 1008, 1015 and 1040 only while visible, so refreshes are not posted for a
	 * hidden list.
	 */
	public void onResume() {
		app.getEventDispatcher().addUIEventListener(1008, this);
		app.getEventDispatcher().addUIEventListener(1015, this);
		app.getEventDispatcher().addUIEventListener(1040, this);
		if(banner != null){
			banner.startAutoScroll();
		}
		if(quickEntrance != null){
			quickEntrance.onExposure();
		}
		
		for (ShareBarHelper helper : shareHelpers) {
			helper.onResume();
		}
	}

	/**
	 * Releases the header widgets and removes the four listeners the constructor added; the
	 * onResume listeners are expected to be gone already through onPause.
	 */
	public void onDestroy() {
		if(banner != null){
			banner.release();
		}
		if(quickEntrance != null){
			quickEntrance.clearAnimation();
		}

		app.getEventDispatcher().removeUIEventListener(1123,this);
		app.getEventDispatcher().removeUIEventListener(1124,this);
		app.getEventDispatcher().removeUIEventListener(1091, this);
		app.getEventDispatcher().removeUIEventListener(1095, this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// cardItem stays null for position 0 or any position past the end, and each branch below
		// checks for that.
		SimpleAppModel model = null;
		CardItem cardItem = null;
		if (null != items && position > 0 && position - 1 < items.size()) {// banner处理
			cardItem = items.get(position - 1);
		}

		if (typeSmartcard == getItemViewType(position)&& cardItem != null) {// smartcard

			CardData cardData = cardItem.getCardData();

			// A recycled view is reused only when it is already a smartcard item; any other view
			// would not fit, so a new card view is created.
			if (convertView != null && convertView instanceof SmartcardBaseItem) {
				convertView = SmartcardFactory.getInstance().reuseCardView(
						(SmartcardBaseItem) convertView, context, cardData,
						smartcardListener,pageIndex,0);
			} else {
				convertView = SmartcardFactory.getInstance().createCardView(context, cardData,
						smartcardListener,pageIndex,0);
			}
		} else {
			if (cardItem != null) {
				model = cardItem.getAppModel();
			}
			if (typeNormal == getItemViewType(position)) {// 普通
				AppViewHolder appViewHolder = null;
				// Recycled rows of this type carry a ViewHolderTag; a missing appHolder means the
				// view was built as something else, so the row layout is inflated again.
				if (convertView == null || ((ViewHolderTag) convertView.getTag()).appHolder == null) {

					ViewHolderTag viewTag = new ViewHolderTag(this);
					appViewHolder = new AppViewHolder(this);
					convertView = inflater.inflate(R.layout.app_universal_item, null);
					appViewHolder.icon = (AppIconView) convertView.findViewById(R.id.app_icon_img);
					appViewHolder.name = (TextView) convertView.findViewById(R.id.app_name_txt);
					appViewHolder.stateButton = (AppStateButton) convertView.findViewById(R.id.state_app_btn);
					appViewHolder.rating = (RatingView) convertView.findViewById(R.id.app_ratingview);
					appViewHolder.downloadTimes = (TextView) convertView.findViewById(R.id.download_times_txt);
					appViewHolder.updateSizeInfo = convertView.findViewById(R.id.app_updatesizeinfo);
					appViewHolder.totalSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
					appViewHolder.trueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
					appViewHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
					appViewHolder.description = (TextView) convertView.findViewById(R.id.app_desc);
					appViewHolder.description.setMaxLines(2);
					appViewHolder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
					appViewHolder.sortLayout = convertView.findViewById(R.id.text_sort_layout);
					appViewHolder.sortText = (TextView) convertView.findViewById(R.id.text_sort);
					appViewHolder.shareArea = (LinearLayout) convertView.findViewById(R.id.share_area);
					appViewHolder.shareLocalContent = (TextView) convertView.findViewById(R.id.share_local_content);
					appViewHolder.shareBar = (ShareAppBar) convertView.findViewById(R.id.app_share_bar);

					viewTag.appHolder = appViewHolder;
					convertView.setTag(viewTag);
				} else {
					appViewHolder = ((ViewHolderTag) convertView.getTag()).appHolder;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appViewHolder.name.getLayoutParams();
				// Certified or restricted apps get 101dp of right margin on the name instead of
				// 72dp, keeping the name clear of the extra space those rows use.
				if (model != null && (model.isCertified() || model.isRestricted())) {
					params.rightMargin = DensityUtils.dip2px(101.0f);
				} else {
					params.rightMargin = DensityUtils.dip2px(72.0f);
				}
				appViewHolder.name.setLayoutParams(params);
				// A fresh listener is attached on every bind, so a recycled row never acts on the
				// app it showed before.
				convertView.setOnClickListener(new AppItemClickListener(this, model, position));
				// 排行的添加
				RelativeLayout.LayoutParams iconparams = (RelativeLayout.LayoutParams) appViewHolder.icon.getLayoutParams();
				RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) appViewHolder.sortNumImage.getLayoutParams();
				// The rank column is shown only in the sorted list type; there the icon loses its
				// 9dp left inset and the sort image moves 26dp right to make room.
				if (CompetitiveAdapter.ListType.LISTTYPEGAMESORT == listType) {
					iconparams.leftMargin = 0;
					bgparams.leftMargin = DensityUtils.dip2px(context, 26f);
					appViewHolder.sortLayout.setVisibility(View.VISIBLE);
					try {

						// Rank images are chosen by the adapter position, which counts the
						// header at 0, so the first card row (position 1) gets the first rank
						// image.
						if (position <= 3) {
							if (position == 1)
								appViewHolder.sortText.setBackgroundResource(R.drawable.sort01);
							else if (2 == position) {
								appViewHolder.sortText.setBackgroundResource(R.drawable.sort02);

							} else {
								appViewHolder.sortText.setBackgroundResource(R.drawable.sort03);
							}
							// The top three ranks are drawn by the background image, so any number
							// left from a recycled row is cleared.
							appViewHolder.sortText.setText(null);
						} else {
							// Clears the image a recycled top-three row may still carry before
							// showing the number as text.
							appViewHolder.sortText.setBackgroundResource(0);
							appViewHolder.sortText.setTextColor(context.getResources().getColor(R.color.rank_sort_txt));
							// Text ranks start at position 4 and show the position, so position 4
							// reads "4".
							appViewHolder.sortText.setText(String.valueOf(position));
						}
					} catch (Throwable e) {
						// Any failure while setting rank resources is treated as memory pressure
						// and reported to ActivityStateManager instead of being thrown out of
						// getView.
						ActivityStateManager.getInstance().onLowMemory();
					}

				} else {
					// Normal lists hide the rank column and reset both margins, since a recycled
					// row may have been laid out for the sorted type.
					iconparams.leftMargin = DensityUtils.dip2px(context, 9f);
					bgparams.leftMargin = 0;
					appViewHolder.sortLayout.setVisibility(View.GONE);
				}

				appViewHolder.icon.setLayoutParams(iconparams);
				appViewHolder.sortNumImage.setLayoutParams(bgparams);

				bindAppItem(appViewHolder, model, position);

			} else if (typeQuality == getItemViewType(position)) {// 精品卡片
				CardViewHolder cardViewHolder = null;
				// Same reuse rule as the app row, checked against cardHolder.
				if (convertView == null || ((ViewHolderTag) convertView.getTag()).cardHolder == null) {
					ViewHolderTag viewTag = new ViewHolderTag(this);
					cardViewHolder = new CardViewHolder(this);
					convertView = inflater.inflate(R.layout.competitive_card, null);
					cardViewHolder.picture = (TXImageView) convertView.findViewById(R.id.pic);

					// The picture keeps a 690:270 ratio of the width left after 13dp side padding,
					// plus 7dp. Example with a 720px screen at density 2: 720 - 52 = 668, 668 *
					// 270 / 690 = 261 in integer division, plus 14 gives 275px.
					int windowWidth = DensityUtils.getScreenWidth() - DensityUtils.dip2px(13.0f) * 2;
					int height = (windowWidth * 270) / 690 + DensityUtils.dip2px(7.0f);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, height);
					cardViewHolder.picture.setLayoutParams(lp);

					cardViewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.vedio);
					// The video icon shares the picture's layout params so it covers the same
					// area.
					cardViewHolder.videoIcon.setLayoutParams(lp);

					cardViewHolder.icon = (AppIconView) convertView.findViewById(R.id.icon);
					cardViewHolder.stateButton = (AppStateButton) convertView.findViewById(R.id.download_soft_btn);
					cardViewHolder.name = (TextView) convertView.findViewById(R.id.name);
					cardViewHolder.totalSize = (TextView) convertView.findViewById(R.id.app_size_sumsize);
					cardViewHolder.sizeRedLine = (ImageView) convertView.findViewById(R.id.app_size_redline);
					cardViewHolder.trueSize = (TextView) convertView.findViewById(R.id.app_score_truesize);
					cardViewHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
					cardViewHolder.description = (TextView) convertView.findViewById(R.id.description);
					cardViewHolder.description.setMaxLines(2);
					cardViewHolder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);

					viewTag.cardHolder = cardViewHolder;
					convertView.setTag(viewTag);
				} else {
					cardViewHolder = ((ViewHolderTag) convertView.getTag()).cardHolder;
				}

				convertView.setOnClickListener(new AppItemClickListener(this, model, position));
				bindCompetitiveCard(cardViewHolder, model, position);

			} else if (typeHeader == getItemViewType(position)) {// banner header
				// The header is inflated once; after that the view holding the banner is returned
				// for position 0, whatever convertView was passed in.
				if (banner == null) {
					ViewHolderTag viewTag = new ViewHolderTag(this);
					convertView = inflater.inflate(R.layout.competitive_list_header, null);
					banner = (HomePageBanner) convertView.findViewById(R.id.banner);
					banner.setStatPrefix("03_");
					quickEntrance = (QuickEntranceView) convertView.findViewById(R.id.quick_entrance);
					quickEntrance.setSlotPrefix("04_");
					convertView.setTag(viewTag);
					// Fills the new header from the cards stored by refreshItems, since data may
					// have arrived before the header existed.
					banner.setData(bannerItems, 2);
					quickEntrance.setCards(bannerItems, 1);
				} else {
					convertView = (View) (banner.getParent());
				}
			}
		}
		return convertView;
	}

	/**
	 * Keeps one ShareBarHelper per share bar view, stored in the view's tag and created on first
	 * bind. If the row still shows the same appId and its share area is open, the area stays open
	 * with the description hidden; otherwise the area is collapsed, the description comes back if
	 * it has text, and the helper gets the new model with its content or a default string.
	 */
	private void bindShareBar(int position, ShareAppBar view, TextView localText, TextView description,
			  LinearLayout shareArea) {
		ShareBarHelper helper;
		if (view.getTag() == null) {
			helper = new ShareBarHelper((ShareBaseActivity) context, view);
			helper.setSlotIds(new String[] { "05_001_120", "05_001_120",
					"05_001_120", "05_001_120" });
			view.setTag(helper);
			shareHelpers.add(helper);
		} else {
			helper = (ShareBarHelper) view.getTag();
		}
		ShareAppModel oldModel = helper.getShareModel();
		ShareAppModel newModel = getShareModel(position);
		// Matching on appId keeps an open share area open when the same row is bound again.
		if (oldModel != null && oldModel.appId == newModel.appId) {
			if (shareArea.getVisibility() == View.VISIBLE) {
				shareArea.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
				helper.setShareModel(oldModel);
			} else {
				shareArea.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(description.getText())) {
					description.setVisibility(View.VISIBLE);
				}
				helper.setShareModel(newModel);
				localText.setText(TextUtils.isEmpty(newModel.content) ? context
						.getString(R.string.share_specail_app_default_local_content) : newModel.content);
			}
		} else {
			shareArea.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(description.getText())) {
				description.setVisibility(View.VISIBLE);
			}
			helper.setShareModel(newModel);
			localText.setText(TextUtils.isEmpty(newModel.content) ? context
					.getString(R.string.share_specail_app_default_local_content) : newModel.content);
		}
	}

	/**
	 * Position 0 is the header and CardItems with type 2 are smartcards. Other rows become quality
	 * cards only when isOfflineMode returns true and the model's cardType is QUALITY; a null model
	 * or any other card type falls through to a normal row.
	 */
	@Override
	public int getItemViewType(int position) {
		int resultType = typeNormal;
		if (position == 0) {
			resultType = typeHeader;
		} else if (items.get(position - 1).type == 2) {
			resultType = typeSmartcard;
		} else if (isOfflineMode()) {
			CardItem itemModel = items.get(position - 1);
			SimpleAppModel model = itemModel.getAppModel();
			if (model != null) {
				SimpleAppModel.CARD_TYPE card_type = model.cardType;
				if (SimpleAppModel.CARD_TYPE.NORMAL == card_type) {
					return typeNormal;
				} else if (SimpleAppModel.CARD_TYPE.QUALITY == card_type) {
					return typeQuality;
				}
			}
		} else {
			resultType = typeNormal;
		}
		return resultType;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	/**
	 * Builds a slot code from the position, for example position 13 gives "05_", then
	 * formatIndex(13), then "|3" from 13 % 10.
	 */
	final String buildPositionCode(int position) {
		return new StringBuilder().append("05_").append(NumberFormatUtils.formatIndex(position))
				.append('|').append((position % rankModulus)).toString();
	}

	/**
	 * Fills an app row from the model; a null model or holder leaves the row as it was recycled.
	 */
	private void bindAppItem(AppViewHolder appView, SimpleAppModel appModel, int position) {
		if (null == appModel || null == appView) {
			return;
		}

		appView.name.setText(appModel.name);

		// 设置原创标识
		if (showOriginalTag) {
			// The original tag is shown when bits 2 and 3 of flagBits equal 1, so flagBits 4 gives
			// (4 >> 2) & 3 = 1 and shows it, while 12 gives 3 and does not.
			if (1 == ((int) (appModel.flagBits >> 2) & 3)) {
				Drawable icon = context.getResources().getDrawable(R.drawable.appdownload_icon_original);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				appView.name.setCompoundDrawablePadding(DensityUtils.dip2px(6.0f));
				appView.name.setCompoundDrawables(null, null, icon, null);
			} else {
				appView.name.setCompoundDrawables(null, null, null, null);
			}
		}

		appView.icon.setAppInfo(appModel, new StatInfo(appModel.localVersionCode, sourceScene, statContext.getStatContext(),
				statContext.getStatPath(),statContext.getStatExtra(), buildPositionCode(position)), sourceId);
		appView.stateButton.setAppModel(appModel);
		appView.downloadTimes.setText(NumberFormatUtils.formatCount(appModel.downloadCount, 0));
		appView.rating.setRating(appModel.score);

		// Apps that need an update show apkSize beside installedSignature, both passed through
		// formatSize, in place of the single size text.
		if (appModel.needsUpdate()) { // 更新应用
			appView.updateSizeInfo.setVisibility(View.VISIBLE);
			appView.sizeText.setVisibility(View.GONE);
			appView.totalSize.setText(FileSizeUtils.formatSize(appModel.apkSize));
			appView.trueSize.setText(FileSizeUtils.formatSize(appModel.installedSignature));
		} else {
			appView.updateSizeInfo.setVisibility(View.GONE);
			appView.sizeText.setVisibility(View.VISIBLE);
			appView.sizeText.setText(FileSizeUtils.formatSize(appModel.apkSize));
		}

		if (!TextUtils.isEmpty(appModel.shortDescription)) {
			appView.description.setVisibility(View.VISIBLE);
			appView.description.setText(appModel.shortDescription);
		} else {
			// The text is cleared as well as hidden because bindShareBar decides whether to bring
			// the description back by whether its text is empty.
			appView.description.setText("");
			appView.description.setVisibility(View.GONE);
		}

		// Runs after the description is set, since the share bar logic reads the description text
		// to choose its visibility.
		bindShareBar(position, appView.shareBar, appView.shareLocalContent, appView.description, appView.shareArea);
		// When the button is disabled no listener is attached, so it keeps any listener from a
		// recycled row but cannot be clicked.
		if (AppDetailChecker.shouldDisableButton(appModel)) {
			appView.stateButton.setClickable(false);
		} else {
			appView.stateButton.setClickable(true);
			// The share area and description of this row are attached to the button under these
			// ids before the click listener is set.
			appView.stateButton.setTag(R.id.share_bar_tag, appView.shareArea);
			appView.stateButton.setTag(R.id.app_desc, appView.description);
			appView.stateButton.setOnClickListener(new ShareClickListener(this, appModel, position));
		}
		CardBackgroundHelper.updateSortImage(appModel, appView.sortNumImage);
	}

	/**
	 * Fills a quality card from the model; a null model or holder returns without binding.
	 */
	private void bindCompetitiveCard(CardViewHolder cardViewHolder, SimpleAppModel appModel, int position) {
		if (null == appModel || null == cardViewHolder) {
			return;
		}

		// 设置大图，不存在时使用默认图
		if (!TextUtils.isEmpty(appModel.longDescription)) {
			// longDescription holds the image URL for the big picture, and pic_defaule is shown
			// while it loads or when it is empty.
			cardViewHolder.picture.setImageUrl(appModel.longDescription, R.drawable.pic_defaule,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
		} else {
			cardViewHolder.picture.setImageResource(R.drawable.pic_defaule);
		}

		// summary为null表示该应用不存在视频，不显示播放图标，点击事件传递给父容器
		if (appModel.summary == null || appModel.summary.length() == 0) {
			cardViewHolder.videoIcon.setVisibility(View.GONE);
			cardViewHolder.picture.setDuplicateParentStateEnabled(true);
			cardViewHolder.picture.setClickable(false);
		} else {
			cardViewHolder.videoIcon.setVisibility(View.VISIBLE);
			cardViewHolder.picture.setDuplicateParentStateEnabled(false);
			cardViewHolder.picture.setClickable(true);
			cardViewHolder.picture.setOnClickListener(new CompetitivePicClickListener(this, appModel));
		}

		cardViewHolder.icon.setAppInfo(appModel, new StatInfo(appModel.localVersionCode, sourceScene,
				statContext.getStatContext(), statContext.getStatPath(),statContext.getStatExtra(), buildPositionCode(position)), sourceId);
		cardViewHolder.stateButton.setAppModel(appModel);
		cardViewHolder.name.setText(appModel.name);

		if (appModel.needsUpdate()) { // 更新应用大小
			cardViewHolder.sizeRedLine.setVisibility(View.VISIBLE);
			cardViewHolder.totalSize.setVisibility(View.VISIBLE);
			cardViewHolder.trueSize.setVisibility(View.VISIBLE);
			cardViewHolder.sizeText.setVisibility(View.GONE);
			cardViewHolder.totalSize.setText(FileSizeUtils.formatSize(appModel.apkSize));
			cardViewHolder.trueSize.setText(FileSizeUtils.formatSize(appModel.installedSignature));
		} else {
			cardViewHolder.sizeRedLine.setVisibility(View.GONE);
			cardViewHolder.totalSize.setVisibility(View.GONE);
			cardViewHolder.trueSize.setVisibility(View.GONE);
			cardViewHolder.sizeText.setVisibility(View.VISIBLE);
			cardViewHolder.sizeText.setText(FileSizeUtils.formatSize(appModel.apkSize));
		}

		if (TextUtils.isEmpty(appModel.shortDescription)) {
			cardViewHolder.description.setVisibility(View.GONE);
		} else {
			cardViewHolder.description.setVisibility(View.VISIBLE);
			cardViewHolder.description.setText(appModel.shortDescription);
		}

		// The card's state button uses DownloadClickListener, not the share listener of app rows.
		if (AppDetailChecker.shouldDisableButton(appModel)) {
			cardViewHolder.stateButton.setClickable(false);
		} else {
			cardViewHolder.stateButton.setClickable(true);
			cardViewHolder.stateButton.setOnClickListener(new DownloadClickListener(this, appModel, position));
		}

		CardBackgroundHelper.updateSortImage(appModel, cardViewHolder.sortNumImage);
	}

	// 处理应用的安装，更新、删除、启动
	private void handleAppAction(SimpleAppModel appModel, int position, View view) {
		if (appModel == null)
			return;

		DownloadTask2 downloadTask = DownloadManager2.getInstance().getDownloadTask(appModel);
		StatInfo desdownloadInfo = new StatInfo(appModel.localVersionCode, DensityUtils.getStatScene(context, sourceScene, true), statContext.getStatContext(),
				statContext.getStatPath()+"|"+sourceId, statContext.getStatExtra());
		desdownloadInfo.slotId = buildPositionCode(position);
		desdownloadInfo.extraBytes = appModel.extraBytes;
		desdownloadInfo.sourceId = sourceId;

		if (downloadTask != null) {
			if (downloadTask.isOutdated(appModel)) {
				DownloadManager2.getInstance().removeTask(downloadTask.downloadTicket);
				downloadTask = null;
			}
		}

		final DownloadTask2 task = downloadTask == null ? DownloadTask2.create(appModel, desdownloadInfo) : downloadTask;
		// Stat info is refreshed on reused tasks too, so a task started from another screen
		// reports this list as its source.
		task.updateStatInfo(sourceScene,desdownloadInfo);
		AppConst.AppState state = AppStateHelper.getAppState(appModel);
		// Each state maps to one action: download, update, paused, failed and illegal start the
		// download, downloading and queuing pause it, downloaded installs, installed opens the
		// app, and the remaining listed states only show a toast.
		switch (state) {
		case DOWNLOAD:
		case UPDATE: {
			// The icon is found in the root view by the task's download ticket, so the animation
			// starts from the view tagged with that ticket.
			ImageView iconImageView = (ImageView) rootView.findViewWithTag(task.downloadTicket);
			DownloadActions.startDownload(task);
			ViewUtils.startDownloadAnimation(iconImageView);

			break;
		}
		case DOWNLOADING:
		case QUEUING: {
			DownloadActions.pauseDownload(task.downloadTicket);
			break;
		}
		case DOWNLOADED: {
			DownloadActions.installApk(task);
			break;
		}
		case PAUSED: {
			DownloadActions.startDownload(task);
			break;
		}
		case INSTALLED: {
			DownloadActions.openApp(task);
			break;
		}
		case ILLEGAL:
		case FAIL: {
			DownloadActions.startDownload(task);
			break;
		}
		case SDKUNSUPORT: {
			Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
			break;
		}
		case INSTALLING: {
			Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
			break;
		}
		case UNINSTALLING: {
			Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	/**
	 * Routes dispatcher events: 1008, 1015 and 1040 lead to a posted refresh, 1091 and 1095 drop
	 * cards belonging to another user, and 1123 and 1124 drop specific smartcard types.
	 */
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1008:
			DownloadTask2 task = null;
			String versionName = "";
			// Messages whose payload is not a DownloadTask2, or whose ticket is empty, are
			// ignored.
			if (msg.obj instanceof DownloadTask2) {
				task = (DownloadTask2) msg.obj;
				versionName = task.downloadTicket;
			}

			if (task == null || TextUtils.isEmpty(versionName)) {
				return;
			}

			List<SimpleAppModel> appList = getNormalApps();

			// Refreshes only when the task's download ticket matches one of the normal app rows;
			// the first match posts a single refresh and stops.
			for (SimpleAppModel appModel : appList) {
				// The task's downloadTicket is compared with each normal app's download ticket;
				// the first match refreshes once and stops.
				if (appModel.getDownloadTicket().equals(versionName)) {
					// 更新部分UI
					postRefresh();
					return;
				}
			}
			break;
		// App states are recomputed before the refresh so the buttons redraw from the new states.
		case 1015: {
			// 更新部分UI
			AppStateHelper.refreshAppStates(getNormalApps());
			postRefresh();
			break;
		}
		case 1040:
			// 更新部分UI
			postRefresh();
			break;
		case 1091:
		case 1095:
			removeLoginCards();
			break;
		// Removes smartcards with type 2 and subtype 0.
		case 1123:
			removeMatchingCards(2, 0);
			break;
		// Removes smartcards with type 3 or 4 and subtype 0, by two passes that each notify only
		// if something was removed.
		case 1124:
			removeMatchingCards(3, 0);
			removeMatchingCards(4, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the app models of CardItems with type 1, skipping smartcards and null entries.
	 */
	private List<SimpleAppModel> getNormalApps() {
		List<SimpleAppModel> appList = new ArrayList<SimpleAppModel>();
		for (CardItem item : items) {
			if (item != null && item.type == 1) {
				appList.add(item.getAppModel());
			}
		}
		return appList;
	}

	/**
	 * Posting to the main handler runs the refresh on the UI thread's queue after the current
	 * event has been handled.
	 */
	private void postRefresh() {
		// 更新部分UI
		RefreshRunnable r = new RefreshRunnable(this);
		MainHandler.getHandler().post(r);
	}

	/**
	 * Returns false only on a 2G or 3G connection with save-traffic mode on; every other case
	 * returns true.
	 */
	private boolean isOfflineMode() {
		boolean isOfflineMode = false;// 是否是离线模式
		if (!NetworkUtils.is2G() && !NetworkUtils.is3G()) {
			isOfflineMode = true;
		} else if (!AppConfig.getInstance().isSaveTrafficMode()) {
			isOfflineMode = true;
		}

		return isOfflineMode;
	}

	//登录状态有改变，则移除卡片
	private void removeLoginCards(){
		// Removals are gathered first and applied after the loop, since removing from items while
		// iterating it with for-each throws ConcurrentModificationException.
		List<CardItem> removeItems = new ArrayList<CardItem>();
		boolean isLogin = LoginManager.getInstance().isLogin();
		if(isLogin){
			long userId = LoginManager.getInstance().getQuin();
			for(CardItem card:items){
				if(card.type == 2){
					CardData cardData = card.getCardData();
					if(null != cardData && isStaleCard(cardData, userId)){
						removeItems.add(card);
						// The slot reads subType, "||", type, "|1"; a type 7 card with subType 0
						// reports event 202907 with slot "0||7|1".
						String slot = cardData.subType + "||" + cardData.type + "|1";
						StatUtils.report(6,
								new StatEvent(cardData.type + 202900, sourceScene, "-1", 100, slot));
					}
				}
			}
			if(removeItems.size() > 0){
				items.removeAll(removeItems);
				notifyDataSetChanged();
			}
		}
	}
	
	//把需要移除的卡片从列表中拿掉
	void removeMatchingCards(int major ,int minor){
		List<CardItem> removeItems = new ArrayList<CardItem>();
		for(CardItem card:items){
			if(card.type == 2){
				CardData cardData = card.getCardData();
				if((null != cardData) && (cardData.type == major) && (cardData.subType == minor)){
					removeItems.add(card);
					String slot = cardData.subType + "||" + cardData.type + "|1";
					StatUtils.report(6,
							new StatEvent(cardData.type + 202900, sourceScene, "-1", 100, slot));
				}
			}
		}
		if(removeItems.size() > 0){
			items.removeAll(removeItems);
			notifyDataSetChanged();
		}
	}
	/**
	 * A card is stale only when its data is a CardSubType of type 7 whose uin differs from the
	 * given user id; all other cards are kept.
	 */
	private boolean isStaleCard(CardData newData, long userId){
		boolean isStale = false;
		if(newData instanceof CardSubType){
			if(newData.type == 7 &&
					((CardSubType)newData).uin != userId){
				isStale = true;
			}
		}
		return isStale;
	}
	
	/**
	 * Does nothing until the header has been inflated, since quickEntrance is created there.
	 */
	public void setQuickEntranceSelection(int index){
		if(quickEntrance != null){
			quickEntrance.showCard(index);
		}
	}

	/**
	 * Expects an adapter position of 1 or more, because it reads items[position - 1]; the model is
	 * built fresh from that row's app model on each call.
	 */
	private ShareAppModel getShareModel(int position) {
		CardItem cardItem = items.get(position - 1);
		return ShareAppModel.fromSimpleAppModel(cardItem.getAppModel());
	}
}
