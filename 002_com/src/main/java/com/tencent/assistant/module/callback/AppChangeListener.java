package com.tencent.assistant.module.callback;

import com.tencent.assistant.protocol.jce.Feedback;

import java.util.ArrayList;

/** Told when the user's feedback list changed. */
public interface AppChangeListener {
	void onFeedbackListChanged(ArrayList<Feedback> list);
}
