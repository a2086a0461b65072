/*
 * Lets an Activity subclass run either as a normal framework activity or as a plugin page shown
 * inside a host activity. Calling init switches to plugin mode: it records the host activity, the
 * plugin metadata and the loader, and attaches the loader's context as the base context. After
 * that, most overrides branch on mIsRunInPlugin. They forward window, view, navigation and finish
 * calls to mActivity, which is the host in plugin mode and this otherwise, skip the superclass
 * lifecycle, and serve resources and inflaters from the plugin context. The host relays events
 * through the onPlugin* methods and reads a result stored by setPluginResult.
 */
package com.tencent.assistant.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qq.AppService.AstApp;

import java.util.List;

/**
 * <pre>
 * <br>功能描述：插件Activity的基类，插件内运行与非插件正常运行的差异集中在此基类中处理。
 * <br>注意事项：
 * 1.需要获取资源的开发（context，findviewbyid，getResource等），尽量从此基类开始传递
 * </pre>
 */
public class PluginActivity extends Activity {

	private static final String TAG = "PluginActivity";

	/**
	 * Set only by init; every override that branches on plugin mode reads it.
	 */
	protected boolean mIsRunInPlugin = false;
	protected Activity mOutActivity = null;
	/**
	 * Plugin context from the loader; stays null unless init ran, and several getters fall back to
	 * the activity when it is null.
	 */
	private Context mContext = null;
	/**
	 * Activity that really owns the window: the host in plugin mode, this otherwise; assigned in
	 * onCreate, so it is null before then.
	 */
	private Activity mActivity = null;
	/**
	 * Set when finish is forwarded to the host, so isFinishing reports true even before the host
	 * itself does.
	 */
	boolean mFinished = false;
	/**
	 * Root view kept so findViewById can search it in plugin mode.
	 */
	public View mContentView = null;

	protected PluginInfo pluginInfo = null;

	private int resultCode;
	private Intent resultData;

	protected PluginLoaderInfo pluginLoaderInfo;

