/*
 * Builds a DexClassLoader for the jar at the path the ClearMasterLoaderManage singleton reports.
 * The constructor reads that path once. getCurDexClassLoader later turns it into a loader, using
 * the app's class loader as parent. In debuggable builds, a properties flag can switch loading to
 * a jar of the same name in the test jar directory.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ClearMasterLoaderManage;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JarClassLoaderExam {
    /**
     * Gates whether a path is resolved at all, and names the test jar as mDexName plus ".jar".
     */
    private String                  mDexName                = "";
    private String                  mDexPathFile            = "";
    private ClearMasterLoaderManage clrInstance             = null;
    
    private static final String TEST_JAR_CFG_IS_TEST = "istest";
    private static final String TEST_JAR_CFG_TRUE = "true";
    

    public JarClassLoaderExam(Context context, String dexName){
        mDexName = dexName;
        // The manager must be obtained before init, since init reads the dex path from it.
        clrInstance = ClearMasterLoaderManage.getInstance(context);
        
        init(context);
    }


    /**
     * 根据设定dex名称
     */
    private void init(Context context) {
        /* 根据名称获取dex位置 */
        if (mDexName != null && mDexName.length() > 0 && context != null) {
            // Stays empty when the name is empty or the context is null, and getCurDexClassLoader
            // then returns null.
            mDexPathFile = clrInstance.getDexPath();
        }
    }

    public DexClassLoader getCurDexClassLoader(Context context) {
        DexClassLoader classLoader = null;
        if (context != null && mDexPathFile != null
                && mDexPathFile.length() > 0) {
            File file = new File(mDexPathFile);
            if (file.exists()) {
                classLoader = getClassLoader(context);
            } else {
                // When the file is missing, the manager is re-initialised and a loader is still
                // built from the same stored path.
                ClearMasterLoaderManage.getInstance(context).init();
                if (mDexPathFile != null && mDexPathFile.length() > 0) {
                    classLoader = getClassLoader(context);
                }
            }
        }
        return classLoader;
    }

    private DexClassLoader getClassLoader(Context context) {
        DexClassLoader classLoader = null;
        String dexPathFile = mDexPathFile;
        
        String s_mDexOptPath = ComptDexLoad.getDexOptPath(context);
      
        // Both conditions are required: the app must be debuggable and the properties file must
        // set istest to true; if the test jar is absent, the normal path is kept.
        if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && isTestJar()) {
            //指定存储在sdcard jar
            String sdCardJarPath = CConstant.getTestJarDir() + "/" + mDexName + ".jar";
            if(new File(sdCardJarPath).exists()) {
                dexPathFile = sdCardJarPath;
            }
        }
        
        File dexdir = new File(s_mDexOptPath);
        // 不能保证此文件一定存在
        if (!dexdir.exists()) {
            dexdir.mkdirs();
        }
        
        // Native libraries are resolved from the app's dataDir/lib.
        final String s_mLibPath = context.getApplicationInfo().dataDir + "/lib";
        classLoader = new DexClassLoader(dexPathFile, s_mDexOptPath,
                s_mLibPath, context.getClassLoader());
        return classLoader;
    }
    
    
    private boolean isTestJar() {
        boolean isTestJar = false;
        
        InputStream is = null;
        try {
            Properties prop = new Properties();
            String path = CConstant.getTestJarPropertiesPath();
            // No configured properties path, an unreadable file, or any value other than exactly
            // "true" all yield false.
            if (TextUtils.isEmpty(path)) {
                return isTestJar;
            }
            is = new FileInputStream(new File(path));
            prop.load(is);
            
            String isTestJarStr = prop.getProperty(TEST_JAR_CFG_IS_TEST);
            if(!TextUtils.isEmpty(isTestJarStr) && isTestJarStr.equals(TEST_JAR_CFG_TRUE)) {
                isTestJar = true;
            }
        } catch (IOException e) {
        } finally {
            // The stream is closed in every case, and close failures are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        
        return isTestJar;
    }

}
