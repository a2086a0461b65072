/*
 * Renders a card offering an update of an installed app: a header plus one row comparing the
 * installed version with the available one, the update size, expandable new-feature text and an
 * action button. The base constructor calls initView, which looks up the header views and then
 * calls refreshContent; refresh and setCardModel call refreshContent again. refreshContent hides
 * the card when the model lacks either info object, otherwise it fills the header and adds the row
 * built by createSelfUpdateView. Clicks on the row and button reach handleAppAction through
 * invokeAppAction, which finds or creates the download task and acts on the app's current state.
 */
package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.UpdateNewFeatureTextView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.manager.SelfUpdateManager;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.SelfUpdateCardModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.ViewUtils;

/**
 * 应用自更新卡片
 */
public class SmartCardSelfUpdateItem extends SmartcardBaseItem {

	/**
	 * Holds the single update row; it is emptied on every refresh so repeated refreshes never
	 * stack rows.
	 */
	private LinearLayout contentList;

	private View titleLayout;// 卡片头部布局

	private TextView titleText;

	private TextView descText;

	private ImageView closeImage;

	private ImageView dividerImage;

	/**
	 * The expanded feature text shows between minLines and maxLines lines; the collapsed text
	 * shows exactly minLines.
	 */
	private final int maxLines = 10;// 自更新Item详情最多展示行数

	private final int minLines = 2;// 自更新Item详情最少展示行数

	// Entry point used by the listener classes of this package
	static void invokeAppAction(SmartCardSelfUpdateItem item, SimpleAppModel model) {
		item.handleAppAction(model);
	}

	/**
	 * Constructors without a card model leave cardModel null, so the initView call from the base
	 * constructor hides the card until setCardModel supplies one.
	 */
	public SmartCardSelfUpdateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartCardSelfUpdateItem(Context context) {
		super(context);
	}

