/*
 * Runs the count query and builds the page query for a statement, both through the dialect that
 * DialectClient holds for the given DBMS. getCount reuses the original statement's parameter
 * mappings and parameter object, so the count binds the same values to the same placeholders. It
 * returns 0 when no row comes back.
 */
package com.iflytek.framework.jstd.util.mybatis;

import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.executor.parameter.DefaultParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;

/**
 * @权限: 按方言查询总数、生成分页SQL
 */
public abstract class SQLHelp
{
    /**
     * 在给定连接上执行方言的count语句，参数按原语句设置；不关闭连接
     */
    public static int getCount(final String sql, final Connection connection, final MappedStatement mappedStatement,
            final Object parameterObject, final BoundSql boundSql, final DBMS dbms) throws SQLException,
            IllegalAccessException
    {
        String countSql = DialectClient.getDbmsDialect(dbms).getCountString(sql);
        BoundSql countBoundSql = new BoundSql(mappedStatement.getConfiguration(), countSql,
                boundSql.getParameterMappings(), parameterObject);
        // foreach等产生的附加参数
        Reflections.setFieldValue(countBoundSql, "additionalParameters",
                Reflections.getFieldValue(boundSql, "additionalParameters"));
        // metaParameters is copied as well, and both fields receive the original's own objects
        // rather than copies of them.
        Reflections.setFieldValue(countBoundSql, "metaParameters", Reflections.getFieldValue(boundSql, "metaParameters"));

        PreparedStatement statement = connection.prepareStatement(countSql);
        try
        {
            // Parameters must be set before executeQuery. The handler walks countBoundSql's
            // mappings in order, matching the ? marks that the count wrapper kept from the
            // original text.
            new DefaultParameterHandler(mappedStatement, parameterObject, countBoundSql).setParameters(statement);
            ResultSet rs = statement.executeQuery();
            try
            {
                return rs.next() ? rs.getInt(1) : 0;
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            statement.close();
        }
    }

    /**
     * 方言支持limit时生成分页SQL，否则原样返回
     */
    public static String generatePageSql(final String sql, final PaginationCriteria criteria, final DBMS dbms)
    {
        Dialect dialect = DialectClient.getDbmsDialect(dbms);
        if (dialect.supportsLimit())
        {
            // start is the zero-based offset and number is the row count, so start 20 with number
            // 10 asks for rows 21 to 30.
            return dialect.getLimitString(sql, criteria.getStart(), criteria.getNumber());
        }
        return sql;
    }
}
