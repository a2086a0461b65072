/*
 * Renders one row of the download-task list for a ListAppBean and turns taps into download-manager
 * actions. bind() picks the button label and style, size text, state text and progress bar from
 * the bean's download type and signature type. When the manager tab (currentTab 1) is showing,
 * bind() also registers the row as the progress listener of the bean's DownloadInfo. onProgress
 * stores each report on the bean and posts a message whose what is the bean id; progressHandler
 * then redraws only if the row still holds that bean and it is in type 0. Expanding or collapsing
 * the cancel area, cancelling, pausing and resuming are each reported to the OnRangeChangeListener
 * with codes 1, 2 and 3.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeAdapter;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.File;

/**
 * 正在下载列表项，实现ProgressListener,使用MessageCallback回调对象
 */
public class DownloadItemView extends LinearLayout implements ProgressListener {

	private AppIconImageView iconView;

	private TextView nameText;

	private TextView sizeText;

	private TextView badgeText;

	private Button actionButton;

	ProgressBar progressBar;

	private LinearLayout detailLayout;

	private ImageView detailIcon;

	private TextView stateText;

	private ImageView arrowView;

	private LinearLayout headerLayout;

	private LinearLayout tipLayout;

	private TextView tipText;
	private TextView hintText;

	/**
	 * Bean shown by this row; it stays null until bind() runs, and onProgress and clickListener
	 * read it without a null check, so bind must come first.
	 */
	ListAppBean appBean;
	int position;

	/**
	 * Receives onRangeChanged(position, code) from clickListener; it is called without a null
	 * check, so setListener must run before the first tap.
	 */
	OnRangeChangeListener listener;

	/**
	 * Pause label read once in initViews; updateWaitingState compares the button text with it to
	 * decide whether the pause styling must be reapplied.
	 */
	private String defaultButtonText;

	/**
	 * Whether the cancel area is open; setExpanded updates it and skips all work when the
	 * requested state equals the current one.
	 */
	public Boolean expanded = false;

	/**
	 * Manager record for the bound bean, looked up only while tab 1 is current; it holds this view
	 * as its progress listener.
	 */
	private DownloadInfo downloadInfo = null;

