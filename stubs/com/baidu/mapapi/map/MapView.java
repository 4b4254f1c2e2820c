/*
 * Stand-in for the Baidu map SDK (not served): a plain map that keeps its markers, my location and
 * its status; it draws no map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** the map lets go of its markers and other overlays; the stand-in holds nothing native */
    public void onDestroy() {
        for (Overlay overlay : mMap.getOverlays()) {
            mMap.remove(overlay);
        }
    }
}
