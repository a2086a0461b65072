/*
 * Adapts the owning CatalogFragment's displayedList to rows of CatalogNovelAppItemView, with an
 * optional footer row for paging. The adapter keeps no list of its own: setData and appendData
 * change owner.displayedList, and getView reads from it. The constructor registers the owner's
 * progressListener and upgradeListener with DownloadAppReceiver and AppUpgradeManager2. Click
 * handling also stays with the owner: each row's icon and button are tagged with the bean and
 * position and wired to the owner's listeners.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.FooterView;

import java.util.ArrayList;

public final class NovelCatalogAdapter extends BaseAdapter {

    final CatalogFragment owner;

    private FooterView footerView;

    private boolean showFooter = false;

    private View.OnClickListener footerClickListener;

    public NovelCatalogAdapter(CatalogFragment owner) {
        this.owner = owner;
        DownloadAppReceiver.addListener(owner.progressListener);
        AppUpgradeManager2.getInstance().addListener(owner.upgradeListener);
    }

    @Override
    public int getCount() {
        return owner.displayedList.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.displayedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With showFooter, the last position is drawn as the single shared footer instead of an
        // item; the trailing null from appendData fills that slot. Unless its state is 3, the
        // footer is reset to 0 and then set to 1 each time it is shown.
        if (showFooter && position == owner.displayedList.size() - 1) {
            if (footerView == null) {
                footerView = new FooterView(owner.getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(UiUtils.getScreenWidth(), AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(params);
                footerView.setOnClickListener(footerClickListener);
            }
            if (3 != footerView.getState()) {
                footerView.setState(0);
                footerView.setState(1);
            }
            return footerView;
        }

        View view = convertView;
        ListAppBean listApp = (ListAppBean) getItem(position);
        final ViewHolder2 viewHolder;
        // A recycled footer cannot host an item, so a new item view is built in its place.
        if (view == null || (view != null && view == footerView)) {
            CatalogNovelAppItemView itemView = new CatalogNovelAppItemView(owner.getActivity());
            itemView.bind(listApp, owner.loadEnabled);
            viewHolder = new ViewHolder2();
            viewHolder.itemView = itemView;
            itemView.setTag(viewHolder);
            view = itemView;
        } else {
            viewHolder = (ViewHolder2) view.getTag();
            if (viewHolder != null) {
                viewHolder.itemView.bind(listApp, owner.loadEnabled);
            }
        }

        // The tags on the button and icon let the owner's listeners find the bean, position and
        // holder. They are set again on every bind because rows are reused across positions.
        if (viewHolder != null) {
            viewHolder.actionButton = viewHolder.itemView.getDownloadButton();
            viewHolder.actionButton.setTag(R.id.home_app_item, listApp);
            viewHolder.actionButton.setTag(R.id.home_app_position, new Integer(position));
            viewHolder.actionButton.setTag(viewHolder);
            viewHolder.actionButton.setOnClickListener(owner.downloadClickListener);

            viewHolder.iconView = viewHolder.itemView.getIconView();
            viewHolder.iconView.setTag(R.id.home_image_item, listApp);
            viewHolder.iconView.setTag(R.id.home_app_position, new Integer(position));
            viewHolder.iconView.setTag(viewHolder);
            viewHolder.iconView.setOnClickListener(owner.itemClickListener);

            viewHolder.badgeView = viewHolder.itemView.getDetailView();
            // Only the first three rows show the badge view.
            if (position == 0 || position == 1 || position == 2) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badgeView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Replaces the owner's list reference without calling notifyDataSetChanged.
     */
    public void setData(ArrayList<ListAppBean> data) {
        owner.displayedList = data;
    }

    /**
     * Ignores null or empty input. Otherwise it appends to the owner's list, adds a null
     * placeholder for the footer when asked, then redraws. Example: 10 rows plus 10 new ones with
     * a footer gives size 21, with the last slot null.
     */
    public void appendData(ArrayList<ListAppBean> data, boolean isNeedLoadFooter) {
        if (data == null || data.size() == 0) {
            return;
        }
        owner.displayedList.addAll(data);
        if (isNeedLoadFooter) {
            owner.displayedList.add(null);
        }

        Logger.debug("NovelCataFragment", " addData = " + owner.displayedList.size());
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean flag) {
        showFooter = flag;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    /**
     * Has no effect until getView has created the footer.
     */
    public void setFooterState(int state) {
        if (footerView != null) {
            footerView.setState(state);
        }
    }
}
