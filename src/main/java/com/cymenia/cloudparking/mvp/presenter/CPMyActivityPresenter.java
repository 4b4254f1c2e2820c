/*
 * Fills the profile screen from the cached user session and reads or writes the auto-lock setting
 * on the server. getUserInfo makes no request and reads everything from UserSessionCache. The two
 * auto-lock methods go through CloudParkingOkHttpRequest.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.entity.ResultObjNew;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;

import okhttp3.Response;
import okhttp3.Call;

public class CPMyActivityPresenter extends MvpBasePresenter<CPMyInterface> {
    /**
     * Static, so each new presenter overwrites the token for every instance.
     */
    private static String mToken;

    public CPMyActivityPresenter() {
        mToken = UserSessionCache.get().getToken();
    }

    public void getUserInfo() {
        // Nothing is shown when no user info is cached. getView() is not null-checked, so the view
        // must be attached.
        UserInfo info = UserSessionCache.get().getUserInfo();
        if (info != null) {
            // The logo value is the session's getIdnName result followed directly by the
            // head-image path.
            getView().setUserLogo(UserSessionCache.get().getIdnName() + info.getHeadImage());
            getView().setUserName(info.getNickName());
            getView().setUserAccount(info.getAccount());
        }
    }

    public void getAutoLockState() {
        CloudParkingOkHttpRequest.getAutoLock(new JsonCallback<ResultObjNew<Boolean>>() {
            @Override
            public void onSuccess(ResultObjNew<Boolean> result, Call call, Response response) {
                // The switch is updated only for a "0" code with non-null data.
                if (getView() != null && "0".equals(result.getCode()) && result.getData() != null) {
                    getView().setAutoLockState(result.getData());
                }
            }
        });
    }

    public void setAutoLock(boolean state) {
        // The reply is ignored, and the view is not refreshed after the change.
        CloudParkingOkHttpRequest.setAutoLock(state, new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onSuccess(ResultObjNew<Object> result, Call call, Response response) {
            }
        });
    }
}
