/*
 * Manages a component packaged as a dex jar under the app's context path. At startup it extracts
 * the zip bundled in the assets; later it asks a server for an update, downloads a patch, applies
 * and checks it, and swaps the new files in. CheckZipTask runs one of two paths: startup
 * (removeZip, then replace or getZipFromAsset plus reFreshDexLoader) or post-download
 * (jarPatchTask, then checkZip, checkJar and replace). A pending swap is remembered in the
 * "cleanmaster_need_replace" preference, so an update staged while the app is in use is applied at
 * the next init or download call. isReplacing and taskThread keep work from overlapping, and
 * registered listeners hear each state through notifyZipCheckState.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.FileUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.compress.ZipUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.apkpatch.ApkPatchUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ComptDexLoad;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarUpdateRequest;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.Md5Util2;
import com.drarivik.common.kinfoc.ReportDispatcher;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class ClearMasterLoaderManage  {
	
	 /**
	  * Relative path appended both to the context path (installed jar) and to mTmpFolder in
	  * checkJar (staged jar), so the zip must hold the jar at this same layout.
	  */
	 private static final String CLEARMASTER_FOLDER = "/exam/dex/cleanmaster.jar";
	 /**
	  * Class loaded from the staged jar in checkJar; it must expose public COMPT_VERSION and
	  * SUPPORT_MAIN_VERSION fields readable as Integer.
	  */
	 private static final String VERISON_NAME = "com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ExamVersion";
	 
	 private static final String CLEARMASTER_FOLDER_NAME = "exam";
     /**
      * Download target for the patch. jarPatchTask applies it against CLEARMASTER_ZIP, and
      * reNameZip renames it over CLEARMASTER_ZIP once accepted.
      */
     private static final String CLEARMASTERZIP_NAME_TMP = "clearmaster_tmp.zip";
	 /**
	  * Name of both the asset bundled in the APK and the installed copy under the context path.
	  */
	 private static final String CLEARMASTER_ZIP="exam.zip";
	 private static ClearMasterLoaderManage instance = null;
	 public static final String EXAMCOMPT_NAME="cleanmaster";
	 /**
	  * When true, getZipFromAsset deletes the installed jar first, so every startup re-extracts
	  * the asset.
	  */
	 private static boolean isEachReplace=false;//是否增量替换
	 
    /**
     * registerStateType refuses duplicates; listeners are called in registration order.
     */
    private final ArrayList<CheckZipListener> zipListeners = new ArrayList<ClearMasterLoaderManage.CheckZipListener>();
	 
	 /**
	  * Non-null only while a CheckZipTask runs; the task's finally clears it, and init and the
	  * download callback start a new task only when it is null.
	  */
	 CheckZipTask taskThread ;
   	 /**
   	  * Task types choose the branch taken in CheckZipTask.run.
   	  */
   	 private static final int TYPE_INIT = 1;
    private static final int TYPE_DOWNLOAD_DOWNLOAD_BEGIN = 2;
    private static final int TYPE_DOWNLOAD_HANDLE = 3;

   	 
    public enum CheckType
    {
        loading, success, fail, error
    }
    
    public interface CheckZipListener
	{
		void checkState(CheckType type);
	}
    public void registerStateType(CheckZipListener listener) {
        if(listener!=null){
        	if(!zipListeners.contains(listener))
        	zipListeners.add(listener);
        }
    }
    
    public void unregisterStateType(CheckZipListener listener) {
        if(listener!=null){
        	if(zipListeners.contains(listener))
        		zipListeners.remove(listener);
        }
    }
   	 
   	 /**
   	  * True from the start of replace until reFreshDexLoader's posted runnable finishes, or until
   	  * replace decides to defer; volatile because worker and posted threads both write it.
   	  */
   	 volatile boolean isReplacing = false;
	/**
	 * A download-handling task does not count as busy, so downloadClearMasterCompt can still send
	 * a request while a patch is being processed.
	 */
	public boolean isBusy()
	{
		 return  isReplacing ||(taskThread!=null&&taskThread.taskType==TYPE_INIT);
	}
	
	public String getDexPath()
	{
		return mDexFolder;
	}
   	 
	/**
	 * Double-checked lazy singleton: the context from the first call is kept for the process
	 * lifetime, and later arguments are ignored.
	 */
	public  static ClearMasterLoaderManage getInstance(Context context) {
		    if (instance == null) {
			     synchronized (ClearMasterLoaderManage.class) {
			     if (instance == null) {
				     instance = new ClearMasterLoaderManage(context);
			          }
		       }
		    }
		return instance;
	}
	
   	 final Context mContext;
   	 private final String mDexFolder;
   	 private final String mClearFolder;
   	 private final String mDesFolder;
   	 final String mTmpFolder;
 
	   /**
	    * All folders derive from ComptDexLoad.getContextPath. mDesFolder is the root the asset zip
	    * extracts into, mDexFolder the installed jar, mClearFolder the installed "exam" tree and
	    * mTmpFolder the staging area for downloaded updates.
	    */
	   private ClearMasterLoaderManage(Context context) {
	        this.mContext = context;
	        mDesFolder = ComptDexLoad.getContextPath(context);
	        mDexFolder = ComptDexLoad.getContextPath(context)+CLEARMASTER_FOLDER;
	        mClearFolder = ComptDexLoad.getContextPath(context)+"/exam";
	        mTmpFolder = ComptDexLoad.getContextPath(context)+"/tmp";
	    }
	   
	   /**
	    * Starts the startup task only once; if any task is already running, listeners just get
	    * loading instead.
	    */
	   public void init() {
		   if (taskThread == null) {
			   taskThread = new CheckZipTask(TYPE_INIT);
			   taskThread.start();
		   } else {
			   notifyZipCheckState(CheckType.loading);	
		   }
      }
	   
	   /**
	    * Detects a change in the host version code by comparing it with "cur_apk_vercode_exam". If
	    * the stored code is 40 and the current one is 41, it stores 41 and deletes the optimized
	    * dex, the installed zip and the installed folder. It also clears the pending-swap flag, so
	    * the next getZipFromAsset re-extracts the asset from the new APK.
	    */
	   final void removeZip(Context context)
	   {
			int curVersion = ComptDexLoad.getVersionCode(context);
			int oldVersion = AppMarketPrefs.getInt("cur_apk_vercode_exam");
			// First run only records the code; if curVersion is 0 or less, nothing is stored and
			// the next call takes this branch again.
			if (oldVersion == 0) {
				if(curVersion>0){
					AppMarketPrefs.putInteger("cur_apk_vercode_exam", curVersion);
				}
				return;
			}
			if (curVersion == oldVersion) {
				return;
			}
			AppMarketPrefs.putInteger("cur_apk_vercode_exam", curVersion);

			final String dexFilePath = ComptDexLoad.getDexOptPath(context)+"/cleanmaster.dex";
			File dexFile = new File(dexFilePath);
			if(dexFile.exists()){
				dexFile.delete();
			}
			File file = new File(ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTER_ZIP );
			if(file.exists()){
				file.delete();
			}
			AppMarketPrefs.putBoxedBoolean("cleanmaster_need_replace", false);
			cleanFolder();
		 	
	   }
	   
	   /**
	    * Called from worker threads and from the posted runnable, so listeners may run off the UI
	    * thread.
	    */
	   final void notifyZipCheckState(CheckType type)
	    {
	        if (zipListeners != null)
	        {
	            for (CheckZipListener listener : zipListeners)
	            {
	                if (listener != null)
	                {
	                    listener.checkState(type);
	                }
	            }
	        }
	    }
	   
	    
	    
	    
	    /**
	     * Applies a staged update first if one is waiting, and then only when the app is in the
	     * background. Otherwise it posts the component name, installed component version, host
	     * version code and the MD5 of the installed zip. A non-empty string in the reply is queued
	     * as a download into CLEARMASTERZIP_NAME_TMP, and the flow continues in listener.
	     */
	    public void downloadClearMasterCompt()
	    {
     		if(isBusy())
    			return;
    	   boolean isReplace =  AppMarketPrefs.getBoolean("cleanmaster_need_replace");
    	  if(isReplace){
    		   replace(false);
    	   }else{
 				String path = ComptDexLoad.getContextPath(mContext);
      	   	    Logger.debug("ymymym", "download Begin!!");
	        	final File dstFile = new File(path,
	                    CLEARMASTERZIP_NAME_TMP);
	            // Removes a leftover patch so the download and the later applyPatch start from a
	            // fresh file.
	            if (dstFile.exists())
	            {	
	                dstFile.delete();
	            }
 	        	File file = new File(path,CLEARMASTER_ZIP);
         	   	String md5="";
         		try {
					md5 = Md5Util2.fileMd5(file);
				} catch (IOException e) {
				}
 				String apkPkgName_str = "fName";
	             String componentName_str = "cCode";
	             String versionCode_int = "iCode";
	             String md5_str = "md5";
	             // checkJar later compares the downloaded COMPT_VERSION against this same
	             // comptVersion value.
	             int dexInfomation = ExamComptApplication.getInstance().comptVersion();
	 		        HashMap<String, Object> postParams = new HashMap<String, Object>();
	 	            postParams.put(apkPkgName_str , EXAMCOMPT_NAME);
	 	            postParams.put(componentName_str, dexInfomation);
	 	            postParams.put(versionCode_int, ComptDexLoad.getVersionCode(mContext));
	 	            postParams.put(md5_str, md5);
	 		        new JarUpdateRequest().send(new HttpCallback() {
			    	public void onStateChange(int requestType, int i, long l, long l2) {
			 		}

		            @Override
		             public void onResult(int requestType, Response response)
		            {
		            	if (ResponseCode.Succeed == response.getResponseCode())
		                {
		                   if (response.getData() != null )
		                    {
		               		   // Stored in the field so listener.onResult can match its callback
		               		   // to this request.
		               		   clearmasterCopmtURL =(String) response.getData();
		               		   if (TextUtils.isEmpty(clearmasterCopmtURL)){
		         		    		return;
		         		    	}
		               		   clearmasterCopmtURL.contains("zip");
		                 		   JarManager2.getInstance().enqueue(
		        					 listener, clearmasterCopmtURL, dstFile);
		                    }
		               		   
		                 }

		                }
			 
		    	   }, 0, postParams);
    	   }
      }

	    /**
	     * Returns true when the installed jar already exists, or after the asset has been copied
	     * to CLEARMASTER_ZIP and extracted into the context path. Returns false while a replace
	     * runs or when the copy throws.
	     */
	    final boolean getZipFromAsset() {
		 	boolean flag = false;
		 	File f = new File(mDexFolder);
			if(!isReplacing){
				if(isEachReplace)
					f.delete();
				if(f.exists()){
					flag=true;
 				}else{
					AssetManager am = mContext.getAssets();
					if (am != null) {
						String path = ComptDexLoad.getContextPath(mContext) + "/"+CLEARMASTER_ZIP;
						File dstFile = new File(path);
						// Removes any earlier copy before writing a new one.
						if(dstFile.exists())
							dstFile.delete();
						InputStream in = null;
						FileOutputStream out = null;
						try {
							in = am.open(CLEARMASTER_ZIP);
							out = StorageFiles.openOutputStream(path);
							if (in != null && out != null){
								byte[] buf = new byte[1024 * 20];
								int len;
								while ((len = in.read(buf)) > 0) {
		 							out.write(buf, 0, len);
									try {
									   // Sleeps 5 ms after each 20 KB chunk, so copying a 2 MB
									   // asset (about 100 chunks) adds roughly half a second.
									   Thread.sleep(5);
									} catch (Exception e) {
									}
								 }
								out.flush();
								// Extraction runs only after flush, so it reads the complete zip.
								handleZip();
								flag = true;
							}
						} catch (IOException e) {
						} finally {
							try {
								if (in != null)
									in.close();
								if (out != null)
									out.close();
 							} catch (IOException e) {
							}
						}

					}
					
				}
			}
			return flag;
	}
		
	
	 /**
	  * Posts the swap through ActivityNavigator. With fromSdcard true it deletes the installed
	  * tree and the optimized dex, moves tmp/exam into the context path and reloads the jar. With
	  * false it only loads the jar when ExamComptApplication reports none is loaded. Both paths
	  * end the replace, flush ReportDispatcher and report success.
	  */
	 final void reFreshDexLoader(final boolean fromSdcard ){
 		 	ActivityNavigator.getInstance().post(new Runnable() {
				@Override
				public void run() {	
					if(fromSdcard){
						cleanFolder();
						String dir =  ComptDexLoad.getDexOptPath(mContext);
						// Deleting the optimized dex means it is built again from the new jar
						// instead of reused.
						File dexFile = new File(dir,"cleanmaster.dex");
						if(dexFile.exists()){
							dexFile.delete();
						}
				 		String src = mTmpFolder+File.separator+CLEARMASTER_FOLDER_NAME;
				 		String dst = ComptDexLoad.getContextPath(mContext)+File.separator+CLEARMASTER_FOLDER_NAME;
				 		moveDirectory(src, dst);
				 		ExamComptApplication.getInstance().updateExamComptJar();
			 	   }else{
			 		   if(!ExamComptApplication.getInstance().getExamInvokeExist())
			 		   		ExamComptApplication.getInstance().updateExamComptJar();
			 	   }
			 	   isReplacing=false;
 			 	   ReportDispatcher.getInstance(mContext).flush();
			 	   notifyZipCheckState(CheckType.success);
			 	  
				}
		    });
	 	   		
	 }
		
	 private void handleZip(){
 		 String zipName = ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTER_ZIP;
		 UnZip(zipName, mDesFolder);
	 } 
	 
	   /**
	    * Any exception is printed and swallowed, and a missing zip is skipped without error.
	    */
	   private void UnZip(String zipName , String desFolder) {
 	        try{
	        	File f = new File(zipName);
	        	if(f.exists()){
	        	  FileInputStream fis = new FileInputStream(f);
				  ZipUtil.extractZip(fis, desFolder, true);
	        	  fis.close();
	        	}
	        } catch(Exception e) { e.printStackTrace();}
	       
	    }
	   
	  
	   /**
	    * Empties the installed tree, then removes the directory itself, which File.delete can do
	    * only once it is empty.
	    */
	   final void cleanFolder() {
			FileUtil.deleteDirectoryContents(mClearFolder);
			try {
				File file = new File(mClearFolder);
				if (file != null)
					file.delete();
 			} catch (Exception e) {
			}
	   }
	   
	   /**
	    * Empties the staging folder and then tries to remove tmp/exam and tmp themselves.
	    */
	   private void cleanTmpFolder() {
			String tmpFolder = ComptDexLoad.getContextPath(mContext)
					+ "/tmp";
			FileUtil.deleteDirectoryContents(tmpFolder);
			try {
				File tmpDex = new File(tmpFolder + File.separator + "exam");
				if (tmpDex.exists()) {
					tmpDex.delete();
				}
				File tmpZip = new File(ComptDexLoad.getContextPath(mContext),
						"tmp");
				if (tmpZip.exists()) {
					tmpZip.delete();
				}
			} catch (Exception e) {
			}
		}	   
	   
    /**
     * Set by the update response and read by listener to filter download results.
     */
    String clearmasterCopmtURL = null;
    final JarCallback listener = new JarCallback() {
        /**
         * 当有状态更新的时候回调
         */
        public void onStateChange(int type, String url, long current, long length)
        {
        }

        public void onResult(String url, Response response)
        {
            // Results for other URLs handled by the shared JarManager2 are ignored.
            if (clearmasterCopmtURL != null && clearmasterCopmtURL.equals(url))
            {
                if ( ResponseCode.Succeed == response.getResponseCode())
                {
                    if (response.getData() != null && ((Boolean)response.getData()).booleanValue())//下载成功
                    {

             	        // If a task is already running, the patch is not processed now and
             	        // listeners only get loading; the file stays on disk until the next
             	        // downloadClearMasterCompt deletes it.
             	        if(taskThread==null){
             	        	taskThread = new CheckZipTask(TYPE_DOWNLOAD_HANDLE);
             	        	taskThread.start();
        			     }else{
        			    	notifyZipCheckState(CheckType.loading); 
        			     }

                    }
                }
            }
        }
        
     };
     
     
     /**
      * Runs one task type, and its finally clears taskThread so init or the download callback can
      * start the next task; any exception reaches listeners as error.
      */
     class CheckZipTask extends Thread
  	{
  		private boolean isNeedReplace;
  		int taskType = 0;
  		public CheckZipTask(int type)
  		{
  			taskType = type;
  		}

  		@Override
  		public void run()
  		{
  			try
  			{
  				if (TYPE_INIT == taskType)
  				{
  					removeZip(mContext);
  					isNeedReplace = AppMarketPrefs.getBoolean("cleanmaster_need_replace");
  					// A swap left pending by an earlier run is applied unconditionally at startup.
  					if (isNeedReplace)
  						replace(true);
  					else
  					{
 	                	// The result is ignored; reFreshDexLoader(false) then loads whatever jar
 	                	// is installed.
 	                	getZipFromAsset();
  	  		        	reFreshDexLoader(false);
  		 			}
  				}else if (TYPE_DOWNLOAD_HANDLE == taskType)
   	            {
 	                jarPatchTask();
 	            } 	
  			} catch (Exception e)
  			{
  				notifyZipCheckState(CheckType.error);
  			} finally
  			{
  				taskType = 0;
  				taskThread = null;
  			}

  		}

  	}
     
    /**
     * With alwaysDo (startup), or when the app is in the background with no top activity, it
     * renames the staged zip to CLEARMASTER_ZIP, extracts it to tmp, clears the flag and swaps
     * through reFreshDexLoader(true), which clears isReplacing later. Otherwise the flag stays set
     * and isReplacing is reset at once, deferring the swap.
     */
    final synchronized void replace(boolean alwaysDo) {
		isReplacing=true;
		boolean isForeground=UiUtils.isAppInForeground(DaemonApplication.context);
 		String zipName = ComptDexLoad.getContextPath(mContext)
				+ "/" + CLEARMASTER_ZIP;

 		boolean refresh= false;
 		if (alwaysDo) {
			refresh=true;
			// The renamed zip becomes the installed zip, so the MD5 sent in the next update check
			// describes the new version.
			reNameZip();
			UnZip(zipName, mTmpFolder);
			AppMarketPrefs.putBoxedBoolean("cleanmaster_need_replace", false);

		} else if (!isForeground && ActivityNavigator.getInstance().getTopActivity() == null) {
 		 	refresh=true;
 			reNameZip();
 			UnZip(zipName, mTmpFolder);
 			AppMarketPrefs.putBoxedBoolean("cleanmaster_need_replace", false);
		}
		if(refresh){
		 	reFreshDexLoader(true);
		}else{
			isReplacing=false;
		}
	}
     
	
    /**
     * When applyPatch reports success, checkZip treats the file at CLEARMASTERZIP_NAME_TMP as the
     * new zip; otherwise that file is deleted.
     */
    final void jarPatchTask() {
    	 	String oldZip = ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTER_ZIP;;
	    	 String patchZip = ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTERZIP_NAME_TMP;
    	 	if (ApkPatchUtil.applyPatch(null, oldZip,patchZip)) {
    	 		checkZip();
    	 	} else {
    	 		File file = new File(patchZip);
    	 		if (file != null && file.exists()) {
    	 			file.delete();
    	 		}

    	 	}
    	 
     }
     
    private void checkZip() {
	           String zipTmpPath = ComptDexLoad.getContextPath(mContext) + "/"+CLEARMASTERZIP_NAME_TMP.toString();
	           File patchZipFile = new File(zipTmpPath);
               if (patchZipFile!=null &&patchZipFile.exists()){
         	      
						UnZip(zipTmpPath, mTmpFolder);    	           	 
         	            checkJar();
 			  }
     }
      
	  /**
	   * Accepts the staged jar only when COMPT_VERSION exceeds the installed comptVersion and
	   * SUPPORT_MAIN_VERSION is at most the host version code. With installed 5 and host 120,
	   * staged (6, 110) is accepted, while (6, 130) or (5, 110) is rejected. A rejection or any
	   * exception deletes the staged jar, the tmp folder and the patch zip.
	   */
	  private void checkJar(){
			 String examJarPath = mTmpFolder+CLEARMASTER_FOLDER;
			 File jarFile = new File(examJarPath);
			 String zipTmpPath = ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTERZIP_NAME_TMP.toString();
			 File patchZipFile = new File(zipTmpPath);
			 if(jarFile!=null&&jarFile.exists()){
                             try{
					 int curVersion = ComptDexLoad.getVersionCode(mContext);
					         int oldVersion = ExamComptApplication.getInstance().comptVersion();  			
                            	 if(oldVersion>=0&&curVersion>=0){
                            		 String f = mTmpFolder+"/out";
                            		 File file = new File(f);
                                 	 if(!file.exists())
                                   		  file.mkdirs();
                            		  // Optimized output goes to tmp/out, and the system class
                            		  // loader as parent makes VERISON_NAME resolve from the
                            		  // staged jar.
                            		  DexClassLoader cl = new DexClassLoader(examJarPath,f, null,ClassLoader.getSystemClassLoader());
                             		  Class<?> cls = cl.loadClass(VERISON_NAME);
                  		             if(cls!=null){
                             	       Object obj = cls.newInstance();
                            		   	Field compt_vs = cls.getField("COMPT_VERSION");
                            	    	Field curr_vs = cls.getField("SUPPORT_MAIN_VERSION");
                            	    	final int c = ((Integer)compt_vs.get(obj)).intValue(); 
                  		   	    	final int current = ((Integer)curr_vs.get(obj)).intValue(); 
                          		  
                          		  	if(c>oldVersion&&current<=curVersion){
                      		        	// The staged files are discarded because replace
                      		        	// re-extracts the renamed zip into tmp; if replace defers,
                      		        	// the patch zip waits under CLEARMASTERZIP_NAME_TMP.
                      		        	cleanTmpFolder();
          		                	    AppMarketPrefs.putBoxedBoolean("cleanmaster_need_replace", true);
                            	 		replace(false);
                                      	KInfocReporter.reportComptLoad(EXAMCOMPT_NAME, oldVersion, c);
                    		     	}else{
                    		     		jarFile.delete();
                    		     		cleanTmpFolder();                    		  
                                        patchZipFile.delete();
                    		     	}
                         		 }
                          }
                        }catch(Exception e){
                        	jarFile.delete();
        		     		cleanTmpFolder();                    		  
                            patchZipFile.delete();
                     	  
                         }
			   }
	  }
	  
	  /**
	   * The renameTo result is not checked; if no patch zip exists, the current CLEARMASTER_ZIP is
	   * extracted as is.
	   */
	  private void reNameZip(){
		  String zipTmpPath = ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTERZIP_NAME_TMP.toString();
   	       	  File patchZipFile = new File(zipTmpPath);
   	          File dstFile = new File(ComptDexLoad.getContextPath(mContext) + File.separator+CLEARMASTER_ZIP);
   	          if (patchZipFile!=null &&patchZipFile.exists())
	 	          patchZipFile.renameTo(dstFile);
	  }
	  
	  /**
	   * Moves files recursively by rename, then deletes the source directory. It returns only
	   * whether that top directory was deleted, which fails if anything inside could not be moved.
	   */
	  final boolean moveDirectory(String sourcePath, String destPath) {
		  	  boolean flag = false;
		  	  File file = new File(sourcePath);
			  if (file == null || !file.exists() || !file.isDirectory()) {
				  return false;
			  }
			  File dstDir = new File(destPath);
			  if (!dstDir.exists()) {
				  dstDir.mkdirs();
			  }
			  File[] items = file.listFiles();
			  for (File item : items) {
				  if (item.isFile()) {
					  moveFile(item.getAbsolutePath(), dstDir.getAbsolutePath());
				  } else if (item.isDirectory()) {		
					  moveDirectory(item.getAbsolutePath(),dstDir.getAbsolutePath() + File.separator + item.getName());
				  }
			  }
			  flag = file.delete();
			  return flag;
	   }

	   /**
	    * Moves a file into dstPath under its own name, creating dstPath first if needed, and
	    * returns the renameTo result.
	    */
	   private boolean moveFile(String sourceFile, String dstPath) {
			 boolean flag = false;
		  	 File file = new File(sourceFile);
			  if(file==null || !file.exists() || !file.isFile()) {
				  return false;
			  }
			  File dstDir = new File(dstPath);
			  if (!dstDir.exists()) {
				  dstDir.mkdirs();
			  }
			  File targetFile = new File(dstPath + File.separator + file.getName());
		
			  flag = file.renameTo(targetFile);
			  return flag;
		} 


}