	protected void onPluginExit(Intent data) {
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Plugin mode skips super.onCreate, so init has to run before onCreate for mActivity to
		// point at the host.
		if (mIsRunInPlugin) {
			mActivity = mOutActivity;
		} else {
			super.onCreate(savedInstanceState);
			mActivity = this;
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if (mIsRunInPlugin) {
			// Inflating with the plugin context makes layout ids resolve against the plugin's own
			// resources rather than the host's.
			mContentView = LayoutInflater.from(mContext).inflate(layoutResID,
					null);
			mActivity.setContentView(mContentView);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		mContentView = view;
		if (mIsRunInPlugin) {
			mActivity.setContentView(mContentView);
		} else {
			super.setContentView(mContentView);
		}
	}

	@Override
	public View findViewById(int id) {
		// Falls back to the superclass lookup when no content view has been set yet.
		if (mIsRunInPlugin && mContentView != null) {
			return mContentView.findViewById(id);
		} else {
			return super.findViewById(id);
		}
	}

	@Override
	public void startActivity(Intent intent) {

		// The package manager query picks the route: an intent that resolves to no activity gets
		// extras naming this plugin's package and version before the host starts it, while one
		// that resolves is started unchanged.
		List<ResolveInfo> activities = mActivity.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities == null || activities.size() == 0) {
			if (mIsRunInPlugin) {
				intent.putExtra("_plugin_IsPluginActivity", true);
				intent.putExtra("_plugin_PluginPakcageName", pluginInfo.getPackageName());
				intent.putExtra("_plugin_PluginVersionCode", pluginInfo.getVersion());
				mActivity.startActivity(intent);
			}
		} else {
			if (mIsRunInPlugin) {
				mActivity.startActivity(intent);
			} else {
				super.startActivity(intent);
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		// Same routing as startActivity, with the request code passed to whichever activity starts
		// the intent.
		List<ResolveInfo> activities = mActivity.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities == null || activities.size() == 0) {
			if (mIsRunInPlugin) {
				intent.putExtra("_plugin_IsPluginActivity", true);
				intent.putExtra("_plugin_PluginPakcageName", pluginInfo.getPackageName());
				intent.putExtra("_plugin_PluginVersionCode", pluginInfo.getVersion());
				mActivity.startActivityForResult(intent, requestCode);
			}
		} else {
			if (mIsRunInPlugin) {
				mActivity.startActivityForResult(intent, requestCode);
			} else {
				super.startActivityForResult(intent, requestCode);
			}
		}
	}

	@Override
	public void onResume() {
		// In plugin mode the Activity superclass lifecycle is bypassed for this and the following
		// callbacks; only a directly run activity calls through.
		if (!mIsRunInPlugin) {
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		if (!mIsRunInPlugin) {
			super.onPause();
		}
	}

	@Override
	public void onStart() {
		if (!mIsRunInPlugin) {
			super.onStart();
		}
	}

	@Override
	public void onRestart() {
		if (!mIsRunInPlugin) {
			super.onRestart();
		}
	}

	@Override
	public void onStop() {
		if (!mIsRunInPlugin) {
			super.onStop();
		}
	}

	@Override
	public void onDestroy() {
		if (mIsRunInPlugin) {
			// Releases the loader and view references when the plugin page is destroyed.
			pluginLoaderInfo = null;
			mContentView = null;
		} else {
			super.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports the event as unhandled to the dispatcher; onKeyUp, onKeyMultiple
		// and onTouchEvent do the same in plugin mode.
		if (mIsRunInPlugin) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mIsRunInPlugin) {
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (mIsRunInPlugin) {
			return false;
		} else {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
	}

	@Override
	public void finish() {
		if (mIsRunInPlugin) {
			// Ending the plugin page ends the host activity; with no host it finishes this
			// instance instead.
			if (mOutActivity != null) {
				mOutActivity.finish();
				mFinished = true;
			} else {
				super.finish();
			}
		} else {
			super.finish();
		}
	}

	@Override
	public boolean isFinishing() {
		// Checked first so a finish already forwarded to the host counts at once.
		if (mFinished) {
			return true;
		} else if (mIsRunInPlugin) {
			if (mOutActivity != null) {
				return mOutActivity.isFinishing();
			} else {
				return super.isFinishing();
			}
		} else {
			return super.isFinishing();
		}
	}

	/** 子类重写以决定是否支持返回 */
	public boolean onPluginBackPressed() {
		return true;
	}

	/**
	 * Sends the host's saved state to onRestoreInstanceState, which is empty here, so nothing is
	 * restored unless a subclass overrides it; onPluginSaveInstanceState works the same way.
	 */
	public void onPluginRestoreInstanceState(Bundle savedInstanceState) {
		onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onPluginSaveInstanceState(Bundle outState) {
		onSaveInstanceState(outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsRunInPlugin) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void init(PluginInfo dexInfo, Activity outActivity,
			PluginLoaderInfo pluginLoaderInfo) {
		// A ContextWrapper accepts attachBaseContext only once, so init can run once, and only on
		// an instance with no base context yet; it must also precede onCreate.
		mIsRunInPlugin = true;
		mOutActivity = outActivity;
		pluginInfo = dexInfo;
		this.pluginLoaderInfo = pluginLoaderInfo;
		mContext = this.pluginLoaderInfo.getContext();
		attachBaseContext(mContext);
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return mContext != null ? LayoutInflater.from(mContext) : super.getLayoutInflater();
	}

	/**
	 * 获取本插件相关资源
	 */
	public Resources getPluginResource() {
		// Plugin resources come from the plugin context when it exists, otherwise from the owning
		// activity.
		return mContext != null ? mContext.getResources() : mActivity
				.getResources();
	}

	/**
	 * 获取插件外部资源
	 */
	public Resources getOutResources() {
		// Returns the host's resources in plugin mode and the activity's own otherwise.
		return mIsRunInPlugin && mOutActivity != null ? mOutActivity
				.getResources() : mActivity.getResources();
	}

	public Activity getOutActivity() {
		return mOutActivity;
	}

	@Override
	public Object getSystemService(String name) {
		// Window and search services come from the owning activity. Any other name, or any name
		// before onCreate, is served by the plugin context or the application. Example: in plugin
		// mode "layout_inflater" is answered by mContext and "window" by the host.
		if (!("window".equals(name) || "search".equals(name))
				|| mActivity == null) {
            if (mContext != null) {
                return mContext.getSystemService(name);
            } else {
                return AstApp.getInstance().getSystemService(name);
            }
		} else {
			// When mActivity is this, super is called, because mActivity.getSystemService would
			// re-enter this override without end.
			return mActivity == this ? super.getSystemService(name) : mActivity.getSystemService(name);
		}
	}

	public Context getPluginFrameContext() {
		return mContext;
	}

	@Override
	public WindowManager getWindowManager() {
		// In plugin mode this and the next two getters answer for the host activity and its
		// window.
		return mIsRunInPlugin ? mActivity.getWindowManager() : super.getWindowManager();
	}

	@Override
	public int getChangingConfigurations() {
		return mIsRunInPlugin ? mActivity.getChangingConfigurations() : super.getChangingConfigurations();
	}

	@Override
	public Window getWindow() {
		return mIsRunInPlugin ? mActivity.getWindow() : super.getWindow();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (mActivity != null) {
			mActivity.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	public String getPackageName() {
		// Outside plugin mode the activity's own package name is returned.
		return mIsRunInPlugin ? pluginInfo.getPackageName() : super.getPackageName();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		return mIsRunInPlugin ? pluginInfo.getApplicationInfo() : super.getApplicationInfo();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (!mIsRunInPlugin) {
			super.onNewIntent(intent);
		}
	}

	@Override
	public int getTaskId() {
		// A plugin page reports the host's task id.
		return mIsRunInPlugin && mOutActivity != null ? mOutActivity
				.getTaskId() : super.getTaskId();

	}

	/**
	 * Lets the host deliver an activity result to this page's onActivityResult.
	 */
	public void onPluginActivityResult(int requestCode, int resultCode,
			Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	public void setPluginResult(int resultCode, Intent data) {
		// Writers and readers share the instance lock, so each read sees the last completed write
		// of code and data.
		synchronized (this) {
			this.resultCode = resultCode;
			this.resultData = data;
		}
	}

	public void setPluginResult(int resultCode) {
		synchronized (this) {
			this.resultCode = resultCode;
			// The one-argument form also clears any earlier result data.
			this.resultData = null;
		}
	}

	public int getResultCode() {
		synchronized (this) {
			return resultCode;
		}
	}

	public Intent getResultData() {
		synchronized (this) {
			return resultData;
		}
	}
}
