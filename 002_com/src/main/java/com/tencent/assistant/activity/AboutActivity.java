/*
 * Shows the About screen. onCreate inflates the layout and initViews binds the logo, title bar,
 * label, build-date and version views. onCreate then makes the version line visible. The logo gets
 * click and long-click listeners built around this activity. showVersionLowTips is a
 * package-visible method that builds a dialog from Global's values and shows it through
 * DialogUtils.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.Global;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.utils.DialogUtils;

public class AboutActivity extends BaseActivity {
    private Context context;
    private TextView labelView;
    private ImageView logoView;
    private SecondNavigationTitleView titleView;
    private TextView updateTimeView;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        this.context = this;
        initViews();
        // Runs after initViews because versionView is only assigned there; calling it earlier
        // would dereference a null field.
        this.versionView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        this.logoView = (ImageView) findViewById(R.id.about_logo);
        this.logoView.setOnClickListener(new LogoClickListener(this));
        this.logoView.setOnLongClickListener(new LogoLongClickListener(this));
        this.titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        this.titleView.setActivity(this);
        this.titleView.setTitle(getString(R.string.about_title));
        this.titleView.hideRightLayout();
        this.labelView = (TextView) findViewById(R.id.about_label);
        this.labelView.setText(R.string.about_label);
        this.updateTimeView = (TextView) findViewById(R.id.about_update_time);
        // The build date from Global fills the format placeholder of the string resource, but the
        // view is hidden on the next line, so this text is prepared and not shown.
        this.updateTimeView.setText(String.format(getString(R.string.about_update_time), Global.getBuildDate()));
        this.updateTimeView.setVisibility(View.GONE);
        this.versionView = (TextView) findViewById(R.id.about_version);
        // The version passed into the resource format is a fixed string with a leading space, not
        // a value read from the installed package.
        this.versionView.setText(getString(R.string.about_ver, new Object[]{" 4.2.0"}));
    }

    // Shows a dialog with the device GUID and QUA.
    final void showVersionLowTips() {
        DialogInfo dialogInfo = new DialogInfo(this);
        dialogInfo.title = getString(R.string.ver_low_tips_title);
        dialogInfo.content = "GUID:" + Global.getPid() + "\nQUA:" + Global.getQua();
        dialogInfo.buttonText = getString(R.string.ver_low_tips_ok);
        DialogUtils.showDialog(dialogInfo);
    }
}
