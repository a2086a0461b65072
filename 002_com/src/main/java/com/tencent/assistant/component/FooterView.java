/*
 * Footer strip with a main text and an optional second text, inflated from a layout into itself.
 * setMainText hides the second text and setTexts shows it, so whichever was called last decides
 * how many lines show. The enabled state is applied to the container and both texts together;
 * isFooterEnabled reads it back from the container only.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class FooterView extends LinearLayout {
    private Context context;
    
    private LinearLayout footerLayout;
    private TextView textView;
    private TextView extraTextView;
    
    public FooterView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FooterView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.footer_layout, this);
        
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footer);
        textView = (TextView) rootView.findViewById(R.id.text);
        extraTextView = (TextView) rootView.findViewById(R.id.extra_text);
    }
    
    public void setMainText(String text) {
        textView.setText(text);
        // A footer earlier filled through setTexts drops back to a single line here.
        extraTextView.setVisibility(View.GONE);
    }
    
    public void setTexts(String text, String extraText) {
        textView.setText(text);
        extraTextView.setVisibility(View.VISIBLE);
        extraTextView.setText(extraText);
    }
    
    /**
     * All three views are set so their state-dependent drawables agree; the result is read back
     * from footerLayout alone.
     */
    public void setEnabledState(boolean enabled) {
        footerLayout.setEnabled(enabled);
        textView.setEnabled(enabled);
        extraTextView.setEnabled(enabled);
    }
    
    public boolean isFooterEnabled() {
        return footerLayout.isEnabled();
    }

    /**
     * Delegates to setMainText, so it also hides the extra text.
     */
    public void setButtonText(String text) {
        setMainText(text);
    }
}
