/*
 * Shows apps in a grid of checkable cells and keeps a running count and total apk size of the
 * checked ones. setData loads the apps with every cell checked and takes the starting count and
 * size from the caller. toggleSelection flips one cell, adjusts both totals, redraws and, when the
 * context is a BaseActivity, reports the change. Each cell reads its check state from
 * checkedStates, which holds one Boolean per app at the same index.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartPopWindowGridViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList items = new ArrayList();
    /**
     * Parallel to items: checkedStates.get(i) is the check state of items.get(i).
     */
    private ArrayList checkedStates = new ArrayList();
    /**
     * Running totals changed by toggleSelection; their starting values come from setData and are
     * never recomputed from the items.
     */
    private int selectedCount;
    private long selectedTotalSize;

    public StartPopWindowGridViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Every app starts checked, so callers pass the count and size of the whole list; for apps of
     * 10, 20 and 5 MB that is 3 and 35 MB.
     */
    public void setData(List data, int selectedCount, long selectedTotalSize) {
        items.clear();
        items.addAll(data);
        checkedStates.clear();
        for (int i = 0; i < data.size(); i++) {
            checkedStates.add(true);
        }
        this.selectedCount = selectedCount;
        this.selectedTotalSize = selectedTotalSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        GridItemHolder holder;
        if (vi == null) {
            holder = new GridItemHolder(this);
            vi = inflater.inflate(R.layout.start_pop_window_app_item_layout, null);
            holder.icon = (TXImageView) vi.findViewById(R.id.icon);
            holder.name = (TextView) vi.findViewById(R.id.name);
            holder.size = (TextView) vi.findViewById(R.id.size);
            holder.checkBox = (ImageView) vi.findViewById(R.id.check_box);
            vi.setTag(holder);
        } else {
            holder = (GridItemHolder) vi.getTag();
        }
        // Each cell carries its stat slot under tma_st_slot_tag, set again on every bind because a
        // reused view may now stand at another position.
        vi.setTag(R.id.tma_st_slot_tag, getStatSlot(pos));
        bindView(holder, pos);
        return vi;
    }

    private String getStatSlot(int pos) {
        return "03_" + NumberFormatUtils.formatIndex(pos + 1);
    }

    private void bindView(GridItemHolder holder, int pos) {
        SimpleAppModel app = (SimpleAppModel) this.items.get(pos);
        holder.icon.setImageUrl(app.iconUrl, R.drawable.pic_defaule,
                TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
        holder.name.setText(app.name);
        holder.size.setText(FileSizeUtils.formatSize(app.apkSize));
        // The check box's selected state mirrors whether the app is checked.
        holder.checkBox.setSelected((Boolean) checkedStates.get(pos));
    }

    /**
     * Flips the check at position and moves the totals by that app's apkSize: from 3 apps and 35
     * MB, unchecking the 20 MB app leaves 2 and 15 MB. The report is sent after the redraw.
     */
    public void toggleSelection(int position) {
        // extraBytes are read before the flip and sent as the report's payload; null when there is
        // no app at position.
        byte[] data = (items.get(position) != null) ? ((SimpleAppModel) items.get(position)).extraBytes : null;
        boolean currentChecked = (Boolean) checkedStates.get(position);
        checkedStates.set(position, !currentChecked);
        if (currentChecked) {
            selectedCount--;
            selectedTotalSize -= ((SimpleAppModel) items.get(position)).apkSize;
        } else {
            selectedCount++;
            selectedTotalSize += ((SimpleAppModel) items.get(position)).apkSize;
        }
        notifyDataSetChanged();

        // 上报
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;

            int activityPageId = baseActivity.getPageId();
            int slotId = baseActivity.getPrePageId();

            // currentChecked holds the state before the flip, so 1226 reports an uncheck and 1225
            // a check.
            int actionId = currentChecked ? 1226 : 1225;
            Map map = new HashMap();
            if (items.get(position) != null) {
                SimpleAppModel app = (SimpleAppModel) items.get(position);
                // Extra data joins package name and versionCode with a bar, so an app at version
                // 12 gives its package name followed by |12.
                map.put("tma_st_extradata", app.packageName + "|" + app.versionCode);
                map.put("tma_st_appid", String.valueOf(app.appId));
            }

            StatReporter.getInstance().report(activityPageId, slotId, getStatSlot(position), actionId, (byte) 2, map, data);
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public long getSelectedTotalSize() {
        return selectedTotalSize;
    }

    /**
     * Returns the live list, so callers see later toggles, and any changes they make reach the
     * adapter.
     */
    public ArrayList getCheckedStates() {
        return checkedStates;
    }
}
