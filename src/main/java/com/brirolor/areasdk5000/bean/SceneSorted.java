/*
 * Pairs a scene's numeric id with an int sort position. Nothing here stops two scenes from sharing
 * one position, or stops a position from being negative.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A scene's place in the sorted scene list.
 */
public class SceneSorted implements Serializable {
    private long id;
    private int sort;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
