package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

/**
 * @Description 数据回调适配类，通过反射调用外部观察者的 handleSQL
 */
public class DbDataCallbackAdapter extends ReflectionAdapter {

	public DbDataCallbackAdapter(Object ins) {
		super(ins);
	}

	/**
	 * sqlType 1 插入, 2 删除, 3 更新, 4 删除表中所有数据, 5 查询, 6 其它
	 */
	public Object handleSQL(String action, Object sqlData, short sqlType, String tableName) {
		// short.class requires a primitive short parameter. sqlType is boxed to Short for the
		// call.
		return invoke("handleSQL", new Class<?>[] { String.class, Object.class, short.class, String.class }, action,
				sqlData, sqlType, tableName);
	}
}
