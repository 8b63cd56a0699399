/*
 * Builds a Hibernate session on an in-memory H2 database from the Person mapping, with the schema
 * created at start, and saves five people. It checks that QueryHelper.paginationQuery returns the
 * requested slice of a Criteria ordered by age, together with the total row count.
 */
package com.iflytek.framework.jstd.util.hibernate;

import static org.junit.Assert.assertEquals;

import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;
import com.iflytek.framework.jstd.util.pagination.PaginationList;

import org.hibernate.Session;
import org.hibernate.cfg.Configuration;
import org.junit.Test;

/**
 * J7: QueryHelper.paginationQuery on a Hibernate Criteria over H2.
 */
public class QueryHelperTest {

    public static class Person {
        int id;

        int age;
    }

    @Test
    public void pageOfAnOrderedCriteria() {
        Session session = new Configuration().addResource("com/iflytek/framework/jstd/util/hibernate/Person.hbm.xml")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", "jdbc:h2:mem:hibernate")
                .setProperty("hibernate.hbm2ddl.auto", "create").buildSessionFactory().openSession();
        for (int id = 1; id <= 5; id++) {
            Person person = new Person();
            person.id = id;
            person.age = 20 + id % 3 * 10 + id;
            session.save(person);
        }
        // Writes the saved rows to the database before the count and page queries run.
        session.flush();

        PaginationCriteria page = new PaginationCriteria();
        // Skip two rows, take two, ordered by age descending.
        page.setStart(2);
        page.setNumber(2);
        page.setOrderBy("age");
        page.setSortOrder(PaginationCriteria.SortOrder.DESC);
        PaginationList list = QueryHelper.paginationQuery(session.createCriteria(Person.class), page);

        // ages by id: 32, 44, 23, 35, 47; descending 47, 44, 35, 32, 23
        assertEquals(5, list.getTotal());
        assertEquals(2, list.size());
        // In that descending order the ids run 5, 2, 4, 1, 3, so skipping two leaves ids 4 and
        // then 1. The total counts all five rows, not just the page.
        assertEquals(4, ((Person) list.get(0)).id);
        assertEquals(1, ((Person) list.get(1)).id);
        session.close();
    }
}
