package com.brirolor.smarthome.page.machinemanage.irbaolearn;

import static org.junit.Assert.assertEquals;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.enums.devicekey.IrBaoKey;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.util.PropertyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * B51: a fan remote's key learned from its learn page through the cloud is kept by the V2 gateway
 * (the air conditioner's and TV's learn pages take the same path).
 */
@RunWith(RobolectricTestRunner.class)
public class IrBaoFanLearnFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV2(SmartHomeTestEnv.GATEWAY);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** the gateway's fan remote */
    private Device fan() throws Exception {
        for (Device device : rig.v2Devices()) {
            if (device.getDevType() == 153) return device;
        }
        return null;
    }

    @Test
    public void learnsAKey() throws Exception {
        final LanRig.Answer<Boolean> added = new LanRig.Answer<>();
        rig.v2Client().controlDevice(5, "configSubDevice", "0|1|153", new OnControlCallBack() {
            @Override
            public void onSuccess() {
                added.ok(true);
            }

            @Override
            public void onFail(int code, String msg) {
                added.fail(code, msg);
            }
        });
        added.get();
        final IrBaoFanLearnFragment page = rig.show(IrBaoFanLearnFragment.Companion.newInstance(fan(), 2000, rig.v2Machine));
        LanRig.waitFor(page::isFinishSearch);

        page.getView().findViewById(R.id.iv_power).performClick();
        LanRig.waitFor(() -> page.getMLearnedKeyList().contains(IrBaoKey.FAN_POWER.getKey()));
        assertEquals(String.valueOf(IrBaoKey.FAN_POWER.getKey()), PropertyUtil.getPropertyByName(fan(), "getLearnedKey").getValue());
    }
}
