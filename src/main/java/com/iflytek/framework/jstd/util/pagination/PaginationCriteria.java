/*
 * Holds one page request: how many rows to skip, how many to return, and an optional sort field
 * and direction.
 */
package com.iflytek.framework.jstd.util.pagination;

/**
 * 分页条件：起始行、行数与排序
 * 
 */
public class PaginationCriteria {

    public enum SortOrder {
        ASC,
        DESC
    }

    /**
     * 起始行，从0开始
     */
    private int start;

    /**
     * 每页行数
     */
    private int number;

    /**
     * 排序字段
     */
    private String orderBy;

    /**
     * Stays null until it is set, and the enum offers only ASC and DESC.
     */
    private SortOrder sortOrder;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
