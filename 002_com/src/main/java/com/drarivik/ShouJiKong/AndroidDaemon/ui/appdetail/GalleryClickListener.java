/*
 * Opens page 15 through ActivityNavigator when a gallery thumbnail is tapped. It passes the
 * AppBean under "bean" and the thumbnail position under "index" in an Intent. The owner's context
 * is cast to Activity, so the gallery must have been built with an Activity.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

final class GalleryClickListener implements View.OnClickListener {
    final AppImageGallery owner;
    private AppBean       app;
    private int           index;

    public GalleryClickListener(AppImageGallery owner, AppBean app, int index) {
        this.owner = owner;
        this.app = app;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("bean", app);
        intent.putExtra("index", index);
        ActivityNavigator.getInstance().openPage(15, -1, intent, null,
                (Activity) owner.context);
    }
}
