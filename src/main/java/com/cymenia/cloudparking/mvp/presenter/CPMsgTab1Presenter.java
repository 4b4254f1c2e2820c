/*
 * Loads type "1" notifications for a paged message tab, one page per request, and turns the JSON
 * reply into MsgBean objects. The caller moves the page counter with addTabCurPage or
 * setTabCurPage before calling getRecordList. The request sends whatever mTabCurPage holds at call
 * time. A refresh always ends with afterRefresh, whatever the outcome. A load-more ends either
 * with a page of data passed to setTabData(false, …) or with loadMoreFail.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgTab1Interface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CPMsgTab1Presenter extends MvpBasePresenter<CPMsgTab1Interface> {

    /**
     * Sent as the page size with every request, and also used by getTabCurMaxRaws.
     */
    public static final int PAGE_SIZE = 20;
    private int mTabCurPage = 1;
    private  String messageType="1";//消息类型


    public void addTabCurPage() {
        mTabCurPage++;
    }
    /**
     * Rows covered up to the current page. For example, page 3 gives 3 × 20 = 60.
     */
    public int getTabCurMaxRaws() {
        return mTabCurPage * PAGE_SIZE;
    }
    public int getTabCurPage() {
        return mTabCurPage;
    }
    public void setTabCurPage(int curPage) {
        mTabCurPage = curPage;
    }


    /**
     * Leaves the page counter unchanged, so a refresh caller must reset it first, for example with
     * setTabCurPage(1). isRefresh chooses between the refresh and load-more callbacks, and
     * showLoadingDialog only controls the dialog.
     */
    public void getRecordList(final boolean isRefresh, boolean showLoadingDialog) {
        if (showLoadingDialog)
            LoadingUtil.showLoadingDialog(getContext());
        CloudParkingOkHttpRequest.getNotification(mTabCurPage, PAGE_SIZE,messageType, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                List<MsgBean> tabData = null;
                // The code is read as a Double and truncated to an int, so only an integer part of
                // 0 counts as success.
                if (jsonObject != null && new Double((Double) jsonObject.get("code")).intValue() == 0) {
                    // The reply is serialised and parsed again so that "data" can be read as a
                    // JSONObject.
                    String strObject = String.valueOf(jsonObject);
                    //得到data
                    JSONObject  data = JSONObject.parseObject(strObject).getJSONObject("data");
                    //得到list
                    if (data != null && data.containsKey("list")) {
                        JSONArray array = data.getJSONArray("list");
                        String strArray = array.toJSONString();
                        //转成列表
                        tabData = JSONObject.parseArray(strArray, MsgBean.class);
                    }

                    // A missing or empty list shows the empty state and ends the refresh; on a
                    // load-more call it is passed on as an empty page, which ends the load-more.
                    if (Utils.isListNotNull(tabData)) {
                        if (getView() != null) {
                            getView().showEmpty(false);
                            if (isRefresh) {
                                // true tells the view that this page starts the list again rather
                                // than being added to it.
                                getView().setTabData(true, tabData);
                                getView().afterRefresh();
                            } else {
                                getView().setTabData(false, tabData);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            if (isRefresh) {
                                getView().showEmpty(true);
                                getView().afterRefresh();
                            } else {
                                getView().setTabData(false, tabData);
                            }
                        }
                    }
                } else {
                    // A non-zero code or a null reply shows the server message when a reply
                    // exists. It then ends the refresh or marks the load-more as failed.
                    if (getView() != null) {
                        if (jsonObject != null)
                            getView().showShort(jsonObject.getString("message"));
                        if (isRefresh)
                            getView().afterRefresh();
                        else
                            getView().loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request shows no message. It only closes the dialog and ends the
                // refresh or the load-more.
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                if (getView() != null) {
                    if (isRefresh) {
                        getView().afterRefresh();
                    } else {
                        getView().loadMoreFail();
                    }
                }
            }
        });
    }
}
