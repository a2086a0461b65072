/*
 * Inflates a feedback input layout into itself and wraps its three parts: an edit box, a send
 * button and an overflow notice. Callers attach send clicks, key listeners and text watchers
 * through this view rather than reaching into the layout. The send button and the notice are
 * switched as a pair by two methods, so they stay in step.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class FeedbackInputView extends RelativeLayout {
    EditText inputEditText;
    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initViews attaches it to the edit box.
     */
    private View.OnClickListener inputClickListener = new FeedbackInputClickListener(this);

    private TextView overflowTextView;
    private TextView sendButton;

    private Context context;
    
    public FeedbackInputView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FeedbackInputView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's views as children and returns
        // this view, so the lookups below search those children.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.feedback_input, this);

        inputEditText = (EditText) rootView.findViewById(R.id.feedback_input);
        inputEditText.setOnClickListener(inputClickListener);

        overflowTextView = (TextView) rootView.findViewById(R.id.overflow_text);
        sendButton = (TextView) rootView.findViewById(R.id.send_button);
    }

    public EditText getInputEditText() {
        return this.inputEditText;
    }

    /**
     * This and enableSendHideOverflow each set both the button and the notice, so a disabled
     * button always comes with a visible notice.
     */
    public void disableSendWithOverflow() {
        sendButton.setEnabled(false);
        overflowTextView.setVisibility(View.VISIBLE);
    }

    public void enableSendHideOverflow() {
        sendButton.setEnabled(true);
        overflowTextView.setVisibility(View.GONE);
    }

    public void setSendClickListener(OnClickListener listener) {
        if (sendButton != null) {
            sendButton.setOnClickListener(listener);
        }
    }

    /**
     * Overridden so key events are reported by the edit box; a listener passed here is never set
     * on the layout itself.
     */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        if (inputEditText != null) {
            inputEditText.setOnKeyListener(listener);
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (inputEditText != null) {
            inputEditText.addTextChangedListener(watcher);
        }
    }
}
