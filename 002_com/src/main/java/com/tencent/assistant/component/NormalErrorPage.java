/*
 * Error or empty-state page. setErrorType sets its icon, title, tips and action button from one of
 * four codes. Each instance registers with ActivityStateManager as a network listener during init
 * and stays registered until unregisterListener is called. When the network disconnects, the page
 * switches to code 2 unless it currently shows code 4. Taps on the action button go to a
 * SettingClickListener built with this page.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.NetworkChangeListener;
import com.tencent.assistant.net.APN;

public class NormalErrorPage extends RelativeLayout implements NetworkChangeListener {
    
    Context context;
    private Button settingButton;
    private TextView titleView;
    private TextView tipsView;
    private ImageView iconView;
    private LayoutInflater inflater;
    /**
     * Last code given to setErrorType; it starts at 2, but the views are not styled until
     * setErrorType is first called.
     */
    int errorType = 2;
    
    private OnClickListener settingClickListener = new SettingClickListener(this);
    
    OnClickListener retryListener;
    public NormalErrorPage(Context context) {
        super(context);
        init(context);
    }

    public NormalErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public NormalErrorPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.network_disconnected_page, this);
        iconView = (ImageView) findViewById(R.id.no_wifi_image);
        titleView = (TextView) findViewById(R.id.no_wifi_text);
        tipsView = (TextView) findViewById(R.id.no_wifi_tips);
        settingButton = (Button) findViewById(R.id.setting_network);
        settingButton.setOnClickListener(settingClickListener);
        // This registration is undone only by unregisterListener, so the owner should call that
        // when the page is discarded.
        ActivityStateManager.getInstance().registerListener(this);
    }
    
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        // An unknown code matches no case, so resId stays -1 and the title, tips text and button
        // keep their earlier state.
        int resId = -1;
        String exceptionTitle = null;
        String exceptionTips = null;
        // Tips are visible by default; only code 4 hides them.
        tipsView.setVisibility(View.VISIBLE);
        switch(errorType) {
            // Code 2 hides the title with INVISIBLE, so its space stays reserved, and shows
            // failure tips, a retry-style button text and the icon_nowifi image.
            case 2:
                titleView.setVisibility(View.INVISIBLE);
                
                exceptionTips = getResources().getString(R.string.get_content_fail_tips);
                
                tipsView.setText(exceptionTips);
                
                settingButton.setText(getResources().getString(R.string.get_content_fail_btn_txt));
                settingButton.setVisibility(View.VISIBLE);
                resId = R.drawable.icon_nowifi;
                break;
            case 1:
                titleView.setVisibility(View.VISIBLE);
                resId = R.drawable.icon_empty;
                exceptionTitle = getResources().getString(R.string.empty_content);
                exceptionTips = getResources().getString(R.string.empty_content_tips);
                
                titleView.setText(exceptionTitle);
                tipsView.setText(exceptionTips);
                settingButton.setVisibility(View.INVISIBLE);
                break;
            // Code 3 shows the disconnected title and tips with a network-settings button text.
            case 3:
                titleView.setVisibility(View.VISIBLE);
                resId = R.drawable.icon_nowifi;
                exceptionTitle = getResources().getString(R.string.disconnected);
                exceptionTips = getResources().getString(R.string.disconnected_tips);
                titleView.setText(exceptionTitle);
                tipsView.setText(exceptionTips);
                settingButton.setText(getResources().getString(R.string.disconnected_setting));
                settingButton.setVisibility(View.VISIBLE);
                break;
            // Code 4 shows only the empty title, without tips, and a button text that leads home.
            case 4:
                titleView.setVisibility(View.VISIBLE);
                resId = R.drawable.icon_empty;
                exceptionTitle = getResources().getString(R.string.empty_content);
                titleView.setText(exceptionTitle);
                tipsView.setVisibility(View.GONE);
                settingButton.setText(getResources().getString(R.string.to_home_btn_text));
                settingButton.setVisibility(View.VISIBLE);
                break;
        }
        // Any Throwable from setting the icon, Errors included, is passed to the manager's
        // handleLoadError instead of propagating.
        try {
            iconView.setBackgroundResource(resId);
        } catch (Throwable e) {
            ActivityStateManager.getInstance().handleLoadError();
        }
    }
    
    /**
     * Replaces the texts set by setErrorType without changing visibility, so a title hidden by
     * code 2 stays hidden.
     */
    public void setTexts(String title, String tips) {
        titleView.setText(title);
        tipsView.setText(tips);
    }

    public void setRetryListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    // 网络改变时
    @Override
    public void onDisconnected(APN connectedAPN) {
        // Code 4 is re-applied unchanged; any other code becomes 2, so a disconnect turns an empty
        // or disconnected page into the content-failure page.
        if(errorType == 4) {
            setErrorType(errorType);
        } else {
            setErrorType(2);
        }
    }

    @Override
    public void onConnected(APN connectedAPN) {
    }
    
    @Override
    public void onConnectivityChanged(APN oldAPN, APN curAPN) {
    }    

    public int getErrorType() {
        return errorType;
    }

    public void unregisterListener() {
        ActivityStateManager.getInstance().unregisterListener(this);
    }
}
