/*
 * Singleton command handler that answers a connected client's app requests arriving as Message2
 * over a MINA session. register stores the shared Context and subscribes the ids in commandIds,
 * and handle dispatches on the command id. Each builder copies the command id, sequence and status
 * from the request into its reply. Most replies carry a JSON body built through JsonResults; icons
 * use a raw binary body. For the size command nothing is returned; PackageSizeRequester gets the
 * session instead. While context is null, before register or after destroy, the context-dependent
 * commands give a null reply.
 */
package com.drarivik.export_jar.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.export_jar.app.AppCache;
import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.app.PackageSizeRequester;
import com.drarivik.export_jar.core.ByteUtils;
import com.drarivik.export_jar.core.JsonResults;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.stat.UseStatStore;
import com.drarivik.export_jar.server.Message2;
import com.drarivik.export_jar.server.MessageHandler;

public final class CAppManager implements CommandHandler {
	public enum APP_LIST_TYPE {
		/** 普通应用 */
		NORMAL,

		/** 系统应用 */
		SYSTEM
	}

	private Context context = null;
	/**
	 * Ids subscribed by register. handle has cases for 0x03 and 0x05 to 0x08 only, so 0x04 falls
	 * to the default branch.
	 */
	private final short[] commandIds = new short[] { 0x03, 0x04, 0x05, 0x06,
			0x07, 0x08 };

	private final static CAppManager INSTANCE = new CAppManager();

	private CAppManager() {
	}

	public final static CAppManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when the message is null or its body lacks "pkg_name"; the JSONException is
	 * swallowed.
	 */
	private static String getPkgName(Message2 obj) {
		String pkgName = null;
		if (obj != null) {
			JSONObject body = obj.getJsonBody();
			try {
				pkgName = body.getString("pkg_name");
			} catch (JSONException e) {
			}
		}

		return pkgName;
	}

	/**
	 * Chooses the list from "app_type": 1 gives user apps, 2 gives system apps. Any other value,
	 * or a missing key (type stays 0), leaves the reply with a null JSON body rather than a null
	 * reply.
	 */
	private static Message2 buildAppListReply(Context context, Message2 obj) {
		Message2 reply = null;
		if (context != null && obj != null) {

			reply = new Message2();
			reply.setCmdId(obj.getCmdId());
			reply.setSequence(obj.getSequence());
			reply.setStatus(obj.getStatus());

			JSONObject json = obj.getJsonBody();
			int type = 0;
			try {
				type = json.getInt("app_type");
			} catch (JSONException e) {
			}

			if (1 == type) {
				JSONArray array = null;
				if (context != null) {
					array = AppCache.getInstance().getAppList(context,
							APP_LIST_TYPE.NORMAL);
				}
				reply.setJsonBody(JsonResults.buildArrayResult(array));
			} else if (2 == type) {
				JSONArray array = null;
				if (context != null) {
					array = AppCache.getInstance().getAppList(context,
							APP_LIST_TYPE.SYSTEM);
				}
				reply.setJsonBody(JsonResults.buildArrayResult(array));
			} else {
				reply.setJsonBody(null);
			}
		}

		return reply;
	}

