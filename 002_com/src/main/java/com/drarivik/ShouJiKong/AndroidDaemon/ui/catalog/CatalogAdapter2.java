/*
 * Backs a list whose first row holds a grid of categories and whose later rows each show two
 * AppSummary entries side by side. getCount and getView share the index mapping, and row p (p ≥ 1)
 * draws items (p-1)*2 and (p-1)*2+1. bindAppItem loads each icon through ImageLoader2 and attaches
 * a SubCatalogClickListener to each name. ImageLoadCallback and SubCatalogClickListener read this
 * adapter's package-visible fields. Entries appear only after setItems, and refresh empties them
 * again.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppSummary;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录listview的适配器
 */
public final class CatalogAdapter2 extends CatalogAdapter implements View.OnClickListener, PinnedHeaderAdapter {

    /**
     * Flat list of entries laid out two per row; it holds the very list given to setItems, not a
     * copy.
     */
    private List<AppSummary> items = null;
    /**
     * Passed on as the catalog type when a name is clicked.
     */
    int catalogId;
    /**
     * Grid adapter used in row 0; when non-null it adds one row to getCount.
     */
    private CatalogGridAdapter listener;
    /**
     * Used to inflate rows and read strings, and cast to Activity by SubCatalogClickListener, so
     * it must be an Activity for clicks to work.
     */
    Context context;
    Path firstPath, secondPath;

    public CatalogAdapter2(final Context context, int catalogId, CatalogGridAdapter listener, Path firstPath,
            Path secondPath) {
        this.context = context;
        this.catalogId = catalogId;
        this.listener = listener;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
    }

    @Override
    public final int getCount() {
        // Rows are the entries halved and rounded up, plus one for the grid row; for example 5
        // items give 3 rows, and with a listener that makes 4.
        int num = 0;
        if (items != null && items.size() != 0) {
            num = items.size();
            if (num % 2 != 0) {
                // A single item stays 1 row, which 1/2+1 would also give.
                if (2 < num) {
                    num = num / 2 + 1;
                }
            } else {
                num /= 2;
            }
        }
        if (listener != null) {
            num++;
        }
        return num;
    }

