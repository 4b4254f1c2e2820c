/*
 * Shows a floating list of door-entry devices for the current community. initData closes at once
 * if the cached account or password is empty; otherwise it starts entry-system setup and the
 * device-list fetch side by side. Setup uses the cached entry URL, or fetches the subsystem list
 * to find one, then checks the subsystem config on a worker thread before connecting the cloud
 * call, and refreshes the cached communities. The device list is fetched by community type, cached
 * in HouseSessionCache and shown through OneKeyAdapter.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.brirolor.call.CloudCall;
import com.brirolor.global.entity.UserSessionCache;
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
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;

import java.util.List;

/**
 * 一键浮窗
 */
public class OneKeyActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout ll_door;

    private String account;
    private String pwd;
    /**
     * Both lists stay null until a fetch succeeds; getHaiNaEquipmentList reuses a non-empty list
     * instead of fetching again.
     */
    private List<Equipment_Mobile> mU9Doors = null;//海纳设备列表(U9)
    private List<Equipment_2k3k> m2k3kDoors = null;//海纳设备列表(2k,3k)
    private OneKeyAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key;
    }

    @Override
    protected void initView() {

        ll_door = (LinearLayout) findViewById(R.id.ll_equipment);
        ll_door.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.lv_equipment);
    }

    @Override
    protected void initData() {
        account = UserSessionCache.get().getAccount();
        pwd = UserSessionCache.get().getPwd();
        // Points the private API at the cached URL before any of its calls below. An empty URL
        // skips this step.
        String url = HouseSessionCache.get().getPriUrl();
        if (!TextUtils.isEmpty(url)) {
            PrivateApi.initPri(url);
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.account_or_pws_is_null));
            finish();
        } else {
            // Passing null makes initSmartEntry look up the cached entry URL itself.
            initSmartEntry(null);
            getHaiNaEquipmentList();
        }
    }

    @Override
    protected void onXmlClick(View view) {
        if (view.getId() == R.id.iv_equipment_cancel) {
            finish();
        }
    }

    /**
     * Builds a new adapter on each call, passing it the dialog from getDialog, then reveals the
     * device panel that initView hid.
     */
    private void setData() {
        mAdapter = new OneKeyAdapter(this, getDialog());
        mListView.setAdapter(mAdapter);
        ll_door.setVisibility(View.VISIBLE);
    }

    /**
     * 获取海纳设备列表
     */
    private void getHaiNaEquipmentList() {
        // Types 0 and 3 use the U9 list, and 1 and 2 use the 2K/3K list. Any other type does
        // nothing, so the panel stays hidden.
        int communityType = HouseSessionCache.get().getCurCommunityType();
        switch (communityType) {
            case 0://U9
            case 3:
                if (mU9Doors != null && mU9Doors.size() > 0) {
                    setData();
                } else {
                    getHaiNaU9Doors();
                }
                break;
            case 1://2K
            case 2://3K
                if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                    setData();
                } else {
                    getHaiNa2k3kDoors();
                }
                break;
        }
    }

    /**
     * 获取海纳设备列表(2k,3k)
     */
    public void getHaiNa2k3kDoors() {
        LoadingUtil.showLoadingDialog(this);
        // The 2K/3K client is initialised with the private URL before each request, and the
        // request is scoped to the current community's id.
        SmartEntryApi.init2k3k(HouseSessionCache.get().getPriUrl());
        try {
            SmartEntryApi.get2k3kEquipments(HouseSessionCache.get().getToken(), HouseSessionCache.get().getCurCommunity().getID()).enqueue(new Callback<ResultList<Equipment_2k3k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_2k3k>> call, Response<ResultList<Equipment_2k3k>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_2k3k> res_dones = response.body();
                    // Three outcomes: a successful body with devices is cached and shown; a
                    // successful empty list or a failed state toasts a message; a missing body
                    // asks the user to try again.
                    if (res_dones != null && res_dones.isState()) {
                        m2k3kDoors = res_dones.getData();
                        if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                            HouseSessionCache.get().set2k3kDoors(m2k3kDoors);
                            setData();
                        } else {
                            showToast(R.string.door_list_is_null);
                        }
                    } else if (res_dones != null && !res_dones.isState()) {
                        showToast(res_dones.getMsg());
                    } else {
                        showToast(getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_2k3k>> call, Throwable t) {
                    t.printStackTrace();
                    LoadingUtil.stopLoadingDialog();
                    showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取海纳设备列表(U9)
     */
    public void getHaiNaU9Doors() {
        try {
            LoadingUtil.showLoadingDialog(this);
            // The U9 request needs only the token, not a community id.
            SmartEntryApi.getEquipmentList(HouseSessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_Mobile> res_dones = response.body();
                    if (res_dones != null && res_dones.isState()) {
                        mU9Doors = res_dones.getData();
                        if (mU9Doors != null && mU9Doors.size() > 0) {
                            HouseSessionCache.get().setU9Doors(mU9Doors);
                            setData();
                        } else {
                            showToast(R.string.door_list_is_null);
                        }
                    } else if (res_dones != null && !res_dones.isState()) {
                        showToast(res_dones.getMsg());
                    } else {
                        showToast(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化门禁接口
     */
    private void initSmartEntry(String url) {
        // Shows the loading dialog on every call, including the recursive one.
        LoadingUtil.showLoadingDialog(this);
        // With no URL, this falls back to the cached entry URL and recurses with it. When none is
        // cached it fetches the subsystem list, whose handler calls back here with the host it
        // finds.
        if (TextUtils.isEmpty(url)) {
            String smartEntryUrl = HouseSessionCache.get().getSmartEntryUrl();
            Log.e("onekey", "SmartEntryeUrl:" + smartEntryUrl);
            if (TextUtils.isEmpty(smartEntryUrl)) {
                Logger.t(TAG).d("initSmartEntry: local has not url");
                getSubSystemList();
            } else {
                initSmartEntry(smartEntryUrl);
            }
        } else {
            Logger.t(TAG).d("initSmartEntry: url = " + url);
            // The entry API is initialised with the URL before anything else on this path.
            SmartEntryApi.init(url);
            // getSubSystemConfig returns its result directly, so it runs on a new thread. The
            // finally block stops the loading dialog whether the check passes, fails or throws.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean isState = PrivateApi.getSubSystemConfig(HouseSessionCache.get().getToken(), 0);
                        // A true result opens the cloud-call video preview and connects; false
                        // only logs.
                        if (isState) {
                            CloudCall.openVideoPreview(getApplicationContext(), true);
                            CloudCall.connect();
                            Log.e("onekey", "initSmartEntry: CloudCall.connect()");
                        } else {
                            Log.e("onekey", "e:" + getResources().getString(R.string.app_err_please_login_again));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("onekey", "e:" + e.getMessage());
                    } finally {
                        LoadingUtil.stopLoadingDialog();
                    }
                }
            }).start();
            // Runs as soon as the thread starts, without waiting for the config check.
            getUserCommunities();
        }
    }

    /**
     * 获取用户参与的社区列表
     */
    private void getUserCommunities() {
        try {
            // The result only updates the cached community list or the log; nothing is shown to
            // the user.
            PrivateApi.getUserCommunities(HouseSessionCache.get().getToken()).enqueue(new Callback<ResultList<MyCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<MyCommunity>> call, Response<ResultList<MyCommunity>> response) {
                    ResultList<MyCommunity> res_communities = response.body();
                    if (res_communities != null && res_communities.isState()) {
                        List<MyCommunity> myCommunities = res_communities.getData();
                        if (myCommunities != null && myCommunities.size() > 0) {
                            HouseSessionCache.get().setCommunities(myCommunities);
                            Logger.t(TAG).d("getUserCommunities: cache communities size = " + myCommunities.size());
                        } else {
                            Logger.t(TAG).d("getUserCommunities: communities is null");
                        }
                    } else if (res_communities != null && !res_communities.isState()) {
                        Logger.t(TAG).d("getUserCommunities: " + res_communities.getMsg());
                    } else {
                        Logger.t(TAG).d("getUserCommunities: result is null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<MyCommunity>> call, Throwable t) {
                    // Only the failure paths stop the loading dialog here.
                    LoadingUtil.stopLoadingDialog();
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            LoadingUtil.stopLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * 获取子系统列表
     */
    private void getSubSystemList() {
        try {
            PrivateApi.getSubSystemList().enqueue(new Callback<ResultList<SubSystemModel>>() {
                @Override
                public void onResponse(RequestCall<ResultList<SubSystemModel>> call, Response<ResultList<SubSystemModel>> response) {
                    ResultList<SubSystemModel> res_sub = response.body();
                    if (res_sub != null && res_sub.isState()) {
                        List<SubSystemModel> subSystemModels = res_sub.getData();
                        if (subSystemModels != null && subSystemModels.size() > 0) {
                            // Each subsystem with an empty host triggers a toast and is skipped.
                            // Only type 1 is used: its host is cached as the entry URL and passed
                            // to initSmartEntry, so a list with two type-1 entries runs setup
                            // twice.
                            for (SubSystemModel model : subSystemModels) {
                                Logger.t(TAG).d("onResponse: " + model.toString());
                                String url;
                                int systemTypeIndex;
                                url = model.getSubSystemHost();
                                if (TextUtils.isEmpty(url)) {
                                    showToast(R.string.app_err_please_login_again);
                                    continue;
                                }
                                systemTypeIndex = model.getSubSystem();


                                switch (systemTypeIndex) {
                                    case 1:
                                        HouseSessionCache.get().setSmartEntryUrl(url);
                                        initSmartEntry(url);
                                        break;
                                }
                            }
                        }
                    } else if (res_sub != null && !res_sub.isState()) {
                        // Failure states stop the dialog here; on the success path,
                        // initSmartEntry's worker thread stops it.
                        showToast(res_sub.getMsg());
                        LoadingUtil.stopLoadingDialog();
                    } else {
                        showToast(R.string.app_err_please_login_again);
                        LoadingUtil.stopLoadingDialog();
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<SubSystemModel>> call, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
