/*
 * Runs the help feedback screen: a list of earlier feedback above an input box with a send button.
 * AppStateManager supplies the feedback list and status: its listener is registered in onCreate
 * and removed in onDestroy, and pulling from the list end refreshes the list. New text goes to a
 * FeedbackModel whose data listener is kept for the same lifetime. The soft keyboard is hidden on
 * pause and on touches that no child view consumes. The input focus is handled according to
 * whether any feedback exists yet.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.HelperFeedbackAdapter;
import com.tencent.assistant.component.FeedbackInputView;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollState;
import com.tencent.assistant.module.AppStateManager;
import com.tencent.assistant.module.FeedbackModel;
import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.module.callback.FeedbackDataListener;

import java.util.Timer;

public class HelperFeedbackActivity extends BaseActivity implements ITXRefreshListViewListener {

    private LinearLayout contentLayout;
    private ListView feedbackListView;
    FeedbackInputView inputView;
    HelperFeedbackAdapter feedbackAdapter;
    private SecondNavigationTitleView titleView;
    private FeedbackModel feedbackModel = null;

    View lineView;

    private View.OnClickListener sendClickListener = new FeedbackSendClickListener(
            this);

    private TextWatcher textWatcher = new FeedbackTextWatcher(
            this);

    private View.OnKeyListener keyListener = new FeedbackKeyListener(
            this);

    /**
     * Send clicks from list items and from the input's send button both go through
     * FeedbackSendClickListener, in two separate instances.
     */
    private View.OnClickListener inputClickListener = new FeedbackSendClickListener(
            this);

    private AppChangeListener appStateListener = new FeedbackAppStateListener(
            this);

    private FeedbackDataListener feedbackDataListener = new FeedbackModelListener(
            this);

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);

        initViews();

        
        // With no feedback yet, focus handling is delayed through a timer task; otherwise the
        // input loses focus at once.
        if(AppStateManager.getInstance().getFeedbackCount() <= 0) {
            scheduleFocusClear();
        }
        else {
            inputView.clearFocus();
        }
        // The state listener is registered before the feedback list and status refreshes are
        // requested.
        AppStateManager.getInstance().registerListener(appStateListener);
        AppStateManager.getInstance().refreshFeedbackList();
        AppStateManager.getInstance().refreshFeedbackStatus();
        // 注册反馈列表数据model
        feedbackModel = new FeedbackModel();
        // The model's data listener is registered here and unregistered in onDestroy.
        feedbackModel.registerListener(feedbackDataListener);
    }

    private void initViews() {

        titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        titleView.setActivity(this);
        titleView.setTitle(getString(R.string.help_feedback));

        contentLayout = (LinearLayout) findViewById(R.id.feedback_content_view);
        contentLayout.setVisibility(View.VISIBLE);

        feedbackAdapter = new HelperFeedbackAdapter(this,
                null);
        feedbackAdapter.setItemClickListener(sendClickListener);

        feedbackListView = (ListView) findViewById(R.id.feedback_list);
        feedbackListView.setAdapter(feedbackAdapter);
        feedbackListView.setDivider(null);

        inputView = (FeedbackInputView) findViewById(R.id.feedback_input_view);
        inputView.addTextWatcher(textWatcher);
        inputView.setOnKeyListener(keyListener);
        inputView.setSendClickListener(inputClickListener);

        lineView = findViewById(R.id.feedback_line);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        AppStateManager.getInstance().unregisterListener(appStateListener);
        feedbackModel.unregisterListener(feedbackDataListener);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the superclass pauses, while the current focus and its
        // window token are still available.
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent receives only touches that no view consumed, so a press or drag on
        // empty areas hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    public void hideKeyboard() {

        // The edit text is made focusable again, also in touch mode, before the keyboard is
        // hidden.
        inputView.getInputEditText().setFocusable(true);
        inputView.getInputEditText().setFocusableInTouchMode(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input manager exists, is active and some view holds
        // focus, because the window token comes from that focused view.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void scheduleFocusClear() {
        // Each call creates a new Timer, and FeedbackFocusTask runs once, 500 ms later, on that
        // timer's background thread rather than the UI thread.
        Timer timer = new Timer();
        timer.schedule(new FeedbackFocusTask(this), 500);
    }

    final void submitFeedback() {

        String input = inputView.getInputEditText().getText().toString();
        // Whitespace-only input counts as empty: "   " is cleared and answered with a toast, while
        // " hi " is submitted with its spaces kept.
        if(!TextUtils.isEmpty(input.trim())){
            feedbackModel.submit(input);
        } else{
            // Emptying the text and putting the cursor at 0 removes any spaces left over from the
            // rejected input.
            inputView.getInputEditText().setText("");
            inputView.getInputEditText().setSelection(0);
            Toast.makeText(HelperFeedbackActivity.this,
                    R.string.feedback_text_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(ScrollState scrollState) {
        // Only a pull from the list end refreshes the list, and it reloads the whole list through
        // AppStateManager rather than one more page.
        if (ScrollState.ScrollState_FromEnd == scrollState) {
        	AppStateManager.getInstance().refreshFeedbackList();
        }
    }
}
