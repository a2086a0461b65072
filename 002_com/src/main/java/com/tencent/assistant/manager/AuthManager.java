package com.tencent.assistant.manager;

import android.app.Activity;
import android.os.Message;

import com.qq.AppService.AstApp;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.model.SimpleAppModel;

/**
 * Authorises a page's grey-release download (JsBridge gray). It needs a signed-in user: without one
 * it does not start (-1). A started authorisation has its answer as UI event 1065 (refused, arg1 the
 * code, arg2 its sequence, the app as obj); the grey-release server is not part of this program, so
 * it refuses.
 */
public class AuthManager {
	/**
	 * Shared by all instances and guarded by the class lock, so each started authorisation gets
	 * its own sequence number, starting at 1.
	 */
	private static int seq = 0;

	public int startAuth(int flag, SimpleAppModel model, Activity activity) {
		if (!LoginManager.getInstance().isLogin()) {
			return -1;
		}
		int n;
		synchronized (AuthManager.class) {
			n = ++seq;
		}
		// arg2 is the number returned to the caller, so the caller can match the answer to its
		// request.
		Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1065, -1, n, model);
		AstApp.getInstance().getEventHandler().sendMessage(msg);
		return n;
	}
}
