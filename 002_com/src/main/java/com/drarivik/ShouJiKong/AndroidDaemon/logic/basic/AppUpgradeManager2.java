/*
 * Keeps one shared bridge between the daemon and an app-upgrade component that is loaded at run
 * time from the "appupgrade" jar. The bridge builds the component reflectively and wraps it in an
 * adapter, then registers itself as every callback the component asks for: logging, database,
 * network state, alarms, MD5 checks, notifications and upgrade results. Its public methods forward
 * to the component and return defaults while none is loaded. When the component posts upgrade
 * requests, they go to UpgradeRequestManager, whose answers come back through onPatchResult. The
 * static upgradeAppCache mirrors the upgrade rows of the market list table and carries patch data
 * into beans passed to syncAppBean.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.AlarmUpdateReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppScanResult;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IUiHandleCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.JarClassLoader;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.AppUpgradeInvokeAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAlarmUpdateReceiverCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IApkCheckMd5Callback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradeCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradeInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradeNetDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradePopCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.UpgradeCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.UpgradeRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeManager;
import com.drarivik.common.kinfoc.KInfocReporter;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each interface listed here matches one setter called on the component in initUpgradeInvoke, so
 * this single object serves every callback the component uses.
 */
public class AppUpgradeManager2 implements NetworkListener, UpgradeCallback, ICallbackVersion, IDdDataCallback, ILogCallback, INetWorkStateCallback, IUiHandleCallback, IAlarmUpdateReceiverCallback, IApkCheckMd5Callback, IAppUpgradeCallback, IAppUpgradeNetDataCallback, IAppUpgradePopCallback {
  /**
   * Created on first use by getInstance and kept for the life of the process.
   */
  private static AppUpgradeManager2 instance = null;
  private static final String TAG = AppUpgradeManager2.class.getSimpleName();
  /**
   * Maps a package name to its upgrade row from the QUERY_ALL_UPGRADE_APP query.
   * notifyUpdateCurAppHashMap rebuilds it, syncAppBean refills it when empty, and the single-app
   * check in updateAppStatus adds to it. Being a ConcurrentHashMap, it rejects null keys, so a row
   * with a null package name throws on put.
   */
  public static ConcurrentHashMap<String, ListAppBean> upgradeAppCache = new ConcurrentHashMap<String, ListAppBean>();
  
  /**
   * Receivers of notifyCollectResult and notifyThirdAppUpgrade; addListener keeps each listener at
   * most once.
   */
  private ArrayList<AppUpgradeListener> listeners = new ArrayList<AppUpgradeListener>();
  /**
   * Source of the current DexClassLoader for the "appupgrade" jar, asked again on every
   * initUpgradeInvoke so that a reload uses whatever loader it returns at that moment.
   */
  private JarClassLoader classLoader = null;
  /**
   * Null until the component class loads and is instantiated; every forwarding method checks it
   * and falls back to false, -1, null or an empty list.
   */
  private IAppUpgradeInvoke upgradeInvoke = null;
  /**
   * Set when initUpgradeInvoke finds the component busy. onPatchResult checks it after delivering
   * a result and calls initUpgradeInvoke again once the component reports it is not running. Each
   * initUpgradeInvoke call clears it first.
   */
  private boolean pendingReload = false;
  /**
   * The loader must exist before initUpgradeInvoke asks it for classes. Registering as a network
   * listener last means NetworkChangeNotify can only reach loadData after the first load attempt.
   */
  private AppUpgradeManager2() {
    this.classLoader = new JarClassLoader(DaemonApplication.appContext, "appupgrade");
    initUpgradeInvoke();
    ConnectionChangedReceiver.addListener(this);
  }

  /**
   * Double-checked locking: the unsynchronized check skips the lock once the instance exists, and
   * the check inside the lock stops two threads that passed the first check together from each
   * building one.
   */
  public static AppUpgradeManager2 getInstance() {
    if(instance == null) {
      synchronized(AppUpgradeManager2.class) {
        if(instance == null) {
          instance = new AppUpgradeManager2();
        }
      }
    }
    
    return instance;
  }
  
