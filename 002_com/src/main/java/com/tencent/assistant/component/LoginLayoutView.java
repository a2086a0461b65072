/*
 * Account block that inflates login_layout into this frame and keeps references to its parts: two
 * buttons, the account and button containers, a nickname label, a profile icon and an exit view.
 * Both constructors run the same initView. No method here changes these views after lookup, so
 * their initial state comes from the layout.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;

public class LoginLayoutView extends FrameLayout {

	private TextView nickNameView;
	private Button leftButton = null;
	private Button rightButton = null;

	private Context context = null;
	private TXImageView profileIcon;
	private View exitView;
	private LinearLayout buttonLayout;
	private RelativeLayout accountLayout;

	public LoginLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public LoginLayoutView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.login_layout, this);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		nickNameView = (TextView) findViewById(R.id.nick_name);
		// The layout must declare a TXImageView at this id, or the cast fails during construction.
		profileIcon = (TXImageView) findViewById(R.id.profile_icon);
		exitView = findViewById(R.id.exit);
	}

}
