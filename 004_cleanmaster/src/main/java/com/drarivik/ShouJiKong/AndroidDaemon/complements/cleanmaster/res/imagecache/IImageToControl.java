/*
 * Receives an image loaded for a view and exposes that view's tag and discard flag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

/**
 * 
 * 模块名称：图片加载器 <BR>
 * 模块描述：图片如果是从网络请求获得的，回调给图片组件。
 */
public interface IImageToControl {

    void imageLoaded(Object instance);

    Object getTag();

    boolean isDiscardPreImageRequest();

}
