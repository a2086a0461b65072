/*
 * Builds a search bar by inflating a fixed layout into this RelativeLayout and keeping references
 * to its input box, search, cancel and delete buttons and divider. Callers attach their own click,
 * key and text listeners through the setters, which pass them on to those child views. The bar
 * holds no search state of its own.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class SearchTitleView extends RelativeLayout
{
	private Context context;
	
	private EditText inputBox;
	private View searchButton;
	private View cancelButton;
	private View deleteButton;
	private View divider;
	
	public EditText getInputBox() {
		return inputBox;
	}

	public SearchTitleView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	public SearchTitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SearchTitleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	/**
	 * Each constructor calls this once, right after super, so every child reference is set before
	 * any setter can run. The layout is attached to this view itself, so findViewById searches the
	 * inflated children.
	 */
	private void initViews()
	{
		inflate(context, R.layout.search_navigation_layout, this);
		setBackgroundResource(R.drawable.topbar);
		inputBox = (EditText) findViewById(R.id.input_box);
		searchButton = findViewById(R.id.search_btn);
		cancelButton = findViewById(R.id.cancel_btn);
		deleteButton = findViewById(R.id.delete_txt);
		divider = findViewById(R.id.divider);
	}
	
	/**
	 * Key events go to the input box, not to the bar, so a listener set here sees the keys typed
	 * into the text field.
	 */
	@Override
	public void setOnKeyListener(OnKeyListener l)
	{
		inputBox.setOnKeyListener(l);
	}
	
	public void setSearchClickListener(OnClickListener l) 
	{
		if(searchButton != null)
		{
			searchButton.setOnClickListener(l);
		}
	}
	
	public void setCancelClickListener(OnClickListener l) 
	{
		if(cancelButton != null)
		{
			cancelButton.setOnClickListener(l);
		}
	}
	
	public void addTextWatcher(TextWatcher l) 
	{
		if(inputBox != null)
		{
			inputBox.addTextChangedListener(l);
		}
	}
	
	public void setDeleteClickListener(OnClickListener l) 
	{
		if(deleteButton != null)
		{
			deleteButton.setOnClickListener(l);
		}
	}

	/**
	 * 同时设置删除按钮和分隔线的可见性
	 */
	public void setDeleteVisibility(int visibility)
	{
		deleteButton.setVisibility(visibility);
		divider.setVisibility(visibility);
	}

}
