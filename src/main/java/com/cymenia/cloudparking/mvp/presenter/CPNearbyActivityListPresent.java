/*
 * Finds the device's position, fetches the parking lots near it and keeps the latest reply. The
 * nearby screen can then show either every lot or only the lots with free spaces.
 * MyLocationListener updates the location text directly on the view. On a usable fix it requests
 * the lots, and the reply is stored in mParkingLotViewList before being pushed to the view.
 * getReservaleList then filters and sorts that stored list with mComparator.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;
import com.brirolor.global.util.BDMaplocUtil;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.entity.ResultListNew;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class CPNearbyActivityListPresent extends MvpBasePresenter<CPNearbyListInterface> {

    private static final String TAG = CPNearbyActivityListPresent.class.getSimpleName();
    private Context mContext = null;
    private String mToken;
    /**
     * Null until the first successful lot reply, and replaced by each later successful reply.
     */
    private List<ParkingLotView> mParkingLotViewList = null;
    // 空余车位多的排在前面
    Comparator<ParkingLotView> mComparator = new Comparator<ParkingLotView>() {
        @Override
        public int compare(ParkingLotView o1, ParkingLotView o2) {
            return (o1.getNowTotalFixed() + o1.getNowTotalTemp()) < (o2.getNowTotalFixed() + o2.getNowTotalTemp()) ? 1
                    : (o1.getNowTotalFixed() + o1.getNowTotalTemp()) > (o2.getNowTotalFixed() + o2.getNowTotalTemp()) ? -1 : 0;
        }
    };
    private MyLocationListener mListener;

    public CPNearbyActivityListPresent(Context context) {
        mContext = context;
        mListener = new MyLocationListener();
    }

    // 定位信息接口
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Unlike the main-screen presenter, this listener updates the view directly with no
            // Handler, so it runs on the thread that delivers the callback.
            TCLog.i(TAG, "获取定位信息");
            // A null result, a server error, a network error or a criteria error shows the error
            // text and passes null lots to the view.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                    || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                if (getView() != null) {
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    getView().updateParkingLot(null, true);
                }
            } else {
                StringBuilder currentPosition = new StringBuilder();
                currentPosition.append(bdLocation.getDistrict()).append(bdLocation.getStreet());
                if (getView() != null) {
                    getView().updateLocationTextView(currentPosition.toString());
                    // The lot lookup uses the coordinates of the same fix that produced the text.
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }
    }

    /**
     * getView() is called without a null check, so the view must be attached.
     */
    public void startLocate() {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * Removes the listener but does not call stop on the locator.
     */
    public void stopLocate() {
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    public void reLocate() {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * Returns null when nothing is stored or the stored list is empty. Otherwise it returns a new
     * list of lots with at least one free space, sorted by mComparator. For example, lots with
     * totals 0, 4 and 7 give [7, 4]. The sort runs on the new list, so the stored order is
     * unchanged.
     */
    public List<ParkingLotView> getReservaleList() {
        if (mParkingLotViewList == null || mParkingLotViewList.isEmpty()) return null;
        List<ParkingLotView> tmpList = new ArrayList<>();
        for(ParkingLotView parkingLotView: mParkingLotViewList) {
            if (parkingLotView.getNowTotalFixed() + parkingLotView.getNowTotalTemp() > 0)
                tmpList.add(parkingLotView);
        }
        Collections.sort(tmpList, mComparator);
        return tmpList;
    }

    /**
     * Returns the stored list itself, which is null before the first successful reply.
     */
    public List<ParkingLotView> getTotalList() {
        return mParkingLotViewList;
    }

    private void getParkingLot(double latitude, double longitude) {
        CloudParkingOkHttpRequest.getParkingLot(latitude, longitude, new JsonCallback<ResultListNew<ParkingLotView>>() {
            @Override
            public void onSuccess(ResultListNew<ParkingLotView> result, Call call, Response response) {
                if (getView() != null && "0".equals(result.getCode()) && result.getData() != null) {
                    // Stored before the view is updated, so getTotalList and getReservaleList see
                    // the same data as the screen. A failed or non-"0" reply keeps the previous
                    // list.
                    mParkingLotViewList = result.getData();
                    getView().updateParkingLot(mParkingLotViewList, true);
                }
            }
        });
    }

}
