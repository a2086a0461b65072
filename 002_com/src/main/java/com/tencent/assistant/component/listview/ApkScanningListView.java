/*
 * Shows APKs found by a scan in a TXGetMoreListView backed by an ApkMgrAdapter. Both constructors
 * inflate the layout into this view and bind the list. setApps and setHandler then pass the data
 * and the handler straight to that adapter.
 */
package com.tencent.assistant.component.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.ApkMgrAdapter;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.utils.DensityUtils;

import java.util.List;

public class ApkScanningListView extends RelativeLayout {

	private Context context;
	private LayoutInflater inflater;
	
	private View scanView;
	
	
	private TXGetMoreListView listView = null;
	
	private ApkMgrAdapter adapter = null;
	
	public ApkScanningListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initViews();
	}

	/**
	 * This constructor initialises the views the same way as the two-argument constructor.
	 */
	public ApkScanningListView(Context context) {
		super(context);
		this.context=context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initViews();
	}
	
	private void initViews() {
		scanView = inflater.inflate(R.layout.apkscan_component_view, this);
		bindViews(scanView);

	}
	
	/**
	 * Looks up the list and creates the adapter. It then adds a transparent header as top spacing
	 * before setting the adapter and clearing the item click listener.
	 */
	private void bindViews(View view) {
		this.listView = (TXGetMoreListView) view.findViewById(R.id.list_view);
		adapter = new ApkMgrAdapter(context, null, null);
		ImageView topSpace = new ImageView(context);
		topSpace.setOnClickListener(null);
		// dip2px converts 7dp to pixels for the current density, so the gap keeps the same
		// physical size on different screens.
		topSpace.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 7.0F)));
		topSpace.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		this.listView.addHeaderView(topSpace);
		listView.setListDivider(new ColorDrawable(0x00000000));
		listView.setListDivider(null);
        listView.setAdapter(adapter);
        listView.setListOnItemClickListener(null);
	}
	
	/**
	 * The list is raw, so the element types are not checked here before the adapter receives them.
	 */
	public void setApps(List apps) {
		this.adapter.setData(apps);
	}


	public void setHandler(Handler handler) {
		this.adapter.handler = handler;
	}

}
