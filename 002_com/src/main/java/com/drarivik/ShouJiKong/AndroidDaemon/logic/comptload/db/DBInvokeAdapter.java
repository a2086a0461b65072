/*
 * Wraps a dynamically loaded database component and forwards calls to it by reflection, looking up
 * each public method by name and parameter types on every call. The constructor keeps the object
 * only when its runtime class name equals the expected DBCompt name, and then hands it the
 * Context. Otherwise the reference stays null, and handleSQL, getVersion and
 * supportedMinCallbackVersion return null, -1 and -1 without invoking anything. Reflection errors
 * are logged and give the same fallbacks. onDestroy forwards and then drops the reference, so
 * later calls also fall back.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.db;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IUiHandleCallback;

import java.lang.reflect.Method;

public class DBInvokeAdapter implements IDBInvoke{
    private final static String tag = "DBInvokeAdapter";

    private Object dbCompt = null;

    public DBInvokeAdapter(Context context,Object dbComp){
        dbCompt = null;
        // The match is on the exact class name, so a subclass or any other class is rejected and
        // the adapter stays inert.
        if(dbComp != null && "com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DBCompt".equals(dbComp.getClass().getName())){
            dbCompt = dbComp;
            // This must come after the assignment above, because setContext does nothing while
            // dbCompt is null.
            setContext(context);
        }
    }
    @Override
    public Object handleSQL(String SQL,Object data,short extra1,String extra2){
        if(dbCompt != null){
            try{
                // The component must declare a public handleSQL(String, Object, short, String);
                // the short argument is boxed for invoke and unboxed again by reflection.
                Method m = dbCompt.getClass().getMethod("handleSQL",String.class,Object.class,short.class,String.class);
                return m.invoke(dbCompt, SQL,data,extra1,extra2);
            }catch(Exception ex){
                Logger.error(tag, ""+ex);
            }
        }
        return null;
    }
    @Override
    public int getVersion() {
        if(dbCompt != null){
            try{
                Method m = dbCompt.getClass().getMethod("getVersion");
                // A null or non-Integer result throws during the cast or unboxing; the catch below
                // turns that into -1.
                return (Integer)m.invoke(dbCompt);
            }catch(Exception ex){
                Logger.error(tag, ""+ex);
            }
        }
        return -1;
    }
    @Override
    public int supportedMinCallbackVersion() {
        if(dbCompt != null){
            try{
                Method m = dbCompt.getClass().getMethod("supportedMinCallbackVersion");
                return (Integer)m.invoke(dbCompt);
            }catch(Exception ex){
                Logger.error(tag, ""+ex);
            }
        }
        return -1;
    }
    @Override
    public boolean init() {
        // Reports failure without contacting the component; initialisation happens only through
        // the constructor's setContext call.
        return false;
    }
    @Override
    public void unInit() {
    }

    @Override
    public void setCallbackVersion(ICallbackVersion callbackVersion) {
    }
    @Override
    public void setLogIter(ILogCallback iter) {
    }

    @Override
    public void setContext(Context context) {
        // A null context is ignored rather than forwarded.
        if(dbCompt != null && context != null){
            try{
                Method m = dbCompt.getClass().getMethod("setContext",Context.class);
                m.invoke(dbCompt,context);
            }catch(Exception ex){
                Logger.error(tag, ""+ex);
            }
        }
    }
    @Override
    public void setDbDataIter(IDdDataCallback iter) {
    }
    @Override
    public void setNetWorkStateIter(INetWorkStateCallback iter) {
    }
    @Override
    public void setUiHandleCallback(IUiHandleCallback iter) {
    }
    @Override
    public void onDestroy(){
        if(dbCompt != null){
            try{
                Method m = dbCompt.getClass().getMethod("onDestroy");
                m.invoke(dbCompt);
            }catch(Exception ex){
                Logger.error(tag, ""+ex);
            }
            // Cleared even when the forwarded call threw, so a second onDestroy is a no-op.
            dbCompt = null;
        }
    }
}
