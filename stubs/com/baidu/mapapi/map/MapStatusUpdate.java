/*
 * Stand-in for the Baidu map SDK (not served): a plain map that keeps its markers, my location and
 * its status; it draws no map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng center;

    MapStatusUpdate(MapStatus status, LatLng center) {
        this.status = status;
        this.center = center;
    }

    /** the map's status after this change */
    MapStatus apply(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(center, current == null ? 12f : current.zoom);
    }
}
