/*
 * Renders a search smart card of app icons in a single row, with a title, an optional description,
 * an optional close button and a "more" footer. bindData rebuilds the row from cardModel both at
 * creation and on refresh, and hides the content when the model cannot fill displayCount apps.
 * Each icon and its state button get listeners built with this item, the app and its row position;
 * invokeAppAction lets package classes reach handleAppAction. handleAppAction finds or creates a
 * download task and acts on the app's current state. The first onDraw sends one exposure report
 * through the base class.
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
 * 纯应用列表的searchsmartcard item
 * 
 */
public class SearchSmartCardAppListItem extends SearchSmartCardBaseItem {
	
	
	private View titleLayout;
	private TextView titleView;
	private TextView descView;
	private ImageView closeButton;
	private ImageView dividerView;
	private LinearLayout appListLayout;
	
	// Entry point used by the listener classes of this package
	static void invokeAppAction(SearchSmartCardAppListItem item, SimpleAppModel app) {
		item.handleAppAction(app);
	}
	
	public SearchSmartCardAppListItem(Context context) {
		super(context);
	}
	
	public SearchSmartCardAppListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchSmartCardAppListItem(Context context, CardData cardModel, SmartcardListener listener) {
		super(context, cardModel, listener);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// rendered is per instance, so the exposure report fires only on this card's first draw.
		if (!rendered) {
			rendered = true;
			reportExposure();
		}
	}
	

	@Override
	protected void initView() {
		cardView = inflater.inflate(R.layout.smartcard_app, this);
		titleLayout = findViewById(R.id.title_ly);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
		closeButton = (ImageView) findViewById(R.id.close);
		dividerView = (ImageView) findViewById(R.id.divider);
		appListLayout = (LinearLayout) findViewById(R.id.app_list);
		
		bindData();
	}

	@Override
	protected void refresh() {
		bindData();
	}

