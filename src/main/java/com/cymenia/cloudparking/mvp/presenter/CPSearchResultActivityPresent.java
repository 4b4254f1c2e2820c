/*
 * Drives a map page from two sources: location fixes, which reach the view through mListener, and
 * a lot search for the keyword. startLocate registers the listener and starts locating on every
 * call. The search runs only when the keyword is non-empty and differs from the last one searched.
 * stopLocate unregisters the listener. The Context from the constructor is used only to get the
 * location utility.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchResultInterface;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.BDMaplocUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The search result map: shows my location and the lots that match the keyword.
 */
public class CPSearchResultActivityPresent extends MvpBasePresenter<CPSearchResultInterface> {

    private Context mContext;
    /**
     * The last keyword searched. It stays null until the first search, so calling startLocate
     * again with the same keyword does not repeat the search.
     */
    private String mKeyword;

    private BDMaplocUtil.TCLocationListener mListener = new BDMaplocUtil.TCLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix, a fix with a server, network or criteria error type, or a detached view
            // is dropped, so the map keeps its last location.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                    || bdLocation.getLocType() == BDLocation.TypeCriteriaException || getView() == null) {
                return;
            }
            // The fix radius becomes the accuracy of the location data that is passed on together
            // with the raw fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            getView().updateLocation(locData, bdLocation);
        }
    };

    public CPSearchResultActivityPresent(Context context) {
        mContext = context;
    }

    /**
     * Locates, and searches the keyword once; without a keyword (a lot was picked) nothing is
     * searched.
     */
    public void startLocate(String keyword) {
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
        // For example, startLocate("mall") twice searches once, and startLocate(null) or
        // startLocate("") only locates.
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(mKeyword)) {
            mKeyword = keyword;
            search(keyword);
        }
    }

    public void stopLocate() {
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    private void search(String keyword) {
        // Page index 0 and page size 50, in the same argument order as the search page's call, so
        // at most one page of 50 lots comes back.
        CloudParkingOkHttpRequest.searchParkingLot(keyword, 0, 50, new JsonCallback<ResultListNew<ParkingLotView>>() {
            @Override
            public void onSuccess(ResultListNew<ParkingLotView> result, Call call, Response response) {
                if (getView() == null) return;
                if ("0".equals(result.getCode()) && result.getData() != null) {
                    getView().updateParkingLot(new ArrayList<>(result.getData()));
                } else {
                    // Unlike the search page, a failure here clears the lots with null instead of
                    // showing the server's message.
                    getView().updateParkingLot(null);
                }
            }
        });
    }
}
