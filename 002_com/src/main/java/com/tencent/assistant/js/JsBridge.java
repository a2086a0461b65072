package com.tencent.assistant.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.Global;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.activity.BrowserActivity;
import com.tencent.assistant.activity.pictureprocessor.ShowPictureActivity;
import com.tencent.assistant.appbar.AppBarHelper;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.login.LoginController;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.AuthManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.ShareBaseModel;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppInfoHelper;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.DomainCapabilityHelper;
import com.tencent.assistant.module.callback.AppInfoCallback;
import com.tencent.assistant.module.callback.DomainCallback;
import com.tencent.assistant.module.update.AppUpdateEngine;
import com.tencent.assistant.net.APN;
import com.tencent.assistant.net.NetworkState;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ScreenUtils;
import com.tencent.assistant.utils.SdcardAppUtil;
import com.tencent.mid.api.MidService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public methods with the signature (Uri, int, String, String) form the page-callable API. Their
 * names are looked up by reflection, so renaming one or changing its parameters quietly removes it
 * from the page side, and the page then gets code -3.
 */
public class JsBridge implements UIEventListener, DomainCallback, AppInfoCallback {

    /**
     * Returned to the page by the four-parameter getVersion and to Java callers by the no-argument
     * overload.
     */
    public static final int JSBRIDGE_VERSION = 2;

    /**
     * Page function sent "true" once the domain's capabilities are known: with seqid 1 from
     * doPageLoadFinished and with seqid 0 after a capability fetch succeeds.
     */
    public static final String READY_CALLBACK_FUNCTION_NAME = "readyCallback";

    /**
     * Receives "1" or "0" from verifyUserFit and from the openid comparison in handleUIEvent.
     */
    public static final String USERFIT_CALLBACK_FUNCTION_NAME = "userFitCallback";

    public static final String ACTIVITY_STATE_CALLBACK_FUNCTION_NAME = "activityStateCallback";

    /**
     * Receives pushed download and app state objects built by getAppStateJsString, only while the
     * current URL is authorized for this very name.
     */
    public static final String STATE_CALLBACK_FUNCTION_NAME = "stateCallback";
    
    public static final String SHARE_CALLBACK_FUNCTION_NAME = "shareCallback";

    public static final String LOGIN_CALLBACK_FUNCTION_NAME = "loginCallback";

    /**
     * Fixed target for file chooser results and for the -7 reply when the host cannot choose
     * files; the caller's own callback name is not used for either.
     */
    public static final String FILE_CHOOSER_CALLBACK_FUNCTION_NAME = "fileChooserCallback";

    public static final String BUTTON_CLICK_CALLBACK_FUNCTION_NAME = "clickCallback";

    public static final String IS_INTERFACE_READY_NAME = "isInterfaceReady";

    /**
     * Method name that makes invoke() unpack a JSON array of calls instead of dispatching a single
     * one.
     */
    private static final String CALL_BATCH_NAME = "callBatch";

    /**
     * Used only to rebuild URLs for the entries of a batch call; invoke() itself never checks the
     * scheme.
     */
    public static final String JS_BRIDGE_SCHEME = "jsb://";

    /**
     * Values of the logintype parameter read by openLoginActivity; LOGIN_TYPE_MOBILEQ and
     * LOGIN_TYPE_QUICK_WX are not compared there and fall into its final branch with any unknown
     * value.
     */
    private static final String LOGIN_TYPE_WX = "WX";

    private static final String LOGIN_TYPE_MOBILEQ = "MOBILEQ";

    private static final String LOGIN_TYPE_DEFAULT = "DEFAULT";
    
    private static final String LOGIN_TYPE_QUICK_WX = "QWX";

    private static final String LOGIN_TYPE_QUICK_MOBILEQ = "QMOBILEQ";
    
    /**
     * Upper bound, in bytes of the value's default-charset encoding, for one value saved by
     * store(); the key has no limit.
     */
    private static final long STORE_DATA_MAX_LENGTH = 1024L;
    
    /**
     * Weak so the bridge does not keep a finished activity alive. Most callers check get() for
     * null, and several cast the result to BaseActivity or BrowserActivity.
     */
    WeakReference mActivityRef;

    /**
     * Page URL that every authorization check is made against; set only by loadAuthorization and
     * null until then.
     */
    private String currentUrl;

    /**
     * Application context, used for toasts, string resources and MidService, so those still work
     * after the activity is gone.
     */
    private Context mContext;

    private WebView mWebView;

    /**
     * Creation and load timestamps in milliseconds since the epoch, reported by getStatTime; the
     * two load times stay 0 until the host calls the update methods.
     */
    private long createTime = 0l;

    private long startLoadTime = 0l;

    private long loadedTime = 0l;

    AuthManager authManager = new AuthManager();

    /**
     * Sequence number of the authorization started by gray(), or -1 when none is pending; result
     * events whose arg2 differs from it are ignored.
     */
    private int authSeq = -1;

    /**
     * Page function that receives the result of the pending authorization.
     */
    private String authFuction = null;

    /**
     * Serves createDownload lookups; its answers arrive in onGetAppInfoSuccess and
     * onGetAppInfoFail.
     */
    private AppInfoHelper getSimpleAppInfoEngine = new AppInfoHelper();

    /**
     * Pending createDownload requests keyed by the cookie from requestAppInfo. Each entry is
     * removed when its answer arrives, so a cookie is answered at most once and an unknown cookie
     * is ignored.
     */
    private Map wantQueryAppModelHolderMap = new ConcurrentHashMap();

    /**
     * Fetches a domain's capabilities; answers arrive in onGetDomainCapabilitySuccess or
     * onGetDomainCapabilityFail.
     */
    private DomainCapabilityHelper getDomainCapabilityEngine = new DomainCapabilityHelper();
    
    /**
     * Key-value pairs the page saves with store(); created on the first store, cleared by
     * recycle(), and shared by every page shown through this bridge.
     */
    private HashMap mStoreData;
    
