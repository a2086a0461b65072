/*
 * Holds constants only (string keys, page ids, and small result, reason and type codes, grouped by
 * feature), with no behaviour of their own.
 */
package com.tencent.assistant.st;

/**
 * Every member is public static final with a constant initializer, so each value is a compile-time
 * constant copied into callers when they compile, and changing one needs those callers rebuilt.
 */
public class STConst {

    public static final String ST_PAGE_TYPE_SMARTCARD = "st_page_type_samrtcard";
    /**
     * Each of the seven push keys has as its text its own constant name in lower case, so the keys
     * are distinct strings.
     */
    public static final String ST_KEY_PUSH_PUSHINFO = "st_key_push_pushinfo";
    public static final String ST_KEY_PUSH_TEMPLATE_TYPE = "st_key_push_template_type";
    public static final String ST_KEY_PUSH_TYPE = "st_key_push_type";
    public static final String ST_KEY_PUSH_RECOMMENDID = "st_key_push_recommendid";
    public static final String ST_KEY_PUSH_NOTI_ID = "st_key_push_noti_id";
    public static final String ST_KEY_PUSH_SHIELD_TYPE = "st_key_push_shield_type";
    public static final String ST_KEY_PUSH_PUSHID = "st_key_push_pushid";
    /**
     * A String rather than an int, so it must be compared with equals against other slot strings;
     * a numeric -1 would not match it.
     */
    public static final String ST_DEFAULT_SLOT = "-1";
    /**
     * Shield types run 0 to 8 with no gaps; SHOW and SELF are declared byte and the others int,
     * but every value fits in a byte, so any of them can be assigned to a byte field as a
     * constant.
     */
    public static final byte ST_SHIELD_TYPE_SHOW = 0;
    public static final byte ST_SHIELD_TYPE_SELF = 1; // 自身特殊情况
    public static final int ST_SHIELD_TYPE_FRONT = 2; // 前端控制
    public static final int ST_SHIELD_TYPE_OTHER = 3; // 其他情况 不明确

    /**
     * 4 to 8 continue the numbering after OTHER, so a new shield reason needs 9 or above to stay
     * unique.
     */
    public static final int ST_SHIELD_TYPE_NO_CARD_MATCHED = 4;
    public static final int ST_SHIELD_TYPE_LACK_EXTRA_DATA = 5;
    public static final int ST_SHIELD_TYPE_BUILD_CARD_CRASH = 6;
    public static final int ST_SHIELD_TYPE_SERVER_NO_DATA = 7;
    public static final int ST_SHIELD_TYPE_IMAGE_ERROR = 8;

    public static final String ST_PUSH_TO_UPDATE_KEY = "pushToUpdate";// 推送更新的标记参数
    // 用于开屏逻辑的判断
    public static final int ST_EXTERNAL_LAUNCH = -1000;
    /**
     * ST_EXTERNAL_LAUNCH above is negative while every page id in this class is positive, so it
     * can sit where a page id goes without clashing; TIMEOUT and MAX are separate small codes.
     */
    public static final int ST_START_POP_TIMEOUT = 1;
    public static final int ST_START_POP_MAX = 2;

    // 基本参数
    public static final byte ST_USER_ACTION_EXTRADATA_TYPE_DEFAULT = 0;
    /**
     * Together with DEFAULT at 0, these tag the form of extra data: 1 for a String, 2 for a byte
     * vector.
     */
    public static final byte ST_USER_ACTION_EXTRADATA_TYPE_STRING = 1;
    public static final byte ST_USER_ACTION_EXTRADATA_TYPE_VECTOR_BYTE = 2;

    // 下载结果
    public static final byte ST_DOWNLOAD_SUCCESS = 0;
    public static final byte ST_DOWNLOAD_FAILED = 1;
    public static final byte ST_DOWNLOAD_CANCLE = 2;

    // 安装结果类型
    public static final byte ST_INSTALL_SUCCESS = 0;
    public static final byte ST_INSTALL_FAILED = 1;
    /**
     * Cancel here is 3 while the download group's cancel is 2, so an install result must be
     * compared only with the install result constants.
     */
    public static final byte ST_INSTALL_CANCEL = 3;

