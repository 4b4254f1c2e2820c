/*
 * Lets the user view, add and remove the child devices of one parent device on a machine reached
 * by its ip and port. newInstance packs the machine, the parent device and a JSON list of all
 * devices into the arguments; onBindView reads them, then processData filters the children into
 * the adapter. Add and delete come from the adapter's row callbacks, pass through a dialog, and
 * send a "configSubDevice" command to the parent. After a successful add, the full device list is
 * re-read from the machine, and for some device types the newly found child is renamed to the name
 * chosen in the dialog.
 */
package com.brirolor.smarthome.page.machinemanage.newmultipurpose

import android.os.Bundle
import android.os.Handler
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
import com.brirolor.areasdk5000.callback.OnControlCallBack
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack
import com.brirolor.areasdk5000.v2.TcV2Manager
import com.brirolor.code.mvp.view.base.BaseFragment
import com.brirolor.code.ui.dialog.TipDialog
import com.brirolor.code.utils.GsonUtil
import com.brirolor.code.utils.ToastUtil
import com.brirolor.global.eventbus.EventData
import com.brirolor.smarthome.R
import com.brirolor.smarthome.ui.CustomToolBar
import com.brirolor.smarthome.ui.MSwipeRefreshLayout
import com.brirolor.util.LoadingUtil

import org.greenrobot.eventbus.EventBus

