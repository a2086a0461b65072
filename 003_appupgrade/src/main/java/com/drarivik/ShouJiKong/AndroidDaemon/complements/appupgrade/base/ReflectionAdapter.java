package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

/**
 * 通过反射，完成从适配器到内置对象同名公有方法的调用。<br/>
 * Every failure, a missing method included, gives null, so a callback can never crash the module.
 */
public class ReflectionAdapter {

	/**
	 * 内置对象，来自应用逻辑。
	 */
	private Object mInstance = null;

	public ReflectionAdapter(Object instance) {
		mInstance = instance;
	}

	/**
	 * Parameter types must equal the host method's declared types; long.class matches only a
	 * primitive long, and boxed args are unboxed by Method.invoke.
	 */
	protected Object invoke(String methodName, Class<?>[] types, Object... args) {
		if (mInstance != null) {
			try {
				// getMethod sees only public methods, inherited ones included; any exception
				// thrown inside the host method is also swallowed.
				return mInstance.getClass().getMethod(methodName, types).invoke(mInstance, args);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * For host getters that take no arguments.
	 */
	protected Object get(String methodName) {
		return invoke(methodName, new Class<?>[0]);
	}
}