    // 安装方式
    public static final byte ST_INSTALL_AUTO = 0;
    /**
     * Auto and manual reuse 0 and 1, the same values as the install type and install style groups,
     * so a value's meaning comes only from the field that carries it.
     */
    public static final byte ST_INSTALL_MANUAL = 1;

    // 安装类型
    public static final byte ST_INSTALL_NEW = 0;
    public static final byte ST_INSTALL_OVERRIDE = 1;

    // 安装方式
    public static final byte ST_INSTALL_STYLE_SYSTEM = 0;// 系统安装
    public static final byte ST_INSTALL_STYLE_SILENT = 1;// 静默安装

    // 安装失败原因
    public static final String ST_INSTALL_FAIL_STR_UNKNOWN = "unknown";
    /**
     * Reasons are plain text, some with spaces, so they match only by exact string equality.
     */
    public static final String ST_INSTALL_FAIL_STR_ROM_UNSUPPORT = "rom unsupport";
    public static final String ST_INSTALL_FAIL_STR_SPACE_NOT_ENOUGH = "space not enough";
    public static final String ST_INSTALL_FAIL_STR_DIFF_SIGNATURE = "diff signature";
    public static final String ST_INSTALL_FAIL_STR_BROKEN = "broken";
    public static final String ST_INSTALL_FAIL_STR_VERSION_LOWER = "version lower";
    public static final String ST_INSTALL_FAIL_STR_EXCEPITON = "exception";

    /**
     * Top-level page ids are four-digit values from 2000 up; many sub-pages append two digits to
     * their parent, e.g. 2004 becomes 200401 for the special detail page.
     */
    public static final int ST_PAGE_ORIGINAL = 2000; // 抽奖页
    public static final int ST_PAGE_COMPETITIVE = 2001; // 竞品页
    public static final int ST_PAGE_NECESSARY = 2002; // 必备页
    public static final int ST_PAGE_HOT = 2003; // 热点页
    public static final int ST_PAGE_SPECIAL = 2004; // 专题列表页
    public static final int ST_PAGE_SPECIAL_DETAIL = 200401; // 专题详情页
    public static final int ST_PAGE_SMARTCARD = 2029; // 智能卡片
    public static final int ST_PAGE_NECESSARY_POP = 2017; // 弹窗必备页

    /**
     * Search sub-ids are 2007 followed by two digits.
     */
    public static final int ST_PAGE_SEARCH = 2007; // 搜索
    public static final int ST_PAGE_SEARCH_HOTWORDS = 200702; // 搜索
    // 热门搜索
    public static final int ST_PAGE_SEARCH_SUGGEST = 200703; // 搜索
    // 推荐搜索
    public static final int ST_PAGE_SEARCH_SMARTCARD = 200701; // 搜索
    // 展示智能卡片

    public static final int ST_PAGE_SEARCH_RESULT = 200701; // 搜索结果
    /**
     * Result-source ids keep that prefix: 200705 / 100 = 2007 in integer division, the search page
     * id.
     */
    public static final int ST_PAGE_SEARCH_RESULT_SOURCE_NAV_BAR = 200705;
    public static final int ST_PAGE_SEARCH_RESULT_SOURCE_PUSH = 200706;

    /**
     * Detail tabs 200802 to 200804 follow the same rule, e.g. 200804 / 100 = 2008.
     */
    public static final int ST_PAGE_APP_DETAIL = 2008; // 应用详情页
    public static final int ST_PAGE_APP_DETAIL_APPBAR = 200804; // 应用宝详情页
    public static final int ST_PAGE_APP_DETAIL_COMMENT = 200802; // 应用详情页之评论tab
    public static final int ST_PAGE_APP_DETAIL_RELATE = 200803; // 应用详情页之相关tab
    public static final int ST_PAGE_CONNECT_PC = 2009; // 手机助手链接PC页面
    /**
     * 201009 carries the 2010 prefix of ST_PAGE_ASSISTANT, not the 2009 of ST_PAGE_CONNECT_PC.
     */
    public static final int ST_PAGE_CONNECTION_PC = 201009; // 手机助手建立连接页面
    public static final int ST_PAGE_ASSISTANT = 2010; // 手机助手页面
    public static final int ST_PAGE_COLLECTION = 2013; // 圈子
    /**
     * These two ids share the prefix 2032 and differ only in their last two digits.
     */
    public static final int ST_PAGE_GARBAGE_UNINSTALL_STEWARD = 203201;
    public static final int ST_PAGE_GARBAGE_INSTALL_STEWARD = 203202;
    public static final int ST_PAGE_PUSH = 2014; // 推送

