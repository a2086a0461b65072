/*
 * Footer row for a list that switches between four display states, coded 0 to 3 as listed on the
 * state field, by toggling the visibility of an inflated content layout and a message text. A
 * caller's click listener is registered on the footer itself and is also invoked when the message
 * text is tapped, so taps on either view reach the same listener. New footers start in state 1.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class FooterView extends LinearLayout {
    private Context context;

    private int state;                             // 底部View的状态，0：不显示；1：点击加载更多；2：加载中；3：加载失败

    private LinearLayout contentLayout;
    private TextView messageView;

    View.OnClickListener clickListener;             // 点击事件监听

    public FooterView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FooterView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates into this layout first, so contentLayout and messageView exist before setState runs
     * at the end; setState dereferences both views.
     */
    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.footer_view_layout, this, true);

        // 底部View的状态
        contentLayout = (LinearLayout) this.findViewById(R.id.footer_content_layout);
        // 消息
        messageView = (TextView) this.findViewById(R.id.footer_message);
        // The message text takes its own clicks, so they are forwarded here to the listener stored
        // by setOnClickListener; with no listener set, the tap does nothing.
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        setState(1);
    }

    /**
     * Stores the listener for the message-text forwarding and also registers it on the footer view
     * itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        super.setOnClickListener(clickListener);
    }

    public final void setState(int state) {
        this.state = state;

        // States 1 and 2 apply identical visibilities. State 3 shows only the message and leaves
        // the footer's own visibility as it was, so a footer hidden by state 0 stays hidden. Any
        // other value only updates the stored state.
        switch (state) {
            case 0:     // 不显示
                contentLayout.setVisibility(GONE);
                messageView.setVisibility(GONE);
                setVisibility(GONE);
                break;
            case 1:     // 点击加载更多
                contentLayout.setVisibility(VISIBLE);
                messageView.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case 2:     // 加载中
                contentLayout.setVisibility(VISIBLE);
                messageView.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case 3:     // 加载失败
                contentLayout.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                break;
        }
    }

    public final int getState() {
        return state;
    }
}
