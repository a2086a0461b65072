/*
 * Shows used and available storage for internal memory and, when present, for external storage.
 * Each area has two labels and a progress bar. updateStorageInfo reads the sizes through device
 * utilities, fills both rows and picks a color level by usage share through applyLevelStyle.
 * formatSize renders byte counts as M or G. Values are read when the view inflates and again on
 * each refresh call.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.SdcardAppUtil;

import java.text.DecimalFormat;

public class MemoryStorageInfo extends LinearLayout {

	private Context context = null;

	private LinearLayout mobileStorageLayout;
	private LinearLayout sdcardStorageLayout;
	private TextView mobileMemoryAvailableView;
	private TextView mobileMemoryUsedView;
	private ProgressBar mobileMemoryBar;
	private TextView sdcardMemoryUsedView;
	private TextView sdcardMemoryAvailableView;
	private ProgressBar sdcardMemoryBar;

	public MemoryStorageInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MemoryStorageInfo(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.memory_storage_info_layout, this);

		mobileMemoryUsedView = (TextView) findViewById(R.id.mobile_memory_used_txt);
		mobileMemoryAvailableView = (TextView) findViewById(R.id.mobile_memory_available_txt);
		mobileMemoryBar = (ProgressBar) findViewById(R.id.mobile_memory_info_bar);
		sdcardMemoryUsedView = (TextView) findViewById(R.id.sdcard_memory_used_txt);
		sdcardMemoryAvailableView = (TextView) findViewById(R.id.sdcard_memory_available_txt);
		sdcardMemoryBar = (ProgressBar) findViewById(R.id.sdcard_memory_info_bar);
		mobileStorageLayout = (LinearLayout) findViewById(R.id.mobile_storage_info_layout);
		sdcardStorageLayout = (LinearLayout) findViewById(R.id.sdcard_storage_info_layout);
		updateStorageInfo();
	}

	/**
	 * Re-reads both storage areas; without this call the numbers stay as they were at inflation.
	 */
	public void refresh() {
		updateStorageInfo();
	}

	private void updateStorageInfo() {

		long mobileMemoryAvaialble = 0l;
		long mobileMemoryTotal = 0l;

		// 手机存储设备
		mobileMemoryAvaialble = DeviceUtil.getInternalAvailableSize();
		mobileMemoryTotal = DeviceUtil.getInternalTotalSize();
		// A total of zero or below means the size could not be read, so both labels show ?? and
		// the bar is emptied instead of dividing by zero.
		if (mobileMemoryTotal <= 0) {
			mobileMemoryUsedView.setText(String.format(getResources().getString(R.string.already_used_storage), "??"));
			mobileMemoryAvailableView.setText(String.format(getResources().getString(R.string.available_storage), "??"));
			mobileMemoryBar.setProgress(0);
		} else {
			mobileMemoryUsedView.setText(String.format(getResources().getString(R.string.already_used_storage), formatSize(mobileMemoryTotal
					- mobileMemoryAvaialble)));
			// percent is the used share; e.g. a 32 GiB total with 8 GiB free gives 0.75, which
			// picks the level1 style.
			double percent = (double) (mobileMemoryTotal - mobileMemoryAvaialble) / mobileMemoryTotal;
			applyLevelStyle(mobileMemoryBar, mobileMemoryUsedView, mobileMemoryAvailableView, percent);
			// The bar counts whole megabytes so that byte totals fit ProgressBar's int range; e.g.
			// 32 GiB gives max 32768. applyLevelStyle has just reset progress to 0, so progress
			// must be set after it.
			mobileMemoryBar.setMax((int) (mobileMemoryTotal / 1024 / 1024));
			mobileMemoryBar.setProgress((int) ((mobileMemoryTotal - mobileMemoryAvaialble) / 1024 / 1024));
			mobileMemoryAvailableView.setText(String.format(getResources().getString(R.string.available_storage), formatSize(mobileMemoryAvaialble)));
		}

		// sdcard存储设备
		long sdcardAvailable = 0l;
		long sdcardTotal = 0l;
		boolean hasSdcard = false;
		boolean hasApps = false;
		// A card counts as present when it is writable and not emulated, or when its reported
		// total is larger than internal storage.
		if ((FileUtil.isSDCardExistAndCanWrite() && !DeviceUtil.isSdcardEmulated()) || DeviceUtil.getSdcardTotalSize() > mobileMemoryTotal) {
			hasSdcard = true;
		}
		// The row is also shown when app storage exists on external volumes, even if no card was
		// detected above.
		hasApps = SdcardAppUtil.getExternalStorageList().size() > 0;

		if (!hasSdcard && !hasApps) {
			sdcardStorageLayout.setVisibility(View.GONE);
		} else {
			sdcardStorageLayout.setVisibility(View.VISIBLE);
			// Card sizes and external app storage sizes are added together into one combined row.
			if (hasSdcard) {
				sdcardAvailable += DeviceUtil.getSdcardAvailableSize();
				sdcardTotal += DeviceUtil.getSdcardTotalSize();
			}

			if (hasApps) {
				sdcardAvailable += SdcardAppUtil.getExternalAvailableSize();
				sdcardTotal += SdcardAppUtil.getExternalTotalSize();
			}
			sdcardMemoryUsedView.setText(String.format(getResources().getString(R.string.already_used_storage), formatSize(sdcardTotal - sdcardAvailable)));

			double percent = (double) (sdcardTotal - sdcardAvailable) / sdcardTotal;
			applyLevelStyle(sdcardMemoryBar, sdcardMemoryUsedView, sdcardMemoryAvailableView, percent);
			sdcardMemoryBar.setMax((int) (sdcardTotal / 1024 / 1024));
			sdcardMemoryBar.setProgress((int) ((sdcardTotal - sdcardAvailable) / 1024 / 1024));
			sdcardMemoryAvailableView.setText(String.format(getResources().getString(R.string.available_storage), formatSize(sdcardAvailable)));
		}
	}

	private void applyLevelStyle(ProgressBar bar, TextView usedView, TextView availableView, double percent) {
		// Usage strictly between 50% and 80% switches to the level1 drawable and level2 text
		// color; usage above 80% switches to level2 and level3. Lower usage leaves the bar and
		// colors unchanged.
		if (percent > 0.5 && percent < 0.8) {
			// The old drawable's bounds are copied to the new one so the bar keeps its drawn size
			// without waiting for a new layout pass.
			Rect bounds = bar.getProgressDrawable().getBounds();
			bar.setProgressDrawable(getResources().getDrawable(R.drawable.layer_progressbar_level1));
			bar.getProgressDrawable().setBounds(bounds);
			bar.setProgress(0);
			usedView.setTextColor(getResources().getColor(R.color.appadmin_storage_text_level2));
			availableView.setTextColor(getResources().getColor(R.color.appadmin_storage_text_level2));
		} else if (percent > 0.8) {
			Rect bounds = bar.getProgressDrawable().getBounds();
			bar.setProgressDrawable(getResources().getDrawable(R.drawable.layer_progressbar_level2));
			bar.getProgressDrawable().setBounds(bounds);
			bar.setProgress(0);
			usedView.setTextColor(getResources().getColor(R.color.appadmin_storage_text_level3));
			availableView.setTextColor(getResources().getColor(R.color.appadmin_storage_text_level3));
		}
	}

	/**
	 * Converts bytes to whole megabytes, or to gigabytes with two decimals from 1024 MB up. E.g.
	 * 3221225472 bytes is 3072 MB, giving 3.00G, while 524288000 gives 500M. The first division is
	 * integer, so sub-kilobyte remainders are dropped.
	 */
	private String formatSize(final long originSize) {
		long tempSize = originSize;
		String unit = "M";
		tempSize = tempSize / 1024;
		float fTempSize = tempSize / 1024.0F;
		DecimalFormat decimalFormat = null;
		if (fTempSize >= 1024) {
			fTempSize = fTempSize / 1024;
			unit = "G";
			decimalFormat = new DecimalFormat("#0.00");
		} else {
			decimalFormat = new DecimalFormat("#0");
		}
		return new StringBuilder(decimalFormat.format(fTempSize)).append(unit).toString();
	}

}
