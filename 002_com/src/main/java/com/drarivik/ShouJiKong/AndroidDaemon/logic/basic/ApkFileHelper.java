/*
 * Handles APK download files on disk. It deletes finished and temporary APKs under both APK
 * directory variants, renames a finished temp file to its final name, and prepares the target file
 * for a download, switching to a backup location when the primary one can't be created or written.
 * It also reports free storage and the total length from a Content-Range header. Paths come from
 * CConstant.getApkDir and getDownloadApkPath. A failed write probe sets the task's backup flag and
 * persists it, so every later path computation for that task uses getApkDir(true).
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.os.Environment;
import android.os.StatFs;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.common.kinfoc.ApkSource;
import com.drarivik.common.kinfoc.SourceTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/** 提供下载任务的操作支持 */
public final class ApkFileHelper {
	
	/** 1 meg */
	private static int MEGABYTE = 1024 * 1024;

    /**
     * Remove apk file
     * @param app ListAppBean
     */
    public static void  deleteApkFiles(ListAppBean app) {

        // For each directory (getApkDir(false), then true) and each suffix (.apk, then .tem), up
        // to two candidate names are deleted, four combinations in all. Files that don't exist are
        // skipped silently.
        if (null != app ) {
            for (int i = 0; i <= 1; i++) {
                String filename = CConstant.getApkDir(i == 1);
                for (int j = 0; j <= 1; j++) {

                    String suffix = ".apk";
                    if (j == 1) {
                        suffix = ".tem";
                    }

                    if (app != null && filename != null) {
                        // The first candidate is the bare id form, e.g. id 42 gives <dir>/42.apk
                        // and <dir>/42.tem.
                        File file = new File(filename + "/" + app.getId() + suffix);
                        if (file != null) {
                            if(file.exists()) {
                                file.delete();
                            }
                        }
                        // 名称格式为：包名(点换为下划线)_id_版本号+后缀
                        String nameOfApkFileHasBuildedFromAppDetail = null;

                        String packageName = app.getPkname();
                        // A null or empty package name skips the package-based candidate, so only
                        // the id-based file is removed.
                        if (null == packageName || packageName.equals("")) {
                            nameOfApkFileHasBuildedFromAppDetail = null;
                        } else {
                            StringBuffer fileFullName = new StringBuffer(filename);
                            fileFullName.append("/" + packageName.replace('.', '_'));
                            fileFullName.append("_" + app.getId());
                            // A positive new version code wins: package a.b.c, id 42 and
                            // newversioncode 7 give <dir>/a_b_c_42_7.apk, while newversioncode 0
                            // with versioncode 5 gives a_b_c_42_5.apk.
                            if (app.getNewversioncode() > 0) {
                                fileFullName.append("_" + app.getNewversioncode());
                            } else {
                                fileFullName.append("_" + app.getVersioncode());
                            }
                            fileFullName.append(suffix);

                            nameOfApkFileHasBuildedFromAppDetail = fileFullName.toString();
                        }

                        if(nameOfApkFileHasBuildedFromAppDetail != null) {
                            file = new File(nameOfApkFileHasBuildedFromAppDetail);
                            if (file != null) {
                                if(file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Remove apk file
     * @param info DownloadInfo
     */
    public static void deleteDownloadFiles(DownloadInfo info) {

        // Same four-way sweep as deleteApkFiles, but the package-based name always uses
        // info.versionCode, with no preference for a newer code.
        if (null != info ) {
            for (int i = 0; i <= 1; i++) {
                String filename = CConstant.getApkDir(i == 1);
                for (int j = 0; j <= 1; j++) {

                    String suffix = ".apk";
                    if (j == 1) {
                        suffix = ".tem";
                    }

                    if (info != null && filename != null) {
                        File file = new File(filename + "/" + info.getAppid() + suffix);
                        if (file != null) {
                            if(file.exists()) {
                                file.delete();
                            }
                        }
                        // 名称格式为：包名(点换为下划线)_id_版本号+后缀
                        String nameOfApkFileHasBuildedFromAppDetail = null;

                        String packageName = info.getPkname();
                        if (null == packageName || packageName.equals("")) {
                            nameOfApkFileHasBuildedFromAppDetail = null;
                        } else {
                            StringBuffer fileFullName = new StringBuffer(filename);
                            fileFullName.append("/" + packageName.replace('.', '_'));
                            fileFullName.append("_" + info.appid);
                            fileFullName.append("_" + info.versionCode);
                            fileFullName.append(suffix);

                            nameOfApkFileHasBuildedFromAppDetail = fileFullName.toString();
                        }

                        if(nameOfApkFileHasBuildedFromAppDetail != null) {
                            file = new File(nameOfApkFileHasBuildedFromAppDetail);
                            if (file != null) {
                                if(file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }

                }
            }
        }
    }
	
	/**
	 * Rename temporary APK file to APK file
	 * @param info DownloadInfo
	 * @return
	 */
	public static boolean renameTempToApk(DownloadInfo info){
		// Returns true only when the .tem file existed and renameTo succeeded. An existing .apk
		// target is deleted first because File.renameTo can fail when the destination exists.
		boolean b = false;
		if(info != null){

			String temPath = CConstant.getDownloadApkPath(info, CConstant.EnumSuffixType.GET_TEM_SUFFIX);
			String tagPath = CConstant.getDownloadApkPath(info, CConstant.EnumSuffixType.GET_APK_SUFFIX);
			if(temPath != null && tagPath != null ) {
			    File temFile = new File(temPath);
				File tagFile = new File(tagPath);
				if(tagFile.exists()) tagFile.delete();
				if(temFile.exists() && temFile.renameTo(tagFile)) {
                    b = true;
                }
			}
		}
		return b;
	}	
	
	/** 确保APK目录存在，并返回下载任务对应的文件
	 * @param info DownloadInfo
	 * @return
	 */
    private static File prepareDownloadFile(final DownloadInfo info) {
        // Creates the APK directory and, one level up, its parent, with no fallback. Returns null
        // when the directory still doesn't exist or getDownloadApkPath yields null.
        // getDownloadFile calls this as its final step and for every retry.
        File file = null;
        if(info == null) return file;
        boolean isDigitFirstDir = (info.getIsUseBackupApkPath() == 1);
        
        // 获取当前应用程序的文件缓存文件夹
    	String filename = CConstant.getApkDir(isDigitFirstDir);
    	    File dir = new File(filename);
    		// 创建分类别的文件夹
    		if(!dir.exists()) {
    			File dir2 = dir.getParentFile();
		    	if(!dir2.exists()) 
                    if(!dir2.mkdir()) dir2.mkdir();
    			// mkdir is called a second time when the first call returns false.
    			if(!dir.mkdir()) dir.mkdir();
    		}
    		// A plain file occupying the directory's path is deleted and replaced by a directory.
    		if(dir.exists() && !dir.isDirectory()){
    			if(dir.delete()) {
                    if(!dir.mkdir()) dir.mkdir();
                }
    		}

    		if(dir != null && dir.exists()) {

                if(info != null) {
                    String exactPath = CConstant.getDownloadApkPath(info, CConstant.EnumSuffixType.GET_SUFFIX_BY_DOWNLOAD_PROGRESS);
    		        if(exactPath != null) {
    		            file = new File(exactPath);
    		        }
    		    }
    		    
    		}
        
        return file;
    }
    
    /**
     * @param info DownloadInfo
     * @return
     */
    public static File getDownloadFile(final DownloadInfo info) {
        // Resolves the download's File with up to three fallbacks: the parent can't be made
        // (dir-1), the directory is still missing (dir-2), or the prepared file is null (dir-3).
        // Each fallback records a SourceTracker entry, calls incrementBackDirIndex and
        // updateStorageDirs, then asks prepareDownloadFile again.
        File file = null;
        
        if(info == null) return file;
        boolean isDigitFirstDir = (info.getIsUseBackupApkPath() == 1);
        
        // 获取当前应用程序的文件缓存文件夹
    	String filename = CConstant.getApkDir(isDigitFirstDir);
    		// 创建分类别的文件夹
    		File dir = new File(filename);
    		if(!dir.exists()) {
    			File dir2 = dir.getParentFile();
		    	if(!dir2.exists()){ 
		    	    // Only a failed parent mkdir takes this branch, and it returns at once,
		    	    // skipping the writability probe below.
		    	    if(!dir2.mkdir()) {
		    	        SourceTracker.getInstance().addEntry(new ApkSource(0L, "Change ShoujiKong dir-1", info.getDownlaodurl()));
	                    AppMarketPrefs.incrementBackDirIndex();
	                    CConstant.updateStorageDirs();
	                    return prepareDownloadFile(info);
		    	    }
		    	}
    			if(!dir.mkdir()) dir.mkdir();
    		}
		    if (dir != null && dir.exists() && !dir.isDirectory()) {
		        if (dir.delete()) {
		            if(!dir.mkdir()) dir.mkdir();
		        }
		    }
		    // Reached when the directory couldn't be created or a file blocking its path couldn't
		    // be replaced.
		    if (dir == null || !dir.exists()) {
		        SourceTracker.getInstance().addEntry(new ApkSource(0L, "Change ShoujiKong dir-2", info.getDownlaodurl()));
		        AppMarketPrefs.incrementBackDirIndex();
		        CConstant.updateStorageDirs();
		        return prepareDownloadFile(info);
		    }

    		if(info != null) {
    		    String exactPath = CConstant.getDownloadApkPath(info, CConstant.EnumSuffixType.GET_SUFFIX_BY_DOWNLOAD_PROGRESS);
    		    if(exactPath != null) {
		            FileOutputStream writer = null;
		            // Opening in append mode probes whether the file is writable without
		            // truncating a partial download. If the file is absent, this creates it empty.
		            try {
		                // 以追加方式打开，检查下载文件是否可写
                        writer = new FileOutputStream(exactPath, true);
		            }
	                catch (Exception e){
		                // On failure the task moves to the backup APK path and its start position
		                // resets to 0, since partial data in the old location no longer applies.
		                // The whole row is persisted so later calls compute the backup path.
		                SourceTracker.getInstance().addEntry(new ApkSource(0L, "Change downloadApp dir", info.getDownlaodurl()));
                        info.setIsUseBackupApkPath(1);
    		            info.setStartPos(0L);
    		            DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS", info, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                    } finally {
	                    if (writer != null) {
	                        try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
	                }
		            // prepareDownloadFile rereads getIsUseBackupApkPath, so after a failed probe
		            // the path comes from getApkDir(true).
		            file = prepareDownloadFile(info);
		            if (file == null) {
                        SourceTracker.getInstance().addEntry(new ApkSource(0L, "Change ShoujiKong dir-3", info.getDownlaodurl()));
                        AppMarketPrefs.incrementBackDirIndex();
                        CConstant.updateStorageDirs();
                        file = prepareDownloadFile(info);
                    }
    		    }
    		}
        
        return file;
    }

	/** 创建APK文件缓存文件夹*/
	public static void createApkDirectory(){
		File dir = new File(CConstant.getApkDir(false));

		// 创建分类别的文件夹
		if(!dir.exists()) {
			File dir2 = dir.getParentFile();
	    	if(!dir2.exists()) {
                if(!dir2.mkdir()) dir2.mkdir();
            }
			if(!dir.mkdir()) dir.mkdir();
		}
		if(dir.exists() && !dir.isDirectory()){
			if(dir.delete()) {
			    if(!dir.mkdir()) dir.mkdir();
			}
		}
	}	

	/** 解析URLConnection返回的Content-Range中的文件总长度*/
	public static long parseContentLength(HttpURLConnection httpConnection) {
        // Get Content-Range
        long length = -1;
        String contentRange;
        
        // Parses the text after the first '/', e.g. 'bytes 0-99/2048' gives 2048. Without a '/',
        // indexOf gives -1, so the whole header is parsed. A missing header or text
        // Integer.parseInt rejects, such as '*', leaves -1.
        contentRange = httpConnection.getHeaderField("Content-Range");
        String contentLengthStr = null;
        try {
            if (contentRange != null) {
                contentLengthStr = contentRange.substring(contentRange.indexOf("/") + 1);
            }
            
            if (contentLengthStr != null) {
                length = Integer.parseInt(contentLengthStr);
            }
        }
        catch (Exception e) {
        }

        return length;
    }
	
	/**
	 * 获取下载任务对应的APK文件保存目录描述信息
	 * @param info
	 * @return
	 */
	public static String describeApkFolder(DownloadInfo info) {
        // Null info yields a single space. Otherwise the string shows the directory the task would
        // use, with canRead and canWrite if it exists, or a not-exists marker if it doesn't.
        String statusStr = " ";

        if (info != null) {
            File apkFileFolder;
            String apkDir;
            boolean isDigitFirstDir = (1 == (info.getIsUseBackupApkPath()));
            apkDir = CConstant.getApkDir(isDigitFirstDir);
            apkFileFolder = new File(apkDir);
            if (apkFileFolder != null && apkFileFolder.exists()) {
                statusStr = apkDir + " apkFileFolder.canRead() = " + apkFileFolder.canRead() + " apkFileFolder.canWrite() = " + apkFileFolder.canWrite() + "  ";
            }
            else {
                statusStr = apkDir + " !!! unExists !!!  ";
            }
        }
        
        return statusStr;
    }
	
	public static boolean hasEnoughSpace(long spaceRequired) {
        /* 计算SDCard剩余空间 */
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Four blocks are held back from the free count, e.g. 1000 free blocks of 4096 bytes give
        // 996 × 4096 = 4,079,616 bytes. The cast applies before multiplying, so the product is
        // computed in long.
        long availableSize = (long) (stat.getAvailableBlocks() - 4) * stat.getBlockSize();
        
        // Returns false whenever the reserve leaves zero or fewer bytes, even for a request of 0.
        return availableSize > 0 && availableSize >= spaceRequired;
    }
	
	/**
     * @return The number of available megabytes on the external storage.
     */
    public static int getAvailableMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stats = new StatFs(path.getPath());
        double availableBlocks = stats.getAvailableBlocks();
        // The product is formed in double and then truncated to whole megabytes, e.g. 2,600 blocks
        // of 4096 bytes = 10,649,600 bytes gives 10.
        int availableMegs = (int)((availableBlocks * stats.getBlockSize()) / MEGABYTE);
        
        return availableMegs;
    }	
}
