/*
 * Renders a topic smart card showing an image and an HTML title from a TopicSmartcardModel. The
 * close button is always hidden, and a click anywhere on the card goes to the base
 * itemClickListener. The first onDraw sends one exposure report through the base class.
 */
package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;

/**
 * 专题类的searchsmartcard item
 * 
 * 
 */
public class SearchSmartCardTopicItem extends SearchSmartCardBaseItem {

	private TXImageView picView;
	private TextView titleView;
	private ImageView closeButton;

	public SearchSmartCardTopicItem(Context context) {
		super(context);
	}
	
	public SearchSmartCardTopicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchSmartCardTopicItem(Context context, CardData cardModel, SmartcardListener listener) {
		super(context, cardModel, listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!rendered) {
			rendered = true;
			reportExposure();
		}
	}

	@Override
	protected void initView() {
		cardView = inflater.inflate(R.layout.smartcard_topic, this);
		picView = (TXImageView) cardView.findViewById(R.id.topic_pic);
		// The whole card takes the click, not just the picture or the title.
		setOnClickListener(this.itemClickListener);
		titleView = (TextView) cardView.findViewById(R.id.topic_title);
		closeButton = (ImageView) cardView.findViewById(R.id.close);
		closeButton.setVisibility(View.GONE);
		
		bindData();
	}

	@Override
	protected void refresh() {
		bindData();
	}

	private void bindData() {

		TopicSmartcardModel model = null;
		// A null model or a model of any other type leaves the picture and title as they were,
		// without throwing.
		if(this.cardModel instanceof TopicSmartcardModel){
			model = (TopicSmartcardModel)this.cardModel;
		}

		if (model != null) {
			picView.setImageUrl(model.picUrl, -1, TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);
			titleView.setText(Html.fromHtml(model.title));
		}
	}
	

	@Override
	protected String getCardPrefix() {
		return "08_001";
	}
	

}
