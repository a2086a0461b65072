/*
 * Runs when an expand animation ends. If the clicked app has children, it redraws the owner the
 * first time and then sets owner.dataLoaded, so later merges redraw directly.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

public final class AppListCallback implements AnimationEndListener {

    public ListAppBean app;
    public Context context;
    final AppListAdapter owner;


    public AppListCallback(AppListAdapter owner, ListAppBean item, Context context) {
        this.owner = owner;
        this.app = item;
        this.context = context;
    }


    @Override
    public final void onAnimationEnd() {
        //判断点击的应用是否有应用详细信息
        if ((app != null) && (app.children != null)) {
            if (owner.dataLoaded == false) {
                owner.notifyDataSetChanged();
            }
            owner.dataLoaded = true;
        }
    }
}
