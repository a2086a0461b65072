/*
 * Shows a list of app items, with each row giving the item's name, its package name and its icon,
 * and opens a topic page when a row is tapped. The items list only grows through setItems, and
 * refresh empties it. getView reuses rows by caching their child views in a CatalogViewHolder
 * stored as the row's tag. Icon loading is skipped on network types 1 and 2 when the image-display
 * preference is off. Otherwise the icon goes through ImageLoader2, keyed by the item's id and the
 * hosting activity's view id.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppListItem;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.topic.TopicAppParam;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;

public final class CatalogAdapter3 extends CatalogAdapter
                    implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Backing list for every position-based method; setItems appends to it and refresh clears it.
     */
    private ArrayList<AppListItem> items = new ArrayList<AppListItem>();
    private MapPath mapPath;

    public CatalogAdapter3(Context context, MapPath mapPath) {
        super();
        this.context = context;
        this.mapPath = mapPath;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() <= 0)
            return 0;

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than an exception.
        if (position < 0 || position >= items.size())
            return null;

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CatalogViewHolder holder = null;
        // Child views are looked up once per inflated row and kept in the holder; a recycled row
        // reads them back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.am_topic_item,
                    null);

            holder = new CatalogViewHolder(this);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.topic_subtitle);
            holder.titleView = (TextView) convertView.findViewById(R.id.topic_title);
            holder.icon = (AppIconImageView) convertView.findViewById(R.id.recent_head_img);
            holder.container = convertView.findViewById(R.id.tag_container);
            holder.divider = convertView.findViewById(R.id.tag_container_divider);
            convertView.setTag(holder);

        } else {
            holder = (CatalogViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may come from either case; the first row
        // never shows the tag container or its divider.
        if (position == 0) {
            holder.container.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        AppListItem item = (AppListItem) getItem(position);

        holder.subtitleView.setText(item.getPackageName());
        holder.titleView.setText(item.getName());

        AppIconImageView iconImageView = holder.icon;
        String iconForScreen = item.getIconForScreen();

        // With the preference off on network types 1 or 2, only the loading background is set and
        // no request is made.
        if (!AppMarketPrefs.isImgDisplay()
                && (ConnectionChangedReceiver.networkType == 1
                        || ConnectionChangedReceiver.networkType == 2)) {
            iconImageView.setImageResource(R.drawable.am_icon_loading_bg);
            Logger.debug("TagCatalogAdapter", "net is 2g or 3g ,don't load image!");
        } else {

            // Stamps the view with this item's id so a bitmap meant for an item the row used to
            // show can be rejected later.
            iconImageView.setImageId(item.getId());

            // Stays -1 when the context is not a BasicActivity.
            int viewId = -1;
            if (context instanceof BasicActivity)
                viewId = ((BasicActivity) context).getViewId();

            IconLoadCallback iconLoadCallback = new IconLoadCallback(this, iconImageView, item, viewId);
            CachedBitmap iconBitmap = ImageLoader2.getInstance().loadImage(viewId, iconForScreen, item.getId(),
            		5, iconLoadCallback, enabled);

            // A bitmap returned at once is applied only if the view still carries this item's id;
            // a null result leaves the loading drawable showing.
            if (iconBitmap != null) {
                iconImageView.setBitmapIfIdMatches(item.getId(), iconBitmap, viewId);
            } else {
                iconImageView.setImageResource(R.drawable.am_icon_loading);
            }

        }

        return convertView;
    }

    @Override
    public void setItems(ArrayList<?> items) {
        // Only the first element is type-checked; null, empty or mismatched lists are ignored
        // without a notify.
        if (items == null || items.size() <= 0 || items.get(0) == null
                || !(items.get(0) instanceof AppListItem))
            return;

        if (this.items == null)
            this.items = new ArrayList<AppListItem>();

        // Appends rather than replaces, so passing the same list twice shows its rows twice.
        this.items.addAll((ArrayList<AppListItem>) items);
        notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // Clears without notifyDataSetChanged, so the list view keeps its old count until the next
        // notify.
        if (this.items != null)
            this.items.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the list directly, so the position must be in range. The context must be an
        // Activity, because its parent is passed as the host for the opened page.
        AppListItem item = this.items.get(position);

        TopicAppParam param = new TopicAppParam();
        param.setId(item.getId());
        param.setName(item.getName());

        // Sets the last path level to 8 before the path is handed to the page about to open.
        mapPath.setLastLevel(8);

        ActivityNavigator.getInstance()
                .openPage(7, 1, param,
                        mapPath, ((Activity)context).getParent());
    }

}
