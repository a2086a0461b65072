/*
 * Permission floating panel on the app detail page: it inflates appdetail_permission_report_float
 * and sends taps on its permission text to a PermissionClickListener that is bound to this view.
 * floatListener, typed as AppdetailFloatingDialog's IOnFloatViewListener, is package-visible and
 * never assigned in this class.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog.IOnFloatViewListener;

/**
 * App详情页的权限悬浮窗口
 */
public class AppdetailFloatingWindow extends LinearLayout {

    IOnFloatViewListener floatListener;

    private Context context;

    private TextView permissionText;

    /**
     * Created when the field is initialized, so it already exists when init attaches it to the
     * permission text.
     */
    private View.OnClickListener clickListener = new PermissionClickListener(this);

    public AppdetailFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppdetailFloatingWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.appdetail_permission_report_float, this);

        permissionText = (TextView) findViewById(R.id.tv_permission);
        permissionText.setOnClickListener(clickListener);
    }
}
