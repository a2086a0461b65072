/*
 * A title bar that shows one of several states: blank, connecting, waiting for a user, try again,
 * online user list, or file sending. Each state method sets the visibility of the connection-state
 * area, the user-list area and the try-again button, and usually closes the user-list popup.
 * updateUserList loads users into the adapter and then picks the waiting or user-list state from
 * the list size. The popup and its list view are built on demand and released together by
 * dismissUserListPopup. The adapter lives as long as the view.
 */
package com.tencent.assistant.component.wifitransfer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.wifitransfer.WifiTransferOnlineUserListAdapter;
import com.tencent.assistant.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

public class WifiTransferTitleView extends RelativeLayout
{

	private ImageView backView;
	private LinearLayout connStateLayout;
	private TextView connStateText;
	private Button tryAgainButton;
	
	LinearLayout userListLayout;
	private TextView userListText;
		
	WifiTransferTitleView.IWifiTransferTitleViewListener listener;
	
	/**
	 * Both stay null until createUserListPopup runs and are cleared again by dismissUserListPopup.
	 */
	PopupWindow userListPopup = null;
	ListView userListView = null;
	
	/**
	 * Created once in initView and reused by every popup, so the user count survives closing the
	 * popup.
	 */
	WifiTransferOnlineUserListAdapter onlineUserAdapter;
			
	public WifiTransferTitleView(Context context)
    {
        super(context);
        initView(context);
    }

	public WifiTransferTitleView(Context context, AttributeSet set)
    {
        super(context, set);
        initView(context);
    }
	
	private void initView(Context context)
	{
		onlineUserAdapter = new WifiTransferOnlineUserListAdapter(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wifitransfer_title_view, this);
		
		backView = (ImageView)findViewById(R.id.wifitransfer_title_back);
		connStateLayout = (LinearLayout)findViewById(R.id.wifitransfer_title_connstate);
		connStateText = (TextView)findViewById(R.id.wifitransfer_title_connstate_textview);
		tryAgainButton = (Button)findViewById(R.id.wifitransfer_title_tryagainbtn);
		
		userListLayout = (LinearLayout)findViewById(R.id.wifitransfer_title_userlist_layout);
		userListText = (TextView)findViewById(R.id.wifitransfer_title_userlist_textview);		
		
		backView.setOnClickListener(new BackClickListener(this));
		tryAgainButton.setOnClickListener(new TryAgainClickListener(this));
		userListLayout.setOnClickListener(new UserListClickListener(this));
		
		// Starts with the state area, the user list and the try-again button all hidden.
		this.reset();
	}
	
	public void reset()
	{
		connStateLayout.setVisibility(View.GONE);
		connStateText.setVisibility(View.GONE);
		
		userListLayout.setVisibility(View.GONE);
		dismissUserListPopup();
		
		tryAgainButton.setVisibility(View.GONE);
	}
	
	public void showConnecting()
	{
		connStateLayout.setVisibility(View.VISIBLE);
		connStateText.setVisibility(View.VISIBLE);
		
		userListLayout.setVisibility(View.GONE);
		dismissUserListPopup();
		tryAgainButton.setVisibility(View.GONE);
		
		connStateText.setText(getContext().getString(R.string.wifi_connection_wifiap));
	}
	
	public void showWaiting()
	{
		connStateLayout.setVisibility(View.VISIBLE);
		connStateText.setVisibility(View.VISIBLE);
		
		userListLayout.setVisibility(View.GONE);
		dismissUserListPopup();
		tryAgainButton.setVisibility(View.GONE);
		
		connStateText.setText(getContext().getString(R.string.wifi_waiting_userconn));
	}
	
	public void showTryAgain()
	{
		connStateLayout.setVisibility(View.GONE);
		connStateText.setVisibility(View.GONE);
		
		userListLayout.setVisibility(View.GONE);
		dismissUserListPopup();
		tryAgainButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike the other state methods, this one leaves an open popup in place.
	 */
	public void showUserList()
	{
		connStateLayout.setVisibility(View.GONE);
		connStateText.setVisibility(View.GONE);
		
		userListLayout.setVisibility(View.VISIBLE);
		
		if(onlineUserAdapter != null) {
			int count = onlineUserAdapter.getCount();
			
			// With three users the label shows the count format. With exactly one user it shows
			// that user's name. With zero users the label keeps its previous text.
			if(count > 0) {
				if(count > 1) {
					userListText.setText(getContext().getString(R.string.wifi_onlineuser_count, count));
				} else {
					UserInfo onUser = (UserInfo)onlineUserAdapter.getItem(0);
					userListText.setText(getContext().getString(R.string.wifi_onlineser_info, onUser.userName));
				}
			}
		}
		
		tryAgainButton.setVisibility(View.GONE);
	}
	
	/**
	 * Reached only through setSendingState(true).
	 */
	private void showFileSending()
	{
		connStateLayout.setVisibility(View.VISIBLE);
		connStateText.setVisibility(View.VISIBLE);
		
		userListLayout.setVisibility(View.GONE);
		dismissUserListPopup();
		
		tryAgainButton.setVisibility(View.GONE);
		
		connStateText.setText(getContext().getString(R.string.wifi_file_sending));
	}
		
	public void updateUserList(ArrayList userList)
	{
		// A null list leaves the current state and adapter unchanged.
		if(userList == null) {
			return;
		}
		
		if(onlineUserAdapter != null) {
			onlineUserAdapter.setUserList(userList);
			// The adapter is rebound only while a popup list exists.
			if(userListView != null) {
				userListView.setAdapter(onlineUserAdapter);
			}
		}
		
		// An empty list goes to waiting; any non-empty list goes to the user-list state.
		if(userList.size() == 0) {
			showWaiting();
		} else {
			showUserList();
		}
	}
	
	public void setListener(WifiTransferTitleView.IWifiTransferTitleViewListener listener)
	{
		this.listener = listener;
	}

	protected void createUserListPopup()
	{		
		LinearLayout onlineUserView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.wifitransfer_online_userlist_view, null, false);
		
		userListView = (ListView)onlineUserView.findViewById(R.id.wifitransfer_online_userlistview);
		userListView.setDivider(null);
		userListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
		// Three quarters of the current width, so 480 px gives 360 px. Before layout getWidth is
		// 0.
		int width = (int)(this.getWidth() * 0.75F);
		// The final true makes the popup focusable.
		userListPopup = new PopupWindow(onlineUserView, width, LayoutParams.WRAP_CONTENT, true);		
		onlineUserView.setOnTouchListener(new UserListTouchListener(this));
	}
	
	public void dismissUserListPopup()
	{
		// The popup reference is cleared only if the popup was showing, but the list view
		// reference is always cleared.
		if(userListPopup != null && userListPopup.isShowing()) {
			userListPopup.dismiss();
			userListPopup = null;
		}
		
		userListView = null;
	}
	
	public void setSendingState(boolean sending)
	{
		// Clearing the sending state always calls showUserList, even when no users are online.
		if(sending) {
			showFileSending();
		} else {
			showUserList();
		}
	}

	/** Told when the title's back or try-again button is pressed. */
	public interface IWifiTransferTitleViewListener {
		void onBackClick();

		void onTryAgainClick();
	}
}
