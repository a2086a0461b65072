/*
 * A list row for one recommended app: it shows an icon, a shortened name, a category, a download
 * count and an action button whose look follows the app's download state. bind fills the views
 * from a ListAppBean and registers the row as the progress listener on the app's DownloadInfo.
 * onProgress then stores the new percent on the bean and posts a message through ActivityNavigator
 * to mInnerListener, which redraws the button. The bean's id is the shared key: both the icon load
 * and progress messages are checked against it, because a row can be rebound to another app.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CountFormatter;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;

public class NeedAppItemView extends LinearLayout implements ProgressListener {
	private TextView nameView;
	private AppIconImageView iconView;
	/**
	 * Names longer than 8 characters are cut: "ABCDEFGHIJ" becomes "ABCDEFGH...".
	 */
	private final int nameLimit = 8;
	private TextView catalogView;
	private TextView rankView;
	Button actionButton;
	ListAppBean appBean;
	Context context;
	private View firstPanel;
	private View secondPanel;
	private DownloadInfo downloadinfo;
	
	public NeedAppItemView(Context incontext){
		super(incontext);
		context = incontext;
		initViews();
	}
	
	public NeedAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.needlistitem, this);
		
		actionButton = (Button) findViewById(R.id.recommendation_install_button);
		nameView = (TextView) findViewById(R.id.recommendation_app_name);
		catalogView = (TextView) findViewById(R.id.recommendation_app_catalog);
		rankView = (TextView) findViewById(R.id.recommendation_download_count);
		iconView = (AppIconImageView) findViewById(R.id.recommendation_appimg);
		firstPanel = findViewById(R.id.needlist_product_panel_first);
		secondPanel = findViewById(R.id.needlist_product_panel_second);
	}
	
	/**
	 * cachedApp and its name must be non-null; recycleBitmap is unboxed in setImageView, so it
	 * must be non-null too.
	 */
	public final void bind(ListAppBean cachedApp, Boolean recycleBitmap) {
		appBean = cachedApp;
		setImageView(iconView, ImageUtil2.buildThumbnailUrl(cachedApp.getLogoUrl(),
				cachedApp.getLogoThUrls()), recycleBitmap);

		String appname = appBean.getName();
		if (appname.length() > nameLimit)
			appname = appname.substring(0, nameLimit) + "...";
		nameView.setText(appname);
		catalogView.setText(appBean.getSubCatalogName());
		int downrank = appBean.getDownloadRankInt();
		rankView.setText(CountFormatter.formatCount(context, downrank, 1));

		// States 0, -1 and 1 show the stored percent with no background; the second setTextColor
		// replaces the white set just before it.
		if (appBean.getDownLoadType() == 0
				|| appBean.getDownLoadType() == -1
				|| appBean.getDownLoadType() == 1) {//正在下载
			actionButton.setTextColor(Color.WHITE);
			actionButton.setText(appBean.getTempprogressdata() + "%");
			actionButton
					.setBackgroundDrawable(null);
			actionButton.setTextColor(context.getResources()
					.getColorStateList(
							R.color.downloads_green_text_selector));
		}
		
		else if (appBean.getDownLoadType() == 3) {//下载完成
				actionButton
						.setText(R.string.installed);
				actionButton
						.setBackgroundDrawable(null);
				actionButton.setTextColor(context.getResources()
						.getColor(R.color.downloads_green_text_selector));
				
			}
		
		else if (appBean.getDownLoadType() == 2) {
				if(appBean.getSignatureType() == 1||appBean.getSignatureType() == 2){
					actionButton.setBackgroundResource(R.drawable.button_orange_selector);
				}else{
					actionButton.setBackgroundResource(R.drawable.app_install_selector);
				}
				actionButton.setText(R.string.as_app_corner_install);
				actionButton.setTextColor(Color.WHITE);
			}
		
		else if (appBean.getDownLoadType() == -2) {
			actionButton.setTextColor(Color.WHITE);
			boolean isUpgrade = appBean.isUpgradeListbean();
			if(isUpgrade) {
				if(appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2){
					actionButton.setBackgroundResource(R.drawable.button_orange_selector);
				}else{
					if (appBean.getSignatureType() == 4){
						actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.gree_button_textcolor));
					}
					actionButton.setBackgroundResource(R.drawable.app_install_selector);
				}
				actionButton
						.setText(R.string.as_app_upgrade);
			} else {
				actionButton
						.setText(R.string.as_app_corner_open);
				actionButton.setBackgroundResource(R.drawable.app_install_selector);
			}
			
		}
		
		else if (appBean.getDownLoadType() == 8) {
			actionButton.setBackgroundResource(R.drawable.app_install_selector);
			actionButton.setText(R.string.install_single);

            actionButton
                    .setBackgroundDrawable(null);
            // Writing 8 again leaves the state unchanged.
            appBean.setDownLoadType(8);
            actionButton.setTextColor(context.getResources()
            		.getColorStateList(
                            R.color.downloads_green_text_selector));
		}
		
		else if (appBean.getDownLoadType() == 7) {
            actionButton.setText(R.string.as_app_corner_install);
            actionButton.setTextColor(Color.WHITE);
            actionButton
                    .setBackgroundResource(R.drawable.app_install_selector);
            appBean.setDownLoadType(2);
        }
		
		else if (appBean.getDownLoadType() == 8) {
		actionButton.setBackgroundResource(R.drawable.app_install_selector);
		actionButton.setText(R.string.install_single);

        actionButton
                .setBackgroundDrawable(null);
        actionButton.setTextColor(context.getResources()
        		.getColorStateList(
                        R.color.downloads_green_text_selector));
         appBean.setDownLoadType(8);
	}
		// Without a DownloadInfo for this id, no listener is registered and the button only
		// changes on the next bind. A state not matched above leaves the button as the previous
		// bind set it.
		downloadinfo = null;
		downloadinfo = AppDownloadManager.getInstance().getDownloadInfo(appBean.getId());
        if (downloadinfo!=null)
        {
        	downloadinfo.setDownloadTask(this);
        }
	}
	
	private void setImageView(AppIconImageView imageView, String url, Boolean recycleBitmap) {
		boolean recycle = recycleBitmap;
		// The app id is stored on the view before loading, and the same id is passed to
		// setBitmapIfIdMatches below.
		imageView.setImageId(appBean.getId());
		int viewId;
		// viewId is -1 unless the row lives in a BasicActivity; it is passed to the loader and the
		// callback to tie the load to that screen.
		if (context instanceof BasicActivity) {
			viewId = ((BasicActivity) context).getViewId();
		} else {
			viewId = -1;
		}
		AppIconCallback callback = new AppIconCallback(this, imageView, appBean, viewId);
		// A non-null result is a bitmap ready now; on null the placeholder is shown, and the
		// callback holds what it needs to set the icon later.
		CachedBitmap bitmap = ImageLoader2.getInstance().loadImage(viewId, url, appBean.getId(), 1, callback, recycle);
		if (bitmap != null) {
			imageView.setBitmapIfIdMatches(appBean.getId(), bitmap, viewId);
		} else {
			// fallback icon
			imageView.setImageResource(2130837599);
		}
	}
	
	/**
	 * Receives the messages built in onProgress: arg1 is the app id and what is the percent.
	 */
	private MessageCallback mInnerListener = new MessageCallback() {
	    @Override
	    public void onMessage(Message msg) {
	    	if (appBean!=null)
	    	{
	    		// Drops messages for an app this row no longer shows, since the row may be rebound
	    		// between posting and delivery.
	    		if (appBean.getId()==msg.arg1)
	    		{
	    			actionButton.setTextColor(context.getResources().getColorStateList(
					R.color.downloads_green_text_selector));
	    			// For signature type 4, the share of the size outside the patch counts as
	    			// already done, and the stored progress is scaled by the patch's share of the
	    			// size.
	    			if (appBean.getSignatureType() == 4) 
	    			{
	    				// Warning: use percent instead of progressData
	    				int percent = (int)((int)((appBean.getSize() - appBean.getPatchSize2()) / appBean.getSize() * 100.0)
							+ appBean.getTempprogressdata() * (appBean.getPatchSize2() / appBean.getSize()));

	    				actionButton.setText(percent + "%");
	    			} else {
	    				actionButton.setText(appBean.getTempprogressdata() + "%");
	    			}
	    			actionButton.setBackgroundDrawable(null);
	    			// A progress of 100 ends the download: with CConstant.isRunning the row shows
	    			// install_single and moves to state 8, otherwise it shows the install label.
	    			if(msg.what==100){
	    				if (CConstant.isRunning) {
		        			actionButton
		    						.setBackgroundResource(R.drawable.app_install_selector);
		        			actionButton.setText(R.string.install_single);
		        			actionButton
		    						.setBackgroundDrawable(null);
		        			appBean.setDownLoadType(8);
		        			actionButton.setTextColor(context.getResources()
		            				.getColorStateList(
		                                    R.color.downloads_green_text_selector));
		        		} else {
		        			actionButton.setBackgroundResource(R.drawable.app_install_selector);
		        			actionButton.setText(context.getResources().getString(R.string.as_app_corner_install));
		        			actionButton.setTextColor(Color.WHITE);
		        		}
	    			}
	    			
	    		}
	    		
	    		
	    		
	    	}
			
	    }

	};
	
	 
	public final Button getActionButton() {
		return actionButton;
	}
	
	
	public final View getFirstPanel() {
		return firstPanel;
	}

	public final View getSecondPanel() {
		return secondPanel;
	}
	@Override
	public void onProgress(int appId, int total, int progress) {
		// bind must have run first, because appBean is read here; ids for other apps are ignored.
		if (appId == appBean.getId()) {
			// The percent is kept on the bean so a later bind shows it through
			// getTempprogressdata.
			appBean.setTempprogressdata(progress);
			
			Message msg = new Message();
			msg.what = progress;
			msg.arg1 = appId;
			
			ActivityNavigator.getInstance().sendMessage(msg, mInnerListener);
		}
		
	}
}
