/*
 * Keeps two static listener registries, one for network state changes and one for app events, and
 * passes each notify call to every registered listener in registration order. Registration ignores
 * a listener already present by equals, and null entries are skipped at notify time.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.broadcast;

import java.util.ArrayList;

/**
 * 负责广播服务的管理器
 */
public class BroadcastManager {
    /**
     * Static lists are shared across the whole process; a listener stays referenced here until it
     * is unregistered.
     */
    private static ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
    private static ArrayList<AppEventListener> appEventListenerList = new ArrayList<AppEventListener>();
    
    /**
     * 注册网络监听器
     * @param l
     */
    public static void registerNetworkListener(NetworkListener l) {
        if (!networkListeners.contains(l)) {
            networkListeners.add(l);
        }
    }
    
    /**
     * 注销网络监听器
     * @param l
     */
    public static void unregisterNetworkListener(NetworkListener l) {
        if (networkListeners.contains(l)) {
            networkListeners.remove(l);
        }
    }
    
    /**
     * 网络改变通知
     * @param state
     */
    public static void notifyNetworkChange(int state) {
        // Callbacks must not register or unregister listeners, because the for-each iterator over
        // the ArrayList throws ConcurrentModificationException on such a change.
        for (NetworkListener l : networkListeners) {
            if (l != null) {
                l.NetworkChangeNotify(state);
            }
        }
    }
    
    /**
     * 注册应用事件监听器
     * @param l
     */
    public static void registerAppEventLisener(AppEventListener l) {
        if (!appEventListenerList.contains(l)) {
            appEventListenerList.add(l);
        }
    }
    
    /**
     * 注销应用事件监听器
     * @param l
     */
    public static void unregisterAppEventLisener(AppEventListener l) {
        if (appEventListenerList.contains(l)) {
            appEventListenerList.remove(l);
        }
    }
    
    /**
     * 应用事件进展通知
     * @param action
     * @param packageName
     */
    public static void notifyAppEvent(String action, String packageName) {
        // The same iteration rule as notifyNetworkChange applies here.
        for (AppEventListener l : appEventListenerList) {
            if (l != null) {
                l.onAppEvent(action, packageName);
            }
        }
    }
    
    public interface NetworkListener {
        public void NetworkChangeNotify(int state); 
    }
    
    public interface AppEventListener {
        public void onAppEvent(String action, String packageName);
    }
}
