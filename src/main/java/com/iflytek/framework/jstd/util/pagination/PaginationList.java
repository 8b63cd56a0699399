/*
 * A List over one page's rows that also carries the total row count across all pages. get and size
 * go to rows, so add, set and remove come from AbstractList and throw
 * UnsupportedOperationException. equals compares the elements only, not total.
 */
package com.iflytek.framework.jstd.util.pagination;

import java.util.AbstractList;
import java.util.List;

/**
 * 分页列表：一页的数据，以及所有页的总行数
 * 
 */
public class PaginationList<E> extends AbstractList<E> {

    private List<E> rows;

    private int total;

    public PaginationList(List<E> rows, int total) {
        this.rows = rows;
        this.total = total;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public List<E> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
