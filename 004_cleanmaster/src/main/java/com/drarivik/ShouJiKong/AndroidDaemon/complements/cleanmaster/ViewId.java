/*
 * Defines the integer identifiers for the module's views in two groups. The first is the
 * contiguous values 0 to 27 for main screens. The second is the ViewID_F_ values from 255 to 270,
 * whose comments place them under recommendation, catalog, management and subcatalog areas.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

/**
 * 
 * 模块内部视图编号
 *
 */
public class ViewId {

	/**
	 * Values 0 to 27 are contiguous and distinct. A new main-screen ID needs the next free value
	 * so it does not collide with an existing one.
	 */
	public static final int ViewID_About = 0;
	public static final int ViewID_AppDetail = 1;
	public static final int ViewID_Search = 2;
	public static final int ViewID_SubCatalog = 3;
	public static final int ViewID_AndroidInfo = 4;	
	public static final int ViewID_Capture = 5;
	public static final int ViewID_ShowHelp = 6;
	public static final int ViewID_TopicApp = 7;
	public static final int ViewID_Label = 8;	// Label页面
	public static final int ViewID_Feedback = 9;

	public static final int ViewID_Settings = 10;

	// 推荐应用界面
	public static final int ViewID_RecommendationApp = 11;

	// 排行榜（精品,游戏,APP（新赚流量））
	public static final int ViewID_ToptenApp = 12;

	// 目录（游戏，应用，小说）
	public static final int ViewID_CatalogApp = 13;

	// 应用管理（备份，下载管理，卸载管理）
	public static final int ViewID_AppManager = 14;

	// 原图界面
	public static final int ViewID_OriginalImage = 15;

	// 激活（依次出来的：推荐应用 -> 排行榜 -> 目录 -> 应用管理）
	public static final int ViewID_Needlist = 16;
	
	public static final int ViewID_UPGRADE_HELPER = 17;
	
	public static final int ViewID_MAIN_TAB = 18;
	
	// 消息通知滚动列表
	public static final int ViewID_PushListTemplate = 19;
	
	// 消息通知WebView
	public static final int ViewID_PushWebViewTemplate = 20;
	
    public static final int ViewID_TOP_TEN_SUB = 21;
    
    public static final int ViewID_NewTopTen  = 22;

    public static final int ViewID_Shopping_List = 23;
    
    public static final int ViewID_Active = 24;//安装完成页面
    
    public static final int ViewID_NewUpgrade  = 25;
    
    public static final int ViewID_NewUnintall = 26;
    
    public static final int ViewID_Clearmaster = 27;//清理大师
    
    /**
     * This group is not declared in numeric order: ViewID_F_ToptenPopular is 255, below
     * ViewID_F_ToptenGame at 256. Nothing should rely on declaration order matching value order.
     */
    public static final int ViewID_F_ToptenGame = 256; // 精品推荐：酷游搜索榜 
    public static final int ViewID_F_ToptenPopular = 255;	// 精品推荐：热门排行榜	
    public static final int ViewID_F_ToptenApp = 257; // 精品推荐：排行榜 -- Topic界面(APP)

    public static final int ViewID_F_CatalogGame = 258; // 分类目录：游戏 
    public static final int ViewID_F_CatalogApp = 259;  // 分类目录：应用
    public static final int ViewID_F_CatalogTopic = 260; // 分类目录：专题
    
    public static final int ViewID_F_ManagerUpgrade = 261; // 应用管理：升级 
    public static final int ViewID_F_ManagerDownload = 262; // 应用管理：下载 
    public static final int ViewID_F_ManagerUninstall = 263; // 应用管理：卸载
    
    public static final int ViewID_F_SubcatalogDownload = 264; // 目录：管理排行 
    public static final int ViewID_F_SubcatalogQuick = 265; // 目录：快速下载 
    public static final int ViewID_F_SubcatalogUpdate = 266; // 目录：软件升级
    
    /**
     * The values jump from 266 to 269 here, so 267 and 268 are not assigned in this class.
     */
    public static final int ViewID_F_Topten_TotalRank = 269; // 精品推荐：软件来源的总排行榜
    
    public static final int ViewID_F_CatalogNovel = 270;	//精品推荐：小说列表

}
