/*
 * Builds a popup-style panel in code. It shows a bold centered title, a blue divider, and three
 * tappable rows: pause all, cancel all, and cancel. Image dividers separate the rows, and an image
 * strip closes the bottom. Every row is made by createItem, so the rows share padding, height,
 * font and a pressed-state background. No listeners are attached here; callers reach each row
 * through its getter and wire up the actions.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

/**
 * 
 * 取消对话框
 * 
 */
public class CancelUpgradeDialog extends LinearLayout {

	private final Context mContext;
	/**
	 * 标题
	 */
	private TextView mTitle ;
	/**
	 * 全部暂停
	 */
	private TextView mStopAllText;
	/**
	 * 全部取消
	 */
	private TextView mCancelAllText;
	
	/**
	 * 取消
	 */
	private TextView mCancel;
	
	/**
	 * Assigned in each constructor before init, because init and the two factory methods read
	 * dimensions and strings from it.
	 */
	private ResUtil mResUtil;

	/**
	 * The context and mResUtil are set before init, since init immediately builds views and
	 * resolves resources.
	 */
	public CancelUpgradeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}
	
	
	public CancelUpgradeDialog(Context context) {
		super(context);
		this.mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}


	private void init(){
		
		this.setBackgroundColor(0xFFE6EAEA);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		// Asks for at least 2000 pixels of width, which LinearLayout still limits to what the
		// parent's measure spec allows.
		this.setMinimumWidth(2000);
		
		RelativeLayout re = new RelativeLayout(mContext); 
		mTitle = new TextView(mContext);
		mTitle.setText(mResUtil.getString("select_what_to_do"));
		// The title colour comes from a shared string constant parsed at runtime, not a literal as
		// in the divider.
		mTitle.setTextColor(Color.parseColor(ColorStrDef.pop_font_color));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("big_font_size"));
		mTitle.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mTitle.setLayoutParams(params);
		re.addView(mTitle, params);
		this.addView(re,new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mResUtil.getDimen("title_high_popwindow")));
		
		ImageView blueDivider = new ImageView(mContext);
		blueDivider.setBackgroundColor(0xFF377CB9);
		this.addView(blueDivider, new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIutil.dip2px(mContext, (float)1.3)));
		
		// Items are created first and labelled afterwards. createItem sets only style and size,
		// never text.
		mStopAllText = createItem();
		mCancelAllText = createItem();
		mCancel = createItem();
		
		mStopAllText.setText(mResUtil.getString("upgrade_all_pause"));
		mCancelAllText.setText(mResUtil.getString("upgrade_all_cancel"));
		mCancel.setText(mResUtil.getString("text_cancel"));
		
		// Rows and dividers are added in alternating order. A divider goes between rows but not
		// after the last row, which is followed by the blank_line strip instead.
		this.addView(mStopAllText);
		this.addView(createDivider());
		this.addView(mCancelAllText);
		this.addView(createDivider());
		this.addView(mCancel);
		
		
		ImageView divider = new ImageView(mContext);
		divider.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, "blank_line.png"));
		// A plain LayoutParams here resolves to LinearLayout.LayoutParams, the inherited nested
		// type, so it matches this parent.
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, UIutil.dip2px(mContext, (float)2));
		divider.setLayoutParams(p);
		this.addView(divider);
	}
	
	/**
	 * Returns a new row each call. The rows are full width with a fixed pop_item height,
	 * vertically centered text, and padding on the left only.
	 */
	private TextView createItem(){
		TextView text = new TextView(mContext);
		text.setGravity(Gravity.CENTER_VERTICAL);
		int left = mResUtil.getDimen("text_margin");
		text.setPadding(left, 0, 0, 0);
		// The background is built through BitmapUtil.getBgSelector with 0 as the first argument
		// and list_item_bg_on.png as the second.
		text.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, 0, "list_item_bg_on.png"));
		text.setTextColor(Color.parseColor(ColorStrDef.pop_font_color));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("middle_font_size"));
  		int height = mResUtil.getDimen("pop_item");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		text.setLayoutParams(params);
		return text;
	}
	
	/**
	 * Each call returns a new 2 dip divider, because one view instance cannot be added to a parent
	 * twice.
	 */
	private ImageView createDivider(){
		ImageView divider = new ImageView(mContext);
		divider.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, "divider.png"));
		divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIutil.dip2px(mContext, (float)2)));
		return divider;
	}
	

	
	/**
	 * Gives callers the row views created in init so they can attach click listeners and change
	 * text.
	 */
	public final TextView getTitle() {
		return mTitle;
	}


	
	public final TextView getStopAllText() {
		return mStopAllText;
	}

	
	public final TextView getCancelAllText() {
		return mCancelAllText;
	}


	
	public final TextView getCancel() {
		return mCancel;
	}

	
}