  public void initUpgradeInvoke() {
    // first creation stamps the init time, a reload of an existing instance reloads its data
    boolean isCreated = false;
    // True only when an existing component was torn down here, which triggers the loadData(0,
    // false) after the try block.
    boolean isUninited = false;
    // Cleared up front, so a deferral from an earlier call is dropped unless this call finds the
    // component running again and sets it anew.
    pendingReload = false;
    
    try {
      // With no loader, nothing changes and upgradeInvoke keeps its previous value, which may be
      // null.
      DexClassLoader loader = classLoader.getCurDexClassLoader(DaemonApplication.appContext);
      if(loader != null) {
        Class<?> cls = loader.loadClass("com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.AppUpgradeCompt");
        if(cls != null) {
          IAppUpgradeInvoke tempInvoke = null;
          if(upgradeInvoke != null) {
            // A running component is never replaced. The early return also skips the init-time
            // stamp and the data reload below.
            if(upgradeInvoke.getIsRunning()) {
              // reloaded once the running instance reports its result
              pendingReload = true;
              
              return;
            }
            
            isUninited = true;              
            // The old instance is released before the new one takes its place in upgradeInvoke.
            upgradeInvoke.unInit();
          } else {
            isCreated = true;
          }
          
          // newInstance needs an accessible no-argument constructor; a failure there lands in the
          // catch below.
          tempInvoke = new AppUpgradeInvokeAdapter(cls, cls.newInstance());
          if(tempInvoke != null) {
            upgradeInvoke = tempInvoke;
            // The context is set and init runs before any callback is registered, so the component
            // receives its callbacks only after init has returned.
            upgradeInvoke.setContext(DaemonApplication.appContext);
            upgradeInvoke.init();
            
            // Each setter hands this object over as the implementation of one callback interface.
            upgradeInvoke.setLogIter(this);
            upgradeInvoke.setDbDataIter(this);
            upgradeInvoke.setNetWorkStateIter(this);
            upgradeInvoke.setCallbackVersion(this);
            upgradeInvoke.setUiHandleCallback(this);
            upgradeInvoke.setApkCheckMd5CallbackIter(this);
            upgradeInvoke.setAlarmUpdateReceiverIter(this);
            upgradeInvoke.setAppUpgradeNetDataIter(this);
            upgradeInvoke.setAppUpgradeCallback(this);
            upgradeInvoke.setAppUpgradePopCallback(this);
          }
        }
      }
    } catch(Exception e) {
      Logger.error(TAG, e.getMessage());
    }
    
    // Runs whether or not the try block completed, guarded only by the flags and a non-null
    // component.
    if((upgradeInvoke != null) && isCreated) {
      upgradeInvoke.setInitUpgradeUpdateTime();
    }
    
    if((upgradeInvoke != null) && isUninited) {
      // A replacement component starts without the data of the old one, so a load is requested at
      // once with flag 0.
      loadData(0, false);
    }
  }
  
  public void clearListeners() {
    this.listeners.clear();
  }
  
  /**
   * Undoes the ConnectionChangedReceiver registration made in the constructor when this object is
   * collected.
   */
  @Override
  protected void finalize() throws Throwable {
    ConnectionChangedReceiver.removeListener(this);
  }