    public JsBridge(Activity activity, WebView webView) {
        mActivityRef = new WeakReference(activity);
        mContext = AstApp.getInstance();
        // The listeners and helper callbacks added here hold this bridge until recycle() removes
        // them.
        registerAuthEvent();
        getSimpleAppInfoEngine.addCallback(this);
        getDomainCapabilityEngine.addCallback(this);
        createTime = System.currentTimeMillis();
        
        mWebView = webView;
        if (mWebView != null) {
			// The interface is removed by reflection; when the WebView class has no
			// removeJavascriptInterface method, getMethod throws and the exception is only
			// printed.
			try {
				Method mMethod = mWebView.getClass().getMethod(
						"removeJavascriptInterface", String.class);
				if (mMethod != null) {
					mMethod.invoke(mWebView, "searchBoxJavaBridge_");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Host lifecycle hooks; each tells the page through activityStateCallback with seqid 0 and no
     * method field.
     */
    public void onResume() {
        response(ACTIVITY_STATE_CALLBACK_FUNCTION_NAME, 0, null, "onResume");
    }

    public void onPause() {
        response(ACTIVITY_STATE_CALLBACK_FUNCTION_NAME, 0, null, "onPause");
    }

    /**
     * Every event id added here must also be removed in unRegisterAuthEvent, or the dispatcher
     * keeps calling a recycled bridge.
     */
    private void registerAuthEvent() {
        // authorization results
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1062, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1063, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1064, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1065, this);
        // download and app state changes
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1014, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1012, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1005, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1007, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1006, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1004, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1002, this);

        // login
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1091, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1092, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1093, this);
        
        // openid verification
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1086, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1085, this);

        // share
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1099, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1098, this);

    }

    /**
     * Mirror of registerAuthEvent with the same ids; the two lists have to change together.
     */
    private void unRegisterAuthEvent() {
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1062, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1063, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1064, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1065, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1014, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1012, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1005, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1007, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1006, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1004, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1002, this);

        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1091, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1092, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1093, this);
        
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1086, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1085, this);

        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1099, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1098, this);
    }

    /**
     * Detaches this bridge from the event dispatcher and from both helpers, so their later answers
     * no longer reach it, and discards the page's stored data.
     */
    public void recycle() {
        unRegisterAuthEvent();
        
        if (mStoreData != null) {
			mStoreData.clear();
			mStoreData = null;
		}
        
        if (getDomainCapabilityEngine != null) {
            getDomainCapabilityEngine.removeCallback(this);
        }

        if (getSimpleAppInfoEngine != null) {
            getSimpleAppInfoEngine.removeCallback(this);
        }
    }

    /**
     * Replies with one JSON object keyed by each requested package name, for example
     * packagenames=a,b gives {"a":{...},"b":{"install":0}}. A repeated name overwrites its own
     * key, and nothing is sent when the list or the callback is empty.
     */
    public void getAppInfo(Uri uri, int seqId, String method, String callback) {
        String packagenames = uri.getQueryParameter("packagenames");
        if (TextUtils.isEmpty(packagenames)) {
            return;
        }
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        String needUpdateInfoStr = uri.getQueryParameter("needupdateinfo");

        String[] pns = packagenames.split(",");
        if (pns == null || pns.length == 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        for (String pn : pns) {
            // Names are trimmed, so "a, b" still finds package b.
            pn = pn.trim();
            LocalApkInfo localApkInfo = LocalResManager.getInstance().getLocalApkInfo(pn);
            try {
                JSONObject obj = new JSONObject();
                if (localApkInfo != null) {
                    obj.put("install", 1);
                    obj.put("appName", localApkInfo.appName);
                    obj.put("verCode", localApkInfo.versionCode);
                    obj.put("verName", localApkInfo.versionName);
                    obj.put("manifestMd5", localApkInfo.manifestMd5);
                    // update info is added when the parameter is missing or 1
                    if (needUpdateInfoStr == null || "1".equals(needUpdateInfoStr)) {
                        AppUpdateInfo updateInfo = AppUpdateEngine.getInstance().getUpdateInfo(pn);
                        if (updateInfo != null) {
                            obj.put("canUpdate", 1);
                            // saveByte is the full size minus the patch size: fileSize 10,000,000
                            // and diffFileSize 3,000,000 give 7,000,000; without a patch it is 0.
                            if (updateInfo.diffFileSize > 0) {
                                obj.put("saveByte", updateInfo.fileSize - updateInfo.diffFileSize);
                            } else {
                                obj.put("saveByte", 0);
                            }
                        }
                    }
                } else {
                    obj.put("install", 0);
                }
                jsonObject.put(pn, obj);
            } catch (Exception e) {
                responseFail(callback, seqId, method, -3);
            }
        }
        // The object travels as a string inside data, so the page has to parse it a second time;
        // the same holds for every JSON reply here.
        response(callback, seqId, method, jsonObject.toString());
    }

    /**
     * Launches another app by package name, or else an activity by class name, passing extra (a
     * JSON object) as launch extras. Replies empty on success and -2 when nothing was launched,
     * including when both names are empty.
     */
    public void startOpenApp(Uri uri, int seqId, String method, String callback) {
        String packagename = uri.getQueryParameter("packageName");
        String activityClassName = uri.getQueryParameter("activityClassName");
        String extra = uri.getQueryParameter("extra");

        //拉起app相关统计数据
        int sceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("scene"));
        int sourceSceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("sourceScene"));
        // 默认场景
        if (sceneId == 0) {
            sceneId = 2000;
        }
        if (sourceSceneId == 0) {
            sourceSceneId = 2000;
        }

        Bundle bundle = new Bundle();
        try {
            if (!TextUtils.isEmpty(extra)) {
                JSONObject json = new JSONObject(extra);
                // Each value keeps its JSON type: org.json parses numbers to Integer, Long or
                // Double, so {"id":5,"name":"x"} gives putInt and putString, while booleans,
                // arrays and nested objects match no branch and are dropped.
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.opt(key);
                    if (value instanceof Integer) {
                        bundle.putInt(key, Integer.valueOf(String.valueOf(value)));
                    } else if (value instanceof String) {
                        bundle.putString(key, String.valueOf(value));

                    } else if (value instanceof Long) {
                        bundle.putLong(key, Long.valueOf(String.valueOf(value)));

                    } else if (value instanceof Byte) {
                        bundle.putByte(key, Byte.valueOf(String.valueOf(value)));

                    } else if (value instanceof Short) {
                        bundle.putShort(key, Short.valueOf(String.valueOf(value)));

                    } else if (value instanceof Double) {
                        bundle.putDouble(key, Double.valueOf(String.valueOf(value)));

                    } else if (value instanceof Float) {
                        bundle.putFloat(key, Float.valueOf(String.valueOf(value)));
                    }
                }
            }
        } catch (Exception e) {
            // Malformed extra only loses the extras; the launch still goes ahead with whatever was
            // put into the bundle before the error.
            e.printStackTrace();
        }

        boolean ret = false;
        try {
            if (!TextUtils.isEmpty(packagename)) {
                ret = ScreenUtils.launchApp(packagename, bundle);
            } else if (!TextUtils.isEmpty(activityClassName)) {
                ret = ScreenUtils.launchActivity(activityClassName, bundle);
            
            }
            // Recorded whether or not the launch worked.
            StatReporter.getInstance().report(sceneId, sourceSceneId, "-1", 500, (byte)0, null);
            
            if (ret) {
                response(callback, seqId, method, "");
            } else {
                responseFail(callback, seqId, method, -2);
            }
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }

    }

    public void getNetInfo(Uri uri, int seqId, String method, String callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            NetworkState networkState = NetworkUtils.getNetworkState();

            // An undetected APN only triggers detection; the reply is still built from
            // networkState as read above.
            if (networkState.apn == APN.UN_DETECT) {
                NetworkUtils.detectNetwork();
            }

            jsonObject.put("apn", networkState.apn);
            jsonObject.put("isWap", networkState.isWap ? 1 : 0);
            jsonObject.put("networkOperator", networkState.networkOperator);
            jsonObject.put("networkType", networkState.networkType);
            response(callback, seqId, method, jsonObject.toString());
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }
    }

    /**
     * Combines SDK level, screen size from DeviceUtil and the same network fields as getNetInfo
     * into one nested object.
     */
    public void getMobileInfo(Uri uri, int seqId, String method, String callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // os
            jsonObject.put("osVer", Build.VERSION.SDK_INT);

            // resolution
            JSONObject resJSONObject = new JSONObject();
            resJSONObject.put("width", DeviceUtil.screenWidth);
            resJSONObject.put("height", DeviceUtil.screenHeight);
            jsonObject.put("resolution", resJSONObject);

            // network
            JSONObject networkJSONObject = new JSONObject();
            NetworkState networkState = NetworkUtils.getNetworkState();
            if (networkState.apn == APN.UN_DETECT) {
                NetworkUtils.detectNetwork();
            }
            networkJSONObject.put("apn", networkState.apn);
            networkJSONObject.put("isWap", networkState.isWap ? 1 : 0);
            networkJSONObject.put("networkOperator", networkState.networkOperator);
            networkJSONObject.put("networkType", networkState.networkType);
            jsonObject.put("network", networkJSONObject);

            response(callback, seqId, method, jsonObject.toString());
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }

    }

    /**
     * Sends device identifiers and app build details; like every page call it is only reachable
     * when the current URL's whitelist entry allows this name.
     */
    public void getPrivateMobileInfo(Uri uri, int seqId, String method, String callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // TerminalInfo
            JSONObject terminal = new JSONObject();
            terminal.put("androidId", DeviceUtil.getAndroidId());
            terminal.put("androidIdSdCard", DeviceUtil.getAndroidIdSdCard());
            terminal.put("imei", DeviceUtil.getImei());
            terminal.put("imsi", DeviceUtil.getImsi());
            terminal.put("macAdress", DeviceUtil.getMacAddress());
            jsonObject.put("terminal", terminal);

            jsonObject.put("channelId", Global.getChannelId());
            jsonObject.put("qua", Global.getQua());
            jsonObject.put("versionName", Global.getAppVersion());
            jsonObject.put("versionCode", Global.getVersionCode());
            jsonObject.put("phoneGuid", Global.getPid());
            response(callback, seqId, method, jsonObject.toString());
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }
    }

    /**
     * Missing or unparsable toolbar and titlebar become -1, and buttonVisible becomes 0, before
     * they are handed to SetWebViewRunnable.
     */
    public void setWebView(final Uri uri, int seqId, String method, String callback) {
        try {
            String title = uri.getQueryParameter("title");
            int toolbar = NumberFormatUtils.parseInt(uri.getQueryParameter("toolbar"), -1);
            int titlebar = NumberFormatUtils.parseInt(uri.getQueryParameter("titlebar"), -1);
            int buttonVisible = NumberFormatUtils.parseInt(uri.getQueryParameter("buttonVisible"), 0);
            // The change is posted rather than applied here. The runnable receives this bridge
            // with callback, seqId and method, so any reply comes from it and not from this
            // method.
            MainHandler.getHandler().post(new SetWebViewRunnable(this, title, toolbar, titlebar, buttonVisible, callback, seqId, method));
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }

    }

    /**
     * Finishes the host activity and sends no reply.
     */
    public void closeWebView(Uri uri, int seqId, String method, String callback) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            ((Activity) mActivityRef.get()).finish();
        }
    }

    /**
     * type 1 goes back, 2 goes forward and any other value reloads; the empty reply is sent even
     * when there is no WebView.
     */
    public void pageControl(Uri uri, int seqId, String method, String callback) {
        int type = NumberFormatUtils.parseInt(uri.getQueryParameter("type"));
        if (mWebView != null) {
            if (type == 1) {
                mWebView.goBack();
            } else if (type == 2) {
                mWebView.goForward();
            } else {
                mWebView.reload();
            }
        }
        response(callback, seqId, method, "");
    }

    /**
     * Saves one value under key for later getStoreByKey or getAllStore calls; storing to an
     * existing key replaces its value.
     */
    public void store(Uri uri, int seqId, String method, String callback) {
    	int storeType = NumberFormatUtils.parseInt(uri.getQueryParameter("type"));
		String key = uri.getQueryParameter("key");
		String value = uri.getQueryParameter("value");
		// Length is counted in encoded bytes, so 400 characters that each take three bytes in
		// UTF-8 make 1200 bytes and are refused with -4.
		if (value.getBytes().length > STORE_DATA_MAX_LENGTH) {
			responseFail(callback, seqId, method, -4);
		} else {
			if (mStoreData == null) {
				mStoreData = new HashMap();
			}
			mStoreData.put(key, value);
			response(callback, seqId, method, "");
		}
    	
    }

    /**
     * A missing key and a stored empty string both reply with "", and the page cannot tell them
     * apart.
     */
    public void getStoreByKey(Uri uri, int seqId, String method, String callback) {
    	String key = uri.getQueryParameter("key");
		if (mStoreData == null) {
			response(callback, seqId, method, "");
		} else {
			String value = (String) mStoreData.get(key);
			if (value != null) {
				response(callback, seqId, method, value);
			} else {
				response(callback, seqId, method, "");
			}
		}
    }

    /**
     * Replies with every stored pair as one JSON object string, or with "" when nothing was ever
     * stored.
     */
    public void getAllStore(Uri uri, int seqId, String method, String callback) {
        if (mStoreData == null) {
			response(callback, seqId, method, "");
		} else {
			JSONObject jsonObj = new JSONObject();
			Iterator it = mStoreData.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				try {
					jsonObj.put((String) entry.getKey(), entry.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			response(callback, seqId, method, jsonObj.toString());

		}

    }

    /**
     * Looks up the task by apkid first and falls back to package name with version and gray
     * version codes. The reply echoes the request's identifiers, not the task's, and adds its
     * state and percent; -2 means no task was found.
     */
    public void queryDownload(Uri uri, int seqId, String method, 
            String callback) {
        try {
            long appid = NumberFormatUtils.parseLong(uri.getQueryParameter("appid"));
            long apkid = NumberFormatUtils.parseLong(uri.getQueryParameter("apkid"));
            String packagename = uri.getQueryParameter("packagename");
            int versioncode = NumberFormatUtils.parseInt(uri.getQueryParameter("versioncode"));
            int grayversioncode = NumberFormatUtils.parseInt(uri.getQueryParameter("grayversioncode"));

            DownloadTask2 downloadTask = null;
            if (apkid > 0) {
                downloadTask = DownloadManager2.getInstance().getTaskById(String.valueOf(apkid));
            }
            if (downloadTask == null) {
                downloadTask = DownloadManager2.getInstance().getTask(packagename, versioncode, grayversioncode);
            }

            if (downloadTask != null) {
                AppConst.AppState appState = AppStateHelper.getAppState(downloadTask);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appid", appid);
                jsonObject.put("apkid", apkid);
                jsonObject.put("packagename", packagename);
                jsonObject.put("versioncode", versioncode);
                jsonObject.put("grayversioncode", grayversioncode);
                jsonObject.put("appstate", appState);
                jsonObject.put("downpercent", AppStateHelper.getDownloadPercent(downloadTask, appState));

                response(callback, seqId, method, jsonObject.toString());

            } else {
                responseFail(callback, seqId, method, -2);
            }
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }

    }

    /**
     * Acts only on an existing task found by apkid: a downloaded one is installed, one already
     * downloading is left alone, and any other state gets scene data and is moved to DOWNLOADING.
     * All three reply empty; a missing task gives -2.
     */
    public void startDownload(Uri uri, int seqId, String method, 
            String callback) {
        long apkid = NumberFormatUtils.parseLong(uri.getQueryParameter("apkid"));

        int sceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("scene"));
        int sourceSceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("sourceScene"));

        DownloadTask2 downloadTask = null;
        if (apkid > 0) {
            downloadTask = DownloadManager2.getInstance().getTaskById(String.valueOf(apkid));
        }

        if (downloadTask != null) {
            AppConst.AppState appState = AppStateHelper.getAppState(downloadTask);
            if (appState == AppConst.AppState.DOWNLOADED) {
                DownloadActions.installApk(downloadTask);
            } else if (appState != AppConst.AppState.DOWNLOADING) {
                downloadTask.scene = sceneId == 0 ? 2000 : sceneId;
                if (downloadTask.statInfo != null) {
                    StatInfo si = downloadTask.statInfo;
                    // Source scene order: the request's value, then the host's page id, then 2000;
                    // the cast assumes the host is a BaseActivity.
                    si.sourceScene = sourceSceneId != 0 ? sourceSceneId : mActivityRef != null
                            && mActivityRef.get() != null ? ((BaseActivity) mActivityRef.get()).getPageId()
                            : 2000;
                    si.via = uri.getQueryParameter("via");
                }
                DownloadManager2.getInstance().setTaskState(downloadTask, SimpleDownloadInfo.DownloadState.DOWNLOADING);
            }
            response(callback, seqId, method, "");
        } else {
            responseFail(callback, seqId, method, -2);
        }

    }

    /**
     * apkid must be positive or the reply is -4; whether a task with that id exists is not
     * checked.
     */
    public void pauseDownload(Uri uri, int seqId, String method,String callback) {
        long apkid = NumberFormatUtils.parseLong(uri.getQueryParameter("apkid"));
        if (apkid > 0) {
            DownloadActions.pauseDownload(String.valueOf(apkid));
            response(callback, seqId, method, "");
        } else {
            responseFail(callback, seqId, method, -4);
        }

    }

    /**
     * Creates or reuses a paused download task for the page. An existing, current task is answered
     * at once; otherwise the app detail is fetched and the reply waits for onGetAppInfoSuccess or
     * onGetAppInfoFail, matched by cookie.
     */
    public void createDownload(Uri uri, int seqId, String method, String callback) {
        try {
            long appid = NumberFormatUtils.parseLong(uri.getQueryParameter("appid"));
            long apkid = NumberFormatUtils.parseLong(uri.getQueryParameter("apkid"));
            String packagename = uri.getQueryParameter("packagename");
            int versioncode = NumberFormatUtils.parseInt(uri.getQueryParameter("versioncode"));
            int grayversioncode = NumberFormatUtils.parseInt(uri.getQueryParameter("grayversioncode"));

            byte actionflag = (byte) NumberFormatUtils.parseInt(uri.getQueryParameter("actionflag"));
            String channelid = uri.getQueryParameter("channelid");
            String oplist = uri.getQueryParameter("oplist");
            int sceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("scene"));
            int sourceSceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("sourceScene"));
            String via = uri.getQueryParameter("via");

            SimpleAppModel model = new SimpleAppModel();
            model.appId = appid;
            model.packageName = packagename;
            model.apkId = apkid;
            model.channelId = channelid;
            model.versionCode = versioncode;
            model.actionFlag = actionflag;
            model.grayVersionCode = grayversioncode;

            // Either appid or packagename is needed to identify the app; with neither the reply is
            // -4.
            if (appid != 0 || !TextUtils.isEmpty(packagename)) {
                DownloadTask2 downloadTask = null;
                if (model.apkId > 0) {
                    downloadTask = DownloadManager2.getInstance().getTaskById(String.valueOf(model.apkId));
                }
                if (downloadTask == null) {
                    downloadTask = DownloadManager2.getInstance().getTask(model.packageName, model.versionCode, grayversioncode);
                }
                // A task that isOutdated against the requested model is deleted, so a fresh one is
                // later built from server data.
                if (downloadTask != null && downloadTask.isOutdated(model)) {
                    DownloadManager2.getInstance().removeTask(downloadTask.taskId);
                    downloadTask = null;
                }

                if (downloadTask != null) {
                    // Operations in oplist are applied even when the task already existed.
                    AppStateHelper.applyOpList(downloadTask, oplist);
                    response(callback, seqId, method, getCreateDownloadSuccResString(model, downloadTask));
                } else {
                    int cookie = getSimpleAppInfoEngine.requestAppInfo(model);
                    PendingAppQuery holder = new PendingAppQuery(seqId, cookie, oplist, model, method, callback,sceneId,sourceSceneId,via);
                    // Keyed by the request's cookie; the remove in the two callbacks is what ties
                    // the server answer back to this page call.
                    wantQueryAppModelHolderMap.put(cookie, holder);
                }
            } else {
                responseFail(callback, seqId, method, -4);
            }
        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }

    }

    /**
     * Turns the fetched detail into a task, reusing a current one or adding a new paused one, then
     * replies with the identifiers; a null detail gives -1.
     */
    @Override
    public void onGetAppInfoSuccess(int cookie, int callbackType, AppSimpleDetail appInfo) {
        PendingAppQuery pendingQuery = (PendingAppQuery) wantQueryAppModelHolderMap.remove(cookie);
        if (pendingQuery != null && appInfo != null) {
            SimpleAppModel model = AppStateHelper.toSimpleAppModel(appInfo);
            DownloadTask2 downloadTask = DownloadManager2.getInstance().getDownloadTask(model);
            
            // The same StatInfo builds a new task and is passed to setAction below, so new and
            // reused tasks carry the same action record.
            StatInfo statInfo = new StatInfo(model.apkId, 201004, 0, null, 0);
            //handle outdated downloadtask
            if(downloadTask!=null){
	            if( downloadTask.isOutdated(model)){
	    			DownloadManager2.getInstance().removeTask(downloadTask.taskId);
	    			downloadTask=null;
	    		}
            }
            if(downloadTask==null){
                downloadTask = DownloadTask2.create(model, statInfo);
                
                downloadTask.sceneName = pendingQuery.scene != 0 ? String.valueOf(pendingQuery.scene)
                        : "2000";
                downloadTask.scene = pendingQuery.scene != 0 ? pendingQuery.scene : 2000;
                if (downloadTask.statInfo != null) {
                    StatInfo si = downloadTask.statInfo;
                    si.sourceScene = pendingQuery.sourceScene != 0 ? pendingQuery.sourceScene : mActivityRef != null
                            && mActivityRef.get() != null ? ((BaseActivity) mActivityRef.get()).getPageId()
                            : 2000;
                    si.via = pendingQuery.via;                    
                }
                // New tasks start PAUSED, so creating one never starts a transfer by itself.
                downloadTask.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;  
                // Confirmation is skipped only when oplist contains operation "2".
                downloadTask.needConfirm = AppStateHelper.matchesOp("2", pendingQuery.opList) ? false : true;
                DownloadManager2.getInstance().addTask(downloadTask);   
            }

            //existing or new downloadtask gets the JS stat action
            downloadTask.setAction(201004, statInfo);
            AppStateHelper.applyOpList(downloadTask, pendingQuery.opList);
            
            // The reply prefers the page's own request values over the task's, through
            // getCreateDownloadSuccResString.
            String successJsString = getCreateDownloadSuccResString(pendingQuery.model, downloadTask);
            response(pendingQuery.callback, pendingQuery.seqId, pendingQuery.method, successJsString);
        } else {
            if (null != pendingQuery) {
                responseFail(pendingQuery.callback, pendingQuery.seqId, pendingQuery.method, -1);
            }
        }

    }

    /**
     * On failure the page still gets the identifiers it sent, under code -6; this reply has no
     * method field.
     */
    @Override
    public void onGetAppInfoFail(int cookie, int errorCode) {
        PendingAppQuery pendingQuery = (PendingAppQuery) wantQueryAppModelHolderMap.remove(cookie);
        if (pendingQuery != null) {
            String downloadString = getCreateDownloadSuccResString(pendingQuery.model, null);
            responseFailWithData(pendingQuery.callback, pendingQuery.seqId, -6, downloadString);
        }

    }

    // --- JS 数据模版
    // 返回json：{"appid":[appid],"apkid":"[apkid]","packagename":"[packagename]","versioncode":[versioncode]}
    private String getCreateDownloadSuccResString(SimpleAppModel model, DownloadTask2 downloadTask) {
        // Each field takes the request's value unless it is 0 or empty, then the task's: a request
        // appid of 0 with a task appId of 12345 gives 12345, and with no task it stays 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", getValidLong(model.appId, downloadTask == null ? 0 : downloadTask.appId));
            jsonObject.put("apkid", getValidLong(model.apkId, downloadTask == null ? 0 : downloadTask.apkId));
            jsonObject.put("packagename", getValidString(model.packageName, downloadTask == null ? null
                    : downloadTask.packageName));
            // versioncode goes through the long helper and is cast back to int.
            jsonObject.put("versioncode", (int) getValidLong(model.versionCode, downloadTask == null ? 0 : downloadTask.versionCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns defValue when origin is null or empty.
     */
    private String getValidString(String origin, String defValue) {
        return TextUtils.isEmpty(origin) ? defValue : origin;
    }

    /**
     * 0 counts as unset.
     */
    private long getValidLong(long origin, long defValue) {
        return origin == 0 ? defValue : origin;
    }

    /**
     * Starts an authorization through AuthManager. A successful start sends nothing now; the
     * result reaches the saved callback later from handleUIEvent, with seqid 0 and no method.
     */
    public void gray(Uri uri, int seqId, String method, String callback) {
        if (authSeq > 0) { // an authorization is already running
            responseFail(callback, seqId, method, -100);
            return;
        }

        try {
            int jsbridgeFlag = NumberFormatUtils.parseInt(uri.getQueryParameter("type"));

            long appid = NumberFormatUtils.parseLong(uri.getQueryParameter("appid"));
            long apkid = NumberFormatUtils.parseLong(uri.getQueryParameter("apkid"));
            String packagename = uri.getQueryParameter("packagename");
            int versioncode = NumberFormatUtils.parseInt(uri.getQueryParameter("versioncode"));

            byte actionflag = (byte) NumberFormatUtils.parseInt(uri.getQueryParameter("actionflag"));
            SimpleAppModel model = new SimpleAppModel();
            model.appId = appid;
            model.apkId = apkid;
            model.packageName = packagename;
            model.actionFlag = actionflag;
            model.versionCode = versioncode;

            // authSeq is assigned before the -1 check, so a start that fails leaves it at -1 and
            // another call may run.
            authSeq = authManager.startAuth(jsbridgeFlag,  model, (Activity) mActivityRef.get());

            if (authSeq == -1) { // could not be started
                responseFail(callback, seqId, method, -4);
                return;
            }

            // Saved only after a successful start; each later result event with the matching seq
            // goes to this page function.
            authFuction = callback;

        } catch (Exception e) {
            responseFail(callback, seqId, method, -3);
        }

        return;
    }

    /**
     * Only a BrowserActivity host can do this; any other host gets no reply.
     */
    public void loadByAnotherWebBrowser(Uri uri, int seqId, String method, String callback) {
        if (mActivityRef.get() == null || !(mActivityRef.get() instanceof BrowserActivity)) {
            return;
        }
        ((BrowserActivity) mActivityRef.get()).openInExternalBrowser();
        response(callback, seqId, method, "");
    }

    public void getVersion(Uri uri, int seqId, String method, String callback) {
        response(callback, seqId, method, String.valueOf(JSBRIDGE_VERSION));
    }

    /**
     * A "false" reply also starts a capability fetch; when that succeeds the page gets
     * readyCallback with "true".
     */
    public void isInterfaceReady(Uri uri, int seqId, String method, String callback) {
        if (DomainWhitelist.getInstance().isRegistered(currentUrl)) {
            response(callback, seqId, method, "true");
        } else {
            getDomainCapabilityEngine.requestCapability(currentUrl);
            response(callback, seqId, method, "false");
        }
    }

    /**
     * Scrolls to the top without replying.
     */
    public void scrollToTop(Uri uri, int seqId, String method, String callback) {
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    /**
     * duration goes straight to Toast, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG; no reply is
     * sent.
     */
    public void toast(Uri uri, int seqId, String method, String callback) {
        int duration = NumberFormatUtils.parseInt(uri.getQueryParameter("duration"));
        String content = uri.getQueryParameter("text");
        Toast.makeText(mContext, content, duration).show();
    }

    public void showGiftGameItem(Uri uri, int seqId, String method, String callback) {

    }

    public void hideGiftGameItem(Uri uri, int seqId, String method, String callback) {

    }

    /**
     * Opens url in a new BrowserActivity without replying.
     */
    public void openNewWindow(Uri uri, int seqId, String method, String callback) {
        String url = uri.getQueryParameter("url");
        try {
            if (mActivityRef != null && mActivityRef.get() != null) {
            	int preActivityTagName = ((BaseActivity)mActivityRef.get()).getPageId();
    			// From a live host the new page records the host's page id as preActivityTagName.
    			Intent i = new Intent((Context) mActivityRef.get(), BrowserActivity.class);
    			i.putExtra("com.tencent.assistant.BROWSER_URL", url);
    			i.putExtra("preActivityTagName", preActivityTagName);
                ((Activity)mActivityRef.get()).startActivity(i);
            } else {
                Intent i = new Intent(AstApp.getInstance(),BrowserActivity.class);
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; 2031 is
                // passed as the previous page id.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("com.tencent.assistant.BROWSER_URL", url);  
                i.putExtra("preActivityTagName", 2031);
                AstApp.getInstance().startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ShowPictureActivity on the JSON array in urls, starting at position, without replying.
     */
    public void showPics(Uri uri, int seqId, String method, String callback) {
        int startPos = NumberFormatUtils.parseInt(uri.getQueryParameter("position"), 0);
        String picUrlsStr = uri.getQueryParameter("urls");
        ArrayList<String> picUrls = new ArrayList<String>();
        try {
            JSONArray jArray = new JSONArray(picUrlsStr);
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                picUrls.add(jArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bad or empty JSON leaves the list empty, and a single about:blank entry is added so the
        // viewer always gets at least one item.
        if (picUrls.size() == 0) {
            picUrls.add("about:blank");
        }
        // Negative positions reset to 0, and so do ones beyond the list: three urls with position
        // 5 start at 0.
        if (startPos < 0 || startPos > picUrls.size()) {
            startPos = 0;
        }
        //自己做图片浏览
        Intent i = new Intent((Context) mActivityRef.get(), ShowPictureActivity.class);
        i.putStringArrayListExtra("picUrls", picUrls);
        i.putExtra("startPos", startPos);
        ((Activity) mActivityRef.get()).startActivity(i);
    }

    /**
     * On a BrowserActivity the pick is started and its result comes back through
     * responseFileChooser; any other host gets -7.
     */
    public void openFileChooser(Uri uri, int seqId, String method, String callback) {
        if (!(mActivityRef.get() instanceof BrowserActivity)) {
            responseFail(FILE_CHOOSER_CALLBACK_FUNCTION_NAME, 0, null, -7);
        } else {
            ((BrowserActivity) mActivityRef.get()).chooseFile();
        }
    }

    /**
     * flag 0 and 1 call retryLoad with false and true; other values and non-browser hosts do
     * nothing, and no reply is sent.
     */
    public void showErrorPage(Uri uri, int seqId, String method, String callback) {
        if (mActivityRef == null || mActivityRef.get() == null)
            return;
        if (!(mActivityRef.get() instanceof BrowserActivity)) {
            return;
        }
        int flag = NumberFormatUtils.parseInt(uri.getQueryParameter("flag"));
        if (flag == 0) {
            ((BrowserActivity) mActivityRef.get()).retryLoad(false);
        }
        if (flag == 1) {
            ((BrowserActivity) mActivityRef.get()).retryLoad(true);
        }

    }
    
    /**
     * Sends a stat record without replying.
     */
    public void report(Uri uri, int seqId, String method, String callback) {
        int pSceneId = 2000;
        int pSourceSceneId = 2000;
        if (mActivityRef != null && mActivityRef.get() != null && mActivityRef.get() instanceof BaseActivity)
        {
            pSourceSceneId = ((BaseActivity) mActivityRef.get()).getPageId();
        	
        }
        if (mActivityRef != null && mActivityRef.get() != null && mActivityRef.get() instanceof BaseActivity)
        {
            pSceneId = ((BaseActivity) mActivityRef.get()).getPageId();
        	
        }
        int sceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("scene"), 2000);
        int sourceSceneId = NumberFormatUtils.parseInt(uri.getQueryParameter("sourceScene"), pSourceSceneId);
        
        // 2000 means unset: a missing scene, or one given as 2000, becomes the host's page id when
        // the host is a BaseActivity, so page 2031 turns scene 2000 into 2031.
        if (sourceSceneId == 2000) {
        	sourceSceneId = pSourceSceneId;
		}
        
        if (sceneId == 2000) {
        	sceneId = pSceneId;
		}
        
        String slotId = uri.getQueryParameter("slotId");
        int action = NumberFormatUtils.parseInt(uri.getQueryParameter("action"), -1);
        Map other = new HashMap();
        // params is passed through unchanged as extra data.
        other.put("tma_st_other_extradata", uri.getQueryParameter("params"));
        StatReporter.getInstance().report(sceneId, sourceSceneId, slotId, action, (byte)0, other);
    }

    /**
     * Needs a BrowserActivity host and both jumpUrl and iconUrl. The model and app bar info are
     * set before type picks a channel. Every reply here goes to the fixed shareCallback with seqid
     * 0; the real share outcome arrives later as event 1098 or 1099.
     */
    public void share(Uri uri, int seqId, String method, String callback) {
        if (!(mActivityRef.get() instanceof BrowserActivity)) {
            responseFail(SHARE_CALLBACK_FUNCTION_NAME, 0, null, -7);
        } else {
            String title = uri.getQueryParameter("title");
            String summary = uri.getQueryParameter("summary");
            String iconUrl = uri.getQueryParameter("iconUrl");
            String jumpUrl = uri.getQueryParameter("jumpUrl");
            String message = uri.getQueryParameter("message");
            
            if(TextUtils.isEmpty(jumpUrl)||TextUtils.isEmpty(iconUrl))
            {
            	responseFail(SHARE_CALLBACK_FUNCTION_NAME, 0, null, -4);
            	return;
            }
            
            String appBarInfo = uri.getQueryParameter("appBarInfo");
            
            int type = NumberFormatUtils.parseInt(uri.getQueryParameter("type"), 0);

            ShareBaseModel model = new ShareBaseModel();
            model.title = title;
            model.summary = summary;
            model.iconUrl = iconUrl;
            model.jumpUrl = jumpUrl;
            // 没有传入文案时使用默认文案
            model.message = TextUtils.isEmpty(message) ? mContext.getString(R.string.share_specail_app_default_local_content)
                    : message;
            ((BrowserActivity) mActivityRef.get()).setShareModel(model);
            AppBarHelper.setAppBarInfo(appBarInfo);
            
            switch (type) {
                case 1:
                    // qq
                    if (SdcardAppUtil.isShareSupported()) {
                        if (LoginManager.getInstance().isQQInstalled()) {
                            
                            ((BrowserActivity) mActivityRef.get()).shareToFriend();
                        } else {
                            Toast.makeText(AstApp.getInstance().getApplicationContext(), R.string.need_install_qq, Toast.LENGTH_SHORT)
                                    .show();
                            // -8 means the required app is missing; data carries the type as a
                            // string, here "1".
                            responseFailWithData( "shareCallback", 0, -8, "" + type);
                        }
    
                    } else {
                        responseFail(SHARE_CALLBACK_FUNCTION_NAME, 0, null, -7);
                    }
                    break;
                case 2://qzone
                    ((BrowserActivity) mActivityRef.get()).shareToQzone();
                    break;
                case 3://needs WeChat installed
                    if (WXAPIFactory.createWXAPI(AstApp.getInstance().getApplicationContext(), "YOUR_WX_APP_ID", false).isWXAppInstalled()) {
                        ((BrowserActivity) mActivityRef.get()).shareToWeibo();
                    } else {
                        Toast.makeText(AstApp.getInstance().getApplicationContext(), R.string.need_install_wx, Toast.LENGTH_SHORT)
                                .show();
                        responseFailWithData( "shareCallback", 0, -8, "" + type);
                    }
                    break;
                case 4://needs WeChat with a newer API level
                    IWXAPI api = WXAPIFactory.createWXAPI(AstApp.getInstance().getApplicationContext(), "YOUR_WX_APP_ID", false);
                    // Requires the app to be installed and to report a supported API level above
                    // this constant; otherwise the page gets the same -8 reply as the other cases.
                    if ((!api.isWXAppInstalled()) || api.getWXAppSupportAPI() <= 0x21020001) {
                        Toast.makeText(AstApp.getInstance().getApplicationContext(), R.string.need_install_wx, Toast.LENGTH_SHORT)
                                .show();
                        responseFailWithData( "shareCallback", 0, -8, "" + type);
                    } else {
                        ((BrowserActivity) mActivityRef.get()).shareToWechat();
                    }
                    break;
                case 5://default system
                    ((BrowserActivity) mActivityRef.get()).shareByDefault();
                    break;
                // Any other type, including the default 0, shows the host's floating dialog.
                default:
                    ((BrowserActivity) mActivityRef.get()).showFloatingDialog();
                    break;
            }
            
        }
    }

    /**
     * A MID of "0" is treated as not yet available: a request starts and MidCallback, given the
     * JSON object and the reply details, answers later. Any other MID is sent at once as
     * {"mid":...}.
     */
    public void getMid(Uri uri, int seqId, String method, String callback) {
    	final JSONObject jsonObject = new JSONObject();
        String mid = MidService.getMid(mContext.getApplicationContext());
    	if ("0".equals(mid)) {
    		MidService.requestMid(mContext.getApplicationContext(),
    				new MidCallback(JsBridge.this, jsonObject, callback, seqId, method));
    	} else {
    		try {
    			jsonObject.put("mid", mid);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		response(callback, seqId, method, jsonObject.toString());
    	}
    }

    /**
     * Called by the host when its button is clicked; the page learns of it through clickCallback.
     */
    public void clickCallback() {
        response(BUTTON_CLICK_CALLBACK_FUNCTION_NAME, 0, null, "");
    }

    /**
     * 获取用户登录参数
     */
    public void getUserLoginToken(Uri uri, int seqId, String method, String callback) {
        // Also called from handleUIEvent after login with a null uri and loginCallback, so it must
        // not read uri.
        AppConst.IdentityType mType = LoginManager.getInstance().getIdentityType();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("logintype", mType);
            jsonObj.put("qskey", LoginManager.getInstance().getQsKey());
            jsonObj.put("quin", LoginManager.getInstance().getQuin());
            jsonObj.put("wopenid", LoginManager.getInstance().getWOpenId());
            jsonObj.put("waccesstoken", LoginManager.getInstance().getWAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        response(callback, seqId, method, jsonObj.toString());
    }

    /**
     * 返回登录appid
     * @param uri
     * @param seqId
     * @param method
     * @param callback
     */
    public void getLoginAppId(Uri uri, int seqId, String method, String callback) {
        // Replies with fixed app ids for both login kinds.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("wxAppId", "YOUR_WX_APP_ID");
            jsonObj.put("qqAppId", 804048502);
        } catch (Exception e) {
            e.printStackTrace();
        }
        response(callback, seqId, method, jsonObj.toString());
    }

    /**
     * 打开登录
     * @param uri
     * @param seqId
     * @param method
     * @param callback
     */
    public void openLoginActivity(Uri uri, int seqId, String method, String callback) {
        // Starts a login and sends no reply; the outcome arrives as login events handled in
        // handleUIEvent.
        String type = uri.getQueryParameter("logintype");
        String uin = uri.getQueryParameter("uin");
        AppConst.IdentityType mType = AppConst.IdentityType.MOBILEQ;
        Bundle args = new Bundle();
        try {
            // WX switches the identity and adds no login_type; DEFAULT gives 2, QMOBILEQ gives 5,
            // and anything else, including MOBILEQ, QWX and a missing type, gives 6 with the
            // MOBILEQ identity.
            if (LOGIN_TYPE_WX.equals(type)) {
                mType = AppConst.IdentityType.WX;
            } else if (LOGIN_TYPE_DEFAULT.equals(type)) {
                args.putInt("login_type", 2);
            } else if (LOGIN_TYPE_QUICK_MOBILEQ.equals(type)) {
                args.putInt("login_type", 5);
            } else {
                args.putInt("login_type", 6);
            }
            if (!TextUtils.isEmpty(uin)) {
                args.putString("uin", uin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginManager.getInstance().login(mType, args);

    }
    
    /**
     * Load times read 0 until updateStartLoadTime and updateLoadedTime have been called.
     */
    public void getStatTime(Uri uri, int seqId, String method, String callback) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("createTime", createTime);
			jsonObj.put("startLoadTime", startLoadTime);
			jsonObj.put("loadedTime", loadedTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		response(callback, seqId, method, jsonObj.toString());
	}

    /**
     * Builds javascript:if(!!window.cb){cb(json)} and loads it, so a page without that function is
     * skipped silently. data is inserted as script source, which is why callers pass JSON text:
     * callback cb with {"result":0} becomes javascript:if(!!window.cb){cb({"result":0})}.
     */
    private void callback(String callback, String data) {
        if (mWebView != null) {
            StringBuffer sb = new StringBuffer("javascript:");
            sb.append("if(!!").append("window." + callback).append("){");
            sb.append(callback).append("(").append(data).append(")}");
            mWebView.loadUrl(sb.toString());
        }
    }

    /**
     * Success reply; nothing is sent when callback is empty, which is how calls made without a
     * callback finish silently.
     */
    final void response(String callback, int seqId, String method, String data) {
        response(callback, seqId, method, data, null);
    }

    /**
     * Reply shape {"result":0,"data":...,"method":...,"seqid":...}; method is left out when empty,
     * and params are written after these keys, so a params entry can replace one of them.
     */
    private void response(String callback, int seqId, String method, String data, Map params) {
        if (TextUtils.isEmpty(callback))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", 0);
            jsonObject.put("data", data);
            if (!TextUtils.isEmpty(method)) {
                jsonObject.put("method", method);
            }
            jsonObject.put("seqid", seqId);
            if (params != null) {
                Set set = params.keySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    jsonObject.put((String) key, params.get(key));
                }
            }
            callback(callback, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replies to the fixed file chooser function with seqid 0, adding one key from the map.
     */
    public void responseFileChooser(String path, String text) {
        Map map = new HashMap();
        map.put("path", text);

        response(FILE_CHOOSER_CALLBACK_FUNCTION_NAME, 0, null, path, map);
    }

    /**
     * Failure reply {"result":-1,"code":...,"method":...,"seqid":...}; a null method is dropped
     * because JSONObject.put removes a key given null.
     */
    final void responseFail(String callback, int seqId, String method, int code) {
        if (TextUtils.isEmpty(callback))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", -1);
            jsonObject.put("code", code);
            jsonObject.put("method", method);
            jsonObject.put("seqid", seqId);
            callback(callback, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Failure reply with extra keys; share failures use it to add type and data.
     */
    private void responseFail(String callback, int seqId, String method, int code, Map params) {
        if (TextUtils.isEmpty(callback))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", -1);
            jsonObject.put("code", code);
            jsonObject.put("method", method);
            jsonObject.put("seqid", seqId);
            if (params != null) {
                Set set = params.keySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    jsonObject.put((String) key, params.get(key));
                }
            }
            callback(callback, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Failure reply that carries data but no method.
     */
    private void responseFailWithData(String callback, int seqId, int code, String data) {
        if (TextUtils.isEmpty(callback))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", -1);
            jsonObject.put("code", code);
            jsonObject.put("seqid", seqId);
            jsonObject.put("data", data);
            callback(callback, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes dispatcher events to the page: authorization results go to the saved authFuction,
     * state changes to stateCallback, and share, login and openid results to their fixed
     * functions. Every reply sent from here uses seqid 0.
     */
    @Override
    public void handleUIEvent(final Message msg) {
        switch (msg.what) {
            //授权结果
            case 1062:
                // Events for another authorization are ignored and leave the current one pending.
                if (authSeq != msg.arg2) {
                    return;
                }
                // Cleared first, so a new gray() call can start even if the reply cannot be sent.
                authSeq = -1;
                // Both of these events reply success whenever obj is present, whatever its action
                // flag.
                if (msg.obj != null) {
                    int result = msg.arg1;
                    SimpleAppModel model = (SimpleAppModel) msg.obj;
                    response(authFuction, 0, null, "");
                }

                break;
            case 1063:
                if (authSeq != msg.arg2) {
                    return;
                }
                authSeq = -1;
                if (msg.obj != null) {
                    int result = msg.arg1;
                    SimpleAppModel model = (SimpleAppModel) msg.obj;
                    response(authFuction, 0, null, "");
                }

                break;
            case 1065:
                if (authSeq != msg.arg2) {
                    return;
                }
                authSeq = -1;
                if (msg.obj != null) {
                    int result = msg.arg1;
                    SimpleAppModel model = (SimpleAppModel) msg.obj;
                    // Only action flags 1 and 2 produce a reply; both send the event's arg1 as the
                    // failure code.
                    if (model.actionFlag == 1) {
                        responseFail(authFuction, 0, null, result);
                    } else if (model.actionFlag == 2) {
                        responseFail(authFuction, 0, null, result);
                    }
                    
                }
                break;
            case 1064:
                if (authSeq != msg.arg2) {
                    return;
                }
                authSeq = -1;
                if (msg.obj != null) {
                    int result = msg.arg1;
                    SimpleAppModel model = (SimpleAppModel) msg.obj;
                    // Flags 1 and 2 both reply with success; other flags clear the pending state
                    // silently.
                    if (model.actionFlag == 1) {
                        response(authFuction, 0, null, "");
                    }else if(model.actionFlag == 2){
                    	
                    	response(authFuction, 0, null, "");
                    }
                    

                }
                break;

            //下载及应用状态，obj 为包名
            case 1002:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1012:
            	// State pushes require the current URL to be authorized for stateCallback itself,
            	// not for any page-called method.
            	if (!DomainWhitelist.getInstance().isAuthorized(currentUrl, STATE_CALLBACK_FUNCTION_NAME))
                    return;
                // Here obj carries a package name, which is passed to getTaskById; a non-String
                // obj leaves pkgName empty and the lookup uses that.
                String pkgName = "";
                if (msg.obj instanceof String) {
                    pkgName = (String) msg.obj;
                    if (TextUtils.isEmpty(pkgName))
                        return;
                }
                DownloadTask2 downloadTask2 = DownloadManager2.getInstance().getTaskById(pkgName);
                if (downloadTask2 != null) {
                    String downloadString = getAppStateJsString(downloadTask2,msg.what);
                    response(STATE_CALLBACK_FUNCTION_NAME, 0, null, downloadString);
                }
                break;
            //下载状态，obj 为下载任务
            case 1008:
            case 1014:
            	if (!DomainWhitelist.getInstance().isAuthorized(currentUrl, STATE_CALLBACK_FUNCTION_NAME))
                    return;
                // These events carry the task itself.
                if (msg.obj instanceof DownloadTask2) {
                	String downloadString = getAppStateJsString((DownloadTask2)msg.obj,msg.what);
                	response(STATE_CALLBACK_FUNCTION_NAME, 0, null, downloadString);
            	}
				break;
            //分享
            case 1098:
	            Map mapOk = new HashMap();
	            // obj must be the share type as an Integer; the page gets data "1" along with that
	            // type.
	            mapOk.put("type", "" + ((Integer) msg.obj).intValue());
	            response(SHARE_CALLBACK_FUNCTION_NAME, 0, null, "1", mapOk);
            	break;
            case 1099:
	            Map mapFail = new HashMap();
	            mapFail.put("type", "" + ((Integer) msg.obj).intValue());
	            // data "0" is added through params, after the standard keys.
	            mapFail.put("data", "0");
	            responseFail(SHARE_CALLBACK_FUNCTION_NAME, 0, null, -1, mapFail);
            	break;
            //登录
            case 1091:
            	// Login success is forwarded only to authorized pages, which are then marked "ALL"
            	// and sent the login tokens.
            	if (!DomainWhitelist.getInstance().isAuthorized(currentUrl, LOGIN_CALLBACK_FUNCTION_NAME))
                    return;
				JsHelper.setAuthorizationState((Context) mActivityRef.get(), currentUrl, "ALL");
                getUserLoginToken(null, 0, null, "loginCallback");
				break;
            case 1092:
            	// The other two login outcomes reply -5 and -2 without the authorization check.
            	responseFail(LOGIN_CALLBACK_FUNCTION_NAME, 0, null, -5);
				break;
            case 1093:
            	responseFail(LOGIN_CALLBACK_FUNCTION_NAME, 0, null, -2);
				break;
            //openid对比
            case 1085:
            	if (mActivityRef.get() == null || !(mActivityRef.get() instanceof BrowserActivity)) {
                    break;
                }
                // obj is a Bundle holding the openId to compare with the one cached by the browser
                // page.
                String openid = ((Bundle)msg.obj).getString("openId");
                String cacheOpenId = ((BrowserActivity)mActivityRef.get()).getOpenId();
                boolean verify = true;
                // An empty incoming openId counts as a match; only a different non-empty one
                // fails.
                if (!TextUtils.isEmpty(openid) && !openid.equals(cacheOpenId)) {
                    verify = false;
                }
                int flag = verify ? 1 : 0;
                JsHelper.setAuthorizationState((Context) mActivityRef.get(), currentUrl, flag);
                response(USERFIT_CALLBACK_FUNCTION_NAME, 0, null, (verify ? 1 : 0) + "");
				break;
            default:
                return;
        }
    }

    /**
     * Builds {"apkid","appstate","packageName","action"}, adding down_percent only while
     * downloading; action is the event id, for example 1014.
     */
    private String getAppStateJsString(DownloadTask2 downloadTask,int eventId ) {
        String jsString = "";
        AppConst.AppState appState = AppStateHelper.getAppState(downloadTask);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apkid", downloadTask.apkId);
            jsonObject.put("appstate", appState);
            jsonObject.put("packageName", downloadTask.packageName);
            if (appState == AppConst.AppState.DOWNLOADING) {
			    int percent = AppStateHelper.getDownloadPercent(downloadTask, appState);
                jsonObject.put("down_percent", percent);
            }
            // id of the event that caused this state
            jsonObject.put("action", eventId);            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsString = jsonObject.toString();
        return jsString;
    }

    /**
     * Must be called with the page URL before the page calls in, because every authorization check
     * uses it; an empty url keeps the previous one.
     */
    public void loadAuthorization(String url) {
    	if (TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        if (!DomainWhitelist.getInstance().isRegistered(currentUrl)) {
            getDomainCapabilityEngine.requestCapability(url);
        }
        
    }
    
    public void invoke(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        if (TextUtils.isEmpty(method)) {
            return;
        }

        List<String> list = uri.getPathSegments();
        int seqId = 0;
        String callback = null;
        if (list != null && list.size() > 0) {
            seqId = NumberFormatUtils.parseInt(list.get(0));
            if (list.size() > 1) {
                callback = list.get(1);
            }
        }
        if (method.equals(CALL_BATCH_NAME)) {
            try {
                String param = uri.getQueryParameter("param");
                JSONArray array = new JSONArray(param);
                int len = array.length();
                for (int i = 0; i < len;i ++) {
                    JSONObject obj = array.getJSONObject(i);

                    String md = obj.getString("method");
                    int sid = obj.getInt("seqid");
                    String c = obj.optString("callback");
                    JSONObject a = obj.getJSONObject("args");
                    StringBuilder ub = new StringBuilder();
                    ub.append(JS_BRIDGE_SCHEME).append(md).append("/").append(sid).append("/").append(TextUtils.isEmpty(c) ? ""
                            : c).append("?");
                    if (a != null) {
                        Iterator<String> iterator = a.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            //jsb://getNetInfo/14327/testcallback?k1=111%20222&k2=33333
                            String value = a.getString(key);
                            // Decoding first and encoding again leaves one level of encoding
                            // whether or not the page encoded: both "111 222" and "111%20222" end
                            // up as 111%20222.
                            value = Uri.decode(value);
                            // The & left after the last pair does not stop getQueryParameter from
                            // finding each key.
                            ub.append(key).append("=").append(Uri.encode(value)).append("&");
                        }
                    }

                    Uri _uri = Uri.parse(ub.toString());
                    callAMethod(_uri, md, sid, c);
                }
            } catch (Exception e) {
                // A parse error stops the rest of the batch; entries already dispatched keep their
                // effect, and the outer callback gets -5.
                if (!TextUtils.isEmpty(callback)) {
                    responseFail(callback, seqId, method, -5);
                }
            }
        } else {
            callAMethod(uri, method, seqId, callback);

        }

    }

    /**
     * Authorization is checked per method name against currentUrl, giving -5 when refused. The
     * method is found by exact signature, so an unknown name and an exception thrown inside the
     * method both end as -3.
     */
    private void callAMethod(Uri uri, String method, int seqId, String callback) {
        if (authorize(method)) {
            try {
                JsBridge.class.getDeclaredMethod(method, Uri.class, int.class, String.class, String.class).invoke(this,
                        uri, seqId, method, callback);
            } catch (Exception e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(callback)) {
                    responseFail(callback, seqId, method, -3);
                }
            }
        } else if (!TextUtils.isEmpty(callback)) {
            responseFail(callback, seqId, method, -5);
        }

    }

    /**
     * Java-side overload; the page reaches the four-parameter getVersion instead, since reflection
     * looks up that signature.
     */
    public int getVersion() {
        return JSBRIDGE_VERSION;
    }

    /**
     * A missing uin or openId counts as a match and enables the page. With a cached openId the two
     * are compared and the page gets "1" or "0"; without one, a logged-in user triggers
     * requestUserFit and no reply is sent yet, and a logged-out user gets none.
     */
    public void verifyUserFit(long uin, String openId) {
        if (uin == 0 || TextUtils.isEmpty(openId)) {
            JsHelper.setAuthorizationState((Context) mActivityRef.get(), currentUrl, 1);
            response(USERFIT_CALLBACK_FUNCTION_NAME, 0, null, "1");
        } else {
            String cachedOpenId = OpenIdStore.getOpenId(uin);
            if (TextUtils.isEmpty(cachedOpenId)) {
                if (LoginManager.getInstance().isLogin()) {
                    LoginController.getInstance().requestUserFit(uin);
                }
            } else {
                boolean match = cachedOpenId.equals(openId);
                int enable = match ? 1 : 0;
                JsHelper.setAuthorizationState((Context) mActivityRef.get(), currentUrl, enable);
                response(USERFIT_CALLBACK_FUNCTION_NAME, 0, null, (match ? 1 : 0) + "");
            }
        }
    }

    /**
     * Grants a method only if DomainWhitelist allows that name for currentUrl.
     */
    private boolean authorize(String method) {
        return DomainWhitelist.getInstance().isAuthorized(currentUrl, method);
    }

    /**
     * Caches the domain's capabilities so later authorize calls pass without another fetch, then
     * tells the page it is ready.
     */
    @Override
    public void onGetDomainCapabilitySuccess(int cookie, int errorCode, DomainCapabilityResult result) {
        DomainWhitelist.getInstance().add(new DomainCapabilityRecord(1, result.capabilities, result.domain));
        response(READY_CALLBACK_FUNCTION_NAME, 0, null, "true");
    }

    /**
     * A failed fetch sends nothing to the page.
     */
    @Override
    public void onGetDomainCapabilityFail(int cookie, int errorCode) {

    }
    
    /**
     * Timestamps read by getStatTime; the host calls these when loading starts and when it ends.
     */
    public void updateStartLoadTime(){
		startLoadTime = System.currentTimeMillis();
	}
	
	public void updateLoadedTime() {
		loadedTime = System.currentTimeMillis();
	}
	
	/**
	 * Sends readyCallback with seqid 1 only when the domain is already registered; an unregistered
	 * domain gets its ready call from onGetDomainCapabilitySuccess instead, so the page may
	 * receive it twice.
	 */
	public void doPageLoadFinished() {
        if (DomainWhitelist.getInstance().isRegistered(currentUrl)) {
            response(READY_CALLBACK_FUNCTION_NAME, 1, null, "true");
        }
    }

}
