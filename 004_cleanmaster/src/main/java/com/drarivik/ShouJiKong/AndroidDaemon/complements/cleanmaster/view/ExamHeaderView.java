/*
 * Builds a horizontal header bar in code, with a status image on the left and a right column
 * holding a single-line title, a description of up to two lines and a full-width button. layout
 * first fills these views with default strings and an image from ResUtil and BitmapUtil.
 * configExamHeaderView then replaces the texts, the image and the button label with the current
 * ExamTip from the ExamManager singleton. It also wires both the image and the button to
 * gotoClearmater, which opens the Clearmaster view but ignores a click that comes within 1.5
 * seconds of the previous one.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ViewId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamTip;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.IExamTip;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.Path;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class ExamHeaderView extends LinearLayout{
	private TextView tvTip,tvDes;
	private ImageView imgStatus;
	private Button btnExam;
	private ResUtil resUtil;
	private Context mContext;
	/**
	 * Holds the time in milliseconds of the last click on the image or the button. Starting at 0
	 * lets the first click through.
	 */
	private long lastClickTime=0;
	private ExamManager examManager;
	
	public ExamHeaderView(Context context) {
		super(context);
		mContext=context;
		resUtil=ResUtil.getInstance(mContext);
		examManager=ExamManager.getInstance();
		layout();
		// layout must run first, because configExamHeaderView writes into the views that layout
		// creates.
		configExamHeaderView();
	}
	
	/**
	 * Stays null until configExamHeaderView finds a tip, and getExamTip returns this same object.
	 */
	public ExamTip info=null;
	
	public IExamTip getExamTip(){
		return info;
	}
	
	public ImageView getImgStatus(){
		return imgStatus;
	}
	
	public TextView getTvTip(){
		return tvTip;
	}
	public TextView getTvDes(){
		return tvDes;
	}
	public Button getBtnExam(){
		return btnExam;
	}
	private void layout() {
		LinearLayout.LayoutParams layoutMainParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutMainParam);

		setBackgroundColor(Color.parseColor("#ebeeee"));

		this.setOrientation(LinearLayout.HORIZONTAL);
		///layout left
		LinearLayout layoutLeft = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutLeftParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// One margin value, in pixels, pads all four sides of the left column and the right side
		// of the right column.
		int margin=resUtil.getDimen("clearmaster_status_margin");
		layoutLeftParam.setMargins(margin, margin, margin, margin);
		layoutLeft.setLayoutParams(layoutLeftParam);
		layoutLeft.setGravity(Gravity.CENTER);
		
		imgStatus = new ImageView(mContext);
		LinearLayout.LayoutParams imgStatusParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgStatus.setLayoutParams(imgStatusParam);
		imgStatus.setImageDrawable(BitmapUtil.getDrawable(mContext,
				"exam_status_2.png"));
		layoutLeft.addView(imgStatus);
		///layout right
		LinearLayout layoutRight = new LinearLayout(mContext);
		// Giving MATCH_PARENT after a wrap-content sibling lets the text column take the remaining
		// width.
		LinearLayout.LayoutParams layoutRightParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutRight.setLayoutParams(layoutRightParam);
		layoutRight.setPadding(0,0,margin, 0);
		layoutRight.setGravity(Gravity.CENTER_VERTICAL);
		layoutRight.setOrientation(LinearLayout.VERTICAL);
		
		tvTip = new TextView(mContext);
		LinearLayout.LayoutParams tvTipParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvTip.setLayoutParams(tvTipParam);
		tvTip.setSingleLine();
		tvTip.setText(resUtil.getString("exam_tip"));
		tvTip.setTextColor(Color.parseColor("#0D0D0D"));
		int tvTipSize=resUtil.getDimen("clearmaster_status_size_tip");
		// setTextSize is given this value as pixels, like the margins above.
		tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTipSize);
		layoutRight.addView(tvTip);
		
		tvDes = new TextView(mContext);
		LinearLayout.LayoutParams tvDesParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvDes.setLayoutParams(tvDesParam);
		tvDes.setMaxLines(2);
		tvDes.setText(resUtil.getString("exam_des0"));
		tvDes.setTextColor(Color.parseColor("#888888"));
		int tvDesSize=resUtil.getDimen("clearmaster_status_size_des");
		tvDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDesSize);
		layoutRight.addView(tvDes);
		
		btnExam = new Button(mContext);
		int btnExamHeight=resUtil.getDimen("clearmaster_status_h");
		int btnExamMargin=resUtil.getDimen("clearmaster_status_btn_margin");
		LinearLayout.LayoutParams btnExamParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,btnExamHeight);
		// The button gets space only above it and to its right. It reuses the description's text
		// size.
		btnExamParam.setMargins(0, btnExamMargin, btnExamMargin, 0);
		btnExam.setPadding(0, 0, 0, 0);
		btnExam.setText(resUtil.getString("exam_btn4"));
		btnExam.setLayoutParams(btnExamParam);
		btnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
				"install_button_green.9.png", "install_button_on_green.9.png"));
		btnExam.setTextColor(Color.WHITE);
		btnExam.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDesSize);
		layoutRight.addView(btnExam);
		
		addView(layoutLeft);
		addView(layoutRight);
	}
	/**
	 * Can be called again to refresh the header, and each call replaces the click listeners. If
	 * the manager or its tip is null, the defaults from layout stay. A null title or description
	 * keeps the earlier text, while the image and the button label are set without a null check.
	 */
	public void configExamHeaderView(){
		if(examManager==null)return;
		if(examManager.getExamTip()==null)return;
		info=examManager.getExamTip();
		if(info==null)return;
		if(info.getTitle()!=null)
		tvTip.setText(Html.fromHtml(info.getTitle()));
		if(info.getDes()!=null)
		tvDes.setText(Html.fromHtml(info.getDes()));
		imgStatus.setImageDrawable(BitmapUtil.getDrawable(mContext, info.getImageResourceId()));
		imgStatus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoClearmater();
			}});
		btnExam.setText(info.getBtnName());
		btnExam.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoClearmater();
			}});
	}
	private void gotoClearmater(){
		long nowTime=System.currentTimeMillis();
    	// With a click at 10,000 ms, a second click at 11,000 ms is ignored. lastClickTime is
    	// updated on ignored clicks too, so clicks that keep coming less than 1.5 s apart never
    	// navigate.
    	if(nowTime-lastClickTime>=1500){
    		// Passes a one-entry MapPath naming the recommendation view along with the target view
    		// id.
    		MapPath path=new MapPath();
    		path.addPath(new Path(resUtil.getString("tab1_recommend"), ViewId.ViewID_RecommendationApp, 0));
    		// The context must be an Activity, or this cast throws ClassCastException.
    		ComptApplication.getInstance().activeMainView(ViewId.ViewID_Clearmaster, 
    				1, null, path, (Activity)mContext);
    	}
    	lastClickTime=System.currentTimeMillis();
	}
}