	public DownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be assigned before initViews, which reads context to load the default button text.
		this.context = context;
		initViews();
	}

	public DownloadItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	Context context;

	public final void setListener(OnRangeChangeListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.app_download_item, this);

		iconView = (AppIconImageView) findViewById(R.id.icon);
		nameText = (TextView) findViewById(R.id.name);
		sizeText = (TextView) findViewById(R.id.size);
		badgeText = (TextView) findViewById(R.id.info);
		actionButton = (Button) findViewById(R.id.action);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Every progress value set on this bar is treated as a percentage, so the maximum is 100.
		progressBar.setMax(100);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		detailIcon = (ImageView) findViewById(R.id.detail_icon);
		stateText = (TextView) findViewById(R.id.detail_text);
		arrowView = (ImageView) findViewById(R.id.info_arrow);
		headerLayout = (LinearLayout) findViewById(R.id.app_download_item_header);
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		tipText = (TextView) findViewById(R.id.tip_text);
		hintText = (TextView) findViewById(R.id.hint_text);

		// All clickable areas share one listener, which tells them apart by view id.
		headerLayout.setOnClickListener(clickListener);
		detailLayout.setOnClickListener(clickListener);
		actionButton.setOnClickListener(clickListener);

		defaultButtonText = context.getResources().getString(R.string.download_pin);

	}

	/**
	 * 绑定bean对象
	 * @param -bean app信息对象
	 * @param -position 当前项位置
	 * @param -expanded 传给图标加载的标志
	 *
	 */
	public final void bind(ListAppBean bean, int position, Boolean expanded) {
		this.appBean = bean;
		this.position = position;

		// Upgrade items pass the package name as the loader URL, others the logo URL; loadIcon
		// only uses that URL when neither the cache nor the installed app supplies an icon.
		if (appBean.isUpgradeListbean()) //是升级项，正在下载项
			loadIcon(this.iconView, appBean.getPkname(), appBean, expanded.booleanValue());
		else
			loadIcon(this.iconView, appBean.getLogoUrl(), appBean, expanded.booleanValue());
		
		nameText.setText(appBean.getName());
		// Reset button, state text and hint first, because a rebound row may still show the
		// previous bean's state and not every branch below sets all of them.
		actionButton.setEnabled(true);
		stateText.setText(R.string.app_download_cancel);
		hintText.setVisibility(View.INVISIBLE);
		actionButton.setClickable(true);
		if (appBean.getDownLoadType() != 2
				|| appBean.getDownLoadType() != -2) {
			// A patch item (signature type 4) splits the bar: primary progress is the share of the
			// full size the patch does not cover, and secondary progress grows on top of it. With
			// size 10 and patch size 4, (10 − 4) / 10 × 100 gives a base of 60.
			if (appBean.getSignatureType() == 4) {
				basePercent = (int) (((appBean.getSize() - appBean.getPatchSize2()) / appBean.getSize()) * 100.0); 
				progressBar.setProgress(basePercent);
				updateSecondaryProgress();
			} else {
				// Without a patch the bar starts at zero and secondary progress is the stored
				// progress itself; a validating item (type 8) shows a full bar.
				basePercent = 0; 
				progressBar.setProgress(0);
				progressBar.setSecondaryProgress(appBean.getTempprogressdata());
				if (appBean.getDownLoadType() == 8) {
					progressBar.setSecondaryProgress(100);
				}
			}
			updateSizeText();
		}

		// Update-type signatures (1 or 2) get the update-styled backgrounds here and in the paused
		// and completed branches; all others get the download style.
		if (appBean.getDownLoadType() == 0) {//正在下载项，显示暂停按钮
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton.setBackgroundResource(R.drawable.btn_update);
			} else {
				actionButton.setBackgroundResource(R.drawable.btn_download);
			}

			actionButton.setText(R.string.download_pin);
			actionButton.setTextColor(Color.WHITE);
			badgeText.setVisibility(View.GONE);
			sizeText.setText(appBean.getCurSize() + "/" + appBean.getSize() + "M");
			updateWaitingState();
			progressBar.setVisibility(View.VISIBLE);
		} else if (appBean.getDownLoadType() == 1
				|| appBean.getDownLoadType() == -3) {//暂停下载项，继续下载
			
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton.setBackgroundResource(R.drawable.btn_update_yellowish);
			} else {
				actionButton.setBackgroundResource(R.drawable.btn_yellowish2);
			}
			actionButton.setText(R.string.app_download_start);
			actionButton.setTextColor(Color.WHITE);
			badgeText.setVisibility(View.GONE);
			sizeText.setText(appBean.getCurSize() + "/" + appBean.getSize() + "M");
			progressBar.setVisibility(View.VISIBLE);
		} else if (appBean.getDownLoadType() == -1) {//等待下载项，去下载
			actionButton.setText(R.string.download_go_to_run);
			actionButton.setTextColor(context.getResources().getColor(R.color.title_text_color));
			actionButton.setBackgroundDrawable(null);
			actionButton.setClickable(false);
			badgeText.setVisibility(View.GONE);
			sizeText.setText(appBean.getCurSize() + "/" + appBean.getSize() + "M");
			progressBar.setVisibility(View.VISIBLE);
		} else if (appBean.getDownLoadType() == 2) {//下载完成项，安装
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton.setBackgroundResource(R.drawable.btn_update_yellowish);
			} else {
				actionButton.setBackgroundResource(R.drawable.btn_yellowish2);
			}
			actionButton.setText(R.string.download_install_now_2);
			actionButton.setTextColor(Color.WHITE);
			badgeText.setVisibility(View.GONE);
			sizeText.setText(R.string.downloading_successfully_done);
			stateText.setText(R.string.app_download_uninstall);
			progressBar.setVisibility(View.GONE);
		} else if (appBean.getDownLoadType() == 3) {//安装完成项，完成
			actionButton.setBackgroundResource(R.drawable.btn_complete);
			actionButton.setText(R.string.download_installed_ok);
			actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.colorstate_green));
			badgeText.setVisibility(View.GONE);
			sizeText.setVisibility(View.VISIBLE);
			sizeText.setText(R.string.downloading_installed);
			stateText.setText(R.string.app_download_delete);
			// The state text defaults to delete and switches to uninstall only when CConstant
			// returns a path and the APK file still exists there.
			String path = CConstant.getApkPath(appBean, CConstant.EnumSuffixType.GET_SUFFIX_BY_DOWNLOAD_PROGRESS);
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					stateText.setText(R.string.app_download_uninstall);
				}
			}
			progressBar.setVisibility(View.GONE);
		} else if (appBean.getDownLoadType() == 8) { //正在校验项，校验
			actionButton.setText(R.string.app_download_verify);
			actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.colorstate_green2));
			actionButton.setBackgroundDrawable(null);
			badgeText.setVisibility(View.GONE);
			sizeText.setVisibility(View.VISIBLE);
			sizeText.setText(R.string.downloading_validating);
			sizeText.setClickable(false);
			stateText.setText(R.string.app_download_uninstall);
			progressBar.setVisibility(View.GONE);
		} else if (appBean.getDownLoadType() == 7) { //升级时暂停的
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton.setBackgroundResource(R.drawable.btn_update_yellowish);
			} else {
				actionButton.setBackgroundResource(R.drawable.btn_yellowish2);
			}
			actionButton.setText(R.string.upgrade_again);
			actionButton.setTextColor(Color.WHITE);
			// Rewrites the bean to type 2, so the next tap takes the install branch and the next
			// bind shows the install layout; until then the row keeps the upgrade-again label.
			appBean.setDownLoadType(2);
			stateText.setText(R.string.app_download_uninstall);
		}


		if (AppManagerActivity.currentTab == 1) {
			// Cleared first so a lookup miss leaves no record from an earlier bind attached to
			// this row.
			downloadInfo = null;
			downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(appBean.getId());
			if (downloadInfo != null) {
				downloadInfo.setDownloadTask(this);
			}
		}
	}

	/**
	 * 设置是否显示取消下载项
	 * @param expand 值为true 显示取消下载项，否者隐藏
	 */
	public final void setExpanded(Boolean expand) {
		// Collapsing keeps the detail layout VISIBLE but at zero height, while expanding restores
		// WRAP_CONTENT; both paths cast to RelativeLayout params, so the parent must be a
		// RelativeLayout.
		if (expand != expanded) {
			if (expand) {
				expanded = true;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				detailLayout.setLayoutParams(params);
				detailLayout.setVisibility(View.VISIBLE);
				arrowView.setBackgroundResource(R.drawable.tag_hide);
			} else {
				expanded = false;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
				params.height = 0;
				detailLayout.setLayoutParams(params);
				detailLayout.setVisibility(View.VISIBLE);
				arrowView.setBackgroundResource(R.drawable.tag_show);
			}
		}
	}

	/**
	 * 设置提示语
	 * @param -visibility
	 * @param -tip
	 */
	public final void setTip(int visibility, String tip) {
		tipLayout.setVisibility(visibility);
		// A null tip changes only the visibility and keeps the previous tip text.
		if (tip != null) {
			tipText.setText(tip);
		}
	}

	final void updateWaitingState() {
		// The hint shows the manager's shared speed text, so every downloading row displays the
		// same value.
		hintText.setText(AppDownloadManager.speedText);
		hintText.setVisibility(View.VISIBLE);
		if (defaultButtonText != null) {
			// The pause style is reapplied only when the label differs from the pause text, for
			// example after a paused row starts downloading again; progress ticks on a row that is
			// already downloading change nothing here.
			if (!actionButton.getText().equals(defaultButtonText)) {
				if (appBean.getSignatureType() == 1
						|| appBean.getSignatureType() == 2) {
					actionButton.setBackgroundResource(R.drawable.btn_update);
				} else {
					actionButton.setBackgroundResource(R.drawable.btn_download);
				}

				actionButton.setTextColor(Color.WHITE);
				actionButton.setText(R.string.download_pin);
				actionButton.setClickable(true);
			}
		}
	}

	private void loadIcon(AppIconImageView imageView, String url, ListAppBean bean, boolean cacheOnDisc) {
		// Tags the view with the bean id first, so setBitmapIfIdMatches can reject a bitmap,
		// including one delivered later through the callback, when the view has been rebound to
		// another bean.
		imageView.setImageId(bean.getId());
		int messageWhat=-1;
		// The message code is −1 unless the row sits in a BasicActivity, whose view id then scopes
		// the cached bitmaps and loader messages.
		if(context instanceof BasicActivity){
			messageWhat=((BasicActivity)context).getViewId();
		}
		CachedBitmap bitmap;
		
		if (null != (bitmap = Cache.get(6, bean.getPkname()))) { // 从旧cache里获取图片
			Logger.error("upgrate image get", "bean id:" + bean.getId() + ", bean apkname:" + bean.getPkname());
			imageView.setBitmapIfIdMatches(bean.getId(), bitmap, messageWhat);
		} else {
			String appName = bean.getPkname();
			Bitmap iconBitmap = null;
			// Second tier: the installed app's own icon, wrapped and stored under the same cache
			// key so the next bind hits the first tier.
			if (appName != null && appName.length() > 0) {
				Drawable icon = AppInfoUtil.getAppIcon(appBean.getPkname(), context);
				if (icon != null && icon instanceof BitmapDrawable) {
					iconBitmap = ImageUtil2.copyBitmap(((BitmapDrawable) icon).getBitmap());//从本地获取appIcon,保证不被系统回收icon
				}
			}
			if (iconBitmap != null) {
				bitmap = new CachedBitmap(iconBitmap, messageWhat, bean.getPkname(), 6);
				imageView.setBitmapIfIdMatches(bean.getId(), bitmap, messageWhat);
				Cache.put(6, bean.getPkname(), bitmap);  
			} else {
				// Last tier: the image loader returns a cached bitmap at once or later calls the
				// callback; until then the default icon is shown.
				ItemIconCallback cb = new ItemIconCallback(this, imageView, bean,messageWhat);
				CachedBitmap cachedIcon = ImageLoader2.getInstance().loadImage(messageWhat, url, bean.getId(), 1, cb, cacheOnDisc);
				if (cachedIcon != null) {
					imageView.setBitmapIfIdMatches(bean.getId(), cachedIcon,messageWhat);
				} else { // 两级cache都么有
					imageView.setImageResource(R.drawable.icon_default);
				}
			}
		}
	}

	/**
	 * Time of the last accepted tap on the action button; taps less than 100 ms after it are
	 * ignored.
	 */
	long lastClickTime = 0;
	/**
	 * Percentage taken by the part of the full size not covered by the patch; bind sets it, and it
	 * is 0 for non-patch items.
	 */
	private int basePercent = 0;

	//点击listener
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.app_download_item_header://更多按钮 收起listView中的显示指定item
			case R.id.info_arrow://右向箭头，显示或隐藏取消下载item
				// Toggle first, so the listener sees the new expanded state when it handles code
				// 1.
				setExpanded(!expanded);
				listener.onRangeChanged(position, 1); //显示或隐藏取消下载item
				break;
			case R.id.detail_layout://取消下载
				// Cancelling collapses the row, reports code 2, then removes the bean from the
				// manager.
				setExpanded(!expanded);
				listener.onRangeChanged(position, 2);
				AppDownloadManager.getInstance().deleteBean(appBean); //取消下载
				break;
			case R.id.action://正在下载/等待：暂停下载，暂停下载：继续下载，完成：安装，已安装：打开应用
				if(System.currentTimeMillis()-lastClickTime>=100){
				lastClickTime = System.currentTimeMillis();
				if (appBean.getDownLoadType() == 0
						|| appBean.getDownLoadType() == -1) {

					AppDownloadManager.getInstance().stopBean(appBean); //暂停下载
					listener.onRangeChanged(position, 3);
				} else if (appBean.getDownLoadType() == 1
						|| appBean.getDownLoadType() == -3) 
				{//继续下载
					
					// Before resuming an item in type −3, its id is reported with a download
					// result of 5.
					if (appBean.getDownLoadType() == -3) {
						KInfocReporter.reportDownloadResult(appBean.getId(), 5, 0);
					}
					
					AppDownloadManager.getInstance().startAppDownload(appBean, null, null, null);
					listener.onRangeChanged(position, 3);
				} else if (appBean.getDownLoadType() == 3) {
					// 打开应用失败时重新下载
					if (!AppTaskHelper.launchApp(appBean.getPkname(), context)) {
						AppDownloadManager.getInstance().installBean(context, appBean, false, null, null, null, true);
					}
				} else if (appBean.getDownLoadType() == 2) {
					// Upgrade items awaiting a patch or a forced update open a confirmation dialog
					// instead of installing directly.
					if (appBean.getSignatureType() == 2 && appBean.isUpgradeListbean()) { // tobe patch
						UpgradeAdapter.showAppDialog(appBean, R.string.upgrade_incre, R.string.install,
								R.string.upgrade_ignore_installation, null, null, null, null, null);
					} else if (appBean.getSignatureType() == 1 && appBean.isUpgradeListbean()) { // updating
						UpgradeAdapter.showAppDialog(appBean, R.string.upgrade_force_hasdownload, R.string.install,
								R.string.upgrade_ignore_installation, null, null, null, null, null);
							
					} else {
						//发送下载安装请求
						AppDownloadManager.getInstance().installBean(context, appBean, false, null, null, null, true);
					}
				}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onProgress(int id, int type, int progress) {
		// Reports for another id are dropped; otherwise only the bean is updated here, and the
		// views change when progressHandler receives the posted message.
		if(id ==appBean.getId())
		{
		appBean.setTempprogressdata(progress);
		appBean.setDownLoadType(type);
		Message msg = new Message();
		msg.what = id;
		ActivityNavigator.getInstance().sendMessage(msg, progressHandler);
		}
	}
	
	private MessageCallback progressHandler = new MessageCallback() {
		
		@Override
		public void onMessage(Message msg) {
			// Only downloading items (type 0) whose id matches the message are redrawn; reports
			// with other types change just the bean data, and bind() draws those states.
			if (appBean != null && appBean.getDownLoadType() == 0 && msg.what == appBean.getId()) {
				if (appBean.getSignatureType() == 4) {
					updateSecondaryProgress();
				} else {
					progressBar.setSecondaryProgress(appBean.getTempprogressdata());
				}
				updateWaitingState();
				updateSizeText();
			}
		}
	};

	final void updateSecondaryProgress() {
		// Adds the patch's share of the stored progress to the base. With base 60, progress 50 and
		// patch-to-size ratio 0.4, the result is 60 + 50 × 0.4 = 80, and progress 100 gives 100.
		int progress = (int) (basePercent + (appBean.getTempprogressdata() * (appBean.getPatchSize2() / appBean
				.getSize())));
		progressBar.setSecondaryProgress(progress);
		if (appBean.getDownLoadType() == 8) {
			progressBar.setSecondaryProgress(100);
		}
	}

	final void updateSizeText() {
		sizeText.setVisibility(View.VISIBLE);
		// Patch items show patch megabytes downloaded out of patch size; all others show the full
		// download.
		if (appBean.getSignatureType() == 4) {
			sizeText.setText(appBean.getPatchCurSize() + "/" + appBean.getPatchSize2() + "M");
		} else {
			sizeText.setText(appBean.getCurSize() + "/" + appBean.getSize() + "M");
		}
	}
	
}
