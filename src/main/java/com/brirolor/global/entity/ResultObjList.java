/*
 * Response type whose data carries a list of items and a total count.
 */
package com.brirolor.global.entity;

import java.util.List;

public class ResultObjList<T> extends ResultNew {
    public ListEntity<T> data;

    public class ListEntity<T> {
        public List<T> list;
        public int total;

    }


}
