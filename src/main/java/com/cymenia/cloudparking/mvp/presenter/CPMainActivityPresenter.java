/*
 * Backs the main screen: it loads the user's cars, toggles a car's lock, and follows the device
 * location to fetch nearby parking lots. Car and lot requests go through CloudParkingOkHttpRequest
 * with JsonCallback handlers, and each handler checks that a view is still attached before using
 * it. Location fixes reach MyLocationListener, which posts a success or failure message to
 * mHandler for the location text. On success the listener also starts the lot request with the
 * same coordinates. startLocate registers the listener before starting the locator, and stopLocate
 * unregisters it and stops the locator.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.brirolor.global.util.BDMaplocUtil;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CPMainActivityPresenter extends MvpBasePresenter<CPMainInterface> {

    private static final String TAG = "CPMainAtyPst";
    /**
     * Values for Message.what that tell mHandler whether the fix succeeded; LOCATION_SUCCESS
     * messages carry the position text in obj.
     */
    private static final int LOCATION_SUCCESS = 0;
    private static final int LOCATION_FAILED = 1;
    private Context mContext = null;
    private String cpBaseUrl = CPConfig.CPBASEURL;
    private String mParkingRecordId;
    private String mBookingId;
    private String mToken;
    /**
     * Created once in the constructor and registered again on each startLocate call.
     */
    private MyLocationListener mListener;

    public CPMainActivityPresenter(Context context) {
        mContext = context;
        mListener = new MyLocationListener();
    }

    /**
     * isRefresh only decides whether the loading dialog is shown. The success path and onAfter
     * both call afterRefresh, so a non-empty result reaches afterRefresh from both places.
     */
    public void getMyCarsList(final boolean isRefresh) {
        if(isRefresh) LoadingUtil.showLoadingDialog(getContext());
        CloudParkingOkHttpRequest.getCarInfo(new JsonCallback<ResultListNew<CarInfo>>() {
            @Override
            public void onSuccess(ResultListNew<CarInfo> result, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                // A result counts as success only when the code is "0" and data is non-null.
                if ("0".equals(result.getCode()) && result.getData() != null) {
                    List<CarInfo> carsList = result.getData();
                    if (Utils.isListNotNull(carsList)) {
                        if (getView() != null) {
                            Log.i("lmy", "carList size===:" + carsList.size());
                            for (int i = 0; i < carsList.size(); i++) {
                                Log.i("lmy", "onSuccess:" + carsList.get(i).toString());
                            }
                            getView().setCarsInfo(carsList);
                            getView().afterRefresh();
                        }
                    }
                    //无车辆信息时此处不处理
                } else {
                    // Any other code, or a "0" code with null data, shows the server's message as
                    // a short toast.
                    if (getView() != null) getView().showShort(result.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                if (getView() != null) getView().showShort(e.getMessage());
            }

            @Override
            public void onAfter(ResultListNew<CarInfo> carInfoResultListNew, Exception e) {
                super.onAfter(carInfoResultListNew, e);
                if (getView() != null) getView().afterRefresh();
            }
        });
    }

    /**
     * Sends the opposite of the current lock status: "0" sends "1", and any other value, including
     * null, sends "0". For example, status "1" sends "0". A successful reply reloads the car list
     * with isRefresh true, so the loading dialog is shown again. The reload does not look at the
     * returned code.
     */
    public void lockCar(CarInfo carsInfo) {
        String status = carsInfo.getLockStatus();
        CloudParkingOkHttpRequest.lock_unlockCar(TextUtils.equals("0", status) ? "1" : "0", carsInfo.getPlateId(), carsInfo.getParkId(), new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onSuccess(ResultObjNew<Object> resultObjNew, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                getMyCarsList(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (getView() != null) getView().showShort(e.getMessage());
            }
        });

    }

    private List<CarInfo> getSimulationData() {
        List<CarInfo> carsList = new ArrayList<>();
        CarInfo carsInfo = new CarInfo("粤A12345学", "1", "2018-10-23 18:39:37.0", "2018-10-23 18:39:37.0", "示例停车场", "0", "0", "2", "18", "1540526400000", "1543118399000", "30", "0", "123456");
        CarInfo carsInfo1 = new CarInfo("粤A67890", "2", "2018-10-23 18:39:37.0", "2018-10-23 18:39:37.0", "示例停车场", "1", "0", "3", "6", "1537699177000", "1569235177000", "365", "1", "123456");
        carsList.add(carsInfo);
        carsList.add(carsInfo1);
        return carsList;
    }

    /**
     * Called only from the listener's success path. Only a "0" code with non-null data updates the
     * view, and it passes a new ArrayList built from the returned data. Other replies leave the
     * view unchanged.
     */
    private void getParkingLot(double latitude, double longitude) {
        CloudParkingOkHttpRequest.getParkingLot(latitude, longitude, new JsonCallback<ResultListNew<ParkingLotView>>() {
            @Override
            public void onSuccess(ResultListNew<ParkingLotView> result, Call call, Response response) {
                if (getView() != null && "0".equals(result.getCode()) && result.getData() != null) {
                    getView().updateParkingLot(new ArrayList<>(result.getData()));
                }
            }
        });
    }

    public String getParkingRecordId() {
        return mParkingRecordId;
    }

    public String getmBookingId() {
        return mBookingId;
    }


    // 定位信息接口
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {
        /**
         * Both branches work through mHandler rather than calling the view directly, so the text
         * update runs on the handler's Looper. Both branches do nothing when no view is attached.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            Log.i("lmy", "onReceiveLocation 获取定位信息:" + (bdLocation != null ? bdLocation.getAddrStr() : null));
            // A null result, a server error, a network error or a criteria error is a failure.
            // Every other location type goes down the success path.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                    || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                if (getView() != null) {
                    mHandler.obtainMessage(LOCATION_FAILED).sendToTarget();
                }
            } else {
                // The text is the district followed by the street, with no separator.
                // StringBuilder appends "null" for a missing part.
                StringBuilder currentPosition = new StringBuilder();
                currentPosition.append(bdLocation.getDistrict()).append(bdLocation.getStreet());
                if (getView() != null) {
                    mHandler.obtainMessage(LOCATION_SUCCESS, currentPosition.toString()).sendToTarget();
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }
    }

    public void getBookingState() {
    }

    public void getInboundState() {
    }

    /**
     * Calls getView() without a null check, so the view must be attached before this runs.
     */
    public void startLocate() {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    public void stopLocate() {
        BDMaplocUtil.get(mContext).unregisterListener();
        BDMaplocUtil.get(mContext).stop();
    }

    /**
     * Asks for a fresh fix without registering the listener again, so it relies on the listener
     * that startLocate registered.
     */
    public void reLocate() {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter. The
     * dispatchMessage override handles every message here. A message that arrives after the view
     * has detached is dropped.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (getView() == null) return;

            switch (msg.what) {
                case LOCATION_SUCCESS:
                    String position = (String) msg.obj;
                    getView().updateLocationTextView(position);
                    break;
                case LOCATION_FAILED:
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    // On failure the lot list is cleared by passing null, in addition to showing
                    // the error text.
                    getView().updateParkingLot(null);
                    break;
            }
        }
    };
}
