/*
 * Runs the pagination interceptor as a MyBatis plug-in against an in-memory H2 table of six names,
 * four of which start with a. A PaginationCriteria passed to a mapper method makes the query
 * return a PaginationList that holds one page and the total match count. A null criteria, or a
 * parameter object without one, returns a plain full list. The last test checks the SQL that each
 * built-in dialect generates, with no database involved.
 */
package com.iflytek.framework.jstd.util.mybatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;
import com.iflytek.framework.jstd.util.pagination.PaginationList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J6: PaginationInterceptor registered as a MyBatis plug-in, on H2.
 */
public class PaginationInterceptorTest {

    public interface PersonMapper {
        /**
         * Both statements match the same four names in id order: ann, amy, al, abe.
         */
        @Select("select name from person where name like #{name} order by id")
        List<String> find(@Param("name") String name, @Param("page") PaginationCriteria page);

        @Select("select name from person where name like #{name} order by id")
        List<String> findLike(Filter filter);
    }

    /** A parameter with no criteria that refers back to itself. */
    public static class Filter {
        public String getName() {
            return "a%";
        }

        /**
         * findLike must return the same rows as find with no criteria, even though getSelf returns
         * this same object.
         */
        public Filter getSelf() {
            return this;
        }
    }

    /** An outside dialect, named by the dialectClass property; records that it was used. */
    public static class RecordingDialect implements Dialect {
        /**
         * Static and never reset, so the counts 2 and 4 below hold only while just one test in
         * this class uses this dialect.
         */
        static int calls;

        public boolean supportsLimit() {
            return true;
        }

        public String getLimitString(String sql, int offset, int limit) {
            calls++;
            // Uses the standard offset/fetch form, which H2 also accepts, so the returned rows can
            // be checked.
            return sql + " offset " + offset + " rows fetch next " + limit + " rows only";
        }

        public String getCountString(String sql) {
            calls++;
            return "select count(*) from (" + sql + ") c";
        }
    }

    @BeforeClass
    public static void createTable() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the table outlives it.
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:mybatis;DB_CLOSE_DELAY=-1");
        connection.createStatement().execute("create table person (id int primary key, name varchar(20));"
                + "insert into person values (1, 'ann'), (2, 'bob'), (3, 'amy'), (4, 'al'), (5, 'ben'), (6, 'abe')");
        connection.close();
    }

    private static SqlSession session(String dialectClass, String dbms) throws Exception {
        Properties properties = new Properties();
        // Both properties are handed to SqlSessionFactoryBuilder and fill the property
        // placeholders in mybatis-config.xml. A new factory is built on each call.
        properties.setProperty("dialectClass", dialectClass);
        properties.setProperty("dbms", dbms);
        return new SqlSessionFactoryBuilder().build(
                Resources.getResourceAsStream("com/iflytek/framework/jstd/util/mybatis/mybatis-config.xml"),
                properties).openSession();
    }

    private static List<String> find(String dialectClass, String dbms, PaginationCriteria page) throws Exception {
        SqlSession session = session(dialectClass, dbms);
        try {
            return session.getMapper(PersonMapper.class).find("a%", page);
        } finally {
            session.close();
        }
    }

    private static PaginationCriteria page(int start, int number) {
        PaginationCriteria page = new PaginationCriteria();
        page.setStart(start);
        page.setNumber(number);
        return page;
    }

    @Test
    public void selectWithCriteriaReturnsOnePageAndTheTotal() throws Exception {
        // Empty dialectClass with dbms h2: page(1, 2) skips ann and returns amy and al, while the
        // total counts all four matches.
        List<String> rows = find("", "h2", page(1, 2));
        assertEquals(Arrays.asList("amy", "al"), rows);
        assertEquals(4, ((PaginationList<String>) rows).getTotal());

        // Without criteria the result is a plain list of all four matches.
        List<String> all = find("", "h2", null);
        assertFalse(all instanceof PaginationList);
        assertEquals(Arrays.asList("ann", "amy", "al", "abe"), all);

        SqlSession session = session("", "h2");
        try {
            assertEquals(all, session.getMapper(PersonMapper.class).findLike(new Filter()));
        } finally {
            session.close();
        }
    }

    @Test
    public void dialectClassPropertySelectsThatDialect() throws Exception {
        // With an outside dialect, both the count query and the page query go through it, one call
        // each, so calls reaches 2. page(2, 5) skips ann and amy, leaving only al and abe.
        List<String> rows = find(RecordingDialect.class.getName(), "ex", page(2, 5));
        assertEquals(Arrays.asList("al", "abe"), rows);
        assertEquals(4, ((PaginationList<String>) rows).getTotal());
        assertEquals(2, RecordingDialect.calls);

        // With an empty dbms the same dialectClass is still used, which takes calls to 4.
        rows = find(RecordingDialect.class.getName(), "", page(2, 5));
        assertEquals(Arrays.asList("al", "abe"), rows);
        assertEquals(4, RecordingDialect.calls);
    }

    @Test
    public void pagingAndCountSqlOfOtherDatabases() {
        String sql = "select * from t order by a";
        // Offset 20 and limit 10 throughout, so every bounded form covers rows 21 to 30.
        PaginationCriteria page = page(20, 10);
        assertEquals(sql + " limit 20, 10", SQLHelp.generatePageSql(sql, page, DBMS.MYSQL));
        assertEquals(sql + " limit 10 offset 20", SQLHelp.generatePageSql(sql, page, DBMS.POSTGRE));
        assertEquals("select * from (select row_.*, rownum rownum_ from (" + sql
                + ") row_ where rownum <= 30) where rownum_ > 20", SQLHelp.generatePageSql(sql, page, DBMS.ORACLE));
        assertEquals("select * from (select row_.*, rownumber() over() as rownum_ from (" + sql
                + ") as row_) as page_ where rownum_ > 20 and rownum_ <= 30",
                SQLHelp.generatePageSql(sql, page, DBMS.DB2));
        assertEquals("select * from (select row_number() over(order by a) as rownum_, * from t) page_"
                + " where rownum_ > 20 and rownum_ <= 30 order by rownum_",
                SQLHelp.generatePageSql(sql, page, DBMS.SQLSERVER2005));
        // Without order by, the whole statement after its select keyword becomes the inner select
        // list.
        assertEquals("select * from (select row_number() over(order by current_timestamp) as rownum_, * from t)"
                + " page_ where rownum_ > 20 and rownum_ <= 30 order by rownum_",
                SQLHelp.generatePageSql("select * from t", page, DBMS.SQLSERVER2005));
        // Both return the statement unchanged because their dialect reports no limit support, yet
        // the count form still wraps the statement.
        assertEquals(sql, SQLHelp.generatePageSql(sql, page, DBMS.SQLSERVER));
        assertEquals(sql, SQLHelp.generatePageSql(sql, page, DBMS.SYBASE));
        assertEquals("select count(1) from (" + sql + ") count_",
                DialectClient.getDbmsDialect(DBMS.SYBASE).getCountString(sql));
    }
}
