/*
 * Runs the Wi-Fi file-transfer screen: it wires the title view, the tabbed content view and a
 * WifiTransferEngine together through listener objects bound to this activity. Network transfer
 * mode is switched on in onCreate and off in onDestroy. Leaving the screen goes through
 * handleExit, which asks for confirmation while a transfer is running and otherwise releases the
 * engine and views and finishes. animateToTarget flies a shrinking snapshot of a view toward a
 * target view.
 */
package com.tencent.assistant.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.component.wifitransfer.WifiTransferContentView;
import com.tencent.assistant.component.wifitransfer.WifiTransferTitleView;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DialogUtils;
import com.tencent.assistant.wifihotspot.WifiHotspotListener;
import com.tencent.assistant.wifihotspot.WifiTransferEngine;

public class WifiTransferActivity extends BaseActivity {
	
	WifiTransferContentView contentView = null;
	WifiTransferTitleView titleView = null;
	WifiTransferEngine engine = null;
	
	/**
	 * Each listener is built with this activity at construction and is attached to its view or
	 * engine in onCreate.
	 */
	private WifiTransferTitleView.IWifiTransferTitleViewListener titleListener = new TitleActionListener(this);
	private WifiTransferContentView.IWifiTransferContentViewListener contentListener = new ContentActionListener(this);
	private com.tencent.assistant.component.txscrollview.TXTabViewPage.ITXTabViewPageListener tabPageListener = new TabPageListener(this);
	private WifiHotspotListener engineListener = new EngineEventListener(this);
	@Override
	public int getPageId() {
		return STConst.ST_PAGE_WIFI_TRANSFER;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_transfer);
		titleView = (WifiTransferTitleView) findViewById(R.id.wifitransfer_title_view);
		titleView.setListener(titleListener);
		contentView = (WifiTransferContentView) findViewById(R.id.wifitransfer_sendfile_txtabviewpage);
		contentView.setListener(contentListener);
		contentView.setTabPageListener(tabPageListener);
		engine = new WifiTransferEngine(getBaseContext());
		engine.setListener(engineListener);
		// The startup check is posted rather than run inline, so it runs on the main thread after
		// onCreate has returned.
		if(!engine.isAvailable()){
			Handler mHandler = new Handler(getMainLooper());
			mHandler.post(new StartupCheckTask(this));
		}
		// Reset in onDestroy, so transfer mode lasts for the whole life of this activity.
		NetworkUtils.setTransferMode(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(titleView != null){
			titleView.dismissUserListPopup();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Checked on every resume, so the dialog appears again each time the screen returns while
		// airplane mode is on.
		if(NetworkUtils.isAirplaneModeOn(getBaseContext())){
			AirModeDialogListener listener = new AirModeDialogListener(this);
			DialogInfo dialogInfo = listener;
			dialogInfo.title = getString(R.string.wifi_alert_title);
			dialogInfo.content = getString(R.string.wifi_airmodeon);
			dialogInfo.buttonText = getString(R.string.wifi_alert_ok);
			dialogInfo.autoDismiss = true;
            DialogUtils.showDialog(dialogInfo);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		NetworkUtils.setTransferMode(false);
		this.releaseResources();
	}
	
	/**
	 * Back goes through handleExit and is consumed there, so the default back action does not
	 * happen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handleExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	final void handleExit(){
		if(titleView != null){
			titleView.dismissUserListPopup();
		}
		if (engine != null){
			// Nothing is released here while a transfer is running; the confirm dialog's listener
			// receives what happens next.
			if(engine.isTransferring()){
				ExitDialogListener listener = new ExitDialogListener(this);
				ConfirmDialogInfo confirmInfo = listener;
				confirmInfo.title = getString(R.string.wifi_alert_title);		
				confirmInfo.leftBtnText = getString(R.string.wifi_alert_cancel);
				confirmInfo.rightBtnText = getString(R.string.wifi_alert_ok);
				confirmInfo.content = getString(R.string.wifi_exit_tips);
				confirmInfo.autoDismiss = true;
		        DialogUtils.showConfirmDialog(confirmInfo);
			}else{
				releaseResources();
				finish();
			}
		} else {
			releaseResources();
			finish();
		}
	}
	
	/**
	 * Each reference is set to null after release, so calling this again does nothing. This
	 * matters because handleExit releases before finish and onDestroy releases once more.
	 */
	final void releaseResources(){
		if(engine != null){
			engine.release();
			engine = null;
		}
		if(contentView != null){
			contentView.releaseAdapters();
			contentView.setListener(null);
			contentView = null;
		}
		if(titleView != null){
			titleView.setListener(null);
			titleView = null;
		}	
	}
	
	void showMessage(String msg){
		AlertDialogListener listener = new AlertDialogListener(this);		
		DialogInfo dialogInfo = listener;
		dialogInfo.title = getString(R.string.wifi_alert_title);
		dialogInfo.content = msg;
		dialogInfo.buttonText = getString(R.string.wifi_alert_ok);
		dialogInfo.autoDismiss = true;  
        DialogUtils.showDialog(dialogInfo);
	}
	
	/**
	 * Copies view's drawing cache into a temporary ImageView laid over the decor view. That copy
	 * shrinks to 30% while moving from view's position toward target over 400 ms. Nothing happens
	 * when view is null or no drawing cache can be built.
	 */
	public void animateToTarget(View view, View target){
		if (null != view) {
			ViewGroup container = (ViewGroup) getWindow().getDecorView();
			if (null != container) {
				Rect mActivityRect = new Rect();
				this.getWindow().getDecorView().getWindowVisibleDisplayFrame(mActivityRect);
				ImageView mTempImage = new ImageView(view.getContext());
				// Turning the cache off first forces buildDrawingCache to capture the view as it
				// looks now, not an older snapshot.
				if (view.isDrawingCacheEnabled())
					view.setDrawingCacheEnabled(false);
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				if (view.getDrawingCache() == null ||view.getDrawingCache().isRecycled()) {
					return;
				}
				mTempImage.clearAnimation();
				mTempImage.setImageBitmap(Bitmap.createScaledBitmap(view.getDrawingCache(), view.getWidth() ,view.getHeight(), true));
				mTempImage.setBackgroundColor(Color.TRANSPARENT);
				mTempImage.setScaleType(ScaleType.FIT_XY);
				// The copy is laid out at the top-left corner with no margins, so the translate
				// deltas below act as positions inside the decor view.
				FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
				mParams.setMargins(0, 0, 0, 0);
				mParams.gravity = Gravity.LEFT | Gravity.TOP ;
				mTempImage.setLayoutParams(mParams);			
				if (container != null && mTempImage != null)
					container.addView(mTempImage);
				mTempImage.setVisibility(View.INVISIBLE);
				mTempImage.clearAnimation();
				int[] fromLocation = new int[2];
				// 获取起始视图的位置
				view.getLocationInWindow(fromLocation);
				// Subtracts the top of the visible display frame from the start y; the target's y
				// is not adjusted this way.
				fromLocation[1] = fromLocation[1]-mActivityRect.top;
				int[] toLocation = new int[2];
				// 获取目标视图的位置
				target.getLocationInWindow(toLocation);
				int mrigth = DensityUtils.dip2px(getBaseContext(),50);
				// Aims 50 dp in from the target's right edge: a target at x 600 with width 200, at
				// density 2 (100 px), gives 700.
				toLocation[0] =   toLocation[0]+(target.getWidth()-mrigth);
				// Centers the shrunk copy vertically on the target: a target height of 80 and a
				// view height of 100 give 80 + ... no, (80 − 30) / 2 = 25 px below the target's
				// top.
				toLocation[1] =  (int) (toLocation[1] + (target.getHeight() - view.getHeight()*0.3f)/2);
				ScaleAnimation scale = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f);
				scale.setDuration(400);			
				TranslateAnimation mTranslateAnimation = new TranslateAnimation(fromLocation[0], toLocation[0], fromLocation[1], toLocation[1]);
				mTranslateAnimation.setDuration(400);
				// true makes the scale and the translate share one interpolator, so they run in
				// step.
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(mTranslateAnimation);			
				mTempImage.startAnimation(set);
			}
		}	
	}
}
