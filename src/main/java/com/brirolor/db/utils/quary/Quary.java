/*
 * Collects a condition and an order for one entity class, then passes them to
 * SQLiteBasics.quaryList, which returns every matching row as a new object. Each setter returns
 * the same Quary, so calls chain.
 */
package com.brirolor.db.utils.quary;

import com.brirolor.db.SQLiteBasics;

import java.util.List;

/**
 * 一个实体类的查询：条件、排序，然后 quaryList() 取出全部匹配的行。
 */
public class Quary<T> {

    private final SQLiteBasics basics;
    private final Class<T> clazz;
    private Where where;
    private String orderBy;

    public Quary(SQLiteBasics basics, Class<T> clazz) {
        this.basics = basics;
        this.clazz = clazz;
    }

    public Quary<T> where(Where where) {
        // Replaces any earlier condition; conditions are combined inside Where, not here.
        this.where = where;
        return this;
    }

    /**
     * @param desc true 为降序（最新的在前）
     */
    public Quary<T> orderBy(String column, boolean desc) {
        // For example orderBy("time", true) gives "time DESC"; a second call replaces the first,
        // so only one sort column is kept.
        this.orderBy = column + (desc ? " DESC" : " ASC");
        return this;
    }

    public List<T> quaryList() {
        // With no where, the selection and its arguments are null and every row is returned.
        return basics.quaryList(clazz, where == null ? null : where.getSelection(),
                where == null ? null : where.getArgs(), orderBy);
    }
}
