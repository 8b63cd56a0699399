/*
 * A MyBatis plugin that turns a query into a paged query when its parameter holds a
 * PaginationCriteria. plugin wraps executors in PaginationExecutor and wraps statement handlers so
 * that intercept runs on each prepare call. When the executor has flagged the current thread as
 * querying, intercept searches the parameter object for criteria, runs a count with the original
 * SQL, and stores the count in TOTAL for the executor to read. It then swaps in SQL built for the
 * configured dbms before preparing. setProperties picks that dbms, or an external dialect, from
 * the plugin's configuration.
 */
package com.iflytek.framework.jstd.util.mybatis;

import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.PropertyException;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.statement.BaseStatementHandler;
import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.log4j.Logger;

/**
 * @权限: 判断需要分页，则进行分页处理
 */
@Intercepts({ @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class }) })
public class PaginationInterceptor implements Interceptor, Serializable
{
    private static final long serialVersionUID = -6075937069117597841L;

    private static final Logger log = Logger.getLogger(PaginationInterceptor.class);

    private static final String DELEGATE = "delegate";

    private static final String MAPPED_STATEMENT = "mappedStatement";

    // Per-thread flag set by PaginationExecutor: true for queries, false for updates; null or
    // false means intercept changes nothing.
    public static ThreadLocal<Boolean> PAGINATION_QUERY = new ThreadLocal<Boolean>();

    // Per-thread total row count that PaginationExecutor reads after the query; -1 marks a query
    // whose parameter had no criteria.
    public static ThreadLocal<Integer> TOTAL = new ThreadLocal<Integer>();

    // Chosen in setProperties and passed to SQLHelp for both the count and the paging SQL; EX
    // selects the dialect registered with DialectClient.
    private DBMS dbms;

    @Override
    public Object intercept(final Invocation ivk) throws Throwable
    {

        Boolean paginationQuery = PAGINATION_QUERY.get();

        // isAssignableFrom holds only when the target's class is RoutingStatementHandler or a
        // supertype of it, so other handler types pass through untouched.
        if (paginationQuery != null && paginationQuery
                && ivk.getTarget().getClass().isAssignableFrom(RoutingStatementHandler.class))
        {
            RoutingStatementHandler statementHandler = (RoutingStatementHandler) ivk.getTarget();

            // The routing handler forwards to a handler kept in its delegate field, and that inner
            // handler holds the bound SQL and mapped statement used below.
            BaseStatementHandler delegate = (BaseStatementHandler) Reflections.getFieldValue(statementHandler,
                    DELEGATE);

            BoundSql boundSql = delegate.getBoundSql();

            Object parameterObject = boundSql.getParameterObject();

            // A fresh visited map per call means each prepare searches the whole parameter graph
            // again.
            PaginationCriteria paginationCriteria = findCriteriaFromObject(parameterObject,
                    new HashMap<Object, String>());

            if (paginationCriteria == null)
            {
                TOTAL.set(-1);
            }
            else
            {
                MappedStatement mappedStatement = (MappedStatement) Reflections.getFieldValue(delegate,
                        MAPPED_STATEMENT);

                String sql = boundSql.getSql();

                Connection connection = (Connection) ivk.getArgs()[0];

                // The count runs on the same connection with the original SQL, so it must happen
                // before the bound SQL is rewritten below.
                int total = SQLHelp.getCount(sql, connection, mappedStatement, parameterObject, boundSql,
                        dbms);

                TOTAL.set(total);

                String pagingSql = SQLHelp.generatePageSql(sql, paginationCriteria, dbms);
                if (log.isDebugEnabled())
                {
                    log.debug("Paginiation SQL: " + pagingSql);
                }
                // Overwriting the sql field of the BoundSql makes the prepare call that follows
                // build its statement from the paged SQL.
                Reflections.setFieldValue(boundSql, "sql", pagingSql);
            }

        }

        // proceed runs the original prepare whether or not the SQL was changed.
        return ivk.proceed();
    }

