/*
 * Passes every download operation to a reflection adapter built around the object given to
 * setDownloadIter. Until that call, each operation does nothing and getDownloadRate returns null.
 * Progress reporting is separate and static: listeners go in one list that all instances share.
 * regObserver ignores duplicates, and notifyProgress sends each update to every registered
 * listener, skipping null entries.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.PopupWindowImpl;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    /**
     * Null until setDownloadIter runs. Each forwarding method checks it, so calls made earlier are
     * silently dropped rather than failing.
     */
    private IDownloadManagerCallback mIDownloadManagerCallback = null;

    public void setDownloadIter(Object iter) {
        // Each call replaces the previous adapter. Passing null still creates an adapter, but one
        // whose lookups always fail, so later calls do nothing and getDownloadRate returns null.
        mIDownloadManagerCallback = new DownloadManagerCallbackAdapter(iter);
    }

    public void startDownloadTask(ListAppBean appBean,
            PopupWindowImpl impl, IAnimationPosParam animationPosParam) {
        if (mIDownloadManagerCallback != null) {
            // Typed beans are passed on as plain Object, because the adapter looks up target
            // methods by Object parameters.
            mIDownloadManagerCallback.startDownloadTask(appBean, impl, animationPosParam);
        }
    }

    public void setDownloadProgressListener(int id, DownloadProgressListener dp) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.setDownloadProgressListener(id, dp);
        }
    }

    public void stopDownloadTask(ListAppBean appBean) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.stopDownloadTask(appBean);
        }
    }

    public void delDownloadTask(ListAppBean appBean) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.delDownloadTask(appBean);
        }
    }

    public void stopDownloadTaskByOnetime(ArrayList<ListAppBean> appBeanList) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.stopDownloadTaskByOnetime(appBeanList);
        }
    }

    public void delDownloadTaskByOnetime(ArrayList<ListAppBean> appBeanList) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.delDownloadTaskByOnetime(appBeanList);
        }
    }

    public void addAllDownloadInfoToDBAndQueue(ArrayList<ListAppBean> appBeanList) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.addAllDownloadInfoToDBAndQueue(appBeanList);
        }
    }

    public void addAllDownloadInfoOfStopToDB(ArrayList<ListAppBean> appBeanList) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.addAllDownloadInfoOfStopToDB(appBeanList);
        }
    }

    public void setDownloadOnMobile(boolean isMobile) {
        if (mIDownloadManagerCallback != null) {
            mIDownloadManagerCallback.setDownloadOnMobile(isMobile);
        }
    }
    
    public String getDownloadRate() {
        if (mIDownloadManagerCallback != null) {
            return mIDownloadManagerCallback.getDownloadRate();
        }
        // Null here means no target is set; the adapter also yields null when the target gives
        // back no String.
        return null;
    }
    
    //监听器管理
    public static void regObserver(IProgressListener l) {
        // contains compares with equals, so registering the same listener twice still delivers
        // each update only once.
        if( !m_observerLst.contains(l)) {
            m_observerLst.add(l);
        }
    }
    
    
    /**功 能:移除进度更新监听器<br>
     * @param l IProgressListener
     */
    public static void unRegObserver(IProgressListener l) {
        if(m_observerLst.contains(l)) {
            m_observerLst.remove(l);
        }
    }
    
    
    public static void notifyProgress( int progress, String pkname, int id, int dType)
    {
        // The list is static, so updates reach listeners registered through any instance. A null
        // can be added once and is skipped here.
        for(IProgressListener l :  m_observerLst){
            if(l != null)
                l.progressListener(progress, pkname, id, dType);
        }
    }
    
    private static List<IProgressListener> m_observerLst = new ArrayList<IProgressListener>();

}
