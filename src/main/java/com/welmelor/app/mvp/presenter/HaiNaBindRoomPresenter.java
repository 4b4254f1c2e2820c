/*
 * Binds the chosen room to the account cached in HouseSessionCache by calling PrivateApi.toBindPri
 * with the given URL. The inputs are checked in order: room id, URL, then the cached account and
 * password. The first check that fails shows its message and returns before any request is sent.
 * When the body is accepted, loginPriSuccessful is called with the returned house data, the URL
 * and the cached credentials, and the view returns to the main screen.
 */
package com.welmelor.app.mvp.presenter;

import android.text.TextUtils;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.UpdateHouse;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaBindRoomInterface;

public class HaiNaBindRoomPresenter extends MvpBasePresenter<HaiNaBindRoomInterface> {
	public void bindRoom(String defaultRoomId, final String URL) {
		if (TextUtils.isEmpty(defaultRoomId)) {
			getView().showMsg(R.string.please_select_your_room_first);
			return;
		}
		if (TextUtils.isEmpty(URL)) {
			getView().showMsg(R.string.the_room_is_invalid_please_choose_again);
			return;
		}

		UpdateHouse updateHouse = new UpdateHouse();
		updateHouse.setAccount(HouseSessionCache.get().getAccount());
		updateHouse.setPassword(HouseSessionCache.get().getPwd());
		updateHouse.setDefaultRoomId(defaultRoomId);
		// The credentials are read back after being copied from the cache, so an empty cached
		// account or password ends with the login-expired message.
		if (TextUtils.isEmpty(updateHouse.getAccount()) || TextUtils.isEmpty(updateHouse.getPassword())) {
			getView().showMsg(R.string.login_expired_please_login_again);
			return;
		}

		getView().showLoading();
		try {
			// The try/catch covers only building and enqueueing the call; failures that happen
			// later arrive in onFailure.
			PrivateApi.toBindPri(updateHouse, URL).enqueue(new Callback<ResultObj<HouseAndRoom>>() {

				@Override
				public void onResponse(RequestCall<ResultObj<HouseAndRoom>> call, Response<ResultObj<HouseAndRoom>> response) {
					getView().hideLoading();
					ResultObj<HouseAndRoom> body = response.body();
					// There are three outcomes. An accepted body updates the session and
					// navigates. A rejected body shows its msg. A missing body shows the generic
					// bind-failure string.
					if (body != null && body.isState()) {
						// The URL is stored with the returned house data, together with the same
						// cached account and password that were sent.
						HouseSessionCache.get().loginPriSuccessful(body.getData(), URL, HouseSessionCache.get().getAccount(), HouseSessionCache.get().getPwd());
						getView().bindRoomSuccessfulBackToMainAty();
					} else if (body != null && !body.isState()) {
						getView().showMsg(body.getMsg());
					} else {
						getView().showMsg(R.string.bind_room_failure_try_again);
					}
				}

				@Override
				public void onFailure(RequestCall<ResultObj<HouseAndRoom>> call, Throwable t) {
					t.printStackTrace();
					getView().showMsg(t.getMessage());
					getView().hideLoading();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			getView().hideLoading();
			getView().showMsg(R.string.bind_room_failure_try_again);
		}

	}
}
