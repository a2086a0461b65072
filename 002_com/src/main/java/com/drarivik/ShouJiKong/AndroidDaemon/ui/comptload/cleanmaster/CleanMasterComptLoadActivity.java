/*
 * Hosts a page whose UI comes from classes in a dynamically loaded plugin. onCreate sets the
 * layout and a three-step navigation path. It then loads the plugin entry class through the
 * current DexClassLoader, wraps it in an invoke adapter and starts its UI inside the ViewFlipper.
 * Lifecycle, key, touch and result events are forwarded to that adapter, or handled by the base
 * class when no plugin loaded. The activity also serves as the plugin's callback, routing its
 * navigation, image-cancel and observer-removal requests into the host.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.cleanmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppDetailParamAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.CleanMasterInvokeAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ICleanMasterInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IViewAppCallback;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;

/**
 * 动态加载CleanMaster插件界面的类
 *
 */
public class CleanMasterComptLoadActivity extends BasicActivity implements ICallbackVersion, IViewAppCallback {

	/**
	 * Fully qualified name of the entry class that is looked up in the plugin's class loader.
	 */
	public static final String CLEANMASTERCOMPT = "com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.UiInterface";

	  private ViewFlipper viewFlipper = null;

	/**
	 * Null until a plugin loads and whenever loading fails. Each forwarding method checks it
	 * first.
	 */
	private ICleanMasterInvoke cleanMasterInvoke = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail);

		 viewFlipper = (ViewFlipper)findViewById(R.id.viewflipper);

		/*
		 * 构造Path栈
		 * */
		if(null != mMapPath)
		{
			// The path is reset to an empty MapPath, then given three Path entries labelled from
			// string resources (category count, recommended application, app detail).
			mMapPath.copyFrom(new MapPath());
		}
		ArrayList<Path> listPath = new ArrayList<Path>();
		listPath.add(new Path(getString(R.string.str_appcatecount), 11, 5));
		listPath.add(new Path(getString(R.string.recommended_application), 11, 0));
		listPath.add(new Path(getString(R.string.str_appdetail), 27, 0));
		mMapPath.setPaths(listPath);

		// Must run before the block below, which is skipped when loading left no adapter.
		updateAppToptenJar();

	   if(cleanMasterInvoke!=null)
		{
	       cleanMasterInvoke.setViewFlipper(viewFlipper);
	       // The plugin receives the path as text. It hands paths back as strings, which
	       // activeMainView and activeMainViewForResult parse into a MapPath.
	       cleanMasterInvoke.setMapPath(mMapPath.toString());
			cleanMasterInvoke.startUI(getStaticViewId(),viewParam);
		}
	}

	public void updateAppToptenJar() {
		try
		{
			ExamComptApplication examApplication = ExamComptApplication.getInstance();
			DexClassLoader curLoader = examApplication.getCurLoader();
			if(curLoader!=null)
			{
				Class<?> cls= curLoader.loadClass(CLEANMASTERCOMPT);
				if(cls!=null)
				{
					// A previous adapter is uninitialised before a new one replaces it.
					if(cleanMasterInvoke!=null)
					{
						cleanMasterInvoke.unInit();
					}
					// newInstance needs a public no-argument constructor on the loaded class. If
					// that fails, the catch below clears the adapter.
					cleanMasterInvoke = new CleanMasterInvokeAdapter(cls.newInstance());
					if(cleanMasterInvoke!=null)
					{
						// Context and init come first, then this activity is registered as both
						// the version callback and the view callback.
						cleanMasterInvoke.setContext(this);
						cleanMasterInvoke.init();
						cleanMasterInvoke.setCallbackVersion(this);
						cleanMasterInvoke.setViewIter(this);
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure, such as a missing class, leaves no adapter, so events fall back to the
			// base class.
			cleanMasterInvoke = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(cleanMasterInvoke!=null)
			cleanMasterInvoke.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// Pause and stop reach the plugin before super; start, resume and result reach it after
		// super.
		if(cleanMasterInvoke!=null)
						cleanMasterInvoke.onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(cleanMasterInvoke!=null)
			cleanMasterInvoke.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(cleanMasterInvoke!=null)
			cleanMasterInvoke.onStart();
	}

	@Override
	protected void onStop() {
		if(cleanMasterInvoke!=null)
						cleanMasterInvoke.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The plugin's UI is stopped before the adapter is dropped and the flipper's child views
		// are removed.
		if(cleanMasterInvoke!=null)
			cleanMasterInvoke.stopUi();

		cleanMasterInvoke = null;
		viewFlipper.removeAllViews();
    	viewFlipper = null;
							super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a plugin is loaded, its return value is final and super.onKeyDown is never called.
		// The same holds for onKeyUp and onTouchEvent.
		if(cleanMasterInvoke!=null)
			return cleanMasterInvoke.onKeyDown(keyCode,  event);
		else
			return super.onKeyDown(keyCode,  event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(cleanMasterInvoke!=null)
			return cleanMasterInvoke.onKeyUp(keyCode,  event);
		else
			return super.onKeyUp(keyCode,  event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(cleanMasterInvoke!=null)
			return cleanMasterInvoke.onTouchEvent(event);
		else
			return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(cleanMasterInvoke!=null)
			cleanMasterInvoke.onActivityResult(requestCode,resultCode, data);
	}

	@Override
	public int version() {
		// Version value reported to the plugin.
		return 0;
	}

	@Override
	public void cancelImage(int nObserver) {
		ImageRequestManager.getInstance().cancelImage(nObserver);
	}

	@Override
	public void notifyObserverWillDeleted(int nObserver) {
		Cache.removeObserver(nObserver);
	}

	@Override
	public int getSequenceView(int nView) {
		return getSequestView(nView);
	}

	@Override
	public void activeMainView(int nIdView, int nSequence, Object objParam,
			String pathString, Activity activity) {
		MapPath vPathParam = new MapPath();
		vPathParam.parse(pathString);
		Object objReturnParam = null;
		// 详情页的参数需转换为主工程的参数对象
		if (nIdView == 1 && objParam != null) {
			AppDetailParamAdapter vAppDetailAdater = new AppDetailParamAdapter(objParam);
			objReturnParam = vAppDetailAdater.createAppDetailParam();
		} else {
			objReturnParam = objParam;
		}
		ActivityNavigator.getInstance().openPage(nIdView, nSequence, objReturnParam, vPathParam, activity);
	}

	@Override
	public void activeMainViewForResult(int nIdView, int nSequence,
			Object objParam, String pathString, int nRequestCode,
			Activity activity) {
		// Unlike activeMainView, the parameter is passed through without conversion.
		MapPath vPathParam = new MapPath();
		vPathParam.parse(pathString);
		ActivityNavigator.getInstance().openPageForResult(nIdView, nSequence,
				objParam, vPathParam, nRequestCode, activity);
	}

	@Override
	public void backToMainPreView(int nWillDeleted, Activity activity) {
		ActivityNavigator.getInstance();
		ActivityNavigator.closeActivity(nWillDeleted, activity);
	}

	@Override
	public boolean isDetailShow() {
		return ActivityNavigator.getInstance().isAppDetailOnTop();
	}
}
