/*
 * Carries the texts, button colors, a caller object and a request code that DialogUtil.showDialog
 * puts into a two-button dialog. message and requestCode come back unchanged to the click
 * listener. Fields can be set directly or through Builder, which copies its values in build().
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class DialogParam 
{
	public String title = null;
	public String content = null;
	public String lButtonText = null;
	public String rButtonText = null;
	public ButtonColor lButton = null;
	public ButtonColor rButton = null;
	public Object message = null;
	/**
	 * Stays -1 when no request code was set.
	 */
	public int requestCode = -1;
	
	/**
	 * This is an inner class, not a static one, so an instance needs an enclosing DialogParam, as
	 * in dialogParam.new ButtonColor(). A null bg or textColor is passed on as is.
	 */
	public class ButtonColor
	{
		public ButtonColor(){}
		public ButtonColor(Drawable is_bg, ColorStateList is_txt){bg = is_bg; textColor = is_txt;}
		public Drawable bg = null;
		public ColorStateList textColor = null;
	}
	
	public static class Builder
	{
		private String mTitle;
		private String mMessage;
		private String mLeftButtonText;
		private String mRightButtonText;
		private ButtonColor mLeftButtonColor;
		private ButtonColor mRightButtonColor;
		private int      mRequestCode = -1;
		
		public Builder setTitle(String title)
		{
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message)
		{
			mMessage = message;
			return this;
		}

		public Builder setLeftButtonText(String lb_text)
		{
			mLeftButtonText = lb_text;
			return this;
		}
		
		public Builder setRightButtonText(String rb_text)
		{
			mRightButtonText = rb_text;
			return this;
		}
		
		public Builder setLeftButtonColor(ButtonColor lb_color)
		{
			mLeftButtonColor = lb_color;
			return this;
		}
		
		public Builder setRightButtonColor(ButtonColor rb_color)
		{
			mRightButtonColor = rb_color;
			return this;
		}
		
		/** 设置请求码
		 * @param requestCode
		 */
		public Builder setRequestCode(int requestCode)
		{
			mRequestCode = requestCode;
			return this;
		}
		
		/**
		 * Each call returns a new DialogParam. Builder has no setter for message, so it stays
		 * null.
		 */
		public DialogParam build()
		{
			DialogParam temp = new DialogParam();
			temp.title = mTitle;
			temp.content = mMessage;
			temp.lButtonText = mLeftButtonText;
			temp.rButtonText = mRightButtonText;
			temp.lButton = mLeftButtonColor;
			temp.rButton = mRightButtonColor;
			temp.requestCode = mRequestCode;
			return temp;
		}
	}
}
