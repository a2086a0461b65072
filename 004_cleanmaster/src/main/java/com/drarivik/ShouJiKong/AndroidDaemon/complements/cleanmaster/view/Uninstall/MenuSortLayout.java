/*
 * Builds a transparent overlay holding a vertical drop-down of four sort options (name, size,
 * used, time). The drop-down is pinned to the parent's top-right corner, with one-pixel grey
 * dividers between the items. Every constructor stores the context and then runs init, which
 * creates the container, the items and the dividers in display order and then assigns view IDs.
 * Callers reach the items through the getters and can compare a clicked view's ID with the SORT_
 * constants to learn which sort was picked.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class MenuSortLayout extends RelativeLayout {

	/**
	 * Assigned in every constructor before init runs, because init and createItemText read it.
	 */
	private final Context mContext;
	private ResUtil mRes;

	private LinearLayout mMenuLayout;
	private TextView mSortName;
	private TextView mSortSize;
	private TextView mSortUsed;
	private TextView mSortTime;

	/**
	 * View IDs that setId gives to the four items, so a click handler can tell them apart by ID.
	 */
	public static final int SORT_NAME = 1;
	public static final int SORT_SIZE = 2;
	public static final int SORT_USED = 3;
	public static final int SORT_TIME = 4;

	/**
	 * ID for this whole layout; 5 keeps it distinct from the item IDs 1 to 4.
	 */
	public static final int MENU_ROOT = 5;

	public MenuSortLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MenuSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public MenuSortLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Children are added in this order: name, divider, size, divider, used, divider, time. That
	 * gives three dividers for four items.
	 */
	private void init() {
		mRes = ResUtil.getInstance(mContext);
		setBackgroundColor(Color.TRANSPARENT);

		mMenuLayout = new LinearLayout(mContext);
		mMenuLayout.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				"menu_bg.9.png"));
		mMenuLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is the value of RelativeLayout.TRUE, so both rules are switched on and the menu sits
		// against the parent's top and right edges.
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		mMenuLayout.setLayoutParams(menuParams);
		addView(mMenuLayout);

		mSortName = createItemText(mRes.getString("sort_name"));
		mMenuLayout.addView(mSortName);

		// divider line between menu items
		{
			View line = new View(mContext);
			// A FILL_PARENT width with a height of 1 px draws a full-width hairline under the item
			// above it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			line.setLayoutParams(lp);
			line.setBackgroundColor(0xffd2d5d6);
			mMenuLayout.addView(line);
		}

		mSortSize = createItemText(mRes.getString("sort_size"));
		mMenuLayout.addView(mSortSize);

		{
			View line = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			line.setLayoutParams(lp);
			line.setBackgroundColor(0xffd2d5d6);
			mMenuLayout.addView(line);
		}

		mSortUsed = createItemText(mRes.getString("sort_used"));
		mMenuLayout.addView(mSortUsed);

		{
			View line = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			line.setLayoutParams(lp);
			line.setBackgroundColor(0xffd2d5d6);
			mMenuLayout.addView(line);
		}

		mSortTime = createItemText(mRes.getString("sort_time"));
		mMenuLayout.addView(mSortTime);

		// Runs last because it dereferences all four item fields; any earlier call would hit null
		// fields.
		setId();

	}

	private TextView createItemText(String text) {
		TextView textview = new TextView(mContext);
		// Each row is 50 dip tall, turned into pixels by UIutil.dip2px before it is used as the
		// row height.
		int h = UIutil.dip2px(mContext, 50);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, h);
		textview.setLayoutParams(textParams);
		textview.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
				Color.TRANSPARENT, "list_item_bg_on.png"));

		textview.setGravity(Gravity.CENTER);
		textview.setText(text);
		textview.setTextColor(0xff4a4a4a);
		// The size is given in raw pixels (COMPLEX_UNIT_PX), so the 16-dip value already converted
		// by dip2px is applied as-is and not scaled a second time.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIutil.dip2px(
				mContext, 16));

		return textview;
	}

	/**
	 * 返回下拉菜单全部布局
	 */
	public final LinearLayout getMenuLayout() {
		return mMenuLayout;
	}

	public final TextView getSortName() {
		return mSortName;
	}

	public final TextView getSortSize() {
		return mSortSize;
	}

	public final TextView getSortUsed() {
		return mSortUsed;
	}

	public final TextView getSortTime() {
		return mSortTime;
	}

	/**
	 * Overloads View.setId(int); the last call inside is the inherited single-argument version,
	 * applied to this layout itself.
	 */
	private void setId() {
		mSortName.setId(SORT_NAME);
		mSortSize.setId(SORT_SIZE);
		mSortUsed.setId(SORT_USED);
		mSortTime.setId(SORT_TIME);
		setId(MENU_ROOT);
	}

}
