/*
 * Serves audio requests from a connected client by querying the device's external audio media
 * store. execute stores the context in appContext and then delegates to the DataTask base; listing
 * and counting read appContext, so they depend on execute having run first. queryData branches on
 * getType(): type 0 builds a JSON list of every audio row, 1 sets the default ringtone, 2 passes
 * client-supplied paths to a media scanner, 3 reports a status per audio id, and 5 returns the row
 * count. Types 0 and 5 return their reply as a JSONObject, while 1 and 3 push theirs directly
 * through PacketUtils.sendJson tagged with getAction().
 */
package com.drarivik.export_jar.datamanager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.core.SocketPack;
import com.drarivik.export_jar.framework.callback.DataTask;
import com.drarivik.export_jar.media.AudioMediaManager;
import com.drarivik.export_jar.media.AudioScanListener;
import com.drarivik.export_jar.media.MediaFileScanner;
import com.drarivik.export_jar.media.MediaRequestDispatcher;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.bean.AudioInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioDataManager extends DataTask {
    private static final String TAG = null;
    /**
     * Set by execute and read by queryAudioList and getAudioCount; it stays null until execute has
     * run.
     */
    private Context appContext;

    /**
     * Looks up one audio row by _id and returns an AudioInfo built from the first match. Returns
     * null when the query gives no cursor, no row matches, or an Exception is thrown. The cursor
     * is closed on every path, including when a Throwable is rethrown.
     */
    private static AudioInfo findAudioById(long id, Context context) {
        Cursor cursor = null;
        AudioInfo audioInfo = null;
        // The id is bound as a selection argument, so id 42 gives the selection "_id=?" with the
        // argument "42".
        String sWhere = String.format("%s=?", new Object[] {
                "_id"
        });
        String[] strArr = {
                "" + id
        };
        try {
            cursor = MediaUtil.querySafely(context, AudioQueryConstants.audioContentUri, AudioQueryConstants.audioProjection,
                    sWhere, strArr, null);
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return audioInfo;
            }
            // moveToFirst is false on an empty result, which leaves audioInfo null.
            if (cursor.moveToFirst()) {
                audioInfo = new AudioInfo(cursor);
            }
            if (null != cursor) {
                cursor.close();
            }
            return audioInfo;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != cursor) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (null != cursor) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Sets the given audio as the default ringtone and replies to the client with a "result" code.
     * The code is 1 if no row has that id, 2 if no URI could be built, 0 if a Ringtone can be
     * loaded for the URI after setting it, and 3 otherwise. Returns false for a null object and
     * for codes 1 and 2. Otherwise it returns true, including when a JSON or IO error was only
     * logged.
     */
    private boolean setRingtone(JSONObject obj, Context context) {
        boolean result = true;
        if (obj != null) {
            try {
                // getLong throws JSONException when audio_id is missing or not numeric; the catch
                // below logs it and no reply is sent.
                long audioId = obj.getLong("audio_id");
                if (findAudioById(audioId, context) == null) {
                    Logger.log(TAG, "Set ringtone not found id=" + audioId);
                    JSONObject json = new JSONObject();
                    json.put("result", 1);
                    PacketUtils.sendJson(getAction(), json);
                    return false;
                }
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        audioId);
                if (uri == null) {
                    JSONObject json = new JSONObject();
                    json.put("result", 2);
                    PacketUtils.sendJson(getAction(), json);
                    return false;
                }
                // Type 1 is RingtoneManager.TYPE_RINGTONE. The setting call is made before the
                // check below, so a code 3 reply is sent after the call has already run.
                RingtoneManager.setActualDefaultRingtoneUri(context, 1, uri);
                if (RingtoneManager.getRingtone(context, uri) != null) {
                    JSONObject json = new JSONObject();
                    json.put("result", 0);
                    Logger.log(TAG, "Set ringtone success!");
                    PacketUtils.sendJson(getAction(), json);
                } else {
                    JSONObject json = new JSONObject();
                    json.put("result", 3);
                    PacketUtils.sendJson(getAction(), json);
                }
            } catch (JSONException e) {
                Logger.log(TAG, e.toString());
            } catch (IOException e) {
                Logger.log(TAG, e.toString());
            }
            return result;
        }
        return false;
    }

    /**
     * Reads every row of the external audio table with no selection and maps ten of the projected
     * columns into AudioInfo objects. Returns null if no cursor comes back, and an empty list when
     * there are no rows. If an Exception is thrown mid-iteration, it returns the rows read so far,
     * or null if the failure came before the list was created.
     */
    private ArrayList<AudioInfo> queryAudioList() {
        Cursor cursor = null;
        ArrayList<AudioInfo> result = null;
        try {
            cursor = MediaUtil.querySafely(this.appContext, AudioQueryConstants.audioContentUri, AudioQueryConstants.audioProjection,
                    null, null, null);
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return null;
            }
            result = new ArrayList();
            // Column indexes are resolved once before the loop. A column missing from the
            // projection would give -1 here.
            int id_index = cursor.getColumnIndex("_id");
            int size_index = cursor.getColumnIndex("_size");
            int data_index = cursor.getColumnIndex("_data");
            int displayname_index = cursor.getColumnIndex("_display_name");
            int title_index = cursor.getColumnIndex("title");
            int album_index = cursor.getColumnIndex("album");
            int artist_index = cursor.getColumnIndex("artist");
            int duration_index = cursor.getColumnIndex("duration");
            int dateadded_index = cursor.getColumnIndex("date_added");
            int datemodified_index = cursor.getColumnIndex("date_modified");
            while (cursor.moveToNext()) {
                AudioInfo audio = new AudioInfo();
                audio.setId(cursor.getLong(id_index));
                audio.setSize(cursor.getLong(size_index));
                audio.setPath(cursor.getString(data_index));
                audio.setDisplayName(cursor.getString(displayname_index));
                audio.setTitle(cursor.getString(title_index));
                audio.setAlbum(cursor.getString(album_index));
                audio.setArtist(cursor.getString(artist_index));
                audio.setDuration(cursor.getLong(duration_index));
                audio.setDateAdded(cursor.getLong(dateadded_index));
                audio.setDateModified(cursor.getLong(datemodified_index));
                Logger.log(TAG, new StringBuilder().append("displayname:").append(audio.getDisplayName()).append(" titie:").append(audio.getTitle()).append(" path:").append(audio.getPath()).append(" album:").append(audio.getAlbum()).toString());
                result.add(audio);
            }
            if (null != cursor) {
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            if (null != cursor) {
                cursor.close();
            }
            return result;
        } catch (Throwable th) {
            if (null != cursor) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Counts audio rows using the same unfiltered query. Returns 0 both when no cursor comes back
     * and when an Exception is thrown, so the caller cannot tell an empty store from a failed
     * query.
     */
    private int getAudioCount() {
        Cursor auidoCursor = null;
        try {
            auidoCursor = MediaUtil.querySafely(this.appContext, AudioQueryConstants.audioContentUri, AudioQueryConstants.audioProjection,
                    null, null, null);
            if (null == auidoCursor) {
                if (null != auidoCursor) {
                    auidoCursor.close();
                }
                return 0;
            }
            int count = auidoCursor.getCount();
            if (null != auidoCursor) {
                auidoCursor.close();
            }
            return count;
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            if (null != auidoCursor) {
                auidoCursor.close();
            }
            return 0;
        } catch (Throwable th) {
            if (null != auidoCursor) {
                auidoCursor.close();
            }
            throw th;
        }
    }

    /**
     * The context must be stored before delegating, because queryAudioList and getAudioCount read
     * appContext instead of taking a context argument.
     */
    @Override
    public final void execute(Context context, com.drarivik.export_jar.framework.callback.DataCallback callback, Object params, Socket socket, int type, int action) {
        this.appContext = context;
        super.execute(context, callback, params, socket, type, action);
    }

    /**
     * Types 0 and 5 return a JSONObject. Type 2 returns Boolean false when the path list is empty.
     * Every other case, including types without a case, returns null.
     */
    @Override
    public final Object queryData(Object params, Context context) {
        JSONObject obj;
        switch (getType()) {
            case 0: // list all audio
                try {
                    ArrayList<AudioInfo> list = queryAudioList();
                    JSONArray jsonArray = new JSONArray();
                    // A null list from a missing cursor still yields {"json": []}, so the reply
                    // has the same shape either way. Two rows would give {"json": [a, b]}.
                    if (list == null) {
                        obj = new JSONObject();
                        obj.put("json", jsonArray);
                        return obj;
                    }
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        jsonArray.put(((AudioInfo) it.next()).toJson());
                    }
                    obj = new JSONObject();
                    obj.put("json", jsonArray);
                    return obj;
                } catch (JSONException e) {
                    Logger.log(TAG, e.toString());
                    return null;
                }
            case 1: // set ringtone
                // The boolean result is ignored; this case falls through to the final null return.
                setRingtone((JSONObject) params, context);
                break;
            case 2: // scan audio files added from the PC
                try {
                    SocketPack pack = (SocketPack) params;
                    getSocket();
                    // getJSONArray throws when audio_path_list is absent, and the catch turns that
                    // into a null return rather than false.
                    JSONObject json = MediaRequestDispatcher.readJsonFromPack(pack);
                    Logger.log(TAG, "pc added audio json:" + json);
                    JSONArray jarray = json.getJSONArray("audio_path_list");
                    if (jarray == null) {
                        return Boolean.valueOf(false);
                    }
                    if (jarray.length() <= 0) {
                        return Boolean.valueOf(false);
                    }
                    ArrayList<String> list = PacketUtils.jsonToStringList(jarray);
                    // The scan is started with a listener carrying this request's action and the
                    // context.
                    new MediaFileScanner(context).startScan(list, new AudioScanListener(getAction(), context));
                    break;
                } catch (Exception e2) {
                    break;
                }
            case 3: // delete audio
                try {
                    SocketPack pack = (SocketPack) params;
                    getSocket();
                    // Ids in audio_id_list are converted to Long values; checkFileStatus returns
                    // one status per id, matched to the ids by position.
                    JSONArray json = MediaRequestDispatcher.readJsonFromPack(pack).getJSONArray("audio_id_list");
                    Vector<Long> audioIdList = PacketUtils.jsonToLongList(json);
                    Vector<Integer> deleteResultList = AudioMediaManager.checkFileStatus(audioIdList, context);
                    obj = new JSONObject();
                    JSONArray resultJsonArray = new JSONArray();
                    // Each id is sent as a string next to the status at the same index, so id 7
                    // with status 0 becomes {"id":"7","result":0}.
                    for (int index = 0; index < deleteResultList.size(); index++) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("id", "" + audioIdList.get(index));
                        jobj.put("result", deleteResultList.get(index));
                        resultJsonArray.put(jobj);
                    }
                    obj.put("delete_result_list", resultJsonArray);
                    PacketUtils.sendJson(getAction(), obj);
                } catch (Exception ex) {
                    Logger.log(TAG, ex.toString());
                }
                break;
            // With 12 audio rows the reply is {"audiosize":12}; a missing cursor or a failed query
            // gives {"audiosize":0}.
            case 5: // count audio
                try {
                    JSONObject sizeResult = new JSONObject();
                    sizeResult.put("audiosize", getAudioCount());
                    Logger.log(TAG, "GET_AUDIO_LIST_SIZE sizeResult:" + sizeResult.toString());
                    return sizeResult;
                } catch (JSONException e3) {
                    Logger.log(TAG, e3.toString());
                    return null;
                }
        }
        return null;
    }
}