    // Depth-first search of the parameter for the first PaginationCriteria, or null if none is
    // found. searchs records objects already visited, so cyclic references through a bean end the
    // search instead of recursing forever.
    @SuppressWarnings("rawtypes")
    private PaginationCriteria findCriteriaFromObject(final Object object, final Map<Object, String> searchs)
    {
        if (object == null)
        {
            return null;
        }
        if (searchs.containsKey(object))
        {
            return null;
        }

        PaginationCriteria pc = null;
        // Strings, classes and boxed primitives cannot hold criteria, so they fall through to be
        // recorded as visited and yield null without being searched.
        if (!(object instanceof Class) && !(object instanceof String) && !(object instanceof Float)
                && !(object instanceof Double) && !(object instanceof Byte) && !(object instanceof Short)
                && !(object instanceof Integer) && !(object instanceof Long) && !(object instanceof Character)
                && !(object instanceof Boolean))
        {
            if (object instanceof PaginationCriteria)
            {
                pc = (PaginationCriteria) object;
            }
            else if (object instanceof Map)
            {
                pc = findCriteriaFromMap((Map) object, searchs);
            }
            else if (object instanceof Collection)
            {
                pc = findCriteriaFromCollection((Collection) object, searchs);
            }
            else if (object.getClass().isArray())
            {
                pc = findCriteriaFromArray(object, searchs);
            }
            else
            {
                // Any other object is searched through its bean properties, and is recorded first so
                // a property that leads back to it ends the search.
                searchs.put(object, "");
                BeanMap map = new BeanMap(object);
                pc = findCriteriaFromMap(map, searchs);
            }
        }
        // Because searchs is a HashMap, any later visit to an object equal to this one returns
        // null at once.
        searchs.put(object, "");
        return pc;
    }

    // Searches the elements in index order and returns the first criteria found; the array is
    // marked visited whether or not one is found.
    private PaginationCriteria findCriteriaFromArray(final Object array, final Map<Object, String> searchs)
    {
        if (searchs.containsKey(array))
        {
            return null;
        }

        for (int i = 0; i < Array.getLength(array); i++)
        {
            Object object = Array.get(array, i);
            PaginationCriteria pc = findCriteriaFromObject(object, searchs);
            if (pc != null)
            {
                searchs.put(array, "");
                return pc;
            }
        }
        searchs.put(array, "");
        return null;
    }

    // Same as the array search, in the collection's iteration order.
    private PaginationCriteria findCriteriaFromCollection(final Collection collection,
            final Map<Object, String> searchs)
    {
        if (searchs.containsKey(collection))
        {
            return null;
        }
        @SuppressWarnings("unchecked")
        Iterator<Object> iterator = collection.iterator();
        while (iterator.hasNext())
        {
            Object e = iterator.next();
            PaginationCriteria pc = findCriteriaFromObject(e, searchs);
            if (pc != null)
            {
                searchs.put(collection, "");
                return pc;
            }
        }
        searchs.put(collection, "");
        return null;
    }

    // Only values are searched, never keys; for a BeanMap the values are the bean's property
    // values.
    private PaginationCriteria findCriteriaFromMap(final Map map, final Map<Object, String> searchs)
    {
        if (searchs.containsKey(map))
        {
            return null;
        }

        Iterator<Object> iterator = map.values().iterator();
        while (iterator.hasNext())
        {
            Object value = iterator.next();
            PaginationCriteria pc = findCriteriaFromObject(value, searchs);
            if (pc != null)
            {
                searchs.put(map, "");
                return pc;
            }

        }
        searchs.put(map, "");
        return null;
    }

    @Override
    public Object plugin(final Object o)
    {
        // Executors are wrapped directly rather than proxied, so every query and update first
        // passes through PaginationExecutor; other targets go through Plugin.wrap, which proxies
        // them for the StatementHandler.prepare signature declared in @Intercepts.
        if (o instanceof Executor)
        {
            return new PaginationExecutor((Executor) o);
        }
        return Plugin.wrap(o, this);
    }

    @Override
    public void setProperties(final Properties properties)
    {
        // A dialectClass setting creates a custom Dialect, registers it with DialectClient and
        // selects EX.
        String dialectClass = properties.getProperty("dialectClass");
        if (!StringUtils.isEmpty(dialectClass))
        {
            Dialect dialect = (Dialect) Reflections.instance(dialectClass);
            if (dialect == null)
            {
                throw new NullPointerException("方言实例错误");
            }
            DialectClient.putEx(dialect);
            dbms = DBMS.EX;
        }
        // A dbms setting is upper-cased and matched by enum name (mysql becomes MYSQL), and it
        // replaces any EX chosen above; a name with no match makes valueOf throw
        // IllegalArgumentException.
        String dialect = properties.getProperty("dbms");
        if (StringUtils.isEmpty(dialect))
        {
            try
            {
                throw new PropertyException("dialect property is not found!");
            }
            catch (PropertyException e)
            {
                log.error("", e);
            }
        }
        else
        {
            dbms = DBMS.valueOf(dialect.toUpperCase());
        }

        // Neither setting gave a database; the failure is only logged, and configuration continues
        // with dbms still null.
        if (dbms == null)
        {
            try
            {
                throw new PropertyException("插件无法支持该数据库");
            }
            catch (PropertyException e)
            {
                log.error("", e);
            }
        }

    }
}
