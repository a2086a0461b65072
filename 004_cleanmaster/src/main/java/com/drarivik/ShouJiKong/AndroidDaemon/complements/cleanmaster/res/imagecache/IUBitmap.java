/*
 * Wraps a loaded bitmap object so it can be set on an ImageView, unwrapped, or checked for
 * recycling.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

import android.widget.ImageView;

/**
 * 
 * 模块名称：图片加载器 <BR>
 * 模块描述：将Ubitmap的桥接
 */
public interface IUBitmap {

    public void setBitmap(ImageView view, int defResid);

    public Object getUBitmap();

    public boolean isRecycled();

}
