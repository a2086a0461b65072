/*
 * A closable tip that is shown only when the device is on Wi-Fi and the tip is enabled in
 * AppConfig. Only a shown tip registers for network changes and wires its close button. Leaving
 * Wi-Fi, in either network callback, hides it the same way as the close path: hideTips hides the
 * inner layout, turns the setting off so later instances start hidden, and unregisters the
 * listener.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.NetworkChangeListener;
import com.tencent.assistant.net.APN;
import com.tencent.assistant.net.NetworkUtils;

public class WifiTipsView extends RelativeLayout implements NetworkChangeListener {
	
	private RelativeLayout layout;
	private TextView tipsText;
	private ImageView closeImage;
	
	public WifiTipsView(Context context) {
		this(context, null);
	}

	public WifiTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.wifi_tips_layout, this);
		layout = (RelativeLayout) root.findViewById(R.id.layout_id);
		tipsText = (TextView) root.findViewById(R.id.tvTips);
		closeImage = (ImageView) root.findViewById(R.id.imageClose);
		closeImage.setTag(R.id.tma_st_slot_tag, "03_001");
		
		// When this check fails the view is hidden and never registered, so that instance cannot
		// reappear when Wi-Fi connects later.
		boolean bIsShow = NetworkUtils.isWifi() && AppConfig.getInstance().isWifiTipsEnabled();
		if (bIsShow) {
			this.setVisibility(View.VISIBLE);
			ActivityStateManager.getInstance().registerListener(this);
			
			closeImage.setOnClickListener(new WifiTipsCloseListener(this));
		} else
			this.setVisibility(View.GONE);
	}
	
	final void hideTips() {
		// Only the inner layout is hidden; the outer view keeps its visibility.
		layout.setVisibility(GONE);
		AppConfig.getInstance().setWifiTipsEnabled(false);
		ActivityStateManager.getInstance().unregisterListener(this);
	}

	@Override
	public void onConnected(APN apn) {
		
	}

	@Override
	public void onDisconnected(APN apn) {
		if (apn == APN.WIFI) {
			hideTips();
		}
	}

	@Override
	public void onConnectivityChanged(APN oldapn, APN newapn) {
		// Fires only on a change away from Wi-Fi; changes between other networks are ignored.
		if (oldapn == APN.WIFI && newapn != APN.WIFI) {
			hideTips();
		}
	}
}
