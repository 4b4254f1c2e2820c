/*
 * Shows the IR remote controllers (device types 151, 152 and 153) attached to an IR hub device,
 * and lets the user add or delete one through a PATCH request or tap one to open its learning
 * screen. onBindView reads the arguments before building views and the list, so the lateinit
 * fields are set before any of them are used. processData filters allDevices into the adapter and
 * appends a blank Device as the last row. After a successful add, or on swipe refresh,
 * searchAllDevice queries the hub again and rebuilds the list. A successful delete only removes
 * the adapter row.
 */
package com.brirolor.smarthome.page.machinemanage.irbaomanager

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.google.gson.reflect.TypeToken
import com.brirolor.areasdk5000.bean.Device
import com.brirolor.areasdk5000.bean.Machine
import com.brirolor.areasdk5000.bean.Room
import com.brirolor.areasdk5000.bean.SearchDeviceConfig
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack
import com.brirolor.areasdk5000.v2.TcV2Manager
import com.brirolor.code.http.RestClient
import com.brirolor.code.mvp.view.base.BaseFragment
import com.brirolor.code.ui.dialog.TipDialog
import com.brirolor.code.utils.GsonUtil
import com.brirolor.code.utils.ToastUtil
import com.brirolor.global.eventbus.EventData
import com.brirolor.global.resultcallback.ResultData3CallBack
import com.brirolor.smarthome.R
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoAirLearnFragment
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoFanLearnFragment
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoTvLearnFragment
import com.brirolor.smarthome.ui.CustomToolBar
import com.brirolor.smarthome.ui.MSwipeRefreshLayout
import com.brirolor.smarthome.util.DeviceControlUtil
import com.brirolor.util.LoadingUtil
import org.greenrobot.eventbus.EventBus

