/*
 * Holds a long id and a list of integer sub-device ids, with accessors and a toString.
 * V2Client.setMultiControl takes the same pair of values.
 */
package com.brirolor.areasdk5000.bean;

import java.util.List;

public class MultiControlBean {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Integer> getSubDeivceIds() {
        return subDeivceIds;
    }

    public void setSubDeivceIds(List<Integer> subDeivceIds) {
        this.subDeivceIds = subDeivceIds;
    }

    private long id;
    private List<Integer> subDeivceIds;

    @Override
    public String toString() {
        // The list is printed through List.toString inside single quotes, so an id of 7 with
        // sub-devices 1 and 2 gives MultiControlBean{id=7, subDeivceIds='[1, 2]'}.
        return "MultiControlBean{" +
                "id=" + id +
                ", subDeivceIds='" + subDeivceIds + '\'' +
                '}';
    }
}
