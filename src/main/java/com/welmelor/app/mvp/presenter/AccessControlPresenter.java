/*
 * Sends two server requests for the access-control home screen, and a loading dialog is shown for
 * each. The first fetches a one-time unlock password. The second fetches the user's default
 * community. A password that comes back is passed as the "pwd" extra to DynamicPwdActivity. A
 * community that comes back is stored in UserSessionCache before the view is told to open the door
 * screen. Both requests close the dialog in onAfter, not in onSuccess or onError.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.CommunityBean;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.entity.RandomPwd;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.AccessControlInterface;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class AccessControlPresenter extends MvpBasePresenter<AccessControlInterface> {

    public void getRandomUnlockPwd() {
        LoadingUtil.showLoadingDialog(getContext());
        OkHttpRequest.getRandomPwd(1, new JsonCallback<ResultObjNew<RandomPwd>>() {

            @Override
            public void onSuccess(ResultObjNew<RandomPwd> response, Call call, Response r) {
                // A null response and a rejected one both show the failure string; only the
                // rejected one appends response.getMessage().
                if (response != null) {
                    // Both checks must pass. An accepted code with null data still goes to the
                    // failure toast, which then appends the server message.
                    if (Utils.isState(response.getCode()) && response.getData() != null) {
                        RandomPwd pwd = response.getData();
                        Bundle bundle = new Bundle();
                        // The password is passed under the "pwd" key, so any reader of this extra
                        // must use the same key.
                        bundle.putString("pwd", pwd.getPassWord());
                        Intent intent = new Intent(getContext(), DynamicPwdActivity.class);
                        intent.putExtras(bundle);
                        Log.i("ApiGetRandomPwd", "getRandomPwd");
                        getContext().startActivity(intent);
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure)
                                + response.getMessage());
                    }
                } else {
                    getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The exception message is joined to the failure text by string concatenation, so
                // a null message appears as the text "null".
                getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure)
                        + e.getMessage());
            }

            @Override
            public void onAfter(ResultObjNew<RandomPwd> response, Exception e) {
                super.onAfter(response, e);
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

    public void getMyCommunity() {
        LoadingUtil.showLoadingDialog(getContext());
        OkHttpRequest.getMyCommunity(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(),
                new JsonCallback<ResultObjNew<CommunityBean>>() {

            @Override
            public void onSuccess(ResultObjNew<CommunityBean> response, Call call, Response r) {
                // Only an accepted code with data caches the community and navigates. A rejected
                // response, or an error, closes the dialog without showing a message.
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    CommunityBean community = response.getData();
                    // The community is cached before navigating, so it is already in
                    // UserSessionCache when turnToDoorActivity runs.
                    UserSessionCache.get().setCommunityInfo(community);
                    getView().turnToDoorActivity();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<CommunityBean> response, Exception e) {
                super.onAfter(response, e);
                LoadingUtil.stopLoadingDialog();
            }
        });
    }
}
