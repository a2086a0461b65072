/*
 * Caches one catalog row's child views, with slots for both the grid row and the two-entry rows,
 * so CatalogAdapter2.getView can rebind a recycled row without looking them up again.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class ViewHolder {

    TextView titleView;
    TextView nameView;
    AppIconImageView iconView;
    /**
     * Second-entry views are blanked when the last row has only one entry.
     */
    TextView secondNameView;
    AppIconImageView secondIconView;
    GridView gridView;
    View divider;
    View moreView;
    final CatalogAdapter2 owner;

    ViewHolder(CatalogAdapter2 owner) {
        this.owner = owner;
    }

}
