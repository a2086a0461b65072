/*
 * Backs up and restores SMS messages for six message boxes through the SMS content provider.
 * backup reads each box with readSmsBox and files the results under "inbox", "sent", "draft",
 * "outbox", "failed" and "queued"; restore feeds those same keys to restoreFolder one by one.
 * restoreFolder depends on the shared existingDates set, which loadExistingDates refills from the
 * target box before each box is processed. A message counts as already present when its date
 * matches one in that box. Each box reports its own result, while the overall restore result
 * always carries code 0.
 */
package com.drarivik.export_jar.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.drarivik.export_jar.common.log.Logger;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmsBackup extends BackupResponse implements BackupItem {
    private Context context;
    /**
     * Holds the date values of messages already in the box being restored. It is cleared and
     * refilled per box, so it reflects only the box loaded most recently.
     */
    HashSet<Long> existingDates;

    public SmsBackup(Context context) {
        existingDates = new HashSet<Long>();
        this.context = context;
    }

    /**
     * Reads one box newest first and returns {"count":n,"data":[{address,body,date,type},...]}.
     * The _id and person columns are queried but not exported. Returns an empty object when the
     * query yields null, which later makes restoreFolder report code 12 for that box.
     */
    private final JSONObject readSmsBox(String boxUri) throws JSONException {
        JSONObject resultObj = new JSONObject();
        JSONArray smsArray = new JSONArray();
        
        Uri uri = Uri.parse(boxUri);
        String[] projection = { "_id", "address", "person", "body", "date", "type" };  
        Cursor cusor = context.getContentResolver().query(uri,
                                                          projection,
                                                          null,
                                                          null,
                                                          "date desc");
        if (cusor != null ) {
            try {
        	int addressIndex = cusor.getColumnIndex("address");
            int bodyIndex = cusor.getColumnIndex("body");
            int dateIndex = cusor.getColumnIndex("date");
            int typeIndex = cusor.getColumnIndex("type");

            String address;
            String body;
            long date;
            int type;
            JSONObject jobj;
            while (cusor.moveToNext()) {
                address = cusor.getString(addressIndex);
                body = cusor.getString(bodyIndex);
                date = cusor.getLong(dateIndex);
                type = cusor.getInt(typeIndex);

                jobj = new JSONObject();
                jobj.put("address", address);
                jobj.put("body", body);
                jobj.put("date", date);
                jobj.put("type", type);

                smsArray.put(jobj);
            }
            
            resultObj.put("count", smsArray.length());
            resultObj.put("data", smsArray);
            } finally {
                cusor.close();
            }
        }
        
        return resultObj;
    }
    
    // restore the sub items data of a type
    private final JSONObject restoreFolder(JSONObject data, String subItemName) {
        JSONObject subItem;
        try{
            subItem = data.getJSONObject(subItemName);
        } catch (JSONException ex) {
            Logger.error("SmsBackupManager", ex.toString());
            return buildResult(10, "no subitem");
        }

        String uriStr = null;
        if (subItemName.equals("inbox")) {
            uriStr = inboxUri;
        } else if (subItemName.equals("sent")) {
            uriStr = sentUri;
        } else if (subItemName.equals("draft")) {
            uriStr = draftUri;
        } else if (subItemName.equals("outbox")) {
            uriStr = outboxUri;
        } else if (subItemName.equals("failed")) {
            uriStr = failedUri;
        } else if (subItemName.equals("queued")) {
            uriStr = queuedUri;
        }

        if(uriStr == null) {
            return buildResult(11, "unknown subitem!");
        }

        JSONObject resultObj = new JSONObject();
        JSONArray itemsData;
        try{
            itemsData = subItem.getJSONArray("data");
        } catch (JSONException ex) {
            Logger.error("SmsBackupManager", ex.toString());
            return buildResult(12, "no subitem data!");
        }

        int itemCount = itemsData.length();
        int recordsRestored = 0;
        int recordsDuped = 0;

        // Must run before the loop, because the duplicate check reads existingDates, which still
        // holds another box's dates until it is refilled here.
        loadExistingDates(uriStr);

        Uri targetUri = Uri.parse(uriStr);
        boolean dateDuped;
        for (int i = 0; i < itemCount; ++i) {
            try {
                JSONObject smsObj = itemsData.getJSONObject(i);
                String address = smsObj.getString("address");
                String body = smsObj.getString("body");
                long date = smsObj.getLong("date");
                int type = smsObj.getInt("type");

                dateDuped = false;
                // Duplicates are judged by date alone. An item dated 5000 is skipped if any
                // message in the box has date 5000, even with a different address or body.
                // Inserted dates are not added to the set, so two backup items sharing a date are
                // both inserted.
                if (this.existingDates.contains(date)) {
                    dateDuped  = true;
                }

                if (!dateDuped) {
                    ContentValues cv = new ContentValues();
                    cv.put("address", address);
                    cv.put("body", body);
                    cv.put("date", date);
                    cv.put("type", type);
                    context.getContentResolver().insert(targetUri, cv);
                    ++recordsRestored;
                } else {
                    ++recordsDuped;
                }
            } catch (JSONException ex) {
                // Malformed items are not counted as restored or as skipped.
                Logger.error("SmsBackupManager", ex.toString());
                // A malformed item is skipped. Earlier inserts are kept and counted, and later
                // items are still attempted.
                continue;
            }
        }

        try {
            resultObj.put("restored", recordsRestored);
            resultObj.put("skipped", recordsDuped);
        } catch (JSONException ex) {
            // ignore it!
        }

        return attachResult(resultObj,
                            0,
                            "ok!");
    }

    /**
     * Replaces existingDates with the date of every row in the given box, and leaves the set empty
     * when the query yields null. A null projection fetches all columns, but only "date" is read.
     */
    private void loadExistingDates(String uriStr) {
        this.existingDates.clear();

        final String[] projection = null;
        final String selection = null;
        final String[] selectionArgs = null;
        final String sortOrder = null;
        Cursor cursor = null;

        Uri targetUri = Uri.parse(uriStr);

        cursor = this.context.getContentResolver().query(targetUri,
                                                         projection,
                                                         selection,
                                                         selectionArgs,
                                                         sortOrder);

        if (cursor != null) {
            try {
                final int dateColumn = cursor.getColumnIndex("date");
                Long date;
                while (cursor.moveToNext()) {
                    date = cursor.getLong(dateColumn);
                    this.existingDates.add(date);
                }

            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public final int getCount() {
    	int count = 0;

        Uri uri = Uri.parse("content://sms/");
        Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
        if (cursor==null) {
        	return count;
        }

        try {
    		count = cursor.getCount();
    	} finally {
    		try {
				cursor.close();
			} catch (Exception e) {
			}
    	}

        return count;
    }

    @Override
    public final JSONObject restore(JSONObject dataObj) {
        JSONObject resultJson = new JSONObject();
        
        try {
            resultJson.put("inbox", restoreFolder(dataObj, "inbox"));
            resultJson.put("sent", restoreFolder(dataObj, "sent"));
            resultJson.put("draft", restoreFolder(dataObj, "draft"));
            resultJson.put("outbox", restoreFolder(dataObj, "outbox"));
            resultJson.put("failed", restoreFolder(dataObj, "failed"));
            resultJson.put("queued", restoreFolder(dataObj, "queued"));
        } catch (JSONException ex) {
            // ignore it!
        }

        return attachResult(resultJson,
                            0,
                            "ok!");
    }

    @Override
    public final JSONObject backup() {
        JSONObject resultJSON = null;
        
        try {
            JSONObject inbox = null;
            JSONObject outbox = null;
            JSONObject sent = null;
            JSONObject draft = null;
            JSONObject failed = null;
            JSONObject queued = null;
            
            resultJSON = new JSONObject();
            inbox = readSmsBox(inboxUri);
            sent = readSmsBox(sentUri);
            draft = readSmsBox(draftUri);
            outbox = readSmsBox(outboxUri);
            failed = readSmsBox(failedUri);
            queued = readSmsBox(queuedUri);
            resultJSON.put("inbox", inbox);
            resultJSON.put("sent", sent);
            resultJSON.put("draft", draft);
            resultJSON.put("outbox", outbox);
            resultJSON.put("failed", failed);
            resultJSON.put("queued", queued);
            resultJSON = attachResult(resultJSON,
                                      0,
                                      "ok");
        } catch (JSONException e) {
            Logger.error("SmsBackupManager", e.toString());
            resultJSON = buildResult(10, "backup failed!");
        }
        
        return resultJSON;
    }

    public final String smsUri = "content://sms/";
    /**
     * restoreFolder maps each box key to one of these URIs, and backup reads from each of them.
     */
    public final String inboxUri = "content://sms/inbox";
    public final String sentUri = "content://sms/sent";
    public final String draftUri = "content://sms/draft";
    public final String outboxUri = "content://sms/outbox";
    public final String failedUri = "content://sms/failed";
    public final String queuedUri = "content://sms/queued";
}
