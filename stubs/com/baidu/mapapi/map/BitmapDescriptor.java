/*
 * Stand-in for the Baidu map SDK (not served): a plain map that keeps its markers, my location and
 * its status; it draws no map.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
