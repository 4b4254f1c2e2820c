/*
 * A dialog that adds, edits or deletes one device-linkage rule on the machine's area network. The
 * constructor chooses add mode when no DeviceLinkageBean is passed and edit mode otherwise.
 * initViews fills the device, property and scene spinners, preselecting the edited rule's values,
 * and choosing a device fills the condition spinner for that device's type. Confirm validates the
 * form, packs the chosen device, scene and status into a DeviceLinkage, and sends it with
 * addDeviceLinkage or editDeviceLinkage; delete sends the rule's linkage ID. Any success posts
 * EventData action 12 so the list reloads, then closes the dialog.
 */
package com.brirolor.smarthome.page.machinemanage.devicelinkage;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceLinkageCallBack;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.DeviceLinkageUtil;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditDeviceLinkageDialog extends CommonDialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    private static final int MODE_ADD = 0;
    private static final int MODE_EDIT = 1;

    private ViewGroup vg_propertyName;
    private ViewGroup vg_propertyValue;
    private View view_diving;
    private Button btn_delete;
    private Spinner spinner_device;
    private Spinner spinner_property;
    private Spinner spinner_condition;
    private Spinner spinner_scene;
    private EditText edt_propertyValue;

    /**
     * Fixed in the constructor. Every MODE_EDIT branch reads mDeviceLinkageBean, which is non-null
     * only in that mode.
     */
    private int mode;
    private Machine mMachine;
    private DeviceLinkageBean mDeviceLinkageBean;
    /**
     * Spinner positions index these lists directly, because the spinner entries are built from
     * them in the same order.
     */
    private List<Device> mDeviceList;
    private List<Scene> mSceneList;

    public EditDeviceLinkageDialog(Context context, Machine machine, DeviceLinkageBean deviceLinkageBean,
                                   List<Device> deviceList, List<Scene> sceneList) {
        super(context);

        mode = deviceLinkageBean == null ? MODE_ADD : MODE_EDIT;
        mMachine = machine;
        mDeviceLinkageBean = deviceLinkageBean;
        mDeviceList = deviceList;
        mSceneList = sceneList;

    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_evn_linkage_edit;
    }

    @Override
    protected String setTitle() {
        return mode == MODE_ADD ? "添加设备联动" : "编辑设备联动";
    }

    @Override
    protected void initViews(View parent) {

        vg_propertyName = parent.findViewById(R.id.vg_propertyName);
        vg_propertyValue = parent.findViewById(R.id.vg_propertyValue);
        view_diving = parent.findViewById(R.id.view_diving);

        btn_delete = parent.findViewById(R.id.btn_delete);
        spinner_device = parent.findViewById(R.id.spinner_device);
        spinner_property = parent.findViewById(R.id.spinner_property);
        spinner_condition = parent.findViewById(R.id.spinner_condition);
        spinner_scene = parent.findViewById(R.id.spinner_scene);
        edt_propertyValue = parent.findViewById(R.id.edt_propertyValue);

        // 处理下UI
        if (mode == MODE_EDIT) {
            // Only environment devices carry a property value inside devStatus; DeviceLinkageUtil
            // extracts it for the text field.
            if (DeviceTypeUtil.isEnvironmentDevice(mDeviceLinkageBean.getDeviceType())) {
                int devStatus = mDeviceLinkageBean.getDeviceLinkage().getDevStatus();
                String propertyValue = String.valueOf(DeviceLinkageUtil.getPropertyValue(devStatus));
                edt_propertyValue.setText(propertyValue);
            }

        } else {
            // In add mode there is no existing linkage ID to delete, so the delete button and its
            // divider are hidden.
            btn_delete.setVisibility(View.GONE);
            view_diving.setVisibility(View.GONE);
        }

        initAdapter();
    }

    private void initAdapter() {
        initDeviceAdapter();
        initPropertyNameAdapter();
        initSceneAdapter();
    }

    private void initDeviceAdapter() {

        // If no device ID matches, the first entry stays selected.
        int selectIndex = 0;

        List<String> deviceNameList = new ArrayList<>();
        if (mDeviceList != null) {
            for (int i = 0; i < mDeviceList.size(); i++) {
                Device device = mDeviceList.get(i);
                deviceNameList.add(device.getName());

                if (mode == MODE_EDIT) {
                    if (mDeviceLinkageBean.getDeviceLinkage().getDevID() == device.getDevID()) {
                        selectIndex = i;
                    }
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner_dialog, R.id.tv_name, deviceNameList);
        spinner_device.setAdapter(adapter);
        spinner_device.setSelection(selectIndex);

        // 编辑模式下设备不允许修改
        if (mode == MODE_EDIT) {
            // Kept disabled so that the device ID sent by requestEdit stays the edited rule's
            // device.
            spinner_device.setEnabled(false);
        }
    }

    private void initPropertyNameAdapter() {

        int selectIndex = 0;

        List<String> propertyNameList = new ArrayList<>();
        // The order matters: requests store position + 1 in byte 0 of devStatus, so PM2.5 is 1, 温度
        // is 2 and 湿度 is 3.
        propertyNameList.add("PM2.5");
        propertyNameList.add("温度");
        propertyNameList.add("湿度");

        if (mode == MODE_EDIT) {
            if (DeviceTypeUtil.isEnvironmentDevice(mDeviceLinkageBean.getDeviceType())) {
                int devStatus = mDeviceLinkageBean.getDeviceLinkage().getDevStatus();
                String propertyName = DeviceLinkageUtil.getPropertyName(devStatus);

                // DeviceLinkageUtil's decoded name is mapped back to its position in the list
                // above; an unknown name leaves PM2.5 selected.
                if ("PM2.5".equals(propertyName)) {
                    selectIndex = 0;

                } else if ("温度".equals(propertyName)) {
                    selectIndex = 1;

                } else if ("湿度".equals(propertyName)) {
                    selectIndex = 2;
                }

                selectIndex = selectIndex <= propertyNameList.size() - 1 ? selectIndex : 0;
            }
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner_dialog, R.id.tv_name, propertyNameList);
        spinner_property.setAdapter(adapter);
        spinner_property.setSelection(selectIndex);
    }

    /**
     * Called only from the device spinner's listener, so the conditions always follow the selected
     * device. For environment devices the chosen position becomes byte 1 of devStatus. For
     * switch-type devices the position itself is devStatus (关闭 0, 打开 1).
     */
    private void initConditionAdapter(int deviceType) {

        int selectIndex = 0;

        List<String> conditionList = new ArrayList<>();
        if (DeviceTypeUtil.isEnvironmentDevice(deviceType)) {
            conditionList.add("=");
            conditionList.add(">");
            conditionList.add("<");

        } else if (DeviceTypeUtil.isAlarmDevice(deviceType)) {
            // The single option is only for display; the requests send a fixed devStatus of 2 for
            // alarm devices.
            conditionList.add("触发");

        } else {
            conditionList.add("关闭");
            conditionList.add("打开");
        }

        if (mode == MODE_EDIT) {
            if (DeviceTypeUtil.isEnvironmentDevice(deviceType)) {
                int devStatus = mDeviceLinkageBean.getDeviceLinkage().getDevStatus();
                String condition = DeviceLinkageUtil.getCondition(devStatus);
                if ("=".equals(condition)) {
                    selectIndex = 0;

                } else if (">".equals(condition)) {
                    selectIndex = 1;

                } else if ("<".equals(condition)) {
                    selectIndex = 2;
                }

            } else {
                int devStatus = mDeviceLinkageBean.getDeviceLinkage().getDevStatus();
                // devStatus 1 selects 打开 (position 1); any other value selects 关闭.
                selectIndex = devStatus == 1 ? 1 : 0;
            }

            // Keeps the index inside the list. For an alarm device the list has one entry, so an
            // index of 1 becomes 0.
            selectIndex = selectIndex <= conditionList.size() - 1 ? selectIndex : 0;
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner_dialog,  R.id.tv_name, conditionList);
        spinner_condition.setAdapter(adapter);
        spinner_condition.setSelection(selectIndex);
    }

    private void initSceneAdapter() {

        int selectIndex = 0;

        List<String> sceneNameList = new ArrayList<>();
        if (mSceneList != null) {
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                sceneNameList.add(scene.getName());

                if (mode == MODE_EDIT) {
                    // If no scene ID matches, the first scene stays selected.
                    if (mDeviceLinkageBean.getDeviceLinkage().getSceneID() == scene.getSceneID()) {
                        selectIndex = i;
                    }
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner_dialog, R.id.tv_name, sceneNameList);
        spinner_scene.setAdapter(adapter);
        spinner_scene.setSelection(selectIndex);
    }

    @Override
    protected void initListeners(View parent) {

        btn_delete.setOnClickListener(this);
        parent.findViewById(R.id.btn_confirm).setOnClickListener(this);

        spinner_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d(TAG, "onItemSelected: ");
                // i indexes mDeviceList directly, because the spinner names were added in the same
                // order.
                Device device = mDeviceList.get(i);
                // Hiding these groups also relaxes checkForm, which requires a value only while
                // vg_propertyValue is visible.
                if (!DeviceTypeUtil.isEnvironmentDevice(device.getDevType())) {
                    vg_propertyName.setVisibility(View.GONE);
                    vg_propertyValue.setVisibility(View.GONE);

                } else {
                    vg_propertyName.setVisibility(View.VISIBLE);
                    vg_propertyValue.setVisibility(View.VISIBLE);
                }

                initConditionAdapter(device.getDevType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_confirm) {
            // checkForm only rejects empty text. Non-integer text is caught later as a
            // NumberFormatException in the request methods.
            if (checkForm()) {
                if (mode == MODE_ADD) {
                    requestAdd();
                } else {
                    requestEdit();
                }
            }

        } else if (viewId == R.id.btn_delete) {
            requestDelete();
        }
    }

    private void requestAdd() {

        try {
            // Every exit path must stop this dialog: onFail, the catch block, or requestSuccess.
            LoadingUtil.showLoadingDialog(getContext());

            DeviceLinkage deviceLinkage = new DeviceLinkage();
            deviceLinkage.setDevID(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevID());
            deviceLinkage.setSceneID(mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID());

            // 判断设备类型
            int devStatus;
            // The device type decides the devStatus encoding: a packed four-byte value for
            // environment devices, 2 for alarm devices, and the condition position for the rest.
            if (DeviceTypeUtil.isEnvironmentDevice(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevType())) {
                int value = Integer.parseInt(edt_propertyValue.getText().toString());

                // For example, 温度 (position 1), ">" (position 1) and value 26 give bytes [2, 1, x,
                // y]. Here x and y are the first two bytes of ByteUtil.intTobyte(26), and
                // ByteUtil.getInt combines all four into one int.
                byte[] devStatusBytes = new byte[4];
                devStatusBytes[0] = (byte) (spinner_property.getSelectedItemPosition() + 1);
                devStatusBytes[1] = (byte) spinner_condition.getSelectedItemPosition();
                byte[] valueBytes = ByteUtil.intTobyte(value);
                devStatusBytes[2] = valueBytes[0];
                devStatusBytes[3] = valueBytes[1];

                devStatus = ByteUtil.getInt(devStatusBytes);

            } else if (DeviceTypeUtil.isAlarmDevice(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevType())) {
                devStatus = 2;

            } else {
                // For switch-type devices, 0 means 关闭 and 1 means 打开, following the condition list
                // order.
                devStatus = spinner_condition.getSelectedItemPosition();
            }

            deviceLinkage.setDevStatus(devStatus);

            AreaNetClient.addDeviceLinkage(mMachine.getAreaIP(), mMachine.getDeviceNum(),
                    mMachine.getDevicePwd(), deviceLinkage, new AddDeviceLinkageCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showShort(getContext(), "添加成功");
                            requestSuccess();
                        }

                        @Override
                        public void onFail(int i, String msg) {
                            LoadingUtil.stopLoadingDialog();
                            ToastUtil.showShort(getContext(), msg);
                        }
                    });

        } catch (NumberFormatException e) {
            e.printStackTrace();
            LoadingUtil.stopLoadingDialog();
            ToastUtil.showShort(getContext(), "属性值必须是整数");
        }
    }

    private void requestEdit() {

        try {
            LoadingUtil.showLoadingDialog(getContext());

            DeviceLinkage deviceLinkage = new DeviceLinkage();
            deviceLinkage.setDevID(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevID());
            deviceLinkage.setSceneID(mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID());
            // The linkage ID tells the area network which existing rule to overwrite with the new
            // device, scene and status.
            deviceLinkage.setLinkageID(mDeviceLinkageBean.getDeviceLinkage().getLinkageID());

            // 判断设备类型
            int devStatus;
            if (DeviceTypeUtil.isEnvironmentDevice(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevType())) {
                int value = Integer.parseInt(edt_propertyValue.getText().toString());

                byte[] devStatusBytes = new byte[4];
                devStatusBytes[0] = (byte) (spinner_property.getSelectedItemPosition() + 1);
                devStatusBytes[1] = (byte) spinner_condition.getSelectedItemPosition();
                byte[] valueBytes = ByteUtil.intTobyte(value);
                devStatusBytes[2] = valueBytes[0];
                devStatusBytes[3] = valueBytes[1];

                devStatus = ByteUtil.getInt(devStatusBytes);

            } else if (DeviceTypeUtil.isAlarmDevice(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevType())) {
                devStatus = 2;
            } else {
                devStatus = spinner_condition.getSelectedItemPosition();
            }

            deviceLinkage.setDevStatus(devStatus);

            AreaNetClient.editDeviceLinkage(mMachine.getAreaIP(), mMachine.getDeviceNum(),
                    mMachine.getDevicePwd(), deviceLinkage, new EditDeviceLinkageCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showShort(getContext(), "修改成功");
                            requestSuccess();
                        }

                        @Override
                        public void onFail(int i, String msg) {
                            LoadingUtil.stopLoadingDialog();
                            ToastUtil.showShort(getContext(), msg);
                        }
                    });

        } catch (NumberFormatException e) {
            e.printStackTrace();
            LoadingUtil.stopLoadingDialog();
            ToastUtil.showShort(getContext(), "属性值必须是整数");
        }
    }

    private void requestDelete() {
        // Only the linkage ID is sent, and this path is reachable only in edit mode because the
        // button is hidden in add mode.
        AreaNetClient.deleteDeviceLinkage(mMachine.getAreaIP(), mMachine.getDeviceNum(),
                mMachine.getDevicePwd(), mDeviceLinkageBean.getDeviceLinkage().getLinkageID(),
                new DeleteDeviceLinkageCallBack() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showShort(getContext(), "删除成功");
                        requestSuccess();
                    }

                    @Override
                    public void onFail(int i, String msg) {
                        LoadingUtil.stopLoadingDialog();
                        ToastUtil.showShort(getContext(), msg);
                    }
                });
    }

    /**
     * Shared by add, edit and delete. DeviceLinkageFragment.event picks up action 12 and reloads
     * the list before this dialog is cancelled.
     */
    private void requestSuccess() {
        LoadingUtil.stopLoadingDialog();
        // 通知设备联动列表刷新
        EventBus.getDefault().post(new EventData<>(12, null));
        cancel();
    }

    private boolean checkForm() {

        if (spinner_device.getSelectedItemPosition() < 0 || spinner_scene.getSelectedItemPosition() < 0) {
            ToastUtil.showShort(getContext(), "请选择设备和场景");
            return false;
        }

        // The property value is required only for environment devices, whose value group the
        // device spinner's listener makes visible.
        if (vg_propertyValue.getVisibility() == View.VISIBLE) {
            String value = edt_propertyValue.getText().toString().trim();
            if (value.length() == 0) {
                ToastUtil.showShort(getContext(), "请输入属性值");
                return false;
            }
        }

        return true;
    }
}
