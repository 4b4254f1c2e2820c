/*
 * Loads pages of communities and binds a building for the attached CommunityInterface view.
 * queryCommunity sends mCurPage and a page size to CommunityOkHttpRequest, parses the reply's data
 * array into DefaultCommunity items and hands them to the view. The method never changes mCurPage,
 * so the caller advances or resets it through addCurPage and setCurPage. bindCommunity shows a
 * loading dialog while the bind request runs, then passes the returned community to the view or
 * shows a toast. Each view callback is guarded by a getView() null check, because the view may be
 * gone by the time a reply arrives.
 */
package com.brirolor.ucloud.communitypicker.mvp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.DefaultCommunity;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.ucloud.communitypicker.Http.CommunityOkHttpRequest;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CommunityPresenter extends MvpBasePresenter<CommunityInterface> {
    private int mCurPage = 1;
    /**
     * Static and public, and rewritten by every queryCommunity call, so all presenters share it
     * and it holds the page size of the most recent query.
     */
    public static int PAGE_SIZE = 10;

    public void addCurPage() {
        this.mCurPage++;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void queryCommunity(final boolean isRefresh,boolean isDefault,final String filter){
        // A non-empty filter asks for 15 rows per page and an empty or null filter asks for 10;
        // for example, filter "" gives PAGE_SIZE 10.
        if(!TextUtils.isEmpty(filter)){
            PAGE_SIZE = 15;
        }else {
            PAGE_SIZE = 10;
        }
        CommunityOkHttpRequest.queryCommunity(filter,mCurPage, PAGE_SIZE, new JsonCallback<JSONObject>(){

            @Override
            public void onSuccess(JSONObject object, Call call, Response response) {
                    // The code value is read as a number and truncated, so 0.0 counts as success.
                    // A null response or a nonzero code only ends the refresh or load-more state.
                    if(object != null && new Double((double)object.get("code")).intValue() == 0){
                        // The reply is parsed again from its string form to get the "data" object.
                        JSONObject data = JSONObject.parseObject(String.valueOf(object)).getJSONObject("data");
                        List<DefaultCommunity> dataArray = null;
                        // If "dataArray" is absent, dataArray stays null and the view is handed
                        // null.
                        if(data.containsKey("dataArray")){
                            dataArray = JSONObject.parseArray(data.getJSONArray("dataArray").toJSONString(), DefaultCommunity.class);
                        }

                        if(getView() != null){
                            // The view's isDefault flag is true only for an unfiltered query.
                            if(TextUtils.isEmpty(filter)){
                                getView().setData(isRefresh,dataArray,true);
                            }else {
                                getView().setData(isRefresh,dataArray,false);
                            }
                            // afterRefresh follows setData on success for both refresh and
                            // load-more calls.
                            getView().afterRefresh();
                        }
                    }else if(getView() != null){
                        // A failed refresh only ends the refresh state, while a failed load-more
                        // is reported as loadMoreFail.
                        if(isRefresh){
                            getView().afterRefresh();
                        }else{
                            getView().loadMoreFail();
                        }
                    }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The exception message is shown as a short toast, then the refresh or load-more
                // state is ended in the same way as a failed code.
                super.onError(call, response, e);
                if(getView() != null){
                    if(isRefresh){
                        getView().showShort(e.getMessage());
                        getView().afterRefresh();
                    }else{
                        getView().showShort(e.getMessage());
                        getView().loadMoreFail();
                    }
                }

            }

            @Override
            public void onAfter(JSONObject object, Exception e) {
                // Adds nothing beyond the base callback.
                super.onAfter(object, e);
            }
        });

    }

    public void  bindCommunity(String buildingId){
        CommunityOkHttpRequest.bindCommunity(buildingId, new JsonCallback<ResultObjNew<DefaultCommunity>>(){

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The dialog opened here is closed in both onSuccess and onError.
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultObjNew<DefaultCommunity> result, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                // A bind succeeds only when the code is the string "0" and data is present;
                // otherwise the server's message is shown.
                if("0".equals(result.getCode()) && result.getData() != null){
                    if(getView() != null){
                        getView().bindComplete(result.getData());
                    }
                }else {
                    // Shown without a view check, because it uses only the presenter's context.
                    UnitedToast.showText(getContext(),result.getMessage(),1);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                // The exception message is shown in a toast with the same duration argument, 1, as
                // the failure branch.
                UnitedToast.showText(getContext(),e.getMessage(),1);

            }
        });
    }
}
