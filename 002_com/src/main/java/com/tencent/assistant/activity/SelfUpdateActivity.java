/*
 * Shows the pending self-update from SelfUpdateManager as a dialog-style activity, using a forced
 * or a normal update view, and finishes at once when no update info exists. A new intent reloads
 * the state from the manager and rebuilds the view. Resume, pause and destroy are forwarded to
 * whichever view exists. The back key moves the task to the back during a forced update and
 * reports a user cancel otherwise, and onClose from either view finishes the activity.
 */
package com.tencent.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.SelfForceUpdateView;
import com.tencent.assistant.component.SelfNormalUpdateView;
import com.tencent.assistant.manager.SelfUpdateManager;
import com.tencent.assistant.st.STConst;

public class SelfUpdateActivity extends BaseActivity implements SelfNormalUpdateView.UpdateListener {
    
	public View contentRoot;
	public RelativeLayout dialogRoot;
    
	private SelfNormalUpdateView normalUpdateView;
	private SelfForceUpdateView forceUpdateView;
	private SelfUpdateManager.SelfUpdateInfo updateInfo;
	/**
	 * Refreshed only when update info exists; when it is null, showUpdateView finishes the
	 * activity regardless of this flag.
	 */
	private boolean isForceUpdate = false;

    @Override
    public int getPageId() {
    	return STConst.ST_PAGE_SELF_UPDATE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // The window spans the full width and wraps its content vertically.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentRoot = findViewById(R.id.content_root);
        dialogRoot = (RelativeLayout) findViewById(R.id.dialog_root);
        contentRoot.setOnClickListener(new SelfUpdateRootClickListener(this));
		loadUpdateInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent){
    	// loadUpdateInfo takes its state from SelfUpdateManager and does not read the intent
    	// passed to it.
    	loadUpdateInfo(intent);
    }
    
	private void loadUpdateInfo(Intent intent){
		updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();
		if(updateInfo != null){
			isForceUpdate = SelfUpdateManager.getInstance().isForceUpdate();
		}
		showUpdateView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(normalUpdateView != null){
			normalUpdateView.onShown();
		}
	}

	@Override
	public void onPause() {    	
		super.onPause();
		if(forceUpdateView != null){
			forceUpdateView.onPause();
		}
	}
    
    @Override
    public void onDestroy() {
    	if(forceUpdateView != null){
    		forceUpdateView.release();
    	}
    	if(normalUpdateView != null){
    		normalUpdateView.onHidden();
    	}
    	super.onDestroy();
    }
    
    private void showUpdateView(){
    	// Clearing the old content lets a reload replace the view that an earlier intent showed.
    	dialogRoot.removeAllViews();
    	
    	if (updateInfo != null) {
    		if(isForceUpdate){
				forceUpdateView = new SelfForceUpdateView(this);
				forceUpdateView.setUpdateListener(this);
				// The view is attached and starts fading in before bindUpdateInfo fills it; the
				// normal branch uses the same order.
				showContentView(forceUpdateView);
				forceUpdateView.bindUpdateInfo();
    		}else{
				normalUpdateView = new SelfNormalUpdateView(this);
				normalUpdateView.setUpdateListener(this);
				showContentView(normalUpdateView);
				normalUpdateView.bindUpdateInfo();
    		}
    	}else{
    		finish();
    	}
    }
    
    public void showContentView(View contentView) {
    	if (contentView != null) {
    		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		contentView.setLayoutParams(params);
			// This is cleared again because showContentView is public and can be called without
			// going through showUpdateView.
			dialogRoot.removeAllViews();
    		dialogRoot.addView(contentView);
    		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fading_in);
    		contentView.startAnimation(animation);
    	}else{
    		finish();
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Consumes every touch that reaches the activity without being handled by a child view.
    	return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// The menu key keeps this true in both modes, so it is consumed without any action.
    	boolean consume = true;
		
		if(isForceUpdate){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// When the activity is embedded in a parent, the parent moves the task to the
				// back, and that call's result becomes the return value.
				if(getParent() != null){
					consume = getParent().moveTaskToBack(true);
				}else{
					consume = moveTaskToBack(true);
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
			default:
				consume = super.onKeyDown(keyCode, event);
				break;
			}			
		}else{
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: 
				// The cancel is reported before the default back handling runs.
				SelfUpdateManager.getInstance().getNormalHandler().onUserCancel();
				consume = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_MENU:  
				break;
			default:
				consume = super.onKeyDown(keyCode, event);
				break;
			}			
		}
		return consume;
    }

	@Override
	public void onClose() {
		finish(); 
	}
}
