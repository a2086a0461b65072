package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.st.StatReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有card item的base class
 * 
 * 
 */
public abstract class SearchSmartCardBaseItem extends RelativeLayout {
	
	protected Context context;
	
	/**
	 * the data used by this component
	 */
	public CardData cardModel = null;
	
	protected View cardView;
	
	/**
	 * to hold the context for xml-layout inflating
	 */
	protected LayoutInflater inflater;
	
	/**
	 * 回调
	 */
	public SmartcardListener listener = null;
	
	/**
	 * search st id
	 */
	protected long searchPreId = 0;
	
	/**
	 * flag determines whether this card had been onDraw or not
	 */
	protected boolean rendered = false;
	
	public SearchSmartCardBaseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initView();
	}
	
	public SearchSmartCardBaseItem(Context context) {
		this(context, (AttributeSet) null);
	}
	
	/**
	 * Sets context and inflater and calls initView, as the other constructors do; only this one
	 * takes a model and listener and sets the card background.
	 */
	public SearchSmartCardBaseItem(Context context,  CardData cardModel, SmartcardListener listener) {
		super(context, null);
		this.cardModel = cardModel;
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setBackgroundResource(R.drawable.bg_card_selector_padding);
		
		// initView runs from the base constructor, before subclass field initialisers. Subclass
		// fields are therefore assigned there and not in their declarations.
		this.initView();
	}
	
	
	public void setCardModel(CardData cardModel) {
		this.cardModel = cardModel;
		this.refresh();
	}
	
	public void setSearchPreId(long searchPreId) {
		this.searchPreId = searchPreId;
	}
	

	protected abstract void initView();
	
	protected abstract void refresh();
	
	/**
	 * Exposure uses position id "-1" and slot 100. Subclasses call it once, from their first
	 * onDraw.
	 */
	protected void reportExposure() {
		reportStat("-1", 100);
	}

	protected int getSceneId() {
		return 200701;
	}
	
	protected abstract String getCardPrefix();
	
	protected String buildExtraData(int index) {
		// The format is subType||type|index. For example, sub type 5, type 3 and index 0 give "5||3|0". This
		// requires a non-null cardModel.
		return this.cardModel.subType + "||" + cardModel.type + "|" + index;
	}
	
	/**
	 * 页面点击上报
	 */
	final void reportStat(String positionId, int slotId) {
		// Page id 2000 is used when the context is not a BaseActivity.
		int pageId = 2000;
		if(context instanceof BaseActivity) {
			pageId = ((BaseActivity)context).getPageId();
		}
		
		Map<String,String> map = null;
		if(this.cardModel != null) {
			
			map = new HashMap<String,String>();
			map.put("tma_st_extradata", buildExtraData(0));
			
			// The search pre id is prefixed with "|", for example "|42".
			map.put("tma_st_search_pre_id", "|" + searchPreId);
		}
		
		StatReporter.getInstance().report(getSceneId(), pageId, positionId, slotId, (byte)0, map);
	}

	
	// //////////////////////// listener ////////////////////////
	
	/**
	 * “更多”点击事件处理
	 */
	protected View.OnClickListener moreClickListener = new MoreClickListener(this);
	
	
	/**
	 * 整个item点击事件处理
	 */
	protected View.OnClickListener itemClickListener = new FooterClickListener(this);

}
