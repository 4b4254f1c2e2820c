/*
 * Shows parking lots on a Baidu map with a floating layer that switches between a result list and
 * a detail card for one lot. The screen opens either with a search keyword or with one
 * ParkingLotView. With a lot, its detail card, marker and map centre are set up at once. While the
 * screen is resumed, the presenter locates the user with the keyword and calls back updateLocation
 * and updateParkingLot, which feed the location layer, the markers and the list. isFirstLoc, the
 * markers map and mCurrentParkingLotView are the state these callbacks and the clicks share.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPSearchResultActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchResultInterface;
import com.cymenia.cloudparking.ui.adapter.CPNearbyPlListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPSearchResultActivity
        extends MvpBaseActivity4Mobile<CPSearchResultInterface, CPSearchResultActivityPresent>
        implements CPSearchResultInterface,
        AdapterView.OnItemClickListener {
    private Button mBtnBooking;

    //主地图相关变量
    private MapView mapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Cleared by the first initMapStatus call, so the camera is zoomed and centred only once. If a
     * lot came in the intent it takes that turn, and later location fixes never move the camera.
     */
    private boolean isFirstLoc = true;

    //浮动层控制相关变量
    private LinearLayout mLlyDetail;
    private LinearLayout mLlyResult;


    private TextView mTxtResultCount;
    private ListView mListResult;
    private TextView mTxtPLName;
    private TextView mTxtAddr;
    private TextView mTxtTel;
    private TextView mTxtRemain;
    private TextView mTxtTotal;
    private ParkingLotView mCurrentParkingLotView;

    //地图标注相关
    BitmapDescriptor bdLess = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow);
    BitmapDescriptor bdMore = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_green);
    BitmapDescriptor bdNo = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);
    /**
     * Keyed by lot ID so one lot never gets two markers; entries are removed only when a null list
     * arrives.
     */
    private Map<String, Marker> markers = new HashMap<>();

    private CPNearbyPlListAdapter mAdapter; //附近停车场适配器
    /**
     * EXTRA_KEY_KEYWORD carries the search text from CPSearchActivity's right button, and
     * EXTRA_KEY_PL carries a ParkingLotView from its list.
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_PL = "extra_key_pl";

    private String mKeyWord;

    private ParkingLotView mExtraParkingLotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_searchresult);
        getEtrasData();
        initView();
        initViewState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating restarts on every resume and stops in onPause. mKeyWord is null here when the
        // screen was opened with a lot instead of a keyword.
        mPresenter.startLocate(mKeyWord);
    }

    private void initViewState() {
        initMapLoc();
        mLlyResult.setVisibility(View.VISIBLE);
        mLlyDetail.setVisibility(View.GONE);

        mListResult.setOnItemClickListener(this);

        //处理从其他页面跳转过来的附近停车场列表项;
        if (mExtraParkingLotView != null) {
            showDetail(mExtraParkingLotView);
            addMarker(mExtraParkingLotView);
            initMapStatus(new LatLng(Double.parseDouble(mExtraParkingLotView.getLat()), Double.parseDouble(mExtraParkingLotView.getLng())));
        }
    }

    private void initView() {
        mapView = (MapView) $(R.id.BDMap_search);
        mBaiduMap = mapView.getMap();

        mLlyDetail = (LinearLayout) $(R.id.float_layer_detail);
        mLlyResult = (LinearLayout) $(R.id.float_layer_result);

        mTxtResultCount = (TextView) $(R.id.txt_fl_result_list_result);
        mListResult = (ListView) $(R.id.list_floating_layer_result);

        mTxtPLName = (TextView) $(R.id.txt_fl_result_name);
        mTxtAddr = (TextView) $(R.id.txt_fl_result_addr);
        mTxtTel = (TextView) $(R.id.txt_fl_result_tel);

        mTxtRemain = (TextView) $(R.id.txt_fl_result_summary_surplus);
        mTxtTotal = (TextView) $(R.id.txt_fl_result_summary_total);

        mBtnBooking = (Button) $(R.id.btn_fl_result_summary_booking);
    }

    private void initMapLoc() {
        //1.配置定位图层显示方式（传递一个配置类，用来自定义定位图层配置信息（定位模式，是否允许方向信息，自定义定位图标））
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
        //2.设置定位图层可用
        mBaiduMap.setMyLocationEnabled(true);
    }

    public void getEtrasData() {
        Intent intent = getIntent();
        mKeyWord = intent.getStringExtra(EXTRA_KEY_KEYWORD);
        mExtraParkingLotView = intent.getParcelableExtra(EXTRA_KEY_PL);
    }

    @Override
    protected CPSearchResultActivityPresent createPresenter() {
        return new CPSearchResultActivityPresent(this);
    }

    @Override
    public void updateLocation(MyLocationData locData, BDLocation location) {
        if (mapView == null)
            return;
        //3.设置定位数据
        mBaiduMap.setMyLocationData(locData);
        initMapStatus(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private void initMapStatus(LatLng latlng) {
        // Animates to zoom 17 centred on latlng once per activity instance; later calls do
        // nothing.
        if (isFirstLoc) {
            isFirstLoc = false;
            //设置缩放比例
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latlng).zoom(17.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    public void updateParkingLot(ArrayList<ParkingLotView> parkingLotViewArrayList) {
        if (mAdapter == null) {
            mAdapter = new CPNearbyPlListAdapter(this);
            mListResult.setAdapter(mAdapter);
        }
        int resultCount = 0;
        if (parkingLotViewArrayList != null) {
            resultCount = parkingLotViewArrayList.size();
            if (resultCount > 0) showMark(parkingLotViewArrayList);
            mAdapter.setItems(parkingLotViewArrayList);
        } else {
            for (Map.Entry<String, Marker> entry : markers.entrySet()) {
                entry.getValue().remove();
            }
            markers.clear();
            mAdapter.clearItems();
        }
        setResultcount(resultCount);
    }

    public void setResultcount(int count) {
        // Fills find_result with the keyword and the count; the keyword is null when the screen
        // was opened with a lot.
        mTxtResultCount.setText(getString(R.string.find_result, mKeyWord, count));
    }

    public void showMark(List<ParkingLotView> parkingLotViewArrayList) {
        for (ParkingLotView parkingLotView : parkingLotViewArrayList) {
            addMarker(parkingLotView);
        }
    }

    /**
     * freeCount sums the current temp and fixed counts, the same sum showDetail shows as
     * remaining. For example, 3 + 1 = 4 picks yellow, 0 + 0 picks red and 2 + 6 = 8 stays green.
     * The option is built on every call but added to the map only when the ID has no marker yet.
     */
    private void addMarker(ParkingLotView parkingLotView) {
        //定义Maker坐标点
        LatLng point = new LatLng(Double.parseDouble(parkingLotView.getLat()), Double.parseDouble(parkingLotView.getLng()));
        BitmapDescriptor bdCurrent = bdMore;
        int freeCount = parkingLotView.getNowTotalTemp() + parkingLotView.getNowTotalFixed();
        if (freeCount == 0) {
            bdCurrent = bdNo;
        } else if (freeCount < 5) {
            bdCurrent = bdLess;
        }
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .zIndex(16)
                .draggable(true)
                .icon(bdCurrent);
        if (markers.get(parkingLotView.getID()) == null) {
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            markers.put(parkingLotView.getID(), marker);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ParkingLotView parkingLotView = (ParkingLotView) parent.getItemAtPosition(position);
        showDetail(parkingLotView);
    }

    /**
     * Records the lot as the booking target, switches to the detail card, fills it, then recentres
     * on the lot with a name bubble. Booking is enabled only when the current counts sum above
     * zero; 0 fixed and 2 temp enables it. The total line sums the fixed and temp capacities.
     */
    private void showDetail(ParkingLotView parkingLotView) {
        mCurrentParkingLotView = parkingLotView;
        showDetailLayout();
        mTxtPLName.setText(parkingLotView.getName());
        mTxtAddr.setText(getString(R.string.parkingLot_address, parkingLotView.getAddress()));
        mTxtTel.setText(getString(R.string.parkingLot_tel, parkingLotView.getTel()));
        int restCount = parkingLotView.getNowTotalFixed() + parkingLotView.getNowTotalTemp();
        mBtnBooking.setEnabled(restCount > 0);

        mTxtRemain.setText(getString(R.string.parkingLot_detail_remain, restCount));

        int total = parkingLotView.getTotalFixed() + parkingLotView.getTotalTemp();

        mTxtTotal.setText(getString(R.string.parkingLot_detail_total, total));
        //更新地图中心点
        showInfoWindow(parkingLotView);
    }

    // 定义信息窗口
    private InfoWindow mInfoWindow;
    private TextView mTxtBubble;

    private void showInfoWindow(ParkingLotView parkingLotView) {
        LatLng latlng = new LatLng(Double.parseDouble(parkingLotView.getLat()), Double.parseDouble(parkingLotView.getLng()));
        // Jumps straight to the lot without animation and keeps the current zoom.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.setMapStatus(update);
        if (mTxtBubble == null) {
            mTxtBubble = new TextView(this);
            mTxtBubble.setPadding(10, 2, 10, 28);
            mTxtBubble.setTextColor(Color.WHITE);
            mTxtBubble.setBackgroundResource(R.drawable.bubble);
        }
        mTxtBubble.setText(parkingLotView.getName());
        mInfoWindow = new InfoWindow(mTxtBubble, latlng, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtn_topBar_back:
                finish();
                break;
            case R.id.imgBtn_topBar_search:
                startActivity(new Intent(this, CPSearchActivity.class));
                break;
            case R.id.imgBtn_topBar_my:
                startActivity(new Intent(this, CPMyActivity.class));
                break;
            case R.id.btn_fl_result_summary_close:
                hideDetailLayout();
                break;
            case R.id.btn_fl_result_summary_booking:
                // The lot on the detail card goes to the booking screen under "extra_data".
                // mCurrentParkingLotView is set in showDetail, the only path that makes the card
                // holding this button visible.
                Intent intent = new Intent(this, CPBookingListActivity.class);
                intent.putExtra("extra_data", mCurrentParkingLotView);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showDetailLayout() {
        mLlyResult.setVisibility(View.GONE);
        mLlyDetail.setVisibility(View.VISIBLE);
    }

    private void hideDetailLayout() {
        mLlyResult.setVisibility(View.VISIBLE);
        mLlyDetail.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止定位
        mPresenter.stopLocate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 回收 bitmap 资源
        bdLess.recycle();
        bdMore.recycle();
        bdNo.recycle();
        // 关闭定位图层并销毁地图
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void showMsg(int resId) {

    }

    @Override
    public String getStrById(int resId) {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
