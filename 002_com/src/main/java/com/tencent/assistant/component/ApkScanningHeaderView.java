/*
 * Drives the header shown during an APK scan. While scanning it shows a push-down scan animation
 * and a stop button, then a running size with a text line, then a final size and count. The
 * background only escalates: updateSizeColor fades to yellow once past 250 MB and to red once past
 * 600 MB, and it disables each threshold after it fires. hideScanningViews removes the scan
 * visuals and shrinks the header, and showState sets the left icon to a done or empty mark.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.DensityUtils;

import java.text.DecimalFormat;

/* ApkMgr扫描页面header */
public class ApkScanningHeaderView extends RelativeLayout {

    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    public Handler handler;
    public RelativeLayout layoutView;
    Animation scanAnimation;
    View bgView;
    private ImageView leftImage;
    private ImageView scrollImage;

    private TextView sizeText = null;
    private TextView unitText = null;
    private TextView countText = null;
    private TextView stopText = null;

    /**
     * Thresholds are in whole megabytes. Each is set to Long.MAX_VALUE after its fade, so it fires
     * at most once per view.
     */
    private long yellowSizeMb = 250;
    private long redSizeMb = 600;

    /**
     * Inflates nothing, so context, inflater and every child view stay null with this constructor.
     */
    public ApkScanningHeaderView(Context context) {
        super(context);
    }

    public ApkScanningHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    public void initViews() {
        rootView = inflater.inflate(R.layout.apk_mgr_header, this);
        layoutView = (RelativeLayout) rootView.findViewById(R.id.layout_view);
        bgView = rootView.findViewById(R.id.header_bg_view);
        leftImage = (ImageView) rootView.findViewById(R.id.header_left_image);
        sizeText = (TextView) rootView.findViewById(R.id.header_size);
        unitText = (TextView) rootView.findViewById(R.id.header_size_unit);
        countText = (TextView) rootView.findViewById(R.id.header_count);
        // Cleared so the header starts blank until the first size arrives.
        sizeText.setText("");
        unitText.setText("");
        countText.setText("");

        scrollImage = (ImageView) rootView.findViewById(R.id.header_scroll_view);
        scanAnimation = AnimationUtils.loadAnimation(context, R.anim.scan_push_down);
        // Started at inflation, so the animation runs from creation until hideScanningViews clears
        // it.
        scrollImage.startAnimation(scanAnimation);

        stopText = (TextView) rootView.findViewById(R.id.header_scan_stop);
        stopText.setTag(R.id.tma_st_slot_tag, "07_001");
        stopText.setOnClickListener(new ScanStopClickListener(this));
    }

    public void hideScanningViews() {
        scrollImage.setVisibility(View.GONE);
        scrollImage.clearAnimation();
        stopText.setVisibility(View.GONE);

        // Replaces the inner layout's params outright with full width and a fixed 87 dp height, so
        // any rules from the XML layout are gone.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 87.0F));
        layoutView.setLayoutParams(mParams);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void showResult(long totalSize, int totalCount) {
        // Uses the same conversion as showSize. For example, 3221225472 bytes is 3072 MB, which
        // shows as 3.00 with the gigabyte unit.
        double resultSize = totalSize * 1.0 / 1024 / 1024;

        if (resultSize >= 1024) {
            resultSize = resultSize / 1024;
            unitText.setText(context.getString(R.string.apkmgr_unit_g));
        } else {
            unitText.setText(context.getString(R.string.apkmgr_unit_m));
        }

        DecimalFormat s = new DecimalFormat("#0.00");
        StringBuilder builder = new StringBuilder(s.format(resultSize));
        sizeText.setText(builder.toString());

        String result = String.format(context.getString(R.string.apkmgr_header_tatal_size),totalCount);
        countText.setText(result);
        updateSizeColor(totalSize);
    }

    public void showSize(long size, String address) {

        // A zero or negative size shows the empty-state string at 20 sp with no unit and no second
        // line. A positive size is drawn at 41 sp.
        if (size > 0) {

            double resultSize = size * 1.0 / 1024 / 1024;

            if (resultSize >= 1024) {
                resultSize = resultSize / 1024;
                unitText.setText(context.getString(R.string.apkmgr_unit_g));
            } else {
                unitText.setText(context.getString(R.string.apkmgr_unit_m));
            }

            DecimalFormat s = new DecimalFormat("#0.00");
            StringBuilder builder = new StringBuilder(s.format(resultSize));
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 41);
            sizeText.setText(builder.toString());
            countText.setText(address);
        } else {
            unitText.setText("");
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            sizeText.setText(context.getString(R.string.apkmgr_empty_text));
            countText.setText("");
        }

        // Also runs for the empty case. Zero is under both thresholds, so no fade starts.
        updateSizeColor(size);
    }

    public void showState(long size, String text, boolean isC) {
        if (!isC) {
            // Forcing zero sends the false case into the empty text, whatever size was passed, and
            // pairs it with the empty-box icon below.
            size = 0;
        }
        showSize(size, text);
        leftImage.setImageDrawable(context.getResources().getDrawable(isC ? R.drawable.icon_right : R.drawable.icon_empty_box));
        leftImage.setVisibility(View.VISIBLE);
    }

    private void updateSizeColor(long totalSize)// update background color
    {
        // Gives whole megabytes, because the long division drops the fraction before widening to
        // float.
        float resultSize = totalSize / 1024 / 1024;
        // Yellow is tested first, so red is reached only after the yellow threshold has been
        // disabled. For example, a first call at 700 MB fades to yellow, and a second call at 700
        // MB then fades to red.
        if (resultSize > yellowSizeMb) {
            fadeToBackground(context.getResources().getDrawable(R.color.apkmgr_scan_color_yellow));
            yellowSizeMb = Long.MAX_VALUE;
        } else if (resultSize > redSizeMb) {
            fadeToBackground(context.getResources().getDrawable(R.color.apkmgr_scan_color_red));
            redSizeMb = Long.MAX_VALUE;
        }
    }

    public void fadeToBackground(Drawable nextDrawable) {
        // Has no null or same-background check, so every call attaches a fresh fade animation to
        // bgView.
        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fade.setAnimationListener(new ScanFadeOutListener(this, nextDrawable));
        bgView.setAnimation(fade);
    }
}