  /**
   * The list is recreated if it is null. contains uses equals, so a second add of the same
   * listener is ignored.
   */
  public void addListener(AppUpgradeListener listener) {

    if (listeners == null) {
      listeners = new ArrayList<AppUpgradeListener>();
    }

    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(AppUpgradeListener listener) {

    if (listeners != null) {
      listeners.remove(listener);
    }
  }

  /**
   * False when no component is loaded; otherwise the component's own running flag.
   */
  public boolean isRunning() {
    boolean ret = false;
    
    if(upgradeInvoke != null) {
      ret = upgradeInvoke.getIsRunning();
    }
    
    return ret;
  }
  
  public AppDownloadManager getAppDownloadManager() {
    return AppDownloadManager.getInstance();
  }
  
  /** A self-update is under way: the new version of this app is being downloaded or is ready. */
  public boolean isSelfUpdate() {
    return AppUpgradeManager.isUnderWay();
  }
  
  /**
   * A null or empty package name, or no component, gives false without asking the component.
   */
  public boolean hasApp(String pkname) {
    boolean ret = false;
    
    if((pkname != null) && (pkname.length() > 0) && (upgradeInvoke != null)) {
      ret = upgradeInvoke.isHasApp(pkname);
    }
    
    return ret;
  }
  
  /**
   * Returns a fresh ListAppBean copied field by field from the component's bean, or null when the
   * name is empty, no component is loaded, or the component has no entry.
   */
  public ListAppBean getListAppBean(String pkname) {
    ListAppBean listAppBean = null;
    
    if((pkname != null) && (pkname.length() > 0) && (upgradeInvoke != null)) {
      IAppUpgradeBean bean = upgradeInvoke.getApp(pkname);
      if(bean != null) {
        listAppBean = toListAppBean(bean);
      }
    }
    
    return listAppBean;
  }
  
  /**
   * False when no component is loaded.
   */
  public boolean isNotifyUpdateApp() {
    boolean ret = false;
    
    if(upgradeInvoke != null) {
      ret = upgradeInvoke.getIsNotifyUpdateApp();
    }
    
    return ret;
  }
  
  public void setNotifyUpdateApp() {
    if(upgradeInvoke != null) {
      upgradeInvoke.setIsNotifyUpdateApp();
    }
  }
  
  /**
   * Asks the component to record the time of the last "update all" click; nothing happens without
   * a component.
   */
  public void markLastClickUpdateAll() {
    
    if (upgradeInvoke != null) {
      upgradeInvoke.setLastClickUpdAllAppTime();
    }
  }
  
  /**
   * Passes both arguments through unchanged. Within this class, callers use flag 0 after a reload
   * and -1 on a Wi-Fi change.
   */
  public void loadData(int flag, boolean isNeedReloadAll) {
    if(upgradeInvoke != null) {
      upgradeInvoke.loadData(flag, isNeedReloadAll);
    }
  }
  
  /**
   * Returns -1 without a component. In updateAppStatus's check, a result above 0 ends the scan of
   * a result group and only 1 counts as an upgrade.
   */
  public int checkBean(AppScanResult appScanBean, ListAppBean bean,
          boolean isHandlePatch) {
    int ret = -1;
    
    if (upgradeInvoke != null) {
      ret = upgradeInvoke.checkBean(appScanBean, bean, isHandlePatch);
    }
    
    return ret;
  }

  /**
   * Removes entries in place and returns the same list, or null for a null list. An entry goes if
   * its download type is 3, or if isNeednotifyupdate is set and it is an upgrade-list bean, unless
   * its state is 1. Example with the flag false: [A(type 3, state 0), B(type 3, state 1), C(type
   * 0)] loses A and keeps B and C. With the flag false, null entries stay in place.
   */
  public static Object filterAppList(ArrayList<ListAppBean> list,
      boolean isNeednotifyupdate) {
     if (list == null) {
       list = null;
     } else {
      // After a removal, i is stepped back so the entry that shifted into slot i is tested on the
      // next pass.
      for (int i = 0; i < list.size(); i++) {
         ListAppBean bean = list.get(i);
         boolean b=true;
        if (isNeednotifyupdate) {
          b= bean.isUpgradeListbean();
        } else {
          b = false;
        }

        if (bean != null) {
         if (bean.getDownLoadType() == 3
          || b) {
           if (bean.getState() != 1) {
             list.remove(i);
             i--;
           }
         }
        }
       // Stops once every entry has been removed.
       if (list.size() == 0) {
        Logger.debug(TAG, "remove getAppFilterList list from map!");
        break;
       }
     }
    }
    return list;
  }
  
  /**
   * Receives answers to the requests posted through postAppUpdReq. A succeeded response with data
   * becomes onResult(true, groups), with null in place of an empty group list. A succeeded
   * response without data becomes onResult(true, null). A failed or null response becomes
   * onResult(false, null). A reload deferred by initUpgradeInvoke then runs once the component
   * stops running.
   */
  @Override
  public void onPatchResult(Response loPostData, ArrayList<ListAppBean> requestList) {
    if(upgradeInvoke != null) {
      if((loPostData != null) && (ResponseCode.Succeed == loPostData.getResponseCode()) && (loPostData.getData() != null)) {
        // The data must be an ArrayList of result groups; any other type throws ClassCastException
        // here.
        ArrayList<ArrayList<AppScanResult>> resultList = (ArrayList<ArrayList<AppScanResult>>) loPostData.getData();
        
        if((resultList != null) && (resultList.size() > 0)) {
          upgradeInvoke.onResult(true, resultList, requestList);
        } else {
          upgradeInvoke.onResult(true, null, requestList);
        }
      } else {
        // Example: a null response gives false. A succeeded code can only reach this branch with
        // null data, which gives true.
        boolean hasNetwork = (loPostData != null) && (ResponseCode.Succeed == loPostData.getResponseCode());
        upgradeInvoke.onResult(hasNetwork, null, requestList);

        if (loPostData == null) {
          Logger.error(TAG, "middle......................................., null error!");
        } else if (ResponseCode.Succeed != loPostData.getResponseCode()) {
          Logger.error(TAG, "middle......................................., network error!");
        } else {
          Logger.error(TAG, "middle......................................., obj null error!");
        }
      }
      
      // Deferred reload: initUpgradeInvoke returned early while the component was busy, and now
      // that it is idle the component is replaced.
      if ((upgradeInvoke.getIsRunning() == false) && pendingReload) {
        this.initUpgradeInvoke();
      }
    }
  }
  
  /**
   * Each element is cast to ListAppBean, so another type throws ClassCastException. Null elements
   * reach syncAppBean, which ignores them.
   */
  public void addAppBeans(ArrayList<Object> array) {
    if ((array != null) && (array.size() > 0)) {
      for (int i = 0; i < array.size(); i++) {
        ListAppBean bean = (ListAppBean)array.get(i);
        syncAppBean(bean);
      }
    }
  }
  
  /**
   * Same as addAppBeans, for a list already typed as ListAppBean.
   */
  public void addAppBeans2(ArrayList<ListAppBean> array) {
    if ((array != null) && (array.size() > 0)) {
      for (int i = 0; i < array.size(); i++) {
        ListAppBean bean = array.get(i);
        syncAppBean(bean);
      }
    }
  }
  
  /**
   * Updates the given bean from the cached upgrade row with the same package name. If the cached
   * row has signature type 4, the bean copies its upgrade-list flag, patch URL, patch size and
   * signature type. If only the bean has type 4, the bean takes the cached type instead. Example:
   * bean 4, cache 2 gives bean 2; bean 2, cache 2 leaves the bean unchanged. Packages missing from
   * the cache are left untouched.
   */
  public void syncAppBean(ListAppBean bean) {
    if(bean != null) {
      // The cache is read from the database only when it is empty and the component is idle;
      // otherwise the existing contents are used as they are.
      if (!isRunning() && (upgradeAppCache.size() <= 0)) {
          //update upgradeAppCache
                Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_ALL_UPGRADE_APP",
                        null, SQLType.QUERY, "TABLE_NAME_MARKETAPPLIST");
                if (appList != null) {
                  // When the query returns null, the cache is not cleared and stays as it was.
                  upgradeAppCache.clear();
                  
                  ArrayList<ListAppBean> setList = (ArrayList<ListAppBean>)appList;
                  for (int i = 0; i < setList.size(); i++) {
                    upgradeAppCache.put(setList.get(i).getPkname(), setList.get(i));
                  }
                }
          }
      
      if (upgradeAppCache.size() > 0) {
        if (upgradeAppCache.containsKey(bean.getPkname())) {
          ListAppBean cacheBean = upgradeAppCache.get(bean.getPkname());
          if (cacheBean.getSignatureType() == 4) {
            bean.setUpgradeListbean(cacheBean.isUpgradeListbean());
            bean.setPatchLoadUrl(cacheBean.getPatchLoadUrl());
            bean.setPatchSize(cacheBean.getPatchSize());
            bean.setSignatureType(cacheBean.getSignatureType());
          } else if ((bean.getSignatureType() == 4)
            && (cacheBean.getSignatureType() != 4)) {
            bean.setSignatureType(cacheBean.getSignatureType());
        }
       }
      }
    }
  }
  
