/*
 * Opens the sub-catalog page for one AppSummary when its name is tapped. The request carries the
 * item's id and title, the adapter's catalogId as type, and a MapPath built from the adapter's two
 * paths. The new page opens under the parent of the adapter's context Activity.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.app.Activity;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppSummary;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;

final class SubCatalogClickListener implements View.OnClickListener {
    private AppSummary item;
    final CatalogAdapter2 owner;

    public SubCatalogClickListener(CatalogAdapter2 adapter, AppSummary refAppSummary) {
        owner = adapter;
        item = refAppSummary;
    }

    @Override
    public final void onClick(View v) {
        SubCatalogParam param = new SubCatalogParam();
        param.setCatalogId(item.getId());
        param.setCatalogName(item.getTitle());
        // The catalog type comes from the adapter, not the item, so all entries of one adapter
        // share it.
        param.setCatalogType(owner.catalogId);

        ArrayList<Path> paths = new ArrayList<Path>();
        // Paths are added in fixed order, first then second.
        paths.add(owner.firstPath);
        paths.add(owner.secondPath);
        MapPath mapPath = new MapPath();
        mapPath.setPaths(paths);

        // The context cast fails with a ClassCastException if the adapter was built with a
        // non-Activity context.
        ActivityNavigator.getInstance().openPage(3, 1,
                param, mapPath, ((Activity)owner.context).getParent());
    }
}
