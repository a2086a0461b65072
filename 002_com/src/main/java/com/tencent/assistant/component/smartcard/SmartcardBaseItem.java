/*
 * Base view for the smart cards: it holds the context, inflater, card model and listener, builds
 * the view through the subclass's initView, and supplies statistics helpers and shared close and
 * more listeners. Subclasses render in refresh; setCardModel swaps the model and re-renders.
 */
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
 * Base view for a smart card. Every constructor stores the context and inflater and calls
 * initView; only the three-argument one also stores the model and listener.
 */
public abstract class SmartcardBaseItem extends RelativeLayout {

	protected Context context;

	protected LayoutInflater inflater;

	public CardData cardModel = null;

	public SmartcardListener listener = null;

	protected View contentView;

	/**
	 * Starts true; subclasses report exposure on draw only after it has been set false.
	 */
	protected boolean needsExposure = true;

	// Entry point used by the listener classes of this package
	static void invokeReportStat(SmartcardBaseItem item, String appid, int cost) {
		item.reportStat(appid, cost);
	}

	public SmartcardBaseItem(Context context) {
		this(context, (AttributeSet) null);
	}

	public SmartcardBaseItem(Context context, CardData cardModel,
			SmartcardListener listener) {
		super(context, null);
		this.cardModel = cardModel;
		this.context = context;
		this.listener = listener;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Set before initView, so a subclass may replace it, as the hidden-card path does with a
		// transparent background.
		setBackgroundResource(R.drawable.bg_card_selector_padding);

		// initView runs inside this constructor, before subclass field initializers, so a subclass
		// field with an initializer would overwrite what initView assigned to it.
		initView();
	}

	public SmartcardBaseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public void setCardModel(CardData cardModel) {
		this.cardModel = cardModel;
		refresh();
	}

	protected abstract void refresh();

	protected abstract void initView();

	protected void reportExposure() {
		if (listener != null) {
			// Needs a non-null cardModel whenever a listener is set.
			listener.onCardExposed(cardModel.type, cardModel.subType);
		}
		// The exposure stat uses app id "-1" and cost 100.
		reportStat("-1", 100);
	}

	protected int getStatScene() {
		// For example, type 3 gives scene 202903; with no model the scene is 2029.
		return cardModel == null ? 2029 : 202900 + cardModel.type;
	}

	protected String getCardIdString() {
		return cardModel == null ? "-1"
				: "" + cardModel.type;
	}

	protected String buildExtraData(int position) {

		// Format subType||type|position, e.g. subType 1, type 2, position 0 gives "1||2|0";
		// cardModel must not be null.
		String str = cardModel.subType + "||" + cardModel.type + "|"
				+ position;
		return str;
	}

	private void reportStat(String appid, int cost) {
		// The source scene is the hosting activity's page id when the context is a BaseActivity,
		// otherwise 2000.
		int sourceScene = 2000;
		if (context instanceof BaseActivity) {
			sourceScene = ((BaseActivity) context).getPageId();

		}
		Map<String, String> pageContext = null;
		if (cardModel != null) {
			pageContext = new HashMap<String, String>();
			pageContext.put("tma_st_extradata", buildExtraData(0));
		}

		StatReporter.getInstance().report(getStatScene(), sourceScene, appid, cost,
				(byte) 0, pageContext);
	}

	/**
	 * Field initializers run before the constructor bodies, so these listeners exist by the time
	 * initView attaches them.
	 */
	protected OnClickListener closeClickListener = new SmartcardCloseClickListener(this);

	protected OnClickListener moreClickListener = new SmartcardMoreClickListener(this);
}
