/*
 * Hosts an activity class loaded from a plugin package inside a real Android activity. The static
 * launcher looks up the plugin and its loader, picks a proxy class, and packs the package name,
 * version, target class, process flag and application name into intent extras. onCreate reads
 * those extras back, loads and instantiates the target class through the plugin's class loader,
 * and initialises it with this activity. Lifecycle, key, touch and state callbacks are then
 * forwarded to that instance after the proxy's own super call. Starts of intents marked as plugin
 * activities are sent back through the static launcher, so nested plugin screens are also hosted
 * by a proxy.
 */
package com.tencent.assistant.plugin.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.plugin.PluginActivity;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.PluginLoaderInfo;
import com.tencent.assistant.plugin.annotation.PluginActivityAnnotaion;
import com.tencent.assistant.plugin.mgr.PluginLoaderManager;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;

/**
 * 
 * Activity proxy, load activity in plugin apk to here
 * 
 *
 */
public class PluginProxyActivity extends Activity{

	
	public static void startPluginActivity(Context cxt, String pkgname, int version, String activityFullPath, int inProcess, Intent i,String launchApplication)
	{
		// A request code of -1 makes the full overload call startActivity instead of
		// startActivityForResult.
		PluginProxyActivity.startPluginActivity(cxt, pkgname, version, activityFullPath, inProcess, i, -1,launchApplication);
	}
	/**
	 * Start plugin activity
	 * @param requestCode if not negative, startActivityForResult will be called.
	 */
	public static void startPluginActivity(Context cxt, String pkgname, int version, String activityFullPath, int inProcess, Intent i, int requestCode,String launchApplication)
	{
		PluginInfo plugin = PluginInfoManager.getInstance().getPlugin(pkgname, version);
		PluginLoaderInfo pl = PluginLoaderManager.getPluginLoaderInfo(cxt, plugin);
		
		// With no class path given, the first entry's start activity is used; if the entry list is
		// null or empty, the path stays empty.
		if(plugin != null && TextUtils.isEmpty(activityFullPath))
		{
			if(plugin.getPluginEntryList() != null && plugin.getPluginEntryList().size() > 0){
				activityFullPath = plugin.getPluginEntryList().get(0).getStartActivity();
			}
		}
		// A missing loader only shows a toast; no activity is started.
		if(pl == null){
			Toast.makeText(cxt, cxt.getResources().getString(R.string.plugin_not_exist), Toast.LENGTH_SHORT).show();
		}else{
			
			Intent intent = null;
			PluginActivityAnnotaion annotaion = PluginLoaderManager.getActivityAnnotation(pl, activityFullPath);
			
			// The proxy class depends on the inProcess flag and the target's annotation, so the
			// hosting class can differ per target.
			Class<?> clz = PluginLoaderManager.getProxyActivityClass(inProcess, annotaion);
			intent = new Intent(cxt, clz);
			// These keys must match the ones read in onCreate and startActivityForResult,
			// including the spelling "Pakcage".
			intent.putExtra("_plugin_PluginPakcageName", pkgname);
			intent.putExtra("_plugin_PluginVersionCode", version);
			intent.putExtra("_plugin_LaunchActivity", activityFullPath);
			intent.putExtra("_plugin_InProcess", inProcess);
			intent.putExtra("_plugin_LaunchApplication",launchApplication);
			// The caller's extras are copied after the plugin keys, so a caller extra with the
			// same key replaces them.
			if(i!=null){
				intent.putExtras(i);
				intent.setFlags(i.getFlags());
			}

			if(requestCode>=0)
			{
				// A result can only come back to an Activity, so any other context with
				// requestCode of 0 or more throws.
				if(!(cxt instanceof Activity))
				{
					throw new RuntimeException("call startActivityForResult must have acitivty context.");
				}else{
					((Activity)cxt).startActivityForResult(intent, requestCode);
				}
			}else{
				cxt.startActivity(intent);
			}
			
		}
	}
	
	private Class pluginClass = null;
	/**
	 * Static, so it is shared by every proxy instance and holds the loader from the most recent
	 * loadPlugin call.
	 */
	static ClassLoader pluginClassLoader ; 
	private PluginActivity pluginActivity = null;
	private String launchActivity = null;
	private String packageName = null;
	private int versionCode = 0;
	private int inProcess = 0;
	private String launchApplication = null;
	Toast toast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		// The loader is set before any extra is read so that classes defined in the plugin can be
		// unmarshalled; in a fresh process it is still null here.
		if(PluginProxyActivity.pluginClassLoader != null)
		{
			i.setExtrasClassLoader(PluginProxyActivity.pluginClassLoader);
		}
		packageName = i.getStringExtra("_plugin_PluginPakcageName");
		versionCode = i.getIntExtra("_plugin_PluginVersionCode", 0);
		launchActivity = i.getStringExtra("_plugin_LaunchActivity");
		inProcess = i.getIntExtra("_plugin_InProcess", 0);
		launchApplication = i.getStringExtra("_plugin_LaunchApplication");
		
