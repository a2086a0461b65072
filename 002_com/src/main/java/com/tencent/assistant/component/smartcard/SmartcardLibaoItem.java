/*
 * A smart card view that shows a title, an optional description and one row per entry in
 * LibaoCardData.gifts, plus a footer row when more entries exist than are listed. initView
 * inflates the layout into this view, caches its children and calls renderContent; refresh calls
 * renderContent again. Each row and its button share one LibaoClickListener that carries the entry
 * and its index. Exposure is reported through the base class on the first draw.
 */
package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.LibaoCardData;
import com.tencent.assistant.protocol.jce.SmartCardLibaoItem;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;

public class SmartcardLibaoItem extends SmartcardBaseItem
{
	private LinearLayout giftListLayout;

	private View titleLayout;
	private TextView titleView;
	private TextView descView;
	private ImageView dividerView;
	private ImageView closeButton;

	public SmartcardLibaoItem(Context context)
	{
		super(context);
	}

	public SmartcardLibaoItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SmartcardLibaoItem(Context context, CardData cardData, SmartcardListener listener)
	{
		super(context, cardData, listener);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The base flag starts out false, so reportExposure runs on the first draw and later draws
		// skip it while the flag stays true.
		if (!needsExposure)
		{
			needsExposure = true;
			reportExposure();
		}
	}

	@Override
	protected void initView()
	{
		// Passing this as the root attaches the layout to the card itself, which is why the
		// lookups below can call findViewById on this.
		contentView = inflater.inflate(R.layout.smartcard_libao, this);
		titleLayout = this.findViewById(R.id.title_ly);
		titleView = (TextView) this.findViewById(R.id.title);
		descView = (TextView) this.findViewById(R.id.desc);
		closeButton = (ImageView) this.findViewById(R.id.close);
		dividerView = (ImageView) this.findViewById(R.id.divider);

		giftListLayout = (LinearLayout) this.findViewById(R.id.gift_list);
		// The child fields must be assigned before this call, because renderContent reads every
		// one of them.
		renderContent();
	}

	@Override
	protected void refresh()
	{
		renderContent();
	}

	private void renderContent()
	{
		// Clearing first lets refresh rebuild the rows without appending duplicates to the ones
		// from the last render.
		giftListLayout.removeAllViews();
		LibaoCardData mcardData = (LibaoCardData) cardModel;
		// With no model or no entries, the card hides its content and drops its background and
		// padding, so it takes up no visible space.
		if (mcardData == null || mcardData.gifts == null || mcardData.gifts.size() == 0)
		{
			setContentVisibility(View.GONE);
			setBackgroundResource(android.R.color.transparent);
			setPadding(0, 0, 0, 0);
		}
		else
		{
			setBackgroundResource(R.drawable.bg_card_selector_padding);
			setContentVisibility(View.VISIBLE);

			ArrayList<SmartCardLibaoItem> giftList = mcardData.gifts;

			if(mcardData.showClose){
				closeButton.setVisibility(View.VISIBLE);
			} else{
				closeButton.setVisibility(View.GONE);
			}
			titleView.setText(mcardData.title);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dividerView.getLayoutParams();
			// The divider's top margin is 14dp when there is no description and 9dp when the
			// description is shown below the title.
			if(TextUtils.isEmpty(mcardData.desc))
			{
				params.setMargins(0, DensityUtils.dip2px(14.0F), 0, 0);
				descView.setVisibility(View.GONE);
			}else{
				params.setMargins(0, DensityUtils.dip2px(9.0F), 0, 0);
				descView.setText(mcardData.desc);
				descView.setVisibility(View.VISIBLE);
			}
			this.closeButton.setOnClickListener(closeClickListener);

			int giftSize = giftList.size();
			for (int i = 0; i < giftSize; i++)
			{
				SmartCardLibaoItem libao = giftList.get(i);
				// The last flag hides the divider under the final row. For example, with 3 entries
				// only the row at index 2 gets true.
				View giftItem = createGiftView(libao, i == giftSize - 1, i);
				giftListLayout.addView(giftItem);
			}

			// The footer is added only when the server total exceeds the rows built. For example,
			// totalCount 5 with 3 entries adds a 40dp footer, but totalCount 3 with 3 entries adds
			// none.
			if (mcardData.totalCount > giftSize)
			{
				View footerView = createFooterView(mcardData.footerText);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40.0F));
				giftListLayout.addView(footerView, param);

				footerView.setOnClickListener(moreClickListener);
			}
		}
	}
	
	
    public void setContentVisibility(int visibility) {
    	contentView.setVisibility(visibility);
        titleLayout.setVisibility(visibility);
        giftListLayout.setVisibility(visibility);
    }

	private View createGiftView(SmartCardLibaoItem libao, boolean isLast, int position)
	{
		View giftItem = inflater.inflate(R.layout.smartcard_libao_item, null);
		TXImageView iconView = (TXImageView) giftItem.findViewById(R.id.icon);
		iconView.setImageUrl(libao.picUrl, R.drawable.pic_defaule, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
		
		TextView nameView = (TextView) giftItem.findViewById(R.id.name);
		nameView.setText(libao.name);
		
		TextView descView = (TextView) giftItem.findViewById(R.id.desc);
		descView.setText(libao.description);
		
		TextView btn = (TextView) giftItem.findViewById(R.id.btn);
		LibaoClickListener listener = new LibaoClickListener(this, libao, position);
		// Once the button's id is replaced, a later findViewById(R.id.btn) on this row no longer
		// finds it.
		btn.setId(11112222);
        btn.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		btn.setOnClickListener(listener);

		ImageView divider = (ImageView) giftItem.findViewById(R.id.divider);
		if(isLast) 
		{
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}
		
		giftItem.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
		giftItem.setOnClickListener(listener);

		return giftItem;
	}

	private View createFooterView(String text)
	{
		View footer = inflater.inflate(R.layout.smartcard_list_footer, null);
		TextView textView = (TextView) footer.findViewById(R.id.text);
		textView.setText(text);
		
        ImageView icon = (ImageView) footer.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.go);

		return footer;
	}

	/**
	 * The position passed in counts from zero and is shifted by one before formatting, so position
	 * 0 yields "03_" followed by formatIndex(1).
	 */
	final String getStatCode(int position)
	{
		return "03_" + NumberFormatUtils.formatIndex(position + 1);
	}
}