    public static final int ST_PAGE_RECEIVE_PUSH = 2024; // 热点推送
    public static final int ST_PAGE_RECEIVE_PUSH_MSG = 2025; // 热点消息推送

    public static final int ST_PAGE_SPLASH = 2015; // 开屏
    public static final int ST_PAGE_SELF_UPDATE = 2016; // 自升级
    public static final int ST_PAGE_SELF_UPDATE_EXIT = 201601; // 自升级退出
    /**
     * Eight-digit ids add a further nesting level and still stay far below Integer.MAX_VALUE,
     * 2147483647.
     */
    public static final int ST_PAGE_APP_TREASURE_BOX = 20010101; // 导航页领取宝箱弹窗
    public static final int ST_PAGE_APP_TREASURE_BOX_EXIT_DIALOG = 20010102; // 导航页领取宝箱弹窗

    public static final int ST_PAGE_PLUGIN = 2033; // 插件接入
    public static final int ST_PAGE_SETTING = 2035; // 设置页

    public static final int ST_PAGE_UPDATE_IGNORE = 2018; // 忽略更新应用
    public static final int ST_PAGE_APP_AUTHOR_RELATE = 2023; // 应用作者相关tab

    public static final int ST_PAGE_MY_APPBAR = 2031; // 我的应用宝页

    /**
     * Ids 2037 to 2040 are all taken here, declared out of numeric order.
     */
    public static final int ST_PAGE_DOWN_RECOMMEND = 2037;// 下载推荐页
    public static final int ST_PAGE_GUESS_FAVOR_NOT_LOGIN = 2040; // 未登陆猜你喜欢
    public static final int ST_PAGE_GUESS_FAVOR_LOGIN = 2039;// 登陆猜你喜欢
    public static final int ST_PAGE_UNINSTALL_RECOMMEND = 2038;// 卸载推荐

    /**
     * 202801 to 202803 share the 2028 prefix with ST_PAGE_YYB_SHARE_DIALOG_ONCE.
     */
    public static final int ST_PAGE_APP_DETAIL_OTHERS = 202802; // 应用详情页其他tab
    public static final int ST_PAGE_APP_SHARE_BETA = 202801; // App分享面板
    public static final int ST_PAGE_APP_SHARE_H5 = 202803; // 应用宝H5页分享面板
    public static final int ST_PAGE_SHARE_YYB = 2027; // 分享应用宝面板
    public static final int ST_PAGE_YYB_SHARE_DIALOG_ONCE = 2028; // 分享应用宝弹窗

    public static final int ST_PAGE_SHORT_CUT = 204004; // 桌面short cut

    /**
     * 201101 and 201102 sit under 2011, and 201001 to 201009 form one run under 2010.
     */
    public static final int ST_PAGE_PERSON_CENTER_LOGIN = 201101; // 个人中心已登录
    public static final int ST_PAGE_PERSON_CENTER_NO_LOGIN = 201102; // 个人中心未登录
    public static final int ST_PAGE_UPDATE = 201001; // 更新页面
    public static final int ST_PAGE_UPDATE_UPDATEALL = 204001; // 本地应用更新list全量应用更新
    public static final int ST_PAGE_DOWNLOAD = 201002; // 下载页面
    public static final int ST_PAGE_UPDATE_PUSH = 201003; // 更新推送
    public static final int ST_PAGE_FROM_WEBVIEW = 201004; // webview引起的下载安装请求
    public static final int ST_PAGE_APK_MANAGER = 201005; // 安装包管理
    public static final int ST_PAGE_SOFTWARE_UNINSTALL = 201006; // 卸载应用
    public static final int ST_PAGE_WIFI_TRANSFER = 201007; // 手机助手wifi传输
    public static final int ST_PAGE_PHOTO_BACKUP = 201008; // 手机助手照片备份

