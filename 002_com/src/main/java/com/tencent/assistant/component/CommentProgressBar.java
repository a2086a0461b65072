/*
 * Five-row rating distribution: the layout is inflated once, and the bar and count views are
 * looked up by index from parallel id arrays, so row i uses barIds[i], countIds[i] and
 * barDrawableIds[i]. Callers pass lists of at least five Integers to setCounts and setPercentages,
 * and element i goes to row i.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.ArrayList;

public class CommentProgressBar extends RelativeLayout {
    /**
     * The view arrays are sized from this at field initialisation, so the id arrays must keep at
     * least this many entries.
     */
    private static int BAR_COUNT = 5;
    private LayoutInflater inflater;
    /**
     * 文本
     */
    private TextView[] textViews = new TextView[BAR_COUNT];
    /**
     * 进度条
     */
    private ProgressBar[] progressBars = new ProgressBar[BAR_COUNT];
    /**
     * 计数
     */
    private TextView[] countViews = new TextView[BAR_COUNT];
    private int[] textIds = {
            R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5
    };
    /**
     * 进度条id
     */
    private int[] barIds = {
            R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5
    };
    /**
     * 动态进度条背景
     */
    private int[] barDrawableIds = {
            R.drawable.comment_progressbar1, R.drawable.comment_progressbar2, R.drawable.comment_progressbar3,
            R.drawable.comment_progressbar4, R.drawable.comment_progressbar5
    };
    /**
     * 计数id
     */
    private int[] countIds = {
            R.id.count1, R.id.count2, R.id.count3, R.id.count4, R.id.count5
    };

    /**
     * 进度值
     */
    private ArrayList progressValues = new ArrayList();
    /**
     * 计数值
     */
    private ArrayList countValues = new ArrayList();

    /**
     * 背景是否设置
     */
    private boolean drawablesSet = false;

    public CommentProgressBar(Context context) {
        super(context);
        initViews(context);
    }

    public CommentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommentProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 设置计数
     * 
     * @param counts 计数
     */
    public void setCounts(ArrayList counts) {
        // Keeps the list, then writes each of the first five values as text. A list with fewer
        // than five entries throws at get, and a null element throws on unboxing. For counts [12,
        // 4, 0, 1, 3], row 0 shows "12".
        countValues = counts;
        for (int i = 0; i < BAR_COUNT; i++) {
            countViews[i].setText("" + ((Integer) counts.get(i)).intValue());
        }
    }

    /**
     * 加载和设置进度
     */
    public void setPercentages(ArrayList numbers) {
        // The row drawables are applied only on the first call, tracked by drawablesSet, so later
        // calls only move the progress. Each value becomes that bar's progress, which ProgressBar
        // clamps to its range.
        progressValues = numbers;
        for (int i = 0; i < BAR_COUNT; i++) {
            if (drawablesSet == false) {
                progressBars[i].setProgressDrawable(getResources().getDrawable(barDrawableIds[i]));
            }
            progressBars[i].setProgress((Integer) numbers.get(i));
        }
        drawablesSet = true;
    }

    /**
     * 初始化界面
     */
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflating with this view as root adds the rows under it, so the lookups below search
        // this view's own tree.
        View progressView = inflater.inflate(R.layout.comment_detail_progress_layout, this);

        for (int i = 0; i < BAR_COUNT; i++) {
            progressBars[i] = (ProgressBar) progressView.findViewById(barIds[i]);
        }
        for (int i = 0; i < BAR_COUNT; i++) {
            countViews[i] = (TextView) progressView.findViewById(countIds[i]);
        }
    }
}
