/*
 * Implements IRootCallbaack by looking up a public method of the same name on an arbitrary object
 * and invoking it through reflection, so that object needs no compile-time link to this interface.
 * Each call first resolves the Method by name and exact parameter types, then invokes it on the
 * held instance. Missing methods, a null instance and exceptions thrown during the call all turn
 * into a default result instead of an error: false, -1 or null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root;

import android.content.pm.IPackageInstallObserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class RootCallbackAdapter implements IRootCallbaack {
	/**
	 * Object whose public methods receive every forwarded call; when it is null, every lookup
	 * fails and every call returns its default.
	 */
	private Object instance = null;

	public RootCallbackAdapter(Object ins) {
		instance = ins;
	}

	/**
	 * Class.getMethod finds only public methods, inherited ones included, and the parameter types
	 * must match exactly: for example, a target declaring execsh(String, List) is not found for
	 * (String, ArrayList). A lookup miss returns null.
	 */
	private Method getMethod(String methodName, Class<?>... parameterTypes) {
		if (methodName == null || methodName.length() <= 0 || instance == null) {
			return null;
		}

		Class<?> clss = instance.getClass();
		Method method = null;
		try {
			method = clss.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
		}
		return method;
	}

	/**
	 * Any exception from the invocation, including one thrown by the target method itself, is
	 * swallowed and null is returned, so callers cannot tell a failure from a null return value.
	 */
	private Object methodInvokeForReturn(Method method, Object... args) {
		Object o = null;
		if (method == null) {
			return null;
		}
		try {
			o = method.invoke(instance, args);
		} catch (IllegalArgumentException | IllegalAccessException
				| InvocationTargetException | SecurityException e) {
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * Same as methodInvokeForReturn but discards any result; a missing method or a thrown
	 * exception leaves no trace.
	 */
	private void methodInvokeForVoid(Method method, Object... args) {
		if (method == null) {
			return;
		}

		try {
			method.invoke(instance, args);
		} catch (IllegalArgumentException | IllegalAccessException
				| InvocationTargetException | SecurityException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public boolean checkRoot() {
		Method method = getMethod("checkRoot");
		Object ret = methodInvokeForReturn(method);
		// A null result, from a missing method or a failed call, is reported as false.
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public int execsh(String strReal, ArrayList<String> HostFileBuffer) {
		Method method = getMethod("execsh", String.class, ArrayList.class);
		Object ret = methodInvokeForReturn(method, strReal, HostFileBuffer);

		// -1 is the value returned when no method was found or the call failed.
		return ret != null ? (int) ret : -1;
	}

	@Override
	public boolean deleteFile(String filepath) {
		Method method = getMethod("deleteFile", String.class);
		Object ret = methodInvokeForReturn(method, filepath);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public boolean deleteFiles(String filepath) {
		Method method = getMethod("deleteFiles", String.class);
		Object ret = methodInvokeForReturn(method, filepath);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public boolean forceStopPackage(String packagename) {
		Method method = getMethod("forceStopPackage", String.class);
		Object ret = methodInvokeForReturn(method, packagename);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public boolean execCmd(String strCmd) {
		Method method = getMethod("execCmd", String.class);
		Object ret = methodInvokeForReturn(method, strCmd);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public void deleteApplicationCacheFiles(String mPackName) {
		Method method = getMethod("deleteApplicationCacheFiles", String.class);
		methodInvokeForVoid(method, mPackName);
	}

	@Override
	public boolean isFileExist(String fileName) {
		Method method = getMethod("isFileExist", String.class);
		Object ret = methodInvokeForReturn(method, fileName);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public String[] rootcmdwithres(String cmd) {
		Method method = getMethod("rootcmdwithres", String.class);
		Object ret = methodInvokeForReturn(method, cmd);
		// Anything other than a String[], including null, is returned as null.
		ret = (ret instanceof String[]) ? (String[]) ret : null;
		return (String[]) ret;
	}

	@Override
	public boolean installByPackageManager(String filePath,
			IPackageInstallObserver mIPackageInstallObserver) {
		// The second parameter type must be exactly IPackageInstallObserver for the lookup to
		// succeed.
		Method method = getMethod("installByPackageManager", String.class,
				IPackageInstallObserver.class);
		Object ret = methodInvokeForReturn(method, filePath,
				mIPackageInstallObserver);
		return ret != null ? (boolean) ret : false;
	}


	@Override
	public boolean IsMobileRoot() {
		Method method = getMethod("IsMobileRoot");
		Object ret = methodInvokeForReturn(method);
		// The instanceof check turns null and any non-Boolean result into false before unboxing.
		ret = ret instanceof Boolean ? ret : false;
		return (boolean) ret;
	}

	@Override
	public boolean isGetRoot() {
		Method method = getMethod("isGetRoot");
		Object ret = methodInvokeForReturn(method);
		ret = ret instanceof Boolean ? ret : false;
		return (boolean) ret;
	}

	@Override
	public boolean enterRoot(OnRootListener onRootListener) {
		// Looks up a method named enterRootOnCompt, not enterRoot, whose single parameter is
		// declared as Object; a target declaring it with OnRootListener as the parameter type
		// would not be found.
		Method method = getMethod("enterRootOnCompt", Object.class);
		Object ret = methodInvokeForReturn(method, onRootListener);
		ret = ret instanceof Boolean ? ret : false;
		return (boolean) ret;
	}
}
