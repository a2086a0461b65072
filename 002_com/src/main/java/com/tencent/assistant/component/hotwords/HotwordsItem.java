/*
 * Shows one hot word as a clickable cell: either an app with its icon and name, or a plain word
 * whose text size and colour depend on its length. The three-argument constructor inflates the
 * layout and binds the first word. update later rebinds the same child views to another word and
 * position, so it relies on that constructor having run. Each bind also rebuilds statTag, the
 * string that identifies the cell for statistics.
 */
package com.tencent.assistant.component.hotwords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.AdvancedHotWord;

public class HotwordsItem extends RelativeLayout {
    HotwordsItemCallback callback;
    private Context context;

    private View appLayout;
    private AppIconView appIcon;
    private TextView appHotwordsText;

    private TextView hotwordText;

    AdvancedHotWord hotWord;
    public int position;
    public int reportId;
    public String reportKey;
    public String reportSlot;
    /**
     * Rebuilt on every bind as position_type_id_0_0, and stays null until a non-null word has been
     * bound.
     */
    public String statTag;

    public HotwordsItem(Context context) {
        super(context);
    }

    public HotwordsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor stores the context and inflates the child views, which bindData and
     * applyTextStyle both need.
     */
    public HotwordsItem(Context context, AdvancedHotWord hotWord, int position) {
        super(context, null);
        this.context = context;
        this.hotWord = hotWord;
        this.position = position;
        initViews();
    }

    public void update(AdvancedHotWord hotWord, int position) {
        this.hotWord = hotWord;
        this.position = position;
        refresh();
    }

    public void setCallback(HotwordsItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the values; nothing in this class reads them.
     */
    public void setReportInfo(String idx, int reportId, String slot) {
        this.reportKey = idx;
        this.reportId = reportId;
        this.reportSlot = slot;
    }

    private void initViews() {
        // Attaches the inflated layout to this item itself, so the lookups below search its own
        // children.
        inflate(this.context, R.layout.hotwords_item, this);

        appLayout = findViewById(R.id.hot_words_app);
        appIcon = (AppIconView) findViewById(R.id.app_icon);
        appHotwordsText = (TextView) findViewById(R.id.app_hotwords);
        hotwordText = (TextView) findViewById(R.id.hot_words_txt);
        bindData();
    }

    private void refresh() {
        bindData();
    }

    private void bindData() {
        // A null word leaves the views, the click listener and statTag as they were.
        if (hotWord == null) return;

        // A new listener wrapping this item is set on each bind, replacing the previous one.
        setOnClickListener(new HotwordsItemClickListener(this));
        // type 2 is an app entry, every other type is shown as plain text
        if (hotWord.type == 2) {
            hotwordText.setVisibility(View.GONE);
            appLayout.setVisibility(View.VISIBLE);

            SimpleAppModel app = AppStateHelper.toSimpleAppModel(hotWord.appInfo);
            appIcon.setAppInfo(app, null, 0L);
            appHotwordsText.setText(app.name);

            if (hotWord.appInfo != null && hotWord.appInfo.detail != null) {
                // Example: position 3, type 2 and app id 123 give 3_2_123 here, and 3_2_123_0_0
                // after the suffix below.
                statTag = position + "_" + hotWord.type + "_" + hotWord.appInfo.detail.appId;
            } else {
                // Without app details the id part is left empty, for example 3_2_.
                statTag = position + "_" + hotWord.type + "_";
            }
        } else {
            appLayout.setVisibility(View.GONE);
            hotwordText.setVisibility(View.VISIBLE);

            hotwordText.setText(hotWord.word);
            applyTextStyle(hotwordText, hotWord.word);
            statTag = position + "_" + hotWord.type + "_" + hotWord.word;
        }

        // Every tag ends with the same _0_0 suffix, matching the entries that buildWordReport in
        // HotwordsView produces.
        statTag = statTag + "_0_0";
    }

    /**
     * Shorter words get larger text: 1 or 2 characters give size 20, 3 give 18, 4 give 16, and 5
     * or more give 14, each with its own colour resource. For example, a 3-character word is drawn
     * at 18 with hot_word_3.
     */
    private void applyTextStyle(TextView textView, String words) {
        int length = words.length();
        switch (length) {
        case 1:
        case 2:
            textView.setTextSize(20);
            textView.setTextColor(context.getResources().getColor(R.color.hot_word_2));
            break;
        case 3:
            textView.setTextSize(18);
            textView.setTextColor(context.getResources().getColor(R.color.hot_word_3));
            break;
        case 4:
            textView.setTextSize(16);
            textView.setTextColor(context.getResources().getColor(R.color.hot_word_4));
            break;
        default:
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.hot_word_5));
            break;
        }
    }
}
