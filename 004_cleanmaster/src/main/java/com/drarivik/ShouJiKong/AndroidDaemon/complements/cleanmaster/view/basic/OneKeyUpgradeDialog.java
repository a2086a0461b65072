/*
 * Builds a vertical popup-style panel in code. It has a centered bold title, a thin blue divider,
 * a detail text area, and a row with a cancel button on the left and a confirm button on the
 * right. All sizes and strings come from ResUtil lookups, and the sizes are applied as raw pixels.
 * The detail text and the button labels are never set here, and no click handlers are attached.
 * Callers fill them in and wire them up through the four getters after construction.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

/**
 * 
 * 应用更新对话框
 * 
 *
 */
public class OneKeyUpgradeDialog extends LinearLayout {

	/**
	 * Kept so init can create child views and look up resources. Both constructors assign it
	 * before calling init.
	 */
	private final Context mContext;
	
	/**
	 * 标题
	 */
	private TextView mTitle;
	
	/**
	 * 详细信息
	 */
	private TextView mNotifyDetail ;
	
	/**
	 * 确认
	 */
	private Button mConfirmBtn ;
	
	/**
	 * 取消
	 */
	private Button mCancelBtn ;
	
	private ResUtil mRes;
	
	/**
	 * Both constructors assign the context first and then call init. Otherwise init would build
	 * child views with a null context.
	 */
	public OneKeyUpgradeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public OneKeyUpgradeDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init(){
		// Fetched inside init, not in the constructors, so every dimension and string lookup below
		// depends on this line running first.
		mRes = ResUtil.getInstance(mContext);
		setBackgroundColor(0xFFE6EAEA);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		// A minimum width of 2000 pixels. LinearLayout still resolves its size against the
		// parent's measure spec, so under an exact or at-most spec the width is limited to what
		// the parent offers.
		setMinimumWidth(2000);
		
		// The title sits inside a RelativeLayout so CENTER_IN_PARENT can center it both ways
		// within the fixed title_high_popwindow height.
		RelativeLayout re = new RelativeLayout(mContext); 
		mTitle = new TextView(mContext);
		mTitle.setText(mRes.getString("select_what_to_do"));
		mTitle.setTextColor(0xFF4A4A4A);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("big_font_size"));
		mTitle.getPaint().setFakeBoldText(true);
		// The same params object is set on the view and also passed to addView, which uses the one
		// given to addView.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mTitle.setLayoutParams(params);
		re.addView(mTitle, params);
		// The title strip takes the full width and a fixed pixel height from the
		// title_high_popwindow dimension.
		this.addView(re, new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRes.getDimen("title_high_popwindow")));

		ImageView blueDivider = new ImageView(mContext);
		blueDivider.setBackgroundColor(0xFF377CB9);
		// A 1.3 dip divider converted to pixels through UIutil.dip2px. At a density of 2.0 that is
		// about 2–3 pixels, depending on how dip2px rounds.
		this.addView(blueDivider, new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIutil.dip2px(mContext, (float)1.3)));
		
		//通知
		mNotifyDetail = new TextView(mContext);
		LinearLayout.LayoutParams notifyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		notifyParams.setMargins(0, mRes.getDimen("top_magin_popwindow"), 0, 0);
		mNotifyDetail.setLayoutParams(notifyParams);
		int left = mRes.getDimen("text_margin");
		mNotifyDetail.setPadding(left, 0, left, 0);
		// Reserves the height of two lines, so the buttons stay in place when the detail text is
		// short or empty.
		mNotifyDetail.setMinLines(2);
		mNotifyDetail.setLineSpacing(mRes.getDimen("text_spaceing_extra"), 1f);
		// Drops the font's extra top and bottom padding, so vertical spacing comes only from the
		// margin and text_spaceing_extra.
		mNotifyDetail.setIncludeFontPadding(false);
		mNotifyDetail.setTextColor(0xFF4A4A4A);
		mNotifyDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("middle_font_size"));
		mNotifyDetail.setGravity(Gravity.TOP|Gravity.LEFT);
		this.addView(mNotifyDetail);
		
		//按钮
		LinearLayout btnLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int top = mRes.getDimen("top_magin_popwindow2");
		left = mRes.getDimen("button_margin");
		// The bottom margin also uses button_margin (left), not top. The row gets equal side and
		// bottom spacing, with a separate top gap.
		btnLayoutParams.setMargins(left, top, left, left);
		btnLayout.setLayoutParams(btnLayoutParams);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		mCancelBtn = new Button(mContext);
		int height = mRes.getDimen("button_height");
		LinearLayout.LayoutParams cancelBtnparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		mCancelBtn.setLayoutParams(cancelBtnparams);
		// Both buttons get separate selector instances built from the same pair of nine-patch
		// images.
		mCancelBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "notify_btn.9.png", "notify_btn_press.9.png"));
		// Text colour switches between dark grey and white through a colour state list, alongside
		// the background selector.
		mCancelBtn.setTextColor(BitmapUtil.getColorSelector(0xFF4A4A4A, 0xFFFFFFFF));
		mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("button_font_size"));
		
		mConfirmBtn = new Button(mContext);
		LinearLayout.LayoutParams confirBtnparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		mConfirmBtn.setLayoutParams(confirBtnparams);
		mConfirmBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "notify_btn.9.png", "notify_btn_press.9.png"));
		mConfirmBtn.setTextColor(BitmapUtil.getColorSelector(0xFF4A4A4A, 0xFFFFFFFF));
		mConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("button_font_size"));
		
		int right = mRes.getDimen("margin_between_button");
		LinearLayout liLayoutLeft = new LinearLayout(mContext);
		LinearLayout liLayoutRight = new LinearLayout(mContext);
		
		// Each button is wrapped in its own LinearLayout with weight 1, so the two halves split
		// the row equally. The margin goes on the inner side only, so the gap between the buttons
		// is twice margin_between_button: a value of 10 gives a 20 pixel gap.
		LinearLayout.LayoutParams leftBtnparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 1);
		leftBtnparams.setMargins(0, 0, right, 0);
		LinearLayout.LayoutParams rightBtnparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 1);
		rightBtnparams.setMargins(right, 0, 0, 0);
		btnLayout.addView(liLayoutLeft, leftBtnparams);
		btnLayout.addView(liLayoutRight, rightBtnparams);

		// Cancel goes in the left wrapper and confirm in the right. Swapping these lines swaps
		// their on-screen positions.
		liLayoutLeft.addView(mCancelBtn);
		liLayoutRight.addView(mConfirmBtn);
		this.addView(btnLayout);
	}
	
	
	/**
	 * Exposes the child views so callers can set text and listeners. These are the same instances
	 * created in init.
	 */
	public final TextView getTitle() {
		return mTitle;
	}

	
	public final TextView getNotifyDetail() {
		return mNotifyDetail;
	}

	
	public final Button getCancelBtn() {
		return mCancelBtn;
	}

	
	public final Button getConfirmBtn() {
		return mConfirmBtn;
	}

	
}
