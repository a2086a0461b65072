/*
 * Renders a card listing apps in one horizontal row, each cell with icon, name and state button,
 * plus an optional "more" footer. As with the other card types, initView looks up the header views
 * and refreshContent rebuilds the content from the AppListCardModel each time the model changes.
 * refreshContent shows the card only when the list can fill displayCount cells, then builds the
 * row with createAppRow, which binds each cell in bindAppItem. Button and cell clicks go through
 * listener classes that carry the model and position; invokeAppAction forwards them to
 * handleAppAction, which drives the download task by app state.
 */
package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.AppListCardModel;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表卡
 * 
 */
public class SmartcardAppListItem extends SmartcardBaseItem {

	/**
	 * Holds one horizontal row of apps and, when more apps exist, a footer.
	 */
	private LinearLayout appListLayout;

	private View titleLayout;// 卡片头部布局

	private TextView titleText;

	private TextView descText;

	private ImageView closeImage;

	private ImageView dividerImage;

	/**
	 * Limits the delete-package toast to one showing per card view, however many downloads are
	 * started.
	 */
	private boolean deleteToastShown = false;

	// Entry point used by the listener classes of this package
	static void invokeAppAction(SmartcardAppListItem item, SimpleAppModel model) {
		item.handleAppAction(model);
	}

	public SmartcardAppListItem(final Context context, CardData cardModel,
			SmartcardListener pageContext) {
		super(context, cardModel, pageContext);
	}

	/**
	 * Without a model, the base constructor's initView call hides the card.
	 */
	public SmartcardAppListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartcardAppListItem(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Same exposure rule as the self-update card: one report each time needsExposure has been
		// cleared.
		if (needsExposure == false) {
			needsExposure = true;
			reportExposure();
		}
	}

	@Override
	protected void initView() {
		contentView = inflater.inflate(R.layout.smartcard_app, this);

		titleLayout = findViewById(R.id.title_ly);
		titleText = (TextView) findViewById(R.id.title);
		descText = (TextView) findViewById(R.id.desc);
		closeImage = (ImageView) findViewById(R.id.close);
		dividerImage = (ImageView) findViewById(R.id.divider);
		appListLayout = (LinearLayout) findViewById(R.id.app_list);
		
		refreshContent();
	}

	@Override
	protected void refresh() {
		refreshContent();
	}

