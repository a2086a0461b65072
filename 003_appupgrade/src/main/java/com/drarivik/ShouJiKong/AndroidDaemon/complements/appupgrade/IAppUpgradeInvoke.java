/*
 * Declares what an app-upgrade implementation exposes: loading the upgradable list and receiving
 * its results, sorting and storing counts, a per-package lookup of upgradable apps, and flags for
 * notification and reporting. Every callback and loader hook is typed as plain Object, so the
 * interface fixes no callback type and implementations must cast what they receive. As a subtype
 * of IInvoke, it can be passed wherever that type is expected.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.IInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IAppUpgradeBean;

import java.util.ArrayList;

public interface IAppUpgradeInvoke extends IInvoke {
    void loadData(int loadType, boolean notify);

    /**
     * Results arrive untyped, as a list of lists plus a flat list, so the caller and the
     * implementation must agree on the element types themselves.
     */
    void onResult(boolean isloadsuccess, ArrayList<ArrayList<Object>> list,
                  ArrayList<Object> objList);

    void saveUpgradeNumToDB(ArrayList<Object> upgradeableApp,
                            int upgradeable, boolean isForceFresh);

    /**
     * The wildcard return type lets an implementation return a list of any IAppUpgradeBean
     * subtype, while callers can read its elements only as IAppUpgradeBean.
     */
    ArrayList<? extends IAppUpgradeBean> sortUpgradeList(ArrayList<Object> upgradeables,
                                                         boolean isUpgradeableApps);

    /**
     * 设置加载网络数据的接口
     */
    void setAppUpgradeNetDataIter(Object iter);

    /**
     * 设置应用升级回调的iter
     */
    void setAppUpgradeCallback(Object iter);

    /**
     * 提醒 安装时md5 校验回调接口
     */
    public void setApkCheckMd5CallbackIter(Object iter);

    /**
     * 返回是否提醒更新获取网络数据
     */
    boolean getIsNotifyUpdateApp();

    /**
     * 清除已经升级的应用
     *
     * @param pkgName
     */
    void removeApp(String pkgName);


    /**
     * 检查应用
     */
    int checkBean(Object appBean, Object upgradable, boolean noUpgrade);

    /**
     * 是否可以升级
     */
    boolean isHasApp(String pkgName);


    /**
     * 获取可升级应用
     */
    IAppUpgradeBean getApp(String pkgName);

    /**
     * 保存可升级应用
     */
    void putApp(String pkgName, Object upgradable);

    /**
     * 获取是否正在加载列表
     */
    boolean getIsRunning();

    /**
     * 上报超级加速应用列表PCA方式
     */
    void setSuperAppPCA(int pcaType);

    /**
     * 上报应用更新列表PCA方式
     */
    void setAppListPCA(int pcaType);

    /**
     * 上报状态栏设置项
     */
    void setIsNotifyUpdateApp();

    /**
     * 设置状态通知栏弹窗回调接口类
     */
    void setAppUpgradePopCallback(Object iter);

    void setAlarmUpdateReceiverIter(Object receiverIter);

    /**
     * 是否为超级加速应用
     */
    boolean isSuperStarApp(String pkgName);

    void setInitUpgradeUpdateTime();

    void setLastClickUpdAllAppTime();

    void setReported();

}
