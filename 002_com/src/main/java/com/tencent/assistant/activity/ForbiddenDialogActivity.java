/*
 * Shows a single-button notice inside a dialog-styled activity, building a new dialog view for
 * each intent so that a repeat launch shows it again. All touches are consumed and back moves the
 * task to the background instead of finishing; the menu key is swallowed.
 */
package com.tencent.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.OneButtonDialogView;

/**
 * 被放进黑名单时弹出提示
 */
public class ForbiddenDialogActivity extends BaseActivity {
    public View contentRoot;
    public RelativeLayout dialogRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog(getIntent());
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		showDialog(intent);
	}
    
    private void showDialog(Intent intent) {
    	setContentView(R.layout.dialog_layout);
    	// The window is made full width (-1 is MATCH_PARENT) and content height (-2 is
    	// WRAP_CONTENT).
    	getWindow().setLayout(-1, -2);
		contentRoot =findViewById(R.id.content_root);
    	dialogRoot = (RelativeLayout) findViewById(R.id.dialog_root);
    	contentRoot.setOnClickListener(new DialogDismissListener(this));
    	OneButtonDialogView dialog = new OneButtonDialogView(getBaseContext());
    	dialog.setContent(true, getString(R.string.forbidden_title), getString(R.string.forbidden_msg));
		dialog.setPositiveButton(getString(R.string.forbidden_btn), new DialogButtonListener(this));
    	setDialogView(dialog);
		
	}
    
    /**
     * Replaces any existing dialog view with a faded-in one; a null view ends the activity
     * instead.
     */
    public void setDialogView(View view) {
		if (view != null) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			dialogRoot.removeAllViews();
			view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fading_in));
			dialogRoot.addView(view);
		} else {
			finish();
		}
	}
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// When hosted inside a parent activity, the parent's task is moved instead, so the notice
		// cannot be closed by back.
		case KeyEvent.KEYCODE_BACK:
			if (getParent() != null)
				handled = getParent().moveTaskToBack(true);
			else
				handled = moveTaskToBack(true);
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

}
