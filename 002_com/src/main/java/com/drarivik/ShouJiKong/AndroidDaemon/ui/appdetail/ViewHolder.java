/*
 * Holds one recommendation row's icon and title views, stored as that row view's tag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class ViewHolder {
    public AppIconImageView icon;
    public TextView         title;
}
