/*
 * Supplies a DexClassLoader for one named component jar, making sure the jar exists in the app's
 * dex directory first. The constructor deletes previously downloaded dbcompt and appupgrade jars
 * when the installed app version code has changed. init then either adopts an existing <name>.jar
 * or copies the bundled asset dex/<name>.jar into place. mDexPathFile records the outcome: the
 * on-disk path on success, empty on failure. getCurDexClassLoader rebuilds a vanished file from
 * assets and, on debuggable builds, may point at a test jar instead.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JarClassLoader
{
    /**
     * Component name without extension, combined with the dex directory and ".jar".
     */
    private String mDexName = "";
    /**
     * Path of the ready jar, or empty when no usable jar could be provided; getCurDexClassLoader
     * returns null while it is empty.
     */
    private String mDexPathFile = "";
    private static final String TEST_JAR_CFG_IS_TEST = "istest";
    private static final String TEST_JAR_CFG_TRUE = "true";
    /**
     * Never changed here, so an existing jar in the dex directory is always kept rather than
     * recopied from assets.
     */
    private static boolean isEachReplace = false; //是否每次重新加载jar包

    public JarClassLoader( Context context, String dexName )
    {
        this.mDexName = dexName;
        // Must run before init, because deleting stale downloaded jars after an app version change
        // lets init copy the newer bundled asset.
        removeJar(context); //按版本删除jar
        init( context );
    }
    
    /**
     * Example: with 120 saved and 121 current, 121 is stored and both jars are deleted from the
     * dex and output directories. A saved 0 is taken as no record, so the current code is stored
     * and nothing is deleted. This runs for every JarClassLoader created, whatever its mDexName.
     */
    private void removeJar(Context context)
    {
        int curVcode = ComptDexLoad.getVersionCode( context );
        int savedVcode = AppMarketPrefs.getInt( "cur_apk_vercode" );
        if(savedVcode == 0){ //配置中没有记录，缺省先设置
            if( curVcode > 0 ){
                AppMarketPrefs.putInteger( "cur_apk_vercode", curVcode );
            }
        }else if( curVcode != savedVcode ){ // 升级删除jar
            AppMarketPrefs.putInteger( "cur_apk_vercode", curVcode );
            //dbcompt.jar
            String filePath = ComptDexLoad.getDexPath(context) + "/dbcompt.jar";
            String fileOutPath = ComptDexLoad.getDexOptPath(context) + "/dbcompt.jar";
            //appupgrade.jar
            String filePathAU = ComptDexLoad.getDexPath(context) + "/appupgrade.jar";
            String fileOutPathAU = ComptDexLoad.getDexOptPath(context) + "/appupgrade.jar";
            
            //del file
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
            File outfile = new File(fileOutPath);
            if(outfile.exists()){
                outfile.delete();
            }
            File fileAU = new File(filePathAU);
            if(fileAU.exists()){
                fileAU.delete();
            }
            File outfileAU = new File(fileOutPathAU);
            if(outfileAU.exists()){
                outfileAU.delete();
            }
        }
    }

    private void init( Context context )
    {
        // An empty name or a null context leaves mDexPathFile empty.
        if ( null != this.mDexName && this.mDexName.length() > 0
                && null != context )
        {
            String filePath = ComptDexLoad.getDexPath(context)
                    + "/" + this.mDexName + ".jar";
            InputStream in = null;
            FileOutputStream out = null;
            try
            {
                File file = new File( filePath );
                if ( file.exists() )
                {
                    if(!isEachReplace)
                    {
                        mDexPathFile = filePath;
                        return;
                    }
                    else
                    {
                        file.delete();
                    }
                }
                AssetManager as = context.getAssets();
                if ( null == as )
                {
                    this.mDexPathFile = "";
                    return;
                }
                // Briefly holds the asset path for opening; it is overwritten below with the real
                // file path or with an empty string.
                this.mDexPathFile = "dex/" + this.mDexName + ".jar";
                try
                {
                    in = as.open( this.mDexPathFile );
                }
                catch ( IOException e )
                {
                }

                // 资源打开失败时不创建目标文件
                if ( null != in )
                {
                    try
                    {
                        out = StorageFiles.openOutputStream( filePath );
                    }
                    catch ( IOException e )
                    {
                    }
                }

                if ( null != in && null != out )
                {
                    // Plain 4 KB copy loop; read returns -1 at end of stream, and a 0 also ends
                    // it.
                    byte[] buffer = new byte[4096];
                    int fileSize = 0;
                    do
                    {
                        fileSize = in.read( buffer );
                        if ( fileSize > 0 )
                        {
                            out.write( buffer, 0, fileSize );
                        }
                        else
                        {
                            break;
                        }
                    } while ( true );
                    out.flush();
                    // Only a completed copy publishes the path.
                    this.mDexPathFile = filePath;
                }
                else
                {
                    this.mDexPathFile = "";
                }
            }
            catch ( Exception e )
            {
                // A failure mid-copy deletes the partial file, so a later init cannot adopt a
                // truncated jar as existing.
                this.mDexPathFile = "";
                new File( filePath ).delete();
            }
            finally
            {
                try
                {
                    if ( null != in )
                    {
                        in.close();
                    }
                    if ( null != out )
                    {
                        out.close();
                    }
                }
                catch ( IOException e )
                {

                }
            }
        }
    }

    /**
     * Returns null when no jar could be prepared; if the recorded file was deleted since
     * construction, init copies it again from assets.
     */
    public DexClassLoader getCurDexClassLoader( Context context )
    {
        DexClassLoader dexClassLoader = null;
        if ( null != context && null != this.mDexPathFile
                && this.mDexPathFile.length() > 0 )
        {
            File file = new File( this.mDexPathFile );
            if ( file.exists() )
            {
                dexClassLoader = getClassLoader( context );
            }
            else
            {
                init( context );
                if ( null != this.mDexPathFile && this.mDexPathFile.length() > 0 )
                {
                    dexClassLoader = getClassLoader( context );
                }
            }
        }
        return dexClassLoader;
    }

    private DexClassLoader getClassLoader( Context context )
    {
        // Built from mDexName rather than mDexPathFile, so it always names the copy in the dex
        // directory unless the test override applies.
        String jarPath = ComptDexLoad.getDexPath(context)
                + "/" + this.mDexName + ".jar";
        String dexOutPath = ComptDexLoad.getDexOptPath( context );

        /* 测试jar */
        if ( ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 && isTestJar() )
        {
            // The override applies only on debuggable builds with istest=true in the test
            // properties file, and only when the test jar actually exists.
            String jarTestPath = CConstant.getTestJarDir() + "/"
                    + this.mDexName + ".jar";
            File testFile = new File( jarTestPath );
            if ( testFile.exists() )
            {
                jarPath = jarTestPath;
            }
        }

        File dexOutPutDir = new File( dexOutPath );
        if ( !dexOutPutDir.exists() )
        {
            dexOutPutDir.mkdirs();
        }
        // Native libraries are looked up in the lib folder under the app's data directory.
        String packageName = context.getApplicationInfo().dataDir;
        String libPath = packageName + "/lib";
        // 以应用自己的ClassLoader为父：组件的类与应用使用的是同一个类
        DexClassLoader dexClassLoader = new DexClassLoader( jarPath, dexOutPath,
                libPath, JarClassLoader.class.getClassLoader() );
        return dexClassLoader;
    }

    /* 判断是否是测试jar */
    private boolean isTestJar()
    {
        // True only if the property istest equals "true" exactly; a missing configured path or any
        // read error gives false.
        Properties p = new Properties();
        InputStream in = null;
        try
        {
            final String testJarPropertiesFileName = CConstant.getTestJarPropertiesPath();
            if ( TextUtils.isEmpty( testJarPropertiesFileName ) )
                return false;
            in = new FileInputStream( new File( testJarPropertiesFileName ) );
            p.load( in );
            final String isTestJar = p.getProperty( TEST_JAR_CFG_IS_TEST );
            return ( !TextUtils.isEmpty( isTestJar ) && isTestJar
                    .equals( TEST_JAR_CFG_TRUE ) );
        }
        catch ( IOException e )
        {
            return false;
        }
        finally
        {
            try
            {
                if ( null != in )
                {
                    in.close();
                }
            }
            catch ( IOException e )
            {
            }
        }
    }
}
