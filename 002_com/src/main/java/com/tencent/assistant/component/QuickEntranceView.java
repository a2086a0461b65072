/*
 * Shows a row of up to four colour cards, each a titled tile with an icon and a shadow image that
 * takes the clicks. setCards keeps the cards whose notify type matches, rebuilds the slots if they
 * were removed, and calls bindCards. bindCards fills slot i of the index-aligned lists itemTexts,
 * itemIcons and shadowImages from card i. Images come from ThumbnailCache with this view as the
 * callback, and a finished load posts message 1 to a main-looper handler that binds every card
 * again. showCard attaches a rocking animation to one card's icon and records its id, and
 * onExposure replays those animations on its first call only.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailCallback;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickEntranceView extends LinearLayout implements
		ThumbnailCallback {
	Context context;
	/**
	 * slotPrefix joined with the card's 1-based index forms the slot string used in click tags and
	 * exposure reports.
	 */
	private String slotPrefix = "-1";

	List cards;
	private List itemLayouts;
	List itemTexts;
	List itemIcons;
	private List shadowImages;
	/**
	 * The handler is bound to the main looper, so bindCards touches views on the UI thread
	 * whichever thread posts. Only what 1 is handled, and the message object is ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				bindCards();
			}
				break;
			}

		}
	};

	/**
	 * 通报过的卡片id， 同步处理，因为有可能在ui线程外处理
	 */
	List exposedCardIds = Collections.synchronizedList(new ArrayList());
	/**
	 * Counts calls to onExposure, so that only the first call replays animations.
	 */
	private int exposureCount = 0;

	public QuickEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		cards = new ArrayList();
		itemLayouts = new ArrayList();
		itemTexts = new ArrayList();
		itemIcons = new ArrayList();
		shadowImages = new ArrayList();
		initViews();
	}

	public QuickEntranceView(Context context) {
		super(context);
		this.context = context;
		cards = new ArrayList();
		itemLayouts = new ArrayList();
		itemTexts = new ArrayList();
		itemIcons = new ArrayList();
		shadowImages = new ArrayList();
		initViews();
	}

	private void initViews() {
		// Inflates the layout as children of this view. setCards calls this again after the
		// children have been removed.
		inflate(context, R.layout.quick_entrance_layout, this);
		int paddingTop = DensityUtils.dip2px(context, 7f);
		// The 7dp value in pixels is used as both left and top padding.
		this.setPadding(paddingTop, paddingTop, 0, 0);

		// Clearing first means every run leaves exactly four entries in each list, aligned by slot
		// index.
		itemLayouts.clear();
		itemTexts.clear();
		itemIcons.clear();
		shadowImages.clear();
		// Four tiles share the width left after five gaps, and each tile's height is 100/162 of
		// its width. For example, a 1080-pixel screen with 21-pixel padding gives (1080 - 105) / 4
		// = 243, and a height of 243 * 100 / 162 = 150.
		int itemWidth = (DensityUtils.getScreenWidth() - paddingTop * 5) / 4;
		int height = (itemWidth * 100 / 162);
		this.setBackgroundColor(context.getResources().getColor(
				R.color.apk_list_bg));

		RelativeLayout layout0 = (RelativeLayout) this
				.findViewById(R.id.item_layout_first);
		LayoutParams params0 = (LayoutParams) layout0.getLayoutParams();
		params0.height = height;
		layout0.setLayoutParams(params0);
		itemLayouts.add(layout0);

		RelativeLayout layout1 = (RelativeLayout) this
				.findViewById(R.id.item_layout_second);
		LayoutParams params1 = (LayoutParams) layout1.getLayoutParams();
		params1.height = height;
		layout1.setLayoutParams(params1);
		itemLayouts.add(layout1);

		RelativeLayout layout2 = (RelativeLayout) this
				.findViewById(R.id.item_layout_third);
		LayoutParams params2 = (LayoutParams) layout2.getLayoutParams();
		params2.height = height;
		layout2.setLayoutParams(params2);
		itemLayouts.add(layout2);

		RelativeLayout layout3 = (RelativeLayout) this
				.findViewById(R.id.item_layout_fourth);
		LayoutParams params3 = (LayoutParams) layout3.getLayoutParams();
		params3.height = height;
		layout3.setLayoutParams(params3);
		itemLayouts.add(layout3);

		TextView textView = (TextView) this.findViewById(R.id.item_first);
		itemTexts.add(textView);
		ImageView shadowImage = (ImageView) this
				.findViewById(R.id.item_shadow_img_first);
		shadowImages.add(shadowImage);
		ImageView icon = (ImageView) this.findViewById(R.id.item_first_icon);
		itemIcons.add(icon);

		TextView textView2 = (TextView) this.findViewById(R.id.item_second);
		itemTexts.add(textView2);
		ImageView shadowImage2 = (ImageView) this
				.findViewById(R.id.item_shadow_img_second);
		shadowImages.add(shadowImage2);
		ImageView icon2 = (ImageView) this.findViewById(R.id.item_second_icon);
		itemIcons.add(icon2);

		TextView textView3 = (TextView) this.findViewById(R.id.item_third);
		itemTexts.add(textView3);
		ImageView shadowImage3 = (ImageView) this
				.findViewById(R.id.item_shadow_img_third);
		shadowImages.add(shadowImage3);
		ImageView icon3 = (ImageView) this.findViewById(R.id.item_third_icon);
		itemIcons.add(icon3);

		TextView textView4 = (TextView) this.findViewById(R.id.item_fourth);
		itemTexts.add(textView4);
		ImageView shadowImage4 = (ImageView) this
				.findViewById(R.id.item_shadow_img_fourth);
		shadowImages.add(shadowImage4);
		ImageView icon4 = (ImageView) this.findViewById(R.id.item_fourth_icon);
		itemIcons.add(icon4);
	}

	public void setSlotPrefix(String slot) {
		slotPrefix = slot;
	}

	@Override
	public void clearAnimation() {
		// Clears the animation on each non-null icon, which are the views that showCard animates.
		for (int i = 0; i < itemIcons.size(); i++) {
			ImageView icon = (ImageView) itemIcons.get(i);
			if (icon != null) {
				icon.clearAnimation();
			}
		}
	}

	/**
	 * 仅在第一次曝光时重新播放已上报卡片的动画
	 */
	public void onExposure() {
		exposureCount++;
		// Only the call that raises the count to 1 replays the animations. showCard finds each of
		// these ids already listed, so the list does not grow while it is walked.
		if (exposureCount < 2) {
			for (int i = 0; i < exposedCardIds.size(); i++) {
				int latestCardId = (Integer) exposedCardIds.get(i);
				XLog.d("NotifyPrompt", "*************** exposureCount="
						+ exposureCount + " latestCardId=" + latestCardId);
				showCard(latestCardId);
			}
		}
	}

	public void showCard(int cardId) {
		XLog.d("NotifyPrompt", "****************** hasNotifyPrompt showCard type="
				+ cardId);
		for (int i = 0; i < cards.size(); i++) {
			ColorCardItem item = (ColorCardItem) cards.get(i);
			XLog.d("NotifyPrompt", "****************** cards id ="
					+ item.cardId);
			// Only the first card with this id is animated, and only if its index has an icon
			// slot. Its id is recorded once.
			if (item != null && item.cardId == cardId
					&& i < itemIcons.size()) {
				ImageView iamge = (ImageView) itemIcons.get(i);
				startAnimation(iamge);
				if (!exposedCardIds.contains(item.cardId)) {
					exposedCardIds.add(item.cardId);
				}
				break;
			}
		}
	}

	public void startAnimation(ImageView view) {
		if (view != null) {
			XLog.d("NotifyPrompt", "******************  strat animation=");
			Animation animation = createRotateAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			// setAnimation attaches the animation without starting it now, so it runs when the
			// icon is next drawn. bindCards checks getAnimation() to tell whether a card is
			// animated.
			view.setAnimation(animation);
		}
	}

	private Animation createRotateAnimation() {
		// Rotates from 15 degrees back to 0 around the icon's centre.
		Animation animation = new RotateAnimation(15, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300L);
		// Thirty repeats in reverse mode give 31 passes of 300 ms, about 9.3 s of rocking.
		animation.setRepeatCount(30);
		animation.setRepeatMode(Animation.REVERSE);
		// OvershootInterpolator 可根据tension调整效果
		Interpolator interpolator = new OvershootInterpolator(7.0f);
		animation.setInterpolator(interpolator);
		return animation;
	}

	public void setCards(List cardList, int notifType) {
		if (cardList != null && cardList.size() > 0) {
			//重置
			cards.clear();
			// A notify type of zero or below is treated as 1.
			if (notifType <= 0) {
				notifType = 1;
			}
			for (int i = 0; i < cardList.size(); i++) {
				ColorCardItem item = (ColorCardItem) cardList.get(i);
				if (item.getNotifyType() == notifType) {
					cards.add(item);
				}
			}
			if (cards.size() > 0) {
				// A child count of 0 means an earlier empty result removed the slots, so they are
				// inflated again before binding.
				if (this.getChildCount() == 0) {
					initViews();
				}
				bindCards();
			} else {
				// With no matching card the row collapses: the children are removed and the
				// padding is set to zero. A null or empty cardList does the same but leaves cards
				// unchanged.
				this.removeAllViews();
				this.setPadding(0, 0, 0, 0);
			}
		} else {
			this.removeAllViews();
			this.setPadding(0, 0, 0, 0);
		}
	}

	private void bindCards() {
		// Binds at most as many cards as there are slots, which is four.
		int count = cards.size() > itemTexts.size() ? itemTexts.size() : cards
				.size();
		for (int i = 0; i < count; i++) {
			ColorCardItem item = (ColorCardItem) cards.get(i);
			TextView textView = (TextView) itemTexts.get(i);
			ImageView imageView = (ImageView) itemIcons.get(i);
			// 文字控件的id记录着上一次绑定的卡片id
			final int lastId = textView.getId() - 10000;
			textView.setId(10000 + item.cardId);
			final ImageView img = (ImageView) shadowImages.get(i);
			textView.setText(item.getTitle());
			textView.setBackgroundColor(context.getResources().getColor(
					R.color.quick_entrance_default_bg_color));
			// The title and default colour set just above stay in place until a cached background
			// bitmap replaces them.
			loadBackground(textView, item.getImageUrl());
			loadIcon(imageView, item.getFloatUrl());
			XLog.d("NotifyPrompt", "******************  refreshCards imageUrl="
					+ item.getImageUrl() + " floatUrl =" + item.getFloatUrl());
			final String url_value = item.getActionUrl().url;
			final ActionUrl url = item.getActionUrl();
			final int cardId = item.cardId;
			// The slot string is stored on the clickable shadow image.
			img.setTag(R.id.tma_st_slot_tag, slotPrefix
					+ NumberFormatUtils.formatIndex(i + 1));
			final ImageView finalImageView = imageView;
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TopScrollLayout.onActionUrlClick(context, cardId,
							finalImageView, url, url_value);
				}
			});
			XLog.d("NotifyPrompt", "******************  refreshCards oldCardId="
					+ lastId + " cardId =" + item.cardId);
			// An exposure is reported only when the slot now shows a different card. The report
			// records whether its icon carries an animation.
			if (lastId != item.cardId) {
				reportExposure(slotPrefix + NumberFormatUtils.formatIndex(i + 1),
						item.cardId, finalImageView.getAnimation() != null);
			}
		}
	}

	private void loadBackground(final TextView textView, String url) {
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(url, 1, this);
		// A usable cached bitmap becomes the tile's background, and the title text is dropped.
		// With no bitmap the default colour and title set by bindCards stay.
		if (bitmap != null && !bitmap.isRecycled()) {
			textView.setText("");
			textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	private void loadIcon(final ImageView view, String url) {
		if (view != null) {
			Bitmap iconBitmap = ThumbnailCache.getInstance().getThumbnail(url, 1, this);
			// A missing or recycled bitmap clears the icon, so a slot reused for another card
			// shows no old icon.
			if (iconBitmap != null && !iconBitmap.isRecycled()) {
				view.setImageBitmap(iconBitmap);
			} else {
				view.setImageBitmap(null);
			}
		}
	}

	private void reportExposure(String slot, int cardId, boolean hasAnimation) {
		// Page and slot default to 2000 unless the context is a BaseActivity, which supplies its
		// own.
		int sourcePageId = 2000;
		int sourceSlotId = 2000;
		if (context instanceof BaseActivity) {
			sourcePageId = ((BaseActivity) context).getPageId();
			sourceSlotId = ((BaseActivity) context).getSlotId();
		}
		// The info is "0|" plus the card id for an animated card and "2|" plus the id otherwise,
		// e.g. "0|42" for animated card 42.
		String exposureInfo = (hasAnimation ? "0" : "2") + "|" + cardId;
		StatEvent event = new StatEvent(sourcePageId, sourceSlotId, slot, 100, exposureInfo);
		StatUtils.report(6, event);
	}

	/**
	 * A failed load leaves the default colour and title that bindCards set.
	 */
	@Override
	public void onThumbnailFailed(ThumbnailRequest request) {
		// intentionally empty
	}

	@Override
	public void onThumbnailLoaded(ThumbnailRequest request) {
		// The request object rides along, but the handler ignores it and rebinds every card on the
		// main thread.
		handler.obtainMessage(1, request)
				.sendToTarget();
	}
}
