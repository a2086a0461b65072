/*
 * Shows a comment dialog with a star rating, a text box whose counter reads against 140, and six
 * tappable word chips drawn at random from positive and negative phrases. onCreate builds the
 * views and wires one shared click listener, bind then sets the ids and any earlier draft, and
 * setSource records where the comment came from. Cancel hands the draft to an IPopViewSaveParams
 * keeper, submit fills a CommentDetail and passes it to the CommentDetailModel, and a chip tap
 * appends the chip's text to the input. Restoring a draft through bind needs onCreate to have run
 * first, because bind writes into the input and rating views.
 */
package com.tencent.assistant.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.module.CommentDetailModel;
import com.tencent.assistant.protocol.jce.CommentDetail;
import com.tencent.assistant.utils.ScreenUtils;

import java.util.ArrayList;

public class PopViewDialog extends Dialog {
	Context context;
	PopViewDialog.IPopViewSaveParams saveParams;
	RatingView ratingBar;
	EditText adviceInput;
	TextView overTextTips;
	ScrollView scrollView;
	TextView starCount;
	CommentDetail comment;
	private ArrayList positiveWords = new ArrayList();
	private ArrayList negativeWords = new ArrayList();
	private TextView cancelButton;
	private TextView submitButton;

	private int[] wordIds = { R.id.first_word, R.id.second_word,
			R.id.third_word, R.id.fourth_word, R.id.fifth_word, R.id.sixth_word };
	CommentDetailModel commentModule = null;
	private Window dialogWindow = null;
	String sourceText;
	long itemId = 0;
	long parentId = 0;
	int sourceType = 0;

	public PopViewDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor creates the CommentDetail and sets the model, and the submit branch
	 * uses both. It also keeps outside taps from closing the dialog.
	 */
	public PopViewDialog(Context context, int theme,
			CommentDetailModel commentModel) {
		super(context, theme);
		this.context = context;
		comment = new CommentDetail();
		this.commentModule = commentModel;
		this.setCanceledOnTouchOutside(false);
	}

