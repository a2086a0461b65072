/*
 * Bridges the host daemon and a component class loaded at runtime from a jar, so that each side
 * can call the other. The singleton builds a jar class loader, registers itself with the
 * app-event, connectivity and download-progress receivers, and loads the native library.
 * updateExamComptJar then creates the component by reflection, wraps it in an ExamInvokeAdapter
 * and hands this object to it as nearly every callback interface. Host events such as network
 * changes, app events, download progress and request results go to the component through
 * examInvoke, while the component calls back here for notifications, SQL, requests, jar downloads,
 * images, install and uninstall dialogs and native routines. Forwarding methods check examInvoke
 * first, so until a load succeeds they do nothing or return defaults such as -1, false or null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Button;

import com.drarivik.IMicroService.boardcast.AppEventListener;
import com.drarivik.IMicroService.boardcast.CAppEventReceiver;
import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.IMicroService.root.RootManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.PinyinUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IUiHandleCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.JarClassLoaderExam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.AppMsgAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.AppTaskCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ExamDownload;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.HttpJarDataListenerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IJarManagerCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IKinfocCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IStaticMethodCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IUpgradeManagerCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.InstallInfoAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.OnStartInstallListenerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.OnStartUninstallListenerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.RootListenerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db.DBManagerBase;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db.KcmutilSoLoader;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db.NativeCleanBridge;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db.ProgressCtrlAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.AutoInstaller;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IImageLoaderCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IUBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.ImageToControlAdater;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.AppManagerActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExamComptApplication implements AppEventListener, NetworkListener,
		DownloadProgressListener2, TaskListener, AppUpgradeListener,
		IDdDataCallback, ILogCallback, INetWorkStateCallback, IUiHandleCallback,
		AppTaskCallback, IAppMessageCallback, IJarManagerCallback, IKinfocCallback, IStaticMethodCallback,
		IUpgradeManagerCallback, IExamPopCallback, IImageLoaderCallback{
	/**
	 * Fully qualified name of the class that updateExamComptJar loads from the dex loader; if the
	 * jar has no class by this name, loadClass throws and examInvoke stays null.
	 */
	public final static String EXAM_COMPT="com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication";
	/**
	 * Wrapper around the live component instance; null before the first successful load, cleared
	 * before each reload and on any load failure, which is why every forwarding method tests it.
	 */
	private IExamInvoke examInvoke=null;
	/**
	 * Created once in the constructor and asked for a fresh DexClassLoader on every call to
	 * updateExamComptJar.
	 */
	private JarClassLoaderExam examComptLoader=null;
	private final static String tag="ExamComptApplication";
	/**
	 * Loader used by the most recent load attempt, exposed through getCurLoader; null if the jar
	 * loader returned none.
	 */
	private DexClassLoader curLoader=null;
	private static ExamComptApplication examComptApp=null;
	
	public boolean getExamInvokeExist(){
		return examInvoke!=null;
	}
	
	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls build only one
	 * object and the receivers get only one registration.
	 */
	public static ExamComptApplication getInstance(){
		synchronized (ExamComptApplication.class) {
			if(examComptApp==null){
				examComptApp=new ExamComptApplication();
			}
			return ExamComptApplication.examComptApp;
		}
	}
	
	/**
	 * From construction on, this object is registered with the three receivers, even before any
	 * component is loaded; their events are dropped while examInvoke is null. The native library
	 * is loaded here, before any NativeCleanBridge call can be made.
	 */
	private ExamComptApplication(){
		examComptLoader=new JarClassLoaderExam(DaemonApplication.appContext, "cleanmaster");
		CAppEventReceiver.addListener(this);
        ConnectionChangedReceiver.addListener(this);
        DownloadAppReceiver.addListener(this);
        KcmutilSoLoader.doLoad();
	}
	
	/**
	 * Removes this object from the same three receivers that the constructor registered it with.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		CAppEventReceiver.removeListener(this);
		ConnectionChangedReceiver.removeListener(this);
        DownloadAppReceiver.removeListener(this);
	}
		
	/**
	 * Reloads the component: any previous component is uninitialised and dropped first, so two
	 * instances are never wired up at once. newInstance needs a public no-argument constructor.
	 * Any exception, whether a missing class, failed instantiation or failure inside a setter or
	 * init, leaves examInvoke null and is only logged.
	 */
	public void updateExamComptJar(){
		Logger.debug("ymymym", "updateExamComptJar!!!");
		try {
			if(examInvoke!=null){
				examInvoke.unInit();
				examInvoke=null;
			}
			curLoader=examComptLoader.getCurDexClassLoader(DaemonApplication.appContext);
			if(curLoader!=null){
				Class<?> cls = curLoader.loadClass(EXAM_COMPT);
				if(cls!=null){
					Object obj= cls.newInstance();
					// Wrap the freshly loaded component and hand it all callbacks
					examInvoke=new ExamInvokeAdapter(obj);
					examInvoke.setContext(DaemonApplication.appContext);
					examInvoke.setLogIter(this);
					examInvoke.setExamPopCallback(this);
					examInvoke.setDbDataIter(this);
					examInvoke.setNetWorkStateIter(this);
					examInvoke.setUiHandleCallback(this);
					examInvoke.setAppMessageIter(this);
					examInvoke.setJarManagerIter(this);
					// The root callback is the RootManager2 singleton, not this object, unlike
					// most of the other setters.
					examInvoke.setRootIter(RootManager2.getInstance());
					examInvoke.setImageLoaderCallback(this);
					// The download callback is a new ExamDownload for each load rather than this
					// object.
					examInvoke.setDownloadManagerCallback(new ExamDownload());
					examInvoke.setAppTaskIter(this);
					examInvoke.setStaticMethodIter(this);
					examInvoke.setUpgradeManagerCallback(this);
					// init runs after every setter above but before setKinfocCallback, so during
					// init the component has all callbacks except the reporting one; keep this
					// order in mind when moving calls.
					examInvoke.init();
					examInvoke.setKinfocCallback(this);
				}
			}
		}catch (Exception e) {
			examInvoke=null;
			Logger.error(tag, e+"");
		}
	}
	
	public DexClassLoader getCurLoader(){
		return curLoader;
	}
		
	/**
	 * Returns -1 when no component is loaded, so callers can tell this apart from the component's
	 * own value.
	 */
	public int supportedMinversion(){
		if(examInvoke!=null){
			return examInvoke.supportedMinCallbackVersion();
		}
		return -1;
	}
	
	public int comptVersion(){
		if(examInvoke!=null){
			return examInvoke.getVersion();
		}
		return -1;
	}
	
	/**
	 * Returns the component's activation guide as an untyped object, or null when no component is
	 * loaded.
	 */
	public Object getActivationGuide(){
		if(examInvoke==null){
			return null;
		}
		return examInvoke.getActivationGuide();
	}
	
	/**
	 * Toggles the flag by reading it through getPopShow and writing its negation, e.g. true
	 * becomes false; does nothing without a component.
	 */
	public void setPopShow(){
		if(examInvoke!=null){
			examInvoke.setPopShow(!getPopShow());
		}
	}
	
	public boolean getPopShow(){
		if(examInvoke==null){
			return false;
		}
		return examInvoke.getPopShow();
	}
	
	/**
	 * Returns null when no component is loaded; otherwise returns whatever view object the
	 * component builds for the given context.
	 */
	public Object getExamTipView(Context context){
		Logger.debug("ymymym", "getExamTipView!!!");
		if(examInvoke!=null){
			Logger.debug("ymymym", "getExamTipView examInvoke!!!!!");
			return examInvoke.getExamTipView(context);
		}
		return null;
	}
	
	@Override
	public void sendExamNotifyOneLine(CharSequence ticker,
			int notifyType, int id) {
		NotificationUtil.showClearMasterNotification(ticker, notifyType, id);
		Logger.debug("ExamComptApplication", "sendExamNotifyOneLine");
	}

	@Override
	public void sendExamNotifyTwoLine(CharSequence ticker, CharSequence desc) {
		NotificationUtil.showClearMasterTextNotification(ticker, desc);
		Logger.debug("ExamComptApplication", "sendExamNotifyTwoLine");
	}

	@Override
	public void sendCleanStorageNotification(CharSequence size, int id, int type) {
		NotificationUtil.showClearMasterCountNotification(size, id, type);
	}
	
	/**
	 * Passes the exit signal on to the component only; this object stays registered with its
	 * receivers.
	 */
	public void onExit(){
		if(examInvoke!=null){
			examInvoke.onExit();
		}
	}
	
	@Override
	public void postRunnableDelayedToHandler(Runnable runable, long deleyed) {
		ActivityNavigator.getInstance().postDelayed(runable, deleyed);
	}

	@Override
	public Object handleSQL(String tableName, Object obj, short sqlType,
			String params) {
		Object result=null;
		if(!TextUtils.isEmpty(tableName)){
			SQLType type=null;
			switch(sqlType){
			case 1:type=SQLType.INSERT;break;
			case 2:type=SQLType.DELETE;break;
			case 3:type=SQLType.UPDATA;break;
			case 4:type=SQLType.DROP;break;
			case 5:type=SQLType.QUERY;break;
			case 6:type=SQLType.OTHER;break;
			}
			if(type!=null){
				return DbComptManager.getInstance().executeSql(tableName, obj, type, params);
			}
		}
		return result;
	}

	@Override
	public boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
	
	@Override
	public boolean isWiFiActive(Context context) {
		return false;
	}
	
	@Override
	public int getNetworkType(Context context) {
		return ConnectionChangedReceiver.getNetworkType(context);
	}


	/**
	 * 输出日志
	 */
	@Override
	public void log(int typeOfLog, String tag, String msg) {
		switch(typeOfLog){
		case 1:Logger.debug(tag, msg);;break;
		case 0:Logger.verbose(tag, msg);break;
		case 3:Logger.warn(tag, msg);break;
		case 2:Logger.info(tag, msg);;break;
		case 4:Logger.error(tag, msg);break;
		}
	}

	@Override
	public void activeMainView(int pos, int sub, Object bean,
			String savemap, Activity context) {
		MapPath mapPath = new MapPath();
		mapPath.parse(savemap);
		ActivityNavigator.getInstance().openPage(pos, sub, bean, mapPath, context);
	}
		
	@Override
	public void send(Object curMsg) {
		AppRequestManager.getInstance().sendRequest(new AppMsgAdapter(curMsg), this);
	}
	
	@Override
	public Object sendSyn(Object curMsg) {
		Response rsp=AppRequestManager.getInstance().sendRequestSync(new AppMsgAdapter(curMsg));
		if(rsp!=null){
			return rsp.getData();
		}
		return null;
	}
	
	@Override
	public void pause() {
		AppRequestManager.getInstance().pause();
	}

	@Override
	public void resume() {
		AppRequestManager.getInstance().resume();
	}

	@Override
	public boolean getAppDataCache(Object curReq) {
		return AppRequestManager.getInstance().tryCache(new AppMsgAdapter(curReq), this);
	}

	@Override
	public void clear(int viewId) {
		AppRequestManager.getInstance().cancelViewRequests(viewId);
	}
	
	@Override
	public void clear(int viewId, int category) {
		AppRequestManager.getInstance().cancelActionRequests(viewId, category);
	}

	@Override
	public void onResult(int seq, int curMsg, Response response) {
		if(examInvoke!=null){
			if(response!=null && response.getResponseCode()==ResponseCode.Succeed){
				examInvoke.onResult(seq, curMsg, true, response.getData());
			}else{
				examInvoke.onResult(seq, curMsg, false, null);
			}
		}
	}

	@Override
	public void onStateChange(int seq, int viewId, int curMsg, long total,
			long current) {
		if(examInvoke!=null){
			examInvoke.onStateChange(seq, viewId, curMsg, total, current);
		}
	}
	
	/**
	 * 数据上报接口
	 */
	@Override
	public void submitData(String is4G, String table, boolean isPriority) {
		KInfocReporter.reportRaw(is4G, table);
	}

	@Override
	public int getFromPath() {
		return AppManagerActivity.getDefaultTab();
	}

	@Override
	public String getIsConnectPC() {
		return KInfocReporter.getConnectState();
	}

	@Override
	public void setSourceFromCleanMaster() {
		 KInfocReporter.markRelated();
	}
	
	@Override
	public boolean isGetRoot() {
		return RootHelper.isSuInstalled();
	}

	@Override
	public void getJar(Object dl, String uri, File desFile) {
		HttpJarDataListenerAdapter adapter=null;
		if(dl!=null){
			adapter=new HttpJarDataListenerAdapter(dl);
		}
		JarManager2.getInstance().enqueue(adapter, uri, desFile);
	}

	@Override
	public boolean getJarSyn(String uri, File desFile) {
		Response rsp=JarManager2.getInstance().downloadSync(uri, desFile);
		if(rsp!=null && rsp.getData()!=null){
			Object obj=rsp.getData();
			if(obj instanceof Boolean){
				return (Boolean)obj;
			}
		}
		return false;
	}

	/**
	 * Forwarded to the component when present; nothing happens otherwise.
	 */
	public void asyncUpdateDataVerAndFilterVer() {
		if(examInvoke!=null){
			examInvoke.asyncUpdateDataVerAndFilterVer();
		}
	}


	@Override
	public void update() {
		if(examInvoke!=null){
			examInvoke.notifyUpdate();
		}
	}

	@Override
	public void upgradefinish() {
		if(examInvoke!=null){
			examInvoke.notifyUpgradeFinish();
		}
	}
	
	@Override
	public void thirdAppupgrade(String pkgName, boolean isFinish) {
	}

	@Override
	public String getPinYin(String appName) {
		return PinyinUtil.toPinyin(appName);
	}

	@Override
	public Set<Integer> getInstallingHashSet() {
		return AppUpgradeFragment.ignoredIds;
	}

	@Override
	public void setPosition(int clickAppPos) {
		SearchResultAdapter.setClickPosition(clickAppPos);
	}

	@Override
	public boolean openApp(String fileName, Context context) {
		if(fileName!=null&&fileName.length()>0&&context!=null){
			return AppTaskHelper.launchApp(fileName, context);
		}
		return false;
	}

	@Override
	public boolean isHasApp(String appName) {
		return AppUpgradeManager2.getInstance().hasApp(appName);
	}

	@Override
	public ListAppBean getApp(String packageName) {
		return AppUpgradeManager2.getInstance().getListAppBean(packageName);
	}


	@Override
	public IUBitmap loadImage(int requestId, String url, int useType, int category,
			Object callback, boolean isEnable) {
		return ImageLoader2.getInstance().loadImage(requestId, url, useType, category, new ImageToControlAdater(callback), true);
	}

	@Override
	public void pauseImageRequest() {
		FaceImageManager.getInstance().pause();
	}

	@Override
	public void resumeImageRequest() {
		FaceImageManager.getInstance().resume();
	}

	@Override
	public void clearImageRequest() {
		FaceImageManager.getInstance().cancelPending();
	}

	@Override
	public IUBitmap loadBitmap(int category, String url) {
		return Cache.getBitmap(category, url);
	}


	@Override
	public IUBitmap newUBitmap(Bitmap b, int category, String url,
			int inDensity) {
		return new CachedBitmap(b, category, url, inDensity);
	}

	@Override
	public void cacheBitmap(int category, String url, Object uBit) {
		if(uBit instanceof CachedBitmap){
			Cache.putBitmap(category, url, (CachedBitmap)uBit);
		}
	}

	@Override
	public void NetworkChangeNotify(int networktype) {
		if(examInvoke!=null){
			examInvoke.notifyNetworkChange(networktype);
		}
	}
	@Override
	public void onAppEvent(String event, String packageName) {
		if(examInvoke!=null){
			examInvoke.notifyAppEvent(event, packageName);
		}
	}

	@Override
	public void progressListener(int type, String pkname, int status,
			int progress) {
		if(examInvoke!=null){
			examInvoke.notifyDownloadStatusChange(type, pkname, status, progress);
		}
	}

	
	@Override
	public boolean installApk(Context context, Object curApp) {
		boolean isSuccess=true;
		if(context!=null&&curApp!=null){
			AppDownloadManager.getInstance().installInfo(context, new InstallInfoAdapter(curApp),true);
		}else{
			isSuccess=false;
		}
		return isSuccess;
	}

	@Override
	public void uninstallApp(Context context, Object curApp, Button btn) {
		//普通卸载
		if(context!=null&&curApp!=null && btn!=null){
			IAppUpgradeBean upgradeApp=new AppUpgradeBeanAdapter(curApp);
			ListAppBean tempApp = createListAppBean(upgradeApp);
			if(tempApp!=null){
				AppTaskHelper.uninstallApp(context,tempApp,btn);
			}
		}
	}

	@Override
	public void autoUninstallerShow(Object curApp, Object listener, Button btn) {
		//Root自动卸载
		IAppUpgradeBean upgradeApp=new AppUpgradeBeanAdapter(curApp);
		ListAppBean tempApp = createListAppBean(upgradeApp);
		if(tempApp!=null){
			OnStartUninstallListenerAdapter listenerAdapter=null;
			if(listener!=null){
				listenerAdapter=new OnStartUninstallListenerAdapter(listener);
			}
			new UninstallController(tempApp, listenerAdapter).showUninstallDialog(btn);
		}
	}
	
	@Override
	public void autoUninstallerShowList(Object curApps, Object listener,Object rootListener, Button btn) {
		//Root自动卸载
		ArrayList<ListAppBean> apps=null;
		if(curApps instanceof ArrayList<?>){
			apps=createListAppBeanLst((ArrayList<?>)curApps);
			if(apps!=null&&!apps.isEmpty()){
				OnStartUninstallListenerAdapter listenerAdapter=null;
				if(listener!=null){
					listenerAdapter=new OnStartUninstallListenerAdapter(listener);
				}
				RootListenerAdapter rootAdapter=null;
				if(rootListener!=null){
					rootAdapter=new RootListenerAdapter(rootListener);
				}
				new UninstallController(apps, listenerAdapter,rootAdapter).showUninstallDialog(btn);
			}
		}
	}
		
	/**
	 * A null or empty input returns null rather than an empty list, and null elements are skipped,
	 * so the result can be shorter than the input.
	 */
	private ArrayList<ListAppBean> createListAppBeanLst(ArrayList<?> curApps){
		ArrayList<ListAppBean> beans=null;
		if(curApps!=null&&curApps.size()>0){
			beans=new ArrayList<ListAppBean>();
			for(Object oneBean:curApps){
				if(oneBean!=null){
					IAppUpgradeBean tempBean=new AppUpgradeBeanAdapter(oneBean);
					beans.add(createListAppBean(createListAppBean(tempBean)));
				}
			}
		}
		return beans;
	}
	
	/**
	 * Copies each field from the adapter into a new ListAppBean by hand; a field added to
	 * ListAppBean but not copied here stays at its default in every converted bean. A null input
	 * returns null.
	 */
	private ListAppBean createListAppBean(IAppUpgradeBean curApp){
		ListAppBean item=null;
		if(curApp!=null){
			item=new ListAppBean();
			item.setVersioncode(curApp.getVersioncode());
			item.setNewversioncode(curApp.getNewversioncode());
			item.setPkname(curApp.getPkname());
			item.setNewversion(curApp.getNewversion());
			item.setVersion(curApp.getVersion());
			item.setName(curApp.getName());
			item.setSoureApkUrl(curApp.getSoureApkUrl());
			item.setPatchLoadUrl(curApp.getPatchLoadUrl());
			item.setIsSysApp(curApp.getIsSysApp());
			item.setSignatureSha1(curApp.getSignatureSha1());
			item.setMD5(curApp.getMD5());
			item.setOldSize(curApp.getOldSize());
			item.setNeedlist_app_checked(curApp.isNeedlist_app_checked());
			item.setSearchResult(curApp.getSearchResult());
			item.setTab1(curApp.getTab1());
			item.setPath(curApp.getPath());
			item.setmAppMark(curApp.getmAppMark());
			item.setmAppMarkName(curApp.getmAppMarkName());
			item.setSubCatalogName(curApp.getSubCatalogName());
			item.setmAppKindId(curApp.getmAppKindId());
			item.setDownloadTime(curApp.getDownloadTime());
			item.setCatalog(curApp.getCatalog());
			item.setMarketname(curApp.getMarketname());
			item.setmMinsdkVersion(curApp.getmMinsdkVersion());
			item.setUnion(curApp.getUnion());
			item.setAction(curApp.getAction());
			item.setAppUsedRank(curApp.getAppUsedRank());
			item.setSignatureType(curApp.getSignatureType());
			item.setUpgradeListbean(curApp.isUpgradeListbean());
			item.setTempprogressdata(curApp.getTempprogressdata());
			item.setTotalNum(curApp.getTotalNum());
			item.setAdActionTypes(curApp.getAdActionTypes());
			item.setLogoBytes(curApp.getLogoBytes());
			item.setDownLoadType(curApp.getDownLoadType());
			item.setDownloadRankInt(curApp.getDownloadRankInt());
			item.setAdPopupTypes(curApp.getAdPopupTypes());
			item.setVirusKind(curApp.getVirusKind());
			item.setId(curApp.getId());
			item.setSize(curApp.getSizeInt());
			item.setPatchSize(curApp.getPatchSize());
			item.setOfficialSigSha1(curApp.getOfficialSigSha1());
			item.setLastUpdateTime(curApp.getLastUpdateTime());
			item.setDownloadUrl(curApp.getDownloadUrl());
			item.setLogoUrl(curApp.getLogoUrl());
			item.setDownloadSuccessTime(curApp.getDownloadSuccessTime());
			item.setTagName(curApp.getTagName());
			item.setFirstLetter(curApp.getFirstLetter());
			item.setIsAtuoUninstalling(curApp.isAtuoUninstalling());
			item.setLogoThUrls(curApp.getLogoThUrls());
			item.setmMarketAppId(curApp.getmMarketAppId());
			item.setUpdateInfo(curApp.getUpdateInfo());
			item.setDescription(curApp.getDescription());
			item.setAppUsedRank(curApp.getAppUsedRank());
			item.setSignatureMd5(curApp.getSignatureMd5());
		}
		return item;
	}
	
	
	@Override
	public String getMainTabFilterPkName() {
		return MainTabActivity.runningPackageName;
	}

	@Override
	public void autoInstallerList(Object objList, Object listener) {
		ArrayList<ListAppBean> apps=null;
		if(objList instanceof ArrayList<?>){
			apps=createListAppBeanLst((ArrayList<?>)objList);
			if(apps!=null&&!apps.isEmpty()){
				OnStartInstallListenerAdapter listenerAdapter=null;
				if(listener!=null){
					listenerAdapter=new OnStartInstallListenerAdapter(listener);
				}
				new AutoInstaller(apps,listenerAdapter).showConfirmDialog();
			}
		}
	}

	@Override
	public ArrayList<ListAppBean> sortUpgradeList(Object listBean, boolean isReverse) {
		if (listBean instanceof ArrayList<?>) {
			ArrayList<ListAppBean> newList = createListAppBeanLst((ArrayList<?>) listBean);
			if(newList!=null&&!newList.isEmpty()){
				return AppUpgradeManager2.getInstance().sortUpgradeList(newList, isReverse);
			}
		}
		return null;
	}

	@Override
	public void saveUpgradeNumToDB(Object oldList, int newNum, boolean isOld) {
		ArrayList<ListAppBean> newList=null;
		if (oldList instanceof ArrayList<?>) {
			newList=createListAppBeanLst((ArrayList<?>)oldList);
		}
		AppUpgradeManager2.getInstance().saveUpgradeNum(newList, newNum, isOld);
	}

	@Override
	public boolean getIsRunning() {
		return AppUpgradeManager2.getInstance().isRunning();
	}
	
	
	/**
	 * Returns -1 when no component is loaded.
	 */
	public int getExamLevel(){
		if(examInvoke!=null){
			return examInvoke.getExamLevel();
		}
		return -1;
	}

	@Override
	public DBManagerBase getDBManagerBase(String dbName) {
		return DBManagerBase.getIns(dbName);
	}

	@Override
	public String getSimplifiedName(String name) {
		return NativeCleanBridge.b(name);
	}

	@Override
	public boolean checkCleanResult(String key, int length, Object callback,
			List<String> cacheList, List<String> packNames) {
		return NativeCleanBridge.a(key, length,
				callback!=null?
						new ProgressCtrlAdapter(callback):null, 
				cacheList, packNames);
	}

	@Override
	public void dispatchCleanResult(String key, int length, Object callback,
			long[] pids, List<String> packNames) {
		NativeCleanBridge.a(key, length, 
				callback!=null?
						new ProgressCtrlAdapter(callback):null, pids, packNames);
	}

	@Override
	public void dispatchCleanEvent(String key, int length, Object callback,
			long[] pids, List<String> packNames) {
		NativeCleanBridge.b(key, length, 
				callback!=null?
						new ProgressCtrlAdapter(callback):null, pids, packNames);
	}
}
