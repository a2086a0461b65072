/*
 * Routes one incoming socket request, identified by an integer function code, to the image, audio
 * or video adapter or to ThumbnailManager. readJsonFromPack decodes the packet's extra data as
 * UTF-8 JSON for the codes that carry parameters. dispatch picks the handler and an
 * adapter-specific operation number and passes along the socket so the handler can reply. Unknown
 * codes, and any exception thrown while routing, make dispatch return false.
 */
package com.drarivik.export_jar.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;

import org.json.JSONObject;

import com.drarivik.export_jar.adapter.AudioAdapter;
import com.drarivik.export_jar.adapter.ImageAdapter;
import com.drarivik.export_jar.adapter.VideoAdapter;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.SocketPack;

public final class MediaRequestDispatcher
{
	/**
	 * Copies exactly getDataLength() bytes of the packet's extra data, decodes them as UTF-8 and
	 * parses one JSON object. On any failure it logs, tries to write the decoded text to Log.txt
	 * at the root of external storage, replacing earlier content, and returns null. Errors while
	 * writing that file are ignored.
	 */
	public static JSONObject readJsonFromPack(SocketPack socketpack)
	{
		JSONObject jsonobject = null;
		byte abyte0[] = new byte[socketpack.getDataLength()];
		socketpack.copyExtraData(abyte0);

		String s = null;
		try
		{
			s = new String(abyte0, "utf-8");
			jsonobject = new JSONObject(s);
		} catch (Exception e)
		{
			Logger.error("CMediaShunt", e.toString());

			try
			{
				File file = new File(
						(new StringBuilder(String.valueOf(Environment
								.getExternalStorageDirectory().getPath())))
								.append("/Log.txt").toString());
				FileWriter filewriter = new FileWriter(file);
				filewriter.write(s);
				filewriter.close();
			} catch (Exception _ex)
			{ }

			Logger.error("Backuprestore", "ReadJsonFromPack Fail...");

			jsonobject = null;
		}

		return jsonobject;

	}

