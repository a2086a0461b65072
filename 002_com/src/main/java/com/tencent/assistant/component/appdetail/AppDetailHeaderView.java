/*
 * Header block for an app detail page: it inflates a layout holding an icon, a name, a rating, a
 * download count and a strip of flags, and fills them from a SimpleAppModel. Data enters only
 * through setAppInfo, which drops models that fail isModelValid, so a rejected model leaves the
 * previously shown app in place. refreshIcon re-applies the stored model and stat info to the icon
 * alone, and it does nothing until a valid model has been set. Touch-down events are consumed so
 * the rest of each gesture is delivered to this view.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.NumberFormatUtils;

public class AppDetailHeaderView extends RelativeLayout {
    
    private LayoutInflater inflater;

    private AppIconView appIconView;
    private TextView nameText;
    private RatingView ratingView;
    private TextView downloadTimesText;
    
    private Context context;
    
    private SimpleAppModel appModel;
    /**
     * Starts as an empty StatInfo but is replaced by whatever setAppInfo receives, which may be
     * null.
     */
    private StatInfo statInfo = new StatInfo(); 
    private AppdetailFlagView flagView;
    
    private AstApp astApp;
    
    public AppDetailHeaderView(Context context) {
        super(context);
        this.astApp = AstApp.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public AppDetailHeaderView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.astApp = AstApp.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.appdetail_floating_layout, this);
        
        appIconView = (AppIconView) view.findViewById(R.id.soft_icon_img);
        
        nameText = (TextView) view.findViewById(R.id.soft_name_txt);

        ratingView = (RatingView) view.findViewById(R.id.comment_score);
        
        downloadTimesText = (TextView) view.findViewById(R.id.download_times_txt);
        
        // Icon taps go to an AppIconClickListener that is handed this header.
        appIconView.setClickListener( new AppIconClickListener(this));
        flagView = (AppdetailFlagView) view.findViewById(R.id.flag_view);
    }

    /**
     * Does nothing while appModel is null; the icon, text fields, rating and flag strip are all
     * filled from the same model.
     */
    private void updateViews() {
        if (appModel != null) {
            appIconView.setAppInfo(appModel, statInfo, -100);
            
            nameText.setText(appModel.name);
            ratingView.setRating(appModel.score);
            downloadTimesText.setText(NumberFormatUtils.formatCount(appModel.downloadCount, 0));
            
            flagView.setAppModel(appModel);
        }
    }
    
    /**
     * A model needs a non-empty name, a non-empty localPath and a publishTime of at least 0; for
     * example, name "x" with an empty localPath returns false.
     */
    private boolean isModelValid(SimpleAppModel model) {
        if (model == null || TextUtils.isEmpty(model.name) || TextUtils.isEmpty(model.localPath)
                || model.publishTime < 0) {
            return false;
        }
        return true;
    }
    
    /**
     * An invalid model is ignored without clearing anything, so the header keeps showing the last
     * valid app.
     */
    public void setAppInfo(SimpleAppModel model, StatInfo info) {
        if (!isModelValid(model)) {
            return;
        }
        appModel = model;
        statInfo = info;
        updateViews();
    }
    
    public void refreshIcon() {
        if (appModel != null) {
            appIconView.setAppInfo(appModel, statInfo, -100);
        }
    }
    
    public void reset() {
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for ACTION_DOWN claims the gesture, so Android sends the following move
        // and up events here; every other action gets RelativeLayout's default handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
