/*
 * Puts the gateway into device-registration mode for the current room, lists each device it
 * reports, and leaves that mode when the dialog closes. onBindView sends the enter request and,
 * once it succeeds, installs a listener that feeds registered devices into showAddedDevice, which
 * grows the list shared with AddDeviceAdapter. cancel is reached from the confirm button or a
 * failed enter request; it clears the listener, sends the exit request and posts an event before
 * closing. The gateway client is looked up by the machine's ip and port each time it is needed
 * rather than kept in a field.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.adddevice;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnDeviceRegistedListener;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.dialog.V2CommonAreaDialog;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加设备，进入注册设备状态，显示搜索到的设备，保存时退出注册状态
 */
public class AddDeviceDialog extends V2CommonAreaDialog implements View.OnClickListener, IDeviceEdit {
    private TextView tvSearching;
    private ViewGroup vgContent;
    private RecyclerView rcv;
    private Machine machine;
    private Room currentRoom;

    /**
     * Owned here and shared by reference with the adapter; only showAddedDevice adds to it.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    private AddDeviceAdapter mAdapter;
    private List<Room> roomList;

    public AddDeviceDialog(Context context, Machine machine, List<Room> rooms,Room currentRoom) {
        super(context);
        this.machine = machine;
        this.roomList = rooms;
        this.currentRoom = currentRoom;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_add_device;
    }

    @Override
    protected void initViews(View view) {
        tvSearching = findViewById(R.id.tvSearching);
        vgContent = findViewById(R.id.vgContent);
        rcv = findViewById(R.id.rcv);
        initAdapter();
        // With the list still empty, the dialog starts in the searching state with the content
        // hidden.
        checkHideAndShow();
    }

    @Override
    protected void initListeners(View view) {
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    @Override
    protected void onBindView(Bundle bundle) {
        LoadingUtil.showLoadingDialog(getContext());
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        // Without a client or a room there is nothing to register into, so the loading dialog is
        // closed and the dialog stays in its searching state.
        if(v2Client==null || currentRoom==null){
            LoadingUtil.stopLoadingDialog();
            return;
        }
        v2Client.operateZigbeeStatus(1, currentRoom.getId(), new OnControlCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // The reply can arrive after the dialog has gone; skipping the listener then keeps
                // devices from being pushed into a dead view.
                if(!isAlive()){
                    return;
                }
                v2Client.setDeviceRegistedListener(new OnDeviceRegistedListener() {
                    @Override
                    public void onDeviceRegisted(Device device) {
                        if(isAlive()){//界面存活时再更新
                            showAddedDevice(device);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                showShort("进入添加设备状态失败:" + msg);
                LoadingUtil.stopLoadingDialog();
                // Closing through cancel also sends the exit request to the gateway.
                cancel();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "设备列表";
    }

    /**
     * 退出注册状态
     */
    private void quiteAddStatus() {
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        if(v2Client==null){
            return;
        }
        // The listener is cleared before the exit request so that no device arriving during
        // shutdown reaches this dialog.
        v2Client.setDeviceRegistedListener(null);
        v2Client.operateZigbeeStatus(2, 0, new OnControlCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(int code, String msg) {
                showShort("退出添加设备状态失败:" + msg);
            }
        });
    }

    private void initAdapter() {
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AddDeviceAdapter(this, mDeviceList,roomList);
        rcv.setAdapter(mAdapter);
    }

    private void checkHideAndShow() {
        if (mDeviceList.size() == 0) {
            tvSearching.setVisibility(View.VISIBLE);
            vgContent.setVisibility(View.GONE);
        } else {
            vgContent.setVisibility(View.VISIBLE);
            tvSearching.setVisibility(View.GONE);
        }
    }

    private void showAddedDevice(Device device) {
        // A device whose id is already listed is ignored, so repeated reports of one device add
        // only one row.
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (mDeviceList.get(i).getId() == device.getId()) {
                return;
            }
        }
        mDeviceList.add(device);
        // The adapter sees the new item because it holds this same list; the notify call redraws
        // all rows.
        mAdapter.notifyDataSetChanged();
        checkHideAndShow();
    }

    @Override
    public void cancel() {
        quiteAddStatus();
        // Posted every time the dialog closes, after the exit request has been sent.
        EventBus.getDefault().post(new EventData<>(14, null));
        super.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            cancel();
        }
    }

    @Override
    public void onEdit(int position, Device device) {

    }
}
