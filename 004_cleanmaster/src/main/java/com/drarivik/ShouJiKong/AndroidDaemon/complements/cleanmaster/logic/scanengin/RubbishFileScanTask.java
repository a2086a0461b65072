/*
 * Scans for system rubbish in two passes and reports the outcome through the ExamManager that must
 * be set with setExamManager before scan runs. scan copies the shared result bean, package list
 * and package manager from that manager, sends a start message, then runs the dalvik-cache pass
 * followed by the sdcard leftover pass. Both passes add to the same examBean.sysRubbishSize and
 * examBean.rubbishFiles, send progress messages per item, and poll the TaskCtrlImpl stop flag so a
 * stop request ends them early. When both passes end, scan sends a finish or stop message carrying
 * the total size and score, and stores the elapsed milliseconds in the bean.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager.ExamInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.DBManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IDBManagerBase;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IKCMSQLiteDatabase;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IKCMSQLiteStmt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.DBColumnFilterManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.DataVerManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.FileUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.IProgressCtrl;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.MD5PathConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Md5Util;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.PathOperFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RubbishFileScanTask implements IScanTask {

	private static final String tag = "RubbishFileScanTask";
	/**
	 * Result bean shared with ExamManager; both scan passes add sizes and files to it, so totals
	 * build up across the two passes.
	 */
	private ExamResultBean examBean;
	/**
	 * Installed packages copied from ExamManager; when this is null or empty the sdcard pass
	 * reports nothing.
	 */
	private List<PackageInfo> mPkgList = null;
	private PackageManager mPM = null;

	private ExamManager examManager;
	/**
	 * Stop control passed to scan; every loop and size computation polls it.
	 */
	private TaskCtrlImpl mTaskCtrl;

	@Override
	public boolean scan(TaskCtrlImpl iTaskCtrl) {
		long longStart = System.currentTimeMillis();
		this.examBean = this.examManager.examBean;
		this.mPM = this.examManager.pm;
		this.mPkgList = this.examManager.mPkgList;
		this.mTaskCtrl = iTaskCtrl;

		ExamInfo examInfo = new ExamInfo();
		examInfo.examName = ExamInfo.EXAM_SYS_RUBBISH;
		examInfo.examStatus = ExamInfo.EXAM_START;
		this.examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT,
				examInfo);
		this.examManager.addExamInfos(examInfo);
		examSysRubbish();

		ExamInfo examInfo2 = new ExamInfo();
		examInfo2.examName = ExamInfo.EXAM_SYS_RUBBISH;
		examInfo2.autoClaen = false;
		// Stop is checked after the passes, so a stopped scan still reports whatever size was
		// gathered before it stopped.
		if (this.mTaskCtrl.checkStop()) {
			examInfo2.examStatus = ExamInfo.EXAM_STOP;

		} else {
			examInfo2.examStatus = ExamInfo.EXAM_FINISH;

		}
		// Total over both passes; the message reports it as a string.
		examInfo2.examData = String.valueOf(examBean.sysRubbishSize);
		examInfo2.examScore = this.examManager
				.getExamScore(ExamInfo.EXAM_SYS_RUBBISH);
		this.examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT,
				examInfo2);
		this.examManager.addExamInfos(examInfo2);
		longStart = System.currentTimeMillis() - longStart;
		this.examManager.examBean.rubbish_file_time = (int) longStart;
		// Always true, even when stopped; the stop state travels only in examInfo2.examStatus.
		return true;
	}

	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}

	// 扫描系统垃圾：dalvik-cache 和 sdcard 上的软件残留
	private void examSysRubbish() {
		// Created only once and reused, so files from earlier scans on the same bean stay in the
		// list.
		if (this.examBean.rubbishFiles == null) {
			this.examBean.rubbishFiles = new ArrayList<File>();
		}
		scanDalvikCache();
		scanAppLeftovers();
	}

	private void scanDalvikCache() {
		// Without root the dalvik-cache pass is skipped and only sdcard leftovers are counted.
		if (!ComptApplication.getInstance().getRootManager().checkRoot())
			return;

		ArrayList<String> list = new ArrayList<String>();
		int ret = ComptApplication.getInstance().getRootManager()
				.execsh("ls /data/dalvik-cache/\n", list);
		// A nonzero return, an empty listing or a pending stop ends this pass before any entry is
		// examined.
		if (ret != 0 || list.isEmpty() || this.mTaskCtrl.checkStop())
			return;
		// Output array for PathOperFunc; it is reset before each use and only index 0 is read as
		// the size.
		long[] apkSizes = new long[3];

		for (String file : list) {
			if (TextUtils.isEmpty(file))
				continue;
			if (this.mTaskCtrl.checkStop())
				return;
			ExamInfo examInfo = new ExamInfo();
			examInfo.examName = ExamInfo.EXAM_SYS_RUBBISH;
			examInfo.examStatus = ExamInfo.EXAM_RUNNING;
			examInfo.contentDes = examManager.resUtil.getString(
					"scanning_rubbish", file);
			examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT,
					examInfo);
			// The last '@' separates the encoded source path from the cache suffix; entries
			// without '@' are not treated as cache files.
			int at = file.lastIndexOf("@");
			if (at < 0)
				continue;
			// 缓存文件名中 '@' 代表路径分隔符，还原出对应 apk 的路径
			String f = file.substring(0, at);
			if (TextUtils.isEmpty(f))
				continue;
			f = File.separatorChar + f.replace('@', File.separatorChar);
			if (TextUtils.isEmpty(f))
				continue;
			// The cache entry is rubbish only when its source file no longer exists; the check
			// goes through the root manager.
			if (ComptApplication.getInstance().getRootManager().isFileExist(f))
				continue;
			file = "/data/dalvik-cache/" + file;

			File delFile = new File(file);
			if (delFile.exists() == true) {
				apkSizes[0] = 0;
				apkSizes[1] = 0;
				apkSizes[2] = 0;
				PathOperFunc.computeRealSize(file, apkSizes, new IProgressCtrl() {
									@Override
									public boolean isStop() {
										return mTaskCtrl.checkStop();
									}
								});
				// Entries whose computed size is zero are not recorded.
				if (apkSizes[0] > 0) {
					this.examBean.sysRubbishSize += apkSizes[0];
					this.examBean.rubbishFiles.add(delFile);
				}
			}
			try {
	            // One-millisecond pause per entry; an interrupt is ignored and the loop goes on.
	            Thread.sleep(1);
	        } catch (InterruptedException e) {
	        }
		}
		return;
	}

	private void scanAppLeftovers() {
		// The leftover database is used only when DataVerManager allows sdcard operations.
		if (DataVerManager.getInstance().isOperSdcard()) {
			IDBManagerBase mDBManagerBase = DBManager.getDBManagerBase(FileUtils
					.getSoftDetailEDBFilePath());
			IKCMSQLiteDatabase uninstallRemainDB = mDBManagerBase.openDatabase();
			if (uninstallRemainDB != null) {
				try {
					// External storage must be mounted; otherwise the database is opened and
					// closed without scanning.
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						getRubbishOnSDcard(uninstallRemainDB);
					}
				} finally {
					try {
						// Closing always runs, and any Exception or Error it throws is swallowed
						// so scan can still report.
						mDBManagerBase.closeDatabase();
					} catch (Exception e) {
					} catch (Error e) {
					}
				}
			}
		}
	}

	private void getRubbishOnSDcard(IKCMSQLiteDatabase uninstallRemainDB) {

		// With no installed package list the installed checks cannot run, so nothing is reported.
		if (this.mPkgList == null || this.mPkgList.isEmpty() || uninstallRemainDB == null) {
			return;
		}
		File[] arrayFile = GetAllFileOnSdcard();
		StringBuilder builder;
		String strIntall = null;
		String strExist = null;
		String pkgNameReg = null;

		String sdcardPath = Environment.getExternalStorageDirectory().toString();
		// Length of the sdcard root, used to turn each entry's full path into a path relative to
		// that root.
		int nSize = sdcardPath.length();
		// Only the top-level entries of external storage are examined; a failed listing ends the
		// pass.
		if (arrayFile == null)
			return;
		int nTotal = arrayFile.length;
		IKCMSQLiteStmt cur = null;

		try {
			// Only rows whose alertinfo is empty are returned.
			String strScanCheckSql = " AND "
					+ "alertinfo" + "=''";

			StringBuilder strSqlBuilder = new StringBuilder();  
			// Selected columns are read by index below: 1 apkname, 2 filepath, 4 _id, 6
			// regpkgname.
			strSqlBuilder.append( " SELECT ")  
			.append("softEnglishname") 
			.append(", ")
			.append("apkname")
			.append(", ")  
			.append("filepath") 
			.append(", ")
			.append("srsid") 
			.append( ", ")  
			.append("_id") 
			.append( ", ")  
			.append("alertInfo")  
			.append(", ")
			.append("regpkgname")
			.append(" FROM ")
			.append("softdetail")  
			.append( " WHERE ")
			.append("filepath") 
			.append(" LIKE ")
			.append("?") 
			.append(strScanCheckSql) ;
			String strSql = strSqlBuilder.toString().trim();
			cur = uninstallRemainDB.prepareStmt(strSql);
			if (cur == null)
				return;
			MD5PathConvert convert = new MD5PathConvert();
			long[] apkSizes = new long[3];
			for (int i = 0; i < nTotal; i++) {
				if (this.mTaskCtrl.checkStop())
					return;
				File fileOjbect = arrayFile[i];
				strExist = fileOjbect.toString();
				// Example: with root "/sdcard", "/sdcard/foo" becomes "/foo", which is the form
				// that gets hashed.
				strExist = strExist.substring(nSize, strExist.length());
				String strMd5 = Md5Util.getFilePathMd5(strExist);
				// Only directories are looked up; plain files at the top level are skipped.
				if (fileOjbect.isDirectory()) {
					// The one prepared statement is reset and rebound for each directory, so it
					// must not be closed inside the loop.
					cur.resetStmt();
					cur.clearBindings();
					builder = new StringBuilder();
					builder.append(strMd5);
					builder.append("%");
					// The hash plus "%" matches every stored filepath that begins with this
					// directory's hash.
					cur.bindString(1, builder.toString());
					// A result of 1 means a row is available; rows are read until nextQuery stops
					// returning 1.
					if (1 == cur.startQuery()) {
						do {
							if (this.mTaskCtrl.checkStop())
								break;
							strIntall = cur.getColumnString(1);
							strExist = cur.getColumnString(2);
							pkgNameReg = cur.getColumnString(6);
							// A row with neither an apkname list nor a package regex cannot be
							// tied to any app, so it is skipped.
							if (TextUtils.isEmpty(strIntall)
									&& TextUtils.isEmpty(pkgNameReg))
								continue;
							if (TextUtils.isEmpty(strExist))
								continue;
							// The stored hashed path is turned back into a relative path, and an
							// empty result skips the row.
							strExist = convert.getFilePathByMd5(strExist);
							if (TextUtils.isEmpty(strExist))
								continue;
							builder = new StringBuilder();
							builder.append(sdcardPath);
							builder.append(strExist);
							strExist = builder.toString();
							ExamInfo examInfo = new ExamInfo();
							examInfo.examName = ExamInfo.EXAM_SYS_RUBBISH;
							examInfo.examStatus = ExamInfo.EXAM_RUNNING;
							examInfo.contentDes = examManager.resUtil
									.getString("scanning_rubbish", strExist);
							examManager
									.sendExamMsg(
											ExamManager.EXAM_PROGRESS_WHAT,
											examInfo);
							String _id = cur.getColumnString(4);
							// Rows whose _id DBColumnFilterManager filters for table softdetail
							// are skipped.
							if (DBColumnFilterManager.getInstance().isFilter(
									"softdetail", _id))
								continue;
							if (isFileExitOnSdcard(strExist)) {
								// A path that is already recorded, or lies inside a recorded
								// directory, is skipped so its size is not counted twice.
								if (IsDirExist(strExist, this.examBean.rubbishFiles))
									continue;

								String pkgName = null;
								if (!TextUtils.isEmpty(strIntall)) {
									// The leftover belongs to an installed app, so it is kept.
									if (isApkInstalled(strIntall, this.mPkgList))
										continue;

									String[] pkgList = strIntall.split("\\+");
									if (pkgList == null || pkgList.length == 0)
										continue;
									// The first '+'-separated entry of apkname marks the row as
									// reportable; the regex name is used only when apkname is
									// empty.
									pkgName = pkgList[0];
								}

								if (!TextUtils.isEmpty(pkgNameReg)) {
									// A full regex match against any installed package also keeps
									// the folder.
									if (isApkInstalledRegPattern(pkgNameReg, this.mPkgList)) 
										continue;
									if (pkgName == null)
										pkgName = pkgNameReg;
								}

								// Reached only when the folder exists, is not yet recorded, and no
								// installed package matched either apkname or regpkgname.
								if (pkgName != null) {
									File delFile = new File(strExist);
									if (delFile.exists() == true) {
										apkSizes[0] = 0;
										apkSizes[1] = 0;
										apkSizes[2] = 0;
										PathOperFunc.computeFileSize(strExist,
												apkSizes, new IProgressCtrl() {
													@Override
													public boolean isStop() {
														return mTaskCtrl.checkStop();
													}
												});
										if (apkSizes[0] > 0) {
											this.examBean.sysRubbishSize += apkSizes[0];
											this.examBean.rubbishFiles.add(delFile);
										}
										ComptApplication.getInstance().log(
												Log.INFO, tag, "getRubbishOnSDcard:" + strExist+ " size:" + apkSizes[0]);
									}
									// A stop request ends the row loop; the next pass of the outer
									// loop then returns.
									if (this.mTaskCtrl.checkStop())
										break;
									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
									}
								}
							}
						} while (1 == cur.nextQuery());
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// The prepared statement is closed on every exit path, including the early returns
			// inside the loop.
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
		}
	}

	private File[] GetAllFileOnSdcard() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		File[] list = null;
		// Returns null when external storage is missing or not a directory; the caller treats null
		// as nothing to scan.
		if (sdcardDir != null && sdcardDir.isDirectory() && sdcardDir.exists()) {
			list = sdcardDir.listFiles();
		}

		return list;
	}

	// 判断文件在sdcard上是否存在
	private boolean isFileExitOnSdcard(String strExist) {
		File file = new File(strExist);
		if (file.exists())
			return true;
		return false;
	}

	// 判断软件残留是否在已安装列表中存在，存在返回true
	private boolean isApkInstalled(String strInstalledPkg, List<PackageInfo> mPkgList) {
		// apkname holds package-name hashes separated by '+'; each is compared with the hash of
		// every installed package name.
		String[] checkPackNames = strInstalledPkg.split("\\+");
		// A missing installed list counts as installed, so no leftover is reported when installed
		// packages cannot be checked.
		if (checkPackNames == null || checkPackNames.length == 0 || mPkgList == null || mPkgList.isEmpty())
			return true;
		List<String> mMD5PackageList = new ArrayList<String>();
		int nSize = checkPackNames.length;
		String md5Name = null;
		for (int i = 0; i < nSize; i++) {
			for (PackageInfo tmpPkg : mPkgList) {
				md5Name = Md5Util.getPackageNameMd5(tmpPkg.packageName);
				// Hashes seen during earlier outer passes are kept in mMD5PackageList, so later
				// entries also match against them.
				if (md5Name != null && (mMD5PackageList
								.contains(checkPackNames[i]) || md5Name
								.equals(checkPackNames[i]))) {
					mMD5PackageList.clear();
					return true;
				}
				mMD5PackageList.add(md5Name);
			}
		}
		mMD5PackageList.clear();
		return false;
	}

	// 根据正则表达式匹配已安装软件，存在返回true
	private boolean isApkInstalledRegPattern(String regMatch, List<PackageInfo> mPkgList) {
		// An empty pattern or empty package list counts as installed, which keeps the folder out
		// of the results.
		if (TextUtils.isEmpty(regMatch) || mPkgList == null || mPkgList.isEmpty())
			return true;

		Pattern pattern = null;
		Matcher match = null;
		String curPkgName = null;
		try {
			pattern = Pattern.compile(regMatch);
		}
		catch(PatternSyntaxException e) {
			
		}
		// 正则无效时按已安装处理
		if (pattern == null)
			return true;
		for (PackageInfo tmpPkg : mPkgList) {
			curPkgName = tmpPkg.packageName;
			match = pattern.matcher(curPkgName);
			// matches() needs the whole package name to match: "com\\.foo\\..*" matches
			// "com.foo.bar" but not "xcom.foo.bar".
			if (match != null && match.matches() == true) {
				return true;
			}
		} //for
		return false;
	}

	/**
	 * True when sDirName equals the absolute path of a recorded file or lies beneath one, going by
	 * string comparison only.
	 */
	private boolean IsDirExist(String sDirName,
			ArrayList<File> pathList) {
		if(pathList != null) {
			for (File file : pathList) {
				if (file == null)
					continue;
				if (file.getAbsolutePath().equals(sDirName)) {
					return true;
				} else if (isParentDir(file.getAbsolutePath(), sDirName)) {
					return true;
				}
			} //for
		} //if
		return false;
	}

	private boolean isParentDir(String strResult, String strUnknown) {
		String strParent = FileUtils.addSlash(strResult);
		// The candidate must be strictly longer than the recorded path after addSlash and start
		// with it; for "/sdcard/a/" this accepts "/sdcard/a/b" and rejects "/sdcard/ab".
		return !(strUnknown.length() <= strParent.length()) && strUnknown.startsWith(strParent);
	}

	/**
	 * Scan option flags, each a distinct bit, so they combine with OR and are tested with AND; for
	 * example CALC_SIZE | SCAN_BIG_FILE is 0x5.
	 */
	public static final int RES_FILE_SCAN_CFG_MASK_CALC_SIZE = 0x1;
	public static final int RES_FILE_SCAN_CFG_MASK_SCAN_EMPTY_FOLER = 0x2; // 扫描空文件夹
	public static final int RES_FILE_SCAN_CFG_MASK_SCAN_BIG_FILE = 0x4; // 扫描大文件
	public static final int RES_FILE_SCAN_CFG_MASK_SCAN_TEMP_FILE = 0x8; // 扫描临时文件
	public static final int RES_FILE_SCAN_CFG_MASK_SCAN_ADV_FILE = 0x10; // 扫描广告
	public static final int RES_FILE_SCAN_CFG_MASK_NOT_RETURN_IGNORE = 0x20;
	public static final int RES_FILE_SCAN_CFG_MASK_CALC_CHECKED_SIZE = 0x40; // 计算选中文件大小
	public static final int RES_FILE_SCAN_CFG_MASK_CALC_UNCHECKED_SIZE = 0x80; // 计算没选中文件大小
	public static final int RES_FILE_SCAN_CFG_MASK_QUERY_WITHOUT_ALERTINFO = 0x00000100; 
	public static final int RES_FILE_SCAN_CFG_MASK_QUERY_WITH_ALERTINFO = 0x00000200; 
}
