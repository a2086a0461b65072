/*
 * Footer for a help screen: it inflates a single text view, which shows either a default feedback
 * label or, after setFeedbackCount with a positive count, a formatted message that includes that
 * count.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class FAQFootView extends LinearLayout{
	private Context context;
	private TextView textView;

	public FAQFootView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FAQFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.footer_layout, this);
		textView = (TextView) view.findViewById(R.id.text);
		textView.setText(context
				.getString(R.string.help_feedback));
	}

	public void setFeedbackCount(int count){
		// A count of 3 is formatted into the reply string; a count of 0 or below restores the
		// default label.
		if(count>0){
			textView.setText(String.format(context.getString(R.string.help_feedback_has_reply),count));
		}else{
			textView.setText(context
					.getString(R.string.help_feedback));
		}
	}
}
