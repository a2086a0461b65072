/*
 * Shows the help pages in the browser screen with a help title and a custom footer. The stock
 * browser footer is hidden, and a FAQFootView is added to the footer layout with its own click
 * listener. An app change listener is registered with AppStateManager for the life of the
 * activity, and a message is posted to the FAQ handler 50 ms after creation.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.FAQFootView;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.WebViewFooter;
import com.tencent.assistant.module.AppStateManager;
import com.tencent.assistant.module.callback.AppChangeListener;

public class HelperFAQActivity extends BrowserActivity {

    FAQFootView footView;
    Context activityContext;

    private Handler handler = new FAQHandler(
            this);

    private AppChangeListener appChangeListener = new FAQAppChangeListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activityContext = this;

        // The FAQ footer is added after super.onCreate, so the browser layout and its footer
        // container already exist.
        initFaqFooter();
        
        // Registered here and unregistered in onDestroy, so the listener lives exactly as long as
        // the activity.
        AppStateManager.getInstance().registerListener(appChangeListener);
        // Posts an empty message with what = 0 to FAQHandler after 50 ms, once the footer has been
        // added.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        AppStateManager.getInstance().unregisterListener(appChangeListener);
    }

    @Override
    public void setTitle(String title) {
        // The argument is discarded, so every caller ends up showing the help title string.
        title = getString(R.string.help_title);
        super.setTitle(title);
    }

    @Override
    public void initFooter() {

        footer = (WebViewFooter) findViewById(R.id.browser_footer_view);
        // The standard browser footer stays hidden because the FAQ footer view takes its place.
        footer.setVisibility(View.GONE);
    }

    private void initFaqFooter() {

        footView = new FAQFootView(this);
        // The footer fills the layout width and takes only the height its content needs.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout footViewLayout = (RelativeLayout) findViewById(R.id.browser_footer_layout);
        footViewLayout.addView(footView, params);
        footView.setOnClickListener(new FAQFootClickListener(this));

        SecondNavigationTitleView titleView = (SecondNavigationTitleView) findViewById(R.id.browser_header_view);
        titleView.hideRightLayout();
    }
}
