/*
 * Shows the rooms of one machine in a swipe-to-refresh list and lets the user add, edit or delete
 * them. newInstance stores the machine in the fragment arguments, and onBindView reads it back,
 * sets up the views and listeners, then loads the list with a loading dialog. refresh queries
 * AreaNetClient.searchRoom with the machine's area IP, device number and password. On success it
 * refills mRoomList, the list handed to the adapter, and notifies the adapter. Adding a room
 * reloads the whole list, while editing or deleting only notifies the adapter at the affected
 * position.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomManageFragment extends SwipeBackBaseFragment implements IRoomManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_roomManage;
    private RecyclerView rcv_roomManage;
    private Machine machine;
    private RoomManageAdapter mAdapter;
    /**
     * Created once and never reassigned; refresh clears and refills this same instance, so the
     * adapter given it in initAdapter is notified rather than rebuilt.
     */
    private List<Room> mRoomList = new ArrayList<>();

    /**
     * Stores the machine as a Serializable argument under the key "machine"; getBundleData reads
     * it back with the same key, so the two must change together.
     */
    public static RoomManageFragment newInstance(Machine machine){
        Bundle args = new Bundle();
        args.putSerializable("machine",machine);
        RoomManageFragment fragment = new RoomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取 bundle 数据
     */
    private void getBundleData(Bundle arguments) {
        machine = (Machine) arguments.getSerializable("machine");
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_room_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // Must run before refresh, which reads machine.
        getBundleData(getArguments());

        initViews();
        initListeners();
        // true shows the blocking loading dialog for the first load; pull-to-refresh passes false
        // because the swipe spinner already shows progress.
        refresh(true);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_roomManage = findView(R.id.srl_roomManage);
        rcv_roomManage = findView(R.id.rcv_roomManage);

        // Needs rcv_roomManage, so it runs after the findView calls.
        initAdapter();
    }

    private void initAdapter() {
        rcv_roomManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_roomManage.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        // Passes this as IRoomManage so the adapter can call editRoom for a tapped row.
        mAdapter = new RoomManageAdapter(getContext(), this,mRoomList);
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

        if(isShowLoading){
            LoadingUtil.showLoadingDialog(getContext());
        }
        // Without a machine there is nothing to query, so the fragment pops itself.
        if(machine == null){
            pop();
        }else{
            AreaNetClient.searchRoom(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchRoomCallBack() {
                @Override
                public void onSuccess(List<Room> data) {
                    // The answer can arrive after the fragment has gone; isAlive keeps the views
                    // and dialog from being touched then.
                    if(isAlive()){
                        LogUtil.d(TAG, "onSuccess: "+data.toString());
                        // Clearing before addAll replaces the whole list, so rooms missing from
                        // the new answer disappear; an empty answer leaves an empty list.
                        mRoomList.clear();
                        mRoomList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // Both the dialog and the swipe spinner are stopped whichever one started
                        // the request, since either could be showing.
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
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the toolbar's own button ids: the left button goes back, the right one
        // opens the add dialog.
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
        new AddRoomDialog(getContext(), machine, new AddRoomDialog.AddRoomCallBack() {
            @Override
            public void onSuccess() {
                showShort("添加成功");
                // Full reload with the dialog, so the new room appears as the device reports it.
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
        new EditRoomDialog(getContext(),this, machine, room, new EditRoomDialog.EditRoomCallBack() {
            @Override
            public void onEdited() {
                showShort("编辑成功");
                // Only the row at position is rebound; the list is not fetched again from the
                // device.
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDeleted() {
                showShort("删除成功");
                // The adapter handles the removal at position; there is no reload here either.
                mAdapter.notifyItemRemovedAndRangeChanged(position);
            }
        }).show();
    }

    @Override
    public void onRefresh() {
        // Swipe gesture: reload without the dialog.
        refresh(false);
    }
}
