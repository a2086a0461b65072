/*
 * Item-click listener for adapter views that calls the subclass handler, remembers the clicked
 * position and then reports a click statistic for the current page.
 */
package com.tencent.assistant.component.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.st.StatReporter;

public abstract class OnTMAItemClickListener implements AdapterView.OnItemClickListener {

    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSlotTag() {
        return "";
    }

    public abstract void onTmaItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The subclass runs first, so getSelectedPosition inside onTmaItemClick still returns the
        // previous click's position, or 0 before any click.
        onTmaItemClick(parent, view, position, id);
        selectedPosition = position;
        reportStat(view);
    }

    protected void reportStat(View v) {
        Context context = v.getContext();
        // Nothing is reported outside a BaseActivity.
        if (context instanceof BaseActivity) {
            int source = ((BaseActivity) context).getPageId();
            int sourceSlot = ((BaseActivity) context).getPrePageId();

            String slot = getSlotTag();
            // A non-empty getSlotTag override wins; the view's slot tag is read only when it
            // returns empty.
            if (TextUtils.isEmpty(slot) && v.getTag(R.id.tma_st_slot_tag) instanceof String) {
                slot = (String) v.getTag(R.id.tma_st_slot_tag);
            }

            StatReporter.getInstance().report(source, sourceSlot, slot, 200, (byte) 0, null);
        }
    }
}