    /**
     * Nesting goes two levels deep: 200503 is a category under 2005 and 20050301 to 20050303 are
     * its tabs; the game ids repeat this under 2006.
     */
    public static final int ST_PAGE_SOFTWARE_RANKING = 200502; // 排行榜-软件
    public static final int ST_PAGE_SOFTWARE_POPULAR = 200501; // 排行榜-热门榜
    public static final int ST_PAGE_SOFTWARE_CATEGORY = 200503; // 分类-软件
    public static final int ST_PAGE_SOFTWARE_CATEGORY_POPULAR = 20050301; // 分类-软件-最热门
    public static final int ST_PAGE_SOFTWARE_CATEGORY_RANKING = 20050302; // 分类-软件-排行榜
    public static final int ST_PAGE_SOFTWARE_CATEGORY_TENCENT = 20050303; // 分类-软件-腾讯
    public static final int ST_PAGE_GAME_RANKING = 200602; // 排行榜-游戏
    public static final int ST_PAGE_GAME_POPULAR = 200601; // 排行榜-热门榜
    public static final int ST_PAGE_GAME_RANKING_SINGLE = 20060202; // 排行榜-游戏-单机榜
    public static final int ST_PAGE_GAME_RANKING_ONLINE = 20060203; // 排行榜-游戏-网游榜
    public static final int ST_PAGE_GAME_CATEGORY = 200603; // 分类-游戏
    public static final int ST_PAGE_GAME_CATEGORY_POPULAR = 20060301; // 分类-游戏-最热门
    public static final int ST_PAGE_GAME_CATEGORY_RANKING = 20060302; // 分类-游戏-排行榜

    /**
     * Values 204101 to 204103 share prefix 2041; sorted by value they give HOT, CLASSIC,
     * RECOMMEND.
     */
    public static final int ST_PAGE_RANK_CLASSIC = 204102; // 平行榜-经典
    public static final int ST_PAGE_RANK_HOT = 204101;
    public static final int ST_PAGE_RANK_RECOMMEND = 204103;

    /**
     * Self-update 203401 nests under 2034 by the same two-digit rule as the page ids.
     */
    public static final int ST_WIFI_WISE_DOWNLOAD = 2034;// 页面来源
    public static final int ST_WIFI_WISE_DOWNLOAD_SELFUPDATE = 203401;// 自更新

    // 弹窗错误码
    public static final int ST_SMARTCARD_ERROR_MAX = 1;
    /**
     * These error codes count up from 1 to 7, and none of them is 0.
     */
    public static final int ST_SMARTCARD_ERROR_MAX_DAY = 2;
    public static final int ST_SMARTCARD_ERROR_MIN_COUNT = 3;
    public static final int ST_SMARTCARD_ERROR_ENTER = 4;
    public static final int ST_SMARTCARD_ERROR_POPED = 5;
    public static final int ST_SMARTCARD_ERROR_VERSION = 6;
    public static final int ST_SMARTCARD_ERROR_ACCOUNT = 7;

    // ASM
    public static final int ST_PAGE_ASSISTANT_LOGIN = 201010;
    /**
     * 203101 and 203102 share the 2031 prefix of ST_PAGE_MY_APPBAR.
     */
    public static final int ST_PAGE_ASSISTANT_APP_LOCAL = 203101;// 手机助手本地已安装应用页面
    public static final int ST_PAGE_ASSISTANT_APP_EXTERNAL = 203102;// 手机助手应用宝应用页面

    // dialog
    public static final int ST_DIALOG_SPACE_NOT_ENOUGH_DOWNLOAD = 203001;// 应用宝空间不足下载弹框
    /**
     * Both dialog ids sit under prefix 2030; suffix 01 is download and 02 is install.
     */
    public static final int ST_DIALOG_SPACE_NOT_ENOUGH_INSTALL = 203002;// 应用宝空间不足安装弹框

    // Plugin
    public static final int ST_PLUGIN_INSTALL = 1;
    public static final int ST_PLUGIN_UNINSTALL = 2;
    public static final int ST_PLUGIN_PRE_DOWNLOAD = 3;
    public static final int ST_PLUGIN_PRE_OTHER = 3;