    @Override
    public final Object getItem(final int position) {
        // Returns null both for an empty list and for an index past the end, which getView uses to
        // spot a missing second entry in the last row.
        if (items == null || items.size() == 0) {
            return null;
        }
        return (position < items.size()) ? items.get(position) : null;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each row is inflated once, and its child views are cached in a ViewHolder tag so that
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.catalog_item, null);
            viewHolder = new ViewHolder(this);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.catalog_title);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.catalog_grid);
            viewHolder.gridView.setSelector(2131099687);
            viewHolder.iconView = (AppIconImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.secondIconView = (AppIconImageView) convertView.findViewById(R.id.item_icon_2);
            viewHolder.secondNameView = (TextView) convertView.findViewById(R.id.item_name_2);
            viewHolder.divider = convertView.findViewById(R.id.line);
            viewHolder.moreView = convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row 0 always hosts the grid, whatever the item count.
        if (position == 0) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(context.getString(R.string.catalog_software));
            viewHolder.titleView.setOnClickListener(this);
            viewHolder.gridView.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.moreView.setVisibility(View.GONE);
            // The grid adapter is handed the GridView before it becomes that GridView's adapter.
            listener.setGridView(viewHolder.gridView);
            viewHolder.gridView.setAdapter(listener);
            viewHolder.gridView.setOnItemClickListener(listener);
        } else {
            if (1 == position) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setOnClickListener(this);
                viewHolder.titleView.setText(context.getString(R.string.app_list));
            } else {
                // Rows after the first hide the title and show the arrow instead.
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.moreView.setVisibility(View.VISIBLE);
            }
            viewHolder.gridView.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            // The icon is made visible again because a recycled row may have hidden it as an empty
            // second slot.
            viewHolder.secondIconView.setVisibility(View.VISIBLE);
            // Row 1 shows items 0 and 1, and row 3 shows items 4 and 5.
            Object item = getItem((position - 1) * 2);
            if (item instanceof AppSummary) {
                if (null != item) {
                    bindAppItem((AppSummary) item, viewHolder.iconView, viewHolder.nameView);
                }
            }
            Object secondItem = getItem((position - 1) * 2 + 1);
            if (null != secondItem) {
                if (secondItem instanceof AppSummary) {
                    bindAppItem((AppSummary) secondItem, viewHolder.secondIconView, viewHolder.secondNameView);
                }
            } else {
                // With an odd count, the last row has no second entry, so that slot is blanked and
                // its click is removed so a recycled row can't show or open a stale app.
                viewHolder.secondIconView.setVisibility(View.INVISIBLE);
                viewHolder.secondNameView.setText("");
                viewHolder.secondNameView.setOnClickListener(null);
                viewHolder.secondNameView.setEnabled(false);
            }
        }

        return convertView;
    }

    private void bindAppItem(AppSummary item, AppIconImageView itemIcon, TextView itemNameTxt) {
        String icon_url = ImageUtil2.buildThumbnailUrl(item.getSummary(), item.getIconUrl());
        // The icon is not fetched only when image display is turned off in the prefs and the
        // network type is 1 or 2.
        if (!AppMarketPrefs.isImgDisplay()
                && (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2)) {
            itemIcon.setImageResource(R.drawable.empty_photo);
            Logger.debug("NormalCatalogAdapter", "net is 2g or 3g ,don't load image!");
        } else {
            // The item id is stored on the view first, so later bitmap delivery can check that the
            // view still shows this item.
            itemIcon.setImageId(item.getId());
            int pageId = -1;
            // Without a BasicActivity context the page id stays -1.
            if (this.context instanceof BasicActivity) {
                pageId = ((BasicActivity) this.context).getViewId();
            }
            CachedBitmap poller = ImageLoader2.getInstance().loadImage(pageId, icon_url, item.getId(), 3,
                    new ImageLoadCallback(this, itemIcon, item, pageId), enabled);
            // A non-null result is a bitmap ready now; otherwise a preload image shows until
            // ImageLoadCallback delivers one.
            if (poller != null) {
                itemIcon.setBitmapIfIdMatches(item.getId(), poller, pageId);
            } else {
                itemIcon.setImageResource(R.drawable.preload_photo);
            }
        }
        itemNameTxt.setText(item.getTitle());
        // A new listener is set on every bind, so a recycled row opens the item it now shows.
        itemNameTxt.setOnClickListener(new SubCatalogClickListener(this, item));
        itemNameTxt.setEnabled(true);
    }

    @Override
    public final void setItems(ArrayList<?> list) {
        // A null list is ignored and the current entries stay.
        if (list == null) {
            return;
        }
        if (!(list instanceof ArrayList<?>)) {
            return;
        }
        // The list is kept by reference, so later changes by the caller show up in this adapter.
        this.items = (List<AppSummary>) list;
        notifyDataSetChanged();
    }

    @Override
    public final void refresh() {
        // Clearing also empties the caller's list given to setItems; no change notice is sent.
        if (null != items) {
            items.clear();
            items = null;
        }
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final int getPinnedHeaderState(int position) {
        // Returns 0 when there are no rows or the position is negative, 2 for the grid row and 1
        // for every other row.
        if (getCount() == 0 || position < 0)
            return 0;
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public final void configurePinnedHeader(View v, int position) {
        String title = null;
        // Header titles match the ones getView puts on row 0 and row 1.
        if (position == 0) {
            title = context.getString(R.string.catalog_software);
        } else {
            title = context.getString(R.string.app_list);
        }
        if (!TextUtils.isEmpty(title)) {
            ((TextView) v.findViewById(R.id.catalog_title)).setText(title);
        }
    }
}
