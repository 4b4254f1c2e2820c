/*
 * Turns each device location fix into a map position for the view and a query for nearby parking
 * lots. The constructor creates one MyLocationListener. startLocate registers it with the shared
 * BDMaplocUtil instance and starts locating, and stopLocate unregisters it. Each usable fix goes
 * to the view through updateLocation and is then sent as latitude and longitude to getParkingLot,
 * whose result list reaches the view through updateParkingLot. Both view calls are skipped once
 * getView() returns null.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;
import com.brirolor.global.util.BDMaplocUtil;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.entity.ResultListNew;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;

public class CPNearbyActivityPresent extends MvpBasePresenter<CPNearbyInterface> {

    private static final String TAG = CPNearbyActivityPresent.class.getSimpleName();
    private Context mContext = null;
    private MyLocationListener mListener;
    private String mToken;

    public CPNearbyActivityPresent(Context context) {
        mContext = context;
        // 初始化定位配置
        mListener = new MyLocationListener();
    }


    /**
     * 开始定位
     */
    public void startLocate() {
        // Registering before start means fixes produced right after start can already reach
        // mListener.
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * 停止定位
     */
    public void stopLocate() {
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    /**
     * 获取附近停车场
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void getParkingLot(double latitude, double longitude) {
        // Only code "0" with non-null data updates the view, and the list is copied into a new
        // ArrayList before it is handed over. Other codes and null data are dropped without
        // telling the view.
        CloudParkingOkHttpRequest.getParkingLot(latitude, longitude, new JsonCallback<ResultListNew<ParkingLotView>>() {
            @Override
            public void onSuccess(ResultListNew<ParkingLotView> result, Call call, Response response) {
                if (getView() != null && "0".equals(result.getCode()) && result.getData() != null) {
                    getView().updateParkingLot(new ArrayList<>(result.getData()));
                }
            }
        });
    }

    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            // Null, server-error, network-error and criteria-error results are dropped, so the view
            // only ever gets a usable fix.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                    || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius()) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();

            // Every accepted fix starts another parking-lot request, so the list is reloaded as
            // often as the location client reports.
            if (getView() != null) {
                getView().updateLocation(locData, bdLocation);
                //获取附近停车场信息
                getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
        }
    }


}