	private void refreshContent() {
		// Removes the previous row and footer so each refresh rebuilds from scratch.
		appListLayout.removeAllViews();

		AppListCardModel appCard = (AppListCardModel) this.cardModel;

		// The card is shown only when displayCount is positive and the list holds at least displayCount
		// apps; otherwise it collapses to a transparent card with zero padding.
		if (appCard != null && appCard.displayCount > 0 && appCard.appList != null
				&& appCard.appList.size() != 0 && appCard.appList.size() >= appCard.displayCount) {

			setBackgroundResource(R.drawable.bg_card_selector_padding);
			setCardVisibility(View.VISIBLE);
			
			// A copy of appList, so the size loop and subList below work on a snapshot.
			List<SimpleAppModel> appModels = new ArrayList<SimpleAppModel>(
					appCard.appList);

			if (appCard.showClose) {
				closeImage.setVisibility(View.VISIBLE);
			} else {
				closeImage.setVisibility(View.GONE);
			}
			closeImage.setOnClickListener(closeClickListener);

			titleText.setText(appCard.title);
			// Given the guard above, limit always equals displayCount here.
			int limit = appModels.size() > appCard.displayCount ? appCard.displayCount : appModels
					.size();

			RelativeLayout.LayoutParams params = (LayoutParams) dividerImage
					.getLayoutParams();
			if (TextUtils.isEmpty(appCard.description)) {
				params.setMargins(0, DensityUtils.dip2px(14), 0, 0);
				descText.setVisibility(View.GONE);
			} else {

				params.setMargins(0, DensityUtils.dip2px(9), 0, 0);

				// For type 3 the description is parsed as HTML and followed, in green, by the
				// summed apkSize of every app in the list, not only the shown ones; e.g. 3 MB and
				// 5 MB append the formatted 8 MB.
				if (appCard.type == 3) {
					long apk_sum_size = 0;
					for (int i = 0; i < appModels.size(); i++) {
						apk_sum_size += appModels.get(i).apkSize;
					}
					descText.setText(Html.fromHtml(appCard.description
							+ "<font color=\"#5ac65c\">"
							+ FileSizeUtils.formatSize(apk_sum_size) + "</font>"));
				} else {
					descText.setText(appCard.description);
				}

				descText.setVisibility(View.VISIBLE);
			}
			// Only the first limit apps go into the single row.
			View app_row = createAppRow(appModels.subList(0, limit));
			appListLayout.addView(app_row);

			// A footer is added when totalCount exceeds displayCount, e.g. moreText "More" with
			// totalCount 12 reads "More(12)"; it is 40dp high and its clicks go to
			// moreClickListener.
			if (appCard.totalCount > appCard.displayCount) {
				View footer = createFooterView(appCard.moreText + "("
						+ appCard.totalCount + ")");
				LinearLayout.LayoutParams params_foot = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(40));
				appListLayout.addView(footer, params_foot);

				footer.setOnClickListener(moreClickListener);
			}
		} else {
			// The card stays in place but is hidden, transparent and zero-padded.
			setCardVisibility(View.GONE);
			setBackgroundResource(android.R.color.transparent);
			this.setPadding(0, 0, 0, 0);
		}
	}

	public void setCardVisibility(int visibility) {
		// 设置卡片整体显示效果
		this.contentView.setVisibility(visibility);
		// 设置卡片标题布局显示效果
		this.titleLayout.setVisibility(visibility);
		// 设置卡片内容布局显示效果
		this.appListLayout.setVisibility(visibility);
	}

	/**
	 * Each cell gets weight 1, so the apps split the row width equally, e.g. three apps take a
	 * third each.
	 */
	private View createAppRow(List<SimpleAppModel> appModels) {

		LinearLayout layout = new LinearLayout(context);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;

		for (int i = 0; i < appModels.size(); i++) {
			View item = inflater.inflate(R.layout.smartcard_app_item, null);
			bindAppItem(item, appModels.get(i), i);
			layout.addView(item, lp);

		}

		return layout;
	}

	/**
	 * The footer shows the given text with the go arrow icon.
	 */
	private View createFooterView(String title) {
		View footer = inflater.inflate(R.layout.smartcard_list_footer, null);
		((TextView) footer.findViewById(R.id.text)).setText(title);
		((ImageView) footer.findViewById(R.id.icon))
				.setImageResource(R.drawable.go);

		return footer;
	}

	/**
	 * Same flow as the self-update card: reuse or create the task, drop an outdated one, update
	 * its stats, then act by app state.
	 */
	private void handleAppAction(SimpleAppModel model) {
		if (model == null) {
			return;
		}
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(model);

		// Extra data always uses position 0, even though the row may hold several apps.
		StatInfo statInfo = new StatInfo(model.localVersionCode, getStatScene(),
				0l, "", 0L);
		statInfo.extraData = buildExtraData(0);

		if (task != null && task.isOutdated(model)) {
			DownloadManager2.getInstance().removeTask(task.downloadTicket);
			task = null;
		}

		if (task == null) {
			task = DownloadTask2.create(model, statInfo);
		}

		task.updateStatInfo(getStatScene(), statInfo);

		AppConst.AppState state = AppStateHelper.getAppState(model);
		// The state mapping matches the self-update card; only the download/update branch adds the
		// type 2 toast.
		switch (state) {
			case DOWNLOAD:
			case UPDATE: {
				ImageView imageView = (ImageView) findViewWithTag(task.downloadTicket);
				DownloadActions.startDownload(task);
				ViewUtils.startDownloadAnimation(imageView);

				// 如果来自已安装应用列表，默认删除安装包提示
				if (cardModel.type == 2) {

					// On a type 2 card, only the first download or update started from this view
					// shows the delete-package toast.
					if (!deleteToastShown) {
						deleteToastShown = true;
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.smartcard_installed_delete_app_toast),
								Toast.LENGTH_SHORT).show();
					}
				}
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

	/**
	 * Gives "03_" followed by the one-based index as formatted by NumberFormatUtils; position 0
	 * formats index 1.
	 */
	final String getPositionCode(int position) {
		StringBuffer sb = new StringBuffer();
		sb.append("03").append("_");
		sb.append(NumberFormatUtils.formatIndex((position + 1)));

		return sb.toString();
	}

	/**
	 * Binds one cell: network icon, name, state button, and button and cell listeners that carry
	 * the model and its zero-based position.
	 */
	private void bindAppItem(View v, SimpleAppModel model, int position) {

		TXImageView icon = (TXImageView) v.findViewById(R.id.icon);
		icon.setImageUrl(model.iconUrl, R.drawable.pic_defaule,
				TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(model.name);
		AppStateButton button = (AppStateButton) v.findViewById(R.id.btn);
		button.setAppModel(model);

		// The icon's plain tag is the display version, while the button and cell hold the card id
		// under the statistics tag key.
		icon.setTag(model.getDisplayVersion());
		button.setTag(R.id.tma_st_smartcard_tag, getCardIdString());

		button.setOnClickListener(new AppListButtonClickListener(this,
				model, position));

		v.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		v
				.setOnClickListener(new AppListItemClickListener(this, model,
						position));

	}

}
