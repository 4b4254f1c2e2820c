/*
 * Fetches the bulletin title list for the current house token and shows it, an empty-list message
 * or an error, keeping the last fetched list in mBulletinSummaries.
 */
package com.brirolor.smartentry.presenter;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;

import java.util.List;

/**
 * 消息中心MVP  presenter
 */

public class MsgCenterPresenter extends MvpBasePresenter<MsgCenterInterface> {

    private List<AfficheReleaseView> mBulletinSummaries;

    /**
     * 获取公告标题列表
     */
    public void getBulletinSummary() {
        try {
            getView().showLoading();
            // The view's loading state is set before the request and cleared in both callbacks.
            SmartEntryApi.getAfficheList(HouseSessionCache.get().getToken()).enqueue(new Callback<ResultList<AfficheReleaseView>>() {
                @Override
                public void onResponse(RequestCall<ResultList<AfficheReleaseView>> call, Response<ResultList<AfficheReleaseView>> response) {
                    ResultList<AfficheReleaseView> msgRsl = response.body();
                    // A true state with no items shows msg_is_null; a false state shows the
                    // server's own message; a missing body falls back to try_again.
                    if (msgRsl != null && msgRsl.isState()) {
                        mBulletinSummaries = msgRsl.getData();
                        if (mBulletinSummaries != null && mBulletinSummaries.size() > 0) {
                            getView().setData(mBulletinSummaries);
                        } else {
                            getView().showMsg(R.string.msg_is_null);
                        }
                    } else if (msgRsl!= null && !msgRsl.isState()) {
                        getView().showMsg(msgRsl.getMsg());
                    } else {
                        getView().showMsg(R.string.try_again);
                    }
                    getView().hideLoading();
                }

                @Override
                public void onFailure(RequestCall<ResultList<AfficheReleaseView>> call, Throwable e) {
                    getView().hideLoading();
                    // On transport failure the exception's message is shown to the user as-is.
                    getView().showMsg(e.getMessage());
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building or enqueueing the request, before any callback
            // runs, and resets the view only if it is still attached.
            e.printStackTrace();
            if (getView() != null) {
                getView().hideLoading();
                getView().showMsg(R.string.try_again);
            }
        }
    }
}
