/*
 * Edits a device that is driven through a central controller, adding up to four address fields
 * (indoor unit, slave, gateway, outdoor unit) to the base device editing dialog. initViews looks
 * up each address attribute by name on mDevice, then fills or hides its row. Those attribute
 * fields then decide which inputs checkForm validates and which inputs checkSaveAddress sends.
 * saveDevice pushes the address changes through controlProperty before handing over to the base
 * save, so the lookups made in initViews must already have run.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.air;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceV2DialogNew;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.List;

/**
 * 中控控制设备编辑
 */
public class CenterDeviceEditV2Dialog extends EditDeviceV2DialogNew {
    /**
     * Each of these four fields stays null when mDevice has no attribute of that name. A null
     * field means its row is hidden and is skipped by both the form check and the save.
     */
    private DevAttribute indoorAddressAttribute;//室内机地址
    private DevAttribute fromAddressAttribute;//中控从地址
    private DevAttribute gatewayAddressAttribute;//网关
    private DevAttribute outDoorAddressAttribute;//室外机地址

    private EditText edtGatewayAddress;
    private EditText edtOutDoorAddress;
    private EditText edtIndoorAddress;
    private EditText edtFromAddress;

    public CenterDeviceEditV2Dialog(Context context, Machine machine, Device curDevice, List<Device> deviceList, List<Room> roomList) {
        super(context, machine, curDevice, deviceList, roomList, null);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_edit_device_centerdevice;
    }

    @Override
    protected void initViews() {
        super.initViews();
        edtGatewayAddress = findViewById(R.id.edtGatewayAddress);
        edtOutDoorAddress = findViewById(R.id.edtOutDoorAddress);
        edtIndoorAddress = findViewById(R.id.edtIndoorAddress);
        edtFromAddress = findViewById(R.id.edtFromAddress);
        // This must run after the EditText lookups above, because initAddressUI writes the stored
        // values into those fields.
        initAddressUI();
    }

    private void initAddressUI() {
        indoorAddressAttribute = PropertyUtil.getPropertyByName(mDevice, "indoorAddress");
        fromAddressAttribute = PropertyUtil.getPropertyByName(mDevice, "fromAddress");
        gatewayAddressAttribute = PropertyUtil.getPropertyByName(mDevice, "gatewayAddress");
        outDoorAddressAttribute = PropertyUtil.getPropertyByName(mDevice, "outdoorAddress");
        // With none of the four attributes present, the whole address group is hidden. Otherwise
        // each row is shown or hidden on its own: a device with only indoorAddress keeps just
        // vgIndoorAddress visible, prefilled with its stored value.
        if (indoorAddressAttribute == null && fromAddressAttribute == null && gatewayAddressAttribute == null && outDoorAddressAttribute == null) {
            findViewById(R.id.vgDeviceAddress).setVisibility(View.GONE);
        } else {
            if (indoorAddressAttribute == null) {
                findViewById(R.id.vgIndoorAddress).setVisibility(View.GONE);
            } else {
                edtIndoorAddress.setText(indoorAddressAttribute.getValue());
            }
            if (fromAddressAttribute == null) {
                findViewById(R.id.vgFromAddress).setVisibility(View.GONE);
            } else {
                edtFromAddress.setText(fromAddressAttribute.getValue());
            }
            if (gatewayAddressAttribute == null) {
                findViewById(R.id.vgGatewayAddress).setVisibility(View.GONE);
            } else {
                edtGatewayAddress.setText(gatewayAddressAttribute.getValue());
            }
            if (outDoorAddressAttribute == null) {
                findViewById(R.id.vgOutDoorAddress).setVisibility(View.GONE);
            } else {
                edtOutDoorAddress.setText(outDoorAddressAttribute.getValue());
            }
        }
    }

    @Override
    protected void saveDevice() {
        checkSaveAddress();
        // Address writes are issued before the base save runs.
        super.saveDevice();
    }

    /**
     * Sends each present attribute whose trimmed input is non-empty, using the same property keys
     * as the lookups in initAddressUI, including the lowercase "outdoorAddress". A blank field
     * sends nothing, so that address is not written. The third argument is a text describing the
     * operation.
     */
    private void checkSaveAddress() {
        if (indoorAddressAttribute != null) {
            String indoorAddress = edtIndoorAddress.getText().toString().trim();
            if (!TextUtils.isEmpty(indoorAddress)) {
                controlProperty("indoorAddress", indoorAddress, "设置室内机地址");
            }
        }
        if (fromAddressAttribute != null) {
            String fromAddress = edtFromAddress.getText().toString().trim();
            if (!TextUtils.isEmpty(fromAddress)) {
                controlProperty("fromAddress", fromAddress, "设置从地址");
            }
        }
        if (gatewayAddressAttribute != null) {
            String edtGatewayAddressStr = edtGatewayAddress.getText().toString().trim();
            if (!TextUtils.isEmpty(edtGatewayAddressStr)) {
                controlProperty("gatewayAddress", edtGatewayAddressStr, "设置网关地址");
            }
        }
        if (outDoorAddressAttribute != null) {
            String edtOutDoorAddressStr = edtOutDoorAddress.getText().toString().trim();
            if (!TextUtils.isEmpty(edtOutDoorAddressStr)) {
                controlProperty("outdoorAddress", edtOutDoorAddressStr, "设置室外地址");
            }
        }
    }

    @Override
    protected boolean checkForm() {
        // Only the indoor and slave addresses are required here, and only when their attribute is
        // not nullable. The first empty required field shows a short message and returns false
        // before the base checks run.
        if (indoorAddressAttribute != null && !indoorAddressAttribute.isNullable()) {
            if (TextUtils.isEmpty(edtIndoorAddress.getText().toString().trim())) {
                showShort("室内机地址不能为空");
                return false;
            }
        }
        if (fromAddressAttribute != null && !fromAddressAttribute.isNullable()) {
            if (TextUtils.isEmpty(edtFromAddress.getText().toString().trim())) {
                showShort("从地址不能为空");
                return false;
            }
        }
        return super.checkForm();
    }
}
