/*
 * Shows a feedback form with a message field and a contact field, restoring unsent drafts from
 * AppMarketPrefs on create and saving both fields back in onDestroy. Submitting requires non-blank
 * text in both fields and a network connection. It then disables the button, reports the text
 * through KInfocReporter, clears the fields so the saved drafts become empty, and closes. The back
 * button, the title and the back key all leave through exitFeedback.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.feedback;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.LengthLimitWatcher;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.KInfocStringUtil;

public class FeedbackActivity extends BasicActivity {
	EditText contentEdit, contactEdit;
	Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contentEdit = (EditText) findViewById(R.id.edittext);
		contactEdit = (EditText) findViewById(R.id.edittext2);
		submitButton = (Button) findViewById(R.id.submit_bt);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText(R.string.feedback_title);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitFeedback();
			}
		});

		findViewById(R.id.common_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitFeedback();
					}
				});

		// Mirrors touches on the title onto the back button's pressed state; returning false lets
		// the title's click listener above still run.
		findViewById(R.id.common_title).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							findViewById(R.id.btn_back).setPressed(false);
						} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							findViewById(R.id.btn_back).setPressed(true);
						}
						return false;
					}
				});
		// The watcher is attached before the drafts are restored, so the restored text passes
		// through it as well.
		contentEdit.addTextChangedListener(new LengthLimitWatcher(contentEdit));
		contentEdit.setText(AppMarketPrefs.getString("feedback_content"));
		contactEdit.setText(AppMarketPrefs.getString("feedback_contact"));
		
		findViewById(R.id.submit_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only content is rejected first, then a blank contact.
				if (contentEdit.getText().toString().equals("") || contentEdit.getText().toString().trim().equals("")) {
					showToast(R.string.feedback_empty, Toast.LENGTH_SHORT);
				} else if (contactEdit.getText().toString().equals("") || contactEdit.getText().toString().trim().equals("")) {
					showToast(R.string.feedback_empty_contact, Toast.LENGTH_SHORT);
				} else {
					if (NetworkUtil.isNetworkAvailable(FeedbackActivity.this)) {
						submitButton.setText(R.string.feedback_submitting);
						submitButton.setClickable(false);
						submitButton.setBackgroundResource(R.drawable.common_btnfb);
						// Each field is passed through KInfocStringUtil.convert and every '&' is
						// replaced by a space before reporting; the contact is passed first.
						KInfocReporter.reportFeedback(KInfocStringUtil.convert(contactEdit.getText().toString()).replace('&', ' '),
								KInfocStringUtil.convert(contentEdit.getText().toString()).replace('&', ' '));
						showToast(R.string.feedback_thanks, Toast.LENGTH_SHORT);
						// Clearing here makes onDestroy store empty drafts, so a sent message is
						// not restored next time.
						contentEdit.setText("");
						contactEdit.setText("");
						exitFeedback();
					} else {
						showToast(R.string.laie_noconnect_network, Toast.LENGTH_SHORT);
					}
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Drafts are saved on every destroy, including after a submit, when the fields are already
		// empty.
		AppMarketPrefs.putString("feedback_content", contentEdit.getText().toString());
		AppMarketPrefs.putString("feedback_contact", contactEdit.getText().toString());
		super.onDestroy();
	}

	final void exitFeedback() {
		ActivityNavigator.getInstance().closeActivity(1, FeedbackActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed and routed through exitFeedback instead of the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			exitFeedback();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
