/*
 * Map of nearby parking lots around the user's position. The presenter, given this activity,
 * locates while the screen is resumed and stops on pause. It reports each fix to updateLocation
 * and each lot result to updateParkingLot. The first fix centres the map once. Each lot result
 * replaces the markers, coloured by free temporary places, and the count label. The last result is
 * kept in list so that tapping the count opens CPNearbyListActivity with it.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPNearbyActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */

public class CPNearbyActivity extends CPBaseActivity<CPNearbyInterface, CPNearbyActivityPresent> implements CPNearbyInterface {

    private MapView mMapView = null; // 地图
    private BaiduMap mBaiDuMap = null; // 地图主控制器
    private TextView mTxtNearPlCount = null; // 附近车场数
    private TopBar mTopBar;

    /**
     * Cleared on the first fix, so the camera moves only once and later fixes leave the user's
     * panning alone.
     */
    private boolean isFirstLoc = true; // 是否是首次定位
    /**
     * The last lot result from the presenter, or null. It is handed to the list screen when the
     * count label is tapped.
     */
    private ArrayList<ParkingLotView> list = null;

    /**
     * One icon per availability level, chosen in showMark; all three are recycled in onDestroy.
     */
    BitmapDescriptor bdLess = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow);
    BitmapDescriptor bdMore = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_green);
    BitmapDescriptor bdNo = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);

    /**
     * Every marker currently on the map, so the next result can remove it before adding new ones.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    @Override
    protected CPNearbyActivityPresent createPresenter() {
        return new CPNearbyActivityPresent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_nearby);

        initView();

        initMapLoc();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Locating runs only between onResume and onPause, where stopLocate ends it.
        mPresenter.startLocate();
    }

    private void initView() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();

        mMapView = $(R.id.BDMap_nearby);
        mBaiDuMap = mMapView.getMap();

        mTxtNearPlCount = $(R.id.txt_nearby_plCount);
        // Shows a count of 0 before any result has arrived.
        setPLcount(0);

        mTopBar.showTitle(this, R.string.nearby);
    }

    private void initMapLoc() {
        // NORMAL mode with direction turned off, and null for the default location icon.
        mBaiDuMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false, null));

        // 开启定位图层
        mBaiDuMap.setMyLocationEnabled(true);
    }

    @Override
    public void updateLocation(MyLocationData locationData, BDLocation location) {
        // mMapView is set to null in onDestroy, so a fix that arrives after destruction returns
        // here and never touches the destroyed map.
        if (mMapView == null) {
            return;
        }

        mBaiDuMap.setMyLocationData(locationData);
        // On the first fix, the camera animates to that point at zoom 18. Later fixes only move
        // the location dot.
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    public void updateParkingLot(ArrayList<ParkingLotView> parkingLotViews) {
        list = parkingLotViews;
        int lotCount = 0;
        // A null result removes every marker shown and resets the count to 0. A list, even an
        // empty one, replaces the markers shown.
        if (list != null) {
            lotCount = list.size();
            showMark(list);
        } else {
            // 清空标记点
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        setPLcount(lotCount);
    }

    public void setPLcount(int plCount) {
        // Formats the count into the tv_nearby_parking_count string, for example 0 before the
        // first result.
        mTxtNearPlCount.setText(getString(R.string.tv_nearby_parking_count, plCount));
    }

    public void showMark(List<ParkingLotView> data) {// 在地图上显示百度坐标位置
        // Old markers are removed from the map and dropped from the list first, so a new result
        // never stacks onto the previous one.
        for (Marker old : markers) {
            old.remove();
        }
        markers.clear();

        for (ParkingLotView plView : data) {
            // Latitude and longitude arrive as strings. A null or non-numeric value makes
            // parseDouble throw and stops the loop.
            LatLng point = new LatLng(Double.parseDouble(plView.getLat()), Double.parseDouble(plView.getLng()));
            BitmapDescriptor icon = bdMore;
            // A lot with 0 free temporary places gets ic_location_red, and one with 1 to 4, for
            // example 3, gets ic_location_yellow. One with 5 or more, or a negative count, keeps
            // ic_location_green.
            if (plView.getTotalTemp() == 0)
                icon = bdNo;
            else if (plView.getTotalTemp() < 5)
                icon = bdLess;
            // Each marker is kept in markers so that a later result can remove it.
            MarkerOptions option = new MarkerOptions().position(point).zIndex(16).draggable(true).icon(icon);
            // 在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiDuMap.addOverlay(option);
            markers.add(marker);
        }
    }

    @Override
    protected void onDestroy() {
        // The location layer is turned off and the map view destroyed before super.onDestroy.
        // Setting mMapView to null makes any late updateLocation return early. The icons are
        // recycled last, after no more markers can be drawn.
        mBaiDuMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        bdLess.recycle();
        bdMore.recycle();
        bdNo.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.stopLocate();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.imgBtn_topBar_search) {
            startActivity(new Intent(this, CPSearchActivity.class));

        } else if (id == R.id.imgBtn_topBar_my) {
            startActivity(new Intent(this, CPMyActivity.class));
        } else if (id == R.id.txt_nearby_plCount) {
            Intent intent = new Intent(this, CPNearbyListActivity.class);
            // Only a non-empty result is passed on. Otherwise the list screen opens without first
            // data and shows nothing until its own presenter delivers a list.
            if (list != null && !list.isEmpty()) {
                intent.putParcelableArrayListExtra(CPNearbyListActivity.EXTRA_KEY_FIRSTDATA, list);
            }
            startActivity(intent);
        }
    }
}