		// If loading fails, a toast is shown and the activity finishes before the plugin's
		// onCreate is called.
		try {
			loadPlugin(packageName, versionCode);			
		} catch (Exception e) {
			e.printStackTrace();
			this.showToast("插件启动失败，请稍后重试或者重新安装插件");
			finish();
			return;
		}
		
		pluginActivity.setIntent(i);
		pluginActivity.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		pluginActivity.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		pluginActivity.onRestart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(pluginActivity != null)
		{
			pluginActivity.onPluginActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		boolean handled = false;
		
		if(pluginActivity != null)
		{
			handled = pluginActivity.onKeyDown(keyCode, event);
		}
		
		// The plugin sees the key first; the default handling runs only when the plugin returns
		// false.
		return handled ? handled : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) 
	{
		
		boolean handled = false;
		
		if(pluginActivity != null)
		{
			handled = pluginActivity.onKeyLongPress(keyCode, event);
		}
		
		return handled ? handled : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back is completed only when the plugin returns true; returning false keeps the activity
		// open, as does a null plugin.
		if(pluginActivity != null)
		{
			if(pluginActivity.onPluginBackPressed())
				super.onBackPressed();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean handled = pluginActivity.onTouchEvent(event);
		return handled ? handled : super.onTouchEvent(event);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		pluginActivity.onPluginRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		pluginActivity.onPluginSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(pluginActivity != null)
		{
			pluginActivity.onResume();
		}
		int id = this.getTaskId();
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		pluginActivity.onNewIntent(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(pluginActivity != null)
		{
			pluginActivity.onStop();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(pluginActivity != null)
		{
			pluginActivity.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pluginActivity != null)
		{
		    try{
		        pluginActivity.onDestroy();
		    }catch(Exception e){
		        e.printStackTrace();
		    }
		}
		
		pluginActivity = null;
		pluginClass = null;
	}
	
	
	private boolean loadPlugin(String pkgname, int version) throws ClassNotFoundException, IllegalAccessException, InstantiationException{
		
		PluginInfo plugin = PluginInfoManager.getInstance().getPlugin(pkgname, version);
		PluginLoaderInfo pl = PluginLoaderManager.getPluginLoaderInfo(PluginProxyActivity.this.getBaseContext(), plugin);
		// The same fallback as the launcher, for intents that arrive without a launch activity.
		if(TextUtils.isEmpty(launchActivity))
		{
			if(plugin.getPluginEntryList() != null && plugin.getPluginEntryList().size() > 0){
				launchActivity = plugin.getPluginEntryList().get(0).getStartActivity();
			}
		}
		// Stored before the class is loaded so that later proxies can use this loader to read
		// their intent extras.
		pluginClassLoader = pl.getClassLoader();
		pluginClass = pl.loadClass(launchActivity);
		// Needs a no-argument constructor; a class that is not a PluginActivity throws
		// ClassCastException, which onCreate catches.
		pluginActivity = (PluginActivity)pluginClass.newInstance();
		pluginActivity.init(plugin,this,pl);
		pluginActivity.setIntent(this.getIntent());
		
		return true;
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Plain starts go through the override below with -1, which the launcher treats as "no
		// result".
		startActivityForResult(intent, -1);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if(intent.getBooleanExtra("_plugin_IsPluginActivity", false))
		{
			// The flag and the package and version extras are cleared here; the launcher writes
			// the package and version extras again onto the new proxy intent.
			intent.putExtra("_plugin_IsPluginActivity", false);
			String packagename = intent.getStringExtra("_plugin_PluginPakcageName");
			int versionCode = intent.getIntExtra("_plugin_PluginVersionCode", 0);
			
			intent.removeExtra("_plugin_PluginPakcageName");
			intent.removeExtra("_plugin_PluginVersionCode");
			
			String act = intent.getComponent().getClassName();
			// If the component's class name is empty, nothing is started.
			if(act != null && act.length() > 0)
			{
				// The new proxy inherits this proxy's inProcess value and gets no launch
				// application.
				PluginProxyActivity.startPluginActivity(PluginProxyActivity.this, packagename, versionCode, act, this.inProcess, intent, requestCode,null);
			}
		}else{
			super.startActivityForResult(intent, requestCode);
		}
	}
	
	public void showToast(CharSequence text)
	{
		// One Toast is reused, so a second call replaces the text instead of queueing another
		// toast.
		if(toast == null) toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setText(text);
		toast.show();
	}
	
	@Override
	public void finish() 
	{
		if(pluginActivity != null)
		{
			// The plugin's result code and data become the proxy's result, so the caller of
			// startActivityForResult receives them.
			this.setResult(pluginActivity.getResultCode(), pluginActivity.getResultData());
		}
		super.finish();
	}
}
