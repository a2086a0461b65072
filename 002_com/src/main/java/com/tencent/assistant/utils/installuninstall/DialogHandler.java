package com.tencent.assistant.utils.installuninstall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the main thread: shows the dialog a DialogMessage carries. */
public class DialogHandler extends Handler {

	public DialogHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages carrying anything else are ignored.
		if (msg.obj instanceof DialogMessage) {
			DialogMessage m = (DialogMessage) msg.obj;
			m.manager.reportDialogResult(m.dialogInfo);
		}
	}
}