	private void bindData() {
		
		appListLayout.removeAllViews();
		
		// cardModel must be an AppListCardModel or null, because any other type makes this cast
		// throw.
		AppListCardModel card = (AppListCardModel) this.cardModel;
		// For example, displayCount 4 with only 3 apps hides the card and removes its background
		// and padding.
		if(card == null || card.displayCount <= 0 || card.appList == null || card.appList.size() == 0 || card.appList.size() < card.displayCount) {
			this.setContentVisibility(View.GONE);
			this.setBackgroundResource(android.R.color.transparent);
			this.setPadding(0, 0, 0, 0);
			
			return;			
		}
		
		this.setBackgroundResource(R.drawable.bg_card_selector_padding);
		this.setContentVisibility(View.VISIBLE);
		
		// The copy keeps the subList below tied to this list rather than to the model's list.
		List<SimpleAppModel> apps = new ArrayList<SimpleAppModel>(card.appList);

		if (card.showClose) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		// The listener is set even when the button is hidden.
		closeButton.setOnClickListener(this.moreClickListener);
		
		// title
		titleView.setText(Html.fromHtml(card.title));

		// desc
		int displayLen = apps.size() > card.displayCount ? card.displayCount : apps.size();
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
		if(TextUtils.isEmpty(card.description)) {
			// With no description the divider gets a 14dp top margin instead of 9dp.
			lp1.setMargins(0, DensityUtils.dip2px(14.0F), 0, 0);
			descView.setVisibility(View.GONE);
		} else {
						
			lp1.setMargins(0, DensityUtils.dip2px(9.0F), 0, 0);
			
			// Type 3 cards append, in green, the summed apkSize of every app in the model, not
			// only the displayed ones; for example, apps of 10 MB and 5 MB add up to 15 MB, which
			// FileSizeUtils then formats.
			if( card.type == 3 ) {
				
				long totalSize = 0;
				for (int i=0; i<apps.size(); i++) {
					totalSize += apps.get(i).apkSize;
				}
				descView.setText(Html.fromHtml(card.description + "<font color=\"#5ac65c\">" + 
						FileSizeUtils.formatSize(totalSize) + "</font>"));
				
			} else {
				descView.setText(card.description);
			}
			
			descView.setVisibility(View.VISIBLE);
		}

		// content
		View appRowView = this.createAppRow(apps.subList(0, displayLen));
		this.appListLayout.addView(appRowView);
		
		// footer
		if (card.totalCount > card.displayCount) {
			View footer = this.createFooter(card.moreText + "(" + card.totalCount + ")");
			LinearLayout.LayoutParams footerLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40.0F));
			this.appListLayout.addView(footer, footerLp);
			footer.setOnClickListener(itemClickListener);
		}
		
	}

	public void setContentVisibility(int visibility){
		cardView.setVisibility(visibility);
		titleLayout.setVisibility(visibility);
		appListLayout.setVisibility(visibility);
	}
	/**
	 * 创建应用行
	 * @param apps
	 * @return
	 */
	private View createAppRow(List<SimpleAppModel> apps) {

		// Every app item shares one LayoutParams with weight 1, so the items split the row width
		// equally.
		LinearLayout rowView = new LinearLayout(context);
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowView.setLayoutParams(rowLp);
		rowView.setOrientation(LinearLayout.HORIZONTAL);

		// add app icon
		LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		iconParam.weight = 1;
		
		for (int i=0; i<apps.size(); i++) {
			View appItemIcon = inflater.inflate(R.layout.smartcard_app_item, null);
			// icon
			SimpleAppModel app = apps.get(i);
			TXImageView icon = (TXImageView) appItemIcon.findViewById(R.id.icon);
			icon.setImageUrl(app.iconUrl, R.drawable.pic_defaule, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			// name
			TextView name = (TextView) appItemIcon.findViewById(R.id.name);
			name.setText(app.name);
			// btn
			AppStateButton btn = (AppStateButton) appItemIcon.findViewById(R.id.btn);
			btn.setAppModel(app);
			btn.setTag(R.id.tma_st_smartcard_tag, "st_page_type_samrtcard");
			// Each listener gets the app and its zero-based position in the row.
			btn.setOnClickListener(new AppItemButtonClickListener(this, app, i));
			
			// click event on app
			appItemIcon.setTag(R.id.tma_st_smartcard_tag, "st_page_type_samrtcard");
			appItemIcon.setOnClickListener(new AppItemClickListener(this, app, i));
			
			rowView.addView(appItemIcon, iconParam);
		}

		return rowView;
	}

	/**
	 * 创建查看“更多”的页脚
	 * @return
	 */
	private View createFooter(String desc) {
		View viewFooter = inflater.inflate(R.layout.smartcard_list_footer, null);
		TextView text = (TextView) viewFooter.findViewById(R.id.text);
		text.setText(desc);
		ImageView icon = (ImageView) viewFooter.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.go);
		return viewFooter;
	}
	

	// //////////////////////// 点击下载/更新/安装按钮 ////////////////////////
	private void handleAppAction(SimpleAppModel app) {
		if(app == null) {
			return;
		}
		
		// An existing task is reused unless isOutdated reports it stale for this app; in that case
		// it is removed by its ticket and replaced by a task created with this stat info.
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
		StatInfo statInfo = new StatInfo(app.localVersionCode, getSceneId(), 0, "", searchPreId);
		statInfo.extraData = buildExtraData(0);
		if (task != null) {
			if (task.isOutdated(app)) {
				DownloadManager2.getInstance().removeTask(task.downloadTicket);
				task = null;
			}
		}

		if (task == null) {
			task = DownloadTask2.create(app, statInfo);
		}

		task.updateStatInfo(getSceneId(), statInfo);

		// UPDATE and DOWNLOAD start the download and animate the view tagged with the ticket.
		// DOWNLOADING and QUEUING pause, PAUSED, FAIL and ILLEGAL restart, DOWNLOADED installs and
		// INSTALLED opens. Three states only show a toast, and any state not listed does nothing.
		AppConst.AppState as = AppStateHelper.getAppState(app);
		switch (as) {
		case UPDATE:
		case DOWNLOAD: {
			// The icon is found by using the task's download ticket as a view tag; if no view
			// matches, iconView is null.
			ImageView iconView = (ImageView) this.findViewWithTag(task.downloadTicket);
			DownloadActions.startDownload(task);
			ViewUtils.startDownloadAnimation(iconView);
			break;

		}
		case DOWNLOADING:
		case QUEUING: {
			DownloadActions.pauseDownload(task.downloadTicket);
			break;
		}
		case PAUSED: {
			DownloadActions.startDownload(task);
			break;
		}
		case DOWNLOADED: {
			DownloadActions.installApk(task);
			break;
		
		}
		case INSTALLED: {
			DownloadActions.openApp(task);
			break;
		}
		// 错误状态下重新下载
		case ILLEGAL:
		case FAIL: {
			DownloadActions.startDownload(task);
			break;
		}
		case SDKUNSUPORT:
			Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
			break;
		case INSTALLING:
			Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
			break;
		case UNINSTALLING:
			Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	
	// //////////////////////// 统计 ////////////////////////
	
	final String getPositionId(int position) {
		// Joins the card prefix with the one-based index formatted by NumberFormatUtils; position
		// 0 formats 1 after "07_".
		return this.getCardPrefix() + NumberFormatUtils.formatIndex(position + 1);
	}
	

	@Override
	protected String getCardPrefix() {
		return "07_";
	}

}
