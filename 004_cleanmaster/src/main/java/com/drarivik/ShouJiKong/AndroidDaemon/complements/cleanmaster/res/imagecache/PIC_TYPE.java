package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

/**
 * 
 * 模块名称：图片加载器 <BR>
 * 模块描述：A类用于扩展IImageLoader的enum类型，在实际使用中使用IImageLoader时，可以创建一个继承的类，进行扩展。
 */
public class PIC_TYPE {

    /** 缺省 */
    public static final int APP_DETAIL = 0x00;

    /** 应用列表中，小图片（缺省） */
    public static final int APP_LIST_SMALL = 0x01;

    /** 精品推荐中图片 */
    public static final int APP_RECOMMENDATION = 0x02;

    /** 分类的图片 */
    public static final int CATALOG = 0x03;

    /** 软件推荐中，应用标签下的图片 */
    public static final int APP_TAG = 0x04;

    /** 分类页面中，分类标签下的图片 */
    public static final int CATALOG_TAG = 0x05;

    /** 搜索中的，本地应用item显示的图标 */
    public static final int LOCAL_APP_ICON = 0x06;

    /** 应用原图 */
    public static final int APP_ORIGINAL = 0x07;

    /** 推送记录显示的图标 */
    public static final int PUSHRECORD_ICON = 0x08;

    /** topten中内部item显示的图标 */
    public static final int TOPTEN_ITEM_ICON = 0x09;

    /** 小说图标 */
    public static final int NOVEL_ICON = 10;

    /** 攻略图标 */
    public static final int SPOIL_ICON = 11;
}
