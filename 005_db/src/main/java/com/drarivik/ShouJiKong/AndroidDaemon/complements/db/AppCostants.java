/*
 * Holds the SQLite table and column names for the market app list, MD5 records, reports,
 * downloads, push history, ignored apps and usage statistics. Each nested interface covers one
 * table, with TABLE_NAME naming it and the other constants naming its columns. The String arrays
 * beside them gather a table's columns in a fixed order, and an index into an array follows the
 * array's order, not the interface's declaration order. Nothing here runs logic, and only the SMS
 * function interface also carries its table's CREATE statement.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

public class AppCostants {

	/**
	 * Constants in an interface are implicitly public static final. The package column here is
	 * plain package_name, while the market and downloading tables use apppackage_name.
	 */
	public interface MarketAppMD5Columns {
		String TABLE_NAME = "marketappmd5list";
		String APP_TABLE_PACKAGENAME = "package_name";
		String APP_TABLE_MD5 = "md5";
		String APP_TABLE_SIGNATURE = "appsignature";
		String APP_TABLE_APP_SIZE = "appsize";
	};

	/** 电子市场安装列表 */
	public interface MarketAppColumns {
		/**
		 * Every constant here except TABLE_NAME appears, in the same order, in
		 * AllAppColumns_array, so a column added here reaches that array only if it is added there
		 * too.
		 */
		String TABLE_NAME = "marketapplist";
		String APP_TABLE_ID = "appid";
		String APP_TABLE_NAME = "appname";
		String APP_TABLE_VERSIONNAME = "appversionname";
		String APP_TABLE_VERCODE = "appvercode";
		String APP_TABLE_NEWVERSIONNAME = "appnewversionname";
		String APP_TABLE_NEWVERCODE = "appnewvercode";
		String APP_TABLE_ISUPGRADE = "appisupgrade";// 该软件是否有升级版本，1代表有，0代表无
		String APP_TABLE_ISINSTALLED = "appisinstalled";
		String APP_TABLE_ISDOWNLOAD = "appisdownload";
		String APP_TABLE_LOCALPATH = "applocalpaht";
		String APP_TABLE_DOWNLOADURL = "appdownloadurl";
		String APP_TABLE_ICONPATH = "appiconpath";
		/**
		 * The stored name carries an app prefix (apppackage_name), so code that reads several
		 * tables must use each interface's own package constant rather than a shared string.
		 */
		String APP_TABLE_PACKAGENAME = "apppackage_name";
		String APP_TABLE_SIGNATURE = "appsignature";
		String APP_TABLE_SIZE = "appsize";
		String APP_TABLE_LAST_UPDATE_TIME = "applast_update_time";
		String APP_DOWNLOAD_SUCCESS_TIME = "download_success_time";
		String APP_SIGNATURE_TYPE = "signature_type";
		String APP_MARKETNAME = "marketname";
		String APP_PATCH_URL = "patch_url";
		String APP_PATCH_SIZE = "patch_size";
		String APP_CATALOG = "appcatalog";
		String MARKETAPP_ID = "marketapp_id";
		String APP_UPGRAD_INFO = "app_upgrade_info";
		String APP_IS_SYSTEM = "app_is_system";
		

	}

	/**
	 * Lists all four MD5-table columns in declaration order: package_name at index 0 through
	 * appsize at index 3.
	 */
	public static final String[] AllMD5Columns_array = new String[] {
		    MarketAppMD5Columns.APP_TABLE_PACKAGENAME,
			MarketAppMD5Columns.APP_TABLE_MD5,
			MarketAppMD5Columns.APP_TABLE_SIGNATURE,
			MarketAppMD5Columns.APP_TABLE_APP_SIZE};
	
	/**
	 * Holds all 25 columns of MarketAppColumns in declaration order, without TABLE_NAME. For
	 * example, index 0 is appid, index 3 is appvercode and index 24 is app_is_system.
	 */
	public static final String[] AllAppColumns_array = new String[] {
			MarketAppColumns.APP_TABLE_ID, MarketAppColumns.APP_TABLE_NAME,
			MarketAppColumns.APP_TABLE_VERSIONNAME, MarketAppColumns.APP_TABLE_VERCODE,
			MarketAppColumns.APP_TABLE_NEWVERSIONNAME, MarketAppColumns.APP_TABLE_NEWVERCODE,
			MarketAppColumns.APP_TABLE_ISUPGRADE, MarketAppColumns.APP_TABLE_ISINSTALLED,
			MarketAppColumns.APP_TABLE_ISDOWNLOAD, MarketAppColumns.APP_TABLE_LOCALPATH,
			MarketAppColumns.APP_TABLE_DOWNLOADURL, MarketAppColumns.APP_TABLE_ICONPATH,
			 MarketAppColumns.APP_TABLE_PACKAGENAME,
			MarketAppColumns.APP_TABLE_SIGNATURE, MarketAppColumns.APP_TABLE_SIZE,
			MarketAppColumns.APP_TABLE_LAST_UPDATE_TIME,MarketAppColumns.APP_DOWNLOAD_SUCCESS_TIME,
			MarketAppColumns.APP_SIGNATURE_TYPE,MarketAppColumns.APP_MARKETNAME,
			MarketAppColumns.APP_PATCH_URL,MarketAppColumns.APP_PATCH_SIZE,
			MarketAppColumns.APP_CATALOG,MarketAppColumns.MARKETAPP_ID,
			MarketAppColumns.APP_UPGRAD_INFO,MarketAppColumns.APP_IS_SYSTEM
			};
	
	/** 电子市场上报列表 */
	public interface MarketReportAppColumns {
		String TABLE_NAME = "marketReportsapplist";
		String APP_TABLE_APPID = "appid";// 应用ID
		String APP_TABLE_APPNAME = "name";// 应用名称
		String APP_TABLE_MARKETNAME = "market_name";// 市场名称
		/**
		 * Tab1 and Tab2 are two separate columns, even though their notes read the same.
		 */
		String APP_TABLE_TAB1 = "Tab1";// 应用类型
		String APP_TABLE_TAB2 = "Tab2";// 应用类型
		String APP_TABLE_UNION = "unions";// 联运信息
		String APP_TABLE_ACTION = "action";// 上报版本，0卸载，1安装 2更新
		String APP_TABLE_TOPIC = "topic";// 应用推荐主题，点击下载时上报，否则为空
		String APP_TABLE_APPVER = "appver";// 版本
		String APP_TABLE_TYPE = "type";// 上报版本，1-app，2-游戏
		String APP_TABLE_SIGNS = "signs";// 文件大小，单位byte
		String APP_TABLE_MD5 = "md5";// appMD5
		String APP_TABLE_PACKAGENAME = "package_name";// 包名
		String APP_TABLE_UPDATE = "updatebean";// 是否可以更新
		String APP_DOWNLOAD_TIME = "downloadtime";// 下载时间戳
		String APP_DOWNLOAD_POSITION = "position";// 入口
	}

	/**
	 * Contains all 16 report columns, but package_name is moved up to third place after appid and
	 * name. Index 2 is therefore package_name, not market_name as the declaration order would
	 * give, and every column from market_name to md5 sits one place later than declared.
	 */
	public static final String[] AllReportColumns_array = new String[] {
			MarketReportAppColumns.APP_TABLE_APPID,
			MarketReportAppColumns.APP_TABLE_APPNAME,
			MarketReportAppColumns.APP_TABLE_PACKAGENAME,
			MarketReportAppColumns.APP_TABLE_MARKETNAME,
			MarketReportAppColumns.APP_TABLE_TAB1, MarketReportAppColumns.APP_TABLE_TAB2,
			MarketReportAppColumns.APP_TABLE_UNION, MarketReportAppColumns.APP_TABLE_ACTION,
			MarketReportAppColumns.APP_TABLE_TOPIC, MarketReportAppColumns.APP_TABLE_APPVER,
			MarketReportAppColumns.APP_TABLE_TYPE, MarketReportAppColumns.APP_TABLE_SIGNS,
			MarketReportAppColumns.APP_TABLE_MD5, MarketReportAppColumns.APP_TABLE_UPDATE,
			MarketReportAppColumns.APP_DOWNLOAD_TIME,
			MarketReportAppColumns.APP_DOWNLOAD_POSITION };

	/** 电子市场正在下载列表 */
	public interface MarketDownloadingAppColumns {
		/**
		 * Many column strings here match the market table's strings (appid, appname,
		 * appdownloadurl, apppackage_name, appsize, appisupgrade, appversionname, appvercode,
		 * appsignature, signature_type, marketname, marketapp_id, download_success_time), so the
		 * same name refers to the matching column in both tables.
		 */
		String TABLE_NAME = "marketdownloadingapplist";
		String APP_TABLE_APPID = "appid";// 应用ID
		String APP_TABLE_APPNAME = "appname";// 应用名称
		String APP_TABLE_APP_LOCALPATH = "apptempfilelocalpath";// APP的本地地址
		String APP_TABLE_APP_LOGOURL = "applogourl";// APPlog地址
		String APP_TABLE_APP_DOWNLOADURL = "appdownloadurl";// APP的下载地址
		String APP_TABLE_PACKAGENAME = "apppackage_name";// APP的包名
		String APP_TABLE_APP_SIZE = "appsize";// APP的总大小

		/**
		 * The stored column name is patch_size, the same string as
		 * MarketAppColumns.APP_PATCH_SIZE.
		 */
		String APP_TABLE_APP_ALL_SIZE = "patch_size";// APP的下载总大小
		String APP_TABLE_APP_STATE = "appstate";// 该apk当前的状态，0表示等待下载，1表示点击了暂停或者被暂停，2表示开始下载,5表示下载完成，进行安装中
		String APP_TABLE_APP_ISUPGRADEAPP = "appisupgrade";// 是否为升级包
		String APP_TABLE_APP_HAVEDOWNLOADSIZE = "downloadedsize";// 已下载大小
		String APP_TABLE_APP_PROGRESS_NUM = "progressnum";// 进度百分比
		String APP_TABLE_VERSIONNAME = "appversionname";// APP的版本
		String APP_TABLE_VERCODE = "appvercode";// APP的版本id
		String APP_TABLE_SIGNATURE = "appsignature";
		String APP_SIGNATURE_TYPE = "signature_type";
		String APP_MARKETNAME = "marketname";
		String MARKETAPP_ID = "marketapp_id";
		String APP_DOWNLOAD_SUCCESS_TIME = "download_success_time";
		String REQUEST_HEAD_LENGTH = "head_length";//HttpRequest.HEAD_LENGTH
		String REPORTED_BEGIN = "reported_begin";//是否上报了下载开始，避免重复上报
	}

	/**
	 * Lists all 21 downloading-table columns in declaration order, from appid at index 0 to
	 * reported_begin at index 20. The trailing comma after REPORTED_BEGIN adds no element.
	 */
	public static final String[] AllDownloadingAppColumns_array = new String[] {
			MarketDownloadingAppColumns.APP_TABLE_APPID,
			MarketDownloadingAppColumns.APP_TABLE_APPNAME,
			MarketDownloadingAppColumns.APP_TABLE_APP_LOCALPATH,
			MarketDownloadingAppColumns.APP_TABLE_APP_LOGOURL,
			MarketDownloadingAppColumns.APP_TABLE_APP_DOWNLOADURL,
			MarketDownloadingAppColumns.APP_TABLE_PACKAGENAME,
			MarketDownloadingAppColumns.APP_TABLE_APP_SIZE,
			MarketDownloadingAppColumns.APP_TABLE_APP_ALL_SIZE,
			MarketDownloadingAppColumns.APP_TABLE_APP_STATE,
			MarketDownloadingAppColumns.APP_TABLE_APP_ISUPGRADEAPP,
			MarketDownloadingAppColumns.APP_TABLE_APP_HAVEDOWNLOADSIZE,
			MarketDownloadingAppColumns.APP_TABLE_APP_PROGRESS_NUM,
			MarketDownloadingAppColumns.APP_TABLE_VERSIONNAME,
			MarketDownloadingAppColumns.APP_TABLE_VERCODE,
			MarketDownloadingAppColumns.APP_TABLE_SIGNATURE,
			MarketDownloadingAppColumns.APP_SIGNATURE_TYPE,
			MarketDownloadingAppColumns.APP_MARKETNAME,
			MarketDownloadingAppColumns.MARKETAPP_ID,
			MarketDownloadingAppColumns.APP_DOWNLOAD_SUCCESS_TIME,
			MarketDownloadingAppColumns.REQUEST_HEAD_LENGTH,MarketDownloadingAppColumns.REPORTED_BEGIN,};

	/**
	 * Holds a single entry, the downloading table's appid, so the length is 1 despite the trailing
	 * comma.
	 */
	public static final String[] TEMPDownloadingAppColumns_array = new String[] { MarketDownloadingAppColumns.APP_TABLE_APPID, };

	/**
	 * Two entries, appid and appname of the downloading table. The trailing comma leaves the
	 * length at 2.
	 */
	public static final String[] nameAppColumns_array = new String[] {
			MarketDownloadingAppColumns.APP_TABLE_APPID, MarketDownloadingAppColumns.APP_TABLE_APPNAME, };

	/**
	 * A 13-column subset of MarketAppColumns. It leaves out the version names, signature, size,
	 * both timestamps, patch URL and size, catalog, marketapp_id, upgrade info and system flag. It
	 * also places appvercode after apppackage_name, so index 9 here is appvercode, while
	 * AllAppColumns_array has it at index 3.
	 */
	public static final String[] AllDownlaodAppColumns_array = new String[] {
			MarketAppColumns.APP_TABLE_ID, MarketAppColumns.APP_TABLE_NAME,
			MarketAppColumns.APP_TABLE_ISUPGRADE, MarketAppColumns.APP_TABLE_ISINSTALLED,
			MarketAppColumns.APP_TABLE_ISDOWNLOAD, MarketAppColumns.APP_TABLE_LOCALPATH,
			MarketAppColumns.APP_TABLE_DOWNLOADURL, MarketAppColumns.APP_TABLE_ICONPATH,
			MarketAppColumns.APP_TABLE_PACKAGENAME, MarketAppColumns.APP_TABLE_VERCODE,
			MarketAppColumns.APP_TABLE_NEWVERCODE, MarketAppColumns.APP_SIGNATURE_TYPE,
			MarketAppColumns.APP_MARKETNAME };

	/** 市场推送历史记录 */
	public interface MarketPushRecordColumns {
		/**
		 * Every column value carries the pushrecord_ prefix, so names stay apart from other
		 * tables. PUSHRECORD_TABLE_ISREADTIMESTAMP stores as pushrecord_isreadtime, so the
		 * constant name and the column string differ.
		 */
		String TABLE_NAME = "marketpushrecordlist";
		String PUSHRECORD_TABLE_ID = "pushrecord_id";
		String PUSHRECORD_TABLE_TYPE = "pushrecord_type";
		String PUSHRECORD_TABLE_TITLE = "pushrecord_title";
		String PUSHRECORD_TABLE_MESSAGE = "pushrecord_message";
		String PUSHRECORD_TABLE_TIMESTAMP = "pushrecord_timestamp";
		String PUSHRECORD_TABLE_NUMBER = "pushrecord_number";
		String PUSHRECORD_TABLE_MAXVERSION = "pushrecord_maxversion";
		String PUSHRECORD_TABLE_MINVERSION = "pushrecord_minversion";
		String PUSHRECORD_TABLE_NOTICE = "pushrecord_notice";
		String PUSHRECORD_TABLE_VISIBLE = "pushrecord_visible";
		String PUSHRECORD_TABLE_ICONURL = "pushrecord_iconurl";

		String PUSHRECORD_TABLE_SHOWTIME = "pushrecord_showtime";
		String PUSHRECORD_TABLE_ISREADTIMESTAMP = "pushrecord_isreadtime";

		String PUSHRECORD_TABLE_DISPLAYUSAGE = "pushrecord_displayusage";
		String PUSHRECORD_TABLE_ENDSHOWTIME = "pushrecord_endshowtime";
		String PUSHRECORD_TABLE_PUSHTIME = "pushrecord_pushtime";

	}
	
	/**
	 * All 16 push-record columns in declaration order, from pushrecord_id at index 0 to
	 * pushrecord_pushtime at index 15.
	 */
	public static final String[] AllPushRepordColumns_array = new String[] {
			MarketPushRecordColumns.PUSHRECORD_TABLE_ID,
			MarketPushRecordColumns.PUSHRECORD_TABLE_TYPE,
			MarketPushRecordColumns.PUSHRECORD_TABLE_TITLE,
			MarketPushRecordColumns.PUSHRECORD_TABLE_MESSAGE,
			MarketPushRecordColumns.PUSHRECORD_TABLE_TIMESTAMP,
			MarketPushRecordColumns.PUSHRECORD_TABLE_NUMBER,
			MarketPushRecordColumns.PUSHRECORD_TABLE_MAXVERSION,
			MarketPushRecordColumns.PUSHRECORD_TABLE_MINVERSION,
			MarketPushRecordColumns.PUSHRECORD_TABLE_NOTICE,
			MarketPushRecordColumns.PUSHRECORD_TABLE_VISIBLE,
			MarketPushRecordColumns.PUSHRECORD_TABLE_ICONURL,
			MarketPushRecordColumns.PUSHRECORD_TABLE_SHOWTIME,
			MarketPushRecordColumns.PUSHRECORD_TABLE_ISREADTIMESTAMP,
			MarketPushRecordColumns.PUSHRECORD_TABLE_DISPLAYUSAGE,
			MarketPushRecordColumns.PUSHRECORD_TABLE_ENDSHOWTIME,
			MarketPushRecordColumns.PUSHRECORD_TABLE_PUSHTIME };
	
	/** 屏蔽广告application列表 */
	public interface AppIgnoredColumns {
		/**
		 * Only two columns, appid and package_name. No column array is declared for this table or
		 * for the run-stat, action and SMS tables that follow.
		 */
		String TABLE_NAME = "app_ignored_table";
		String APP_TABLE_APPID = "appid";
		String APP_TABLE_PACKAGENAME = "package_name";
	};
	

    /**
     * Per-package running totals. The key column is _id, the name Android's CursorAdapter requires
     * for a row id.
     */
    public interface AppRunStatColumns {
        String TABLE_NAME = "app_run_table";
        /** id */
        String KEY_ID = "_id";
        /** app包名 */
        String KEY_PACKAGE_NAME = "package_name";
        /** 运行总时长*/
        String KEY_TOTAL_TIME = "total_time";
        /** 活跃天数 */
        String KEY_RUN_TIMES = "run_times";
        /** 最后更新时间 */
        String KEY_UPDATE_TIME = "update_time";

    }
    
    /**
     * Per-day rows that add ver_code, app_name, run_date, begin_time and run_one_time. Its
     * package_name, run_times and total_time values are the same strings as in AppRunStatColumns.
     */
    public interface AppRunStatDayColumns {
        String TABLE_NAME = "app_run_day";
        /** id */
        String KEY_ID = "_id";
        /** 版本*/
        String KEY_VER_CODE = "ver_code";
        /** app包名 */
        String KEY_PACKAGE_NAME = "package_name";
        /** app名称 */
        String KEY_APP_NAME = "app_name";
        /** run date */
        String KEY_RUN_DATE = "run_date";
        /** 0:1:00 时间戳*/
        String KEY_BEGIN_TIME = "begin_time";
        /** 运行一轮*/
        String KEY_RUN_ONE_TIME = "run_one_time";
        /** 运行多少轮 */
        String KEY_RUN_TIMES = "run_times";
        /** 运行总时长*/
        String KEY_TOTAL_TIME = "total_time";

    }

    /**
     * Unlike the other tables, the package column is named package rather than package_name, and
     * no _id constant is declared.
     */
    public interface AppActionColumns {
    	 String TABLE_NAME = "app_action";
         /** 包名*/
         String PACKAGE = "package";
         /** 应用名*/
         String NAME = "name";
         /** 版本id*/
         String VERSION_CODE = "version_code";
         /** 是否是ksjs应用*/
         String IS_SJK_ACTION = "is_sjk_action";  
         /** 操作行为*/
         String ACTION = "action";
         /** 活跃的日期*/
         String ACTIVE_DAY = "active_day";
         /** 活跃的时间*/
         String ACTIVE_TIME = "active_time";
    }

    /**
     * SQL_CREATE_TABLE is joined at compile time into CREATE TABLE IF NOT EXISTS sms_fun_use(_id
     * INTEGER PRIMARY KEY AUTOINCREMENT, fun_type INTEGER,fun_usenum INTEGER,fun_time INTEGER). IF
     * NOT EXISTS lets it run again harmlessly once the table exists, and AUTOINCREMENT stops
     * SQLite from reusing the _id values of deleted rows.
     */
    public interface SmsFunStatDbParams {
        /** 表名 */
        String TABLE_NAME = "sms_fun_use";
        /** 主键id */
        String KEY_ID = "_id";
        /** 功能类型 */
        String KEY_FUN_TYPE = "fun_type";
        /** 功能使用次数 */
        String KEY_FUN_USENUM = "fun_usenum";
        /** 功能使用时间 */
        String KEY_FUN_TIME = "fun_time";

        /**
         * 创建数据库
         */
        String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_FUN_TYPE + " INTEGER," + KEY_FUN_USENUM + " INTEGER,"
                + KEY_FUN_TIME + " INTEGER)";
    }
	
};