	public PopViewDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_detail_popview);
		positiveWords.add(R.string.comment_pop_positive_1);
		positiveWords.add(R.string.comment_pop_positive_2);
		positiveWords.add(R.string.comment_pop_positive_3);
		positiveWords.add(R.string.comment_pop_positive_4);
		negativeWords.add(R.string.comment_pop_negative_1);
		negativeWords.add(R.string.comment_pop_negative_2);
		negativeWords.add(R.string.comment_pop_negative_3);
		negativeWords.add(R.string.comment_pop_negative_4);
		negativeWords.add(R.string.comment_pop_negative_5);
		negativeWords.add(R.string.comment_pop_negative_1);
		negativeWords.add(R.string.comment_pop_negative_1);
		// The width is 20 less than the screen width that ScreenUtils reports, at position 0, 0.
		setWindowBounds(0, 0, ScreenUtils.getScreenWidth() - 20, ScreenUtils.getScreenHeight());

		overTextTips = (TextView) this.findViewById(R.id.over_text_tips);
		ratingBar = (RatingView) this.findViewById(R.id.comment_score);
		starCount = (TextView) this.findViewById(R.id.starCount);
		ratingBar.setEditable(true);
		ratingBar
				.setOnRatingBarChangeListener(new RatingView.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingView ratingBar,
							float rating, boolean fromUser) {
						// The label shows the float rating as it prints, so 3.5 stars reads "3.5星"
						// and 4 stars reads "4.0星".
						starCount.setText(rating + "星");
					}
				});
		adviceInput = (EditText) this.findViewById(R.id.input_more_advice);
		adviceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The tip is formatted with the current length and 140, and it is refreshed after
				// every edit.
				overTextTips.setText(context.getString(
						R.string.comment_pop_over_text_tips, s.length(), 140));
			}
		});
		cancelButton = (TextView) this.findViewById(R.id.cancel);
		submitButton = (TextView) this.findViewById(R.id.submit);
		ArrayList selectId = new ArrayList();
		// 随机挑选四个不重复的差评词，再随机去掉一个好评词
		while (true) {
			// Math.random() * 10 lies in [0, 10), and % 7 folds it into [0, 7), a valid index into
			// the seven negativeWords entries. For example, 8.4 % 7 = 1.4 gives index 1.
			int selected = (int) (Math.random() * 10 % 7);
			int stringId = (Integer) negativeWords.get(selected);
			// Only ids not chosen yet count. Once four are held, the next unseen id ends the loop
			// without being added, so the loop runs until a fifth distinct id is drawn, and
			// negativeWords holds five distinct ids.
			if (!selectId.contains(stringId)) {
				if (selectId.size() > 3) {
					// [0, 10) % 4 gives an index from 0 to 3 into the four positive ids, e.g. 9.5
					// % 4 = 1.5 gives 1, and three positive ids remain.
					int better = (int) (Math.random() * 10 % 4);
					positiveWords.remove(better);
					int length = wordIds.length;
					for (int i = 0; i < length; i++) {
						TextView word = (TextView) this
								.findViewById(wordIds[i]);
						// Slots 0 to 2 take the remaining positive ids in order. Slots 3 to 5 take
						// selectId entries 0, 1 and 2 through i % 3, so the fourth chosen negative
						// id is not shown.
						if (i < length / 2) {
							word.setText(context
									.getString((Integer) positiveWords.get(i)));
						} else {
							word.setText(context
									.getString((Integer) selectId.get(i % 3)));
						}
						// Only chips that have text get the listener, whose default branch appends
						// that text to the input.
						if (word.length() > 0) {
							word.setOnClickListener(clickListener);
						}
					}
					cancelButton.setOnClickListener(clickListener);
					submitButton.setOnClickListener(clickListener);
					scrollView = (ScrollView) this
							.findViewById(R.id.scroller_view);
					// Each call registers another layout listener, and bind calls this again.
					addLayoutListener();
					return;
				} else {
					selectId.add(stringId);
				}
			}
		}

	}

	public void addLayoutListener() {
		if (scrollView != null) {
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// This is the room left below the current scroll position. For
							// example, a child 800 high in a view 500 high, scrolled to 400, gives
							// 800 - 500 - 400 = -100, so the view is scrolled by 100.
							int offset = scrollView.getChildAt(0).getHeight()
									- scrollView.getHeight()
									- scrollView.getScrollY();// 看start到scollView底部的距离
							if (offset < 0) {

								scrollView.scrollBy(0, -offset);
							}
						}
					});
		}
	}

	/**
	 * Copies x, y and width into the window's layout attributes and applies them.
	 */
	public void setWindowBounds(int x, int y, int width, int height) {
		dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = x;
		lp.y = y;
		lp.width = width;
		dialogWindow.setAttributes(lp);
	}

	public RatingView getRatingBar() {
		return ratingBar;
	}

	public EditText getAdviceInput() {
		return adviceInput;
	}

	public void bind(long appId, long commentId, String updateDate,
			int updateContent, PopViewDialog.IPopViewSaveParams params) {

		// When updateContent is above zero, updateDate is written into the input and updateContent
		// becomes the rating. A null params keeps whichever keeper was set before.
		this.itemId = appId;
		this.parentId = commentId;
		if (params != null) {
			this.saveParams = params;
		}
		if (updateContent > 0) {
			adviceInput.setText(updateDate);
			ratingBar.setRating(updateContent);
		}
		this.addLayoutListener();
	}

	public void setSource(int type, String source) {
		this.sourceType = type;
		this.sourceText = source;
	}

	/**
	 * 点击外部界面收起键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any press that reaches the dialog itself closes the soft keyboard first.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideKeyboard();
		}
		return super.onTouchEvent(event);
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and some view holds focus,
		// because the window token comes from that view.
		if (imm != null && imm.isActive()) {
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void dismiss() {
		adviceInput.clearFocus();
		super.dismiss();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel: {
				// With a keeper whose hasChanged returns true, which is the default, the current
				// text and rating are saved before the dialog closes.
				if (saveParams != null
						&& saveParams.hasChanged(adviceInput.getText()
								.toString(), ratingBar.getRating())) {
					saveParams.saveParams(adviceInput.getText().toString(),
							ratingBar.getRating());
				}
				dismiss();
			}
				break;
			case R.id.submit: {
				comment.itemId = itemId;
				comment.parentId = parentId;
				// thirdParentId gets the same value as parentId.
				comment.thirdParentId = parentId;
				comment.commentContent = adviceInput.getText().toString();
				// The float rating is truncated, so 3.5 stars stores a score of 3.
				comment.score = (int) ratingBar.getRating();
				// Empty or whitespace-only text shows a toast and leaves the dialog open.
				// Otherwise the comment goes to the model together with the type and text from
				// setSource, and the dialog closes.
				if (comment.commentContent == null
						|| comment.commentContent.trim().length() <= 0) {
					Toast.makeText(context,
							R.string.no_comment_content_error_toast,
							Toast.LENGTH_SHORT).show();
				} else {
					commentModule.addMoment(comment, sourceType, sourceText);
					dismiss();
				}
			}
				break;
			default:
				// Every other registered view is a word chip, and its text is appended to the
				// input.
				adviceInput.append(((TextView) v).getText());
				break;
			}
		}
	};

	/**
	 * Keeps the draft of a comment the user cancelled (its text and stars), to restore it when the
	 * dialog opens again; a keeper that compares nothing takes every draft.
	 */
	public interface IPopViewSaveParams {
		void setPopViewParams(String text, int rating);

		/**
		 * By default every draft counts as changed, so cancel always saves it.
		 */
		default boolean hasChanged(String text, float rating) {
			return true;
		}

		/**
		 * The float rating is truncated to an int, e.g. 4.5 becomes 4.
		 */
		default void saveParams(String text, float rating) {
			setPopViewParams(text, (int) rating);
		}
	}
}
