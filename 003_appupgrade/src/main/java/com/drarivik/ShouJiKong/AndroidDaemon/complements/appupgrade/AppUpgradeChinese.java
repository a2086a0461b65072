/*
 * Holds fixed Chinese text for upgrade notifications: Wi-Fi prompts, single count and size
 * strings, and arrays of titles and bodies for high-traffic apps, ordinary apps and traffic-saving
 * prompts. Each array has exactly five variants, so an index valid for one array is valid for all
 * of them, and %s marks where a value is filled in.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

public class AppUpgradeChinese {

    //wifi环境默认title
    public static final String WifiUpgradeText = "Wi-Fi下一键升级所有应用，体验新版乐趣";
    //wifi环境当前应用默认title
    public static final String WifiUpgradeStarAppText = "Wi-Fi下一键升级当前应用，体验新版乐趣";
    
    /**
     * Text for the case where no app can be upgraded.
     */
    public static final  String no_upgrade_app = "无可升级应用";
    
    public static final  String upgrade_can = "可升级";
    public static final  String upgrade_deng = "等";
    /**
     * %s takes the number of upgradable apps.
     */
    public static final  String upgrade_apps = "%s个应用可升级";
    /* %s表示下载多少M的大小，应用升级弹窗提醒*/
    public static final  String upgrade_oneapp = "仅需%sM，点击立即查看";
   /* 下载多少次，app升级弹窗提醒*/
    public static final String download_rank_4 = "%s次下载";
    /**
     * Has no %s placeholder, unlike download_rank_4.
     */
    public static final String download_rank_5 = "万次下载";
    
    /////////////针对大流量app的title提示//////////////////
    public final static String[] upgrade_super_one_titles = {
        "新版%s发布！", 
        "%s热辣推荐！", 
        "%s新版推荐！", 
        "%s重磅升级！", 
        "全新%s重磅发布！"
    };
    public final static String[] upgrade_super_two_titles = {
        "%s重磅升级！", 
        "%s新版袭来！", 
        "%s新版本发布！", 
        "%s重磅升级！",
        "%s重磅发布！"
    };
    
    /**
     * Each body takes a size in M, as upgrade_oneapp does; the fifth entry alone uses different
     * wording.
     */
    public final static String[] upgrade_super_one_bodys = {
        "仅需%sM，点击立即查看 ",
        "仅需%sM，点击立即查看 ",
        "仅需%sM，点击立即查看 ",
        "仅需%sM，点击立即查看 ",
        "仅需%sM，点击查看并升级  ",
    };
    /**
     * %s takes the number of upgradable apps.
     */
    public final static String[] upgrade_super_two_bodys = {
        "共有%s款应用可升级，震撼来袭！", 
        "共有%s款应用可升级，震撼来袭！", 
        "共有%s款应用可升级，震撼来袭！", 
        "共有%s款应用可升级，点击获取新版体验！", 
        "共有%s款应用可升级，点击体验新版乐趣！",
    };
    
    
    /////////////普通app的title提示//////////////////
    
    public final static String[] upgrade_normal_one_titles = {
        "%s升级来啦！", 
        "发现 %s升级！", 
        "%s新版发布！", 
        "发现 %s新版本！", 
        "%s全新发布！"
    };
    /**
     * No placeholders, so these bodies need no format arguments.
     */
    public final static String[] upgrade_normal_one_bodys = {
        "点击获取更新版本",
        "点击获取更新版本",
        "点击获取更新版本",
        "升级至最新版本，获取全新体验", 
        "升级至最新版本，获取全新体验", 
    };
    /////////////普通app的title提示//////////////////
    public final static String[] upgrade_normal_two_titles = {
        "%s升级来啦！", 
        "发现%s有新版本！", 
        "%s新版发布！", 
        "发现 %s新版！", 
        "%s全新发布！"
    };
    /**
     * %s takes the number of upgradable apps.
     */
    public final static String[] upgrade_normal_two_bodys = {
        "共有%s款应用可升级，点击了解更多详情", 
        "共有%s款应用可升级，点击了解更多详情", 
        "共有%s款应用可升级，点击了解更多详情", 
        "共有%s款应用可升级，点击获取新版体验", 
        "共有%s款应用可升级，点击获取新版体验",  
    };
    
    
    //////////////////////////节省流量的提示//////////////////////////
    public final static String[] upgrade_cutoff_size_one_titles = {
        "%s升级来啦！", 
        "发现 %s升级！", 
        "%s新版来啦！", 
        "发现 %s新版本！", 
        "%s全新发布！"
    };
    /**
     * %s takes the amount of traffic saved.
     */
    public final static String[] upgrade_cutoff_size_one_bodys = {
        "点击获取最新版本，可节省%s", 
        "点击获取最新版本，省流量%s", 
        "点击获取最新版本，可节省%s", 
        "现在升级至最新版，可节省%s", 
        "现在升级至最新版本，省流量%s"
    };
    public final static String[] upgrade_cutoff_size_two_titles = {
        "%s升级来啦！", 
        "发现 %s有新版本！", 
        "%s发布新版！", 
        "发现%s新版！", 
        "%s全新发布！"
    };
    
    /**
     * Title variants for the traffic-saving prompt in the high-traffic case; %s fills in as in the
     * other titles.
     */
    public final static String[] upgrade_cutoff_size_super_two_titles = {
        "%s重磅升级！", 
        "%s新版袭来！", 
        "%s新版发布！", 
        "%s重磅升级！",
        "%s重磅升级！"
    };
    
    /**
     * Two placeholders in order: app count first, then the amount saved, so format arguments must
     * follow that order.
     */
    public final static String[] upgrade_cutoff_size_two_bodys = {
        "共有%s款应用可升级，可节省%s", 
        "共有%s款应用可升级，省流量%s", 
        "共有%s款应用可升级，可节省%s", 
        "本次共有%s款应用可更新，可节省%s", 
        "本次共有%s款应用可更新，省流量%s",
    };
    
}
