/*
 * Screen that lists the scenes stored on one machine and lets the user add, open or refresh them.
 * The machine arrives serialized in the arguments under "equipment". onBindView reads it, wires
 * views and listeners, then queries the scene list through the area SDK. Each query result
 * replaces the contents of one list that the adapter also holds, followed by notifyDataSetChanged.
 * Queries run again after a successful add, on pull-to-refresh and when an event with action 3
 * arrives on the main thread. Tapping a row opens the edit page for that scene.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.sceneedit.SceneEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneManageFragment extends SwipeBackBaseFragment
        implements ISceneManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private Machine machine;

    /**
     * @param machine 被操作的设备
     */
    public static SceneManageFragment newInstance(Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("equipment", machine);

        SceneManageFragment fragment = new SceneManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This expects the arguments set by newInstance. The machine read here supplies the address
     * and credentials for every SDK call on this screen.
     */
    private void getBundleData(Bundle bundle) {
        machine = (Machine) bundle.getSerializable("equipment");
    }

    /**
     * 设置布局的资源 id
     */
    @Override
    protected Object setLayout() {
        return R.layout.fragment_scene_manage;
    }

    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_sceneManage;
    /**
     * The list is created once and handed to the adapter, so refresh clears and refills it instead
     * of assigning a new one.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private RecyclerView rcv_sceneManage;

    @Override
    protected boolean useEventBus() {
        // This pairs with the @Subscribe handler at the bottom of this class.
        return true;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // The order matters. The machine must be read before refresh uses it, and the adapter must
        // exist before the first result arrives.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_sceneManage = findView(R.id.srl_sceneManage);
        rcv_sceneManage = findView(R.id.rcv_sceneManage);

        initAdapter();
    }

    private void initAdapter() {
        rcv_sceneManage.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        rcv_sceneManage.addItemDecoration(itemDecoration);

        // The fragment passes itself as ISceneManage, so row taps come back through editScene.
        mAdapter = new SceneManageAdapter(getContext(), this, mSceneList);
        rcv_sceneManage.setAdapter(mAdapter);
    }

    private SceneManageAdapter mAdapter;

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_sceneManage.setOnRefreshListener(this);
    }

    /**
     * 查询情景列表并刷新界面
     */
    private void refresh(boolean showLoading) {
        // Only the first load and the reload after an add show the blocking dialog. Swipe and
        // event refreshes do not show it.
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        AreaNetClient.searchScene(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                new SearchSceneCallBack() {
                    @Override
                    public void onSuccess(List<Scene> scenes, int index) {
                        // Results can arrive after the fragment is gone, so isAlive() guards every
                        // view access in both callbacks.
                        if (isAlive()) {
                            LogUtil.d(TAG, "onSuccess: " + scenes.toString());
                            // The list is replaced, not appended to: 3 old scenes and 2 fetched
                            // leave exactly 2.
                            mSceneList.clear();
                            mSceneList.addAll(scenes);
                            mAdapter.notifyDataSetChanged();
                            // Both indicators are cleared because either one may be showing,
                            // depending on showLoading.
                            LoadingUtil.stopLoadingDialog();
                            srl_sceneManage.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errmsg) {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog();
                            srl_sceneManage.setRefreshing(false);
                            showShort("获取情景列表失败");
                            LogUtil.d(TAG, "onFail: " + errmsg);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button closes the page and the right button opens the add dialog. Other views
        // are ignored.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            addScene();
        }
    }

    /**
     * 添加情景
     */
    private void addScene() {
        new AddSceneDialog(getContext(), machine, new AddSceneDialog.AddSceneCallBack() {
            @Override
            public void onSuccess() {
                showShort("添加成功");
                // Reloads with the loading dialog so the new scene shows up.
                refresh(true);
            }
        }).show();
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void editScene(Scene scene, int position) {
        // Pushes the edit page for this machine and scene. The position argument is not used here.
        start(SceneEditFragment.newInstance(machine, scene));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Only action 3 is handled here. It reloads the list quietly, without the loading dialog.
        switch (eventData.eventAction) {
            case 3:
                refresh(false);
                break;
        }
    }

}
