/*
 * Provides an abstract base for full-screen panels. Each instance is a centered FrameLayout sized
 * to the given screen, holding the UiInterface, an integer view id and a MapPath for subclasses.
 * Subclasses supply the lifecycle, input, state-saving and layout hooks. Resetting clears
 * application-level state for the view id before calling unInit. Destroying cancels image work and
 * notifies observers for that id, drops child views, and then calls onDestroy.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.Size;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;

public abstract class BaseView extends FrameLayout{

	private boolean isActive = false;
	private boolean isHasBeen = false;
	private UiInterface ui = null;
	private boolean isFullScreen = true;
	private int viewId;
	protected MapPath mMapPath = null;
	
	public BaseView(Context context, Size screenSize, UiInterface ui, int viewId, MapPath m) {
		super(context);
		// Width and height come straight from screenSize, so the panel takes the passed size
		// rather than wrapping its content.
		LayoutParams params = new FrameLayout.LayoutParams(screenSize.width
				, screenSize.height);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		this.ui = ui;
		this.viewId = viewId;
		mMapPath = m;
	}
	
	public void resetView() {
		ComptApplication.getInstance().clear(viewId);
		unInit();
	}

	@Override
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	protected abstract void onResume();
	protected abstract void onPause();
	protected abstract void init();
	protected abstract void unInit();
	protected abstract void onDestroy();
	public void logout(){}
	
	public abstract boolean onKeyDownView(int keyCode, KeyEvent event);
	public abstract boolean onKeyUpView(int keyCode, KeyEvent event);
	public abstract boolean onTouchEventView(MotionEvent event);
	protected abstract void onSaveInstanceState(Bundle outState);
	protected abstract void layout(Object obj);

	/**
	 * Image requests and observers keyed by viewId are handled first, and only then are children
	 * removed and the subclass hook run.
	 */
	public void destroy() {
		ui.cancelImage(viewId);
		ui.notifyObserverWillDeleted(viewId);
		removeAllViews();
		onDestroy();
	}
	
	public UiInterface getUi() {
		return ui;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public int getViewId() {
		return viewId;
	}
	
	// The static view id is kept in the upper 16 bits of the view id
	public int getStaticcViewId(){
		int viewid = viewId;
		// For viewId 0x00050012, the mask keeps 0x00050000 and the shift by 16 gives 5.
		viewid = (viewid & 0xFFFF0000)>>16;
		return viewid;
	}
	
	public boolean isHasBeen() {
		return isHasBeen;
	}

	public void isHasBeen(boolean isHasBeen) {
		this.isHasBeen = isHasBeen;
	}
	
	void setIsFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}
	
	boolean getIsFullScreen() {
		return isFullScreen;
	}	
}
