/*
 * Loads intercom call records one page at a time and hands them to the view, either replacing the
 * list on a refresh or adding a page on a load-more. mCurPage is sent as it stands and is changed
 * only through addCurPage and setCurPage, never by the response handling. Every request path ends
 * in onAfter, which closes the loading dialog.
 */
package com.welmelor.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.entity.SipRecordBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.SipRecordInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SipRecordPresenter extends MvpBasePresenter<SipRecordInterface> {
    /**
     * Number of records requested per page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * getRecordList does not advance this field, so a caller wanting the next page calls
     * addCurPage first and uses setCurPage to start over.
     */
    private int mCurPage = 0; //当前的页

    public void addCurPage(){mCurPage++;}

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    /**
     * 获取对讲记录列表
     */
    public void getRecordList(final boolean isRefresh, final boolean showLoad){
        // With showLoad false no dialog is opened, but onAfter still calls stopLoadingDialog.
        if(showLoad)
            LoadingUtil.showLoadingDialog(getContext());
        OkHttpRequest.getSipRecord(mCurPage,
                PAGE_SIZE,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data, Call call, Response response) {
                        // code is cast to Double and truncated by intValue, so 0.0 counts as
                        // success; a missing code fails on unboxing and a non-Double value fails
                        // the cast.
                        if(data!=null && new Double((Double)data.get("code")).intValue()==0){
                            // The object is serialized and parsed again to reach its nested "data"
                            // object.
                            JSONObject jsonObject = JSONObject.parseObject(String.valueOf(data)).getJSONObject("data");
                            List<SipRecordBean> dataList = null;
                            // Without "dataArray", dataList stays null and is handled like an
                            // empty page.
                            if(jsonObject.containsKey("dataArray")) {
                                String json = jsonObject.getJSONArray("dataArray").toJSONString();
                                dataList = JSONObject.parseArray(json, SipRecordBean.class);
                            }
                            // An empty page on refresh shows the empty state and calls afterRefresh;
                            // during load more it ends the load more with no new records.
                            if(Utils.isListNotNull(dataList)){
                                if(getView()!=null){
                                    getView().showEmpty(false);
                                    if(isRefresh) {
                                        // The first argument of setData carries isRefresh;
                                        // afterRefresh is called only on the refresh path.
                                        getView().setData(true, dataList);
                                        getView().afterRefresh();
                                    }else
                                        getView().setData(false, dataList);
                                }

                            }else{
                                if(getView()!=null){
                                    if(isRefresh) {
                                        getView().showEmpty(true);
                                        getView().afterRefresh();
                                    }else
                                        getView().setData(false, new ArrayList<SipRecordBean>());
                                }
                            }

                        }else{
                            if(getView()!=null){
                                // A non-zero code shows the server's "message" when a body exists,
                                // then ends the refresh or marks the load-more as failed.
                                if(data!=null)
                                    getView().showShort(data.getString("message"));
                                if(isRefresh)
                                    getView().afterRefresh();
                                else
                                    getView().loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base class handles the error first; then the view's refresh or
                        // load-more is ended as a failure.
                        super.onError(call, response, e);
                        if(getView()!=null){
                            if(isRefresh)
                                getView().afterRefresh();
                            else
                                getView().loadMoreFail();
                        }
                    }

                    @Override
                    public void onAfter(JSONObject data, Exception e) {
                        super.onAfter(data, e);
                        // The loading dialog is dismissed only here, not in onSuccess or onError.
                        LoadingUtil.stopLoadingDialog();
                    }
                });
    }
}
