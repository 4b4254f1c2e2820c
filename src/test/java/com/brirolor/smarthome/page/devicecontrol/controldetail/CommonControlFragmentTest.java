package com.brirolor.smarthome.page.devicecontrol.controldetail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonControlFragmentTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** B13: the generic page switches the device in the backend and shows the state read back. */
    @Test
    public void tappingTheSwitchTurnsTheDeviceOnAndShowsIt() throws Exception {
        CommonControlFragment page = CommonControlFragment.newInstance(env.device("101"));
        SmartHomeTestEnv.open(page);
        TextView center = page.findView(R.id.tvCenter);
        assertEquals("关", center.getText().toString());

        center.performClick();
        SmartHomeTestEnv.waitFor(() -> "开".equals(center.getText().toString()));
        assertEquals(true, env.value("101", "switch"));
    }
}
