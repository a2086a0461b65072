/*
 * Holds the views of one catalog list row (title, subtitle, icon, container, divider) plus the
 * adapter that created it, which is fixed at construction.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.view.View;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class CatalogViewHolder {
    TextView titleView;
    TextView subtitleView;
    AppIconImageView icon;
    View container;
    View divider;

    CatalogViewHolder(CatalogAdapter3 adapter) {
        this.owner = adapter;
    }

	final CatalogAdapter3 owner;
}
