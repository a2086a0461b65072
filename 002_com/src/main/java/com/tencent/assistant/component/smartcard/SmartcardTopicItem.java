/*
 * A smart card that shows a single picture and a title from a TopicSmartcardModel. initView
 * inflates the layout, sends clicks on the whole card to moreClickListener and clicks on the close
 * button to closeClickListener, then fills the views through renderContent; refresh repeats that
 * fill.
 */
package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;

public class SmartcardTopicItem extends SmartcardBaseItem {
    private ImageView closeButton;
    private TXImageView topicPic;
    private TextView titleView;

    public SmartcardTopicItem(Context context) {
        super(context);
    }

    public SmartcardTopicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartcardTopicItem(Context context, CardData cardData, SmartcardListener listener) {
        super(context, cardData, listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Exposure is reported on the first draw and skipped on later draws while the flag stays
        // set.
        if (!needsExposure) {
            needsExposure = true;
            reportExposure();
        }
    }

    @Override
    protected void initView() {
        contentView = inflater.inflate(R.layout.smartcard_topic, this);
        topicPic = (TXImageView) contentView.findViewById(R.id.topic_pic);
        // The listener sits on the card itself, so taps that the close button does not take go to
        // the more handler.
        this.setOnClickListener(moreClickListener);
        titleView = (TextView) contentView.findViewById(R.id.topic_title);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);
        renderContent();

    }

    @Override
    protected void refresh() {
        renderContent();
    }

    private void renderContent() {

        TopicSmartcardModel cardData = null;
        // Any other model type, or null, leaves the views as they are instead of collapsing the
        // card as the list cards do.
        if (cardModel instanceof TopicSmartcardModel) {
            cardData = (TopicSmartcardModel) cardModel;
        }
        if (cardData != null) {
            topicPic.setImageUrl(cardData.picUrl, -1, TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);
            titleView.setText(cardData.title);

            // Close visibility follows the model on each render.
            if (cardData.showClose) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

}
