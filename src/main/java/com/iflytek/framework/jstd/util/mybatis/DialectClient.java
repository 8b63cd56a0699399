/*
 * Maps each DBMS constant to a Dialect that turns a SQL statement into a count query and, where
 * the database can skip rows, into a query for one page of rows. The map is filled once in the
 * static block. Only putEx fills the EX slot, and getDbmsDialect looks a constant up. All built-in
 * dialects inherit the count form from CountDialect. All of them except NoLimitDialect also
 * inherit a supportsLimit answer of true.
 */
package com.iflytek.framework.jstd.util.mybatis;

import java.util.EnumMap;
import java.util.Map;

/**
 * @权限: 按数据库类型提供方言，EX为dialectClass配置的外部方言
 */
public abstract class DialectClient
{
    /**
     * EnumMap keyed by DBMS. A constant with no entry, such as EX before putEx runs, gets null
     * from getDbmsDialect.
     */
    private static final Map<DBMS, Dialect> DIALECTS = new EnumMap<DBMS, Dialect>(DBMS.class);

    static
    {
        DIALECTS.put(DBMS.MYSQL, new MySQLDialect());
        DIALECTS.put(DBMS.POSTGRE, new LimitOffsetDialect());
        DIALECTS.put(DBMS.H2, new LimitOffsetDialect());
        DIALECTS.put(DBMS.HSQL, new LimitOffsetDialect());
        DIALECTS.put(DBMS.ORACLE, new OracleDialect());
        DIALECTS.put(DBMS.DB2, new DB2Dialect());
        DIALECTS.put(DBMS.SQLSERVER2005, new SQLServer2005Dialect());
        DIALECTS.put(DBMS.SQLSERVER, new NoLimitDialect());
        DIALECTS.put(DBMS.SYBASE, new NoLimitDialect());
    }

    /**
     * Replaces any earlier EX dialect, so the last call wins.
     */
    public static void putEx(final Dialect dialect)
    {
        DIALECTS.put(DBMS.EX, dialect);
    }

    public static Dialect getDbmsDialect(final DBMS dbms)
    {
        return DIALECTS.get(dbms);
    }

    private abstract static class CountDialect implements Dialect
    {
        @Override
        public boolean supportsLimit()
        {
            return true;
        }

        @Override
        public String getCountString(final String sql)
        {
            // The statement becomes a derived table aliased count_, so its own where, join and
            // order by stay in force and only the rows it returns are counted.
            return "select count(1) from (" + sql + ") count_";
        }
    }

    private static class MySQLDialect extends CountDialect
    {
        @Override
        public String getLimitString(final String sql, final int offset, final int limit)
        {
            // The two-argument limit takes the offset first: offset 20 and limit 10 give limit 20,
            // 10, which is rows 21 to 30.
            return sql + " limit " + offset + ", " + limit;
        }
    }

    /** PostgreSQL, H2, HSQLDB */
    private static class LimitOffsetDialect extends CountDialect
    {
        @Override
        public String getLimitString(final String sql, final int offset, final int limit)
        {
            // Selects the same rows as the two-argument form, with the numbers moved into named
            // clauses: offset 20 and limit 10 give limit 10 offset 20.
            return sql + " limit " + limit + " offset " + offset;
        }
    }

    private static class OracleDialect extends CountDialect
    {
        @Override
        public String getLimitString(final String sql, final int offset, final int limit)
        {
            // rownum is assigned inside the inner query, so the upper bound is applied there and
            // the lower bound outside, on the rownum_ alias. Offset 20 and limit 10 keep rownum up
            // to 30, then rownum_ above 20, which is rows 21 to 30.
            return "select * from (select row_.*, rownum rownum_ from (" + sql + ") row_ where rownum <= "
                    + (offset + limit) + ") where rownum_ > " + offset;
        }
    }

    private static class DB2Dialect extends CountDialect
    {
        @Override
        public String getLimitString(final String sql, final int offset, final int limit)
        {
            return "select * from (select row_.*, rownumber() over() as rownum_ from (" + sql
                    + ") as row_) as page_ where rownum_ > " + offset + " and rownum_ <= " + (offset + limit);
        }
    }

    /** 行号取自语句末尾的order by，没有时按current_timestamp */
    private static class SQLServer2005Dialect extends CountDialect
    {
        @Override
        public String getLimitString(final String sql, final int offset, final int limit)
        {
            // The last order by, found in any letter case, moves into over(). The text before it
            // must begin with select, whose six letters are cut off and replaced. For select *
            // from t order by a, the inner query reads select row_number() over(order by a) as
            // rownum_, * from t.
            int orderIndex = sql.toLowerCase().lastIndexOf("order by");
            String orderBy = orderIndex < 0 ? "order by current_timestamp" : sql.substring(orderIndex);
            String select = (orderIndex < 0 ? sql : sql.substring(0, orderIndex)).trim();
            return "select * from (select row_number() over(" + orderBy + ") as rownum_,"
                    + select.substring("select".length()) + ") page_ where rownum_ > " + offset
                    + " and rownum_ <= " + (offset + limit) + " order by rownum_";
        }
    }

    /** SQL Server 2000, Sybase: SQL中无法跳过行 */
    private static class NoLimitDialect extends CountDialect
    {
        @Override
        public boolean supportsLimit()
        {
            return false;
        }

        @Override
        public String getLimitString(final String sql, final int offset, final int limit)
        {
            return sql;
        }
    }
}
