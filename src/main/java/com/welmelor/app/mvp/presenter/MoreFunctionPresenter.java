/*
 * Fetches the function list for the user's default community and passes it to the view along with
 * Config.getServerUrl(). refresh is the public entry point, and its flag only controls the loading
 * dialog. The dialog is closed, and the view's refreshing state ended, by one of two helpers.
 * showAllUI handles an accepted, non-empty list. searchFail handles an empty list, a rejected code
 * or a transport error, and shows the message as a toast.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.entity.FunctionBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.MoreFunctionInterface;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MoreFunctionPresenter extends MvpBasePresenter<MoreFunctionInterface> {

    /**
     * showLoading decides whether the loading dialog is shown; the list is fetched either way.
     */
    public void refresh(boolean showLoading) {
        getFunsionModels(showLoading);
    }

    /**
     * The Boolean is unboxed by the if, so it must not be null. refresh passes a primitive, which
     * is autoboxed.
     */
    private void getFunsionModels(Boolean showLoading) {
        if (showLoading)
            LoadingUtil.showLoadingDialog(getContext());
        OkHttpRequest.getFunModel(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(),
                new JsonCallback<ResultListNew<FunctionBean>>() {

                    @Override
                    public void onSuccess(ResultListNew<FunctionBean> response, Call call, Response r) {
                        if (Utils.isState(response.getCode()) && response.getData() != null) {
                            List<FunctionBean> list = response.getData();
                            if (Utils.isListNotNull(list)) {
                                showAllUI(list);
                            } else {
                                // An accepted but empty list is treated as a failure. The view
                                // shows the server message instead of an empty function list.
                                searchFail(response.getMessage());
                            }
                        } else {
                            searchFail(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        searchFail(e.getMessage());
                    }
                });
    }

    private void searchFail(String message) {
        LoadingUtil.stopLoadingDialog();
        // When isAlive() is false the dialog is still closed, but the view is not touched.
        if (isAlive()) {
            getView().showShort(message);
            getView().setRefreshing(false);
        }
    }

    private void showAllUI(List<FunctionBean> list) {
        LoadingUtil.stopLoadingDialog();
        if (isAlive())
            getView().setRefreshing(false);
        // The caller passes only lists that Utils.isListNotNull accepted; this default keeps
        // showFunction from receiving null.
        if (list == null)
            list = new ArrayList<>();
        // Here the call is guarded by getView() != null, whereas the setRefreshing call above is
        // guarded by isAlive().
        if (getView() != null)
            getView().showFunction(list, Config.getServerUrl());
    }
}
