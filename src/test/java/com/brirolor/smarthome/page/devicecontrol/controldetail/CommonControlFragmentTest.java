/*
 * Checks two control pages against the backend. CommonControlFragment for device 101 flips its
 * center label on a tap, and the backend's switch value is read back.
 * ControlPositionDetailFragment for a hand-built V1 light is driven over a LAN rig while the
 * shared net mode is forced to area mode.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.controldetail.position.ControlPositionDetailFragment;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonControlFragmentTest {

    /**
     * Provides the backend device 101 is loaded from and where its switch value is read back.
     */
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** The generic page switches the device in the backend and shows the state read back. */
    @Test
    public void tappingTheSwitchTurnsTheDeviceOnAndShowsIt() throws Exception {
        CommonControlFragment page = CommonControlFragment.newInstance(env.device("101"));
        SmartHomeTestEnv.open(page);
        TextView center = page.findView(R.id.tvCenter);
        // Device 101 starts with its switch off in the backend, so the label starts at "关".
        assertEquals("关", center.getText().toString());

        center.performClick();
        // The label changes only after the backend reply, so it is polled.
        SmartHomeTestEnv.waitFor(() -> "开".equals(center.getText().toString()));
        assertEquals(true, env.value("101", "switch"));
    }

    /** On the home Wi-Fi: the V1 light page dims the V1 gateway's light over the LAN and shows the level it reports. */
    @Test
    public void v1LightPageSwitchesTheLightOverTheLan() throws Exception {
        // The V1 rig must be running before the page opens and sends its first LAN request.
        LanRig rig = new LanRig().startV1();
        // currentNetMode is static, so the finally block puts it back to WAN for the tests that
        // follow.
        SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_AREA;
        try {
            ControlDevice light = new ControlDevice();
            light.setId("2");
            light.setName("筒灯");
            light.setType(7);
            ControlPositionDetailFragment page = ControlPositionDetailFragment.newInstance(light, "灯光亮度");
            SmartHomeTestEnv.open(page);
            TextView level = page.findView(R.id.tv_position);
            assertEquals("0", level.getText().toString());

            page.findView(R.id.vg_power).performClick();
            SmartHomeTestEnv.waitFor(() -> "100".equals(level.getText().toString()));
            // The rig's second gateway device is checked, and its status must match the 100 the
            // page shows.
            assertEquals(100, rig.gateway.devices().get(1).getStatus());
        } finally {
            SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_WAN;
            rig.stop();
        }
    }
}
