/*
 * Shows a form for reporting an app, identified by the appid and apkid intent extras. The form has
 * eight selectable TextViews used as checkboxes, a free-text field and a submit view. Listener
 * objects built with this activity call the package-visible hasInput, updateSubmitState and
 * collectReportTypes. The ReportEngine is registered in onCreate and unregistered in onDestroy,
 * and its results come back through onReportResult as a toast.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.module.ReportEngine;
import com.tencent.assistant.module.callback.ReportCallback;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity  implements ReportCallback{

	/**
	 * Both ids default to 0 when the extras are missing; onReportResult compares results against
	 * them.
	 */
	long appId;
	long apkId;
	ReportEngine reportManager = new ReportEngine();

	ScrollView scrollView;
	TextView downloadCheckBox;
	TextView installCheckBox;
	TextView versionCheckBox;
	TextView feeCheckBox;
	TextView pluginCheckBox;
	TextView virusCheckBox;
	TextView rightCheckBox;
	TextView privateCheckBox;
	EditText contentEdit;
	TextView submitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_view);
		// Registration comes before the views and listeners are set up, so the callback is in
		// place before any submit.
		reportManager.register(this);
		readIntentExtras();
		initViews();
	}

	@Override
	protected void onDestroy() {
		reportManager.unregister(this);
		super.onDestroy();
	}

	private void readIntentExtras() {
		appId = getIntent().getLongExtra("appid", 0);
		apkId = getIntent().getLongExtra("apkid", 0);
	}

	private void initViews() {
		SecondNavigationTitleView titleView = (SecondNavigationTitleView) findViewById(R.id.header);
		titleView.setActivity(this);
		titleView.setTitle(getString(R.string.inform));
		scrollView = (ScrollView) findViewById(R.id.scroller);
		// The layout listener receives this activity and is called on every global layout pass of
		// the scroll view.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ReportLayoutListener(this));
		submitView = (TextView) findViewById(R.id.submit);
		submitView.setOnClickListener(checkClickListener);
		
		downloadCheckBox = (TextView) findViewById(R.id.checkbox_downlaod);
		installCheckBox = (TextView) findViewById(R.id.checkbox_install);
		versionCheckBox = (TextView) findViewById(R.id.checkbox_version);
		pluginCheckBox = (TextView) findViewById(R.id.checkbox_plugin);
		feeCheckBox = (TextView) findViewById(R.id.checkbox_fee);
		virusCheckBox = (TextView) findViewById(R.id.checkbox_virus);
		rightCheckBox = (TextView) findViewById(R.id.checkbox_right);
		privateCheckBox = (TextView) findViewById(R.id.checkbox_private);
		downloadCheckBox.setOnClickListener(checkClickListener);
		installCheckBox.setOnClickListener(checkClickListener);
		versionCheckBox.setOnClickListener(checkClickListener);
		feeCheckBox.setOnClickListener(checkClickListener);
		pluginCheckBox.setOnClickListener(checkClickListener);
		virusCheckBox.setOnClickListener(checkClickListener);
        rightCheckBox.setOnClickListener(checkClickListener);
        privateCheckBox.setOnClickListener(checkClickListener);
		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.addTextChangedListener(contentWatcher);
	}

	/**
	 * Returns true when any box is selected or the text is non-empty; whitespace counts, so "  "
	 * has length 2 and counts as input.
	 */
	final boolean hasInput() {
		return 
			downloadCheckBox.isSelected() 
			|| installCheckBox.isSelected() 
			|| versionCheckBox.isSelected() 
			|| feeCheckBox.isSelected() 
			|| pluginCheckBox.isSelected() 
			|| virusCheckBox.isSelected() 
			|| rightCheckBox.isSelected() 
			|| privateCheckBox.isSelected() 
			|| contentEdit.getText().toString().length() != 0;
	}
	
	final void updateSubmitState() {
		// Selecting any of fee, plugin, virus or private clears and disables the download and
		// install boxes and enables submit. Otherwise only the two boxes are re-enabled, and their
		// selection and the submit state are left as they were.
		if(feeCheckBox.isSelected() || pluginCheckBox.isSelected() || virusCheckBox.isSelected() || privateCheckBox.isSelected()){
			installCheckBox.setEnabled(false);
			downloadCheckBox.setEnabled(false);
			installCheckBox.setSelected(false);
			downloadCheckBox.setSelected(false);
			submitView.setEnabled(true);
		}else{
			installCheckBox.setEnabled(true);
			downloadCheckBox.setEnabled(true);
		}
	}
	
	final byte[] collectReportTypes() {
		// Each selected box adds one fixed code, in the order of these checks rather than by
		// value. For example, plugin and fee selected together give {8, 6}, and nothing selected
		// gives an empty array.
		ArrayList<Byte> typeList = new ArrayList<Byte>();
		if (downloadCheckBox.isSelected()) {
			typeList.add((byte) 1);
		}
		if (installCheckBox.isSelected()) {
			typeList.add((byte) 2);
		}
		if (versionCheckBox.isSelected()) {
			typeList.add((byte) 5);
		}
		if (pluginCheckBox.isSelected()) {
			typeList.add((byte) 8);
		}
		if (feeCheckBox.isSelected()) {
			typeList.add((byte) 6);
		}
		if (virusCheckBox.isSelected()) {
			typeList.add((byte) 7);
		}
		if (rightCheckBox.isSelected()) {
			typeList.add((byte) 9);
		}
		if (privateCheckBox.isSelected()) {
		    typeList.add((byte) 10);
		}
		
		byte[] typeArray = new byte[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			typeArray[i] = typeList.get(i);
		}
		return typeArray;
	}
	
	private View.OnClickListener checkClickListener = new ReportClickListener(this);
	
	TextWatcher contentWatcher = new ReportContentWatcher(this);
	
	@Override
	public void onReportResult(int type, int errorCode, long appId, long apkId) {
		// Success is shown only for errorCode 0 with ids that match this form's ids. Code 0 with
		// other ids falls through to the failure toast, and code 1 shows the repeat message.
		if (errorCode == 0 && this.appId == appId && this.apkId == apkId) {
			Toast.makeText(ReportActivity.this,
					getString(R.string.report_success),
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 1) {
			Toast.makeText(ReportActivity.this,
					getString(R.string.repeat_report),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ReportActivity.this,
					getString(R.string.report_fail),
					Toast.LENGTH_SHORT).show();
		}
	}
}
