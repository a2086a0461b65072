/*
 * Download bar at the bottom of the app detail page: a progress bar and button, a floating status
 * text, a size-info block, and a two-button authorization area. Clicks on the progress bar, the
 * progress button and both authorization layouts all go to a single ButtonClickListener. User
 * actions and state changes reach an AppDetailBarController through the notify methods, and each
 * notification is dropped while no controller is set. The floating text and the size-info block
 * share one spot, so showing one hides the other, and getStateListener exposes a
 * DownloadBarStateHandler bound to this bar.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.appdetail.bar.AppDetailBarController;
import com.tencent.assistant.component.appdetail.bar.BarStateListener;
import com.tencent.assistant.utils.DensityUtils;

public class AppdetailDownloadBar extends RelativeLayout {

    private Context context;

    ProgressBar progressBar;
    Button progressButton;
    TextView floatingText;

    ViewGroup twoButtonAuth;
    LinearLayout wxAuthLayout, qqAuthLayout;
    TextView wxAuthText, qqAuthText;

    private View sizeInfoLayout;
    private TextView slimSizeText;
    private TextView sumSizeText;
    private TextView sizeTipsText;
    
    /**
     * Null until setListener is called; every notify method checks it before forwarding.
     */
    AppDetailBarController listener;

    /**
     * One instance serves all four clickable views wired up in init.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /**
     * Created when the field is initialized and returned by getStateListener.
     */
    private BarStateListener stateListener = new DownloadBarStateHandler(this);

    public AppdetailDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppdetailDownloadBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view first, because every lookup below searches the inflated
     * children.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.appdetail_download_bar, this);
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.appdetail_bg_download));

        this.progressBar = (ProgressBar) findViewById(R.id.appdetail_progress_bar);
        this.progressBar.setOnClickListener(buttonClickListener);

        progressButton = (Button) findViewById(R.id.appdetail_progress_btn);
        progressButton.setOnClickListener(buttonClickListener);

        floatingText = (TextView) findViewById(R.id.appdetail_floating_txt);

        // Found as a ViewGroup but kept as a View, since this class only toggles its visibility.
        sizeInfoLayout = (ViewGroup) findViewById(R.id.app_updatesizeinfo);
        sizeTipsText = (TextView) findViewById(R.id.app_size_tips);
        sumSizeText = (TextView) findViewById(R.id.app_size_sumsize);
        slimSizeText = (TextView) findViewById(R.id.app_size_slimsize);

        twoButtonAuth = (ViewGroup) findViewById(R.id.two_btn_auth);
        wxAuthLayout = (LinearLayout) findViewById(R.id.wx_auth);
        qqAuthLayout = (LinearLayout) findViewById(R.id.qq_auth);
        wxAuthText = (TextView) findViewById(R.id.wx_auth_txt);
        qqAuthText = (TextView) findViewById(R.id.qq_auth_txt);
        wxAuthLayout.setOnClickListener(buttonClickListener);
        qqAuthLayout.setOnClickListener(buttonClickListener);
    }

    public void setListener(AppDetailBarController listener) {
        this.listener = listener;
    }

    /**
     * Passes all four arguments to the controller unchanged.
     */
    public void notifyStateChanged(boolean needResponse, AppConst.AppState state, String format, int color) {
        if (listener != null) {
            listener.onStateChanged(needResponse, state, format, color);
        }
    }

    /**
     * The first value drives the main progress and the second drives the secondary progress;
     * invalidate then redraws the bar.
     */
    public void setProgress(int progress, int phaseTwoProgress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(phaseTwoProgress);
            this.invalidate();
        }
    }

    /**
     * With empty text nothing changes and the size-info block stays as it was. A positive
     * iconResId puts that drawable to the left of the text with 10dp of padding; 0 or a negative
     * value removes any earlier icon and its padding.
     */
    public void showFloatingText(String text, int iconResId) {
        if (!TextUtils.isEmpty(text) && this.floatingText != null) {
            floatingText.setVisibility(View.VISIBLE);
            sizeInfoLayout.setVisibility(View.GONE);
            floatingText.setText(text);
            if (iconResId > 0) {
                Drawable d = context.getResources().getDrawable(iconResId);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size first.
                d.setBounds(0, 0, d.getMinimumWidth(),d.getMinimumHeight());
                floatingText.setCompoundDrawables(d, null, null, null);
                floatingText.setCompoundDrawablePadding(DensityUtils.dip2px(10.0f));
            } else {
                floatingText.setCompoundDrawables(null, null, null, null);
                floatingText.setCompoundDrawablePadding(0);
            }
        }
    }

    /**
     * Needs non-empty tips and total size; the slim size is set as given, even when empty.
     */
    public void showSizeInfo(String tips, String sumSizeStr, String slimSizeStr) {
        if (!TextUtils.isEmpty(tips) && this.floatingText != null && !TextUtils.isEmpty(sumSizeStr)) {
            floatingText.setVisibility(View.GONE);
            sizeInfoLayout.setVisibility(View.VISIBLE);
            this.sizeTipsText.setText(tips);
            this.sumSizeText.setText(sumSizeStr);
            this.slimSizeText.setText(slimSizeStr);
        }
    }

    public void notifyDownloadClick() {
        if (listener != null) {
            listener.onDownloadClick();
        }
    }

    public void notifyPauseClick() {
        if (listener != null) {
            listener.onPauseClick();
        }
    }

    public void notifyCancelClick() {
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    /**
     * The state value is forwarded as received.
     */
    public void notifyProgressClick(int state) {
        if (listener != null) {
            listener.onProgressClick(state);
        }
    }

    public BarStateListener getStateListener() {
        return stateListener;
    }
}
