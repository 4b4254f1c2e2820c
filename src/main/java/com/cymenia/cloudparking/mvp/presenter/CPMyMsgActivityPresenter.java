/*
 * Fetches one item for each of two message kinds and pushes its text and an enable flag to the
 * view. refreshAll fires two independent requests, so the two rows update in whichever order the
 * answers arrive. Each answer touches only the row of its own type.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;
import com.brirolor.global.okhttp.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The message centre: the latest order message (type "1") and notice (type "2"); a kind without
 * messages shows no text and its row takes no clicks.
 */
public class CPMyMsgActivityPresenter extends MvpBasePresenter<CPMyMsgInterface> {

    private static final String TYPE_PAY = "1";
    private static final String TYPE_NOTIFY = "2";

    /**
     * Call this again to update both rows. Nothing else here cancels or orders the requests.
     */
    public void refreshAll() {
        refresh(TYPE_PAY);
        refresh(TYPE_NOTIFY);
    }

    private void refresh(final String type) {
        CloudParkingOkHttpRequest.getNotification(1, 1, type, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject ret, Call call, Response response) {
                // A detached view or a non-zero code leaves both the text and the enable flag of
                // that row as they were. Nothing is reset on failure.
                if (getView() == null || ret.getIntValue("code") != 0) {
                    return;
                }
                JSONObject data = ret.getJSONObject("data");
                JSONArray list = data == null ? null : data.getJSONArray("list");
                // Missing data, a missing list or an empty list give "", which disables the row.
                // For example, a list of [{msg:"Paid"}] gives "Paid" with enable true.
                String latest = list == null || list.isEmpty() ? "" : list.getJSONObject(0).getString("msg");
                boolean enable = !latest.isEmpty();
                if (TYPE_PAY.equals(type)) {
                    getView().setPayContent(latest);
                    getView().setPayMsgEnable(enable);
                } else {
                    getView().setNotifyContent(latest);
                    getView().setNotifyMsgEnable(enable);
                }
            }
        });
    }
}
