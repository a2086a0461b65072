/*
 * Home page banner carousel. setData keeps only the colour card items of one show type, builds one
 * image page per item inside a horizontal scroll layout, and draws a row of dots below it.
 * Automatic paging runs on a handler given this view, using message 888 delayed by 5000 ms, and
 * only when there are two or more cards. Each dot update also sends an exposure report for the
 * shown slot, but only while the hosting tab activity has its first tab selected. After release
 * the handler is gone, and start or stop only flip the flag.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.activity.CompetitiveTabActivity;
import com.tencent.assistant.activity.SoftwareTabActivity;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageBanner extends RelativeLayout {
    Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Holds the items whose show type matched the last setData call; indexes in this list are the
     * page, dot and stat slot indexes.
     */
    List cardItems = new ArrayList();
    /**
     * Set by startAutoScroll only when there are at least two cards, and cleared by
     * stopAutoScroll; release leaves it unchanged.
     */
    boolean autoScrolling = false;
    HorizonScrollLayout imageScrollLayout = null;
    private LinearLayout pointsLayout = null;
    /**
     * buildStatId appends the one-based formatted slot number to this prefix.
     */
    private String statPrefix = "-1";
    // 图片切换处理器
    Handler autoScrollHandler = new HomePageBannerAutoScrollHandler(this); 

    public HomePageBanner(Context context) {
        super(context);
        initView(context);
    }

    public HomePageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initLayout();
    }

    /**
     * Clears all children and inflates the header again; setData relies on this after an empty
     * data set has removed everything.
     */
    private void initLayout() {
        removeAllViews();
        inflater.inflate(R.layout.home_page_list_header, this);
        // Keeps a width-to-height ratio of 690:270 at full screen width; on a screen 1080 pixels
        // wide, integer division gives 1080*270/690 = 422.
        int expectHeight = DensityUtils.getScreenWidth() * 270
                / 690;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, expectHeight);
        imageScrollLayout = (HorizonScrollLayout) findViewById(R.id.images);
        imageScrollLayout.setLayoutParams(layoutParams);
        imageScrollLayout.setOverScrollEnabled(false);
        imageScrollLayout.setScrollSpeedRatio(1.75f);
        imageScrollLayout.setOnScreenChangeListener(new HomePageBannerPageListener(this));
        pointsLayout = (LinearLayout) findViewById(R.id.points);
    }

    public void setScrollEnabled(boolean b) {
        imageScrollLayout.setScrollEnabled(b);
    }

    public void setStatPrefix(String statPrefix) {
        this.statPrefix = statPrefix;
    }

    // 设置数据
    public void setData(List items, int colorCardShowType) {
        // Auto-scroll is stopped first so that no queued page switch fires while the pages are
        // replaced; populateItems restarts it when there is more than one page.
        stopAutoScroll();
        if (items != null && items.size() > 0) {
            cardItems.clear();
            // A show type of zero or less falls back to 2, so only items of show type 2 are kept.
            if (colorCardShowType <= 0)
                colorCardShowType = 2;
            for (int i = 0; i < items.size(); i++) {
                ColorCardItem item = (ColorCardItem) items.get(i);
                if (item.getShowType() == colorCardShowType) {
                    cardItems.add(item);
                }
            }
            if (cardItems.size() > 0) {
                // A previous clear removed every child, leaving imageScrollLayout pointing at a
                // detached view; inflating again finds a fresh, attached one.
                if (getChildCount() == 0) {
                    initLayout();
                }
                populateItems();
            } else {
                setBackgroundColor(context.getResources().getColor(
                        android.R.color.transparent));
                removeAllViews();
            }
        } else {
            setBackgroundColor(context.getResources().getColor(
                    android.R.color.transparent));
            removeAllViews();
        }
    }

    private void populateItems() {
        imageScrollLayout.removeAllViews();
        for (int i = 0; i < cardItems.size(); i++) {
            ColorCardItem item = (ColorCardItem) cardItems.get(i);
            // Each page is inflated without a parent and added below; its click listener gets a
            // bundle holding the action URL under a fixed key, the URL string, the index and the
            // image URL.
            View v = inflater.inflate(R.layout.banner_big_image, null);
            TextView txt = (TextView) v.findViewById(R.id.default_pic_txt);
            txt.setText(item.title);
            TXImageView myImageView = (TXImageView) v.findViewById(R.id.pic);
            myImageView.setImageUrl(item.imageUrl, -1,
                    TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
            // actionUrl must be non-null here, because its url field is read directly.
            String stat = item.actionUrl.url;
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.tencent.assistant.ACTION_URL", item.actionUrl);
            myImageView.setOnClickListener(new HomePageBannerItemClickListener(this, bundle, stat, i, item.imageUrl));
            imageScrollLayout.addView(v);
        }

        // After a rebuild the scroller is reset to the first page and dot 0 is highlighted, which
        // also reports an exposure for slot 0.
        imageScrollLayout.resetScreen();
        updateIndicator(0);
        // With a single page, circular paging is turned off and no auto-scroll message is queued.
        if (cardItems.size() > 1) {
            imageScrollLayout.setCircularEnabled(true);
            startAutoScroll();
        } else {
            imageScrollLayout.setCircularEnabled(false);
            stopAutoScroll();
        }
    }

    void updateIndicator(int seletedIdx) {
        // The exposure is reported before the dots are drawn. With fewer than two cards the dot
        // row stays empty. Each dot is 8 dp square with 2 dp margins on each side.
        reportExposure(seletedIdx);
        pointsLayout.removeAllViews();
        if (cardItems.size() >= 2) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dip2px(2.0f);
            params.rightMargin = DensityUtils.dip2px(2.0f);
            params.height = DensityUtils.dip2px(8.0f);
            params.width = DensityUtils.dip2px(8.0f);

            for (int i = 0; i < cardItems.size(); i++) {
                ImageView point = new ImageView(context);
                point.setLayoutParams(params);
                if (seletedIdx == i) {
                    point.setImageResource(R.drawable.dot_highlight);
                } else {
                    point.setImageResource(R.drawable.dot);
                }
                pointsLayout.addView(point);
            }
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        if (cardItems.size() > 1) {
            autoScrolling = true;
            if (autoScrollHandler != null) {
                // Removing any pending 888 before posting keeps at most one tick queued, so
                // repeated calls do not speed up paging; the first tick comes 5000 ms later.
                autoScrollHandler.removeMessages(888);
                autoScrollHandler.sendEmptyMessageDelayed(888, 5000);

            }
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(888);
        }
    }

    /**
     * After this the handler is null: startAutoScroll and stopAutoScroll still change
     * autoScrolling, but they post and remove nothing.
     */
    public void release() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(888);
            autoScrollHandler = null;
        }
    }
    
    final String buildStatId(int slotId) {
        // Slot 0 maps to the prefix followed by formatIndex(1), so stat ids count from one.
        return statPrefix + NumberFormatUtils.formatIndex(slotId + 1);
    }
    
    private boolean isFirstTabSelected() {
        // Only the two tab activity types are checked; for any other context sel stays -1, so the
        // method returns false and no exposure is sent.
        int sel = -1;
        if (context instanceof CompetitiveTabActivity) {
            sel = ((CompetitiveTabActivity)context).getScrollPosition();
        } else if (context instanceof SoftwareTabActivity) {
            sel = ((SoftwareTabActivity)context).getRecommendSelection();
        }
        return sel == 0;
    }
    
    private void reportExposure(int idx) {
        if (imageScrollLayout == null || !isFirstTabSelected()) {
            return;
        }
        
        // Both page ids default to 2000 when the context is not a BaseActivity.
        int curPageId = 2000;
        int preActId = 2000;       
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            curPageId = activity.getPageId();
            preActId = activity.getPrePageId();
        }
        Map<String, String> customDatas = new HashMap<String, String>();
        // The image URL is added as extra data only when idx is within the list and the URL is not
        // empty; otherwise the report still goes out, with empty extras.
        if (cardItems.size() > idx) {
            ColorCardItem item = (ColorCardItem) cardItems.get(idx);

            if (item != null && !TextUtils.isEmpty(item.imageUrl)) {
                String extciData = item.imageUrl;
                customDatas.put("tma_st_other_extradata", extciData);
            }
        }

        StatReporter.getInstance().report(curPageId, preActId, buildStatId(idx),
                100, (byte) 1, customDatas);
    }
}
