// Stand-in: the phone's own data providers (contacts "com.android.contacts", SMS "sms", SMS threads
// "mms-sms", call log "call_log", media store "media"), which the host has none of. It keeps what a
// run puts in, in an SQLite database of its own: one table a path (its columns grow with the values
// put in, each typed by its first value), the SMS of every box in one table with the box as its
// "type", as the platform keeps them. As the platform's contacts provider, it lists the contacts and
// their phones and e-mails from the raw contacts and their data rows, each raw contact a contact of
// its own named by its display name, else its given name; its phone lookup ("phone_lookup/<number>")
// answers the contacts that have that number.
package com.drarivik.stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PhoneDataProvider extends ContentProvider {
    private static final List<String> SMS_BOXES =
            Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final String MIMETYPE = "vnd.android.cursor.item/";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory, so every row is lost with the process, where the
        // platform's providers keep theirs on disk.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static boolean isSms(Uri uri) {
        return "sms".equals(uri.getAuthority());
    }

    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    /** The table of a uri: its path less a trailing id; every SMS box is the one table "sms". */
    private static String table(Uri uri) {
        if (isSms(uri))
            return "sms";
        List<String> segments = new ArrayList<String>(uri.getPathSegments());
        if (id(uri) != null)
            segments.remove(segments.size() - 1);
        return "t_" + TextUtils.join("_", segments);
    }

    private static int box(Uri uri) {
        return isSms(uri) && !uri.getPathSegments().isEmpty() ? SMS_BOXES.indexOf(uri.getPathSegments().get(0)) : -1;
    }

    /** The selection, kept in brackets as the platform's providers do, and the uri's id and box. */
    private static String where(Uri uri, String selection) {
        List<String> terms = new ArrayList<String>();
        if (!TextUtils.isEmpty(selection))
            terms.add("(" + selection + ")");
        if (id(uri) != null)
            terms.add("_id = " + id(uri));
        if (box(uri) > 0)
            terms.add("type = " + box(uri));
        return terms.isEmpty() ? null : TextUtils.join(" AND ", terms);
    }

    /** A new column takes the type of its first value (text, integer, real), as the platform's tables declare theirs. */
    private void addColumns(String table, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        for (String column : values.keySet()) {
            Object value = values.get(column);
            String type = value instanceof String ? " TEXT" : value instanceof Double || value instanceof Float ? " REAL"
                    : value instanceof Number ? " INTEGER" : "";
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + type);
            } catch (SQLiteException alreadyThere) {
            }
        }
    }

    /** What a contacts path reads: the raw contacts and their data rows, joined by mimetype. */
    private static String source(String table) {
        if (table.equals("t_contacts"))
            return "(SELECT r._id AS _id, COALESCE(n.data1, n.data2) AS display_name FROM t_raw_contacts r LEFT JOIN t_data n"
                    + " ON n.raw_contact_id = r._id AND n.mimetype = '" + MIMETYPE + "name')";
        if (table.equals("t_raw_contacts"))
            return "(SELECT *, _id AS contact_id FROM t_raw_contacts)";
        if (table.equals("t_data_phones") || table.equals("t_data_emails"))
            return "(SELECT *, raw_contact_id AS contact_id FROM t_data WHERE mimetype = '" + MIMETYPE
                    + (table.equals("t_data_phones") ? "phone_v2" : "email_v2") + "')";
        return table;
    }

    /** A column the platform has and no run has set yet reads as null: it is added when asked for. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        if ("threadID".equals(uri.getLastPathSegment())) {
            // the thread of the recipients, made when they have none yet
            String recipients = TextUtils.join(" ", uri.getQueryParameters("recipient"));
            db.execSQL("CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipients TEXT UNIQUE)");
            db.execSQL("INSERT OR IGNORE INTO threads (recipients) VALUES (?)", new Object[] {recipients});
            return db.rawQuery("SELECT _id FROM threads WHERE recipients = ?", new String[] {recipients});
        }
        boolean lookup = String.valueOf(uri.getPath()).startsWith("/phone_lookup/");
        if (lookup || table(uri).equals("t_contacts")) {
            // the data row columns the contacts list joins: null where no run has set them
            ContentValues joined = new ContentValues();
            for (String column : new String[] {"raw_contact_id", "mimetype", "data1", "data2"})
                joined.putNull(column);
            addColumns("t_data", joined);
        }
        if (lookup) {
            // the contacts with the number: their id, name and lookup key (here the id)
            try {
                return db.rawQuery("SELECT c._id AS _id, c.display_name AS display_name, c._id AS lookup FROM "
                        + source("t_contacts") + " c JOIN " + source("t_data_phones")
                        + " p ON p.contact_id = c._id WHERE p.data1 = ?", new String[] {uri.getLastPathSegment()});
            } catch (SQLiteException noContacts) {
                return new MatrixCursor(projection);
            }
        }
        for (int tries = 0; tries < 20; tries++) {
            try {
                return db.query(source(table(uri)), projection, where(uri, selection), args, null, null, sortOrder);
            } catch (SQLiteException e) {
                String message = String.valueOf(e.getMessage());
                int at = message.indexOf("no such column: ");
                if (message.contains("no such table") || at < 0)
                    return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
                ContentValues column = new ContentValues();
                column.putNull(message.substring(at + 16).split("[^A-Za-z0-9_]")[0]);
                addColumns(table(uri), column);
            }
        }
        return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (box(uri) > 0)
            row.put("type", box(uri));
        addColumns(table(uri), row);
        long id = db.insert(table(uri), "_id", row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(isSms(uri) ? Uri.parse("content://sms") : uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        addColumns(table(uri), values);
        int count = db.update(table(uri), values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        try {
            int count = db.delete(table(uri), where(uri, selection), args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (SQLiteException noSuchTable) {
            return 0;
        }
    }

    /**
     * Null for every uri, where the platform's providers name a MIME type for the uris they serve.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
