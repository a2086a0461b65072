package com.drarivik.ShouJiKong.AndroidDaemon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.qq.AppService.AstApp;
import com.tencent.assistant.login.wx.LoginManager;
import com.tencent.assistant.share.ShareInfo;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.XLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Receives the WeChat callback for both login and share. Every response path ends in finish(), so
 * the activity never outlives one callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String logTag = WXEntryActivity.class.getSimpleName();
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XLog.d(logTag, "WXEntryActivity--onCreate");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent() sees this callback and not the one
		// that first created the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		XLog.d(logTag, "WXEntryActivity--onResp");
		// Login and share results go through the same callback, so a response is handed to the
		// login flow only while a login is in progress. It can still go on to the share branch
		// below.
		if (LoginManager.getInstance().isLoggingIn()) {
			LoginManager.getInstance().handleResp(resp);
			LoginManager.getInstance().finishLogin();
		}
		if (resp instanceof SendMessageToWX.Resp) {
            // The event payload is 4 when the share source is 1 and 3 otherwise. Success posts
            // event 1098 and failure posts 1099, each carrying that payload.
            boolean mQrCodeSharedCanOpenApp = (ShareInfo.getShareSource() == 1);
			// Any non-zero errCode, a user cancel included, counts as a failed share.
			if (resp.errCode == 0) {
				Toast.makeText(AstApp.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
				// 分享成功事件
				Message msg1 = AstApp.getInstance().getEventHandler().obtainMessage(1098);
				msg1.obj = mQrCodeSharedCanOpenApp ? 4 : 3;
				AstApp.getInstance().getEventHandler().sendMessage(msg1);
                reportShare();
			} else {
				// 分享失败事件
				Message msg2 = AstApp.getInstance().getEventHandler().obtainMessage(1099);
				msg2.obj = mQrCodeSharedCanOpenApp ? 4 : 3;
                AstApp.getInstance().getEventHandler().sendMessage(msg2);
			}
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XLog.d(logTag, "WXEntryActivity--onDestroy--configuration " + getChangingConfigurations());
		if (wxApi != null) {
			wxApi.unregisterApp();
		}
	}

    private void reportShare() {
        int soft_id = ShareInfo.getSoftId();
        // Falls back to page id 2000 when no current page is set.
        int model_type = AstApp.getCurrentActivity() == null ? 2000 : AstApp.getCurrentActivity().getPageId();
        boolean storePage = ShareInfo.getShareSource() == 1;
        // Share source 1 reports tag "03_004" with scene 1308. Every other source reports "03_003"
        // with scene 1307.
        String STTag = storePage ? "03_004" : "03_003";
        int sceneId = storePage ? 1308 : 1307;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tma_st_other_extradata", ShareInfo.getExtraData());
        StatReporter.getInstance().report(soft_id, model_type, STTag, sceneId, (byte) 0, hashMap);
    }
}
