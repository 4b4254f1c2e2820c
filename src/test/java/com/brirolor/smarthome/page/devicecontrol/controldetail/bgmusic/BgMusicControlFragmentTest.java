/*
 * Runs the V1 gateway 10000001, points the IoT server system property at the backend and makes a
 * type-2 gateway Machine with that number the controlling machine. It then opens
 * BgMusicControlFragment for device 12 and taps play. Success is judged by the toast and by
 * musicCtrl read back from the backend. tearDown closes the gateway and clears the property, so
 * later tests see neither.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import static org.junit.Assert.assertEquals;

import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeConfig;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.util.ControllingMachineHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Over the WAN for a V1 gateway: the background music page plays the music through the IoT
 * cloud's fixed address, which the setting points at the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BgMusicControlFragmentTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** the V1 gateway stand-in, whose background music (device 12) the IoT cloud reaches */
    private final V1Gateway v1 = new V1Gateway("10000001", "1234");

    @Before
    public void setUp() throws Exception {
        v1.start(0);
        // The property must be set before the page opens, since the page's requests go to whatever
        // address it holds.
        System.setProperty(SmartHomeConfig.IOT_SERVER_PROPERTY, env.backend.getBaseUrl());
        Machine gateway = new Machine();
        gateway.setDeviceNum("10000001");
        gateway.setDeviceType(2);
        // The device number here must match the num queried by musicCtrl() and the number the V1
        // gateway was created with.
        ControllingMachineHolder.getInstance().setMachine(gateway);
    }

    @After
    public void tearDown() {
        v1.close();
        System.clearProperty(SmartHomeConfig.IOT_SERVER_PROPERTY);
    }

    private int musicCtrl() throws Exception {
        // musicCtrl is the play state the backend last received for device 12 on gateway 10000001.
        return env.get("/v1/CtrlMachine/GetBackgroundMusic?num=10000001&id=12").getAsJsonObject("data").get("musicCtrl").getAsInt();
    }

    @Test
    public void playsTheMusicThroughTheIotCloud() throws Exception {
        ControlDevice music = new ControlDevice();
        music.setId("12");
        music.setName("背景音乐");
        // paused, volume 40, sequential play
        music.setSwitchState(ByteUtil.getInt(new byte[]{0x21, 40, 0x02, 0}));
        BgMusicControlFragment page = BgMusicControlFragment.newInstance(music);
        SmartHomeTestEnv.open(page);

        page.findView(R.id.imv_play).performClick();
        SmartHomeTestEnv.waitFor(() -> "控制成功".equals(ShadowToast.getTextOfLatestToast()));
        // After play the backend holds 1, from the paused state the device was built with.
        assertEquals(1, musicCtrl());
    }
}
