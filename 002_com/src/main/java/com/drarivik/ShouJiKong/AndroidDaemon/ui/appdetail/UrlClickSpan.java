/*
 * Makes a range of text open its URL when tapped, using the context of the UrlSpanReplacer that
 * created the span.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

/**
 * URL点击
 */
final class UrlClickSpan extends ClickableSpan {
    final UrlSpanReplacer owner;
    private String        url;

    /**
     * 构造函数
     * 
     * @param url
     */
    UrlClickSpan(UrlSpanReplacer urlSpanReplacer, String url) {
        super();
        this.owner = urlSpanReplacer;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // owner.context is read at click time, not when the span is created.
        openUrl(owner.context, this.url);
    }

    /**
     * openUrl.
     * 
     * @param context
     * @param url
     */
    private static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BasicActivity.showToast(context.getResources().getString(2131296661), Toast.LENGTH_SHORT);
        }
    }
}
