package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.db.NotificationPushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;
import com.drarivik.common.kinfoc.MapPath;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for a tap on the push content. It marks the record read, stores that in the DB, cancels
 * any matching notification and opens page 23.
 */
final class DialogUtil$6 implements View.OnClickListener {
	final PushRecordListBean bean;
	final Activity activity;
	final Dialog dialog;

	DialogUtil$6(PushRecordListBean bean, Activity activity, Dialog dialog) {
		this.bean = bean;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		MapPath mapPath = null;

		try {
			mapPath = new MapPath();
			HashMap map = new HashMap();
			// Invalid JSON skips everything up to the catch, including the DB update and
			// navigation. The dialog is still dismissed.
			JSONObject jsObject = new JSONObject(this.bean.getMessage());
			if(!jsObject.isNull("dataPath")) {
				map.put("dataPath", jsObject.getString("dataPath"));
			}

			if(!jsObject.isNull("parameters")) {
				map.put("parameters", jsObject.getString("parameters"));
			}

			if(this.bean.getName() != null) {
				map.put("title", this.bean.getName());
			} else {
				map.put("title", this.bean.getNotice());
			}

			if(activity != null) {
				PushRecordManager.getInstance().markSpecialRead();
				PushRecordBean pushRecordBean = new PushRecordBean();
				pushRecordBean.setVisible(0);
				pushRecordBean.setIsreadTime(System.currentTimeMillis());
				// Title and notice are swapped deliberately relative to the list bean, and so are
				// the other fields, to match the update statement's mapping. Keep the pairs as
				// they are.
				pushRecordBean.setNotice(this.bean.getTitle());
				pushRecordBean.setTitle(this.bean.getNotice());
				pushRecordBean.setTimestamp(this.bean.getEndTime());
				pushRecordBean.setIconUrl(this.bean.getLogoThUrls());
				pushRecordBean.setType(this.bean.getMinVersion());
				pushRecordBean.setMessage(this.bean.getMessage());
				pushRecordBean.setDisplayUsage(this.bean.getDisplayUsage());
				pushRecordBean.setEndShowTime(this.bean.getShowTime());
				pushRecordBean.setPushTime(this.bean.getStamp());
				pushRecordBean.setMaxVersion(this.bean.getPriority());
				pushRecordBean.setMinVersion(this.bean.getRank());
				DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME", pushRecordBean, SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");
				String id;
				if(this.bean.getDisplayUsage() == 2) {
					// The notification key is endTime + "_" + minVersion. For example, 1000 and 3
					// give "1000_3".
					id = this.bean.getEndTime() + "_" + this.bean.getMinVersion();
					NotificationUtil.cancelNotification(NotificationPushPrefs.getId(id));
					NotificationPushPrefs.removeId(id);
				}

				ActivityNavigator.getInstance().openPage(23, 1, map, mapPath, this.activity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.dialog.dismiss();
	}
}
