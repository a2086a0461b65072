/*
 * Implements AppTaskCallback by forwarding each call, through Java reflection, to any object
 * supplied at construction. Each method looks up a public method of the same name on that object's
 * class and invokes it with the same arguments. A missing method, a null target or any exception
 * turns the call into a no-op, and the boolean operations then return false. The target needs no
 * compile-time link to this interface, but its parameter types must match the ones requested here
 * exactly.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

import android.content.Context;
import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root.OnRootListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppTaskCallbackAdapter implements AppTaskCallback{

	/**
	 * Target that receives the forwarded calls; null makes every operation a no-op.
	 */
	private Object instance = null;
	
	public AppTaskCallbackAdapter(Object ins){
		instance = ins;
	}
	
	/**
	 * Returns null for an empty name or a null target. It also returns null when Class.getMethod
	 * finds no public method, declared or inherited, whose parameter types equal classes exactly,
	 * so a target declaring ListAppBean where Object is requested is not found.
	 */
	private Method getMethod(String methodName, Class... classes) {
		Method method = null;
		if(methodName == null || methodName.length() <= 0)
			return method;
		
		if(instance == null)
			return method;
		Class<?> clss = instance.getClass();
		if(clss == null)
			return method;
		try {
			method = clss.getMethod(methodName, classes);
		} catch (NoSuchMethodException e) {
		}
		return method;
	}

	/**
	 * Every exception, including one thrown inside the target and wrapped as
	 * InvocationTargetException, is swallowed and leaves the result null, so callers cannot tell a
	 * failure from a null return.
	 */
	private Object methodInvokeForReturn(Method method, Object... args) {
		Object o = null;
		if(method == null)
			return o;
		try {
			o = method.invoke(instance, args);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (SecurityException e) {
		} catch (Exception e) {
		}
		return o;
	}


	private void methodInvokeForVoid(Method method, Object... args) {
		if(method == null)
			return;
		try {
			method.invoke(instance, args);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (SecurityException e) {
		} catch (Exception e) {
		}
		return ;
	}
	
	// 安装apk，是否安装成功统一使用Boolean
	public boolean installApk(Context aContext, InstallInfo aData) {
		// The target must declare installApk(Context, Object) and return boolean or Boolean,
		// because a non-null result is cast to Boolean; a null result from a failed lookup or call
		// becomes false.
		Method method = this.getMethod("installApk", Context.class, Object.class);
		Object ret = this.methodInvokeForReturn(method, aContext, aData);
		return ret != null ? ((Boolean)ret).booleanValue() : false;
	}
	
	public void uninstallApp(Context aContext, ListAppBean appinfo,Button uninstallButton) {
		
		Method method = this.getMethod("uninstallApp", Context.class, Object.class, Button.class);
		this.methodInvokeForVoid(method, aContext, appinfo, uninstallButton);
	}
	
	// 启动App，是否启动成功统一使用Boolean
	public boolean openApp(String pkgName, Context aContext){

		Method method = this.getMethod("openApp", String.class, Context.class);
		Object ret = this.methodInvokeForReturn(method, pkgName, aContext);
		return ret != null ? ((Boolean)ret).booleanValue() : false;
	}
	
	

	public void autoUninstallerShow(ListAppBean appBean, OnStartUninstallListener mListener,Button uninstall_button){
		// The bean and the listener are looked up as Object parameters, while the Button keeps its
		// own type.
		Method method = this.getMethod("autoUninstallerShow", Object.class, Object.class, Button.class);
		this.methodInvokeForVoid(method, appBean, mListener, uninstall_button);
		return ;
	}
	
	public void autoUninstallerShowList(ArrayList<ListAppBean> queueList, final OnStartUninstallListener mListener, OnRootListener rootListener, Button uninstall_button){
		Method method = this.getMethod("autoUninstallerShowList", Object.class, Object.class, Object.class, Button.class);
		this.methodInvokeForVoid(method, queueList, mListener, rootListener, uninstall_button);
		return ;
	}
	
	public void autoInstallerList(ArrayList<ListAppBean> appBeanList, OnStartInstallListener mListener){
		Method method = this.getMethod("autoInstallerList", Object.class, Object.class);
		this.methodInvokeForVoid(method, appBeanList, mListener);
		return ;
	}
	
}
