package com.brirolor.smarthome.page.devicecontrol.controldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.AirControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor.AirMonitorDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic.BgMusicControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.FreshControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.light.OpenAndPositionDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The V2 device pages against the stand-in backend: a control reaches the device there, and a
 * change of the device there shows on the page after a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class V2ControlPagesTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    private void waitForValue(String id, String property, Object value) throws InterruptedException {
        SmartHomeTestEnv.waitFor(() -> {
            try {
                return value.equals(env.value(id, property));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The light page switches the light on */
    @Test
    public void lightSwitchesOn() throws Exception {
        OpenAndPositionDetailFragment page = OpenAndPositionDetailFragment.newInstance(env.device("101"));
        SmartHomeTestEnv.open(page);
        page.findView(R.id.vg_power).performClick();
        waitForValue("101", "switch", true);
    }

    /** The air conditioner's property list switches it on */
    @Test
    public void airConditionerSwitchesOnFromItsPropertyList() throws Exception {
        AirControlFragmentV2 page = AirControlFragmentV2.newInstance(env.device("105"));
        SmartHomeTestEnv.open(page);
        TextView row = SmartHomeTestEnv.findText(page.findView(R.id.rcvProperty), "switch");
        assertNotNull(row);
        ((android.view.View) row.getParent()).performClick();
        waitForValue("105", "switch", true);
    }

    /** A new reading of the environment monitor shows after a refresh */
    @Test
    public void monitorShowsANewReading() throws Exception {
        AirMonitorDetailFragmentV2 page = AirMonitorDetailFragmentV2.newInstance(env.device("102"));
        SmartHomeTestEnv.open(page);
        env.control("102", "temperature", 31);
        page.onRefresh();
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(page.findView(R.id.rcvCenter), "31.0") != null);
    }

    /** A door sensor that opens shows open after a refresh */
    @Test
    public void doorSensorShowsOpen() throws Exception {
        AlarmDeviceDetailFragmentV2 page = AlarmDeviceDetailFragmentV2.newInstance(env.device("106"));
        SmartHomeTestEnv.open(page);
        TextView status = page.findView(R.id.tv_alarmStatus);
        assertEquals("关闭", status.getText().toString());
        env.control("106", "OpenOrClose", 1);
        page.onRefresh();
        SmartHomeTestEnv.waitFor(() -> "打开".equals(status.getText().toString()));
    }

    /** The fresh air page opens while its switch has reported no value yet, and shows it once it has */
    @Test
    public void freshAirOpensBeforeItsSwitchReports() throws Exception {
        DeviceSchema fresh = env.device("108");
        for (Property p : fresh.getProperties()) {
            if (p.getName().equals("switch")) {
                p.setValue(null);
            }
        }
        FreshControlFragmentV2 page = FreshControlFragmentV2.newInstance(fresh);
        SmartHomeTestEnv.open(page);
        env.control("108", "switch", true);
        page.onRefresh();
        TextView center = page.findView(R.id.tvCenter);
        SmartHomeTestEnv.waitFor(() -> "开启".equals(center.getText().toString()));
    }

    /** Background music plays and skips to the next song */
    @Test
    public void musicPlaysAndSkips() throws Exception {
        BgMusicControlFragmentV2 page = BgMusicControlFragmentV2.newInstance(env.device("107"));
        SmartHomeTestEnv.open(page);
        page.findView(R.id.imv_next).performClick();
        waitForValue("107", "switchSongs", "2");
        page.findView(R.id.imv_switch).performClick();
        waitForValue("107", "switch", true);
    }
}
