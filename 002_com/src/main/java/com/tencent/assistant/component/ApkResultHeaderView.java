/*
 * Shows the outcome of an APK scan as a header: the total size in megabytes or gigabytes, a count
 * line and a select-all toggle. Callers push figures through updateResult, which can also choose a
 * green, yellow or red background by size and fade to it through an animation listener. Only the
 * two-argument constructor inflates the layout and binds the child views that the update methods
 * use.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.text.DecimalFormat;

public class ApkResultHeaderView extends RelativeLayout {

    View bgView;
    private TextView sizeText = null;
    private TextView unitText = null;
    private TextView countText = null;
    TextView selectAllView = null;
    /**
     * Thresholds are in whole megabytes. Sizes above redSizeMb turn red, sizes above yellowSizeMb
     * turn yellow, and all others turn green.
     */
    private long yellowSizeMb = 250;
    private long redSizeMb = 600;

    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    public Handler handler;

    /**
     * Inflates nothing, so context, inflater and every child view stay null with this constructor.
     */
    public ApkResultHeaderView(Context context) {
        super(context);
    }

    public ApkResultHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    public void initViews() {
        rootView = inflater.inflate(R.layout.apk_mgr_header_result, this);
        bgView = rootView.findViewById(R.id.header_bg_view);
        sizeText = (TextView) rootView.findViewById(R.id.header_size);
        unitText = (TextView) rootView.findViewById(R.id.header_size_unit);
        countText = (TextView) rootView.findViewById(R.id.header_count);
        selectAllView = (TextView) rootView.findViewById(R.id.checkbox_select_all);
        selectAllView.setTag(R.id.tma_st_slot_tag, "04_001");
        selectAllView.setOnClickListener(new SelectAllClickListener(this));
    }

    public void updateResult(long totalSize, int totalCount, boolean isColor) {
        // Converts bytes to megabytes as a double. For example, 1610612736 bytes is 1536 MB, which
        // passes the 1024 check and shows as 1.50 with the gigabyte unit.
        double resultSize = totalSize * 1.0 / 1024 / 1024;

        if (resultSize >= 1024) {
            resultSize = resultSize / 1024;
            unitText.setText(context.getString(R.string.apkmgr_unit_g));
        } else {

            unitText.setText(context.getString(R.string.apkmgr_unit_m));
        }

        // Always prints two decimals and at least one integer digit, so 0.5 shows as 0.50.
        DecimalFormat s = new DecimalFormat("#0.00");
        StringBuilder builder = new StringBuilder(s.format(resultSize));
        sizeText.setText(builder.toString());

        // The count goes into a localized string resource that takes one integer argument.
        String result = String.format(context.getString(R.string.apkmgr_header_tatal_size),totalCount);
        countText.setText(result);
        if (isColor) {
            updateSizeColor(totalSize);
        }
    }

    public void applyBackground(Drawable draw) {
        setBackgroundDrawable(draw);
        bgView.setBackgroundDrawable(draw);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSelectAllState(boolean state) {
        selectAllView.setSelected(state);
    }

    private void updateSizeColor(long totalSize)// update background color
    {
        // The division runs on the long before widening to float, so fractions are dropped. For
        // example, 629145599 bytes gives 599 MB, which is not above 600 but is above 250, so the
        // background turns yellow.
        float resultSize = totalSize / 1024 / 1024;
        if (resultSize > redSizeMb) {
            fadeToBackground(context.getResources().getDrawable(R.color.apkmgr_scan_color_red));
        } else if (resultSize > yellowSizeMb) {
            fadeToBackground(context.getResources().getDrawable(R.color.apkmgr_scan_color_yellow));
        } else {
            fadeToBackground(context.getResources().getDrawable(R.color.apkmgr_scan_color_green));
        }

    }

    public void fadeToBackground(Drawable nextDrawable) {
        if (nextDrawable == null) {
            return;
        }

        // The check compares against this view's own background, not bgView's. The fade is
        // attached with setAnimation rather than started here.
        if (!nextDrawable.equals(this.getBackground())) {
            Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fade.setAnimationListener(new ResultFadeOutListener(this, nextDrawable));
            bgView.setAnimation(fade);

        }
    }

}