  /**
   * Status 2 drops the package from the component. Status 1 rebuilds the installed package's bean,
   * hands it to the component and, when possible, runs a one-app upgrade check. Any other status
   * does nothing.
   */
  public void updateAppStatus(String pkname, int status) {
    if(status == 2) {
        if((pkname != null) && (pkname.length() > 0)) {
          if((pkname != null) && (pkname.length() > 0) && (upgradeInvoke != null)) {
            upgradeInvoke.removeApp(pkname);
          }
        }
    } else if(status == 1) {
        if((pkname != null) && (pkname.length() >= 0)) {
            // A null result, for example for a package that cannot be read, ends the status-1 path
            // without any action.
            ListAppBean appBean = AppInfoUtil.buildAppBean(pkname, DaemonApplication.appContext);
            String localpackkname = null;
            if(appBean != null) {
                localpackkname = appBean.getPkname();
                Logger.debug(TAG, "bean getPkname" + appBean.getPkname() + "bean Versioncode:"
                        + appBean.getVersioncode());

                if ((localpackkname != null) && (localpackkname.length() > 0)) {
                    
                    if((pkname != null) && (pkname.length() > 0) && (appBean != null) && (upgradeInvoke != null)) {
                        upgradeInvoke.putApp(pkname, appBean);
                    }
                    // The one-app check runs only while the component is idle and already knows
                    // the package.
                    if ((isRunning() == false) && hasApp(localpackkname)) {
                        final ArrayList<ListAppBean> list = new ArrayList<ListAppBean>();
                        list.add(appBean);

                        // An anonymous callback is used instead of this, so the answer never
                        // reaches the component's onResult. It is handled here against the single
                        // bean in list.
                        UpgradeRequestManager.getInstance().checkUpgrade(new UpgradeCallback() {
                          
                          @Override
                          public void onPatchResult(Response loPostData,
                              ArrayList<ListAppBean> requestList) {
                            if ((loPostData != null) && (ResponseCode.Succeed == loPostData.getResponseCode())
                                && (loPostData.getData() != null)) {
                              ArrayList<ArrayList<AppScanResult>> resultList 
                                  = (ArrayList<ArrayList<AppScanResult>>) loPostData.getData();
                              if ((resultList != null) && (resultList.size() > 0)) {
                                AppScanResult respBean = null;
                                // Each group is scanned on its own, and checkBean starts at 0 for
                                // every group.
                                for (ArrayList<AppScanResult> appreslst: resultList) {
                                  if (appreslst == null) {
                                    continue;
                                  }
                                  int checkBean = 0;
                                  // First pass without patch handling. The first result above 0
                                  // ends the group. Only 1 marks the bean as an upgrade-list bean,
                                  // caches it, saves the upgrade count with flag 3 and prompting
                                  // on, and notifies listeners of success and then of the package.
                                  // Null results are skipped.
                                  for (AppScanResult obj: appreslst) {
                                    respBean = obj;
                                    if (respBean == null) {
                                      continue;
                                    }
                                    checkBean = AppUpgradeManager2.getInstance()
                                        .checkBean(respBean, list.get(0), false);
                                    if (checkBean > 0) {
                                      if (checkBean == 1) {
                                        ListAppBean lpab = list.get(0);
                                        if(lpab != null) {
                                          lpab.setUpgradeListbean(true);
                                          upgradeAppCache.put(lpab.getPkname(), lpab);
                                          AppUpgradeManager2.getInstance().saveUpgradeNum(null, 3, true);
                                          AppUpgradeManager2.getInstance().notifyCollectResult(true);
                                          AppUpgradeManager2.getInstance().notifyThirdAppUpgrade(lpab.getPkname());
                                        }
                                      }
                                      break;
                                    }
                                  }
                                  // no usable result in this group: check its first entry again with patch handling
                                  if ((checkBean == 0) && (appreslst.size() > 0)) {
                                    // Without a component, checkBean returns -1, which is neither
                                    // above 0 nor 0, so this second pass is skipped.
                                    AppScanResult obj = appreslst.get(0);
                                    checkBean = AppUpgradeManager2.this
                                                      .checkBean(obj, list.get(0), true);
                                    // Unlike the first pass, a hit here caches the bean and
                                    // notifies listeners without setting its upgrade-list flag.
                                    if (checkBean == 1) {
                                      ListAppBean lpab = list.get(0);
                                      if(lpab != null) {
                                        upgradeAppCache.put(lpab.getPkname(), lpab);
                                        AppUpgradeManager2.getInstance().saveUpgradeNum(null, 3, true);
                                        AppUpgradeManager2.getInstance().notifyCollectResult(true);
                                        AppUpgradeManager2.getInstance().notifyThirdAppUpgrade(list.get(0).getPkname());
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }, list);
                    }
                } else {
                    Logger.debug(TAG, "data error!");
                }
            }
        }
    }
  }
  
  /**
   * The network type argument is ignored. Only a connected Wi-Fi state triggers a reload, with
   * flag -1.
   */
  @Override
  public void NetworkChangeNotify(int nettype) {

      if (NetworkUtil.isWifiConnected(DaemonApplication.appContext)) {
        loadData(-1, false);
      }
  }

  /**
   * Pause and resume go straight to the shared UpgradeRequestManager.
   */
  @Override
  public void pause() {
    UpgradeRequestManager.getInstance().pause();
  }
  
  @Override
  public void resume() {
    UpgradeRequestManager.getInstance().resume();
  }
  
  /**
   * Converts the component's request objects into ListAppBeans, dropping nulls, and posts them
   * with this object as the callback, so answers come back through onPatchResult.
   */
  @Override
  public void postAppUpdReq(
      ArrayList<Object> requestList) {
    ArrayList<ListAppBean> requestList2 = toListAppBeans(requestList);;
    UpgradeRequestManager.getInstance().checkUpgrade(this, requestList2);
  }
  
  /**
   * Builds a new ListAppBean by copying each field from the bean; null input gives null. The size
   * comes from getSizeInt.
   */
  private static ListAppBean toListAppBean(IAppUpgradeBean bean) {
    ListAppBean listAppBean = null;
    if(bean != null) {
      listAppBean = new ListAppBean();
      
      listAppBean.setVersioncode(bean.getVersioncode());
      listAppBean.setNewversioncode(bean.getNewversioncode());
      listAppBean.setPkname(bean.getPkname());
      listAppBean.setNewversion(bean.getNewversion());
      listAppBean.setVersion(bean.getVersion());
      listAppBean.setName(bean.getName());
      listAppBean.setSoureApkUrl(bean.getSoureApkUrl());
      listAppBean.setPatchLoadUrl(bean.getPatchLoadUrl());
      listAppBean.setIsSysApp(bean.getIsSysApp());
      listAppBean.setSignatureSha1(bean.getSignatureSha1());
      listAppBean.setMD5(bean.getMD5());
      listAppBean.setOldSize(bean.getOldSize());
      listAppBean.setNeedlist_app_checked(bean.isNeedlist_app_checked());
      listAppBean.setSearchResult(bean.getSearchResult());
      listAppBean.setTab1(bean.getTab1());
      listAppBean.setPath(bean.getPath());
      listAppBean.setmAppMark(bean.getmAppMark());
      listAppBean.setmAppMarkName(bean.getmAppMarkName());
      listAppBean.setSubCatalogName(bean.getSubCatalogName());
      listAppBean.setmAppKindId(bean.getmAppKindId());
      listAppBean.setDownloadTime(bean.getDownloadTime());
      listAppBean.setCatalog(bean.getCatalog());
      listAppBean.setMarketname(bean.getMarketname());
      listAppBean.setmMinsdkVersion(bean.getmMinsdkVersion());
      listAppBean.setUnion(bean.getUnion());
      listAppBean.setAction(bean.getAction());
      listAppBean.setAppUsedRank(bean.getAppUsedRank());
      listAppBean.setSignatureType(bean.getSignatureType());
      listAppBean.setUpgradeListbean(bean.isUpgradeListbean());
      listAppBean.setTempprogressdata(bean.getTempprogressdata());
      listAppBean.setTotalNum(bean.getTotalNum());
      listAppBean.setAdActionTypes(bean.getAdActionTypes());
      listAppBean.setLogoBytes(bean.getLogoBytes());
      listAppBean.setDownLoadType(bean.getDownLoadType());
      listAppBean.setDownloadRankInt(bean.getDownloadRankInt());
      listAppBean.setAdPopupTypes(bean.getAdPopupTypes());
      listAppBean.setVirusKind(bean.getVirusKind());
      listAppBean.setId(bean.getId());
      listAppBean.setSize(bean.getSizeInt());
      listAppBean.setPatchSize(bean.getPatchSize());
      listAppBean.setOfficialSigSha1(bean.getOfficialSigSha1());
      listAppBean.setLastUpdateTime(bean.getLastUpdateTime());
      listAppBean.setDownloadUrl(bean.getDownloadUrl());
      listAppBean.setLogoUrl(bean.getLogoUrl());
      listAppBean.setDownloadSuccessTime(bean.getDownloadSuccessTime());
      listAppBean.setTagName(bean.getTagName());
      listAppBean.setFirstLetter(bean.getFirstLetter());
      listAppBean.setIsAtuoUninstalling(bean.isAtuoUninstalling());
      listAppBean.setLogoThUrls(bean.getLogoThUrls());
      listAppBean.setmMarketAppId(bean.getmMarketAppId());
      listAppBean.setUpdateInfo(bean.getUpdateInfo());
      listAppBean.setDescription(bean.getDescription());
      listAppBean.setAppUsedRank(bean.getAppUsedRank());
      listAppBean.setSignatureMd5(bean.getSignatureMd5());
    }
    
    return listAppBean;
  }
  
  /**
   * True calls upgradefinish and false calls update on each non-null listener, in the order they
   * were added.
   */
  @Override
  public void notifyCollectResult(boolean isSucc) {
    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        AppUpgradeListener listener = listeners.get(i);
        if (listener != null) {
          if(isSucc) {
            listener.upgradefinish();
          } else {
            listener.update();
          }
        }
      }
    }
  }
  
  /**
   * Tells each non-null listener that the named package has an upgrade, always passing false as
   * the second argument.
   */
  public void notifyThirdAppUpgrade(String localpackkname) {
    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        AppUpgradeListener listener = listeners.get(i);
        if (listener != null) {
            listener.thirdAppupgrade(localpackkname, false);
        }
      }
    }
  }
  
  @Override
  public void updateNumFromGetUpgradeChange(int iUpdateNum) {
  }
  
  @Override
  public void savePushInfo(int tag, String pkname, boolean isMarketSend) {
    PushRecordManager.getInstance().savePushInfo(tag, pkname, isMarketSend);
  }
  
  /**
   * Rebuilds the whole cache from the database, whatever the running state or the current
   * contents. A null result leaves the cache untouched, and a package listed twice keeps its later
   * row.
   */
  @Override
  public void notifyUpdateCurAppHashMap() {
    Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_ALL_UPGRADE_APP",
            null, SQLType.QUERY, "TABLE_NAME_MARKETAPPLIST");
    if(appList != null) {
        ArrayList<ListAppBean> List = ( ArrayList<ListAppBean> )appList;
        upgradeAppCache.clear();
        
        for (int i = 0; i < List.size(); i++) {
              upgradeAppCache.put(List.get(i).getPkname(), List.get(i));
        }
    }
  }
  
  /**
   * A fixed 1 reported through ICallbackVersion. This differs from getVersion, which asks the
   * component and gives -1 when none is loaded.
   */
  @Override
  public int version() {
    return 1;
  }
  
  public int getVersion() {
    int ret = -1;
    
    if (upgradeInvoke != null) {
      ret = upgradeInvoke.getVersion();
    }
    return ret;
  }

  /**
   * Levels 0 to 4 map to verbose, debug, info, warn and error; any other level is dropped.
   */
  @Override
  public void log(int level, String tag, String content) {
    switch(level) {
    case 0:
      Logger.verbose(tag, content);
      break;
    case 1:
      Logger.debug(tag, content);
      break;
    case 2:
      Logger.info(tag, content);
      break;
    case 3:
      Logger.warn(tag, content);
      break;
    case 4:
      Logger.error(tag, content);
      break;
    default:
      break;
    }
  }

  @Override
  public boolean isNetworkAvailable(Context ctx) {
    
    return NetworkUtil.isNetworkAvailable(ctx);
  }

  @Override
  public boolean isWiFiActive(Context ctx) {

    return NetworkUtil.isWifiConnected(ctx);
  }

  /**
   * Network questions from the component are answered with the daemon's own NetworkUtil and
   * ConnectionChangedReceiver.
   */
  @Override
  public int getNetworkType(Context ctx) {
    
    return ConnectionChangedReceiver.getNetworkType(ctx);
  }
  
  /**
   * The trigger time is passed unchanged to AlarmUpdateReceiver to schedule the next update alarm.
   */
  @Override
  public void setNextAlarm(Context ctx, long triggerTime) {
    
    AlarmUpdateReceiver.scheduleAppUpdateAlarm(ctx, triggerTime);
  }

  /**
   * The component's bean object is read through AppUpgradeBeanAdapter, copied into a ListAppBean
   * and queued on the shared ApkMd5Engine.
   */
  @Override
  public void requestApkMd5Check(Object bean, boolean isNeedToCache) {

    AppUpgradeBeanAdapter adapter = new AppUpgradeBeanAdapter(bean);
    ListAppBean listAppBean = toListAppBean(adapter);
    ApkMd5Engine.getInstance().enqueue(listAppBean, isNeedToCache);
  }

  /**
   * The component's signal that its checks are over; ApkMd5Engine finishes its pending work.
   */
  @Override
  public void isOverDone() {
    
    ApkMd5Engine.getInstance().finishPending();
  }

  /**
   * Checked apps are saved before ActivityNavigator reconciles the downloading apps.
   */
  @Override
  public void allFinished() {
    
    ApkMd5Engine.getInstance().saveCheckedApps();
    ActivityNavigator.getInstance().reconcileDownloadingApps();
  }

  /**
   * Converts the object the same way as requestApkMd5Check, but records it as a result in
   * ApkMd5Engine instead of queueing it.
   */
  @Override
  public void addToSysList(Object bean) {
    
    AppUpgradeBeanAdapter adapter = new AppUpgradeBeanAdapter(bean);
    ListAppBean listAppBean = toListAppBean(adapter);
    ApkMd5Engine.getInstance().addResult(listAppBean);
  }

  @Override
  public void activeMainView(int startTab, int namePosition, Object installedList,
      String pageId, Activity showBeforeDetailsHandleBack) {
  }

  /**
   * Title, content and logo URL go unchanged to NotificationUtil.
   */
  @Override
  public void upgradeAppNotification(String title, String content,
      String apkLogoUrl) {
    
    NotificationUtil.showAppUpgradeNotification(title, content, apkLogoUrl);
  }
  
  /**
   * Always returns a list, never null. A null input gives an empty list, and null elements are
   * skipped, so [a, null, b] yields two beans.
   */
  private static ArrayList<ListAppBean> toListAppBeans(ArrayList<Object> requestList) {
    ArrayList<ListAppBean> requestList2 = new ArrayList<ListAppBean>();
    if (requestList != null) {
      for (Object obj: requestList) {
        if (obj != null) {
          AppUpgradeBeanAdapter adapter = new AppUpgradeBeanAdapter(obj);
          requestList2.add(toListAppBean(adapter));
        }
      }
    }
    return requestList2;
  }
  
  /**
   * The component sorts the list and its result is converted into new ListAppBeans. Without a
   * component the result is an empty list, not the input.
   */
  public ArrayList<ListAppBean> sortUpgradeList(ArrayList<ListAppBean> mUpgradeAppList, boolean isUpdateList) {
    ArrayList<ListAppBean> retList = null;
    
    if (upgradeInvoke != null) {
      retList = toListAppBeans(upgradeInvoke.sortUpgradeList(mUpgradeAppList, isUpdateList));
    } else {
      retList = new ArrayList<ListAppBean>();
    }
    
    return retList;
  }
  
  /**
   * Forwards the list, flag and prompt choice to the component, which stores the upgrade count;
   * nothing happens without a component.
   */
  public void saveUpgradeNum(ArrayList<ListAppBean> patchSuc, int flag,
      boolean isPrompt) {
    
    if (upgradeInvoke != null) {
      upgradeInvoke.saveUpgradeNumToDB(patchSuc, flag, isPrompt);
    }
  }

  /**
   * Reads the database directly, without the component. The count is the number of upgrade rows
   * whose package is not a key of the ignored-app map. Example: five upgrade rows, with ignored
   * keys {x, y} where only x matches a row, gives 4. A query result that is not a List gives 0.
   */
  public static int getUpgradeCount() {
    int count = 0;
    List<ListAppBean> realUpgradelist = null;
    
    Object upgradeList = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, SQLType.QUERY,
            "TABLE_NAME_MARKETAPPLIST");
    
    if (upgradeList instanceof List<?>) {
    	realUpgradelist = (List<ListAppBean>)upgradeList;
    	
    	Object ignoredList = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_IGNORED_APP_ALL", null, SQLType.QUERY,
                "TABLE_NAME_MARKETAPPLIST");
    	Map<String, ListAppBean> setidmap = null;
    	Set<String> pkNameSet = null;
    	// An ignored-list result that is not a Map counts as no ignored apps, so every upgrade row
    	// is counted.
    	if (ignoredList instanceof Map<?, ?>) {
    		setidmap = (Map<String, ListAppBean>)ignoredList;
    		pkNameSet = setidmap.keySet();
	      }	
	      if (pkNameSet == null || pkNameSet.size() <= 0) {
	    	  count = realUpgradelist.size();
	      } else {
	    	count = realUpgradelist.size();
	        for (ListAppBean bean: realUpgradelist) {
	        	 if (pkNameSet.contains(bean.getPkname())) {
	               count--;
	        	 }
	        }
	      }
    }
    return count;
  }
  
