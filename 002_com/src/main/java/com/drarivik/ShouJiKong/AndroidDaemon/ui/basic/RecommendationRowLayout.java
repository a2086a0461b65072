/*
 * Row of at most four recommended-app item views, inflated into this layout on the first bind with
 * a non-empty list. bindItems inflates and fills the row. rebindItems reuses the existing item
 * views, adds missing ones and hides extras, and falls back to bindItems when nothing has been
 * inflated yet. Download clicks go to the listener passed in, while item clicks come to onClick.
 * onClick builds an AppDetailParam from the bean tagged on the view and opens the detail page. It
 * passes a copy of the row's MapPath, extended by one level that names the category.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.RecommendationNormalAppItemView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.RecommendationViewHolder;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchResultAdapter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;

/**
 * 应用精选界面使用的自定义控件
 */
public final class RecommendationRowLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Used to build new item views and cast to Activity in onClick, so it must be an Activity.
     */
    private Context context;
    /**
     * Stays null until bindItems inflates the layout; rebindItems uses that to choose between a
     * full bind and reuse.
     */
    private LinearLayout container;
    /**
     * A value of 1 clears the container background in bindItems; the value also goes into the Path
     * added on click.
     */
    private int layout_type;
    private String catogoryName;
    MapPath path;

    public RecommendationRowLayout(Context context, int layout_type) {
        super(context);
        this.context = context;
        this.layout_type = layout_type;
    }

    /**
     * 对应的下载监听器默认设置为android.view.View.OnClickListener,这是如果用户希望点击时完成一些特定功能,增加此方法
     * 只能绑定一次
     */
    public final void bindItems(ArrayList<ListAppBean> items, String catogoryName,
                                View.OnClickListener l, MapPath path) {
        // A null or empty list leaves the row uninflated, so container stays null and a later
        // rebindItems call does the full bind.
        if (items == null || items.size() <= 0) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recommend_gambit_layout, this);
        this.catogoryName = catogoryName;
        container = (LinearLayout) findViewById(R.id.recommend_gambit_layout);
        this.path = path;

        if (layout_type == 1) {
            container.setBackgroundDrawable(null);
        }

        RecommendationNormalAppItemView item = null;
        // At most four views are built; a list of 6 apps shows only the first 4.
        for (int i = 0; i < items.size() && i < 4; ++i) {
            item = new RecommendationNormalAppItemView(context);
            item.bindApp(items.get(i), true);
            item.setDividersVisible(i);
            item.setPosition(i);
            // 设置背景和index，没有用到，所以使用这个方法进行禁用.
            item.disableIndex();
            item.setItemClickListener(this);
            item.setDownloadClickListener(l);
            RecommendationViewHolder holder = new RecommendationViewHolder();
            holder.itemView = item;
            item.setTag(holder);
            container.addView(item);
        }
    }

    /**
     * 重新绑定数据,对应的下载监听器默认设置为android.view.View.OnClickListener,这是如果用户希望点击时完成一些特定功能,增加此方法
     */
    public final void rebindItems(ArrayList<ListAppBean> items, String catogoryName,
                                  View.OnClickListener l, MapPath path) {
        if (items == null || items.size() <= 0) {
            return;
        }
        
        if (container == null) {
            bindItems(items, catogoryName, l, path);
            return;
        }
        this.path = path;
        this.catogoryName = catogoryName;
        RecommendationNormalAppItemView item = null;
        int childCount = container.getChildCount();
        int size = items.size();
        // With 4 existing views and 2 apps, views 0 and 1 are rebound and made visible again and
        // views 2 and 3 are hidden below; with 2 views and 4 apps, two are reused and two are
        // created.
        for (int i = 0; i < 4 && i < size; ++i) {
            if (i < childCount) {
                item = (RecommendationNormalAppItemView) container.getChildAt(i);
                item.bindApp(items.get(i), true);
                item.setPosition(i);
                item.setDownloadClickListener(l);
                item.setItemClickListener(this);
                RecommendationViewHolder holder = new RecommendationViewHolder();
                holder.itemView = item;
                item.setTag(holder);
                item.setVisibility(View.VISIBLE);
            } else {
                item = new RecommendationNormalAppItemView(context);
                item.bindApp(items.get(i), true);
                item.setPosition(i);
                item.disableIndex();
                item.setDownloadClickListener(l);
                item.setItemClickListener(this);
                RecommendationViewHolder holder = new RecommendationViewHolder();
                holder.itemView = item;
                item.setTag(holder);
                container.addView(item);
            }
        }

        // Extra views are hidden with GONE, not removed, so a later rebind with more apps can
        // reuse them.
        if (size < childCount) {
            for (int i = size; i < childCount; ++i) {
                container.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Views with no bean under this tag key are ignored.
        ListAppBean recommendBean = (ListAppBean) v.getTag(2131230921);
        if (recommendBean != null) {
            int sub_position = ((RecommendationNormalAppItemView)v).getPosition();
            AppDetailParam item_detail = new AppDetailParam();
            item_detail.setAppId(recommendBean.getId());
            item_detail.setPosition(recommendBean.getCatalog());
            item_detail.setTabIndex(recommendBean.getDownLoadType());
            // Source types start at 1, so the first item in the row reports 1.
            item_detail.setSourceType(sub_position + 1);
            item_detail.setFromType(8);

            item_detail.setPackageName(recommendBean.getName());
            item_detail.setVersionCode(recommendBean.getDownloadRankInt());
            item_detail.setIconUrl(recommendBean.getLastUpdateTime());
            item_detail.setAppName(recommendBean.getVersion());
            item_detail.setTitle(String.valueOf(recommendBean.getSize()));
            item_detail.setSummary(String.valueOf(recommendBean.getPatchSize2()));
            // The detail page opens from the parent activity when there is one, and from this
            // context's activity otherwise.
            Activity parent = ((Activity) this.context).getParent();

            MapPath path_copy = path;
            // The path is copied so the added level does not change the shared path of this row. A
            // row bound with no path starts a new one.
            path_copy = path_copy != null ? path_copy.copy() : new MapPath();
            // setLastLevel is applied only to a copy of a bound path, not to a newly created one.
            if (this.path != null) {
                Logger.debug("path", "adapter click--->" + path_copy.toSerialized());
                path_copy.setLastLevel(2);
            }
            // The added level combines the recommend-app label with the category name in
            // parentheses.
            path_copy.addPath(new Path(this.context.getResources().getString(R.string
                    .name_recommend_app) + "(" + catogoryName + ")", layout_type, 0));
            Logger.debug("lq", " path = " + path_copy.toSerialized() + "name = " + catogoryName);
            if (parent != null) {
                ActivityNavigator.getInstance().openPage(1,
                        1, item_detail, path_copy,
                        parent);
            } else {
                ActivityNavigator.getInstance().openPage(1,
                        1, item_detail, path_copy,
                        (Activity) this.context);
            }
            SearchResultAdapter.setClickPosition(-1);
        }
    }
}
