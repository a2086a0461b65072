package com.tencent.assistant.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.Global;

/** The debug page of the settings (dev builds): the build's QUA, channel and server environment. */
public class DActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// One text view built in code; the values are read once, when the page opens.
		text.setText("QUA: " + Global.getQua() + "\nchannel: " + Global.getChannelId() + "\nenvironment: "
				+ AppConfig.getInstance().getServerEnv());
		setContentView(text);
	}
}
