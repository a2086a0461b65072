/*
 * Finds cache directories of one installed package on external storage. It looks the package up in
 * two tables of a cache rules database and checks which listed paths exist. init opens the
 * database and prepares one statement per table, adding an alertinfo condition chosen by
 * scanCfgMask. scanPkgCacheOnSdCard runs cache1 and then cache2, passing one result list through
 * both, and uninit releases everything. Each row must pass a white-list check, a column filter and
 * an existence check before it becomes a CacheInfo; cache2 rows also expand a regex over
 * subdirectories, and checkStop is polled throughout.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.CacheInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.DBManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IDBManagerBase;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IKCMSQLiteDatabase;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IKCMSQLiteStmt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.DBColumnFilterManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.FileUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.CanonicalPathFixer;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.MD5PathConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CacheOnSdCardScanner {
    private final static String tag = "CacheOnSdCardScanner";
    
    /**
     * Opened in init; set back to null whenever database setup fails or uninit runs.
     */
    private IKCMSQLiteDatabase mCacheScanDataBase = null;
    private String mSdCardPath = null;
    private IScanTaskController mCtrl = null;
    private IDBManagerBase mDbMar = null;
    /**
     * Prepared cache1 query, reused for every package: it is bound, run, then reset and unbound.
     * mCur1 and mCur2 are assigned together, and only when both statements prepare, so either both
     * are null or both are usable.
     */
    private IKCMSQLiteStmt mCur1 = null;
    private IKCMSQLiteStmt mCur2 = null;
    private MD5PathConvert md5PathConvert = new MD5PathConvert();
    /**
     * Row ids consulted by isSpecialFilter; replaced on each init.
     */
    private List<Integer> mSpecialCacheIdList = null;
    /**
     * Scan option bits. Only 0x10, 0x20 and 0x40 are read, by init to build the SQL condition and
     * by isSpecialFilter to skip rows.
     */
    int mScanCfgMask = 0;

    /**
     * Must run before scanPkgCacheOnSdCard. If the database cannot be opened or either statement
     * fails to prepare, whatever was opened is closed and the statements stay null, so later scans
     * just return their input list.
     */
    public void init(IScanTaskController ctrl, int scanCfgMask) {
        initSpecialIdList();
        // Root prepended to every stored path, so database paths are relative to external storage.
        mSdCardPath = Environment.getExternalStorageDirectory().toString();
        mCtrl = ctrl;
        mDbMar = DBManager.getDBManagerBase(FileUtils.getCacheEDbFilePath());
        if (mDbMar != null) {
            mCacheScanDataBase = mDbMar.openDatabase();
            if (mCacheScanDataBase == null) {
                mDbMar = null;
            } else {
            	String strScanCheckSql = new String("");
            	mScanCfgMask = scanCfgMask;
            	// Bit 0x10 clear keeps only rows with a non-empty alertinfo. Otherwise, 0x20 clear
            	// with 0x40 set keeps only rows with an empty alertinfo, and any other combination
            	// adds nothing. Example: mask 0x50 gives " AND alertinfo=''".
            	if ((mScanCfgMask&0x10)==0) {
					strScanCheckSql = new StringBuilder(" AND ")
						.append("alertinfo").append("!=''").toString();
				} else if  ((mScanCfgMask&0x20)==0
						&& (mScanCfgMask&0x40)!=0 ){
					strScanCheckSql = new StringBuilder(" AND ")
					.append("alertinfo").append("=''").toString();
				}
                // Column order fixes the indexes read in scanCacheTable1: 0 itemname, 1 filepath,
                // 2 alertinfo, 3 srsid, 4 _id, 5 desc.
                IKCMSQLiteStmt cur1 = mCacheScanDataBase.prepareStmt((" SELECT itemname, filepath, alertinfo, srsid, _id, desc FROM cache1 WHERE pkgname=?"+strScanCheckSql).trim());
                // A failed prepare closes the database and drops its handles, leaving the object
                // uninitialised.
                if (cur1 == null) {
                    mDbMar.closeDatabase();
                    mDbMar = null;
                    mCacheScanDataBase = null;
                } else {
                    // Indexes read in scanCacheTable2: 0 itemname, 1 filepath, 2 subpath, 3 sl, 4
                    // alertinfo, 5 srsid, 6 _id, 7 desc.
                    IKCMSQLiteStmt cur2 = mCacheScanDataBase.prepareStmt((" SELECT itemname, filepath, subpath, sl, alertinfo, srsid, _id, desc FROM cache2 WHERE pkgname=?"+strScanCheckSql).trim());
                    if (cur2 == null) {
                        // cur1 is not yet stored in mCur1, so it is closed here; uninit could not
                        // reach it.
                        cur1.close();
                        mDbMar.closeDatabase();
                        mDbMar = null;
                        mCacheScanDataBase = null;
                    } else {
                        mCur2 = cur2;
                        mCur1 = cur1;
                    }
                }
            }
        }
    }

    /**
     * Closes both statements before the database that owns them. Each step checks for null, so a
     * repeat call, or a call after a failed init, does nothing further.
     */
    public synchronized void uninit() {
        mCtrl = null;
        mCacheScanDataBase = null;
        if (mCur2 != null) {
            mCur2.close();
            mCur2 = null;
        }
        if (mCur1 != null) {
            mCur1.close();
            mCur1 = null;
        }
        if (mDbMar != null) {
            mDbMar.closeDatabase();
            mDbMar = null;
        }
    }

    /**
     * cache1 hits come first, because its list is handed to cache2. Returns null, not an empty
     * list, when nothing exists on disk, when init failed or when pkgInfo is null.
     */
    public synchronized ArrayList<CacheInfo> scanPkgCacheOnSdCard(PackageInfo pkgInfo) {
        return scanCacheTable2(scanCacheTable1(null, pkgInfo), pkgInfo);
    }

    /**
     * Appends to result, creating the list on the first hit, and returns it. The list comes back
     * untouched when the scanner is not initialised, pkgInfo is null or a stop is already
     * requested. An exception in the loop is logged and ends the loop, keeping the hits found so
     * far.
     */
    private ArrayList<CacheInfo> scanCacheTable1(ArrayList<CacheInfo> result, PackageInfo pkgInfo) {
        if (pkgInfo != null && mCur1 != null && mSdCardPath != null) {  
            if (mCtrl == null || !mCtrl.checkStop()) {
                try {
                    if (mCtrl == null || !mCtrl.checkStop()) {
                        // cache1 rows are keyed by an MD5 of the package name, whereas cache2 is
                        // bound to the plain name.
                        String packageNameMD5 = Md5Util.getPackageNameMd5(pkgInfo.applicationInfo.packageName);
                        mCur1.bindString(1, packageNameMD5);
                        // startQuery and nextQuery yield 1 while a row is available; the do-while
                        // reads the first row before advancing.
                        if (1 == mCur1.startQuery()) {
                            do {
                                if (mCtrl != null && mCtrl.checkStop()) {
                                    break;
                                }

                                // Column 4 is _id and column 2 is alertinfo. Rows rejected by the
                                // mask and white-list rules are skipped before any file access.
                                if (isSpecialFilter(mCur1.getColumnInt(4), mCur1.getColumnString(2))) {
									continue;
								}
								
								String _id = mCur1.getColumnString(4);
								if(DBColumnFilterManager.getInstance().isFilter("cache1", _id)){
									//such column need ignore
									continue;
								}
                                
                                String pathMD5 = mCur1.getColumnString(1);
                                // filepath holds an MD5 value that must be mapped back to a
                                // relative path; rows the converter cannot resolve are skipped.
                                String path = md5PathConvert.getFilePathByMd5(pathMD5);
                                if(TextUtils.isEmpty(path)){
                                	continue;
                                }
                                File cachePath = new File(mSdCardPath + path);
                                if (cachePath.exists()) {
                                    try {
                                        // On IOException the non-canonical path is kept and the
                                        // row is still reported.
                                        cachePath = CanonicalPathFixer.get(cachePath);
                                    } catch (IOException e) {
                                    }

                                    CacheInfo newCacheInfo = calcCacheInfo(cachePath, pkgInfo,
                                            mCur1.getColumnString(0),
                                            mCur1.getColumnString(2),
                                            "cache1",
                                            mCur1.getColumnInt(3),
                                            mCur1.getColumnInt(4),
                                            mCur1.getColumnString(5));
                                    if (newCacheInfo != null) {
                                        if (result == null) {
                                            result = new ArrayList<CacheInfo>();
                                        }
                                        result.add(newCacheInfo);
                                    }

                                    try {
                                        // Pauses 1 ms after each existing path; an interrupt is
                                        // swallowed and the scan continues.
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            } while (1 == mCur1.nextQuery());
                        }
                    }
                } catch (Exception e) {
                    ComptApplication.getInstance().log(Log.INFO, tag, ""+e);
                } finally {
                    // Resets and unbinds the shared statement on every exit, including exceptions
                    // and stops, so the next package starts from a fresh query. Errors here are
                    // only logged.
                    try{
                        mCur1.resetStmt();
                        mCur1.clearBindings();
                    } catch (Exception e) {
                        ComptApplication.getInstance().log(Log.INFO, tag, ""+e);
                    } catch (Error e) {
                        ComptApplication.getInstance().log(Log.INFO, tag, ""+e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same flow as scanCacheTable1, except that matchSubPath expands each existing base path and
     * every matching subdirectory becomes its own CacheInfo. An invalid subpath regex throws out
     * of matchSubPath into the outer catch, which ends the whole cache2 scan for this package.
     */
    private ArrayList<CacheInfo> scanCacheTable2(ArrayList<CacheInfo> result, PackageInfo pkgInfo) {
        if (pkgInfo != null && mCur2 != null && mSdCardPath != null) {
            if (mCtrl == null || !mCtrl.checkStop()) {
                try {
                    if (mCtrl == null || !mCtrl.checkStop()) {
                        mCur2.bindString(1, pkgInfo.applicationInfo.packageName);
                        if (1 == mCur2.startQuery()) {
                            do {
                                if (mCtrl != null && mCtrl.checkStop()) {
                                    break;
                                }
                                
								if (isSpecialFilter(mCur2.getColumnInt(6), mCur2.getColumnString(4))) {
									continue;
								}
								
								String _id = mCur2.getColumnString(6);
								if(DBColumnFilterManager.getInstance().isFilter("cache2", _id)){
									//such column need ignore
									continue;
								}
								
								// cache2 stores the relative path directly, with no MD5 mapping.
								String path = mCur2.getColumnString(1);
                                if(TextUtils.isEmpty(path)){
                                	continue;
                                }
                                File cachePath = new File(mSdCardPath + path);
                                if (cachePath.exists()) {
                                    try {
                                        cachePath = CanonicalPathFixer.get(cachePath);
                                    } catch (IOException e) {
                                    }

                                    // Column 2 is the regex and column 3 the 1-based level at
                                    // which directories are tested.
                                    ArrayList<File> matchedPath = matchSubPath(cachePath, cachePath, mCur2.getColumnString(2), mCur2.getColumnInt(3));
                                    if (matchedPath != null) {
                                        // A stop seen here drops every match of the current row,
                                        // not only the rest of them.
                                        if (mCtrl != null && mCtrl.checkStop()) {
                                            break;
                                        }
                                        for (int i = 0; 
                                             i < matchedPath.size(); 
                                             ++i) {
                                            
                                            CacheInfo newCacheInfo = calcCacheInfo(matchedPath.get(i), pkgInfo, mCur2.getColumnString(0),
                                                    mCur2.getColumnString(4),"cache2", mCur2.getColumnInt(5), mCur2.getColumnInt(6),mCur2.getColumnString(7));
                                            if (newCacheInfo != null) {
                                                if (result == null) {
                                                    result = new ArrayList<CacheInfo>();
                                                }
                                                result.add(newCacheInfo);
                                            }
                                            if (mCtrl != null && mCtrl.checkStop()) {
                                                break;
                                            }
                                        }
                                        try {
                                            Thread.sleep(1);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                }
                            } while (1 == mCur2.nextQuery());
                        }
                    }
                } catch (Exception e) {
                    ComptApplication.getInstance().log(Log.INFO, tag, ""+e);
                } finally {
                    try{
                        mCur2.resetStmt();
                        mCur2.clearBindings();
                    } catch (Exception e) {
                        ComptApplication.getInstance().log(Log.INFO, tag, ""+e);
                    } catch (Error e) {
                        ComptApplication.getInstance().log(Log.INFO, tag, ""+e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Wraps one hit. tableName becomes a table type id, stored with the row's _id as signId.
     */
    private CacheInfo calcCacheInfo(File cachePath, PackageInfo pkgInfo, String itemName, String alertInfo,
            String tableName, int srsid, int signId, String desc) {
        final CacheInfo cacheInfo = new CacheInfo();

        cacheInfo.setAppInfo(pkgInfo.applicationInfo);
        cacheInfo.setAppName(itemName);
        // Entries without an alert start checked; entries with an alertinfo start unchecked and
        // keep the text as their warning.
        cacheInfo.setCheck(TextUtils.isEmpty(alertInfo));
        cacheInfo.setFilePath(cachePath.getPath());
        cacheInfo.setInfoType(2);
        cacheInfo.setWarning(alertInfo);
        cacheInfo.setDescption(desc);
        cacheInfo.setSrsid(srsid);
        cacheInfo.setCacheTableTypeId(tableName2TableType(tableName), signId);

        return cacheInfo;
    }

    // startSubLevel 1-base
    private ArrayList<File> matchSubPath(File rootPath, File parentPath, String subPath, int startSubLevel) {
        // Returns directories startSubLevel levels below parentPath whose path after rootPath
        // fully matches subPath, or null if there are none. Example: with level 2, each child
        // directory x of rootPath is entered with level 1. There, each child directory y of x is
        // tested on the text of its path after rootPath.
        ArrayList<File> matchedPath = new ArrayList<File>();
        // list gives null for an unreadable or non-directory path; that case is treated like an
        // empty directory and yields null.
        String[] allSubPath = parentPath.list();
        if (allSubPath != null && allSubPath.length != 0) {
            if (mCtrl == null || !mCtrl.checkStop()) {
                // Levels above 1 only descend; plain files at these levels are ignored.
                if (1 < startSubLevel) {
                    for (int i = 0; 
                         i < allSubPath.length; 
                         ++i) {
                        File sub = new File(new StringBuilder(FileUtils.addSlash(parentPath.getPath())).append(allSubPath[i]).toString());
                        if (sub.isDirectory()) {
                            ArrayList<File> matchedPathInSubPath = matchSubPath(rootPath, sub, subPath, startSubLevel - 1);
                            // On stop, matches from the subdirectory just searched are dropped and
                            // the loop ends with what was gathered before.
                            if (mCtrl != null && mCtrl.checkStop()) {
                                break;
                            }
                            if (matchedPathInSubPath != null) {
                                matchedPath.addAll(matchedPathInSubPath);
                            }
                        }
                    }
                } else {
                    Pattern subPathRegexPattern = null;
                    try {
                        subPathRegexPattern = Pattern.compile(subPath);
                    } catch (PatternSyntaxException e) {
                    }
                    // A syntax error leaves the pattern null and becomes an
                    // IllegalArgumentException that carries the bad expression.
                    if (subPathRegexPattern == null) {
                        throw new IllegalArgumentException(new StringBuilder("b.r.p:\"").append(subPath).append("\".").toString());
                    }

                    for (int i = 0; 
                         i < allSubPath.length; 
                         ++i) {
                        File sub = new File (new StringBuilder(FileUtils.addSlash(parentPath.getPath())).append(allSubPath[i]).toString());
                        if (sub.isDirectory()) {
                            if (mCtrl != null && mCtrl.checkStop()) {
                                break;
                            }
                            // matches requires the whole relative path to fit the expression, not
                            // just part of it.
                            final Matcher matcher = subPathRegexPattern.matcher(sub.toString().substring(rootPath.toString().length()));
                            if (matcher != null && matcher.matches()) {
                                matchedPath.add(sub);
                            }
                        }
                    }
                }
            }
        } else {
            matchedPath = null;
        }
        // Callers test for null, not for emptiness, so an empty result is returned as null.
        if (matchedPath != null && matchedPath.isEmpty()) {
            matchedPath = null;
        }
        return matchedPath;
    }

    /**
     * Unknown or null table names map to 0.
     */
    private byte tableName2TableType(String tableName) {
        byte tableTypeId = 0;
        if (tableName != null) {
            if (tableName.equals("cache1")) {
                tableTypeId = DBManager.TABLE_ID_CACHE1;
            } else if (tableName.equals("cache2")) {
                tableTypeId = DBManager.TABLE_ID_CACHE2;
            }
        }
        return tableTypeId;
    }

    /**
     * Returns true when a row must be skipped, judged by its _id, by whether alertinfo is empty,
     * and by the mask. Example: mask 0 skips alert rows whose id is in mSpecialCacheIdList, and
     * mask 0x10 skips alert rows whose id is not in it. Rows with an empty alertinfo are never
     * skipped.
     */
    private boolean isSpecialFilter(int id, String alertInfo) {
    	boolean bSpecialRet = false;
    	if (mSpecialCacheIdList != null) {
        	// With 0x10 clear and 0x40 set, no row is skipped.
        	if ((mScanCfgMask&0x10)==0 
        			&& (mScanCfgMask&0x40)!=0 ) {
        		bSpecialRet = false;
			} else {
				if ((mScanCfgMask&0x10)==0) {
					if (!TextUtils.isEmpty(alertInfo)&& mSpecialCacheIdList.contains(id)) {
						bSpecialRet = true;
					}
				} else if  ((mScanCfgMask&0x20)==0
						&& (mScanCfgMask&0x40)==0) { 
					// filter alertInfo not empty, and id not in white list
					if (!TextUtils.isEmpty(alertInfo)&& !mSpecialCacheIdList.contains(id)) {
						bSpecialRet = true;
					}
				}
			}
		}
    	
    	return bSpecialRet;
    }

    
    private void initSpecialIdList(){
    	// white list
        Integer[] arrayId= {355, 3, 4, 1860, 305, 308, 307, 819, 1619, 297, 296, 1718, 1676, 1677, 1886, 987, 312, 1716,
                                                295, 815, 29, 398, 322, 31, 1077, 1678, 372, 12, 363, 489, 1702, 439, 1560,
                                                1814, 934, 548, 544, 304, 441, 290, 291, 938, 1866, 817, 1527, 1547, 770,
                                                501, 293, 259, 1735, 1464, 1469, 409, 1692, 1691, 1356,
                                                213, 1463, 1537, 2, 6, 9, 10, 11, 12, 16, 21
                                         };
        // Arrays.asList wraps the array in a fixed-size list; contains compares Integer values, so
        // each int id is boxed per lookup.
        mSpecialCacheIdList = Arrays.asList(arrayId);
    }
    
}
