/*
 * Holds a novel row's item view and its icon, action button and badge views so NovelCatalogAdapter
 * can re-tag them when a row is reused.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.view.View;
import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class ViewHolder2 {

    public CatalogNovelAppItemView itemView;

    public AppIconImageView iconView;

    public Button actionButton;

    public View badgeView;

}
