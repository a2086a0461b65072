package com.tencent.assistant.component.smartcard;

import android.content.Context;

import com.tencent.assistant.model.smartcard.AppListCardModel;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.CardSubType;
import com.tencent.assistant.model.smartcard.LibaoCardData;
import com.tencent.assistant.model.smartcard.SelfUpdateCardModel;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;

/**
 * Makes the card view for a card's data: a topic, a list of apps, gift packs, personalized apps or
 * the app's own update; a card of the search results gets the search card of its kind. A view of
 * the right kind is reused with the new data.
 */
public class SmartcardFactory {
	private static SmartcardFactory instance;

	/**
	 * Made lazily on first use; synchronized so that only one instance is made.
	 */
	public static synchronized SmartcardFactory getInstance() {
		if (instance == null) {
			instance = new SmartcardFactory();
		}
		return instance;
	}

	public SmartcardBaseItem createCardView(Context context, CardData data, SmartcardListener listener, int style, int scene) {
		SmartcardBaseItem view = newCardView(context, data, listener);
		// A card handed to a list reports its exposure on its next draw.
		view.needsExposure = false;
		return view;
	}

	/**
	 * The checks run in the same order as kindOf. Keep the two in step, or reuse compares against
	 * the wrong class and rebuilds the card every time.
	 */
	private SmartcardBaseItem newCardView(Context context, CardData data, SmartcardListener listener) {
		if (data instanceof TopicSmartcardModel) {
			return new SmartcardTopicItem(context, data, listener);
		}
		if (data instanceof LibaoCardData) {
			return new SmartcardLibaoItem(context, data, listener);
		}
		if (data instanceof CardSubType) {
			return new SmartcardPersonalizedItem(context, data, listener);
		}
		if (data instanceof SelfUpdateCardModel) {
			return new SmartCardSelfUpdateItem(context, data, listener);
		}
		// An app list card; a card of no known kind gets an empty (hidden) one.
		return new SmartcardAppListItem(context, data instanceof AppListCardModel ? data : null, listener);
	}

	public SmartcardBaseItem reuseCardView(SmartcardBaseItem view, Context context, CardData data, SmartcardListener listener, int style, int scene) {
		// The class must match exactly, not by instanceof. Data of no known kind maps to null, so
		// its view is never reused and each call makes a new empty card. A reused view keeps the
		// context it was made with.
		if (view == null || view.getClass() != kindOf(data)) {
			return createCardView(context, data, listener, style, scene);
		}
		view.listener = listener;
		view.setCardModel(data);
		view.needsExposure = false;
		return view;
	}

	/**
	 * Gives the view class that newCardView makes for the data, or null for data of no known kind.
	 */
	private static Class<?> kindOf(CardData data) {
		if (data instanceof TopicSmartcardModel) {
			return SmartcardTopicItem.class;
		}
		if (data instanceof LibaoCardData) {
			return SmartcardLibaoItem.class;
		}
		if (data instanceof CardSubType) {
			return SmartcardPersonalizedItem.class;
		}
		if (data instanceof SelfUpdateCardModel) {
			return SmartCardSelfUpdateItem.class;
		}
		return data instanceof AppListCardModel ? SmartcardAppListItem.class : null;
	}

	public SearchSmartCardBaseItem createSearchCardView(Context context, CardData data, SmartcardListener listener, int style, int scene, byte[] recommendData) {
		if (data instanceof TopicSmartcardModel) {
			return new SearchSmartCardTopicItem(context, data, listener);
		}
		return new SearchSmartCardAppListItem(context, data instanceof AppListCardModel ? data : null, listener);
	}

	public SearchSmartCardBaseItem reuseSearchCardView(SearchSmartCardBaseItem view, Context context, CardData data, SmartcardListener listener, int style, int scene, byte[] recommendData) {
		// Any data that is not a topic counts as the app list kind here. So a search view is
		// reused even for data of no known kind, and gets that data through setCardModel.
		Class<?> kind = data instanceof TopicSmartcardModel ? SearchSmartCardTopicItem.class : SearchSmartCardAppListItem.class;
		if (view == null || view.getClass() != kind) {
			return createSearchCardView(context, data, listener, style, scene, recommendData);
		}
		view.listener = listener;
		view.setCardModel(data);
		return view;
	}
}
