/*
 * Base click listener that records the clicked view's id, reports a click statistic for the
 * current page and then hands the click to the subclass through onTmaClick.
 */
package com.tencent.assistant.component.listener;

import android.content.Context;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.st.StatReporter;

public abstract class OnTMAClickListener implements View.OnClickListener {
	
	protected int viewId = 0;
	
	@Override
	public void onClick(View v) {
		handleClick(v);
	}
	
	public void handleClick(View v) {
		viewId = v.getId();
		reportStat(v);
		onTmaClick(v);
	}
	
	protected void reportStat(View v) {
		Context context = v.getContext();
		// Clicks outside a BaseActivity are not reported, but onTmaClick still runs.
		if (context instanceof BaseActivity) {
			int source = ((BaseActivity) context).getPageId();
			int sourceSlot = ((BaseActivity) context).getPrePageId();
		
			String slot = "";
			// The slot stays empty unless the view carries a String under the slot tag.
			if (v.getTag(R.id.tma_st_slot_tag) instanceof String) {
				slot = (String) v.getTag(R.id.tma_st_slot_tag);
			}
			
			StatReporter.getInstance().report(source, sourceSlot, slot, 200, (byte) 0, null);
		}
	}
	
	public abstract void onTmaClick(View v);

}
