/*
 * Lists the database kinds that the pagination plugin's dbms setting can name.
 */
package com.iflytek.framework.jstd.util.mybatis;

/**
 * 支持的数据库类型
 */
public enum DBMS
{
  MYSQL,
  ORACLE,
  DB2,
  H2,
  HSQL,
  POSTGRE,
  SQLSERVER,
  SQLSERVER2005,
  SYBASE,
  /**
   * 表示一个外部提供的方言
   */
  EX
}
