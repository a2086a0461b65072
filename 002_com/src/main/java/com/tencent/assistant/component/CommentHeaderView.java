/*
 * Header of a comment detail screen: each constructor stores the context and inflates a layout
 * that holds the average score, a rating view, a score caption, the per-level bars and the total
 * comment count. The class sets no values of its own; callers fetch the child views through the
 * getters and fill them.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class CommentHeaderView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    /**
     * 平均分
     */
    private TextView averageNumbers;
    /**
     * 分数
     */
    private RatingView ratingView;
    /**
     * 分数文本
     */
    private TextView averageText;
    /**
     * 进度条
     */
    private CommentProgressBar progressBar;
    /**
     * 评论总数
     */
    private TextView totalNumbers;

    /**
     * 初始化
     */
    private void initViews() {
        // Uses the context field, so every constructor assigns that field before calling this. The
        // views are then found inside the tree inflated under this layout.
        inflater = LayoutInflater.from(context);
        View commentDetailHeaderView = inflater.inflate(R.layout.comment_detail_header_layout, this);
        averageNumbers = (TextView) commentDetailHeaderView.findViewById(R.id.comment_average_numbers);
        ratingView = (RatingView) commentDetailHeaderView.findViewById(R.id.comment_score);
        averageText = (TextView) commentDetailHeaderView.findViewById(R.id.comment_average_text_totol_custom);
        // CommentProgressBar inflates its own five rows in its constructor, so once found here it
        // is ready for counts and percentages.
        progressBar = (CommentProgressBar) commentDetailHeaderView.findViewById(R.id.commentBar);
        totalNumbers = (TextView) commentDetailHeaderView.findViewById(R.id.totalcommentNumbers);
    }

    public TextView getAverageNumbers() {
        return averageNumbers;
    }

    public RatingView getRatingView() {
        return ratingView;
    }

    public TextView getAverageText() {
        return averageText;
    }

    public CommentProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTotalNumbers() {
        return totalNumbers;
    }

    public CommentHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public CommentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CommentHeaderView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

}
