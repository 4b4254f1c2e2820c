/*
 * Loads the current community's doors, turns them into icon-and-text rows for the view, and
 * unlocks or calls a door chosen by its row position. community_doors is the shared state. Rows
 * are built from it in list order, so a row position indexes the same door in unlock, getDoorInfo
 * and getCallVideoIntent, and all three need getCurrentComDoors to have filled the list first.
 * Each network load of community doors is followed by a second request that caches every door of
 * the house, the list CallPresenter searches when resolving callers and unlocking.
 */
package com.brirolor.smartentry.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultListNew;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.ChooseDoorInterface;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDoorPresenter extends MvpBasePresenter<ChooseDoorInterface> {

    private List<NewEquipment> community_doors;

    /**
     * 获取门列表显示数据
     */
    private void getAllDoorMap() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (int i = 0; i < community_doors.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            // Row order matches community_doors, which is what lets a position map back to its
            // door.
            map.put("item_img", community_doors.get(i).isOnline() ? R.drawable.ic_white_online_door : R.drawable.ic_white_offline_door);
            map.put("item_txt", community_doors.get(i).getName());
            mapList.add(map);
        }
        getView().setData(mapList);
    }

    /**
     * 获取当前社区的门
     */
    public void getCurrentComDoors(String communityId, boolean forceRefresh) {
        // forceRefresh drops the reference so the request below always runs; otherwise a non-empty
        // session cache is shown without any network call.
        if (forceRefresh) {
            community_doors = null;
        } else {
            community_doors = HouseSessionCache.get().getCommunityDoors();
        }
        if (community_doors == null || community_doors.isEmpty()) {
            getView().showLoading();
            SmartEntryApi.getMyEquipment("api/talkbackmobile/house/equipments/" + communityId).enqueue(new Callback<ResultListNew<NewEquipment>>() {
                @Override
                public void onResponse(RequestCall<ResultListNew<NewEquipment>> call, Response<ResultListNew<NewEquipment>> response) {
                    ResultListNew<NewEquipment> rln = response.body();
                    // With no view attached the result is discarded, but the all-doors cache is
                    // still refreshed.
                    if (getView() == null) {
                        initCacheDoors();   //缓存所有门
                        return;
                    }
                    getView().hideLoading();
                    // Code "0" is success. At request time the list was null or empty, so fetched
                    // doors are appended to an existing list or the fetched list is used directly.
                    // Only a non-empty result is written back to the session cache.
                    if (rln != null && "0".equals(rln.getCode())) {
                        if (community_doors != null) {
                            community_doors.addAll(rln.getData());
                        } else {
                            community_doors = rln.getData();
                        }
                        if (community_doors == null || community_doors.isEmpty()) {
                            getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                        } else {
                            HouseSessionCache.get().setCommunityDoors(community_doors);
                            getAllDoorMap();
                        }
                    } else if (rln != null && !rln.isState()) {
                        if (community_doors == null || community_doors.isEmpty()) {
                            getView().getDoorFailure(rln.getMessage());
                        } else {
                            getAllDoorMap();
                        }
                    } else {
                        if (community_doors == null || community_doors.isEmpty()) {
                            getView().getDoorFailure(getView().getStrById(R.string.try_again));
                        } else {
                            getAllDoorMap();
                        }
                    }
                    // Runs after each outcome that had a view, so the all-doors cache is refreshed
                    // whether or not the community list loaded.
                    initCacheDoors();   //缓存所有门
                }

                @Override
                public void onFailure(RequestCall<ResultListNew<NewEquipment>> call, Throwable e) {
                    if (getView() != null) {
                        if (community_doors == null || community_doors.isEmpty()) {
                            getView().getDoorFailure(getView().getStrById(R.string.try_again));
                        } else {
                            getAllDoorMap();
                        }
                        Log.e("lmyonging", String.valueOf(e.getMessage()));
                        getView().hideLoading();
                    }
                    initCacheDoors();   //缓存所有门
                }
            });
        } else {
            getAllDoorMap();
        }
    }

    /**
     * 得到所有门信息
     */
    private void initCacheDoors() {
        try {
            // Fetches every door without a community id and stores them with setAllDoors. An empty
            // or failed result leaves the previous cache in place and is only logged, and the
            // loading dialog is stopped on both response and failure.
            SmartEntryApi.getMyEquipment("api/talkbackmobile/house/equipments").enqueue(new Callback<ResultListNew<NewEquipment>>() {
                @Override
                public void onResponse(RequestCall<ResultListNew<NewEquipment>> call, Response<ResultListNew<NewEquipment>> response) {
                    LoadingUtil.stopLoadingDialog();

                    ResultListNew<NewEquipment> rln = response.body();
                    if (rln != null && "0".equals(rln.getCode())) {
                        List<NewEquipment> doors = rln.getData();
                        if (doors != null && doors.size() > 0) {
                            HouseSessionCache.get().setAllDoors(doors);
                            Logger.t("lmyonging").d("getAllDoors: cache doors size = " + doors.size());
                        } else {
                            Logger.t("lmyonging").d("getAllDoors: doors is null");
                        }
                    } else if (rln != null && !rln.isState()) {
                        Logger.t("lmyonging").d("getAllDoors: " + rln.getMessage());
                    } else {
                        Logger.t("lmyonging").d("getAllDoors: result is null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultListNew<NewEquipment>> call, Throwable e) {
                    LoadingUtil.stopLoadingDialog();
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开门
     */
    public void unlock(int position) {

        // position must index a door already loaded into community_doors; an index outside the
        // list throws before unlock is called.
        new TcDoorProcess(new TcProcessCallback() {

            @Override
            public void onSuccessful() {

            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
            @Override
            public void onUnlockSuccessful() {
                // On success the screen closes after the message.
                if (getView() != null){
                    getView().showMsg(R.string.unlock_successful);
                    getView().toFinish();
                }
            }

            @Override
            public void onUnlockFail(int errCode, String errMsg) {
                Log.d("lmyonging", "onUnlockFail: " + errCode + " / " + errMsg + " / " + (getView() == null));
                if (getView() != null) {
                    // Without a server message, the error code is shown in brackets_value format;
                    // otherwise the message is shown in parentheses after the failure text.
                    if (TextUtils.isEmpty(errMsg)) {
                        getView().showMsg(getView().getStrById(R.string.unlock_failure) + getView().getStrById(R.string.brackets_value, errCode));
                    } else {
                        getView().showMsg(getView().getStrById(R.string.unlock_failure) + "(" + errMsg + ")");
                    }
                }
            }


        }).unlock(community_doors.get(position));

    }


    /**
     * 根据position得到选中的门
     */
    public NewEquipment getDoorInfo(int position) {
        // Follows the same position rule as unlock.
        return community_doors.get(position);
    }

    /**
     * 通过Intent传递信息
     */
    public void getCallVideoIntent(int position, Intent intent) {
        // call_client carries the door's intercom user id, the same id that CallPresenter matches
        // against client.
        intent.putExtra("is_call_out", true);
        intent.putExtra("call_client", community_doors.get(position).getIntercomUserId());
    }

}
