/*
 * A flipping view, based on OverTurnView, that shows one update entry as an icon plus update text.
 * makeView inflates the entry layout with the inflater that createChildView stores, so
 * createChildView has to have run first. It also stores the context used for the default tip text.
 * showUpdateInfo fills the view that comes next and flips to it. The icon and text fields keep
 * pointing at the last filled view, which the null case and clearUpdateInfo act on.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;

public class AssistantUpdateOverTurnView extends OverTurnView{

	private Context context;
	private LayoutInflater inflater;
	private TXImageView icon;
	private TextView textView;
	
	public AssistantUpdateOverTurnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View makeView() {
		return inflater.inflate(com.drarivik.ShouJiKong.AndroidDaemon.R.layout.item_asistant_update, null);
	}
	
	/**
	 * A null info changes only the views filled last, without flipping, and does nothing before
	 * any view was filled. Otherwise the icon URL is empty when info has no icon. The text is the
	 * HTML-parsed update log, or the default tip with the app name when the log is empty or
	 * parsing throws.
	 */
	public void showUpdateInfo(AppUpdateInfo info){
		if(info == null){
			if(icon != null)
				icon.setVisibility(View.GONE);
			if(textView != null)
				textView.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.p_no_update);
		}else{
			
			String iconUrl = "";
			if(info.icon != null)
				iconUrl = info.icon.getUrl();
			String updateLog = "";
			if (!TextUtils.isEmpty(info.updateLog)) {
				updateLog = info.updateLog;
			}
			View nextView = getNextView();
			icon = (TXImageView)nextView.findViewById(com.drarivik.ShouJiKong.AndroidDaemon.R.id.app_icon);
			textView = (TextView)nextView.findViewById(com.drarivik.ShouJiKong.AndroidDaemon.R.id.app_text);
			
			if(icon != null){
				icon.setVisibility(View.VISIBLE);
				icon.setImageUrl(iconUrl, com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.pic_default_app, TXImageViewType.NETWORK_IMAGE_ICON);
			}
			if(textView != null){
				if (TextUtils.isEmpty(updateLog)) {
					textView.setText(context.getString(com.drarivik.ShouJiKong.AndroidDaemon.R.string.p_default_update_tips, info.appName));
				} else {
					try {
						textView.setText(Html.fromHtml(updateLog));
					} catch (Exception e) {
						textView.setText(context.getString(com.drarivik.ShouJiKong.AndroidDaemon.R.string.p_default_update_tips, info.appName));
					}
				}
			}
			flipNext();
		}
	}

	/**
	 * INVISIBLE keeps the icon's space in the layout, whereas the null case in showUpdateInfo uses
	 * GONE.
	 */
	public void clearUpdateInfo(){
		if(icon != null)
			icon.setVisibility(View.INVISIBLE);
		if(textView != null)
			textView.setText("");
	}

	@Override
	public void createChildView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
}