  /**
   * False for a null or empty name, or when no component is loaded.
   */
  public boolean isSuperStarApp(String pkname) {
    boolean ret = false;
    
    if((pkname != null) && (pkname.length() > 0)) {
      if(upgradeInvoke != null) {
        ret = upgradeInvoke.isSuperStarApp(pkname);
      }
    }
    
    return ret;
  }

  /**
   * Shows a simple notification with the title and content through NotificationUtil.
   */
  @Override
  public void sendUpgradeNumNotification(CharSequence title,
      CharSequence content, boolean highlight) {

    NotificationUtil.showSimpleNotification(title, content);
  }

  /**
   * The component's delayed work runs through ActivityNavigator's postDelayed.
   */
  @Override
  public void postRunnableDelayedToHandler(Runnable runable,
      long delayMillis) {

    ActivityNavigator.getInstance().postDelayed(runable, delayMillis);
  }
  
  @Override
  public void sendUpgradeNumNotification(CharSequence tickerText,
      CharSequence contentText, int updNum) {
    NotificationUtil.showUpgradeNotification(tickerText, contentText, updNum);
  }
  
  /**
   * The three methods below forward their request to the component and do nothing without one.
   */
  public void markReported() {
    if (upgradeInvoke != null) {
      upgradeInvoke.setReported();
    }
  }
  
