/*
 * Opens an HttpURLConnection for a URL and picks the proxy for it. A proxy named by the
 * server_proxy setting wins and is passed to openConnection directly. Otherwise network type 3
 * connects with no proxy. Any other type reads the preferred APN row on SDK versions below 17, or
 * the active network's extra info from 17 on. Those proxies are set through the http.proxyHost and
 * http.proxyPort system properties. These are process-wide state, shared with any other code that
 * reads them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * <p>
 * Description: 用于HttpURLConnection的代理连接
 * </p>
 */
public final class ProxyConnector{

    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    public static HttpURLConnection open(URL url) throws IOException{

        HttpURLConnection con = null;

        // A null URL gives a null connection, not an exception.
        if(url == null){
            return con;
        }

        // The setting "server_proxy" sends every request through the server it names.
        Proxy serverProxy = serverProxy();
        if(serverProxy != null){
            return (HttpURLConnection)url.openConnection(serverProxy);
        }

        // 网络类型为3时不检查代理配置
        if(3 == ConnectionChangedReceiver.getNetworkType(DaemonApplication.appContext)){
            con = openWithProxy(false, url);
        }
        else{
            con = openWithProxy(true, url);
        }
        return con;
    }

    /**
     * The server that the app's setting "server_proxy" (host:port) names, or null when it is not
     * set.
     */
    public static Proxy serverProxy(){
        String value = AppMarketPrefs.getString("server_proxy");
        // The value splits at its last colon: proxy.local:8080 gives host proxy.local and port
        // 8080. No colon, or a colon at index 0, means there is no server proxy.
        int colon = value.lastIndexOf(':');
        if(colon <= 0){
            return null;
        }
        // The host is not resolved here. A port that is not a number throws NumberFormatException
        // to the caller of open.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(value.substring(0, colon),
                Integer.parseInt(value.substring(colon + 1))));
    }

    private static void clearProxy(){
        Properties prop = System.getProperties();
        // These are the same three properties that setProxy writes, so clearing them undoes any
        // earlier proxy for later connections that use them.
        prop.remove("proxySet");
        prop.remove("http.proxyHost");
        prop.remove("http.proxyPort");
    }

    private static void setProxy(String host, String port){
        Properties prop = System.getProperties();
        prop.setProperty("proxySet", "true");
        prop.setProperty("http.proxyHost", host);
        prop.setProperty("http.proxyPort", port);
    }

    @SuppressWarnings("deprecation")
    private static HttpURLConnection openWithProxy(boolean isWifi, URL url) throws IOException{
        HttpURLConnection con = null;

        if(isWifi){
            // Below SDK 17, the preferred APN row is read from the telephony provider and copied
            // column by column into values. An IllegalStateException from the query is swallowed
            // and leaves values empty, which leads to the no-proxy branch.
            if(AndroidVersion.getSdkVersion() < 17){
                ContentValues values = new ContentValues();
                Cursor cr = null;

                try{
                    cr = DaemonApplication.appContext.getContentResolver().query(preferApnUri, null, null, null, null);
                    if(cr != null){
                        int cols = cr.getColumnCount();
                        if(cr.moveToFirst()){
                            for(int i = 0; i < cols; i++) values.put(cr.getColumnName(i), cr.getString(i));
                        }
                    }
                }
                catch(IllegalStateException e){

                }
                finally{
                    if(cr != null){
                        cr.close();
                    }
                }

                // 现在,我们需要运用值访问代理
                String proxyAddress = "";
                if(values.get("proxy") != null){
                    proxyAddress = (String)values.get("proxy");
                }
                if(proxyAddress == null || "".equals(proxyAddress.trim())){
                    // 如果代理地址信息为空，则当作不使用代理
                    clearProxy();
                    con = (HttpURLConnection)url.openConnection();
                }
                else{
                    String userName = values.get("user") == null ? "" : (String)values.get("user");
                    String password = values.get("password") == null ? "" : (String)values.get("password");
                    String proxyPort = values.getAsString("port");

                    // 没有配置端口时使用80端口
                    setProxy(proxyAddress, (proxyPort == null || (proxyPort.trim()).length() <= 0) ? "80" : proxyPort);

                    // The credentials are Base64-encoded and sent even when both are empty,
                    // as "Basic " plus the encoding of ":".
                    String account = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);

                    con = (HttpURLConnection)url.openConnection();
                    // The header is set on this connection only. The proxy host and port stay in
                    // the system properties after the method returns.
                    con.setRequestProperty("Proxy-Authorization", account);
                }
            }
            else{
                // From SDK 17 on, the choice rests on the active network's extra info, compared
                // without regard to case.
                ConnectivityManager manager = (ConnectivityManager)DaemonApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // No active network, a null extra info or any unmatched name all clear the proxy
                // and connect directly.
                if(networkInfo != null){
                    String extraInfo = networkInfo.getExtraInfo();
                    if(extraInfo != null){
                        if(extraInfo.equalsIgnoreCase("cmwap")||extraInfo.equalsIgnoreCase("3gwap")||extraInfo.equalsIgnoreCase("uniwap")){
                            // cmwap、3gwap和uniwap接入点使用10.0.0.172代理
                            setProxy("10.0.0.172", String.valueOf(80));
                            con = (HttpURLConnection)url.openConnection();
                        }
                        else if(extraInfo.equalsIgnoreCase("ctwap")){
                            setProxy("10.0.0.200", String.valueOf(80));
                            con = (HttpURLConnection)url.openConnection();
                        }
                        else{
                            // 不使用代理
                            clearProxy();
                            con = (HttpURLConnection)url.openConnection();
                        }
                    }
                    else{
                        // 不使用代理
                        clearProxy();
                        con = (HttpURLConnection)url.openConnection();
                    }
                }
                // 没有活动网络信息时，设置为不使用代理
                else{
                    // 不使用代理
                    clearProxy();
                    con = (HttpURLConnection)url.openConnection();
                }
            }
        }
        else{
            // This branch always connects directly, clearing any proxy that an earlier call left
            // in the system properties.
            clearProxy();
            con = (HttpURLConnection)url.openConnection();
        }

        return con;
    }
}
