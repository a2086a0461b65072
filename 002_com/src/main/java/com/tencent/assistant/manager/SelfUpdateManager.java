/*
 * Runs the self-update of the running app: it fetches the server's update offer, downloads the
 * full package or a patch, checks the file's MD5, applies any patch, installs, and retries or
 * reports failure. startUpdateCheck asks AppUpdateModule for the offer, loading local APKs through
 * LocalApkLoadCallback first when localApk is unknown. The reply arrives through setUpdateInfo or
 * onUpdateInfoChanged. startUpdate builds a SimpleAppModel and DownloadTask2 from it and starts or
 * defers the download. onDownloadSuccess leads to installDownloaded and, on failure, retryOrFail,
 * all sharing the singleton's updateInfo, downloadInfo, appModel and retryCount plus the force
 * flag and newest version kept in AppConfig.
 */
package com.tencent.assistant.manager;

import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;
import com.tencent.assistant.event.EventDispatcher;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.AppUpdateModule;
import com.tencent.assistant.module.callback.SelfUpdateListener;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.ApkDownUrl;
import com.tencent.assistant.protocol.jce.AutoDownloadCfg;
import com.tencent.assistant.protocol.jce.CheckSelfUpdateResponse;
import com.tencent.assistant.st.DownloadStatManager;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.Md5Util;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.XLog;
import com.tencent.assistant.utils.installuninstall.InstallUninstallDialogManager;
import com.tencent.assistant.utils.installuninstall.InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;
import com.tencent.assistant.utils.installuninstall.InstallUnstallUtil;
import com.tencent.assistant.utils.installuninstall.SilentInstallResponse;
import com.tencent.assistant.utils.patch.PatchUtil;
import com.tencent.download2.DownloadManager;
import com.tencent.download2.DownloadTask;
import com.tencent.download2.DownloadTask.PRIORITY;
import com.tencent.download2.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;

/**
 * A singleton that also listens to AppUpdateModule, so server results reach the one instance
 * through onUpdateInfoChanged.
 */
public class SelfUpdateManager implements SelfUpdateListener
{
    /**
     * Created lazily by the synchronized getInstance, so only one manager exists per process.
     */
    private static SelfUpdateManager instance;
    private SimpleAppModel appModel;
    
    /**
     * Static but assigned in the constructor, which runs once because of the singleton.
     */
    private static SilentUpdateHandler silentHandler;

    private static NormalUpdateHandler normalHandler;
    
    
    /**
     * Built by startUpdate; getProgress, installDownloaded and retryOrFail dereference it, so they
     * must only run after startUpdate has created it.
     */
    DownloadTask2 downloadInfo = null;
    SelfUpdateInfo updateInfo = null;
    /**
     * When null, startUpdateCheck loads local APKs before checking, getMd5 returns "000000" and
     * getAppName falls back to the app resource.
     */
    LocalApkInfo localApk;
    /**
     * Counts full-package retries in retryOrFail; once it reaches 2, the next failure is reported
     * instead of retried.
     */
    private int retryCount = 0;

    /**
     * Compared with the newest server version code in isUpdateAvailable.
     */
    private int currentVersionCode = 0;                   //当前程序的version code
    private boolean forceDownloading = false;    //强制下载和检查更新
    /**
     * Set by startUpdate; installApk installs only when this is not SILENT.
     */
    SelfUpdateType updateType = SelfUpdateType.SILENT;
    
	/**
	 * When true, isUpdateAvailable reports no notifiable update unless the update is forced or a
	 * forced download was asked for.
	 */
	private boolean pending = false;
	private boolean notified = false;

    /**
     * Both adapters keep a reference to this manager, so they live as long as the singleton.
     */
    private NetworkChangeListener networkListener = new SelfUpdateEventAdapter(this);

    public DownloadTaskListener downloadListener = new DownloadTaskListenerImpl(this);
    
    EventDispatcher eventDispatcher;
    
    
    /**
     * Registers with ActivityStateManager and AppUpdateModule here, and because getInstance is the
     * only caller, callbacks always reach the singleton.
     */
    private SelfUpdateManager()
    {
        this.eventDispatcher = AstApp.getInstance().getEventDispatcher();
        currentVersionCode = DeviceUtil.getVersionCode();
        ActivityStateManager.getInstance().registerListener(networkListener);
        AppUpdateModule.getInstance().addListener(this);

        //初始化handler
        silentHandler = new SilentUpdateHandler(this);
        normalHandler = new NormalUpdateHandler(this);
    }
    
