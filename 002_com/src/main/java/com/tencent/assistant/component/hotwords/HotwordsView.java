/*
 * Shows two titled sections of hot words, a hot section and a soso section, each cut into lines of
 * three words drawn by HotwordsLineItem views. setHotWordsData fills the view's own HotWordsData
 * object from the incoming data, renders both sections from it and then reports which words were
 * exposed. Rendering reuses line views already in each container, creates missing ones and removes
 * leftovers, keeping child 0 of each container aside. The callback is handed to line items only
 * when they are built or updated, so it should be set before data arrives.
 */
package com.tencent.assistant.component.hotwords;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.model.HotWordsData;
import com.tencent.assistant.protocol.jce.AdvancedHotWord;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.StatUtils;

import java.util.List;

public class HotwordsView extends LinearLayout {

    /**
     * Held for the lifetime of the view and refilled through copyFrom; renderLines and
     * reportExposure read hot word data only from this object.
     */
    private HotWordsData hotWordsData = new HotWordsData();

    private TextView hotLinesTitle;
    private LinearLayout hotLinesContainer;
    private TextView sosoLinesTitle;
    private LinearLayout sosoLinesContainer;

    private Context context;
    private HotwordsItemCallback callback;

    private TextView changeGroupButton;

    public HotwordsView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public HotwordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.search_hot_layout, this);

        setOrientation(LinearLayout.VERTICAL);

        hotLinesTitle = (TextView) findViewById(R.id.hot_words_lines_title);
        hotLinesContainer = (LinearLayout) findViewById(R.id.hot_words_lines);
        sosoLinesTitle = (TextView) findViewById(R.id.soso_hot_words_lines_title);
        sosoLinesContainer = (LinearLayout) findViewById(R.id.soso_hot_words_lines);
        changeGroupButton = (TextView) findViewById(R.id.change_group_btn);

    }

    public void setHotWordsData(HotWordsData data) {
        // Null or empty data hides the whole view and the change-group button and leaves the held
        // data as it was, so the exposure report below reads whatever was last copied in.
        if (data == null || !data.hasData()) {
            setVisibility(GONE);
            changeGroupButton.setVisibility(GONE);
        } else {
            hotWordsData.copyFrom(data);
            renderLines();
            setVisibility(VISIBLE);
            changeGroupButton.setVisibility(VISIBLE);
        }
        // Runs on both branches, so every call produces one exposure report.
        reportExposure();
    }

    // Each line holds up to three words; child 0 of a container is not a line item.
    private void renderLines() {
        List<AdvancedHotWord> sublistWords = hotWordsData.hotWords;
        if (sublistWords != null) {
            int builtLineCount = 0;
            // Stops after hotLineCount lines or at the first line with no words, whichever comes
            // first.
            for (int i = 0; i < hotWordsData.hotLineCount; i++) {
                List<AdvancedHotWord> dataList = sublistForLine(sublistWords, i);
                if (dataList == null || dataList.isEmpty()) break;
                builtLineCount++;
                HotwordsLineItem lineItem;
                // i + 1 skips child 0. A child of another type at that slot is not replaced; a new
                // line is appended at the end instead.
                View child = hotLinesContainer.getChildAt(i + 1);
                if (child != null && (child instanceof HotwordsLineItem)) {
                    lineItem = (HotwordsLineItem) child;
                    lineItem.update(dataList, i * 3, callback);
                } else {
                    lineItem = new HotwordsLineItem(context, dataList, i * 3, callback);
                    hotLinesContainer.addView(lineItem);
                }
                // The hot section reports with the key plus a trailing |, slot 05; the soso
                // section below uses the bare key and slot 06.
                lineItem.setReportInfo(hotWordsData.reportKey + "|", hotWordsData.groupId, "05");
            }
            // Example: a header and four lines make 5 children; with 2 lines built, 5 - 2 - 1 = 2
            // views are removed starting at index 3.
            int redundantCount = hotLinesContainer.getChildCount() - builtLineCount - 1;
            if (redundantCount > 0) {
                hotLinesContainer.removeViews(builtLineCount + 1, redundantCount);
            }
        }
        // Visibility depends only on whether the list has words, not on how many lines were built.
        if (sublistWords != null && sublistWords.size() > 0) {
            hotLinesContainer.setVisibility(VISIBLE);
            hotLinesTitle.setVisibility(VISIBLE);
            hotLinesTitle.setText(hotWordsData.hotTitle);
        } else {
            hotLinesContainer.setVisibility(GONE);
            hotLinesTitle.setVisibility(GONE);
        }

        List<AdvancedHotWord> sosoWords = hotWordsData.sosoWords;
        if (sosoWords != null) {
            for (int i = 0; i < hotWordsData.sosoLineCount; i++) {
                List<AdvancedHotWord> dataList = sublistForLine(sosoWords, i);
                if (dataList == null || dataList.isEmpty()) break;
                HotwordsLineItem lineItem;
                View child = sosoLinesContainer.getChildAt(i + 1);
                if (child != null && (child instanceof HotwordsLineItem)) {
                    lineItem = (HotwordsLineItem) child;
                    lineItem.update(dataList, i * 3, callback);
                } else {
                    lineItem = new HotwordsLineItem(context, dataList, i * 3, callback);
                    sosoLinesContainer.addView(lineItem);
                }
                lineItem.setReportInfo(hotWordsData.reportKey, hotWordsData.groupId, "06");
            }

            // Example: 6 children and a sosoLineCount of 3 give 6 - 3 - 1 = 2 views removed from
            // index 4.
            int redundantCount = sosoLinesContainer.getChildCount() - hotWordsData.sosoLineCount - 1;
            if (redundantCount > 0) {
                sosoLinesContainer.removeViews(hotWordsData.sosoLineCount + 1, redundantCount);
            }
        }
        if (sosoWords != null && sosoWords.size() > 0) {
            sosoLinesContainer.setVisibility(VISIBLE);
            sosoLinesTitle.setVisibility(VISIBLE);
            sosoLinesTitle.setText(hotWordsData.sosoTitle);
        } else {
            sosoLinesContainer.setVisibility(GONE);
            sosoLinesTitle.setVisibility(GONE);
        }

    }

    private List<AdvancedHotWord> sublistForLine(List<AdvancedHotWord> sublistWords, int line) {
        List<AdvancedHotWord> dataList = sublistWords;
        if (sublistWords == null || sublistWords.isEmpty()) {
            dataList = sublistWords;
        } else {
            int index = line * 3;
            int end = (line + 1) * 3 > sublistWords.size() ? sublistWords.size() : (line + 1) * 3;
            if (index > end) {
                dataList = null;
            } else {
                // subList returns a view backed by the list, not a copy.
                dataList = sublistWords.subList(index, end);
            }
        }
        return dataList;
    }

    public void setChangeGroupListener(View.OnClickListener l) {
        changeGroupButton.setOnClickListener(l);
    }

    /**
     * Only line items built or updated after this call get the new callback.
     */
    public void setCallback(HotwordsItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds one exposure string per section as slot;groupId;word count;entries, where each entry
     * is a buildWordReport result followed by a semicolon, and joins the two parts with &. A null
     * list leaves its part empty.
     */
    private void reportExposure() {
        String exposure5 = "";
        if (hotWordsData.hotWords != null) {
            StringBuffer sb = new StringBuffer();
            String wordReport = null;
            for (int i = 0; i < hotWordsData.hotWords.size(); i++) {
                wordReport = buildWordReport((i + 1), hotWordsData.hotWords.get(i));
                if (!TextUtils.isEmpty(wordReport)) {
                    sb.append(wordReport).append(";");
                }
            }

            // Example: group 7 with the word abc of type 1 and an app of type 2 with id 123 gives
            // 05;7;2;1_1_abc_0_0;2_2_123_0_0;
            exposure5 = "05;" + hotWordsData.groupId + ";" + hotWordsData.hotWords.size() + ";" + sb.toString();
        }

        String exposure6 = "";
        if (hotWordsData.sosoWords != null) {
            StringBuffer sb = new StringBuffer();
            String wordReport = null;
            for (int i = 0; i < hotWordsData.sosoWords.size(); i++) {
                wordReport = buildWordReport((i + 1), hotWordsData.sosoWords.get(i));
                if (!TextUtils.isEmpty(wordReport)) {
                    sb.append(wordReport).append(";");
                }
            }
            exposure6 = "06;" + hotWordsData.groupId + ";" + hotWordsData.sosoWords.size() + ";" + sb.toString();
        }

        int pageId, prePageId;
        // Outside a BaseActivity, both page ids fall back to 2000.
        if (this.context instanceof BaseActivity) {
            pageId = ((BaseActivity) this.context).getPageId();
            prePageId = ((BaseActivity) this.context).getPrePageId();
        } else {
            pageId = prePageId = 2000;
        }
        StatEvent stat = new StatEvent(pageId, prePageId, "-1", 100, "");
        stat.extraData = exposure5 + "&" + exposure6;
        // The key carries the same trailing | that the hot section's line items use.
        stat.extraKey = hotWordsData.reportKey + "|";
        StatUtils.report(6, stat);
    }

    /**
     * Positions count from 1. A null word yields an empty string, which the loops above skip,
     * while the word count in the header still includes it.
     */
    private String buildWordReport(int position, AdvancedHotWord word) {
        if (word == null) {
            return "";
        }

        String result = null;
        if (word.type == 2) {
            if (word.appInfo != null && word.appInfo.detail != null) {
                result = position + "_" + word.type + "_" + word.appInfo.detail.appId;
            } else {
                result = position + "_" + word.type + "_";
            }
        } else {
            result = position + "_" + word.type + "_" + word.word;
        }

        return result + "_0_0";
    }

}
