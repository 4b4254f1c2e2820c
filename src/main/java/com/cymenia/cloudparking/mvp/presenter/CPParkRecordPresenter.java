/*
 * Loads the user's parking records page by page for a start and end date and feeds them to a list
 * view that supports refresh and load-more. mCurPage is the only state. getRecordList reads it but
 * never changes it, so the caller advances it with addCurPage or resets it with setCurPage. The
 * reply's code and data.list fields are parsed by hand, and the outcome is routed to setData,
 * showEmpty, afterRefresh or loadMoreFail depending on isRefresh.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkingRecord;
import com.cymenia.cloudparking.mvp.viewInterface.CPParkRecordInterface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CPParkRecordPresenter extends MvpBasePresenter<CPParkRecordInterface> {
    public static final int PAGE_SIZE = 10;
    private int mCurPage = 1;


    public void addCurPage() {
        ++mCurPage;
    }

    /**
     * Rows the pages so far can hold; for example, page 3 gives 3 * 10 = 30.
     */
    public int getCurMaxRaws() {
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public void getRecordList(final boolean isRefresh, final boolean showDialog, String startDate, String endDate) {
        if (showDialog)
            LoadingUtil.showLoadingDialog(getContext());
        CloudParkingOkHttpRequest.parkRecord(startDate, endDate, mCurPage, PAGE_SIZE,  new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject ret, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();

                List<CarParkingRecord> userParkingRecordList = null;
                // code is read as a Double and narrowed with intValue, so 0.0 counts as success.
                // The reply is then re-parsed from its text to reach data.list. If data or list is
                // missing, the list stays null and the empty branch runs.
                if (ret != null && (new Double((double) ret.get("code"))).intValue() == 0) {
                    JSONObject json = JSONObject.parseObject(String.valueOf(ret));
                    JSONObject data = json.getJSONObject("data");
                    if (data != null && data.containsKey("list"))
                        userParkingRecordList = JSONObject.parseArray(data.getJSONArray("list").toJSONString(), CarParkingRecord.class);

                    // setData gets true for a refresh and false for a loaded-more page.
                    if (Utils.isListNotNull(userParkingRecordList)) {
                        if (getView() != null) {
                            getView().showEmpty(false);
                            if (isRefresh)
                                getView().setData(true, userParkingRecordList);
                            else
                                getView().setData(false, userParkingRecordList);
                        }
                    } else {
                        if (getView() != null) {
                            // An empty page shows the empty state on a refresh; when loading more
                            // it is passed on as an empty page.
                            if (isRefresh) {
                                getView().showEmpty(true);
                                getView().afterRefresh();
                            } else {
                                getView().setData(false, userParkingRecordList);
                            }
                        }
                    }

                } else {
                    // On a non-zero code, the server message is shown when ret exists, and then
                    // the refresh or load-more is ended as failed.
                    if (getView() != null) {
                        if (ret != null)
                            getView().showShort(ret.getString("message"));
                        if (isRefresh)
                            getView().afterRefresh();
                        else
                            getView().loadMoreFail();
                    }
                }
            }

            @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    LoadingUtil.stopLoadingDialog();

                    if (getView() != null) {
                        if (isRefresh)
                            getView().afterRefresh();
                        else
                            getView().loadMoreFail();
                    }

                }

                // Whenever onAfter runs, a refresh ends with afterRefresh. The non-empty success
                // branch calls none of its own.
                @Override
                public void onAfter(JSONObject ret, Exception e) {
                    super.onAfter(ret, e);
                    if (isRefresh) {
                        if (getView() != null)
                            getView().afterRefresh();
                    }
                }


        });
    }
}
