/*
 * A popup that uses a given view as its content, with height offsetY. It shows centred above or
 * below an anchor view, depending on whether the anchor's top leaves offsetY of room. The caller's
 * button list lets labels be changed by index, and the tag from the last showAt is kept.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.List;

public class AppInfoPopupWindow
{
	private PopupWindow popupWindow;
	private View contentView;
	
	private int offsetY =0 ;
	public String title = "";
    
	private List buttons;
	private Context context;
	
	public AppInfoPopupWindow(Context context, View parent, int resource,int offsetY, List buttons)
	{
		this.context = context;
        this.offsetY = offsetY;

        // The popup's height is offsetY, the same value showAt uses to decide whether the popup
        // fits above the anchor.
        this.popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,this.offsetY);
        
        this.contentView = parent;
         this.buttons = buttons;
	}
		
	
	
	public void dismiss()
	{
		popupWindow.dismiss();
	}

	public boolean isShowing()
	{
		return popupWindow.isShowing();
	}
	//默认背景色
	public void show(View v, int topY, int botY)
	{
		showAt(v, null, topY, botY, 0, 0);
	}
	//可设置背景色

	public void showAt(View v, Object tag, int topY, int botY , int topBkg,int botBkg ) {
		// A call while the popup is showing is ignored, so the earlier tag and position stay.
		if (popupWindow.isShowing()) {

			return;
		}
		this.tag = tag;

		int viewPositionY = v.getTop(); 
		int showPostionY;
		// Example: offsetY is 200, the anchor's top in its parent is 500, its height is 80, its
		// window y is 600, and botY is 0. The offset is -280, the anchor's bottom is 680, and the
		// popup starts at 400, ending at the anchor's top.
		if (viewPositionY < offsetY) {

			showPostionY = 0 + topY;
			// A zero or negative resource id falls back to the default background.
			contentView.setBackgroundResource(botBkg> 0 ? botBkg : R.drawable.down_pop_bg_r);

		} else {

			showPostionY = -(v.getHeight() + offsetY) + botY;
			contentView.setBackgroundResource(topBkg > 0 ? topBkg : R.drawable.down_pop_bg_n);

		}

		// 以按钮底部在窗口中的位置为基准计算弹出位置
		int[] xyButtonPos = new int[2];
		v.getLocationInWindow(xyButtonPos);
		int ButtonBottomY = xyButtonPos[1] + v.getHeight();
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				showPostionY + ButtonBottomY);
	
	}



	private Object tag;
	public Object getTag()
	{
		return tag;
	}
	
	public void setButtonText(int index, String text)
	{
		// Indexes past the end are ignored, and entries are cast to Button.
		if(buttons != null && buttons.size() > index)
		{
			Button btn = (Button) buttons.get(index);
			btn.setText(text);
		}
	}

	public void hide()
	{
		dismiss();
	}
}
