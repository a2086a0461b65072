package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** Five-star rating of an app: shows a score, and takes one where it is editable. */
public class RatingView extends RatingBar {

	/** Told when the rating changes, by the user or by the code. */
	public interface OnRatingBarChangeListener {
		void onRatingChanged(RatingView ratingBar, float rating, boolean fromUser);
	}

	public RatingView(Context context) {
		this(context, null);
	}

	public RatingView(Context context, AttributeSet attrs) {
		// The small indicator style, with five stars in half steps, so a score of 3.7 shows as
		// 3.5.
		super(context, attrs, android.R.attr.ratingBarStyleSmall);
		setNumStars(5);
		setStepSize(0.5f);
	}

	public void setEditable(boolean editable) {
		// An indicator takes no touches, so editable is its inverse.
		setIsIndicator(!editable);
	}

	/** A score as the market gives it (a double). */
	public void setRating(double score) {
		setRating((float) score);
	}

	public void setOnRatingBarChangeListener(final RatingView.OnRatingBarChangeListener listener) {
		// A null listener clears the bar's listener; otherwise the wrapper reports this
		// RatingView, not the plain RatingBar.
		super.setOnRatingBarChangeListener(listener == null ? null : new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				listener.onRatingChanged(RatingView.this, rating, fromUser);
			}
		});
	}
}
