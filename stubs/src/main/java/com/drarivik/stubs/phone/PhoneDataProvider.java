// Stand-in: the phone's own data providers (contacts "com.android.contacts", SMS "sms", call log
// "call_log"), which the host has none of. It holds in memory what a run puts in: rows per path,
// the SMS of every box in one table with the box as its "type", as the platform keeps them.
package com.drarivik.stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PhoneDataProvider extends ContentProvider {
    private static final List<String> SMS_BOXES =
            Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The table of a uri (its path less a trailing id); an SMS box is the whole SMS table. */
    private static String table(Uri uri) {
        List<String> segments = new ArrayList<String>(uri.getPathSegments());
        if (!segments.isEmpty() && TextUtils.isDigitsOnly(segments.get(segments.size() - 1)))
            segments.remove(segments.size() - 1);
        String table = TextUtils.join("/", segments);
        return "sms".equals(uri.getAuthority()) && SMS_BOXES.contains(table) ? "" : table;
    }

    private static int box(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return "sms".equals(uri.getAuthority()) && !segments.isEmpty() ? SMS_BOXES.indexOf(segments.get(0)) : -1;
    }

    /** Rows of the uri's table, its id and box, and a selection of "col = value" terms joined by AND. */
    private boolean matches(ContentValues row, Uri uri, String selection, String[] args) {
        if (!table(uri).equals(row.getAsString("_table")))
            return false;
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last) && !last.equals(row.getAsString("_id")))
            return false;
        if (box(uri) > 0 && !String.valueOf(box(uri)).equals(row.getAsString("type")))
            return false;
        if (TextUtils.isEmpty(selection))
            return true;
        int arg = 0;
        for (String term : selection.split("(?i)\\s+AND\\s+")) {
            String[] pair = term.split("=", 2);
            String value = pair[1].trim();
            if (value.equals("?"))
                value = args[arg++];
            if (!value.replace("'", "").equals(row.getAsString(pair[0].trim())))
                return false;
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        List<ContentValues> found = new ArrayList<ContentValues>();
        Set<String> columns = new LinkedHashSet<String>();
        for (ContentValues row : rows) {
            if (matches(row, uri, selection, args)) {
                found.add(row);
                columns.addAll(row.keySet());
            }
        }
        columns.remove("_table");
        if (!TextUtils.isEmpty(sortOrder)) {
            final String[] order = sortOrder.trim().split("\\s+");
            Collections.sort(found, (a, b) -> {
                Long x = a.getAsLong(order[0]), y = b.getAsLong(order[0]);
                int c = (x == null ? Long.valueOf(0) : x).compareTo(y == null ? Long.valueOf(0) : y);
                return order.length > 1 && order[1].equalsIgnoreCase("desc") ? -c : c;
            });
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : found) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++)
                values[i] = row.get(names[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        row.put("_table", table(uri));
        if (box(uri) > 0)
            row.put("type", box(uri));
        rows.add(row);
        Uri base = "sms".equals(uri.getAuthority()) ? Uri.parse("content://sms") : uri;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = 0;
        for (ContentValues row : rows) {
            if (matches(row, uri, selection, args)) {
                row.putAll(values);
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
            if (matches(it.next(), uri, selection, args)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
