/*
 * Dialog body with one button: an optional title, a scrollable message and a positive button,
 * inflated from dialog_1button. setContent and setPositiveButton change only what they are given,
 * so empty strings or a null listener keep the layout's defaults or earlier values.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class OneButtonDialogView extends RelativeLayout {

    private LayoutInflater inflater = null;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;

    public OneButtonDialogView(Context context) {
        this(context, null);
    }

    public OneButtonDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        inflater.inflate(R.layout.dialog_1button, this);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.msg);
        // A long message scrolls inside its own text view instead of being cut off.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        positiveButton = (Button) findViewById(R.id.positive_btn);
    }

    public void setContent(boolean isTitleShow, String title, String message) {
        // A hidden title uses GONE, so the message moves up into its space; a shown title with
        // empty text keeps whatever text it had before.
        if (isTitleShow) {
            titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title))
                titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);
    }

    public void setPositiveButton(String positive, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(positive))
            positiveButton.setText(positive);
        if (listener != null)
            positiveButton.setOnClickListener(listener);
    }

}