class MultipurposeEditFragment : BaseFragment(),
    IMultipurposeRvEditCallback,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var machine: Machine
    private lateinit var multipurpose: Device
    lateinit var allDevices: ArrayList<Device>
    /**
     * Holds the children shown in the grid, plus a blank Device appended as the last element; this
     * list is handed to the adapter by processData.
     */
    private val childDeviceList = ArrayList<Device>()
    /**
     * Ids of the children captured just before the re-read that follows an add, including the
     * blank placeholder's id; changeAirName picks the first child whose id is absent here.
     */
    private val previousChildIds = HashSet<Any?>()
    private lateinit var toolBar: CustomToolBar
    private lateinit var rvDevice: RecyclerView
    private lateinit var srlRefresh: MSwipeRefreshLayout
    /**
     * The fragment itself is passed as the IMultipurposeRvEditCallback, so row taps reach
     * onAddDevice, onDeleteDevice and onClick(Device).
     */
    val adapter = MultipurposeRvAdapter(this)

    /**
     * These flags travel from addOrDelete into controlDeviceByLan, where they choose both the
     * command string and what happens on success.
     */
    val ADD = 0
    private val DELETE = 1
    private val MAX_DEVICE_COUNT = 24


    override fun setToolBar(): Toolbar {
        return toolBar.toolBar
    }

    override fun setLayout(): Any {
        return R.layout.fragment_ir_bao_edit_controller
    }

    private fun getBundle() {
        // The keys match those written in newInstance; a missing argument makes the non-null cast
        // throw.
        machine = arguments?.getSerializable("machine") as Machine
        multipurpose = arguments?.getSerializable("multipurpose") as Device
        // The JSON is parsed into a mutable ArrayList because searchAllDevice clears and refills
        // this same list.
        allDevices =
            GsonUtil.getGson().fromJson(
                arguments?.getString("allDevices"),
                object : TypeToken<ArrayList<Device>>() {}.type
            )
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        // getBundle must run first, since initView attaches the adapter and processData reads
        // allDevices and multipurpose.
        getBundle()
        initView()
        processData()
    }


    override fun onClick(v: View) {
        when (v.id) {
            toolBar.leftBtn.id -> pop()
        }
    }

    override fun onClick(device: Device) {

    }

    override fun onAddDevice() {
        // adapter.data includes the trailing placeholder. With 23 children the size is 24, so
        // adding is still allowed.
        if (adapter.data.size > MAX_DEVICE_COUNT) {
            ToastUtil.showShort(context, "已达到${MAX_DEVICE_COUNT}个子设备上限")
            return
        }
        val multipurposeAddDevicesDialog = MultipurposeAddDevicesDialog(
            context!!, multipurpose,
            object : MultipurposeAddDevicesDialog.IDialogCallback {
                override fun onConfirm(device: Device) {
                    // lastIndex is the placeholder's slot; the add path does not use pos, because
                    // the list is rebuilt from the re-read.
                    addOrDelete(adapter.data.lastIndex, device, ADD)
                }
            }
        )
        multipurposeAddDevicesDialog.show()
    }


    override fun onDeleteDevice(device: Device, pos: Int) {
        showTipDialog("是否确定删除子设备？",
            true, "取消", "确定", object : TipDialog.TipClickCallBack {
                override fun onConfirm() {
                    addOrDelete(pos, device, DELETE)
                }

                override fun onCancel() {

                }
            })
    }

    private fun addOrDelete(pos: Int, device: Device, addOrDelete: Int) {
        //通过局域网控制子设备
        val addCmd = "0|1|${device.devType}"
        val deleteCmd = "1|${device.id}|${device.devType}"
        if (addOrDelete == ADD) {
            controlDeviceByLan(addCmd, pos, addOrDelete, device)
        } else {
            controlDeviceByLan(deleteCmd, pos, addOrDelete, device)
        }
    }


    private fun controlDeviceByLan(propertyValue: String, pos: Int, addOrDelete: Int, device: Device) {
        LoadingUtil.showLoadingDialog(getContext())
        val v2Client = TcV2Manager.getInstance().getV2Client(machine.ip, machine.port)
        v2Client.controlDevice(multipurpose.id, "configSubDevice", propertyValue, object : OnControlCallBack {
            override fun onSuccess() {
                if (addOrDelete == ADD) {
                    // The snapshot is taken before the delayed search replaces childDeviceList, so
                    // the new child's id will be the one missing from it.
                    previousChildIds.clear()
                    childDeviceList.mapTo(previousChildIds) { it.id }
                    // The re-read starts one second after success; until then the grid still shows
                    // the old children.
                    Handler().postDelayed(Runnable {
                        searchAllDevice(isAdd = true, device = device)
                    }, 1000)
                } else {
                    // A delete only removes the row locally; allDevices is not refreshed until the
                    // next search.
                    adapter.remove(pos)
                }
                // The event is posted after both a successful add and a successful delete.
                EventBus.getDefault().post(EventData(2, null))
                // The loading dialog is closed only while the fragment is alive; an add's own
                // search shows the dialog again later.
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog()
                }
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                showShort(errMsg)
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog()
                }
            }
        })
    }


    internal fun processData() {
        childDeviceList.clear()
        for (tempDevice in allDevices) {
            for (property in tempDevice.properties) {
                // Property values are strings, so the parent's id is compared as text; the break
                // keeps a device from being added twice when it has several matching properties.
                if (property.name == "parentDeviceId" && property.value == multipurpose.id.toString()) {
                    childDeviceList.add(tempDevice)
                    break
                }
            }
        }
        // The trailing blank Device is the placeholder that onAddDevice counts in its limit and
        // targets with lastIndex.
        childDeviceList.add(Device())
        adapter.setNewData(childDeviceList)
    }

    internal fun searchAllDevice(isAdd: Boolean = false, device: Device = Device()) {
        LoadingUtil.showLoadingDialog(getContext())
        val v2Client = TcV2Manager.getInstance().getV2Client(machine.ip, machine.port)
        v2Client.searchRoom(object : OnSearchRoomCallBack {
            override fun onSuccess(roomList: List<Room>) {
                // The device search runs only after the room search succeeds; a failure at either
                // step shows the same message and stops the refresh spinner.
                v2Client.searchDevice(createSearchConfig(), object : OnSearchDeviceCallBack {
                    override fun onSuccess(deviceList: List<Device>) {
                        if (isAlive()) {
                            allDevices.clear()
                            allDevices.addAll(deviceList)
                            processData()
                            LoadingUtil.stopLoadingDialog()
                            stopRefresh()
                            // Renaming happens only for searches started by an add, and only for
                            // the device types listed in isShouldChangeNameAirDevice.
                            if (isAdd && isShouldChangeNameAirDevice(device.devType)) {
                                changeAirName(device)
                            }
                        }
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog()
                            stopRefresh()
                            showShort("刷新失败: $errMsg")
                        }
                    }

                })
            }

            override fun onFail(errCode: Int, errMsg: String) {
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog()
                    stopRefresh()
                    showShort("刷新失败: $errMsg")
                }
            }

        })
    }

    internal fun changeAirName(airDevice: Device) {
        // The child whose id was not listed before the add is taken as the newly added device.
        // It is given the name chosen in the dialog.
        val device = childDeviceList.firstOrNull { it.id !in previousChildIds }
        if (device == null) {
            ToastUtil.showShort(context, "修正空调名字失败，请自行修改")
            return
        }
        LoadingUtil.showLoadingDialog(context)
        // The name is set on the local object before editDevice is sent; if the call fails, the
        // grid object keeps the new name while the machine does not.
        device.setDevName(airDevice.devName)
        val v2Client = TcV2Manager.getInstance()
            .getV2Client(machine.ip, machine.port)
        // Without a client, the user is told to rename the device by hand and the loading dialog
        // is closed.
        if (v2Client != null) {
            v2Client.editDevice(device, 1, object : OnControlCallBack {
                override fun onSuccess() {
                    LoadingUtil.stopLoadingDialog()
                }

                override fun onFail(errCode: Int, errMsg: String?) {
                    LoadingUtil.stopLoadingDialog()
                    ToastUtil.showShort(context, "修正空调名字失败，请自行修改")

                }
            })
        } else {
            ToastUtil.showShort(context, "修正空调名字失败，请自行修改")
            LoadingUtil.stopLoadingDialog()
        }
    }

    override fun onRefresh() {
        searchAllDevice()
    }

    internal fun stopRefresh() {
        // Posting to the view queues the change on the UI thread, since searchAllDevice's
        // callbacks call stopRefresh.
        srlRefresh.post {
            srlRefresh.isRefreshing = false
        }
    }


    internal fun isShouldChangeNameAirDevice(devType: Int): Boolean {
        // A device type listed here is renamed after it is added; any other type keeps whatever
        // name the machine assigns.
        return devType == 73 || devType == 49 || devType == 35 || devType == 36 || devType == 53
    }

    private fun initView() {
        toolBar = findView(R.id.toolBal)
        toolBar.leftBtn.setOnClickListener(this)
        toolBar.setTitle("编辑子设备器")
        srlRefresh = findView(R.id.srl_refresh)
        srlRefresh.setOnRefreshListener(this)
        rvDevice = findView(R.id.rv_controller)
        // The children are laid out in a two-column grid.
        rvDevice.layoutManager = GridLayoutManager(context, 2)
        rvDevice.adapter = adapter
    }

    companion object {
        /**
         * allDevices must be a JSON array of Device, which getBundle parses with Gson.
         */
        fun newInstance(
            machine: Machine,
            multipurpose: Device,
            allDevices: String
        ): MultipurposeEditFragment {
            val bundle = Bundle()
            bundle.putSerializable("machine", machine)
            bundle.putSerializable("multipurpose", multipurpose)
            bundle.putString("allDevices", allDevices)
            val fragment = MultipurposeEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    internal fun createSearchConfig(): SearchDeviceConfig {
        val searchConfig = SearchDeviceConfig()
        // All three flags are turned on for every search that this fragment starts.
        searchConfig.isWithFromDevice = true
        searchConfig.isWithTempDevice = true
        searchConfig.isWithNeedSetCountDevice = true
        return searchConfig
    }
}
