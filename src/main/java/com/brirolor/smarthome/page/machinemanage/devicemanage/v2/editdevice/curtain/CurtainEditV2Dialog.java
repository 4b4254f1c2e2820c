/*
 * Adds a motor direction setting to the base device editing dialog for curtains. initViews looks
 * up the orientation attribute on mDevice, then either selects forward or reverse from its stored
 * value or hides the setting when the attribute is missing. initListeners sends the new direction
 * through controlProperty as soon as a radio button is clicked, rather than at save time.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.curtain;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceV2DialogNew;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.List;

/**
 * 窗帘设备编辑
 */
public class CurtainEditV2Dialog extends EditDeviceV2DialogNew {
    private RadioGroup rdgOrientation;
    private RadioButton rdbForward, rdbReverse;

    /**
     * Null when mDevice has no orientation attribute; the curtain setting group is then hidden.
     */
    private DevAttribute orientationAttr;

    public CurtainEditV2Dialog(Context context, Machine machine, Device curDevice, List<Device> deviceList, List<Room> roomList) {
        super(context, machine, curDevice, deviceList, roomList, null);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_edit_device_curtain;
    }

    private void checkOrientationProperty() {
        orientationAttr = PropertyUtil.getPropertyByName(mDevice, "orientation");
        if (orientationAttr != null) {
            initOrientation();
        } else {
            findViewById(R.id.vgCurtainSetting).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        rdgOrientation = findViewById(R.id.rdgOrientation);
        rdbForward = findViewById(R.id.rdbForward);
        rdbReverse = findViewById(R.id.rdbReverse);
        checkOrientationProperty();
    }

    private void initOrientation() {
        // The value "1" selects forward. Any other value, such as "2", selects reverse, which
        // matches the values the click listeners send.
        if (orientationAttr.getValue().equals("1")) {
            rdgOrientation.check(R.id.rdbForward);
        } else {
            rdgOrientation.check(R.id.rdbReverse);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // These are click listeners rather than a checked-change listener, so the programmatic
        // check() in initOrientation does not send a command. Only a user tap sends "1" for
        // forward or "2" for reverse.
        rdbForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "rdbForward onClick: ");
                controlProperty("orientation", "1", "方向-正向");
            }
        });
        rdbReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "rdbReverse onClick: ");
                controlProperty("orientation", "2", "方向-反向");
            }
        });
    }
}
