/*
 * Prepares the smart-entry module through a chain of requests, each started only when the one
 * before succeeds. The module base URL is taken from HouseSessionCache or looked up in the
 * sub-system list, then SmartEntryApi is initialised and a background thread fetches the
 * sub-system config, connecting CloudCall when that returns true. Next the user's communities are
 * fetched and cached, and the door list matching the current community type is fetched and cached,
 * ending in onSuccessful. Every failure reports onError with a code for its step, and all shared
 * state passes through the HouseSessionCache singleton.
 */
package com.brirolor.mobileapi.process;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.call.CloudCall;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;

import java.util.List;

/**
 * 初始化智能入口模块，并保存相应信息到缓存中
 */
public class TcModuleInitProcess extends TcBaseProcess {
    /**
     * Used only to reach the application context for CloudCall.openVideoPreview.
     */
    private Context mContext;

    /**
     * 构造函数
     * @param context context
     * @param callback 请求回调接口
     */
    public TcModuleInitProcess(Context context, TcProcessCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * 请求入口
     */
    public void init() {
        // A cached URL skips the sub-system lookup, so only the first run pays for it.
        String smartEntryUrl = HouseSessionCache.get().getSmartEntryUrl();
        if (TextUtils.isEmpty(smartEntryUrl)) {
            getSubSystemUrl();
        } else {
            initSmartEntry(smartEntryUrl);
        }
    }

    /**
     * 获取子系统地址信息,并扣取出智能入口模块的地址
     */
    private void getSubSystemUrl() {
        try {
            PrivateApi.getSubSystemList().enqueue(new Callback<ResultList<SubSystemModel>>() {
                @Override
                public void onResponse(RequestCall<ResultList<SubSystemModel>> call, Response<ResultList<SubSystemModel>> response) {
                    // Code 1 means the HTTP call itself failed; a null response reports an empty
                    // message.
                    if (response == null || !response.isSuccessful()) {
                        onError(1, response != null ? response.message() : "");
                        return;
                    }
                    ResultList<SubSystemModel> resultList = response.body();
                    // Code 20 covers both a false state flag and, below, a missing or empty data
                    // list.
                    if (resultList == null || !resultList.isState()) {
                        onError(20, resultList != null ? resultList.getMsg() : "");
                        return;
                    }
                    List<SubSystemModel> subSystemModels = resultList.getData();
                    if (subSystemModels == null || subSystemModels.isEmpty()) {
                        onError(20, resultList.getMsg());
                        return;
                    }
                    // Only the first entry with sub-system type 1 decides the result. For entries
                    // [type 2, type 1 with empty host, type 1 with a host], the loop stops at the
                    // second entry with error 21 and never reads the third.
                    for (SubSystemModel bean : subSystemModels) {
                        String subSystemHost = bean.getSubSystemHost();
                        if (bean.getSubSystem() == 1) {
                            if (TextUtils.isEmpty(subSystemHost)) {
                                onError(21, "私有云没有云对讲模块");
                            } else {
                                // Cached so that the next init call goes straight to
                                // initSmartEntry.
                                HouseSessionCache.get().setSmartEntryUrl(subSystemHost);
                                initSmartEntry(subSystemHost);
                            }
                            return;
                        }
                    }
                    // Reached only when no entry has type 1.
                    onError(21, "私有云没有云对讲模块");
                }

                @Override
                public void onFailure(RequestCall<ResultList<SubSystemModel>> call, Throwable t) {
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the request; response errors
            // arrive through the callback instead.
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * 初始化智能入口模块,并获取用户所属社区信息
     * @param baseUrl 智能入口模块地址
     */
    private void initSmartEntry(String baseUrl) {
        // The base URL must be set before any SmartEntryApi request in the later steps.
        SmartEntryApi.init(baseUrl);
        // getSubSystemConfig returns its boolean directly instead of through a callback, so it
        // runs on this new thread rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean setSubSystemConfigResult = PrivateApi.getSubSystemConfig(HouseSessionCache.get().getToken(), 0);
                    // A false result only skips the CloudCall setup; the chain still goes on to
                    // getUserCommunities.
                    if (setSubSystemConfigResult) {
                        CloudCall.openVideoPreview(mContext.getApplicationContext(), true);
                        CloudCall.connect();
                        Log.d(TAG, "initSmartEntry: CloudCall.connect()");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception here ends the chain, so communities and doors are not fetched.
                    onError(0, e.getMessage());
                    return;
                }
                getUserCommunities();
            }
        }).start();
    }

    /**
     * 获取当前用户所有所属社区信息
     */
    private void getUserCommunities() {
        try {
            PrivateApi.getUserCommunities(HouseSessionCache.get().getToken()).enqueue(new Callback<ResultList<MyCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<MyCommunity>> call, Response<ResultList<MyCommunity>> response) {
                    ResultList<MyCommunity> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        List<MyCommunity> myCommunityList = resultList.getData();
                        // Code 23 for an empty or missing list; nothing is cached in that case.
                        if (myCommunityList == null || myCommunityList.size() <= 0) {
                            Log.d(TAG, "getUserCommunities: communities is null");
                            onError(23, "当前住户没有所属社区信息");
                            return;
                        }
                        // Cached before the door lookup, which reads the current community and its
                        // type from HouseSessionCache.
                        HouseSessionCache.get().setCommunities(myCommunityList);
                        Log.d(TAG, "getUserCommunities: cache communities size = " + myCommunityList.size());
                        getDoorListForCache();
                    } else if (resultList != null && !resultList.isState()) {
                        Log.d(TAG, "getUserCommunities: " + resultList.getMsg());
                        onError(24, resultList.getMsg());
                    } else {
                        Log.d(TAG, "getUserCommunities: result is null");
                        onError(24, "请求结果为null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<MyCommunity>> call, Throwable t) {
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * 按照当前住户小区的类型，获取该小区下的对应门禁点列表并保存到缓存中
     */
    private void getDoorListForCache() {
        int curCommunityCode = HouseSessionCache.get().getCurCommunityType();
        Log.d(TAG, "getDoorListForCache: cur community type = " + curCommunityCode);
        // Types 0 and 3 take the U9 door list, 1 and 2 the 2k3k list; any other value starts no
        // request.
        switch (curCommunityCode) {
            case 0:
            case 3:
                getU9Doors();
                break;
            case 1:
            case 2:
                get2k3kDoors();
                break;
        }
    }

    /**
     * 获取当前小区下的2k3k门禁列表并保存到缓存中
     */
    private void get2k3kDoors() {
        Log.d(TAG, "get2k3kDoors: init " + HouseSessionCache.get().getPriUrl());
        // The 2k3k client is pointed at the private URL from the cache before its request is made.
        SmartEntryApi.init2k3k(HouseSessionCache.get().getPriUrl());
        try {
            // Unlike the U9 request, this one also needs the ID of the current community.
            SmartEntryApi.get2k3kEquipments(HouseSessionCache.get().getToken(),
                    HouseSessionCache.get().getCurCommunity().getID()).enqueue(new Callback<ResultList<Equipment_2k3k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_2k3k>> call, Response<ResultList<Equipment_2k3k>> response) {
                    ResultList<Equipment_2k3k> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        List<Equipment_2k3k> doorList = resultList.getData();
                        // An empty list still counts as success, but set2k3kDoors is not called,
                        // so the cache keeps whatever it held.
                        if (doorList == null || doorList.size() <= 0) {
                            Log.d(TAG, "get2k3kDoors: doors is null");
                            onSuccessful();
                            return;
                        }
                        HouseSessionCache.get().set2k3kDoors(doorList);
                        Log.d(TAG, "get2k3kDoors: cache doors size = " + doorList.size());
                        onSuccessful();
                    } else if (resultList != null && !resultList.isState()) {
                        Log.d(TAG, "get2k3kDoors: " + resultList.getMsg());
                        // Code 25 marks failures of the 2k3k door request.
                        onError(25, resultList.getMsg());
                    } else {
                        Log.d(TAG, "get2k3kDoors: result is null");
                        onError(25, "请求结果为null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_2k3k>> call, Throwable t) {
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * 获取U9门禁列表并保存到缓存中
     */
    private void getU9Doors() {
        try {
            // Needs only the token; no community ID is sent.
            SmartEntryApi.getEquipmentList(HouseSessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    ResultList<Equipment_Mobile> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        List<Equipment_Mobile> doorList = resultList.getData();
                        // As in get2k3kDoors, an empty list ends in success without touching the
                        // cached U9 doors.
                        if (doorList == null || doorList.size() <= 0) {
                            Log.d(TAG, "getU9Doors: doors is null");
                            onSuccessful();
                            return;
                        }
                        HouseSessionCache.get().setU9Doors(doorList);
                        Log.d(TAG, "getU9Doors: cache doors size = " + doorList.size());
                        onSuccessful();
                    } else if (resultList != null && !resultList.isState()) {
                        Log.d(TAG, "getU9Doors: " + resultList.getMsg());
                        // Code 26 marks failures of the U9 door request.
                        onError(26, resultList.getMsg());
                    } else {
                        Log.d(TAG, "getU9Doors: result is null");
                        onError(26, "请求结果为null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }
}
