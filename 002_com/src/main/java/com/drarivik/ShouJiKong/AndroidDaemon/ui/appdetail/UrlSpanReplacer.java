/*
 * Turns the URLSpans in a piece of text into UrlClickSpans that open each link through this
 * object's context.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

public final class UrlSpanReplacer {
    private Spannable text;
    /**
     * the Context
     */
    Context                     context;

    public UrlSpanReplacer(Spannable text, Context context) {
        this.text = text;
        this.context = context;
    }

    /**
     * Returns a new builder and leaves the input text's spans in place. All spans are cleared from
     * the copy, not only URL ones, so other styling is lost. Each URL range is read from the
     * original text, which keeps the positions valid after clearSpans. Text without URLs comes
     * back with no spans.
     */
    public SpannableStringBuilder linkifyUrls() {
        int end = this.text.length();
        URLSpan[] spans = this.text.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder replacer = new SpannableStringBuilder(this.text);
        replacer.clearSpans();// 消除原有的
        for (URLSpan span : spans) {
            UrlClickSpan cSpan = new UrlClickSpan(this, span.getURL());
            replacer.setSpan(cSpan, this.text.getSpanStart(span), this.text.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return replacer;
    }

}