    // 新手机连接PC错误码
    public static final byte ST_CONNECT_PC_SUCCESS = 0;
    /**
     * 0 is the only success value in this group and 1 through 8 each name a different failure, so
     * success is tested by equality with ST_CONNECT_PC_SUCCESS.
     */
    public static final byte ST_CONNECT_PC_FAILED = 1;
    public static final byte ST_CONNECT_PC_INVITE_FAILED = 2;
    public static final byte ST_CONNECT_PC_OFFLINE = 3;
    public static final byte ST_CONNECT_PC_BUSY = 4;
    public static final byte ST_CONNECT_PC_OLD_QRCODE = 5;
    public static final byte ST_CONNECT_PC_INVALID_QRCODE = 6;
    public static final byte ST_CONNECT_PC_TIMEOUT = 7;
    public static final byte ST_CONNECT_PC_DENY = 8;

    // 新手机连接PC方式
    public static final byte ST_CONNECT_TYPE_USB = 1;
    /**
     * Connection types and the disconnect reasons below both start at 1, so neither group has a 0
     * member.
     */
    public static final byte ST_CONNECT_TYPE_WIFI_FROM_HISTORY = 2;
    public static final byte ST_CONNECT_TYPE_WIFI_FROM_QRCODE = 3;
    public static final byte ST_CONNECT_TYPE_WIFI_FROM_PC = 4;

    // USB、WIFI其他断开原因
    public static final byte ST_CONNECT_LOST_FROM_MOBILE_ACTION = 1;
    public static final byte ST_CONNECT_LOST_FROM_PC_ACTION = 2;
    public static final byte ST_CONNECT_LOST_FROM_UNPLUGGING_USB = 3;
    public static final byte ST_CONNECT_LOST_FROM_UNAVALIABLE_WIFI = 4;

    // QQ登录授权上报
    public static final int ST_DETAIL_AUTH_EXPOSURE = 0;
    /**
     * The authorization steps take 0 to 4; ST_AUTH_SCENE is a separate id, 2011, the same prefix
     * as the personal-center pages.
     */
    public static final int ST_DETAIL_AUTH_HIT_EXP = 1;
    public static final int ST_DETAIL_AUTH_LAUNCH = 2;
    public static final int ST_DETAIL_AUTH_WRITE_TOKEN_SUCCESS = 3;
    public static final int ST_DETAIL_AUTH_SUCCESS = 4;
    public static final int ST_AUTH_SCENE = 2011;

    // 登录弹窗
    public static final int ST_PAGE_LOGIN_CALL_QQORWX = 201201;
    /**
     * Login popup ids run without gaps from 201201 to 201208 under prefix 2012.
     */
    public static final int ST_PAGE_LOGIN_CALL_QQ = 201202;
    public static final int ST_PAGE_LOGIN_INPUT_QQORWX = 201203;
    public static final int ST_PAGE_LOGIN_INPUT_QQ = 201204;
    public static final int ST_PAGE_LOGIN_VIRTUAL_QQ = 201205;
    public static final int ST_PAGE_LOGIN_VIRTUAL_WX = 201206;
    public static final int ST_PAGE_LOGIN_CODE = 201207;
    public static final int ST_PAGE_LOGIN_FROM_QQ = 201208;

    /**
     * Most values are the constant name in lower case without the KEY_ prefix, but
     * KEY_TMA_ST_CFRFROM maps to tma_st_cfr, so take each key's text from here rather than
     * deriving it from the name.
     */
    public static final String KEY_TMA_ST_APPID = "tma_st_appid";
    public static final String KEY_TMA_ST_VIA = "tma_st_via";
    public static final String KEY_TMA_ST_CFRFROM = "tma_st_cfr";
    public static final String KEY_TMA_ST_UIN = "tma_st_uin";
    public static final String KEY_TMA_ST_EXPATIATION = "tma_st_expatiation";
    public static final String KEY_TMA_ST_EXTRADATA = "tma_st_extradata";
    public static final String KEY_TMA_ST_OTHER_EXTRADATA = "tma_st_other_extradata";
    public static final String KEY_TMA_ST_HOST_VERSIONCODE = "tma_st_host_versioncode";
    public static final String KEY_TMA_ST_SEARCH_PRE_ID = "tma_st_search_pre_id";
    public static final String KEY_TMA_ST_PACKAGE_NAME = "tma_st_package_name";

}
