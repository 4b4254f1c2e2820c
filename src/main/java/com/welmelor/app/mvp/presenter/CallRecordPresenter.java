/*
 * Serves the call-record screen. It reads the current user's call records from the local SQLite
 * store, either all of them or only those with isAnswer equal to "0", ordered on start_time, and
 * passes the list to the view. It also sends an unlock request for the door that matches an
 * intercom user id. The door's number is looked up first among the community doors and then among
 * all doors cached in HouseSessionCache. Results are reported with strings from the view's
 * getStrById. getMyCommunity caches the default community and then asks the view to open the call
 * screen.
 */
package com.welmelor.app.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.brirolor.global.entity.CommunityBean;
import com.brirolor.global.entity.ResultBoolean;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.CallRecordInterface;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CallRecordPresenter extends MvpBasePresenter<CallRecordInterface>{

    public void getAllRecords() {
        // Records are filtered by the logged-in user's id, so only that account's rows are
        // returned.
        String mUid = UserSessionCache.get().getUserInfoNew().getId();
        List<CallRecord> list = SQLiteBasics.get()
                .quary(CallRecord.class)
                .where(Where.b("uid", "=", mUid))
                .orderBy("start_time", true)
                .quaryList();
        // The query returns synchronously. The result is dropped if the view is already detached.
        if (getView() != null)
            getView().showAllRecord(list);
    }

    public void getMissedRecords() {
        String mUid = UserSessionCache.get().getUserInfoNew().getId();
        List<CallRecord> list = SQLiteBasics.get()
                .quary(CallRecord.class)
                .where(Where.b("uid", "=", mUid).and("isAnswer", "=", "0"))
                .orderBy("start_time", true)
                .quaryList();
        if (getView() != null)
            getView().showMIssRecord(list);
    }

    public void unlock(String intercomUserId) {
        // getU9OrNewDoors returns null when no door matches or the matched door has no number, and
        // that null is passed to v5_unlock unchanged.
        OkHttpRequest.v5_unlock(getU9OrNewDoors(intercomUserId), new JsonCallback<ResultBoolean>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultBoolean result, Call call, Response r) {
                // A true data flag shows the success message. A false flag shows unlock_failure
                // followed by either the code or the server message.
                if (result.getData()) {
                    if (getView() != null)
                        getView().showShort(R.string.unlock_successful);
                } else {
                    if (getView() != null) {
                        // With an empty message the code is formatted through brackets_value. For
                        // example, code 403 gives the failure text plus brackets_value filled with
                        // 403. Otherwise the message is shown in plain parentheses.
                        if (TextUtils.isEmpty(result.getMessage())) {
                            getView().showShort(getView().getStrById(R.string.unlock_failure)
                                    + getView().getStrById(R.string.brackets_value, result.getCode()));
                        } else {
                            getView().showShort(getView().getStrById(R.string.unlock_failure) + "(" + result.getMessage() + ")");
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (getView() != null) {
                    // Transport errors follow the same pattern: the failure text alone, or the
                    // failure text with the exception message in parentheses.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        getView().showShort(getView().getStrById(R.string.unlock_failure));
                    } else {
                        getView().showShort(getView().getStrById(R.string.unlock_failure) + "(" + (e.getMessage()) + ")");
                    }
                }
            }

            @Override
            public void onAfter(ResultBoolean result, Exception e) {
                super.onAfter(result, e);
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

    /**
     * Community doors are searched first, and all doors only as a fallback. A door present in both
     * lists therefore resolves to its community entry, and within a list the first match wins.
     */
    public String getU9OrNewDoors(String intercomUserId) {
        List<NewEquipment> allList = HouseSessionCache.get().getAllDoors();
        List<NewEquipment> communityList = HouseSessionCache.get().getCommunityDoors();
        if (communityList != null && communityList.size() > 0) {
            for (NewEquipment info : communityList) {
                // equals is called on the argument, so intercomUserId must be non-null whenever
                // either list has entries.
                if (intercomUserId.equals(info.getIntercomUserId())) {
                    // The first match returns at once, even if its number is empty. A community
                    // door with no number therefore yields null without searching allDoors.
                    return getDoorInfo(info);
                }
            }
        }
        if (allList != null && allList.size() > 0) {
            Log.i("yueqih", "communityDoors not exist, search allDoors....");
            for (NewEquipment info : allList) {
                if (intercomUserId.equals(info.getIntercomUserId())) {
                    return getDoorInfo(info);
                }
            }
        }
        // Reached when both lists are null or empty, or when no entry in either list has this
        // intercom user id.
        Log.d(TAG, "getDoorNum: ds null hangup");
        return null;
    }

    private String getDoorInfo(NewEquipment info) {
        String n = info.getNum();
        Log.i("lmy", "mDoorNum:" + n);
        // TextUtils.isEmpty covers both null and "", so a door with an empty number gives the same
        // null as no match.
        if (TextUtils.isEmpty(n)) {
            Log.d(TAG, "getDoorNum: n null hangup");
            return null;
        }
        Log.d(TAG, "getDoorInfo: num=" + n);
        return n;
    }

    public void getMyCommunity() {
        LoadingUtil.showLoadingDialog(getContext());
        OkHttpRequest.getMyCommunity(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(),
                new JsonCallback<ResultObjNew<CommunityBean>>() {

            @Override
            public void onSuccess(ResultObjNew<CommunityBean> response, Call call, Response r) {
                // Only an accepted code with data caches the community and asks the view to open
                // the call screen; other responses show nothing.
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    CommunityBean community = response.getData();
                    UserSessionCache.get().setCommunityInfo(community);
                    if (getView() != null) {
                        getView().turnToCall();
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport errors show the raw exception message.
                getView().showShort(e.getMessage());
            }

            @Override
            public void onAfter(ResultObjNew<CommunityBean> response, Exception e) {
                super.onAfter(response, e);
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

}
