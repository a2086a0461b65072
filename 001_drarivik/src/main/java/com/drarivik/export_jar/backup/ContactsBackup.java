/*
 * Backs up the device's contacts to JSON and merges such JSON back into the contacts provider.
 * backup runs exportContacts, which reads each contact's id and display name, then makes one phone
 * query and one email query per contact, and adds the count of contacts. restore first takes a
 * snapshot of the existing contacts through loadContacts into a RecordStore. For each backed-up
 * entry it then either adds only the numbers and emails that the stored record lacks, or creates a
 * new raw contact. All provider access goes through the Context passed to the constructor, and
 * both paths report through result helpers inherited from BackupResponse.
 */
package com.drarivik.export_jar.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.drarivik.export_jar.data.records.Record;
import com.drarivik.export_jar.data.records.RecordStore;
import com.drarivik.export_jar.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsBackup extends BackupResponse implements BackupItem {
    /**
     * Supplies the ContentResolver used by every query and insert in this class.
     */
    private Context context;

    public ContactsBackup(Context context) {
        this.context = context;
    }

    /**
     * Returns the _ID of the first raw contact whose contact_id equals contactId, or -1 when no
     * row matches or the query returns null. restore treats -1 as "nowhere to attach data" and
     * skips that entry.
     */
    private long getRawContactId(long contactId) {
        long id = -1;
        // The numeric id is concatenated straight into the selection, so no selection arguments
        // are needed.
        Cursor rawContactCursor = this.context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
    			null,
    			"contact_id = " + contactId,
    			null,
    			null);
    	if (rawContactCursor!=null) {
    		try {
    			if (rawContactCursor.moveToFirst()) {
    				id = rawContactCursor.getLong(rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
    			}
    		} finally {
    			// Closing in finally releases the cursor even if getColumnIndex or getLong throws.
    			rawContactCursor.close();
    		}
    	}
        return id;
    }

    /**
     * Builds a RecordStore snapshot of the current contacts. Each Record gets the contact id and
     * display name, every phone number through addName and every email address through addKeyword.
     * restore later compares backup entries against this snapshot with hasName and hasKeyword.
     * Returns an empty store when the contacts query yields null.
     */
    private RecordStore loadContacts() {
        RecordStore store = new RecordStore();

    	Uri targetUri = null;
    	String contactsUri = "content://com.android.contacts/contacts";
        targetUri = Uri.parse(contactsUri);

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor;
        cursor = resolver.query(targetUri, null, null, null, null);
        if (cursor!=null) {
            try {
        	// Column indexes are looked up once, outside the row loop.
        	int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            while (cursor.moveToNext()) {
            	long id = cursor.getLong(idIndex);
                String name = cursor.getString(nameIndex);

                Record user = new Record(id, name);

                // There is one phone query and one email query per contact, so loading costs two
                // extra queries for every contact row.
                Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                    null,
                                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                                    null,
                                                    null);
                if (phoneCursor != null ) {
                    try {
                        while (phoneCursor.moveToNext()) {
                            String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            user.addName(number);
                        }
                    } finally {
                        phoneCursor.close();
                    }
                }

                Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                                    null,
                                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                                                    null,
                                                    null);
                if (emailCursor != null ) {
                    try {
                        while (emailCursor.moveToNext()) {
                            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            user.addKeyword(email);
                        }
                    } finally {
                        emailCursor.close();
                    }
                }

                // The Record is added even with no phones or emails, so name-only contacts can
                // still be matched during restore.
                store.addRecord(user);
        	}
            } finally {
                cursor.close();
            }
        }
        return store;
    }

    /**
     * Produces {"data":[{"_id","name","phone":[...],"email":[...]},...],"count":n}. When the
     * contacts query returns null, the object is empty and has neither key. When a phone or email
     * query returns null, that contact lacks the "phone" or "email" key, and restore's
     * getJSONArray then fails for the whole batch.
     */
    private JSONObject exportContacts() throws JSONException {
    	JSONObject contactsJson = new JSONObject();
    	JSONArray contactArray = new JSONArray();

    	Uri targetUri = null;
    	String contactsUri = "content://com.android.contacts/contacts";
        targetUri = Uri.parse(contactsUri);

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor;
        cursor = resolver.query(targetUri, null, null, null, null);
        if (cursor != null ) {
            try {
        	int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            while (cursor.moveToNext()) {

            	JSONObject contactJson = new JSONObject();

            	long id = cursor.getLong(idIndex);
                String name = cursor.getString(nameIndex);

                contactJson.put("_id", id);
                contactJson.put("name", name);

                Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                    null,
                                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                                    null,
                                                    null);
                if (phoneCursor!=null) {
                    try {
                    	// The array is attached only after the loop, so a contact with no numbers
                    	// still gets an empty "phone" array.
                    	JSONArray phoneArray = new JSONArray();
                        while (phoneCursor.moveToNext()) {
                            String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneArray.put(number);
                        }
                        contactJson.put("phone", phoneArray);
                    } finally {
                        phoneCursor.close();
                    }
                }

                JSONArray emailArray = new JSONArray();
                Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                                    null,
                                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                                                    null,
                                                    null);
                if (emailCursor!=null) {
                    try {
                        while (emailCursor.moveToNext()) {
                            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            emailArray.put(email);
                        }
                        // As with phones, a contact without emails still gets an empty "email"
                        // array.
                        contactJson.put("email", emailArray);
                    } finally {
                        emailCursor.close();
                    }
                }

                contactArray.put(contactJson);
        	}

            // The count is the array length; for example, three contact rows give "count":3.
            contactsJson.put("data", contactArray);
            contactsJson.put("count", contactArray.length());
            } finally {
                cursor.close();
            }
        }

        return contactsJson;
    }

    @Override
    public final int getCount() {
    	int count = 0;

        Uri uri = Uri.parse("content://com.android.contacts/contacts");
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
        int recordsRestored = 0;
        int recordsDuped = 0;

        RecordStore store = loadContacts();

        ContentResolver resolver = this.context.getContentResolver();
        boolean containsDup;

        try {
            JSONArray dataArray = dataObj.getJSONArray("data");
            JSONObject dataItemJson;
            JSONArray phoneArray, emailArray;
            String name;
            int phoneCount, emailCount;

            int contactCount = dataArray.length();
            for (int ic = 0; ic < contactCount; ++ic) {

                dataItemJson = dataArray.getJSONObject(ic);
                name = dataItemJson.getString("name");
                // Lookup is by name only, so an entry matches an existing contact purely on its
                // display name.
                Record theRecord = store.getRecord(name);
                phoneArray = dataItemJson.getJSONArray("phone");
                emailArray = dataItemJson.getJSONArray("email");

                if (theRecord != null) {
                    // containsDup becomes true when any backed-up phone or email is absent from
                    // the existing record, meaning there is something to add.
                    containsDup = false;
                    phoneCount = phoneArray.length();
                    for (int ip = 0; ip < phoneCount; ++ip) {
                        String phoneName = phoneArray.getString(ip);
                        if (!theRecord.hasName(phoneName)) {
                            containsDup = true;
                        }
                    }
                    emailCount = emailArray.length();
                    for (int ip = 0; ip < emailCount; ++ip) {
                        String emailName = emailArray.getString(ip);
                        if (!theRecord.hasKeyword(emailName)) {
                            containsDup = true;
                        }
                    }

                    // Example: the record holds phone 111 and email a@x, and the entry has phones
                    // [111, 222] and emails [a@x]. Here 222 is missing, so the flag is set, 222 is
                    // inserted and the entry counts as restored. If every value is present, the
                    // entry counts as skipped.
                    if (containsDup) {
                        ContentValues values = new ContentValues();
                        boolean modified = false;
                        // Data rows attach to a raw contact, not to the aggregate contact, so the
                        // aggregate id from the snapshot must be mapped first.
                        long rawId = getRawContactId(theRecord.getId());

                        if (rawId != -1 ) {
                            // add nums
                            phoneCount = phoneArray.length();
                            for (int ip = 0; ip < phoneCount; ++ip) {
                                String phoneName = phoneArray.getString(ip);
                                if (!theRecord.hasName(phoneName)) {
                                    // The ContentValues object is reused; clear drops the previous
                                    // row's columns before the next insert.
                                    values.clear();

                                    values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawId);
                                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneName);
                                    // Added numbers are always typed mobile, because the backup
                                    // keeps only the number string.
                                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                                    modified = true;
                                }
                            }

                            // add emails
                            emailCount = emailArray.length();
                            for (int ip = 0; ip < emailCount; ++ip) {
                                String emailName = emailArray.getString(ip);
                                if (!theRecord.hasKeyword(emailName)) {
                                    values.clear();

                                    values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawId);
                                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                                    values.put(ContactsContract.CommonDataKinds.Email.DATA, emailName);
                                    // Added emails are always typed work, for the same reason.
                                    values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                                    modified = true;
                                }
                            }
                        } else {
                            // When no raw contact is found, the entry is neither inserted nor
                            // counted as restored or skipped.
                            continue;
                        }

                        if (modified) {
                            ++recordsRestored;
                        } else {
                            ++recordsDuped;
                        }
                    } else {
                        ++recordsDuped;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    // Inserting an empty ContentValues creates a bare raw contact. The id parsed
                    // from the returned Uri keys all the data rows inserted after it.
                    Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
                    long rawContactId = ContentUris.parseId(rawContactUri);
                    values.clear();

                    values.put(ContactsContract.Data.RAW_CONTACT_ID , rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE );
                    // The whole saved display name is stored as the given name.
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                    // add nums
                    phoneCount = phoneArray.length();
                    for (int ip = 0; ip < phoneCount; ++ip) {
                        String phoneName = phoneArray.getString(ip);
                        values.clear();

                        values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneName);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // add emails
                    emailCount = emailArray.length();
                    for (int ip = 0; ip < emailCount; ++ip) {
                        String emailName = emailArray.getString(ip);
                        values.clear();

                        values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, emailName);
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // A new contact always counts as restored, whatever its number of phones and
                    // emails.
                    ++recordsRestored;
                }
            }

        } catch (JSONException ex) {
            Logger.error("ContactsManger", ex.toString());
            return buildResult(1, "parse json data failed!");
        }

        try {
            // The counts are reported under "restored" and "skipped"; a failure to add them is
            // ignored and the result is still returned.
            resultJson.put("restored", recordsRestored);
            resultJson.put("skipped", recordsDuped);
        } catch (JSONException ex) {
            // ignore it!
        }

        return attachResult(resultJson,
                            0,
                            "ok!");
    }

    @Override
    public final JSONObject backup() {
        JSONObject resultObj = null;
        
        try {
            JSONObject contacts = exportContacts();
            resultObj = attachResult(contacts, 0,"ok");
        } catch (JSONException ex) {
            Logger.error("ContactsManger", ex.toString());
            resultObj = buildResult(10, "backup failed!");
        }

        return resultObj;
    }
    
    private final String contactsUri = "content://com.android.contacts/contacts";
}
