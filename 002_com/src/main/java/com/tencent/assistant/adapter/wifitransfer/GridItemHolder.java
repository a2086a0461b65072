package com.tencent.assistant.adapter.wifitransfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.DownloadProgressBar;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of one received file's cell. */
class GridItemHolder {
	/**
	 * ItemRowHolder creates one per column with every view null until assigned.
	 */
	View view;
	TXImageView image;
	TextView label;
	DownloadProgressBar progressBar;
	ImageView typeIcon;
	ImageView typeBg;
}