class IrBaoEditControllerFragment : BaseFragment(), IIrBaoRvEditControllerCallback,
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun setToolBar(): Toolbar {
        return toolBal.getToolBar()
    }

    override fun setLayout(): Any {
        return R.layout.fragment_ir_bao_edit_controller
    }

    /**
     * Limit on controllers. The blank last row is left out of the count: 10 controllers plus the
     * blank row give 11 - 1 = 10 >= 10, so the add is refused.
     */
    private val MAX_DEVICE_COUNT = 10
    private val ADD = 0
    private val DELETE = 1

    companion object {
        /**
         * allDevices arrives as a JSON string, and getBundle parses it back into an
         * ArrayList<Device>.
         */
        fun newInstance(machine: Machine, dtid: Int, irBao: Device, allDevices: String): IrBaoEditControllerFragment {
            val args = Bundle()
            args.putSerializable("machine", machine)
            args.putSerializable("irBao", irBao)
            args.putString("allDevices", allDevices)
            args.putInt("dtid", dtid)
            val fragment = IrBaoEditControllerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var dtid: Int = 0
    private lateinit var toolBal: CustomToolBar
    private lateinit var srlRefresh: MSwipeRefreshLayout
    private lateinit var rvController: RecyclerView
    private val adapter = IrBaoControllerRvAdapter(this)

    private lateinit var machine: Machine
    private lateinit var irBao: Device
    private lateinit var allDevices: ArrayList<Device>

    /**
     * Each non-null cast throws if its argument is missing, so the fragment must be created
     * through newInstance.
     */
    private fun getBundle() {
        machine = arguments?.getSerializable("machine") as Machine
        irBao = arguments?.getSerializable("irBao") as Device
        // The result is parsed as a mutable ArrayList so that searchAllDevice can clear it and
        // refill it in place.
        allDevices = GsonUtil.getGson().fromJson(arguments?.getString("allDevices"),
            object : TypeToken<ArrayList<Device>>() {}.type)
        arguments?.let {
            dtid = it.getInt("dtid")
        }
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        getBundle()
        initView()
        processData()
    }

    override fun onAddController() {
        if (adapter.data.size - 1 >= MAX_DEVICE_COUNT) {
            ToastUtil.showShort(context, "已达到${MAX_DEVICE_COUNT}个子设备上限")
        } else {
            IrBaoAddControllerDialog(context!!, object : IrBaoAddControllerDialog.IDialogCallback {
                override fun onConfirm(device: Device) {
                    // The position is not used on the add path, because success reloads the whole
                    // list instead of inserting a row.
                    addOrDelete(adapter.data.lastIndex, device, ADD)
                }
            }).show()
        }
    }

    override fun onDeleteController(device: Device, pos: Int) {
        // The delete runs only after confirmation. Cancelling does nothing.
        showTipDialog("是否确定删除遥控器？删除后，已学习的红外按键也将被删除。", true, "取消", "确定", object : TipDialog.TipClickCallBack {
            override fun onCancel() {
            }

            override fun onConfirm() {
                addOrDelete(pos, device, DELETE)
            }

        })
    }

    override fun onClick(device: Device) {
        // Each of the three controller types opens its own learning fragment with the device, dtid
        // and machine. Any other devType is ignored.
        when (device.devType) {
            151
            -> {
                start(IrBaoAirLearnFragment.newInstance(device, dtid, machine))
            }
            152
            -> {
                start(IrBaoTvLearnFragment.newInstance(device, dtid, machine))
            }
            153
            -> {
                start(IrBaoFanLearnFragment.newInstance(device, dtid, machine))
            }
        }
    }

    /**
     * Builds the property value. An add sends "0|1|<devType>". A delete sends "1|<id>|<devType>",
     * so deleting device 7 of type 152 sends "1|7|152".
     */
    private fun addOrDelete(pos: Int, device: Device, addOrDelete: Int) {
        controlDeviceByWan(if (addOrDelete == ADD) {
            "0|1|${device.devType}"
        } else {
            "1|${device.id}|${device.devType}"
        }, pos, device, addOrDelete)
    }

    /**
     * Sends a "configSubDevice" body as a PATCH. The URL carries the machine number, the
     * sub-device's devType, dtid as machineType and the hub's id. The request shows a loading
     * dialog and is cancelled if the page exits. On failure, only the error text is shown.
     */
    private fun controlDeviceByWan(propertyValue: Any, pos: Int, device: Device, addOrDelete: Int) {
        val body = DeviceControlUtil.getV2ControlBody("configSubDevice", propertyValue)
        RestClient.builder()
            .exitPageAutoCancel(this)
            .loading(context)
            .url("/smarthome/api/v2/ctl/ctrlDevice?num=${machine.number}&" +
                "devType=${device.devType}&machineType=$dtid&id=${irBao.id}&timeout=10")
            .patchRaw(body)
            .callback(object : ResultData3CallBack<String>(String::class.java) {
                override fun onSuccess(data: String) {
                    if (addOrDelete == ADD) {
                        searchAllDevice()
                    } else {
                        adapter.remove(pos)
                    }
                    // The event with code 2 is posted after both a successful add and a successful
                    // delete.
                    EventBus.getDefault().post(EventData<Any>(2, null))
                }

                override fun onFail(code: Int, err: String) {
                    showShort(err)
                }
            }).build()
            .patch()
    }

    /**
     * Keeps only types 151–153 and preserves their order. Empty input still yields a one-row list
     * holding the blank Device.
     */
    fun processData() {
        val list = ArrayList<Device>()
        allDevices.forEach {
            when (it.devType) {
                151, 152, 153
                -> {
                    list.add(it)
                }
            }
        }
        list.add(Device())
        adapter.setNewData(list)
    }

    /**
     * The device search starts only after the room search succeeds, and the room list itself is
     * ignored. The loading dialog shown here is stopped, and the refresh indicator cleared, on
     * both the success and the failure path, but only while the fragment is still alive.
     */
    private fun searchAllDevice() {
        LoadingUtil.showLoadingDialog(context)
        val v2Client = TcV2Manager.getInstance().getV2Client(machine.ip, machine.port)
        v2Client.searchRoom(object : OnSearchRoomCallBack {
            override fun onFail(errCode: Int, errMsg: String) {
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog()
                    stopRefresh()
                    showShort("刷新失败: $errMsg")
                }
            }

            override fun onSuccess(roomList: List<Room>) {
                v2Client.searchDevice(createSearchConfig(), object : OnSearchDeviceCallBack {
                    override fun onFail(errCode: Int, errMsg: String) {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog()
                            stopRefresh()
                            showShort("刷新失败: $errMsg")
                        }
                    }

                    override fun onSuccess(deviceList: List<Device>) {
                        if (isAlive()) {
                            // The list is replaced in place, so a later processData call sees the
                            // fresh devices.
                            allDevices.clear()
                            allDevices.addAll(deviceList)
                            processData()
                            LoadingUtil.stopLoadingDialog()
                            stopRefresh()
                        }
                    }
                })
            }
        })
    }

    override fun onRefresh() {
        searchAllDevice()
    }

    fun stopRefresh() {
        // The change is posted to the view's queue instead of being set directly in the callback.
        srlRefresh.post {
            srlRefresh.isRefreshing = false
        }
    }

    /**
     * The flags set on the search config are the same for both a manual refresh and a reload after
     * an add.
     */
    fun createSearchConfig(): SearchDeviceConfig {
        return SearchDeviceConfig().apply {
            setWithFromDevice(true)
            setWithTempDevice(true)
            setWithNeedSetCountDevice(true)
        }
    }

    /**
     * Only the toolbar's left button is handled, and it pops this fragment.
     */
    override fun onClick(v: View) {
        when (v.id) {
            toolBal.getLeftBtn().id -> {
                pop()
            }
        }
    }

    private fun initView() {
        toolBal = findView(R.id.toolBal)
        toolBal.getLeftBtn().setOnClickListener(this)
        srlRefresh = findView(R.id.srl_refresh)
        srlRefresh.setOnRefreshListener(this)
        rvController = findView(R.id.rv_controller)
        // The list is shown as a two-column grid.
        rvController.layoutManager = GridLayoutManager(context, 2)
        rvController.adapter = adapter
    }
}
