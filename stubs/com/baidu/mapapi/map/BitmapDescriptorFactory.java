/*
 * Stand-in for the Baidu map SDK (not served): a plain map that keeps its markers, my location and
 * its status; it draws no map.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
