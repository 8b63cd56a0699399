/*
 * Wraps the MyBatis executor so that query results can carry a total row count for paging. Before
 * each query it sets the per-thread PAGINATION_QUERY flag, which PaginationInterceptor reads when
 * a statement is prepared. The interceptor then stores the count in the per-thread TOTAL, and the
 * query methods read it back after the delegate returns and wrap the rows in a PaginationList.
 * Updates clear the flag so their SQL is left untouched, and the other Executor methods forward to
 * the wrapped executor.
 */
package com.iflytek.framework.jstd.util.mybatis;

import com.iflytek.framework.jstd.util.pagination.PaginationList;

import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.BatchResult;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.transaction.Transaction;

/**
 * Mybatis专用
 * 
 * @权限: 查询结果封装为带有分页信息的分页列表
 */
public class PaginationExecutor implements Executor
{
    /**
     * The executor that does the real work; PaginationInterceptor.plugin creates this wrapper
     * around it.
     */
    private Executor executor;

    public PaginationExecutor(final Executor executor)
    {
        this.executor = executor;
    }

    @Override
    public int update(final MappedStatement ms, final Object parameter) throws SQLException
    {
        // Clearing the flag keeps the interceptor from rewriting insert, update or delete SQL into
        // a paged query.
        PaginationInterceptor.PAGINATION_QUERY.set(false);
        return executor.update(ms, parameter);
    }

    @Override
    public <E> List<E> query(final MappedStatement ms, final Object parameter,
            final RowBounds rowBounds, final ResultHandler resultHandler,
            final CacheKey cacheKey, final BoundSql boundSql) throws SQLException
    {
        // Must be set before delegating, because the interceptor checks it while the delegate
        // prepares the statement.
        PaginationInterceptor.PAGINATION_QUERY.set(true);
        final List<E> rows = executor.query(ms, parameter, rowBounds, resultHandler, cacheKey, boundSql);
        Integer total = PaginationInterceptor.TOTAL.get();
        // The interceptor stores -1 when the parameter holds no PaginationCriteria, so unpaged
        // queries return the plain row list.
        if (total != null && total >= 0)
        {
            return new PaginationList<E>(rows, total);
        }
        return rows;
    }

    @Override
    public <E> List<E> query(final MappedStatement ms, final Object parameter,
            final RowBounds rowBounds, final ResultHandler resultHandler) throws SQLException
    {
        // Same flow as the query above, for the overload without a cache key or bound SQL.
        PaginationInterceptor.PAGINATION_QUERY.set(true);
        final List<E> rows = executor.query(ms, parameter, rowBounds, resultHandler);
        Integer total = PaginationInterceptor.TOTAL.get();
        if (total != null && total >= 0)
        {
            return new PaginationList<E>(rows, total);
        }
        return rows;
    }

    @Override
    public List<BatchResult> flushStatements() throws SQLException
    {
        return executor.flushStatements();
    }

    @Override
    public void commit(final boolean required) throws SQLException
    {
        executor.commit(required);
    }

    @Override
    public void rollback(final boolean required) throws SQLException
    {
        executor.rollback(required);
    }

    @Override
    public CacheKey createCacheKey(final MappedStatement ms, final Object parameterObject,
            final RowBounds rowBounds, final BoundSql boundSql)
    {
        return executor.createCacheKey(ms, parameterObject, rowBounds, boundSql);
    }

    @Override
    public boolean isCached(final MappedStatement ms, final CacheKey key)
    {
        return executor.isCached(ms, key);
    }

    @Override
    public void clearLocalCache()
    {
        executor.clearLocalCache();
    }

    @Override
    public void deferLoad(final MappedStatement ms, final MetaObject resultObject,
            final String property, final CacheKey key)
    {
        executor.deferLoad(ms, resultObject, property, key);
    }

    @Override
    public Transaction getTransaction()
    {
        return executor.getTransaction();
    }

    @Override
    public void close(final boolean forceRollback)
    {
        executor.close(forceRollback);
    }

    @Override
    public boolean isClosed()
    {
        return executor.isClosed();
    }

}
