/*
 * Loads one tab of payment records, OwnerPayRecordBean items from getVip_PayRecord, page by page
 * for a list that supports refresh and load-more. mTabCurPage is the only state. getRecordList
 * reads it but never changes it, so the caller advances it with addTabCurPage or resets it with
 * setTabCurPage. The reply's code and data.list fields are parsed by hand and routed to
 * setTabData, showEmpty, afterRefresh or loadMoreFail depending on isRefresh.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordTab1Interface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CPPayRecordTab1Presenter extends MvpBasePresenter<CPPayRecordTab1Interface> {

    public static final int PAGE_SIZE = 10;
    private int mTabCurPage = 1;

    public void addTabCurPage() {
        ++mTabCurPage;
    }

    /**
     * Rows the pages so far can hold; for example, page 2 gives 2 * 10 = 20.
     */
    public int getTabCurMaxRaws() {
        return mTabCurPage * PAGE_SIZE;
    }

    public int getTabCurPage() {
        return mTabCurPage;
    }

    public void setTabCurPage(int tabCurPage) {
        mTabCurPage = tabCurPage;
    }

    public void getRecordList(final boolean isRefresh, final boolean showDialog) {
        if (showDialog)
        LoadingUtil.showLoadingDialog(getContext());
        CloudParkingOkHttpRequest.getVip_PayRecord(mTabCurPage, PAGE_SIZE,  new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess( JSONObject ret, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();

                List<OwnerPayRecordBean> userCarParkRecordList = null;
                // code is read as a Double and narrowed with intValue, so 0.0 counts as success.
                // The text of ret is re-parsed to reach data.list. A missing data or list leaves
                // the list null and sends control to the empty branch.
                if (ret != null && (new Double((double) ret.get("code"))).intValue() == 0) {
                    JSONObject json = JSONObject.parseObject(String.valueOf(ret));
                    JSONObject data = json.getJSONObject("data");
                    if (data != null && data.containsKey("list"))
                        userCarParkRecordList = JSONObject.parseArray(data.getJSONArray("list").toJSONString(), OwnerPayRecordBean.class);

                    if (Utils.isListNotNull(userCarParkRecordList)) {
                        if (getView() != null) {
                            getView().showEmpty(false);
                            // A refresh replaces the data with true and ends the refresh right
                            // here; a loaded-more page is passed with false.
                            if (isRefresh) {
                                getView().setTabData(true, userCarParkRecordList);
                                getView().afterRefresh();
                            } else {
                                getView().setTabData(false, userCarParkRecordList);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            // An empty page shows the empty state and calls afterRefresh on a
                            // refresh; when loading more it is passed on as an empty page.
                            if (isRefresh) {
                                getView().showEmpty(true);
                                getView().afterRefresh();
                            } else {
                                getView().setTabData(false, userCarParkRecordList);
                            }
                        }
                    }

                } else {
                    // For a non-zero code, the server message is shown when ret exists, then the
                    // refresh or load-more is ended as failed.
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
        });
    }
}
