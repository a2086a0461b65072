package com.tencent.assistant.event.listener;

import android.os.Message;

/** Receives the image events: Message.obj is the thumbnail request whose image is ready. */
public interface UIEventListener2 {
	void handleImageMessage(Message msg);
}
