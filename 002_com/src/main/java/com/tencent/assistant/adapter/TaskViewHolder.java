package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a download task's row, and the task and place it shows. */
class TaskViewHolder {
	View root;
	RelativeLayout layoutItem;
	AppStateButton downBtn;
	TXImageView icon;
	TextView appName;
	TextView percentText;
	TextView speedText;
	TextView sizeText;
	ProgressBar progressBar;
	RelativeLayout viewAllLayout;
	RelativeLayout viewAllBtnLayout;
	ImageView lastLine;
	/**
	 * groupIndex, childIndex and taskId record what the row shows now, since a recycled row may
	 * have shown another task.
	 */
	int groupIndex;
	int childIndex;
	String taskId;
}
