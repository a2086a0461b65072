/*
 * Shows a pull or load-more indicator row with an arrow, a status label, a smaller hint line, a
 * spinner and a result icon, and switches them as the owning scroll view moves through its states.
 * Both constructors call initViews, which inflates the layout, loads the labels, anchors the
 * content by mode and ends in onReset; they then build the arrow rotations. The list drives it
 * through onPulling, onReleaseToRefresh and onRefreshing, then onRefreshSucceed, onRefreshFailed
 * or onLoadFinish, and onReset to start over. The hint line is built from a timestamp read through
 * lastUpdateKey each time pulling starts, and it is reused while the user holds for release.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListLoading extends TXLoadingLayoutBase {
	/**
	 * Shown in the idle state only for PULL_FROM_START; onRefreshing turns it on in every mode.
	 */
	private View leftPanel;
	private ImageView refreshImage;
	private ImageView resultImage;
	private TextView refreshText;
	private TextView smallText;
	private ProgressBar progressBar;
	/**
	 * Flips the arrow from 0 to -180 degrees when the pull passes the release point; onPulling
	 * clears it to snap the arrow back.
	 */
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private CharSequence finishLabel;
	private CharSequence successLabel;
	private RelativeLayout contentLayout;
	/**
	 * Config key for the last update time; while it is null, no hint line is shown.
	 */
	private String lastUpdateKey;
	/**
	 * Cached by onPulling so that onReleaseToRefresh shows the same hint without reading the
	 * config again.
	 */
	private String lastUpdateText;

	/**
	 * Inflation from XML always uses PULL_FROM_END labels and layout, whatever the attributes say.
	 */
	public RefreshListLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
		initAnimations();
	}

	public RefreshListLoading(Context context, TXScrollViewBase.ScrollDirection scrollDirection,
			TXScrollViewBase.ScrollMode scrollMode) {
		super(context, scrollDirection, scrollMode);
		// Passes the scrollMode field as it stands after the super constructor returns.
		initViews(context, this.scrollMode);
		initAnimations();
	}

	/**
	 * Read on every onPulling call, so a new key takes effect at the next pull.
	 */
	public void setLastUpdateKey(String lastUpdateKey) {
		this.lastUpdateKey = lastUpdateKey;
	}

	private void initAnimations() {
		// Both rotations pivot on the view's centre and run for 100 ms at a linear rate; fillAfter
		// keeps the arrow at its end angle until clearAnimation is called.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(100L);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(100L);
		rotateDownAnimation.setFillAfter(true);
	}

	@Override
	public void onReset() {
		// Only pull-from-start keeps the arrow and left panel in the idle state; the load-more
		// footer shows just the label.
		if (this.scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START) {
			this.refreshImage.setVisibility(View.VISIBLE);
			this.leftPanel.setVisibility(View.VISIBLE);
		} else {
			this.refreshImage.setVisibility(View.GONE);
			this.leftPanel.setVisibility(View.GONE);
		}

		// Undoes the flip left by onReleaseToRefresh, because fillAfter would otherwise hold the
		// arrow upside down.
		this.refreshImage.clearAnimation();
		this.refreshText.setText(this.pullLabel);
		this.progressBar.setVisibility(View.GONE);
		this.resultImage.setVisibility(View.GONE);
	}

	@Override
	public void onPulling() {
		this.refreshImage.setVisibility(View.VISIBLE);
		this.refreshImage.clearAnimation();

		this.refreshText.setVisibility(View.VISIBLE);
		this.refreshText.setText(this.pullLabel);

		// Recomputed on every pull, so the elapsed-time wording stays current between pulls.
		this.lastUpdateText = buildLastUpdateText();
		if (this.lastUpdateText == null) {
			this.smallText.setVisibility(View.GONE);
		} else {
			this.smallText.setText(this.lastUpdateText);
			this.smallText.setVisibility(View.VISIBLE);
		}

		this.progressBar.setVisibility(View.GONE);
		this.resultImage.setVisibility(View.GONE);
	}

	@Override
	public void onReleaseToRefresh() {
		// The animation is cleared first so the rotation restarts from 0 degrees even if it was
		// already applied.
		this.refreshImage.clearAnimation();
		this.refreshImage.startAnimation(this.rotateUpAnimation);
		this.refreshText.setVisibility(View.VISIBLE);
		this.refreshText.setText(this.releaseLabel);

		// Uses the value cached by the last onPulling; if onPulling never ran, it is null and the
		// hint stays hidden.
		if (this.lastUpdateText == null) {
			this.smallText.setVisibility(View.GONE);
		} else {
			this.smallText.setText(this.lastUpdateText);
			this.smallText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshing() {
		this.refreshImage.clearAnimation();
		this.refreshImage.setVisibility(View.GONE);
		this.resultImage.setVisibility(View.GONE);
		this.refreshText.setText(this.refreshingLabel);
		this.smallText.setVisibility(View.GONE);
		// Turned on even in pull-from-end mode, where onReset hid it.
		this.leftPanel.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFinish() {
		this.refreshImage.setVisibility(View.GONE);
		this.resultImage.setVisibility(View.GONE);
		this.refreshText.setText(this.finishLabel);
		this.smallText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void setWidth(int width) {
		getLayoutParams().width = width;
		requestLayout();
	}

	@Override
	public void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}

	/**
	 * The pull distance is ignored; nothing in the row scales with it.
	 */
	@Override
	public void setPullOffset(int pullOffset) {
	}

	@Override
	public void hideViews() {
		// Each view changes only from VISIBLE to INVISIBLE, so GONE views stay GONE; INVISIBLE
		// keeps their space, so the row height does not change.
		if (this.refreshImage.getVisibility() == View.VISIBLE) {
			this.refreshImage.setVisibility(View.INVISIBLE);
		}

		if (this.resultImage.getVisibility() == View.VISIBLE) {
			this.resultImage.setVisibility(View.INVISIBLE);
		}

		if (this.refreshText.getVisibility() == View.VISIBLE) {
			this.refreshText.setVisibility(View.INVISIBLE);
		}

		if (this.smallText.getVisibility() == View.VISIBLE) {
			this.smallText.setVisibility(View.INVISIBLE);
		}

		if (this.progressBar.getVisibility() == View.VISIBLE)
			this.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void restoreViews() {
		// Only INVISIBLE views come back; in this class only hideViews sets that value, so this
		// undoes exactly its changes.
		if (this.refreshImage.getVisibility() == View.INVISIBLE) {
			this.refreshImage.setVisibility(View.VISIBLE);
		}

		if (this.resultImage.getVisibility() == View.INVISIBLE) {
			this.resultImage.setVisibility(View.VISIBLE);
		}

		if (this.refreshText.getVisibility() == View.INVISIBLE) {
			this.refreshText.setVisibility(View.VISIBLE);
		}

		if (this.smallText.getVisibility() == View.INVISIBLE) {
			this.smallText.setVisibility(View.VISIBLE);
		}

		if (this.progressBar.getVisibility() == View.INVISIBLE)
			this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public int getContentHeight() {
		// Height of the inner content layout, not of this view; it is 0 until layout has run.
		return this.contentLayout.getHeight();
	}

	private void initViews(Context context, TXScrollViewBase.ScrollMode scrollMode) {
		if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START)
			this.pullLabel = context.getString(R.string.refresh_list_loading_pull_from_start);
		else {
			this.pullLabel = context.getString(R.string.refresh_list_loading_pullToRefresh);
		}
		// Only the pull label depends on mode; the other labels are the same for both.
		this.releaseLabel = context.getString(R.string.refresh_list_loading_releaseToRefresh);
		this.refreshingLabel = context.getString(R.string.refresh_list_loading_refreshing);
		this.finishLabel = context.getString(R.string.refresh_list_loading_loadfinish);
		this.successLabel = context.getString(R.string.refresh_suc);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentLayout = inflater.inflate(R.layout.refresh_list_loading, this);
		this.contentLayout = ((RelativeLayout) contentLayout
				.findViewById(R.id.refresh_list_loading_content));
		this.leftPanel = contentLayout.findViewById(R.id.left_ly);
		this.progressBar = ((ProgressBar) contentLayout.findViewById(R.id.refresh_list_loading_progress));
		this.refreshImage = ((ImageView) contentLayout.findViewById(R.id.refresh_image));
		this.resultImage = ((ImageView) contentLayout.findViewById(R.id.result_img));
		this.refreshText = ((TextView) contentLayout.findViewById(R.id.refresh_text));
		this.smallText = ((TextView) contentLayout.findViewById(R.id.small_txt));

		if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START) {
			Paint paint = new Paint();
			paint.setTextSize(DensityUtils.spToPx(15.0F));
			// The label is at least as wide as the release text at 15sp, so it does not narrow
			// when the label switches between pull and release.
			int bound = (int) paint.measureText(this.releaseLabel.toString());
			this.refreshText.setMinWidth(bound);
		}

		// The cast throws unless the inflated content sits in a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();

		if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START) {
			// Pull-from-start uses gravity 80 and every other mode uses 48, which sets the edge
			// the content keeps to.
			params.gravity = 80;

			this.refreshImage.setVisibility(View.VISIBLE);
		} else {
			params.gravity = 48;

			this.refreshImage.setVisibility(View.GONE);
		}

		// Sets the starting visibilities, so a fresh view already matches the RESET state.
		onReset();
	}

	@Override
	public void onRefreshSucceed() {
		// The result drawable replaces both the arrow and the spinner; the hint line is hidden.
		this.refreshImage.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		this.resultImage.setImageResource(R.drawable.right);
		this.resultImage.setVisibility(View.VISIBLE);
		this.refreshText.setText(this.successLabel);
		this.smallText.setVisibility(View.GONE);
	}

	@Override
	public void onRefreshFailed(String error) {
		this.refreshImage.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		this.resultImage.setImageResource(R.drawable.shibai);
		this.resultImage.setVisibility(View.VISIBLE);
		// The caller's error text becomes the main label, and the try_later string appears on the
		// hint line below it.
		this.refreshText.setText(error);
		this.smallText.setText(R.string.try_later);
		this.smallText.setVisibility(View.VISIBLE);
	}

	// Builds the "last update" hint from the time stored under lastUpdateKey, or null if none.
	private String buildLastUpdateText() {
		String result = null;
		if (this.lastUpdateKey != null) {
			// A stored time of 0, whether missing or written as 0, counts as no update and gives
			// null.
			long lastUpdateTime = AppConfig.getInstance().getLong(this.lastUpdateKey, 0L);
			if (lastUpdateTime != 0L) {
				long currentTime = System.currentTimeMillis();
				Context context = getContext();

				String baseText = context.getString(R.string.last_update);
				Date lastUpdate = new Date(lastUpdateTime);
				Date now = new Date();
				// Whole seconds since the last update; a time in the future makes this negative,
				// so it falls into the under-60 branch.
				long deltaUpdate = (currentTime - lastUpdateTime) / 1000L;
				SimpleDateFormat sdf = new SimpleDateFormat();
				// For example, 45 s gives the last_update text plus the now text, and 125 s gives
				// 125 / 60 = 2, so the last_update text plus "2" plus the minute_before text.
				if (deltaUpdate < 60L)
					result = baseText + context.getString(R.string.now);
				else if (deltaUpdate < 1800L) {
					result = baseText + deltaUpdate / 60L + context.getString(R.string.minute_before);
				} else if (lastUpdate.getYear() == now.getYear() && lastUpdate.getMonth() == now.getMonth()
						&& lastUpdate.getDate() == now.getDate()) {
					// Past 1800 s (30 minutes) but on the same calendar day, only the clock time
					// is shown, as in "14:05".
					sdf.applyPattern("HH:mm");
					result = baseText + context.getString(R.string.this_day) + " " + sdf.format(lastUpdate);
				} else if (lastUpdate.getYear() == now.getYear()) {
					// Same year but a different day gives month, day and time, as in "3-7 14:05".
					sdf.applyPattern("M-d HH:mm");
					result = baseText + sdf.format(lastUpdate);
				} else {
					// An update from an earlier year gives only a two-digit year, month and day,
					// as in "23-3-7".
					sdf.applyPattern("yy-M-d");
					result = baseText + sdf.format(lastUpdate);
				}
			}
		}

		return result;
	}
}
