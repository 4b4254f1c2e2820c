/*
 * Shows the same room list screen built on the other SDK's Machine, Room and client types. The
 * machine comes from the fragment arguments, and onBindView wires the views and listeners, then
 * loads. refresh looks up a V2Client for the machine's IP and port from the TcV2Manager singleton.
 * If there is none, it stops the spinner and shows the failure toast without sending anything;
 * otherwise searchRoom's answer refills mRoomList. Unlike the first screen, adding, editing and
 * deleting all trigger a full reload.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomManageV2Fragment extends SwipeBackBaseFragment implements IRoomManageV2, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_roomManage;
    private RecyclerView rcv_roomManage;
    private Machine machine;
    private RoomManageAdapterV2 mAdapter;
    /**
     * Same instance for the fragment's lifetime; refresh refills it in place and the adapter is
     * notified.
     */
    private List<Room> mRoomList = new ArrayList<>();

    /**
     * The key "machine" must match the one read in onBindView.
     */
    public static RoomManageV2Fragment newInstance(Machine machine){
        Bundle args = new Bundle();
        args.putSerializable("machine",machine);
        RoomManageV2Fragment fragment = new RoomManageV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Object setLayout() {
        return R.layout.fragment_room_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // Read before refresh, which needs the machine's IP and port.
        machine = (Machine) getArguments().getSerializable("machine");

        initViews();
        initListeners();
        // First load shows the loading dialog.
        refresh(true);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_roomManage = findView(R.id.srl_roomManage);
        rcv_roomManage = findView(R.id.rcv_roomManage);

        initAdapter();
    }

    private void initAdapter() {
        rcv_roomManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_roomManage.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        // Passes this as IRoomManageV2 so rows can call editRoom.
        mAdapter = new RoomManageAdapterV2(getContext(), this,mRoomList);
        rcv_roomManage.setAdapter(mAdapter);
    }

    /**
     * 初始化 监听事件
     */
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_roomManage.setOnRefreshListener(this);
    }

    /**
     * 刷新数据
     * @param isShowLoading 是否显示 loading 对话框
     */
    private void refresh(boolean isShowLoading){
        // The client is looked up on every refresh by IP and port, and a null result means no
        // request can be made.
        V2Client client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        if (client != null) {
            // refresh also runs from dialog callbacks, so the dialog is shown only while the
            // fragment is still alive.
            if(isShowLoading && isAlive()){
                LoadingUtil.showLoadingDialog(getContext());
            }
            client.searchRoom(new OnSearchRoomCallBack() {
                @Override
                public void onSuccess(List<Room> data) {
                    // Ignores answers that arrive after the fragment has gone.
                    if(isAlive()){
                        LogUtil.d(TAG, "onSuccess: "+data.toString());
                        // Replaces the whole list, so deleted or renamed rooms show the device's
                        // current state.
                        mRoomList.clear();
                        mRoomList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        LoadingUtil.stopLoadingDialog();
                        srl_roomManage.setRefreshing(false);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if(isAlive()){
                        LoadingUtil.stopLoadingDialog();
                        srl_roomManage.setRefreshing(false);
                        showShort("获取房间列表失败");
                        LogUtil.d(TAG, "onFail: "+msg);
                    }
                }
            });
        } else {
            // No dialog was shown on this path, so only the swipe spinner needs stopping.
            srl_roomManage.setRefreshing(false);
            showShort("获取房间列表失败");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button pops the fragment; the right button opens the add dialog.
        if(id == toolBal.getLeftBtn().getId()){  // 返回
            pop();
        }else if(id == toolBal.getRightBtn().getId()){  // 添加房间
            addRoom();
        }
    }

    /**
     * 添加房间
     */
    private void addRoom() {
        new AddRoomV2Dialog(getContext(), machine, new AddRoomV2Dialog.AddRoomCallBack() {
            @Override
            public void onSuccess() {
                showShort("添加成功");
                // Reloads with the dialog so the added room appears.
                refresh(true);
            }
        }).show();
    }

    /**
     * 编辑房间信息或删除房间信息
     * @param room 房间信息
     * @param position 变化的 item 位置
     */
    @Override
    public void editRoom(Room room, final int position) {
        // Argument order differs from the first screen: machine comes before this.
        new EditRoomV2Dialog(getContext(), machine,this, room, new EditRoomV2Dialog.EditRoomCallBack() {
            @Override
            public void onEdited() {
                showShort("编辑成功");
                // Refetches the whole list rather than rebinding one row, so the row shows what
                // the device now reports.
                refresh(true);
            }

            @Override
            public void onDeleted() {
                showShort("删除成功");
                // The deleted row goes away because the list is rebuilt from the device's answer.
                refresh(true);
            }
        }).show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the dialog, since the spinner already shows progress.
        refresh(false);
    }
}
