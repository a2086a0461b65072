/*
 * Front end for analytics rows. It builds the common header string once, turns each table row into
 * bytes through the inherited packing helpers getData, getOneData and getAllData, and hands those
 * bytes to a ReportSender backed by ReportStorage. Rows are buffered in ReportBatcher only when
 * the caller did not ask for immediate sending, the app is in the foreground and Wi-Fi is
 * connected; otherwise they go to the sender at once. getInstance creates the single instance from
 * the first context it receives. release stops the sender, drops the instance and clears mInited,
 * so a later getInstance builds a new client. Every send path also requires the inherited mInited
 * flag and enabled to be true.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;
import android.os.Build;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.common.kinfoc.device.DeviceIdManager;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

final class InfocClient extends KInfocClientNative {
    private Context context = null;

    /**
     * Singleton slot; getInstance fills it lazily and release clears it.
     */
    private static InfocClient instance = null;

    /**
     * Absolute app files directory passed to every packing call. It stays null when the client was
     * built with a null context.
     */
    String filesDir = null;

    /**
     * Query-string header of uuid, pid, version and device fields shared by every packet. It is
     * built once, in the constructor.
     */
    String commonData = null;
    
    /**
     * Size reported by ReportStorage at construction. It is passed along with commonData to the
     * packing calls and to getHeadAndPublicDataSize.
     */
    int publicDataSize = 0;
    
    private int sendCounter = 0;

    private boolean enabled = true;

    private ReportSender sender = null;
    private ReportStorage storage = null;

    // 0：允许缓存批量上报；其他值：逐条上报
    private int mode = 0;

    /**
     * With a null context the sender stays null. reportNow, sendBatch and reportSingle then return
     * false, and start, pause and resume do nothing.
     */
    private InfocClient(Context context) {
        this.context = context;
        if (this.context != null) {
            this.filesDir = context.getFilesDir().getAbsolutePath();
            this.commonData = buildPublicData(context);
            storage = new ReportStorage(context);
            sender = new ReportSender(context,storage);
            publicDataSize = storage.getDataSize();
        }
    }

    /**
     * Only the context from the first call is kept. Later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized InfocClient getInstance(Context context) {
        if (null == instance) {
            instance = new InfocClient(context);
        }
        return instance;
    }

    /**
     * Clearing the inherited mInited flag makes reportNow, sendBatch and reportSingle return
     * without sending until it is set again.
     */
    public final void release() {
        if (sender != null) {
            sender.stop();
        }

        if (null != instance) {
            instance = null;
        }

        mInited = false;
    }

    /**
     * The header is a query string such as uuid=...&pid=...&ver=.... If reading the uuid throws,
     * "0" is used both in the header and when creating DeviceIdManager.
     */
    private static String buildPublicData(Context context) {
        StringBuilder dataPublic = new StringBuilder();

        String uuid = "0";
        // Build commonData
        try {
            uuid = DeviceInfo.getUuid(context);
        } catch (Exception e) {
            Logger.logException("KInfocClient", e);
        }
        dataPublic.append("uuid=");
        dataPublic.append(uuid);
        dataPublic.append("&pid=");
        dataPublic.append(DeviceInfo.getPid(context));
        dataPublic.append("&ver=");
        dataPublic.append(DeviceInfo.getAppVersion(context));
        dataPublic.append("&tryno=");
        dataPublic.append("1");
        dataPublic.append("&db_tid1=");
        dataPublic.append("1");
        dataPublic.append("&db_tid2=");
        dataPublic.append("1");
        dataPublic.append("&db_tod1=");
        dataPublic.append("1");
        dataPublic.append("&db_tod2=");
        dataPublic.append("1");
        dataPublic.append("&db_tryno=");
        dataPublic.append(new String(DeviceInfo.getDbTryNo(context)));
        dataPublic.append("&db_iid=");
        dataPublic.append("1");
        dataPublic.append("&db_lastver=");
        dataPublic.append("1");
        dataPublic.append("&imsi=");
        dataPublic.append(KInfocReporter.getImsi(DaemonApplication.appContext));
        dataPublic.append("&svrid=");
        //注意：最后追加svrid
        DeviceIdManager manager = new DeviceIdManager(context, uuid, "sjzs");
        String svrid = manager.getUserId();
        dataPublic.append(svrid);
        Logger.debug("KInfoc", "dataPublic:" + dataPublic.toString());
        return dataPublic.toString();
    }
    
    /**
     * Builds one mobile_m_active row and sends it with now = true, so reportOrBatch never buffers
     * it.
     */
    public final boolean reportSurvival() {
    	boolean bret = false;
    	int net = ConnectionChangedReceiver.getNetworkType(DaemonApplication.appContext); 
    	StringBuilder dataSurvival = new StringBuilder();
    	long firstInstallDay = AppMarketPrefs.getLong("fisrt_install_day");
    	long cur = System.currentTimeMillis();
    	dataSurvival.append("survival=");
    	// Whole days since the stored first-install time, by integer division. For example, 3 days
    	// and 5 hours of milliseconds gives 3.
    	dataSurvival.append(String.valueOf(((cur-firstInstallDay)/1000/60/60/24)));
    	dataSurvival.append("&net=");
    	dataSurvival.append(String.valueOf(net));
    	dataSurvival.append("&activetime=");
    	dataSurvival.append(BigDecimal.valueOf(cur));
    	dataSurvival.append("&osversion=");
    	dataSurvival.append(AndroidVersion.getAndroidVersionName());
    	dataSurvival.append("&model=");
    	dataSurvival.append(Build.MODEL);
    	dataSurvival.append("&brand=");
    	dataSurvival.append(Build.BRAND);
    	dataSurvival.append("&root=");
    	// Writes 1 when RootHelper reports su as installed, otherwise 0.
    	dataSurvival.append(RootHelper.isSuInstalled() == true?1:0);
    	dataSurvival.append("&is_binded=");
    	dataSurvival.append("0");
    	dataSurvival.append("&cmpt_version=");
    	dataSurvival.append(ReportDispatcher.getCmptVersion());
    	Logger.debug("Kinfoc", dataSurvival.toString());
    	bret = reportOrBatch("mobile_m_active", dataSurvival.toString(), true);
    	return bret;
    }
    
    public final void resetCounter(){
    	sendCounter = 0;
    }

    /**
     * A null table name or row is dropped silently. Mode 0 routes through reportOrBatch, which may
     * buffer; any other mode sends the row on its own via reportSingle.
     */
    public final void report(String tableName, String dataString, boolean now) {
        if (tableName != null && dataString != null) {
            if (mode == 0) {
                reportOrBatch(tableName, dataString, now);
            } else {
                reportSingle(tableName, dataString, now);
            }
        }
    }

    /**
     * A null or empty list returns false without sending anything.
     */
    public final boolean reportBatch(String tableName, ArrayList<String> dataString) {
    	boolean committed = false;
        if (tableName != null && dataString != null && dataString.size() != 0) {
            if (mode == 0) {
				// Buffering happens only in the foreground on Wi-Fi. Otherwise the rows are packed
				// together right away by sendBatch with now = false.
				if (UiUtils.isAppInForeground(DaemonApplication.appContext)
						&& NetworkUtil.isWifiConnected(DaemonApplication.appContext))
                {
                	ReportBatcher.getInstance().addReport(tableName, dataString);
                	committed = true;
                }
                else{
                	committed = sendBatch(tableName, dataString, false);
                }
            }
            else{
            	for (String item : dataString) {
            		reportSingle(tableName, item, false);
                }
            }
        }
        return committed;
    }

    /**
     * Buffers only when all three hold: now is false, the app is in the foreground and Wi-Fi is
     * connected. Any other combination goes straight to reportNow.
     */
    private boolean reportOrBatch(String tableName, String dataString, boolean now) {
    	boolean committed = false;
    	if (now || !UiUtils.isAppInForeground(DaemonApplication.appContext)
    			|| !NetworkUtil.isWifiConnected(DaemonApplication.appContext)) {
            committed = reportNow(tableName, dataString, now);
        }
        else{
        	ReportBatcher.getInstance().addReport(tableName, dataString);
        	committed = true;
        }
    	return committed;
    }

    /**
     * Packs the row together with the common header into one packet and passes it to the sender
     * along with the now flag. Exceptions and StackOverflowError from packing are logged and
     * turned into false.
     */
    public final boolean reportNow(String tableName, String dataString, boolean now) {
    	boolean committed = false;
        try {
            if (sender == null) {
                return committed;
            }
            if (!mInited || !enabled) {
                return committed;
            }
            Logger.debug("KInfoc", "tableName: " + tableName + " dataString: " + dataString);
            byte[] data = getData(tableName, dataString,
                    commonData,publicDataSize ,filesDir);
            if (data == null) {
                Logger.debug("KInfoc", "getData return null");
                return committed;
            }
            
            sender.send(data,tableName,now,true);
            committed = true;
        } catch (Exception e) {
            Logger.error("KInfocClient", e.getMessage());
        }catch (StackOverflowError e) {
            Logger.error("KInfocClient", e.getMessage());
		}
        return committed;
    }

    // 将多条数据合并发送，单包超过 3072 字节时分批；合并发送失败则逐条重发
    private boolean sendBatch(String tableName, ArrayList<String> dataString, boolean now){
    	boolean committed = false;
        try {
            if (sender == null) {
                return committed;
            }
            if (!mInited || !enabled) {
                return committed;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data;
            ArrayList<String> sendData = new ArrayList<String>();
            int sendCount = 0;
            int pos = 0;
            for (int i = 0; i < dataString.size(); i++) {
                // sendData mirrors the rows already packed into baos, so the group can be resent
                // row by row if the combined send fails.
                sendData.add(dataString.get(i));
                Logger.debug("KInfoc", "tableName: " + tableName + " dataString: " + dataString.get(i));
                data = getOneData(tableName, dataString.get(i), filesDir);
                baos.write(data, 0, data.length);
                // Example: with rows of 1500 bytes each, the total reaches 4500 after the third
                // row and exceeds 3072. That chunk then holds three rows and is wrapped with the
                // header by getAllData.
                if (baos != null && baos.size() > 3072) {
                    data = getAllData(baos.toByteArray(), sendData.size(),
                            commonData, publicDataSize,filesDir);
                    // If the combined send returns false, each row in the chunk is packed again
                    // with its own header and resent through the three-argument send.
                    if (!sender.send(data,tableName,false,false)) {
                        for (String sdata : sendData) {
                            byte[] retry = getData(tableName, sdata, commonData, publicDataSize,filesDir);
                            sender.send(retry,tableName,false);
                        }
                    }
                    // sendCount counts rows already handed over, so the leftover rows after the
                    // loop start at index sendCount.
                    sendCount += sendData.size();
                    sendData.clear();
                    baos.close();
                    baos = new ByteArrayOutputStream();
                    Logger.debug("KInfoc", "clear batch report ");
                    // pos records the index of the row that closed the last chunk. The check below
                    // uses it to tell whether any rows are left over.
                    pos = i;
                }
                Logger.debug("KInfoc", "data size is " + baos.size());
            }
            // When the final row closed a chunk, baos is empty and nothing remains, so the method
            // returns true without another send.
            if (baos.size() == 0 && pos == dataString.size() - 1) {
                Logger.debug("KInfoc", "getData return null");
                baos.close();
                return true;
            }
            // The remainder carries dataString.size() - sendCount rows. For example, 7 rows with 3
            // already sent gives a count of 4.
            data = getAllData(baos.toByteArray(), dataString.size() - sendCount,
                    commonData,publicDataSize,filesDir);
            
            if (!sender.send(data,tableName,false,false)) {
                // The retry walks the same leftover rows, from index sendCount onward.
                for (int i = 0; i < dataString.size() - sendCount; i++) {
                    byte[] retry = getData(tableName,
                            dataString.get(i + sendCount), commonData,publicDataSize, filesDir);
                    sender.send(retry,tableName,false);
                }
            }
            baos.close();
            committed = true;
        } catch (Exception e) {
            Logger.error("KInfocClient", e.getMessage());
        }catch (StackOverflowError e) {
            Logger.error("KInfocClient", e.getMessage());
		}
        return committed;
    }

    /**
     * Hands an already packed multi-row body and its row count to the sender's dispatch.
     * ReportBatcher.flush uses this for each chunk.
     */
    public final void sendData(int count, byte[] data){
        if (sender != null){
			sender.dispatch(false, this, count, data);
    	}
    }
    
    /**
     * Unlike reportNow, only StackOverflowError from packing is caught, leaving data null and
     * returning false. Other exceptions from getData propagate to the caller.
     */
    public final boolean reportSingle(String tableName, String dataString, boolean now) {
        boolean committed = false;
        if (sender == null) {
            return committed;
        }
        if (!mInited || !enabled) {
            return committed;
        }
        Logger.debug("KInfoc", "tableName: " + tableName + " dataString: " + dataString);
        byte[] data = null;
        try{	
            data = getData(tableName, dataString,
                    commonData,publicDataSize ,filesDir);
        }catch (StackOverflowError e) {
        }
        if (data == null) {
            Logger.debug("KInfoc", "getData return null");
            return committed;
        }

        sender.send(data,tableName,now);
        committed = true;
        return committed;
    }

    public final void start() {
        if (sender != null) {
            // Sets the sender interval to 10L; with no sender nothing happens.
            sender.setInterval(10L);
        }
    }

    /**
     * pause and resume are forwarded to the sender and ignored when there is none.
     */
    public final void pause() {
        if (sender != null) {
        	sender.pause();
        }
    }

    public final void resume() {
        if (sender != null) {
        	sender.resume();
        }
    }

}
