package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

/**
 * @Description 数据交互通道<br>
 *              该观察者主要操作数据，实现了对数据的增、删、改、查功能。
 * 
 */
public interface IDdDataCallback {

	/**
	 * Values 1 to 6 are passed as the type argument of handleSQL.
	 */
	static final short INSERT = 0x1; // 插入操作
	static final short DELETE = 0x2; // 删除操作
	static final short UPDATA = 0x3; // 更新操作
	public static final short DROP = 0x4; // 删除表中所有数据
	public static final short QUERY = 0x5; // 查询所有数据
	/**
	 * OTHER covers any operation outside the five above.
	 */
	public static final short OTHER = 0x6; // 其它操作

	/**
	 * 
	 * @param name
	 *            数据名
	 * @param data
	 *            数据内容
	 * @param type
	 *            数据操作类型 INSERT DELETE UPDATA DROP QUERY OTHER
	 * @param databaseName
	 */
	public Object handleSQL(String name, Object data, short type,
			String databaseName);

}
