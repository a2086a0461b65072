package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

public interface IKCMSQLiteDatabase {
    /**
     * 准备数据库操作语句
     *
     * @param sql 含占位符的操作语句
     * @return IKCMSQLiteStmt语句对象，用于设置占位符的参数并移动结果集的指针
     */
    IKCMSQLiteStmt prepareStmt(String sql);
}
