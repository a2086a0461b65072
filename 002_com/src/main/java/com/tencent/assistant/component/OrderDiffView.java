/*
 * Shows a rank-change badge: an image plus an optional count, inflated from order_diff_layout and
 * hidden until updateOrder picks the image, text and color from a total and a signed difference.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class OrderDiffView extends LinearLayout {

    private Context context = null;

    private LayoutInflater inflater = null;

    private LinearLayout parentLayout = null;

    private ImageView orderImage = null;
    private TextView orderText = null;

    public OrderDiffView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OrderDiffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.order_diff_layout, this);
        this.parentLayout = (LinearLayout) v.findViewById(R.id.layout_parent);
        this.orderImage = (ImageView) v.findViewById(R.id.image_order);
        this.orderText = (TextView) v.findViewById(R.id.text_order);
        // The whole badge starts GONE, so nothing shows until the first updateOrder call makes it
        // visible.
        this.parentLayout.setVisibility(View.GONE);
    }

    /**
     * A negative difference counts as a drop unless its size reaches totalCount. For example,
     * total 50 with diff -3 gives the down arrow and "3", while diff -60 gives the constant image
     * with no text. Zero also gives constant, exactly 10000 gives the order_new image, and any
     * other positive value gives the up arrow with its count.
     */
    public void updateOrder(int totalCount, int diffCount) {
        this.parentLayout.setVisibility(View.VISIBLE);
        if (diffCount < 0) {
            if (Math.abs(diffCount) >= totalCount) {
                this.orderImage.setImageResource(R.drawable.order_constant);
                // Text color is set only in the up and down branches, so the blank-text branches
                // keep the color applied last.
                this.orderText.setText("");
            } else {
                this.orderImage.setImageResource(R.drawable.order_down);
                this.orderText.setText(String.valueOf(Math.abs(diffCount)));
                this.orderText.setTextColor(context.getResources().getColor(R.color.app_item_order_diff_color_down));
            }
        } else if (diffCount == 0) {
            this.orderImage.setImageResource(R.drawable.order_constant);
            this.orderText.setText("");
        } else if (diffCount == 10000) {
            this.orderImage.setImageResource(R.drawable.order_new);
            this.orderText.setText("");
        } else {
            this.orderImage.setImageResource(R.drawable.order_up);
            this.orderText.setText(String.valueOf(Math.abs(diffCount)));
            this.orderText.setTextColor(context.getResources().getColor(R.color.app_item_order_diff_color_up));

        }
    }
}
