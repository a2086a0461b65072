/*
 * Builds an AppInfoPopupWindow whose content is one horizontal row of buttons. Callers chain
 * addButton once per action and then call build. build places the buttons in the order they were
 * added, with a thin vertical separator between each neighbouring pair. Sizes are kept in dp and
 * converted to pixels only when build or createSeparator runs, and the button list is also handed
 * to the window.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AppInfoPopupWindowBuilder {
	/**
	 * Separator height in dp; createSeparator converts it to pixels each time it makes one.
	 */
	private static final float SEPARATOR_HEIGHT = 28.0F;
	
	private Context context;
	
	/**宽度dp*/
	private int width;
	/**高度dp*/
	private int height;
	
	/**分割线颜色*/	
	private int separatorColor = R.color.popupwindows_separated_color;
	
	/**分割线左右边距*/
	private int separatorMargin = 10;
	
	/**popupwindow中保存的button*/
	private List buttons;
	
	/**
	 * scrWidth and scrHeight are kept in dp and turned into pixels only in build. The list starts
	 * with room for 3 buttons but grows if more are added.
	 */
	public AppInfoPopupWindowBuilder(Context ctx, int scrWidth, int scrHeight){
		context = ctx;
		width = scrWidth;
		height = scrHeight;
		buttons = new ArrayList(3);
	}

	/**
	 * Returns this so calls can be chained. With a null listener the button gets a transparent
	 * background and no click handler, so it shows its text but has no pressed-state drawable.
	 */
	public AppInfoPopupWindowBuilder addButton(String text, OnClickListener listener){
		Button button = new Button(context);
		int padding = DensityUtils.dip2px(context, 5.0F);
		button.setPadding(padding, padding, padding, padding);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
		button.setFocusable(false);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		if(listener != null){
			button.setOnClickListener(listener);
			button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_updatelist_item_selector));
		}else{
			button.setBackgroundColor(Color.TRANSPARENT);
		}
		buttons.add(button);
		return this;
	}
	/**
	 * Example: three buttons give button0, separator, button1, separator, button2, so n buttons
	 * get n-1 separators, and with none the layout is empty. Buttons added after build are not
	 * placed in this layout.
	 */
	public AppInfoPopupWindow build(){
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		if(buttons.size() > 0){
			layout.addView((View)buttons.get(0));
		}
		if(buttons.size() > 1){
			for(int i = 1; i < buttons.size(); ++i){
				layout.addView(createSeparator());
				layout.addView((View)buttons.get(i));
			}
		}
		return new AppInfoPopupWindow(
							context, 
							layout, 
							DensityUtils.dip2px(context, width),
							DensityUtils.dip2px(context, height),
							buttons);
	}
	
	/**
	 * Each separator is a view 1 px wide and 28 dp tall, with 10 dp margins on the left and right,
	 * filled with the separator colour resource.
	 */
	private View createSeparator(){
		LinearLayout separator = new LinearLayout(context);
		int height = DensityUtils.dip2px(context, SEPARATOR_HEIGHT);
		int margin = DensityUtils.dip2px(context, separatorMargin);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, height);
		params.setMargins(margin, 0, margin, 0);
		separator.setLayoutParams(params);
		int color = context.getResources().getColor(separatorColor);
		separator.setBackgroundColor(color);
		return separator;
	}
}
