/*
 * Loading placeholder: every constructor calls init, which keeps the context and inflates
 * loading_layout as this view's children. It adds no methods of its own, so its whole appearance
 * comes from that layout resource.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class LoadingView extends RelativeLayout {

    private LayoutInflater inflater = null;
    private Context context = null;

    public LoadingView(Context context) {
        super(context);

        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.loading_layout, this);
    }

}
