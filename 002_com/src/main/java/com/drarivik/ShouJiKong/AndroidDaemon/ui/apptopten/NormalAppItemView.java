/*
 * Renders one row of an app list (icon with badges, name, download count, size, optional patch
 * size, and a state-dependent action button) and keeps the button's percentage text in step with
 * download progress. Views are inflated once in initViews, then bindData or bindDataAtPosition
 * fills them from a ListAppBean each time the row is reused, and registers the row as progress
 * listener on that app's DownloadInfo. Progress calls arrive in onProgress, which stores the value
 * on the bean and forwards a message to progressHandler, where the button is redrawn. An optional
 * RecommendationRowLayout can be added under the description and rebound later.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CountFormatter;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchActivity;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;

/**
 * 列表项视图：常用风格。
 */
public class NormalAppItemView extends RelativeLayout implements
		ProgressListener {
	Context context;
	private AppIconImageViewNew appIcon;
	private ImageView kindBadge;//种类角标
	private ImageView signatureMark;
	private ImageView adMark;
	private TextView nameText;
	private TextView rankText;
	private TextView sizeText;
	private TextView patchSizeText;
	private FrameLayout patchLayout;
	private View topDivider;
	private View bottomDivider;
	private TextView descriptionText;
	Button actionButton;
	ListAppBean appBean;
	public Boolean selected = false;
	private DownloadInfo downloadInfo = null;
	/**
	 * Shared by every row; feeds generated loader view ids in search screens, see loadIconImage.
	 */
	private static short viewIdCounter = 0;
	private final int goneVisibility = View.GONE; // 可见性
	// 动态加载的扩展视图
	private RecommendationRowLayout extraView = null;

	public NormalAppItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public NormalAppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * -1 means rows are unnumbered; any other value is shown one-based before the name, e.g. 0
	 * gives "1.Name".
	 */
	private int position = -1;
	private RelativeLayout childContainer;

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2130903091, this);
		appIcon = (AppIconImageViewNew) findViewById(R.id.top_app_item_icon);
		kindBadge = (ImageView) findViewById(R.id.top_app_item_kind_badge);
		signatureMark = (ImageView) findViewById(R.id.top_app_item_signature_mark_iv);
		adMark = (ImageView) findViewById(R.id.top_app_item_ad_mark_iv);
		nameText = (TextView) findViewById(R.id.top_app_item_name);
		rankText = (TextView) findViewById(R.id.top_app_item_rank);
		patchSizeText = (TextView) findViewById(R.id.top_app_item_patch);
		sizeText = (TextView) findViewById(R.id.top_app_item_size);
		patchLayout = (FrameLayout) findViewById(R.id.app_top_item_patch_lay);
		topDivider = findViewById(R.id.divider_top);
		bottomDivider = findViewById(R.id.divider_bottom);
		actionButton = (Button) findViewById(R.id.top_app_item_action_btn);
		descriptionText = (TextView)findViewById(R.id.app_top_item_description_tv);
		// Setting a listener makes the description clickable, so taps on it are consumed here
		// instead of reaching the row.
		descriptionText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
			
		});
		childContainer = (RelativeLayout)findViewById(R.id.top_app_item_extra_view_container);
	}

	/**
	 * Every view's state is set on each call because a recycled row still carries the previous
	 * bean's badges, text and button look. Callers wanting numbering must go through
	 * bindDataAtPosition, which sets position first.
	 */
	public final void bindData(ListAppBean appBean, Boolean reload) {

		this.appBean = appBean;
		if(this.appBean != null){
			// Marks "1" to "10" map to the same badge index, any other number or a blank mark
			// clears the badge with -1.
			if( !StringUtil2.isBlank(this.appBean.getmAppMark()) ){
				int mark = Integer.parseInt(this.appBean.getmAppMark());
				if( 1 == mark ){
					this.appIcon.setBadgeIndex(1);
				}else if( 2 == mark ){
					this.appIcon.setBadgeIndex(2);
				}else if( 3 == mark ){
					this.appIcon.setBadgeIndex(3);
				}else if( 4 == mark ){
					this.appIcon.setBadgeIndex(4);
				}else if( 5 == mark ){
					this.appIcon.setBadgeIndex(5);
				}else if( 6 == mark ){
					this.appIcon.setBadgeIndex(6);
				}else if( 7 == mark ){
					this.appIcon.setBadgeIndex(7);
				}else if( 8 == mark ){
					this.appIcon.setBadgeIndex(8);
				}else if( 9 == mark ){
					this.appIcon.setBadgeIndex(9);
				}else if( 10 == mark ){
					this.appIcon.setBadgeIndex(0xA);
				}else{
					this.appIcon.setBadgeIndex(-1);
				}
			}else{
				this.appIcon.setBadgeIndex(-1);
			}
		}
		
		loadIconImage(appIcon,
				ImageUtil2.buildThumbnailUrl(appBean.getLogoUrl(),
						appBean.getLogoThUrls()), appBean, reload);
		
		if(this.appBean != null ){
			if( !StringUtil2.isBlank(this.appBean.getmAppKindId())){
				// Only ids 0, 1 and 2 are handled; any other id leaves the badge as the previous
				// binding left it.
				switch ( Integer.parseInt(this.appBean.getmAppKindId()) ) {
				case 0:
					this.kindBadge.setVisibility(View.GONE);
					break;
				case 1:
					this.kindBadge.setVisibility(View.VISIBLE);
					this.kindBadge.setBackgroundResource(2130837577);
					break;
				case 2:
					this.kindBadge.setVisibility(View.VISIBLE);
					this.kindBadge.setBackgroundResource(2130837594);
					break;
				}
			}else{
				this.kindBadge.setVisibility(View.GONE);
			}
		}
		
		patchSizeText.setVisibility( View.VISIBLE);
		// Types 0, -1, 1 and -3 show the stored progress as plain text, e.g. 42 gives "42%", with
		// no button background; types not listed in this chain leave the button untouched.
		if(appBean.getDownLoadType() == 0
				|| appBean.getDownLoadType() == -1
				|| appBean.getDownLoadType() == 1 
				|| appBean.getDownLoadType() == -3) {
			actionButton.setTextColor(context.getResources().getColorStateList(
					2131099659));
			actionButton.setText(appBean.getTempprogressdata() + "%");
			actionButton.setBackgroundDrawable(null);
		} else if (appBean.getDownLoadType() == 3) {
			actionButton.setBackgroundResource(2130837541);
			actionButton.setText(2131296441);
			actionButton.setTextColor(context.getResources().getColorStateList(2130837563));
		} else if (appBean.getDownLoadType() == 2) {
			if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
				actionButton.setBackgroundResource(2130837574);
			} else {
				actionButton.setBackgroundResource(2130837562);
			}
			actionButton.setText(2131296437);
			actionButton.setTextColor(Color.WHITE);
		}else if (appBean.getDownLoadType() == -2) {
			actionButton.setTextColor(Color.WHITE);
			// Upgrade rows with signature type 4 also reveal the patch layout, showing the full
			// size beside the smaller patch size in green.
			if (appBean.isUpgradeListbean()) {
				if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
					actionButton.setBackgroundResource(2130837574);
				} else {
					if (appBean.getSignatureType() == 4) {
						actionButton.setTextColor(Color.WHITE);
						actionButton.setBackgroundResource(2130837562);
						this.patchLayout.setVisibility(View.VISIBLE);
						sizeText.setText(appBean.getSize() + "M");
						String str = "<font color="+"#60ad1c>"+appBean.getPatchSize2()+"M";
						patchSizeText.setText(Html.fromHtml(str));
					} else {
						actionButton.setBackgroundResource(2130837562);
					}
				}
				actionButton.setText(2131296438);
			} else {
				actionButton.setText(2131296436);
				actionButton.setBackgroundResource(2130837562);
			}
		} else if (appBean.getDownLoadType() == 8) {
			actionButton.setText(2131296442);
			actionButton.setBackgroundDrawable(null);
			actionButton.setTextColor(context.getResources().getColorStateList(2130837564));
		} else if (appBean.getDownLoadType() == 7) {
			actionButton.setText(2131296437);
			actionButton.setBackgroundResource(2130837562);
			actionButton.setTextColor(Color.WHITE);
			appBean.setDownLoadType(2);
		}

		rankText.setText(CountFormatter.formatCount(context,
				appBean.getDownloadRankInt(), 1));

		String desc = appBean.getName();
		// A visible kind badge leaves less room, so names over eight characters are cut, e.g.
		// "ABCDEFGHIJ" becomes "ABCDEFGH...".
		if ((kindBadge.getVisibility() == View.VISIBLE) &&  !StringUtil2.isBlank(desc) && ( desc.length() > 8 )  ) {
			desc = desc.substring(0, 8) + "..." ;
		}
		if (-1 == position ) {
			nameText.setText(desc);
		} else {
			nameText.setText((position + 1) + "." + desc);
		}

		// Without a patch the full size goes into patchSizeText and the patch layout is hidden;
		// with signature type 4 the full size moves to sizeText and patchSizeText shows the patch
		// size.
		if (appBean.getSignatureType() != 4) {
			patchLayout.setVisibility(View.GONE);
			patchSizeText.setText( appBean.getSize() + "M");
		} else {
			patchLayout.setVisibility(View.VISIBLE);
			sizeText.setText(appBean.getSize() + "M");
			String str = "<font color="+"#60ad1c>"+appBean.getPatchSize2()+"M";
			patchSizeText.setText(Html.fromHtml(str));
		}

		// 本应用自身：禁用操作按钮
		if (StringUtil2.isEqual(appBean.getPkname(),
				"com.drarivik.ShouJiKong.AndroidDaemon")) {
			// The row for this application's own package cannot be tapped; its disabled background
			// still follows the signature type.
			actionButton.setEnabled(false);
			actionButton.setTextColor(context.getResources().getColor(
					2131099718));
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton
						.setBackgroundResource(2130837569);
			} else {
				actionButton
						.setBackgroundResource(2130837546);
			}
		} else {
			actionButton.setEnabled(true);
		}

		// 是否搜索画面列表项
		if (context instanceof SearchActivity) {
			// The signature mark is shown only when both SHA-1 values exist and are equal.
			boolean isSignatureMatching = true;
			if (appBean.getSignatureSha1() == null
					|| appBean.getOfficialSigSha1() == null) {
				isSignatureMatching = false;
			} else if (!appBean.getSignatureSha1().equals(
					appBean.getOfficialSigSha1())) {
				isSignatureMatching = false;
			}

			if (isSignatureMatching) {
				this.signatureMark.setVisibility(View.VISIBLE);
			} else {
				this.signatureMark.setVisibility(View.GONE);
			}

			// 是否是广告
			boolean isNeedShowAd = true;
			// The type lists are searched for comma-wrapped tokens, so ",2,3," matches ",2,"; any
			// of the listed tokens hides the ad mark, while a null list or no match shows it.
			if (appBean.getAdActionTypes() == null || appBean.getAdPopupTypes() == null) {
				isNeedShowAd = true;
			} else {
				if (appBean.getAdActionTypes().indexOf(",1,") != -1
						|| appBean.getAdPopupTypes().indexOf(",1,") != -1) {
					isNeedShowAd = false;
				} else if (appBean.getAdActionTypes().indexOf(",2,") != -1
						|| appBean.getAdActionTypes().indexOf(",3,") != -1
						|| appBean.getAdPopupTypes().indexOf(",2,") != -1
						|| appBean.getAdPopupTypes().indexOf(",3,") != -1
						|| appBean.getAdPopupTypes().indexOf(",4,") != -1) {
					isNeedShowAd = false;
				} else {
					isNeedShowAd = true;
				}
			}
			
			if (isNeedShowAd) {
				this.adMark.setVisibility(View.VISIBLE);
			} else {
				this.adMark.setVisibility(View.GONE);
			}

			// Search rows drop the position prefix set above.
			nameText.setText(desc);
		} else {
			this.signatureMark.setVisibility(View.GONE);
			this.adMark.setVisibility(View.GONE);
		}
		// Cleared first so a recycled row does not keep the previous app's download record when
		// the new app has none.
		downloadInfo = null;
		downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(appBean.getId());
		if (downloadInfo != null ) {
			// Makes this row the target of onProgress calls for the bound app's download.
			downloadInfo.setDownloadTask(this);
		}
		
	}

	/**
	 * Position must be stored before bindData, since bindData reads it for the name prefix.
	 */
	public final void bindDataAtPosition(ListAppBean appBean, Boolean reload,
			int position) {
		this.position = position;
		bindData(appBean, reload);
	}

	public final Button getActionButton() {
		return actionButton;
	}

	public final AppIconImageViewNew getAppIcon() {
		return appIcon;
	}

	// ======= 以下为：动态加载 =======
	public final void addExtraView(View v) {
		// The added view must be a RecommendationRowLayout, as it is cast right after being placed
		// below the description.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW,R.id.app_top_item_description_tv);
		childContainer.addView(v, lp);
		extraView = (RecommendationRowLayout) v;
		updateDescription();
	}

	public final boolean hasExtraView() {
		return extraView != null;
	}

	/**
	 * Needs a prior addExtraView call, because it works through extraView.
	 */
	public final void bindExtraList(ArrayList<ListAppBean> list,
			String appLanguage, OnClickListener downloadListener,
			MapPath setPath) {
		this.extraView.rebindItems(list, appLanguage, downloadListener, setPath);
		updateDescription();
	}

	public final void setDescriptionVisible(boolean val) {
		if (val) {
			descriptionText.setVisibility(View.VISIBLE);
			if (this.extraView != null) {
				this.extraView.setVisibility(View.VISIBLE);
			}
		} else {
			descriptionText.setVisibility(goneVisibility);
			if (this.extraView != null) {
				this.extraView.setVisibility(goneVisibility);
			}
		}
	}

	/**
	 * Uses the first child's description, or a formatted fallback naming the app when that is
	 * empty; with no children the text is left as it was.
	 */
	private void updateDescription() {
		if (appBean.children != null && appBean.children.size() > 0) {
			if (TextUtils.isEmpty(appBean.children.get(0).getDescription())) {
				String tip =context.getString(2131296888, appBean.getName());
				this.descriptionText.setText(tip);
			} else {
				this.descriptionText.setText(appBean.children.get(0).getDescription());
			}
		}
	}

	// 0 隐藏分隔线，其它值显示
	public final void setDividersVisible(int visibility) {
		if (visibility == 0) {
			this.topDivider.setVisibility(View.GONE);
			this.bottomDivider.setVisibility(View.GONE);
		} else {
			this.topDivider.setVisibility(View.VISIBLE);
			this.bottomDivider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgress(int id, int oldState, int nowState) {
		// Progress for other ids is ignored, which matters once the row has been rebound to
		// another app.
		if (id == appBean.getId()) {
			// The value is kept on the bean so a later bindData shows it; the view itself is
			// updated through progressHandler.
			appBean.setTempprogressdata(nowState);
			Message message = new Message();
			message.what = nowState;
			message.obj = id;
			ActivityNavigator.getInstance().sendMessage(message,progressHandler);
		}
	}

	private void loadIconImage(AppIconImageViewNew iconIv, String url,
			ListAppBean bean, boolean reload) {
		// With image display turned off and network type 1 or 2, a fixed placeholder is shown and
		// nothing is requested.
		if (!AppMarketPrefs.isImgDisplay()
				&& ((ConnectionChangedReceiver.networkType == 1) || (ConnectionChangedReceiver.networkType == 2))) {
			iconIv.setBadgeIndex(-1);
			iconIv.setBitmapResource(2130837601);
			return;
		}
		int viewId = -1;
		if (this.context instanceof BasicActivity) {
			viewId = ((BasicActivity) this.context).getViewId();
			// Search screens without their own view id get a generated one, e.g. counter 5 gives
			// 0x20005; when the short counter passes 32767 it wraps negative and is reset to 0.
			if (viewId < 0 && this.context instanceof SearchActivity) {
				viewId = (viewIdCounter & 0x0000ffff) | 0x20000;
				viewIdCounter++;
				if (viewIdCounter < 0)
					viewIdCounter = 0;
			}
		}
		// Only beans in state 0 get their icon loaded.
		if (bean.getState() == 0) {
			int id = bean.getId();
			// Tagging the icon with the app id lets a late callback or cached bitmap be applied
			// only if the view still shows that app.
			iconIv.setImageId(id);

			AppIconLoadCallback loadBitmapCallback = new AppIconLoadCallback(this,
					iconIv, bean, viewId);
			CachedBitmap cachedBitmap = ImageLoader2.getInstance().loadImage(
					viewId, url, id, 1, loadBitmapCallback,
					reload);
			// A cached bitmap is applied at once; otherwise a placeholder stays until the callback
			// delivers the image.
			if (cachedBitmap != null) {
				iconIv.setBitmapIfIdMatches(id, cachedBitmap, viewId);
			} else {
				iconIv.setBitmapResource(2130837599);
			}
		}
	}

	private MessageCallback progressHandler = new MessageCallback() {

		@Override
		public final void onMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				// The id is checked again because the row may have been rebound between send and
				// delivery.
				if ((Integer) msg.obj == appBean.getId()) {
					actionButton.setTextColor(context.getResources().getColorStateList(2131099659));
					if(appBean.getSignatureType()==4){
						// For patch downloads the part of the full package already present counts
						// as done and patch progress is scaled by the patch's share, e.g. size
						// 10.0 and patch 4.0 give 60, and 50% patch progress adds 50 × 0.4 = 20,
						// showing 80%.
						int sumdownloadSize = (int) ((appBean.getSize() - appBean.getPatchSize2()) / appBean.getSize() * 100.0);
						int downloadSize = (int) (sumdownloadSize + appBean.getTempprogressdata() * ( appBean.getPatchSize2() / appBean.getSize() ));
						actionButton.setText(downloadSize  + "%");
					}else{
						actionButton.setText(appBean.getTempprogressdata()
								+ "%");
					}
					// A value of 100 ends the download: with CConstant.isRunning set the row
					// switches to type 8 and its text, otherwise it shows the same text as the
					// type 2 state.
					if (msg.what == 100) {	
						if (CConstant.isRunning) {
							actionButton.setBackgroundResource(2130837562);
							actionButton.setText(2131296442);
							actionButton.setBackgroundDrawable(null);
							appBean.setDownLoadType(8);
							actionButton.setTextColor(context.getResources().getColorStateList(2131099659));
						}  else{
							actionButton.setTextColor(Color.WHITE);
							actionButton
									.setBackgroundResource(2130837562);
							actionButton.setText(context.getResources()
									.getString(2131296437));
						}
					}
				}
			}
		}
	};
}
