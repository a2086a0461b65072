/*
 * Forwards each received broadcast to ReceiverSmsService and adds the broadcast's result code in
 * the "result" extra. A null intent is ignored.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.sms.ReceiverSmsService;

/**
 * @brief 短信监控广播接收器
 */
public class SmsMonitorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("tag_sms", "SmsMonitorReceiver: onReceive() ---1");
		if (intent != null) {
			// Points the intent at the service class. The intent is then handed over directly
			// through handleIntent, within this same call.
			intent.setClass(context, ReceiverSmsService.class);

			// 将结果码随 intent 一并交给短信服务处理
			intent.putExtra("result", getResultCode());
			ReceiverSmsService.getInstance(context).handleIntent(intent);
			Logger.info("tag_sms", "SmsMonitorReceiver: onReceive() startService");
		}
	}
}