	public SmartCardSelfUpdateItem(Context context, CardData cardModel,
			SmartcardListener listener) {
		super(context, cardModel, listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reports only when needsExposure has been cleared, then sets it again so each clearing
		// yields one report; the field starts true, so drawing alone reports nothing.
		if (needsExposure == false) {
			needsExposure = true;
			reportExposure();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tencent.assistant.component.smartcard.SmartcardBaseItem#initView()
	 */
	@Override
	protected void initView() {
		// Inflating with this as root attaches the layout to the card itself, so the findViewById
		// calls below search it.
		contentView = inflater.inflate(R.layout.smartcard_selfupdate, this);

		titleLayout = findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.title_txt);
		descText = (TextView) findViewById(R.id.desc_txt);
		closeImage = (ImageView) findViewById(R.id.close_img);
		dividerImage = (ImageView) findViewById(R.id.divider_img);
		contentList = (LinearLayout) findViewById(R.id.content_list);

		// Runs inside the base constructor; with the three-argument constructor the model is
		// already set at this point.
		refreshContent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tencent.assistant.component.smartcard.SmartcardBaseItem#refresh()
	 */
	@Override
	protected void refresh() {
		refreshContent();
	}

	private void refreshContent() {

		contentList.removeAllViews();
		SelfUpdateCardModel cardModel = (SelfUpdateCardModel) this.cardModel;

		// Both the update info and the installed-package info are required; without them the card
		// stays in place but is hidden, transparent and zero-padded.
		if (cardModel == null || cardModel.selfUpdateInfo == null || cardModel.localApkInfo == null) {
			setCardVisibility(View.GONE);
			setBackgroundResource(android.R.color.transparent);
			this.setPadding(0, 0, 0, 0);
			return;
		}

		setBackgroundResource(R.drawable.bg_card_selector_padding);
		setCardVisibility(View.VISIBLE);

		titleText.setText(cardModel.title);

		// The divider's top margin is 14dp when the description is hidden and 9dp when it is
		// shown.
		RelativeLayout.LayoutParams params = (LayoutParams) dividerImage
				.getLayoutParams();
		if (TextUtils.isEmpty(cardModel.description)) {
			params.setMargins(0, DensityUtils.dip2px(14), 0, 0);
			descText.setVisibility(View.GONE);
		} else {
			params.setMargins(0, DensityUtils.dip2px(9), 0, 0);
			descText.setText(cardModel.description);
			descText.setVisibility(View.VISIBLE);
		}

		if (cardModel.showClose) {
			closeImage.setVisibility(View.VISIBLE);
		} else {
			closeImage.setVisibility(View.GONE);
		}
		// The base-class listener is attached even when the close image is hidden.
		closeImage.setOnClickListener(closeClickListener);

		View view = createSelfUpdateView(cardModel);
		if (view != null) {

			// The row carries the card id under the statistics tag key, like the button and
			// feature views below.
			view.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
			view.setOnClickListener(new SelfUpdateCardClickListener(this));

			contentList.addView(view);
		}
	}

	/**
	 * Returns null when either info object is missing; refreshContent checks this first, so the
	 * repeat only matters for other callers.
	 */
	private View createSelfUpdateView(SelfUpdateCardModel cardModel) {
		View contentView = null;

		if (cardModel == null || cardModel.selfUpdateInfo == null || cardModel.localApkInfo == null) {
			return contentView;
		}

		SelfUpdateManager.SelfUpdateInfo info = cardModel.selfUpdateInfo;
		LocalApkInfo localInfo = cardModel.localApkInfo;

		contentView = inflater.inflate(R.layout.smartcard_selfupdate_item, null);

		TXImageView icon = (TXImageView) contentView
				.findViewById(R.id.app_icon_img);
		// The icon is loaded from the installed package by package name, not from a URL.
		icon.setImageUrl(localInfo.packageName, R.drawable.pic_defaule,
				TXImageView.TXImageViewType.INSTALL_APK_ICON);
		((TextView) contentView.findViewById(R.id.app_name_txt))
				.setText(info.appName);

		String self_new_version = "";
		String self_old_version = "";
		// When both names are present and equal, the version code is appended to tell the builds
		// apart, e.g. 2.1 with codes 40 and 38 gives 2.1_40 and 2.1_38; differing names are shown
		// alone; if either name is empty, both labels fall back to the codes.
		if (!TextUtils.isEmpty(info.versionName) && !TextUtils.isEmpty(localInfo.versionName)) {
			if (info.versionName.equals(localInfo.versionName)) {
				self_new_version = info.versionName + "_" + info.versionCode;
				self_old_version = localInfo.versionName + "_" + localInfo.versionCode;
			} else {
				self_new_version = info.versionName;
				self_old_version = localInfo.versionName;
			}
		} else {
			self_new_version = String.valueOf(info.versionCode);
			self_old_version = String.valueOf(localInfo.versionCode);
		}

		((TextView) contentView.findViewById(R.id.app_version_old))
				.setText(self_old_version);
		((TextView) contentView.findViewById(R.id.app_version_new))
				.setText(self_new_version);

		ViewGroup sizeInfoLayout = (ViewGroup) contentView
				.findViewById(R.id.app_updatesizeinfo);
		TextView truesize = (TextView) contentView
				.findViewById(R.id.app_size_text);
		TextView sumsize = (TextView) contentView
				.findViewById(R.id.app_size_sumsize);
		TextView score = (TextView) contentView
				.findViewById(R.id.app_score_truesize);
		// Only the total file size is shown; the other size field is hidden and the third field
		// holds the update_info_zero string.
		sizeInfoLayout.setVisibility(View.VISIBLE);
		truesize.setVisibility(View.GONE);
		sumsize.setText(FileSizeUtils.formatSize(info.fileSize));
		score.setText(this.getResources().getString(R.string.update_info_zero));

		AppStateButton button = ((AppStateButton) contentView
				.findViewById(R.id.update_app_btn));
		SimpleAppModel model = null;
		// The button and its click listener share this one model, so the state shown and the
		// action taken refer to the same app.
		model = SelfUpdateManager.getInstance().buildAppModel(localInfo, info);
		button.setAppModel(model);
		button.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		button.setOnClickListener(new SelfUpdateButtonClickListener(this, model));

		UpdateNewFeatureTextView briefFeatView = (UpdateNewFeatureTextView) contentView
				.findViewById(R.id.app_new_feature_brief);
		UpdateNewFeatureTextView allFeatView = (UpdateNewFeatureTextView) contentView
				.findViewById(R.id.app_new_feature_all);
		ImageView imgAllFeat = (ImageView) contentView
				.findViewById(R.id.img_show_all_feature);
		ImageView imgBriefFeat = (ImageView) contentView
				.findViewById(R.id.img_show_brief_feature);

		// Normalises line breaks, then collapses blank lines in one non-overlapping pass:
		// "a\r\n\r\nb" becomes "a\nb", while four newlines in a row become two.
		String self_new_features = info.newFeature.replaceAll("\r\n", "\n").replaceAll(
				"\n\n", "\n");
		// The leading newline puts the feature list on its own line under the update_feature
		// heading in the expanded view.
		String averageFeatures = String
				.format(context.getResources()
						.getString(R.string.update_feature),
						("\n" + self_new_features));
		allFeatView.setText(averageFeatures);
		// The collapsed view gets the same text with every newline removed, so it reads as one
		// paragraph cut to minLines lines.
		briefFeatView.setText(averageFeatures.replace("\n", ""));
		allFeatView.setMaxLines(maxLines);
		allFeatView.setMinLines(minLines);
		briefFeatView.setMaxLines(minLines);
		briefFeatView.setMinLines(minLines);
		allFeatView.setToggleViews(imgAllFeat, imgBriefFeat);// 参数为两个按钮,分别用于控制展开/关闭
		briefFeatView.setToggleViews(imgAllFeat, imgBriefFeat);
		// Starts collapsed: brief text and expand image visible, full text and collapse image
		// hidden; the listener below receives all four views.
		imgBriefFeat.setVisibility(View.GONE);
		imgAllFeat.setVisibility(View.VISIBLE);
		allFeatView.setVisibility(View.GONE);
		briefFeatView.setVisibility(View.VISIBLE);

		View.OnClickListener listener = new FeatureExpandClickListener(this, imgBriefFeat, imgAllFeat,
				allFeatView, briefFeatView);

		// All four views share one listener and carry the card id tag, so a tap on any of them
		// reaches the same handler.
		imgBriefFeat.setOnClickListener(listener);
		imgBriefFeat.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		imgAllFeat.setOnClickListener(listener);
		imgAllFeat.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		allFeatView.setOnClickListener(listener);
		allFeatView.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		briefFeatView.setOnClickListener(listener);
		briefFeatView.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		return contentView;
	}

	/**
	 * Shows or hides the content, header and row list together; refreshContent calls it on both of
	 * its paths.
	 */
	public void setCardVisibility(int visibility) {
		this.contentView.setVisibility(visibility);// 卡片整体显示
		this.titleLayout.setVisibility(visibility);// 卡片标题显示
		contentList.setVisibility(visibility);// 卡片下载列表显示
	}

	private void handleAppAction(SimpleAppModel model) {
		if (model == null)
			return;
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(model);
		// Extra data uses position 0, since this card holds one row.
		StatInfo statInfo = new StatInfo(model.localVersionCode, getStatScene(),
				0l, "", 0L);
		statInfo.extraData = buildExtraData(0);

		// An outdated task is removed and replaced by a new one, so the switch below never acts on
		// the stale task.
		if (task != null && task.isOutdated(model)) {
			DownloadManager2.getInstance().removeTask(task.downloadTicket);
			task = null;
		}

		if (task == null) {
			task = DownloadTask2.create(model, statInfo);
		}

		// Applied to reused and new tasks alike, so either carries this card's scene.
		task.updateStatInfo(getStatScene(), statInfo);

		AppConst.AppState state = AppStateHelper.getAppState(model);
		// Download or update starts the download with an animation, downloading or queuing pauses,
		// paused resumes, fail or illegal restarts, downloaded installs, installed opens; the
		// remaining handled states only show a toast.
		switch (state) {
			case DOWNLOAD:
			case UPDATE: {
				// The animation target is the view whose plain tag equals the ticket; it is looked
				// up before the download starts.
				ImageView imageView = (ImageView) findViewWithTag(task.downloadTicket);
				DownloadActions.startDownload(task);
				ViewUtils.startDownloadAnimation(imageView);
			}
				break;
			case DOWNLOADING:
			case QUEUING: {
				DownloadActions.pauseDownload(task.downloadTicket);
			}
				break;
			case PAUSED: {
				DownloadActions.startDownload(task);
			}
				break;
			case DOWNLOADED: {
				DownloadActions.installApk(task);
			}
				break;
			case INSTALLED: {
				DownloadActions.openApp(task);
			}
				break;
			case ILLEGAL:
			case FAIL: {
				DownloadActions.startDownload(task);
			}
				break;
			case SDKUNSUPORT:
				Toast.makeText(context, R.string.unsupported,
						Toast.LENGTH_SHORT).show();
				break;
			case INSTALLING: {
				Toast.makeText(context, R.string.tips_slicent_install,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case UNINSTALLING: {
				Toast.makeText(context, R.string.tips_slicent_uninstall,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
		}

	}

}
