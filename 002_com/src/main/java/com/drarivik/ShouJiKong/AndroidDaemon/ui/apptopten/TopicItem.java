/*
 * Shows one topic as a tile with an image and a short title; bindData fills it from a TopicBean.
 * When image display is off on network type 1 or 2, the image is a fixed default. Otherwise it is
 * requested through ImageLoader2, keyed by the topic's rank: a cached bitmap is shown at once, and
 * a callback is passed in for a later load.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TopicBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

/**
 * Represents a single item in the topics selection grid.
 */
public class TopicItem extends LinearLayout {

    private AppIconImageViewNew iconView;
    private TextView titleView;
    /**
     * Set only by the one-argument constructor; with the attribute constructor it stays null, so
     * bindData uses view id -1.
     */
    private Context context;
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself, so the icon and title lookups below search the
        // inflated children.
        inflater.inflate(R.layout.toptentopitem, this);
        iconView = (AppIconImageViewNew) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
    }

    public TopicItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TopicItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

  
    /**
     * Set the data and load the image (if necessary). This method should be
     * called from the UI thread.
     */
    public final void bindData(TopicBean topicBean, Boolean isLoadTopBarBg) {
        AppIconImageViewNew topicImg = iconView;
        	int mImgLoadState = 1;
        	String url =  ImageUtil2.pickTopicImageUrl(topicBean);
        	// Unboxed from the Boolean argument, so a null value throws here.
        	boolean bCheckNetwork = isLoadTopBarBg;
        	// 未开启图片显示且处于这两种网络时只显示默认图
        	if (!AppMarketPrefs.isImgDisplay()
        			&& (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2)) {
        		topicImg.setBitmapResource(2130837601);
        	} else {
        	
        	// The rank tags the view and is passed with both the load and the later match, keying
        	// the image to this topic.
        	topicImg.setImageId(topicBean.rank);
        	
        	int viewID = -1;
        	if(context instanceof BasicActivity){
        		viewID = ((BasicActivity)context).getViewId();
        	}
        	
        	ImageLoadCallback callback = new ImageLoadCallback(this, topicImg, topicBean, viewID);
        	
            CachedBitmap cb = ImageLoader2.getInstance().loadImage(viewID,
                    url, topicBean.rank, mImgLoadState, callback,
                    bCheckNetwork);
            if (null != cb) {

                topicImg.setBitmapIfIdMatches(topicBean.rank, cb, viewID);


            } else {
            	// No cached bitmap yet: a fixed placeholder resource is shown, and the callback
            	// built above goes with the load request.
            	topicImg.setBitmapResource(2130837599);

            }
        	}

        // 设置角标type和position
        topicImg.setBadgeIndex(-1); // 排行不需要任何角标

        String title = topicBean.tag;

        Logger.debug("test", " type:" + topicBean.beanType + " positon:"
                + topicBean.flags);
        // A null tag leaves the title view's previous text in place.
        if (title != null) {

            // Titles over 12 characters are cut to 8 plus "..."; for example, a 15-character tag
            // shows 8 characters and the ellipsis, while a 12-character one shows whole.
            int strLimit = title.length() > 12 ? 8 : title.length();

            if (title.length() > 12) {
                title = title.substring(0, strLimit) + "...";
            }

            titleView.setText(title);
        }

    }

}
