/*
 * Click listener whose statistic can be reshaped by overriding getters for the source page, slot,
 * action, extras and raw data. The inherited handleClick still runs reportStat before onTmaClick,
 * but this class's reportStat replaces the parent's.
 */
package com.tencent.assistant.component.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.Map;

public abstract class OnTMAParamClickListener extends OnTMAClickListener {
		
	@Override
	public abstract void onTmaClick(View v);
	
	@Override
	protected void reportStat(View v) {
		Context context = v.getContext();
		if (context instanceof BaseActivity) {
			int source = ((BaseActivity) context).getPageId();
			int sourceSlot = ((BaseActivity) context).getPrePageId();
			// With the default id 2000, the source may come from the smart card tag: a tag of "5"
			// gives source 202905 and moves the page id into sourceSlot. Any other id becomes the
			// source directly.
			if (2000 == getSmartCardId()) {
				// a smart card tag on the view overrides the page as the report source
				Object tag = v.getTag(R.id.tma_st_smartcard_tag);
				if (tag instanceof String) {
					String dynlastuin = (String) tag;
					if(!TextUtils.isEmpty(dynlastuin)) {
						int sc= NumberFormatUtils.parseInt(dynlastuin);
						source = sc + 202900;
						sourceSlot = ((BaseActivity) context).getPageId();
					}
				}
			} else {
				source = getSmartCardId();
			}
		
			String slot = getSlotTag();
			if (TextUtils.isEmpty(slot)) {
				if (v.getTag(R.id.tma_st_slot_tag) instanceof String) {
					slot = (String) v.getTag(R.id.tma_st_slot_tag);
				}
			}
			
		
			int action = getReportAction();
			StatReporter reporter = StatReporter.getInstance();
			if (getReportData() == null) {
				// Actions 900 and 905 use the overload with an extra 0L argument; the byte is 1
				// without report data and 2 with it.
				if (action == 900 || action == 905) {
					reporter.report(source, sourceSlot, slot, getReportAction(), 0L, (byte) 1, getReportExtras(), null);
				} else {
					reporter.report(source, sourceSlot, slot, getReportAction(), (byte) 1, getReportExtras());
				}
			} else {
				if (action == 900 || action == 905) {
					reporter.report(source, sourceSlot, slot, getReportAction(), 0L, (byte) 2, getReportExtras(), getReportData());
				} else {
					reporter.report(source, sourceSlot, slot, getReportAction(), (byte) 2, getReportExtras(), getReportData());
				}
			}
		}
	}
	
	/**
	 * Returns the id stored by handleClick, or 0 before the first click.
	 */
	public int getViewId() {
		return viewId;
	}
	
	public String getSlotTag() {
		return ""; 
	}
	
	public int getReportAction() { 
		return 200; 
	}
	
	public Map getReportExtras() { 
		return null; 
	}
	
	public byte[] getReportData() {
		return null; 
	}
	
	public int getSmartCardId() {
		return 2000;
	}

}
