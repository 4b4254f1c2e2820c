package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.devicekey.InfraredKey;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.util.ControllingMachineHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * On the LAN: the TV remote page sends the keys that the V1 gateway learned, and refuses the
 * others.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredTvControlFragmentTest {

    private static final String NUM = "10000001";
    /** not the default "1234": the page sends the machine's own password */
    private static final String PSW = "4321";

    private V1Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new V1Gateway(NUM, PSW);
        // start(0) binds a free port, and that port is handed to the LAN client before the client
        // is started.
        AreaNetClient.setGatewayPort(gateway.start(0));
        AreaNetClient.setSearchAddress("127.0.0.1");
        AreaNetClient.start();
        Machine machine = new Machine();
        machine.setDeviceNum(NUM);
        machine.setDevicePwd(PSW);
        machine.setDeviceType(2);
        machine.setAreaIP("127.0.0.1");
        ControllingMachineHolder.getInstance().setMachine(machine);
        // currentNetMode is a static field, so tearDown puts it back to WAN; otherwise area mode
        // would carry over into later tests in the same process.
        SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_AREA;
    }

    @After
    public void tearDown() {
        SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_WAN;
        AreaNetClient.stop();
        gateway.close();
    }

    @Test
    public void sendsALearnedKeyAndRefusesOthers() throws Exception {
        AtomicBoolean learned = new AtomicBoolean();
        // Device id 5 matches the id of the ControlDevice that the page is opened for below, so
        // this is the key the page finds learned for its TV.
        AreaNetClient.learnInfraredKey("127.0.0.1", NUM, PSW, 5, InfraredKey.TV_ON_OFF.getKey(), new LearnKeyCallBack() {
            @Override
            public void onSuccess() {
                learned.set(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
        SmartHomeTestEnv.waitFor(learned::get);

        ControlDevice tv = new ControlDevice();
        tv.setId("5");
        tv.setName("电视");
        tv.setType(2);
        InfraredTvControlFragment page = InfraredTvControlFragment.newInstance(tv);
        SmartHomeTestEnv.open(page);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waiting for the loading dialog to close lets the page finish its start-up request before
        // any button is clicked.
        SmartHomeTestEnv.waitFor(() -> !loading.isShowing());

        page.findView(R.id.imv_off).performClick();
        SmartHomeTestEnv.waitFor(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        page.findView(R.id.imv_mute).performClick();
        // The mute key was never learned, so the page refuses it with its toast, and the assertion
        // needs no wait.
        assertEquals("未学习按键不可控制", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
