package com.iflytek.framework.jstd.util.mybatis;

/***
 * 方言
 * @权限: 定义了数据库支持limit和计算count的方法
 */
public interface Dialect
{
  /**
   * Whether this database can page through getLimitString, and so whether paging SQL can be
   * produced for it.
   */
  boolean supportsLimit();
  /**
   * 将sql变成分页sql语句,提供将offset及limit替换到sql语句中的占位符中的功能
   * @param sql
   * @param offset
   * @param limit
   * @return
   */
  String getLimitString(String sql, int offset, int limit);
  /**
   * 将sql变成查询总数的sql语句
   * @param sql
   * @return
   */
  String getCountString(String sql);
}
