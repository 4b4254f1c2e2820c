/*
 * Runs a paged lot search for a keyword and passes either the results or the server's message to
 * the view. An empty or null keyword never reaches the server.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.okhttp.callback.JsonCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Searches lots by keyword as it is typed; an empty keyword clears the list.
 */
public class CPSearchActivityPresent extends MvpBasePresenter<CPSearchInterface> {

    public void search(final String keyword, int pageIndex, int pageSize) {
        // TextUtils.isEmpty covers both null and "". The list is cleared by passing null, so the
        // view has to accept null.
        if (TextUtils.isEmpty(keyword)) {
            if (getView() != null) getView().updateListView(null);
            return;
        }
        CloudParkingOkHttpRequest.searchParkingLot(keyword, pageIndex, pageSize, new JsonCallback<ResultListNew<ParkingLotView>>() {
            @Override
            public void onSuccess(ResultListNew<ParkingLotView> result, Call call, Response response) {
                if (getView() == null) return;
                // The code is compared as the string "0". A success answer without data falls
                // through to showMsg with the server's message.
                if ("0".equals(result.getCode()) && result.getData() != null) {
                    // Copied into an ArrayList because the view method takes ArrayList.
                    getView().updateListView(new ArrayList<>(result.getData()));
                } else {
                    getView().showMsg(result.getMessage());
                }
            }
        });
    }
}
