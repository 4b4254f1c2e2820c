/*
 * Extends the base device editing dialog for alarm-type devices with defence-delay and alarm-delay
 * inputs. initViews reads the DefendDelay and AlarmDelay attributes, but only for devices whose
 * classify is 9 or 13, and hides the rows of any attribute that is absent. The line-8 status row
 * is hidden for every device. The two attribute fields then gate checkForm, which rejects empty
 * delays, and checkSaveDelay, which saveDevice calls before the base save.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.alarm;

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

public class AlarmEditV2Dialog extends EditDeviceV2DialogNew {
    private EditText edtDefendDelay;
    private EditText edtAlarmDelay;

    public AlarmEditV2Dialog(Context context, Machine machine, Device curDevice, List<Device> deviceList, List<Room> roomList) {
        super(context, machine, curDevice, deviceList, roomList, null);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dailog_edit_device_alarm;
    }

    @Override
    protected void initViews() {
        super.initViews();
        edtDefendDelay = findViewById(R.id.edtDefendDelay);
        edtAlarmDelay = findViewById(R.id.edtAlarmDelay);
        initAlarmDelayUI();
        initLine8UI();
    }

    /**
     * Both fields remain null unless initAlarmDelayUI ran for classify 9 or 13 and found the
     * attribute, in which case the check and save steps use it; otherwise they skip it.
     */
    private DevAttribute defendDelayAttribute, alarmDelayAttribute;

    private void initAlarmDelayUI() {
        if (mDevice.getClassify() == 9 || mDevice.getClassify() == 13) {
            defendDelayAttribute = PropertyUtil.getPropertyByName(mDevice, "DefendDelay");
            alarmDelayAttribute = PropertyUtil.getPropertyByName(mDevice, "AlarmDelay");
            // For example, classify 9 with only DefendDelay present keeps vgAlarm shown, prefills
            // edtDefendDelay and hides vgAlarmDelay.
            if (defendDelayAttribute == null && alarmDelayAttribute == null) {
                findViewById(R.id.vgAlarm).setVisibility(View.GONE);
            } else {
                if (defendDelayAttribute != null) {
                    edtDefendDelay.setText(defendDelayAttribute.getValue());
                } else {
                    findViewById(R.id.vgDefendDelay).setVisibility(View.GONE);
                }
                if (alarmDelayAttribute != null) {
                    edtAlarmDelay.setText(alarmDelayAttribute.getValue());
                } else {
                    findViewById(R.id.vgAlarmDelay).setVisibility(View.GONE);
                }
            }
        } else {
            // Any other classify hides the whole alarm group and leaves both attributes null.
            findViewById(R.id.vgAlarm).setVisibility(View.GONE);
        }
    }

    private void initLine8UI() {
        findViewById(R.id.vgLine8Status).setVisibility(View.GONE);
    }

    /**
     * Writes each present delay under the attribute's own name and sends the trimmed text as it
     * is, even when it is empty. Empty values are rejected only in checkForm.
     */
    private void checkSaveDelay() {
        if (defendDelayAttribute != null) {
            controlProperty(defendDelayAttribute.getName(), edtDefendDelay.getText().toString().trim(), "设置布防延时");
        }
        if (alarmDelayAttribute != null) {
            controlProperty(alarmDelayAttribute.getName(), edtAlarmDelay.getText().toString().trim(), "设置报警延时");
        }
    }

    @Override
    protected void saveDevice() {
        // Delay writes go out before the base save.
        checkSaveDelay();
        super.saveDevice();
    }

    @Override
    protected boolean checkForm() {
        if (defendDelayAttribute != null) {
            String strDefendDelay = edtDefendDelay.getText().toString().trim();
            if (TextUtils.isEmpty(strDefendDelay)) {
                showShort("布防延时不能为空");
                return false;
            }
        }
        if (alarmDelayAttribute != null) {
            String strAlarmDelay = edtAlarmDelay.getText().toString().trim();
            if (TextUtils.isEmpty(strAlarmDelay)) {
                showShort("报警延时不能为空");
                return false;
            }
        }
        return super.checkForm();
    }
}
