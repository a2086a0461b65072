/*
 * Title bar built in code: a return button on the left, the title text just right of it, and a
 * sort button at the right edge, all over a header background. Each constructor runs init. init
 * sets the bar to full width and header height, creates the three children with ids from a
 * counter, and adds them. Click handlers are attached through the two setters, and clear() drops
 * the button images.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

/**
 * 卸载界面的title控件，包含 标题、返回按钮、排序按钮
 * 
 */
public class UninstallTitleView extends RelativeLayout {

	/**
	 * The next id handed out by getBasicId. Starting at 1 gives the return button 1, the title 2
	 * and the sort button 3.
	 */
	private int mBasicID = 0x01;

	private final Context mContext;

	private ResUtil mRes;

	/** 返回按钮 */
	private ImageButton mReturnBtn;
	/** 标题文本 */
	private TextView mTitleTx;

	/** 排序按钮 */
	private ImageButton mUninstallSortBtn;

	public UninstallTitleView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public UninstallTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public UninstallTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mRes = ResUtil.getInstance(mContext);
		setBackgroundDrawable(BitmapUtil.getDrawable(mContext,"header_bg_new.png"));
		ComptApplication.getInstance().log(Log.INFO, "test", "NewUninstallTitle init() set title background");
		int height = mRes.getDimen("header_height");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		lp.setMargins(0, 0, 0, 0);
		setLayoutParams(lp);
		initReturnBtn();
		initTitleTx();
		initUninstallSortBtn();
		// The three init calls must run before these addView calls, because getTitleTxLayoutParams
		// reads the return button's id for its RIGHT_OF rule.
		addView(mReturnBtn, getReturnLayoutParams());
		addView(mTitleTx, getTitleTxLayoutParams());
		addView(mUninstallSortBtn, getUninstallSortLayoutParams());
		ComptApplication.getInstance().log(Log.INFO, "test", "NewUninstallTitle init() end");
	}

	/**
	 * 初始化返回按钮
	 */
	private void initReturnBtn() {
		mReturnBtn = new ImageButton(mContext);
		mReturnBtn.setId(getBasicId());
		mReturnBtn.setBackgroundDrawable(null);
		mReturnBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The selector switches between the normal and pressed images, and the four paddings come
		// from separate dimensions.
		mReturnBtn.setImageDrawable(BitmapUtil.getBgSelector(mContext,"return_btn_normal.png","return_btn_on.png"));
		int paddingLeft = mRes.getDimen("return_btn_padding_left");
		int paddingTop = mRes.getDimen("return_btn_padding_top");
		int paddingRight = mRes.getDimen("return_btn_padding_right");
		int paddingBottom = mRes.getDimen("return_btn_padding_bottom");
		mReturnBtn.setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom);
	}

	/**
	 * 获取返回btn 的布局参数，宽度固定，高度随父控件
	 * 
	 * @return
	 */
	private RelativeLayout.LayoutParams getReturnLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mRes.getDimen("return_btn_layout_width"),LayoutParams.MATCH_PARENT);
		return lp;
	}

	/**
	 * 初始化标题文本控件
	 */
	private void initTitleTx() {
		mTitleTx = new TextView(mContext);
		mTitleTx.setId(getBasicId());
		mTitleTx.setGravity(Gravity.CENTER_VERTICAL);
		mTitleTx.setText(mRes.getString("tab2_manage_uninstall")); 
		mTitleTx.setTextColor(Color.WHITE);
		mTitleTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("title_textsize"));

	}

	/**
	 * 获取标题文本的布局参数
	 * 
	 * @return
	 */
	private RelativeLayout.LayoutParams getTitleTxLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.RIGHT_OF, mReturnBtn.getId());
		return lp;
	}

	/**
	 * 初始化排序按钮
	 */
	private void initUninstallSortBtn() {
		mUninstallSortBtn = new ImageButton(mContext);
		mUninstallSortBtn.setId(getBasicId());
		mUninstallSortBtn.setBackgroundDrawable(null);
		// FIT_XY stretches the image to fill whatever area is left inside the padding.
		mUninstallSortBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		int paddingRight = mRes.getDimen("padding_right_default");
		mUninstallSortBtn.setPadding(0, 0, paddingRight, 0);
		mUninstallSortBtn.setImageDrawable(BitmapUtil.getBgSelector(mContext,"uninstall_title_sort.png","uninstall_title_sort_on.png"));
	}

	/**
	 * 获取排序按钮的布局参数
	 * 
	 * @return
	 */
	private RelativeLayout.LayoutParams getUninstallSortLayoutParams() {
		// The box starts as a square of uninstall_sort_btn_width and is then widened by the right
		// padding, which keeps the image area square. For example, width 40 and padding 10 give a
		// 50 x 40 box with a 40 x 40 image area.
		int width = mRes.getDimen("uninstall_sort_btn_width");
		int height = width;
		width += mRes.getDimen("padding_right_default");
		ComptApplication.getInstance().log(Log.INFO, "test", "width : " + width);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		return lp;
	}

	/**
	 * 开放接口，设置返回按钮事件
	 * 
	 * @param listener
	 */
	public void setReturnBtnClickListener(View.OnClickListener listener) {
		// A null listener is ignored, so this call cannot remove a handler that is already set;
		// setUninstallSortBtnClickListener behaves the same way.
		if (listener != null) {
			mReturnBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 开放接口，设置排序按钮事件
	 * 
	 * @param listener
	 */
	public void setUninstallSortBtnClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mUninstallSortBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 获取当前基础值，并自增1
	 * 
	 * @return
	 */
	private int getBasicId() {
		int result = mBasicID;
		mBasicID++;
		return result;
	}

	/**
	 * 清除按钮图片
	 */
	public void clear() {
		// Only the images are removed. The buttons stay in the layout and keep their listeners.
		if (null != mReturnBtn) {
			mReturnBtn.setImageBitmap(null);
		}
		if (null != mUninstallSortBtn) {
			mUninstallSortBtn.setImageBitmap(null);
		}
	}

	/**
	 * 获取标题文本控件
	 * 
	 * @return
	 */
	public TextView getTitleTx() {
		return mTitleTx;
	}

	/**
	 * @return the mReturnBtn
	 */
	public final ImageButton getReturnBtn() {
		return mReturnBtn;
	}

	public ImageButton getUninstallSortBtn() {
		return mUninstallSortBtn;
	}

}
