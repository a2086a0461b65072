/*
 * Collects the results of one phone check: timings for each step, cache and rubbish findings with
 * their sizes, running processes, unused, installed and upgradeable apps, redundant APK files,
 * hardware score strings, and the total score with its list of check entries. All fields are
 * public and are filled by the code that runs the check. The collection fields start as null,
 * except itemReduceSocres and examInfos, which start empty.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ExamResultBean {

	/**
	 * Timings for each step, cleared together by resetTime.
	 */
	public int process_time;
	public int sys_cache_time;
	public int sd_cache_time;
	public int rubbish_file_time;
	public int redundant_apk_time;

	public int app_list_time;

	
	public int no_use_app_time;
	public int upgradeable_app_time;
	public HashMap<String, CacheInfo> cacheInfos = null;
	public ArrayList<CacheInfo> cacheInfosOnSD = null;
	public long sysCacheSize = 0;
	public ArrayList<File> rubbishFiles =null;
	public long sysRubbishSize = 0;
	public long releaseMem = 0;
	public int processNum = 0;
	public ArrayList<ProcessModel> processModels = null;// 手机中正在运行的进行列表

	
	public HashMap<String, ListAppBean> noUsedApps = null;// 未使用的app列表
	public long noUsedAppsSize = 0;
	public int noUseAppCount =0;

	public HashMap<String, ListAppBean> appList = null;// 应用列表
	public int appListSize =0;
	
	public ArrayList<ListAppBean> upgradeApps = null;// 可升级的app列表
	public long[] upgradeAppSize = null;
	
	public ArrayList<File> installedApks = null;// 已经安装的apk列表
	public int installedApkNum =0;
	public long installedApkSize = 0;

	public HashMap<Integer, Integer> itemReduceSocres = new HashMap<Integer, Integer>();

	public String hardwareScore = "0.0";// 硬件评分
	public String beatpercent = "0";// 硬件打败百分比
	public String isNetworkErrorInHardware = "0";
	
	public int examScore = 60;// 检测总得分
	public int examUseTime = 0;// 检测耗时
    public long examTmpTime = 0;	
    public ArrayList<ExamManager.ExamInfo> examInfos = new ArrayList<ExamManager.ExamInfo>();// 检测结果
    
    /**
     * Zeroes only the eight timing fields; sizes, counts, lists and scores keep their values, so a
     * new check must overwrite them itself.
     */
    public void resetTime(){
    	process_time=0;
    	sys_cache_time=0;
    	sd_cache_time=0;
    	rubbish_file_time=0;
    	redundant_apk_time=0;
    	app_list_time=0;
    	no_use_app_time=0;
    	upgradeable_app_time=0;
    }    
}