	/**
	 * Lays the raw body out as [name length][UTF-8 package name][total body length][icon PNG]. For
	 * a 3-byte name and a 100-byte icon the body is 8+3+100 = 111 bytes, and the second header
	 * holds 111, which counts the headers too. The reply is null when any input is null, for
	 * example when no icon could be drawn.
	 */
	private static Message2 buildAppIconReply(Message2 obj, String pkgName,
			byte[] iconData) {
		Message2 reply = null;
		if (obj != null && pkgName != null && iconData != null) {
			try {
				reply = new Message2();
				reply.setCmdId(obj.getCmdId());
				reply.setSequence(obj.getSequence());
				reply.setStatus(obj.getStatus());

				byte[] data = null;
				try {
					data = pkgName.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (data != null) {
					// The 8 reserves room for both int headers, so this size only fits if each
					// intToBytes array is 4 bytes long.
					byte[] rawBody = new byte[8 + data.length + iconData.length];
					// 包名长度
					byte[] tmp = ByteUtils.intToBytes(data.length);
					System.arraycopy(tmp, 0, rawBody, 0, tmp.length);
					// 包名
					System.arraycopy(data, 0, rawBody, tmp.length, data.length);
					// 数据总长度
					byte[] tmp2 = ByteUtils.intToBytes(rawBody.length);
					System.arraycopy(tmp2, 0, rawBody, tmp.length + data.length,
							tmp2.length);
					// icon
					System.arraycopy(iconData, 0, rawBody, tmp.length
							+ data.length + tmp2.length, iconData.length);

					reply.setRawBody(rawBody);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return reply;
	}

	/**
	 * Each map value is read by position: index 0 goes to "sign" and index 1 to "md5_sign". An
	 * entry whose JSON put fails is logged and left out, and the other entries are still sent.
	 */
	private static Message2 packSignatureMap(Message2 obj,
			HashMap<String, String[]> singMap) {
		Message2 reply = null;
		if (obj != null && singMap != null) {
			reply = new Message2();
			JSONArray array = new JSONArray();

			reply.setCmdId(obj.getCmdId());
			reply.setSequence(obj.getSequence());
			reply.setStatus(obj.getStatus());
			for (Map.Entry<String, String[]> entry : singMap.entrySet()) {
				try {
					JSONObject item = new JSONObject();
					item.put("pkg_name", entry.getKey());
					item.put("sign", entry.getValue()[0]);
					item.put("md5_sign", entry.getValue()[1]);

					array.put(item);
				} catch (JSONException e) {
					Logger.error("CAppManager", e.toString());
				}
			}
			reply.setJsonBody(JsonResults.buildArrayResult(array));
		}

		return reply;
	}

	/**
	 * Package names whose signatures come back null are dropped from the map, so the reply may
	 * list fewer packages than were asked for. A missing "pkg_name_list" throws JSONException
	 * here, which is logged, and the reply stays null.
	 */
	private static Message2 buildSignatureReply(Context context,
			Message2 message) {
		Message2 reply = null;
		HashMap<String, String[]> signMap = null;
		if (context != null && message != null) {
			try {
				ArrayList<String> nameList = parsePkgNameList(message
						.getJsonBody().getJSONArray("pkg_name_list"));
				if (context == null || nameList == null) {
					signMap = null;
				} else {
					signMap = new HashMap<String, String[]>();

					for (String pkgName : nameList) {
						String[] sig = AppCache.getInstance().getAppSignatures(
								context, pkgName);
						if (sig != null) {
							signMap.put(pkgName, sig);
						}
					}
				}

				if (signMap != null) {
					Logger.info("CAppManager", "_getAppSignature() singMap size = "
							+ signMap.size());
				} else {
					Logger.info("CAppManager", "_getAppSignature() singMap == null");
				}

				reply = packSignatureMap(message, signMap);
			} catch (JSONException e) {
				Logger.exception("CAppManager",e);
			}
		}

		return reply;
	}

	/**
	 * Expects an array of objects, each with a "pkg_name" string. Elements that fail to parse are
	 * skipped, so the list may be shorter than the array. A null array yields null, not an empty
	 * list.
	 */
	private static ArrayList<String> parsePkgNameList(JSONArray array) {
		ArrayList<String> packList = null;
		if (array != null) {
			packList = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject item = array.getJSONObject(i);
					if (item != null) {
						packList.add(item.getString("pkg_name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return packList;
	}

	/**
	 * 获取沉睡应用
	 * 
	 * @param message
	 *            - 客户端请求
	 * @return Message2 服务器回复
	 */
    private Message2 buildNoUseAppListReply(Message2 message) {
        // The reply body holds "dayNum", the days since statistics began, and, for a valid
        // request, "appList" with user apps not launched within the requested number of days.
        Message2 resultMessage = null;
        if (message != null && context != null) {
            resultMessage = new Message2();
            //设置回复信息头
            resultMessage.setCmdId(message.getCmdId());
            resultMessage.setSequence(message.getSequence());
            // The status field is copied from the request, like the other replies.
            resultMessage.setStatus(message.getStatus());
            JSONObject contentInput = message.getJsonBody();

            JSONObject contentBack = new JSONObject();
            JSONArray AppListBack = null;
            int recvDay = -1;
            int funUseDay = -1;
            // -1 means the run_stat_start_time preference is unset or not in the past, and it is
            // sent back as is.
            int backDayNum = -1;
            // 解析或打包出错时不回传 dayNum 和 appList
            boolean contentValid = true;
            if (contentInput != null) {
            	 try {
            		 //接收客户端发来的时间
            	     if (contentInput.has("dayNum")) {
            	    	 recvDay = contentInput.getInt("dayNum");

            	    	 //计算出开始运行统计以来经过的天数
            	    	 if (context != null) {
            	    		 SharedPreferences prefs = context.getSharedPreferences(
            	    				 "appmarketpreferences", Context.MODE_PRIVATE);

            	    		 if (prefs != null) {
            	    			 long firstRunTime = prefs.getLong("run_stat_start_time", 0);
            	    			 if (firstRunTime > 0) {
            	    				 long dvalue = System.currentTimeMillis() - firstRunTime;
            	    				 if (dvalue > 0) {
            	    					 // Partial days round up. For example, 36 hours elapsed is
            	    					 // 1 whole day with a remainder, which gives 2.
            	    					 backDayNum = (int)(dvalue/86400000L);
            	    					 if (dvalue % 86400000L > 0) {
            	    						 backDayNum++;
            	    					 }
            	    				 }
            	    			 }
            	    		 }
            	    	 }
            	    	 // funUseDay only feeds the log line below.
            	    	 funUseDay = backDayNum;

            	    	 //判断客户端发的时间是否合法
            	    	 if(recvDay > 0 && recvDay <= backDayNum){
            	    		 //获取当前系统已安装的用户应用程序
            	    		 ArrayList<PackageInfo> userApps = new ArrayList<PackageInfo>();
            	    		 // Reached only when 1 <= recvDay <= backDayNum. Otherwise appList is
            	    		 // left out and the client gets only dayNum.
            	    		 AppHelper.addUserPackages(userApps, context);

            	    		 //获取应用最后使用的时间，在 recvDay 天内启动过的应用不在此列表中
            	    		 HashMap<String,Long> lastUsedTime = UseStatStore.getLastUseTimes(context,recvDay);

            	    		 int iUserApps = userApps.size();
            	    		 AppListBack = new JSONArray(); 
            	    		 //获取应用的包管理器
            	    		 PackageManager mPm = context.getPackageManager();
            	    		 //计算客户端发过来的天数对应的毫秒数
            	    		 long timeStampRecvDay = System.currentTimeMillis() - (recvDay * 24L * 60 * 60 * 1000);
            	    		 // The cutoff is now minus recvDay days; for recvDay = 7 it is seven
            	    		 // days before now. An app is listed if it has no usage record, or if
            	    		 // its last use is earlier than the cutoff.
            	    		 for (int i = 0; i < iUserApps; i++) { 
            	    			 PackageInfo info = userApps.get(i); 

            	    			 if ((info == null) || (info.packageName == null)) {
            	    				 continue;
            	    			 }

            	    			 //应用最后的使用时间为默认值0，则代表没用过
            	    			 long timeStampLast = 0;

            	    			 // 获取上次使用的时间
            	    			 if (null != lastUsedTime && lastUsedTime.containsKey(info.packageName)) {
            	    				 // 有记录，获取到最后使用的时间戳
            	    				 timeStampLast = lastUsedTime.get(info.packageName);

            	    				 // 使用过,筛选到最后一次使用时间早于recvDay的
            	    				 if (timeStampLast >= timeStampRecvDay) {
            	    					 continue;
            	    				 }
            	    			 }

            	    			 JSONObject bundle = new JSONObject();
            	    			 bundle.put("pkName", info.packageName);

            	    			 CharSequence cs = info.applicationInfo.loadLabel(mPm);
            	    			 String name = cs.toString();
            	    			 bundle.put("appName", name);

            	    			 // appSize is the byte length of the APK file only; data and cache
            	    			 // sizes are not included.
            	    			 File apkfile = new File(info.applicationInfo.publicSourceDir);
            	    			 bundle.put("appSize", apkfile.length());

            	    			 //传过去应用的最后使用时间
            	    			 bundle.put("lastUseTime", String.valueOf(timeStampLast));

            	    			 AppListBack.put(bundle);
            	    		 }
            	    	 }
            	     }
                 } catch (JSONException e) {
                     Logger.exception("CAppManager", e);
                     // After a parse or pack error, neither dayNum nor appList is sent, and the
                     // wrapped body is an empty object.
                     contentValid = false;
                 }
            }
            if (contentValid) {
            	try {
            		// dayNum is sent even when the request had no "dayNum" key, in which case it
            		// is the initial -1.
            		contentBack.put("dayNum", backDayNum);
            		if (null != AppListBack ) {
            			contentBack.put("appList", AppListBack);
            		}
            	} catch (JSONException e) {
            		Logger.exception("CAppManager", e);
            	}
            }
            
            Logger.info("CAppManager", "getNoUseAppList() recvDay = " + recvDay + 
            		" funUseDay = " +  funUseDay +
            		" backDayNum = " + backDayNum + 
            		" backSize = " + ((AppListBack == null) ? 0 : AppListBack.length()));
            resultMessage.setJsonBody( JsonResults.buildObjectResult(contentBack));
 
        } else {
            Logger.error("CAppManager", "getNoUseAppList() null return");
        }
        return resultMessage;

    }

	/**
	 * Returns null for unknown ids, for 0x07 and when msg is null. A JSONException from the 0x07
	 * branch propagates to the caller instead of being caught.
	 */
	@Override
	public final Message2 handle(short cmdId, IoSession session, Message2 msg)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		Message2 reply = null;
		Logger.info("CAppManager", "getReply() cmd = " + cmdId);
		if (msg != null) {
			switch (cmdId) {
			case 0x03: {
				/*
				 * 应用列表
				 */
				reply = buildAppListReply(context, msg);
				break;
			}
			case 0x05: {
				/*
				 * 请求应用图标
				 */
				if (null != this.context && msg != null) {
					String pkgName = getPkgName(msg);
					Bitmap bitmap = null;
					Drawable drawable = AppHelper.getAppIcon(context, pkgName);
					if (null != drawable) {
						// Drawables that are not opaque get ARGB_8888 to keep their alpha; opaque
						// ones use RGB_565, which takes half the memory per pixel.
						Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565;
						// The bitmap is sized from the drawable's minimum width and height, and
						// the bounds set below match, so the whole drawable is rendered.
						bitmap = Bitmap.createBitmap(
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight(), config);
						Canvas canvas = new Canvas(bitmap);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						drawable.draw(canvas);
					}
					byte[] iconData = null;
					if (bitmap != null) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument of 100 does not change the
						// output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						iconData = os.toByteArray();
					}
					reply = buildAppIconReply(msg, pkgName, iconData);
				}
				break;
			}
			case 0x06: {
				/*
				 * 应用签名请求
				 */
				reply = buildSignatureReply(this.context, msg);
				break;
			}
			// Returns no reply from here; the session, the request and the number of requested
			// packages are handed to PackageSizeRequester along with the name list.
			case 0x07: {
				JSONArray pkgNames;
				if (null != context && session != null && msg != null) {
					pkgNames = msg.getJsonBody().getJSONArray("pkg_name_list");
					/*
					 * 应用大小请求
					 */
					PackageManager pm = context.getPackageManager();
					ArrayList<String> nameList = parsePkgNameList(pkgNames);
					if (nameList != null) {
						PackageSizeRequester pkgSizeReq = new PackageSizeRequester(
								session, msg, pm, nameList.size());
						pkgSizeReq.queryPackageSizes(nameList);
					}
				}
				break;
			}
			case 0x08: {
				/*
				 * 沉睡应用获取
				 */
				reply = buildNoUseAppListReply(msg);
				break;
			}
			// Also covers 0x04, which is subscribed but has no case of its own.
			default: {
				break;
			}
			}
		}

		return reply;
	}

	/** Forgets the context when the server stops; commands then get no reply. */
	public static void destroy() {
		INSTANCE.context = null;
	}

	/**
	 * Has no body; calling it only forces class initialization, which creates INSTANCE.
	 */
	public static void warmUp() {
	}

	/**
	 * 把服务注册到指定 {@link MessageHandler}
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            事件分发器{@link MessageHandler}
	 */
	public void register(Context context, MessageHandler handler) {
		// With a null argument nothing changes. A repeated call replaces the stored context and
		// adds the callbacks to the handler again.
		if (context != null && handler != null){
			this.context = context;
			for (short cmd : commandIds) {
				handler.addCallback(cmd, this);
			}
		}
	}

}
