/*
 * Declares, on top of IInvoke, the calls a host uses to pass a component Android lifecycle
 * callbacks, activity results, saved state, touch and key events, plus a callback object, a map
 * path string and a ViewFlipper.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IInvoke;

public interface ICleanMasterInvoke extends IInvoke {
	/**
	 * 启动ui 
	 */
	public void startUI(int ViewIndex, Object view);
	
	/**
	 * 停掉ui
	 */
	public void stopUi();	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void onStart();
	
	public void onResume();

	public void onPause();
	
	public void onStop();
	
	public void onSaveInstanceState(Bundle outState);

	/**
	 * Takes the callback as a plain Object, so its type is not checked at compile time.
	 */
	public void setViewIter(Object IViewAppCallback);
	
	public void setMapPath(String mapPath);
	
	public boolean onTouchEvent(MotionEvent event);
	
	public boolean onKeyDown(int keyCode, KeyEvent msg);

	public boolean onKeyUp(int keyCode, KeyEvent event);
	
	public void setViewFlipper(ViewFlipper viewFlipper);
	
}