	/**
	 * Each branch maps the code to a handler and a small operation number; for example, 24579 goes
	 * to ImageAdapter operation 0 and 24580 to operation 1. Adapter branches return true as soon
	 * as the call comes back, so true means routed rather than succeeded. Exceptions from parsing
	 * or from handlers become false.
	 */
	public static boolean dispatch(Socket socket, int i, SocketPack socketpack,
			Context context)
	{
		JSONObject jsonobject;
		// The code is recorded before any routing, so it holds the latest code even when the
		// request fails.
		lastFuncCode = i;
		try
		{
			if (24577 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_GET_BUCKET_LIST.....");
				// ImageAdapter.dispatch takes the context, optional JSON parameters, the reply
				// socket, an operation number and the original code; codes without parameters pass
				// null.
				ImageAdapter.getInstance().dispatch(context, null, socket, 2, i);
				return true;

			}else if (24578 == i)
			{
				jsonobject = readJsonFromPack(socketpack);
				Logger.info("CMediaShunt", "MEDIA_GET_IMG_INFO_LIST.....");
				// This is the one branch whose return value comes from the handler rather than a
				// fixed true.
				return ThumbnailManager.getInstance().handleRequest(i, jsonobject);
			}else if (24580 == i)
			{
				jsonobject = readJsonFromPack(socketpack);
				Logger.info("CMediaShunt", "MEDIA_ADD_IMG_FILE.....");
				ImageAdapter.getInstance().dispatch(context, jsonobject, socket, 1, i);
				return true;
			}else if (24579 == i)
			{
				JSONObject jsonobject1 = readJsonFromPack(socketpack);
				Logger.info("CMediaShunt", (new StringBuilder("MEDIA_DEL_IMG_FILE....."))
		                .append(jsonobject1.toString()).toString());
				ImageAdapter.getInstance().dispatch(context, jsonobject1, socket, 0, i);
				return true;
			}else if (24581 == i){
				Logger.info("CMediaShunt", "MEDIA_RECOVER_DEL_IMG.....");
	            ImageAdapter.getInstance().dispatch(context, null, socket, 7, i);
	            return true;
			}else if (24582 == i)
			{
				 Logger.info("CMediaShunt", "MEDIA_RECOVER_LASTTIME_DEL_IMG.....");
	             ImageAdapter.getInstance().dispatch(context, null, socket, 8, i);
	             return true;
			}else if (24613 == i){
				Logger.info("CMediaShunt", "MEDIA_CLEAN_RECYCLE_BIN.....");
	            ImageAdapter.getInstance().dispatch(context, null, socket, 9, i);
	            return true;	
			}else if (24584 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_IMAGE_IDS_BY_DATE.....");
				JSONObject jsonobject2 = readJsonFromPack(socketpack);
				ImageAdapter.getInstance().dispatch(context, jsonobject2, socket, 3, i);
				Logger.info("CMediaShunt", (new StringBuilder("MEDIA_IMAGE_IDS_BY_DATE.....")).append(jsonobject2.toString()).toString());
				return true;
			}else if (24585 == i)
			{
				Logger.info("CMediaShunt", (new StringBuilder("MEDIA_GET_IMG_INFO_BY_IDS.....")).toString());
				JSONObject jsonobject3 = readJsonFromPack(socketpack);
				ImageAdapter.getInstance().dispatch(context, jsonobject3, socket, 4, i);
				return true;
			}else if (24592 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_SET_AS_WALLPAPER.....");
				JSONObject jsonobject4 = readJsonFromPack(socketpack);
				ImageAdapter.getInstance().dispatch(context, jsonobject4, socket, 5, i);
				return true;
			}else if (24593 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_IMAGE_IDS_BY_BUCKET.....");
				JSONObject jsonobject5 = readJsonFromPack(socketpack);
				ImageAdapter.getInstance().dispatch(context, jsonobject5, socket, 6, i);
				return true;
			}else if (24599 == i)
			{
				Logger.info("CMediaShunt", (new StringBuilder("MEDIA_GET_INCREASE_IMAGE_LIST.....")).toString());
			    ImageAdapter.getInstance().dispatch(context, null, socket, 10, i);
			    return true;
			}else if (24612 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_EXPORT_INCREASE_IMAGE.....");
				ImageAdapter.getInstance().dispatch(context, null, socket, 11, i);
				return true;
			}else if (24595 == i)
			{
				// Screenshot requests are only logged; they end as an unhandled code below.
				Logger.info("CMediaShunt", "MEDIA_START_SCREEN_SHOT.....");
			}else if (24600 == i)
			{
				Logger.info("CMediaShunt", "Audioadapter test MEDIA_AUDIO_INFO_LIST!");
				AudioAdapter.getInstance().handleRequest(context, null, socket, 0, i);
				return true;
			}else if (24601 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_AUDIO_SET_RINGTONE.....");
				JSONObject jsonobject7 = readJsonFromPack(socketpack);
				AudioAdapter.getInstance().handleRequest(context, jsonobject7, socket, 1, i);
				return true;
			}else if (24610 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_AUDIO_PC_ADDED_LIST.....");
	            // Unlike the other codes with parameters, these two hand AudioAdapter the whole
	            // SocketPack instead of parsed JSON.
	            AudioAdapter.getInstance().handleRequest(context, socketpack, socket, 2, i);
	            return true;
			}else if (24611 == i)
			{
				Logger.info("CMediaShunt", "MEDIA_AUDIO_PC_DELED_LIST.....");
	            AudioAdapter.getInstance().handleRequest(context, socketpack, socket, 3, i);
	            return true;
			}else if (24624 == i)
			{
				Logger.info("CMediaShunt", "Audioadapter test MEDIA_AUDIO_INFO_LIST_SIZE!");
				AudioAdapter.getInstance().handleRequest(context, null, socket, 5, i);
				return true;
			}else if (24640 == i)
			{
				Logger.info("CMediaShunt", "Videoadapter test MEDIA_VIDEO_INFO_LIST_SIZE!");
				// VideoAdapter.dispatch takes no payload argument, so video codes pass only the
				// socket, an operation number and the code.
				VideoAdapter.getInstance().dispatch(context, socket, 3, i);
				return true;
			} else if (24643 == i) 
			{
				Logger.info("CMediaShunt", "Videoadapter test MEDIA_GET_VIDEOS_NUM!");
	            VideoAdapter.getInstance().dispatch(context, socket, 12, i);
	            return true;
			}else if (24641 == i)
			{
				Logger.info("CMediaShunt", "Videoadapter test MEDIA_GET_VIDEOS_NUM!");
				readJsonFromPack(socketpack);
				VideoAdapter.getInstance().dispatch(context, socket, 1, i);
				return true;
			}else if (24642 == i)
			{
				Logger.info("CMediaShunt", "Videoadapter test MEDIA_GET_VIDEOS_NUM!");
				readJsonFromPack(socketpack);
				VideoAdapter.getInstance().dispatch(context, socket, 0, i);
				return true;
			}
		}catch (Exception exp)
		{
			Logger.error("CMediaShunt", exp.toString());
			return false;
		}
		// Reached only when no branch returned.
		Logger.error("CMediaShunt", String.format("Unknown func code %d", new Object[]
        { Integer.valueOf(i) }));
		return false;
	}

	/**
	 * Latest function code seen by dispatch; -1 until the first request arrives.
	 */
	private static int lastFuncCode = -1;

}
