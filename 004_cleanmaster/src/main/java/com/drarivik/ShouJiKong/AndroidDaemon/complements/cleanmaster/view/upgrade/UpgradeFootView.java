/*
 * Creates a list footer whose height is the tabmain_height dimension and which stacks an empty
 * view above a button of that same height. NewUpgradeView adds it as a footer of the upgrade list.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class UpgradeFootView extends LinearLayout {

	private Context mContext = null;
	private ResUtil mResUtil;
	
	public UpgradeFootView(Context context) {
		super(context);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	public UpgradeFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	private void init() {
		int tabmainHeight = mResUtil.getDimen("tabmain_height");
		// AbsListView.LayoutParams are used because ListView expects footer views to carry its own
		// layout params type.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, tabmainHeight);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		View view = new View(mContext);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(param);
        addView(view);
        // The button gets no text or click listener here; it only fills tabmain_height of space.
        Button btn = new Button(mContext);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, tabmainHeight);
        btn.setLayoutParams(param1);
        addView(btn);
	}
}
