package com.tencent.assistant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.protocol.jce.Terminal;
import com.tencent.assistant.protocol.jce.TerminalExtra;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.QuaBuilder;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.XLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds process-wide identity and config values (pid, channel, qua, terminal, build info), filled
 * lazily or by init().
 */
public class Global {

    public enum AppStatus {
        DEV, GRAY, OFFICIAL
    }

    private static String qua;
    private static String channelId;
    private static Terminal terminal;// 同步模型，必须在读的地方或者写的地方加锁
    private static String buildInfo;
    /**
     * Evaluated during class initialisation, while appStatus still has its OFFICIAL initialiser,
     * so this is always false. A later switch to DEV by init() does not change it.
     */
    public final static boolean isDevBuild = isDev();
    public static Global.AppStatus appStatus = Global.AppStatus.OFFICIAL;

    static String pid = "";
    private static String extra = "";
    private static short configFlag = 0;
    private static boolean initialized = false;
    private static TerminalExtra terminalExtra = null;

    public static void init() {
        // Locks on the interned literal "NA", a different monitor from the Global.class lock that
        // getTerminal uses. Any other code that synchronizes on the same literal shares this lock.
        synchronized ("NA") {
            if (!initialized) {
                if (ConfigManager.getInstance().isDevMode()) {
                    Global.appStatus = Global.AppStatus.DEV;
                }

                // DeviceUtil must be initialised before initQua, which reads the screen size from
                // it.
                DeviceUtil.init(AstApp.getInstance());

                // The channel id must be set before initQua, which embeds it.
                Global.initChannelId();
                AppInfo.init();
                Global.loadPid();
                Global.initBuildInfo();
                // The terminal is built here only when no pid was loaded, which matches what
                // getTerminalIfNoPid hands out.
                if (TextUtils.isEmpty(pid)) {
                    Global.initTerminal();
                }

                Global.initQua();
                Global.initTerminalExtra();

                initialized = true;
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDev() {

        if (appStatus == Global.AppStatus.DEV) {

            return true;

        } else {

            return false;
        }
    }

    private static String getPlatformName() {
        return AppInfo.getPlatform();
    }

    public static boolean isTmal() {
        String platformName = getPlatformName();
        if ("TMAL".equals(platformName)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getServerAddress() {
        int env = ConfigManager.getInstance().getServerEnv();
        XLog.d("Config", "***************** global getServerAddress =" + env);

        String addr;
        // A negative environment from ConfigManager means "unset", and the value from AppConfig is
        // used instead. Any value not in 1–7 selects the default address.
        if (env < 0) {
            env = AppConfig.getInstance().getServerEnv();
        }

        switch (env) {
            case 1:
                addr = "env1.server.example";
                break;
            case 2:
                addr = "env2.server.example";
                break;
            case 3:
                addr = "env3.server.example";
                break;
            case 4:
                addr = "env4.server.example";
                break;
            case 5:
                addr = "env5.server.example";
                break;
            case 6:
                addr = "env6.server.example";
                break;
            case 7:
                addr = "env7.server.example";
                break;
            case 0:
            default:
                addr = "default.server.example";
                break;
        }
        return addr;
    }

    public static String getQua() {
        if (qua == null) {
            initQua();
        }
        return qua;
    }

    /**
     * Normalises the sentinel "NA" to an empty string, so callers never see "NA".
     */
    public static final String getPid() {
        if (TextUtils.isEmpty(pid) || pid.equals("NA")) {
            pid = "";
        }
        return pid;
    }

    public final static String getBuildNo() {
        return AppInfo.getBuildNo();
    }

    /**
     * An empty or null pid is ignored. "NA" clears the pid and starts a delete task, while the
     * second block still starts a save task with "NA". A changed real pid starts both a change
     * task and a save task.
     */
    public final static void setPid(String pid) {
        if (!TextUtils.isEmpty(pid)) {
            if (pid.equals("NA")) {
                Global.pid = "";
                TemporaryThreadManager.get().start(new PidDeleteTask());
            } else {
                if (TextUtils.isEmpty(Global.pid) || (!Global.pid.equals(pid))) {
                    Global.pid = pid;
                    TemporaryThreadManager.get().start(new PidChangeTask());
                }
            }
            // After the first block Global.pid already equals a real new pid, so this save runs
            // only for "NA", not for a new real pid.
            if (TextUtils.isEmpty(Global.pid) || (!Global.pid.equals(pid))) {
                if (!pid.equals("NA")) {
                    Global.pid = pid;
                }
                TemporaryThreadManager.get().start(new PidSaveTask(pid));
            }

        }
    }

    private static void initTerminalExtra() {
        Global.terminalExtra = new TerminalExtra();
        terminalExtra.cpuName = DeviceInfo.getCpuName();
        terminalExtra.cpuFrequency = DeviceInfo.getCpuFrequency();
        terminalExtra.cpuCoreCount = DeviceInfo.getCpuCoreCount();
        terminalExtra.ramSize = DeviceInfo.getRamSize();
        terminalExtra.romSize = DeviceInfo.getRomSize();
        String[] values = DeviceInfo.getStorageInfo();
        // Assumes getStorageInfo returns at least two elements: internal storage first, then
        // external.
        terminalExtra.internalStorage = values[0];
        terminalExtra.externalStorage = values[1];
    }

    public final static Terminal getTerminal() {
        // Per the field note, terminal is read and written only under the Global.class lock.
        synchronized (Global.class) {
            if (terminal == null) {
                Global.initTerminal();
            }
            return terminal;
        }
    }

    public final static Terminal getTerminalIfNoPid() {
        // Returns null whenever a real pid exists, so callers send the terminal only when they
        // have no pid.
        if (TextUtils.isEmpty(pid) || pid.equals("NA")) {
            synchronized (Global.class) {
                if (terminal == null) {
                    Global.initTerminal();
                }
                return terminal;
            }
        }
        return null;
    }

    public static TerminalExtra getTerminalExtra() {
        return terminalExtra;
    }

    public static String getExtra() {
        return extra;
    }

    public static void setExtra(String extra) {
        Global.extra = extra;
    }

    private static void initQua() {
        QuaBuilder builder = new QuaBuilder();

        String status = "";
        // The status token is "DEV" for dev builds, "P" for gray builds and empty for official
        // builds.
        switch (appStatus) {
            case DEV:
                status = "DEV";
                break;
            case GRAY:
                status = "P";
                break;
            case OFFICIAL:
                status = "";
                break;
            default:
                status = "DEV";
        }

        builder.setPlatform(getPlatformName());
        builder.setBuildNo(getBuildNumber());
        builder.setStatus(status);
        builder.setChannelId(Global.getChannelId());
        builder.setOsVersion(getOsVersion());
        builder.setScreenHeight(DeviceUtil.screenHeight);
        builder.setScreenWidth(DeviceUtil.screenWidth);
        builder.setRootStatus(Global.getRootStatus().ordinal());
        builder.setDeviceModel(getDeviceModel());
        builder.setAppVersion(getAppVersion());
        builder.setVendor("ACME");
        builder.setMarket("MARKET");
        qua = builder.build();
        XLog.d("Config", "qua:" + qua);
    }

    public static String getBuildNumber() {
        String buildNo = "";
        buildNo = "0092";
        // Returns "0000" when the build number still contains the literal text "BuildNo". With the
        // current value "0092" this never happens.
        if(buildNo.contains("BuildNo")){
            buildNo = "0000";
        }
        return buildNo;
    }

    public static String getBuildInfo() {
        if (TextUtils.isEmpty(buildInfo)) {
            initBuildInfo();
        }
        return buildInfo;
    }

    public static String getAppVersion() {
        String appVersion = ConfigManager.getInstance().getAppVersion();
        XLog.d("Config", "***************** global getAppVersion =" + appVersion);
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppConfig.getInstance().getAppVersion();
        }
        return appVersion;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        String packageName = AstApp.getInstance().getPackageName();
        try {
            versionCode = AstApp.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionString() {
        StringBuffer sb = new StringBuffer();
        String packageName = AstApp.getInstance().getPackageName();
        PackageInfo pi;
        try {
            pi = AstApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            sb.append(pi.versionName);
            // If getPackageInfo fails, nothing is appended. The result is then only the optional
            // suffix, which can start with a stray ".".
            sb.append(".").append(getBuildNumber());
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        String ad = AppInfo.getVersionSuffix();
        if (!TextUtils.isEmpty(ad)) {
            sb.append(".").append(ad);
        }
        return sb.toString();
    }

    public static String getBuildDate() {
        return "2015-01-14";
    }

    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            initChannelId();
        }
        return channelId;
    }

    private static String getOsVersion() {
        StringBuffer os = new StringBuffer();
        String androidVersion = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(androidVersion)) {
            os.append("NA");
        } else {
            os.append(androidVersion);
        }
        os.append("_").append(android.os.Build.VERSION.SDK_INT);
        return os.toString();
    }

    private static StringBuffer sanitize(String value) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(value))
            sb.append("NA");
        else {
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Drops spaces, control characters and / _ & | -, so a brand or model can never
                // add extra "_" separators to the qua string. For example, "Nexus 5-X" becomes
                // "Nexus5X". An empty value becomes "NA".
                if (chars[i] <= ' ' || chars[i] == '/' || chars[i] == '_'
                        || chars[i] == '&' || chars[i] == '|'
                        || chars[i] == '-')
                    continue;
                sb.append(chars[i]);
            }
        }
        return sb;
    }

    private static String getDeviceModel() {
        StringBuffer sb = new StringBuffer();
        sb.append(sanitize(android.os.Build.BRAND));
        sb.append("_");
        sb.append(sanitize(android.os.Build.MODEL));
        return sb.toString();
    }

    private static void loadPid() {
        String _pid = FileUtil.read(AstApp.getInstance().getFilesDir()
                .getAbsolutePath()
                + "/.pid");
        // "NA" in the .pid file is treated as having no pid.
        if (TextUtils.isEmpty(_pid) || _pid.equals("NA")) {
            pid = "";
        } else {
            pid = _pid;
        }
    }

    private static void initTerminal() {
        synchronized (Global.class) {
            if (terminal == null) {
                String imei = DeviceUtil.getImei();
                String imsi = DeviceUtil.getImsi();

                terminal = new Terminal();
                // 先用原来的信息搓个这结构
                terminal.imei = imei;
                terminal.imsi = imsi;
                terminal.macAddress = DeviceUtil.getMacAddress();
                terminal.hardwareId = DeviceUtil.getHardwareId();
                terminal.serialNumber = DeviceUtil.getSerialNumber();
                terminal.androidId = DeviceUtil.getAndroidId();

                // When the IMEI is present but the IMSI is missing, the IMSI is retried in the
                // background. The terminal already built keeps its empty imsi.
                if (!TextUtils.isEmpty(imei) && TextUtils.isEmpty(imsi)) {
                    TemporaryThreadManager.get().start(new ImsiRetryTask(imei));
                }
            }
        }
    }

    private static void initBuildInfo() {
        String packageName = AstApp.getInstance().getPackageName();
        PackageInfo pi = null;
        try {
            pi = AstApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            StringBuffer sb = new StringBuffer();
            sb.append(pi.versionName);
            sb.append(" build");
            sb.append(getBuildNumber());
            buildInfo = sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            buildInfo = "NA";
        }
    }

    private static void initChannelId() {
        String cid = ConfigManager.getInstance().getChannelId();
        XLog.d("Config", "***************** global getChannelId =" + cid);

        // The lookup order is ConfigManager, then AppConfig, then the first line of the
        // channel.ini asset. An empty value, "NA" or "0" falls through to the next source.
        if (!TextUtils.isEmpty(cid) && !cid.equals("NA") && !cid.equals("0")) {
            channelId = cid;
            return;
        }

        // 检查配置文件
        cid = AppConfig.getInstance().getChannelId();
        if (!TextUtils.isEmpty(cid) && !cid.equals("NA") && !cid.equals("0")) {
            channelId = cid;
            return;
        }

        // 检查assert
        AssetManager am = AstApp.getInstance().getAssets();
        InputStream is = null;
        BufferedReader br = null;

        StringBuffer sb = new StringBuffer();
        try {
            is = am.open("channel.ini");
            br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();
            if (line != null) {
                // Takes the text after the first "=". For example, "channel=123" yields "123".
                // Anything after a second "=" is dropped.
                String[] values = line.split("=");
                if (values == null || values.length < 2)
                    sb.append("NA");
                else
                    sb.append(values[1]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.append("NA");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String c = sb.toString();
        // A missing or empty channel.ini leaves sb empty, which is neither "0" nor "NA". The empty
        // value is then stored, both here and in AppConfig.
        if ("0".equals(c) || "NA".equals(c)) {
            channelId = "NA";
        } else {
            channelId = c;
            AppConfig.getInstance().setChannelId(channelId);
        }
    }

    private static AppConst.ROOT_STATUS getRootStatus() {
        return AppConfig.getInstance().getRootStatus();
    }

    public static short getConfigFlag() {
        return configFlag;
    }

    public static void setConfigFlag(short configFlag) {
        Global.configFlag = configFlag;
    }

    public static String getRdmUuid() {
        String rdmUuid = "";
        Context context = AstApp.getInstance();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String value = appInfo.metaData.getString("com.tencent.rdm.uuid");
                if (value != null) {
                    rdmUuid = value;
                }
            }
        } catch (Exception e) {
        }

        return rdmUuid;
    }

    public static String getDexCrc() {

        String sourceDir = AstApp.getInstance().getApplicationInfo().sourceDir;
        String dexcrc = null;
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(sourceDir);
            ZipEntry dexentry = zipfile.getEntry("classes.dex");

            if (dexentry != null) {
                // Returns null when the APK has no classes.dex entry or cannot be opened.
                // Otherwise it is upper-case hex, for example CRC 255 gives "FF".
                dexcrc = Long.toHexString(dexentry.getCrc()).toUpperCase();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {

            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return dexcrc;
    }

}
