/*
 * Base activity for the app's screens: onCreate reads launch parameters from the intent, builds a
 * view id from the launching Message's what plus a process-wide sequence counter, and registers
 * with ActivityNavigator. onDestroy uses that id to cancel pending app and image requests and to
 * clear the view cache, then unregisters. onPause and onResume keep an isActive flag that decides
 * whether the progress dialog is shown, and the lifecycle callbacks report foreground and
 * background changes to ActivityNavigator. Static helpers share one Toast across activities and
 * show or hide the soft keyboard.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.common.kinfoc.MapPath;

import java.io.Serializable;

public class BasicActivity extends FragmentActivity {

	private static final String TAG = "BasicActivity";
	public static final int WHAT_DID_LOAD_DATA = 0;
	public static final int WHAT_FAIL_LOAD_DATA = 1;
	public static final int WHAT_DID_MORE = 2;
	public static final int WHAT_REFREASH = 3;
	public static final int WHAT_HIDE_MORE = 4;
	public static final int WHAT_SHOW_MORE = 5;
	public static final int HAVE_NO_MORE_DATA = 6;

	/**
	 * 利用Message传递参数到另一个Activity中时, 需要用到的一些关键字
	 */
	public final static String BASE_CREATE_DATA = "OnCreateData";
	/**
	 * The create Message must be present under BASE_CREATE_DATA, or onCreate ignores the other
	 * three keys.
	 */
	public final static String BASE_SERIAL_PARAM = "SerializableParam";
	public final static String BASE_PARCEL_PARAM = "ParcelableParam";
	public final static String MAP_PATH_PARAM = "MapPath";

	/**
	 * 为了在很多Activity中使用相同的Toast, 活动都退出了, 但是toast仍然存活
	 */
	private static Toast mToast = null;

	/**
	 * @see #getViewId()
	 * 
	 */
	private static short viewSequenceId = 0;

	/**
	 * True between onResume and onPause; showProgressDialog shows nothing while it is false.
	 */
	private boolean isActive = false;
	/**
	 * 每个View的唯一ID
	 */
	public int viewId = -1;

	/**
	 * OnCreate过程中传递的参数
	 */
	protected Object viewParam = null;

	/**
	 * Restored from the saved state first; the intent value is used only when nothing was saved.
	 */
	public MapPath mMapPath = null;

	// progress
	private ProgressDialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.mMapPath = (MapPath) savedInstanceState.get("mapPath");
		}
		Intent intent = getIntent();
		if (intent != null) {
			// 检查参数
			Message msg = intent.getParcelableExtra(BASE_CREATE_DATA);
			// Without the create Message, viewParam stays null and viewId stays -1.
			if (msg != null) {
				Serializable object = intent.getSerializableExtra(BASE_SERIAL_PARAM);
				if (object != null) {
					viewParam = object;
				}
				Parcelable parcel = intent.getParcelableExtra(BASE_PARCEL_PARAM);
				// Checked after the Serializable, so a Parcelable extra wins when both are
				// present.
				if (parcel != null) {
					viewParam = parcel;
				}
				// The extras Bundle is non-null here, because the Message was just read from it.
				if (mMapPath == null)
					mMapPath = (MapPath) intent.getExtras().get(MAP_PATH_PARAM);
				// The launching Message's what becomes the high half of the id; getSequestView
				// adds the counter.
				viewId = msg.what;
				viewId = getSequestView(viewId);
			}
		}

		// Every activity registers, whether or not it got launch parameters.
		ActivityNavigator.getInstance().registerActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "mapPath" key that onCreate reads back.
		if (mMapPath != null)
			outState.putSerializable("mapPath", mMapPath);
	}

	/**
	 * @param what
	 * @return 记录当前的Activity和进入Activity的表现来区分的ViewID
	 */
	protected int getSequestView(int what) {
		// short[0 , 15]
		int id = (what << 16) & 0xffffffff << 16;
		// The shift binds tighter than &, so the mask is 0xffff0000: the high 16 bits hold the low
		// 16 bits of what and the low 16 bits hold the counter, so what 2 with counter 5 gives
		// 0x00020005 = 131077.
		id |= (viewSequenceId & 0x0000ffff);
		viewSequenceId++;
		// The short counter overflows from 32767 to -32768; resetting it to 0 keeps the low half
		// within 0 to 32767.
		if (viewSequenceId < 0) {
			viewSequenceId = 0;
		}

		return id;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		ActivityNavigator.getInstance().onActivityForeground(this);
		NotificationUtil.cancelNotification(25);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityNavigator.getInstance().onAppBackground();
		// The stop time is saved on every onStop of any activity built on this class.
		AppMarketPrefs.setPopTime(System.currentTimeMillis());
	}

	/**
	 * 任何一个Activity在销毁时都要调用AppRequestManager.cancelViewRequests(viewId)
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels by this instance's view id; the counter half differs per instance, so two
		// instances of the same screen do not share an id.
		AppRequestManager.getInstance().cancelViewRequests(getViewId());
		ImageRequestManager.getInstance().cancelViewRequests(getViewId());
		Cache.clearViewCache(viewId);
		ActivityNavigator.getInstance().unregisterActivity(this);
	}

	public boolean isActive() {
		return isActive;
	}

	public int getViewId() {
		return viewId;
	}

	/**
	 * @return 当前表现的唯一ID, 定位webview可用
	 */
	public int getStaticViewId() {
		// Keeps the high half and shifts it back with sign extension, returning the what from
		// onCreate: 131077 gives 2, and the default -1 gives -1.
		int id = viewId & 0xffffffff << 16;
		return (id >> 16);
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param message
	 *            显示的信息
	 */
	public void showProgressDialog(String message) {
		if (mProDialog == null) {
			// Created once and reused; when this activity is embedded in a parent, the dialog is
			// built on the parent.
			if (getParent() != null) {
				mProDialog = new ProgressDialog(getParent());
			} else {
				mProDialog = new ProgressDialog(this);
			}
		}
		mProDialog.setMessage(message);
		showProgressDialog(mProDialog);
	}

	/**
	 * 在UI上显示ProgressDialog
	 * 
	 * @param progressDialog
	 *            在此Activity上显示的ProgressDialog
	 */
	public void showProgressDialog(ProgressDialog progressDialog) {
		// 如果Activity是活动状态则显示progressDialog
		if (isActive) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭进度对话框
	 */
	public void closeProgressDialog() {
		// Only a showing dialog is dismissed and dropped; one created while inactive is kept and
		// reused by the next showProgressDialog call.
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
	}

	/**
	 * 显示系统Toast
	 * 
	 * @param text
	 *            显示的信息
	 * @param duration
	 *            显示的时间
	 */
	public static void showToast(String text, int duration) {
		// Reusing the one static Toast replaces the text on screen rather than queueing a toast
		// per call, and it is built on the application context rather than on an activity.
		if (mToast != null) {
			mToast.setText(text);
			mToast.setDuration(duration);
		} else {
			mToast = Toast.makeText(DaemonApplication.appContext, text, duration);
		}

		if (mToast != null) {
			mToast.show();
		}
	}

	/**
	 * 显示系统Toast
	 * 
	 * @param resId
	 *            显示的字符串的资源id
	 * @param duration
	 *            显示的时间
	 */
	public static void showToast(int resId, int duration) {
		if (mToast != null) {
			// The string is resolved here because the existing toast is updated through setText.
			String text = DaemonApplication.appContext.getString(resId);
			mToast.setText(text);
			mToast.setDuration(duration);
		} else {
			mToast = Toast.makeText(DaemonApplication.appContext, resId, duration);
		}

		if (mToast != null) {
			mToast.show();
		}
	}

	public static void showInputMethod(Context context, View target) {
		try
		{
		// Any exception here, such as from a null context or target, is logged instead of thrown.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(target, 0);
	} catch(Exception e){
		Log.e(TAG,e.getLocalizedMessage());
	}
}

	public static void hideInputMethod(Context context, View target) {
		try {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
	} catch(Exception e){
	  Log.e(TAG,e.getLocalizedMessage());
	}
}
	
	public void gotoSearchActivity(MapPath path,Activity activity)
	{
		// The path is changed in place before being passed on; a null path is passed as is.
		if(path!=null)
			path.setLastLevel(3);
		// With no activity given, the page is opened from this activity's parent, which is null
		// unless this activity is embedded.
		if(activity == null)
			ActivityNavigator.getInstance().openPage(2, -1, null, path, this.getParent());
		else
			ActivityNavigator.getInstance().openPage(2, -1, null, path, activity);
	}
}
