/*
 * Supplies rows for a list of recommended apps and opens an app's detail page when a row is
 * tapped. Rows reuse their views through ViewHolder. Each row's icon comes from ImageLoader2,
 * which shows a cached bitmap right away or a default icon until RecommendIconCallback delivers
 * the download. items is filled only through setItems, and both getView and onItemClick read it
 * through getItem.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppExtraInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;

public final class AppRecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context               context;
    /**
     * Owned by the adapter: setItems copies the caller's entries into it, so later changes to the
     * caller's list don't show here.
     */
    private final ArrayList<AppExtraInfo> items;

    /**
     * 监控Id
     */
    final int                           viewId;
    private MapPath                     path;

    /**
     * 构造函数
     * 
     * @param context
     */
    public AppRecommendAdapter(Context context, int viewId, MapPath path) {
        this.context = context;
        this.items = new ArrayList<AppExtraInfo>();
        this.viewId = viewId;
        this.path = path;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position outside 0..size-1 instead of throwing; getView and
        // onItemClick both check for this.
        Object item = null;
        int size = items.size();
        if (size > 0 && size > position && position >= 0) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when there is no view to recycle. The holder is stored as the tag so
            // later calls skip findViewById.
            convertView = View.inflate(context, 2130903048, null);
            holder = new ViewHolder();
            holder.icon = (AppIconImageView) convertView.findViewById(R.id.app_detail_recommend_appicon);
            holder.title = (TextView) convertView.findViewById(R.id.app_detail_recommend_apptitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppExtraInfo item = (AppExtraInfo) getItem(position);
        if (item != null) {
            AppIconImageView icon = holder.icon;

            // The URL is built from the item's summary and detail fields.
            String iconUrl = ImageUtil2.buildThumbnailUrl(item.getSummary(), item.getDetail());
            if (icon != null && item != null) {
                if (!AppMarketPrefs.isImgDisplay()
                        && (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2))
                {
                    icon.setImageResource(2130837600);
                    Logger.debug("AppdetailRecmdDownloadAdpter", "net is 2g or 3g ,don't load image!");
                } else {
                    // getLevel serves as the image id tag, as the cache key passed to loadImage
                    // and as the id checked by setBitmapIfIdMatches. The fourth argument here is
                    // 1, where the gallery passes 0.
                    icon.setImageId(item.getLevel());
                    RecommendIconCallback iconCallback = new RecommendIconCallback(this, icon, item);
                    CachedBitmap cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            item.getLevel(), 1, iconCallback, true);
                    // A recycled bitmap is treated like a cache miss, so a freed bitmap is never
                    // drawn.
                    if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                        Logger.debug("AppdetailRecmdDownloadAdpter",
                                "load in network ,set default icon!");
                        icon.setImageResource(2130837599);
                    } else {
                        Logger.debug("AppdetailRecmdDownloadAdpter", "load in cache!");
                        icon.setBitmapIfIdMatches(item.getLevel(), cachedBitmap, viewId);
                    }

                }
            }

            holder.title.setText(item.getLabel());

        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to source type 1. context must be an Activity, because it is cast for
        // openPage.
        Object item = getItem(position);
        if (item != null && item instanceof AppExtraInfo) {
            AppExtraInfo info = (AppExtraInfo) item;
            AppDetailParam param = new AppDetailParam();
            param.setPosition(info.getFlags());// 位置信息
            param.setAppId(info.getLevel());
            param.setSourceType(position + 1);// 应用来源
            param.setFromType(1);
            param.setPackageName(info.getLabel());
            param.setTitle("");
            param.setSummary("");
            // A fresh MapPath is filled from path and then given last level 24, so setLastLevel
            // never touches the field path.
            MapPath mapPath = new MapPath();
            mapPath.copyFrom(path);
            mapPath.setLastLevel(24);

            ActivityNavigator.getInstance().openPage(1, 1, param, mapPath,
                    (Activity) context);
        }
    }

    /**
     * 添加列表项
     * 
     * @param items	items list
     */
    public void setItems(ArrayList<AppExtraInfo> items) {
        // A null or empty list is ignored and the current rows stay, so this method cannot clear
        // the adapter.
        if (items != null && items.size() != 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
