/*
 * Handles broadcasts that carry a "command" extra. For the "cmd_updatedownload" command only, it
 * passes the "relatedurl" extra to AppLinkHandler and starts SDKSupportService.
 */
package com.tencent.assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.sdk.SDKSupportService;

public class SDKRelatedReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("command");
        // TextUtils.isEmpty turns a missing or empty command into a skip before equals is called.
        // Any other command is ignored.
        if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("cmd_updatedownload")) {
            AppLinkHandler.handleRelatedUrl(context, intent.getStringExtra("relatedurl"));
            AstApp.getInstance().startService(new Intent(AstApp.getInstance(), SDKSupportService.class));
        }
    }
}
