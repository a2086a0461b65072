package com.tencent.assistant.kapalaiadapter;

import java.lang.reflect.Method;

/** Calls methods found by name at runtime (of phone makers' classes). */
public class ReflectionInvoker {

	/** Calls the class's static method without arguments. */
	public static Object invokeStaticMethod(String className, String methodName) throws Exception {
		// Only public methods are found.
		return Class.forName(className).getMethod(methodName).invoke(null);
	}

	/** Calls the object's public method of this name that takes as many arguments. */
	public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			// Argument types are not compared: the first method of that name and count that
			// getMethods lists is called.
			if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(methodName);
	}
}
