/*
 * Extends IInvoke with hooks for starting and stopping a UI, for setting a ViewFlipper, a view
 * callback and a map path, and for the Activity lifecycle and input events. The lifecycle, key,
 * touch, result and saved-state methods take the same parameters as the Android Activity methods
 * of the same names, so a host can pass its own events straight through. startUI takes an int and
 * an untyped service object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IViewAppCallback;

public interface ICleanMasterInvoke extends IInvoke {
	public void startUI(int auomaticStart,Object objectCommonService);
	public void stopUi();
	public void setViewFlipper(ViewFlipper viewFlipper);
	public void setViewIter(IViewAppCallback iViewAppCallback);
	public boolean onKeyUp(int keyCode, KeyEvent event);
	public void onStart();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public boolean onTouchEvent(MotionEvent event);
	public void setMapPath(String path);
	public void onSaveInstanceState(Bundle outState);
	
}
