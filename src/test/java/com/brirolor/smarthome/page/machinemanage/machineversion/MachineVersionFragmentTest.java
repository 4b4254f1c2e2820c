package com.brirolor.smarthome.page.machinemanage.machineversion;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinemanage.LanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The V1 gateway's firmware version read over the LAN; the newer one that the backend offers is
 * downloaded and sent to the gateway, its progress shown, and the gateway then runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineVersionFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void upgradesTheGatewayFirmwareOverTheLan() throws Exception {
        acceptTheNewVersion();
        LanRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        LanRig.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("AreaGateway_V101", rig.versionWith(LanRig.PSW));
    }

    /** 后台更新 closes the progress dialog, and the download goes on to the gateway's update */
    @Test
    public void upgradesTheGatewayInTheBackground() throws Exception {
        acceptTheNewVersion();
        // closed at once, before the download's first answer
        ((NewVersionProgressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_backUpdate).performClick();
        LanRig.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AreaGateway_V101", rig.versionWith(LanRig.PSW));
    }

    /** the page shows the gateway's version, finds a newer one and the user takes it */
    private void acceptTheNewVersion() throws Exception {
        MachineVersionFragment page = rig.show(MachineVersionFragment.newInstance(rig.machine));
        TextView code = page.getView().findViewById(R.id.tv_versionCode);
        LanRig.waitFor(() -> "100".equals(code.getText().toString()));

        page.getView().findViewById(R.id.btn_checkVersion).performClick();
        LanRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }
}
