package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a package-file row of the APK manager. */
public class ApkViewHolder {
	/**
	 * Kept as the row view's tag and rebound each time the row is shown.
	 */
	public RelativeLayout contentLayout;
	public TXImageView iconView;
	public TextView nameView;
	public TextView versionView;
	public TextView sizeView;
	/**
	 * Its selected state mirrors the file's isChecked flag.
	 */
	public TextView checkView;
	public ImageView lastLine;
	public View bottomMargin;

	public ApkViewHolder(Object adapter) {
	}
}