  public void setSuperAppPCA(int val){
    if(upgradeInvoke != null){
      upgradeInvoke.setSuperAppPCA(val);
    }
  }
  
  public void setAppListPCA(int val){
    if(upgradeInvoke != null){
      upgradeInvoke.setAppListPCA(val);
    }
  }

  /**
   * Serves the component's database requests from a fixed set of request names. The short code
   * maps 1 to 6 onto INSERT, DELETE, UPDATA, DROP, QUERY and OTHER; an empty name or any other
   * code returns null. Each name expects one argument shape. The delete requests return Integer 0
   * for a wrong shape, the others return null. Unknown names also return null. Example:
   * DELETE_APP_FROM_MARKETLIST_BY_ID with the String "7" returns 0 without touching the database.
   */
  @Override
  public Object handleSQL(String requestType,
      Object obj, short sqlType, String sqlTableName) {
    Object retObj = null;
    
    if (TextUtils.isEmpty(requestType)) {
      return retObj;
    }
    
    SQLType sqlType2 = null;
    switch(sqlType) {
    case 1:
      sqlType2 = SQLType.INSERT;
      break;
    case 2:
      sqlType2 = SQLType.DELETE;
      break;
    case 3:
      sqlType2 = SQLType.UPDATA;
      break;
    case 4:
      sqlType2 = SQLType.DROP;
      break;
    case 5:
      sqlType2 = SQLType.QUERY;
      break;
    case 6:
      sqlType2 = SQLType.OTHER;
      break;
    default:
      break;
    }
    
    // The mapped type is passed on as given and is not checked against the request name.
    if (sqlType2 == null) {
      return retObj;
    }
    
    if ("AppDbAdapter.QUERY_ALL_UPGRADE_APP".equals(requestType)) {
      if (obj == null) {
        Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_ALL_UPGRADE_APP",
                obj, sqlType2, sqlTableName);
        if (appList != null) {
          // A query result counts only if it is an ArrayList; anything else is returned as null.
          if (appList instanceof ArrayList) {
            retObj = appList;
          }
        }
      }
    } else if ("AppMD5Adapter.QUERY_ALL_APP_MD5".equals(requestType)) {
      if (obj == null) {
        Object appList = DbComptManager.getInstance().executeSql("AppMD5Adapter.QUERY_ALL_APP_MD5",
                obj, sqlType2, sqlTableName);
        if (appList != null) {
          // The MD5 query result counts only if it is a HashMap.
          if (appList instanceof HashMap) {
            retObj = appList;
          }
        }
      }
    } else if ("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL".equals(requestType)) {
      if (obj instanceof ArrayList) {
        ArrayList<Object> list = (ArrayList<Object>)obj;
        if (list != null) {
          // The component's objects are converted into ListAppBeans first, with null elements
          // dropped, before the batch write.
          ArrayList<ListAppBean> list2 = toListAppBeans(list);
          if (list2 != null) {
            Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL",
                    list2, sqlType2, sqlTableName);
            if (appList != null) {
              retObj = appList;
            }
          }
        }
      }
    } else if ("AppDbAdapter.UPGRADE_OR_INSERT_APP".equals(requestType)) {
      // This check fails only for null, so a null argument returns null; any other object is read
      // through the adapter.
      if (obj instanceof Object) {
        AppUpgradeBeanAdapter adapter = new AppUpgradeBeanAdapter(obj);
        ListAppBean bean = toListAppBean(adapter);
        if (bean != null) {
          Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.UPGRADE_OR_INSERT_APP",
                  bean, sqlType2, sqlTableName);
          if (appList != null) {
            retObj = appList;
          }
        }
      }
    } else if ("AppDbAdapter.DELETE_ALL_UPGRADE_FROM_MARKETLIST".equals(requestType)) {
      if (obj == null) {
        Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.DELETE_ALL_UPGRADE_FROM_MARKETLIST",
                obj, sqlType2, sqlTableName);
        if (appList != null) {
          retObj = appList;
        }
      } else {
        // A non-null argument does not fit this request, so no delete runs and 0 is returned.
        retObj = (Integer)0;
      }
    } else if ("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_ID".equals(requestType)) {
      if (obj instanceof Integer) {
        Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_ID",
                obj, sqlType2, sqlTableName);
        if (appList != null) {
          retObj = appList;
        }
      } else {
        retObj = (Integer)0;
      }
    } else if ("PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE".equals(requestType)) {
      // The argument must be a String and is passed on unchanged.
      if (obj instanceof String) {
        String boolStr = (String)obj;
        Object appList = DbComptManager.getInstance().executeSql("PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE",
                boolStr, sqlType2, sqlTableName);
        if (appList != null) {
          retObj = appList;
        }
      } else {
        retObj = (Integer)0;
      }
      
    } else if ("AppDbAdapter.QUERY_IGNORED_APP_ALL".equals(requestType)) {
      if (obj == null) {
        Object appList = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_IGNORED_APP_ALL",
                obj, sqlType2, sqlTableName);
        if (appList != null) {
          retObj = appList;
        }
      }
    } else if ("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES".equals(requestType)) {
      // The only request with no argument check: obj is passed through whatever it is.
      Object appList = DbComptManager.getInstance().executeSql("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES",
                obj, sqlType2, sqlTableName);
      if (appList != null) {
        retObj = appList;
      }
    }
    
    return retObj;
  }

  /**
   * Reports the connection event together with the network type current at the time of the call.
   */
  @Override
  public void sendSjkConnection(int source, String pkgname, int actionTime) {
    KInfocReporter.reportConnection(ConnectionChangedReceiver.getNetworkType(DaemonApplication.appContext), 
        source, pkgname, actionTime);
  }
}
