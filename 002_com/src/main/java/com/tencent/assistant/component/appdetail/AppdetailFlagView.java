/*
 * Row of three badges (original, no ads, no virus) driven by two-bit fields in the model's
 * flagBits. setAppModel hides each badge whose field is not 1 and hides the whole row once all
 * three are hidden. Badges are only ever hidden, so a later model with a flag set does not bring a
 * badge back.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.SimpleAppModel;

public class AppdetailFlagView extends LinearLayout {

    private ImageView originalFlag;
    private ImageView noAdFlag;
    private ImageView noVirusFlag;

    private SimpleAppModel appModel;

    public AppdetailFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppdetailFlagView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.appdetail_flag_view, this);
        originalFlag = (ImageView) view.findViewById(R.id.product_flag_original_img);
        noAdFlag = (ImageView) view.findViewById(R.id.product_flag_noad_img);
        noVirusFlag = (ImageView) view.findViewById(R.id.product_flag_novirus_img);
    }

    /**
     * A null model is ignored and the badges stay as they are.
     */
    public void setAppModel(SimpleAppModel model) {
        if (model != null) {
            this.appModel = model;
            updateFlags();
        }
    }

    /**
     * Reads two bits at offset*2 and counts the flag only when they equal 1. With flagBits = 17
     * (binary 010001), offset 0 gives 1 (set), offset 1 gives 0 (not set), and offset 2 gives 1
     * (set); field values of 2 or 3 count as not set.
     */
    private boolean hasFlag(SimpleAppModel model, int offset) {
        if (model == null) {
            return false;
        }
        return ((int) ((model.flagBits >> offset * 2) & 3) == 1) ? true : false;
    }

    /**
     * flagBits中每两位表示一个标签，值为1时显示；从低位到高位依次为：没有广告、原创、没有病毒。
     */
    private void updateFlags() {
        if (!hasFlag(appModel, 1)) {
            originalFlag.setVisibility(View.GONE);
        }
        if (!hasFlag(appModel, 0)) {
            noAdFlag.setVisibility(View.GONE);
        }
        if (!hasFlag(appModel, 2)) {
            noVirusFlag.setVisibility(View.GONE);
        }
        // When all three badges are hidden, the whole row is hidden too so it takes no space.
        if (originalFlag.getVisibility() == View.GONE && noAdFlag.getVisibility() == View.GONE
                && noVirusFlag.getVisibility() == View.GONE) {
            this.setVisibility(View.GONE);
        }
    }

}