    public static synchronized SelfUpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new SelfUpdateManager();
        }
        return instance;
    }

    /**
     * Returns false only when no updateInfo is known; every branch that starts, defers or reuses a
     * download returns true. FORCE takes the same path as SILENT on Wi-Fi, downloading directly
     * regardless of network type.
     */
    public boolean startUpdate(SelfUpdateType type)
    {
    	boolean ret = false;
        if (this.updateInfo == null)
        {    
        	return false;
        }
        // 保存更新类型
    	updateType = type;
        // 这里生成一个downloadInfo
        appModel = buildAppModel(localApk,this.updateInfo);
        if (appModel != null)
        {
            downloadInfo = DownloadTask2.create(appModel, null);
            // Installation is driven here through onDownloadSuccess and installDownloaded, so the
            // task's own auto-install is turned off.
            downloadInfo.autoInstall = false;
        }
        if (this.downloadInfo != null) {
        	// Reports a stat record for this attempt before any branch runs, so deferred silent
        	// updates are counted too.
        	downloadInfo.reportStat(2016, new StatInfo(downloadInfo.apkId, 2016, 0L, null, 0L));
        	
            DownloadTask2 downloadTask = this.downloadInfo;
            this.downloadInfo.downloadType = updateInfo.getDownloadType();
            try {
                // A cleanup failure is only logged; the update goes on even if old files remain.
                cleanOldApkFiles(downloadTask);
            }catch(Exception ee) {
                ee.printStackTrace();
            }
            // A user-requested update is handed to the shared download actions and returns at
            // once, without the local-file reuse below.
            if (updateType == SelfUpdateType.NORMAL)
            {
            	//手动更新：添加下载并跳出
                DownloadActions.startDownload(downloadInfo);
            	ret = true;
            } 
            else if(updateType == SelfUpdateType.SILENT && !NetworkUtils.isWifi())
            {
            	ret = true;
            }
            else {
	            	//首先判断本地是否已经有相同的文件
	            	    LocalApkInfo info = LocalResManager.getInstance().findLocalApk(downloadTask.packageName, downloadTask.versionCode, downloadTask.grayVersionCode);
	            	    
	            	    //如果本地已经有该apk
	            	    if (info != null) 
	            	    {
                            onDownloadSuccess(downloadTask.downloadTicket, info.apkPath);
                            ret = true;
	            	    }
	            	    else
	            	    {
	            		    this.downloadInfo.statInfo.recommendId = downloadInfo.recommendId;
	            		    // The download start is reported with the type's ordinal as a byte and
	            		    // the recommend id copied into statInfo just above.
	            		    DownloadStatManager.getInstance().reportDownloadStart(this.downloadInfo.appId, (byte)this.downloadInfo.downloadType.ordinal(), this.downloadInfo.downloadTicket, this.downloadInfo.sourceScene, this.downloadInfo.statInfo, this.downloadInfo.fileSize, this.downloadInfo.channelId);
	                        //生成DownloadTask
	                	    DownloadTask downloadTaskInfo = new DownloadTask(this.downloadInfo.downloadType,this.downloadInfo.downloadTicket,this.updateInfo.getAppName());
	                	    downloadTaskInfo.saveDir = DownloadTask2.getSaveDir(DownloadType.APK);
	                	    downloadTaskInfo.priority = PRIORITY.HIGH;
	                	    downloadTaskInfo.fileName = DownloadTask2.getFileName(this.downloadInfo);
	                	    // Links DownloadTask2 to the new task's id before the download starts.
	                	    this.downloadInfo.setTaskId(downloadTaskInfo.getTaskId());
	                	    downloadTaskInfo.addListener(downloadListener);
	                	    downloadTaskInfo.start();
	                	    ret = true;
	                }
		    }
        }
        return ret;
    }

    // 删除同一包名下除当前文件以外的旧apk
    private void cleanOldApkFiles(DownloadTask2 downloadTask) {
        String dir = FileUtil.getAPKDir();
        String currentFilePath = null;
        // Type 1 uses the task's own save path; other types rebuild the path from the APK save
        // directory and file name, the same fallback installDownloaded uses.
        if(downloadTask.fileType == 1) {
            currentFilePath = downloadTask.getSavePath();
            
        } else {
            currentFilePath = DownloadTask2.getSaveDir(DownloadType.APK)+"/"+DownloadTask2.getFileName(downloadTask);
        }
        String current = null;
        if(!TextUtils.isEmpty(currentFilePath)) {
            String sp = java.io.File.separator;
            // If no separator is present, idx is -1 and the whole path is kept as the name.
            int idx = currentFilePath.lastIndexOf(sp);
            current = currentFilePath.substring(idx + sp.length());
            
        }
        String appPrefix = downloadTask.packageName+"_";
        // An empty directory path, or listFiles returning null for a missing or unreadable
        // directory, deletes nothing.
        if(!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            File[] files = file.listFiles();
            if(files != null) {
                String name = null;
                for(File f : files) {
                    name = f.getName();
                    if(name == null)
                        continue;
                    if(f.isFile() && name.startsWith(appPrefix) && name.endsWith(".apk") && !name.equals(current)) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取下载任务的进度百分比，0-100
     */
    public int getProgress() {
    	// Uses the stored percent, falls back to the live task's byte counts when that is 0, and
    	// never reports less than response.progress. Example: 1023 of 2048 bytes gives 49 after
    	// truncation; a recorded progress of 60 would win.
    	int result = SimpleDownloadInfo.getPercent(downloadInfo);
    	if(result == 0) {
    		DownloadTask task = DownloadManager.getInstance().getTask(downloadInfo.downloadType,downloadInfo.downloadTicket);
    		if(task != null && task.totalLength > 0) {
    			result = (int)((task.receivedLength * 100.0) / task.totalLength);
    		}
    	}
        if(downloadInfo.response.progress > result)
        	result = downloadInfo.response.progress;
    	return result;
    }
    
    public void removeDownloadTask(String taskId) {
    	// Needs updateInfo to be non-null; the id is whatever the caller passes, retryOrFail
    	// passing getMd5().
    	DownloadManager.getInstance().deleteTask(this.updateInfo.downloadType, taskId);
    }

    /**
     * 下载任务成功之后的回调
     */
    public void onDownloadSuccess(String taskId, String saveFile) {
        // Callbacks arriving before startUpdate built a task are ignored.
        if(downloadInfo == null) {
            return;
        }
        downloadInfo.downloadState = DownloadState.SUCC;
        downloadInfo.response.setFilePath(saveFile);
        // Marks the file fully received, which also covers a reused local APK that was never
        // downloaded.
        downloadInfo.response.receivedLength = downloadInfo.response.totalLength;
        File f = new File(saveFile);
        // This MD5 is stored for the response; installDownloaded computes the file's MD5 again
        // before installing.
        downloadInfo.response.fileMd5 = Md5Util.getFileMd5(f);
		// Forced updates install through PostInstallTask on the main thread; others are checked
		// and installed on the calling thread.
		if(isForceUpdate()) {
			MainHandler.getHandler().post(new PostInstallTask(this, taskId));
		} else {
			checkDownloadOrRetry();
		}
    }

    /**
     * Returns true only after the file passed its MD5 check (and, for a patch, was patched) and
     * installation was started; a false result makes checkDownloadOrRetry call retryOrFail.
     */
    public boolean installDownloaded() {
    	if (updateInfo != null)
    	{
        	if (!updateInfo.isDiffUpdate()) {
                String filePath = downloadInfo.getFilePath();
                if (TextUtils.isEmpty(filePath)) 
                {
                    filePath = DownloadTask2.getSaveDir(DownloadType.APK) + "/"
                            + DownloadTask2.getFileName(downloadInfo);
                }
                File downloadFile = new File(filePath);
                if (!downloadFile.exists()) {
                    return false;
                }
                String apkMd5 = Md5Util.getFileMd5(downloadFile);
                // The full package is compared with apkMd5 ignoring case; an unreadable file gives
                // an empty MD5 and fails.
                if (TextUtils.isEmpty(apkMd5) || !apkMd5.equalsIgnoreCase(updateInfo.apkMd5)) {
                    return false;
                }
                // Event 1035 with the ticket and the persisted SUCC state are both set before
                // installation begins.
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1035,downloadInfo.downloadTicket));
        		AppConfig.getInstance().set("update_downloadstate",Integer.valueOf(DownloadState.SUCC.ordinal()));           	
        		installApk(filePath);      
                return true;
            }
            else {
                String filePath = downloadInfo.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    filePath = DownloadTask2.getSaveDir(DownloadType.APK) + "/"
                            + DownloadTask2.getFileName(downloadInfo);
                }
                File downloadFile = new File(filePath);
                if (!downloadFile.exists()) {
                    return false;
                }
                try {
                    String md5 = Md5Util.getFileMd5(downloadFile);
                    // A patch is compared case-sensitively with diffMd5 through getExpectedMd5.
                    if (!TextUtils.isEmpty(md5) && md5.equals(updateInfo.getExpectedMd5())) {
                        String target = downloadInfo.getSavePath();
                        // Applies the downloaded patch to the local APK, writing the result to the
                        // task's save path; any nonzero result counts as failure.
                        int ret = PatchUtil.applyPatch(downloadInfo.localApkPath, target, filePath, true,
                                0L, 0L, downloadInfo.statInfo);
                        if (ret != 0) {
                            return false;
                        }
                        eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1035,downloadInfo.downloadTicket));
                		AppConfig.getInstance().set("update_downloadstate",Integer.valueOf(DownloadState.SUCC.ordinal()));
                        installApk(target);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
    	}
    	return false;
	}

	/**
	 * Does nothing for an empty path or a SILENT update; otherwise installs silently when the
	 * install mode is 1, else through the standard installer.
	 */
	private void installApk(String target)
	{
		
		if (!TextUtils.isEmpty(target)) {
        	if(updateType != SelfUpdateType.SILENT)  
        	{
        		//判断当前是否为静默安装模式
        		int isSilentInstallMode = InstallUninstallHelper.getInstance().getInstallMode();
        		if(isSilentInstallMode == 1)
        		{
        			//直接静默安装
    		    	SilentInstallResponse silentInstallResponse = InstallUnstallUtil.silentInstall(target);
    		    	XLog.d("SelfUpdateManager", "silentInstallResponse.resultStr = " + silentInstallResponse.resultStr);
    		    	// The result text is upper-cased first, so the storage error is matched in any
    		    	// case and answered with a space dialog.
    		    	if(silentInstallResponse.resultStr.toUpperCase().contains("INSTALL_FAILED_INSUFFICIENT_STORAGE"))
    		    	{
    	        			InstallUninstallDialogManager insUninsStorageManager = new InstallUninstallDialogManager();
    	        			insUninsStorageManager.showDialog(DIALOG_DEALWITH_TYPE.INSTALL_SPACE_NOT_ENOUGH, null);
    		    	}
        		}
        		else
        		{
                    InstallUnstallUtil.install(target);
        		}
            }
        }
	 }

    /**
     * Synchronized so parallel failures do not both retry. Always returns true. A patch failure
     * deletes the patched output, stores update_isdiff as false and retries without touching
     * retryCount. Full-package failures retry while retryCount is below 2 and the network is
     * active, so counts 0 and 1 retry and count 2 reports.
     */
    public  synchronized boolean retryOrFail() {
        if (this.updateInfo != null)
        {
        	// Removes the old task using getMd5() as its id.
        	getInstance().removeDownloadTask(getMd5());
    		if (updateInfo.isDiffUpdate()) {
	        	String path = downloadInfo.getSavePath();
	        	File f = new File(path);
	        	if (f.exists()) {
	        		f.delete();
	        	}
	            AppConfig.getInstance().set("update_isdiff",Boolean.valueOf(false));
	            if(isForceUpdate()){
	            	// Forced updates only post event 1033; the retry itself is left to whoever
	            	// handles that event.
	            	eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1033, null));	    				
	    		}else {
	    			startSilentUpdateRetry();
	    		}
	    	}else
	    	{
	    		if (retryCount < 2 && NetworkUtils.isNetworkActive()) {
	
	        		if(isForceUpdate()){
	        			eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1033, null));
	        		}else{
	        			startSilentUpdateRetry();
	        		}
	        		retryCount++;
		    	}else {
		    		 // Final failure: event 1034 plus a persisted FAIL state.
		    		 eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1034,null));
		        	 AppConfig.getInstance().set("update_downloadstate",Integer.valueOf(DownloadState.FAIL.ordinal()));
		        }
	    		
	    	}
	   }
       return true;
    }
   
    /**
     * 发起更新检查，请求最新版本的更新信息
     */
    public void startUpdateCheck(boolean forceTip)
    {
    	// Stores the caller's flag but resets the persisted update_force_downloading to false.
    	setForceDownloading(forceTip);
		AppConfig.getInstance().set("update_force_downloading",Boolean.valueOf(false));	        	
    	if (localApk != null)
    	{
	    	// With the local APK known, the check sends its package name and version code
	    	// directly.
	    	AppUpdateModule.getInstance().checkSelfUpdate(localApk.packageName, isForceDownloading(), localApk.versionCode);
    	}
    	else
    	{
    		LocalResManager.getInstance().loadLocalApk(new LocalApkLoadCallback(this));
    	}
    	
    }
    
    
    /**
     * Non-forced updates are handed to the silent handler; forced ones are only stored here.
     */
    public void setUpdateInfo(SelfUpdateInfo updateInfo)
    {
        this.updateInfo = updateInfo;
        if(!isForceUpdate())   //判断当前是强制还是静默下载
        {
        	silentHandler.handleUpdateInfo(updateInfo);
        }
    }
    
    public SelfUpdateInfo getUpdateInfo()
    {
    	// Falls back to parsing the last stored server response; stays null if there is none.
    	if (updateInfo == null)
    	{
            CheckSelfUpdateResponse update = AppUpdateModule.getInstance().getLastResponse();    //Parse and get updateinfo
    		updateInfo = SelfUpdateManager.parseUpdateInfo(update);
    	}
        return updateInfo;
    }
    
    public String getLocalMd5()
    {
    	return localApk != null ? localApk.apkPath : null;
    }

    public String getAppName()
    {
    	return localApk != null ? localApk.appName : AstApp.getInstance().getString(R.string.app_name);
    }
    
    /**
     * Returns the display version of the model built from localApk and updateInfo, building it on
     * first use, or "000000" without a local APK; retryOrFail uses it as the task id.
     */
    public String getMd5() {
    	if(localApk != null) {
	    	if(appModel == null)
                appModel = buildAppModel(localApk, updateInfo);
	    	return appModel.getDisplayVersion();
    	}
    	return "000000";
    }
    
    public void setForceDownloading(boolean forceDownloading)
    {
        this.forceDownloading = forceDownloading;
    }
    
    public boolean isForceDownloading()
    {
        return forceDownloading;
    }
    
    public DownloadTask2 getDownloadInfo()
    {
        return downloadInfo;
    }

    /**
     * A requested forced download always counts. Otherwise the server version must be newer and
     * updateInfo present, and a non-forced update also needs notifyEnabled,
     * silentHandler.checkVersion and no pending flag. Example: current 100, newest 105, not
     * forced, notify on, check passes, not pending gives true.
     */
    public boolean isUpdateAvailable()    //Whether there is update coming.
    {
        boolean isForceUpdate = isForceUpdate();
    	int newestVersionCode = getNewestVersionCode();
    	return isForceDownloading() || (newestVersionCode > currentVersionCode && updateInfo != null && (isForceUpdate || (updateInfo.notifyEnabled && silentHandler.checkVersion(newestVersionCode)  && !pending )));
    }
    
    public boolean isForceUpdate()
    {
    	// Read from AppConfig on every call, so a change to the stored flag takes effect at once.
    	return AppConfig.getInstance().getBoolean("update_force",false); //Whether current update is a forced one
    }
    
    public int getNewestVersionCode() 
    {
        return AppConfig.getInstance().getInt("update_newest_versioncode",0);
    }

    /**
     * Uses the singleton, which is this object, to verify and install, retrying when that fails.
     */
    private void checkDownloadOrRetry() {
        if (!getInstance().installDownloaded()) {
            getInstance().retryOrFail();
        }
    }
   
    
    private void startSilentUpdateRetry() {
        startUpdate(SelfUpdateType.SILENT);
    }
    
    //根据本地安装包和更新信息构建应用对象(AppModel)
    public SimpleAppModel buildAppModel(LocalApkInfo local, SelfUpdateInfo updateInfo) {
    	SimpleAppModel app = null;
    	//没有安装包时构建一个空的app
    	if (local == null)
    	{
    		app = new SimpleAppModel();
    	}
        else   //本地存在安装包,返回一个包括本地具体信息的SimpleAppModel
        {    
            app = new SimpleAppModel(local);
        }
    	if (updateInfo != null)
        {
            app.apkUrl = updateInfo.apkUrl;
            app.apkMd5 = updateInfo.apkMd5;
            if(!TextUtils.isEmpty(updateInfo.iconUrl))
                app.iconUrl = updateInfo.iconUrl;
            else 
                app.iconUrl = "http://img.example/android/icon_72.png";
            app.fileSize = updateInfo.fileSize;
            app.versionName = updateInfo.versionName;
            app.newFeature = updateInfo.newFeature;
            app.publishTime = updateInfo.publishTime;
            app.versionCode = updateInfo.versionCode;
            app.appName = updateInfo.appName;
            app.appId = updateInfo.appId;
            app.apkUrls = updateInfo.apkUrls;
            app.packageName = updateInfo.packageName;
            app.signatureMd5 = updateInfo.signatureMd5;
            app.diffMd5 = updateInfo.diffMd5;
            app.diffUrls = updateInfo.diffUrls;
            app.diffSize = updateInfo.diffSize;
            app.diffVersionCode = updateInfo.diffVersionCode;
        }
    	return app;
	}
    
    /**
     * Returns null for a null response. The app name comes from the local APK or app resource, not
     * from the server.
     */
    public static SelfUpdateInfo parseUpdateInfo(CheckSelfUpdateResponse update)
    {
        SelfUpdateInfo updateInfo = null;
        if (update != null)
        {
            updateInfo = new SelfUpdateInfo();
            updateInfo.appName = SelfUpdateManager.getInstance().getAppName();
            updateInfo.apkMd5 = update.apkMd5;
            updateInfo.apkUrl = update.apkUrl;
            updateInfo.iconUrl = update.iconUrl;
            updateInfo.fileSize = update.fileSize;
            updateInfo.versionName = update.versionName;
            updateInfo.publishTime = update.publishTime;
            updateInfo.newFeature = update.newFeature;
            updateInfo.appId = update.appId;
            
            // Both link lists are converted with AppStateHelper, using type byte 1 for full
            // packages and 2 for patches.
            updateInfo.apkUrls = AppStateHelper.buildDownloadUrls((byte)1, update.apkLinks);
            
            updateInfo.packageName = update.packageName;
            updateInfo.signatureMd5 = update.signatureMd5;
            updateInfo.diffMd5 = update.diffMd5;
            
            updateInfo.diffUrls = AppStateHelper.buildDownloadUrls((byte)2, update.diffLinks);
            
            updateInfo.diffSize = update.diffSize;
            updateInfo.diffVersionCode = update.diffVersionCode;
            updateInfo.versionCode = update.versionCode;
            
            // Only a notifyFlag of exactly 1 enables notifying.
            updateInfo.notifyEnabled = update.notifyFlag == 1;
            
            updateInfo.updateTitle = update.updateTitle;
            updateInfo.updateContent = update.updateContent;
        }
        return updateInfo;
    }
    
	@Override
	public void onUpdateInfoChanged(int back_1, int changeType,
			SelfUpdateInfo updateInfo) {
		// The callback's arguments are ignored; a silent update is started only when
		// isUpdateAvailable returns false.
		if (!SelfUpdateManager.getInstance().isUpdateAvailable()) {
			SelfUpdateManager.getInstance().startUpdate(SelfUpdateManager.SelfUpdateType.SILENT);
		}
	}
    
    //SilentUpdateHandler对象用于处理静默更新
    public SilentUpdateHandler getSilentHandler() {
        return silentHandler;
    }

    //NormalUpdateHandler对象用于处理普通更新
    public NormalUpdateHandler getNormalHandler() {
        return normalHandler;
    }
    
    public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * Looks for this app's own package at the given version with gray version 0, requiring a
	 * non-empty path.
	 */
	public boolean hasLocalApk(int versionCode) {
		LocalApkInfo localApkInfo = 
		    LocalResManager.getInstance().findLocalApk(AstApp.getInstance().getPackageName(), versionCode, 0);
		if(localApkInfo != null && !TextUtils.isEmpty(localApkInfo.apkPath))
			return true;
		return false;
	}

	public String getAutoDownloadValue()  {
		// Returns an empty string when no auto-download config is loaded.
		AutoDownloadCfg downloadCfg = AppManager.getInstance().getAutoDownloadCfg();
		if(downloadCfg != null) {
			return downloadCfg.autoDownloadValue;
		}else {
			return "";
		}
	}

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    /** How far the update's download got, 0 to 100. */
    public int getDownloadProgress() {
        // Guards the null downloadInfo that getProgress would dereference.
        return downloadInfo == null ? 0 : getProgress();
    }

    /** Whether a patch (diff) update to this version is offered. */
    public boolean hasPatch(int versionCode) {
        // True only when a patch is offered and it targets the given version code.
        return updateInfo != null && updateInfo.isDiffUpdate() && updateInfo.diffVersionCode == versionCode;
    }

    /** The size of the patch, as the dialogs show it; "" without a patch. */
    public String getPatchSizeText() {
        // Returns "" when no update is known or the patch size is 0 or less; otherwise formats the
        // patch size and the full size into the dialog string.
        if (updateInfo == null || updateInfo.diffSize <= 0) {
            return "";
        }
        return AstApp.getInstance().getString(R.string.dialog_update_patch_size, FileSizeUtils.formatSize(updateInfo.diffSize),
                FileSizeUtils.formatSize(updateInfo.fileSize));
    }

    /** Installs the downloaded update (in the background); a failed check of the file retries the download. */
    public void install() {
        // Set before the worker starts so isInstalling is true at once, and cleared once the
        // check, install or retry has run.
        installing = true;
        TemporaryThreadManager.get().start(new Runnable() {
            public void run() {
                checkDownloadOrRetry();
                installing = false;
            }
        });
    }

    public boolean isInstalling() {
        return installing;
    }

    /**
     * Volatile because it is written on the worker thread and read from others.
     */
    private volatile boolean installing;

    /** How the update runs: in the background, asked for, or forced on the user. */
    public enum SelfUpdateType {
        /**
         * NORMAL goes through DownloadActions, SILENT waits for Wi-Fi and skips installApk, and
         * FORCE downloads on any network and installs.
         */
        SILENT, NORMAL, FORCE
    }

    /** An update of this app the server offers: its version, package file (and patch), and texts. */
    public static class SelfUpdateInfo {
        public String appName;
        public String apkMd5;
        public String apkUrl;
        public String iconUrl;
        public long fileSize;
        public String versionName;
        public long publishTime;
        public long updateTime;
        public String newFeature;
        public long appId;
        public ArrayList<ApkDownUrl> apkUrls;
        public String packageName;
        public String signatureMd5;
        public String diffMd5;
        public ArrayList<ApkDownUrl> diffUrls;
        public long diffSize;
        public int diffVersionCode;
        public int versionCode;
        public boolean notifyEnabled;
        public String updateTitle;
        public String updateContent;
        /**
         * Defaults to APK; startUpdate copies it onto the download task.
         */
        public DownloadType downloadType = DownloadType.APK;

        public DownloadType getDownloadType() {
            return downloadType;
        }

        /** Whether a patch against the installed version is offered. */
        public boolean isDiffUpdate() {
            // A patch counts only with a positive size and a non-empty MD5. Example: diffSize 2048
            // with diffMd5 set means patch; diffSize 0 means full package.
            return diffSize > 0 && !TextUtils.isEmpty(diffMd5);
        }

        /** The MD5 the downloaded file must have: the patch's for a patch update, else the package's. */
        public String getExpectedMd5() {
            // installDownloaded compares the downloaded file against this value in patch mode.
            return isDiffUpdate() ? diffMd5 : apkMd5;
        }

        public String getAppName() {
            return appName;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
