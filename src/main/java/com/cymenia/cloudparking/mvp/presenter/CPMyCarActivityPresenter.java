/*
 * Loads the user's cars for the car-list screen and always shows the loading dialog first. Every
 * outcome with an attached view ends in setData. A successful reply with cars passes that list. An
 * empty list, a non-"0" code, null data or a failed request each pass a new empty list, so the
 * screen is cleared rather than keeping earlier rows. The error paths also show a toast, using the
 * server message or the exception message.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.util.Log;

import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyCarInterface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CPMyCarActivityPresenter extends MvpBasePresenter<CPMyCarInterface> {
    public void getMyCarsList() {
        LoadingUtil.showLoadingDialog(getContext());
        CloudParkingOkHttpRequest.getCarInfo(new JsonCallback<ResultListNew<CarInfo>>() {
            @Override
            public void onSuccess(ResultListNew<CarInfo> result, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                // A "0" code with null data falls through to the else branch. That branch clears
                // the list and shows the server message.
                if ("0".equals(result.getCode()) && result.getData() != null) {
                    List<CarInfo> carList = result.getData();
                    if (Utils.isListNotNull(carList)) {
                        if (getView() != null) {
                            Log.i("lmy", "carList size===:" + carList.size());
                            for (int i = 0; i < carList.size(); i++) {
                                Log.i("lmy", "onSuccess:" + carList.get(i).toString());
                            }
                            getView().setData(carList);
                        }
                    } else {
                        if (getView() != null) {
                            getView().setData(new ArrayList<>());
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().setData(new ArrayList<>());
                        getView().showShort(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                if (getView() != null) {
                    // Clearing the list before the toast means a failed reload does not keep
                    // showing cars from earlier.
                    getView().setData(new ArrayList<>());
                    getView().showShort(e.getMessage());
                }
            }
        });
    }
}
