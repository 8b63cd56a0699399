/*
 * Runs one Hibernate Criteria twice, first as a row count and then as a paged, optionally sorted
 * list, and returns both results as a PaginationList.
 */
package com.iflytek.framework.jstd.util.hibernate;

import com.iflytek.framework.jstd.util.pagination.PaginationCriteria;
import com.iflytek.framework.jstd.util.pagination.PaginationList;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public abstract class QueryHelper {

    public static PaginationList paginationQuery(Criteria criteria, PaginationCriteria paginationCriteria) {
        // The count runs before ordering and paging are added, so the total covers all matching
        // rows, not just one page.
        int totalCount = (Integer) criteria.setProjection(Projections.rowCount()).uniqueResult();
        // Clearing the projection makes the same criteria return entities again for the list
        // query.
        criteria.setProjection(null);
        if (!StringUtils.isEmpty(paginationCriteria.getOrderBy())) {
            if (paginationCriteria.getSortOrder() == PaginationCriteria.SortOrder.ASC) {
                criteria.addOrder(Order.asc(paginationCriteria.getOrderBy()));
            }
            else {
                criteria.addOrder(Order.desc(paginationCriteria.getOrderBy()));
            }
        }

        criteria.setFirstResult(paginationCriteria.getStart());
        criteria.setMaxResults(paginationCriteria.getNumber());

        return new PaginationList(criteria.list(), totalCount);
    }
}
