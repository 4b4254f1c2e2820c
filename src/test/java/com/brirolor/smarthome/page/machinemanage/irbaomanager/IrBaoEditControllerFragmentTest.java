package com.brirolor.smarthome.page.machinemanage.irbaomanager;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * B50: an IR blaster's sub-remote is added and deleted through the cloud, which hands the control
 * on to the V2 gateway; the page lists the remotes that the gateway then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class IrBaoEditControllerFragmentTest {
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

    /** the gateway's sub-remotes of its IR blaster (device 5) of this type */
    private int remotes(int devType) throws Exception {
        int count = 0;
        for (Device device : rig.v2Devices()) {
            if (device.getDevType() == devType && DeviceUtil.getMultipurposeId(device) == 5) count++;
        }
        return count;
    }

    @Test
    public void addsAndDeletesARemote() throws Exception {
        List<Device> devices = rig.v2Devices();
        Device irBao = null;
        for (Device device : devices) {
            if (device.getId() == 5) irBao = device;
        }
        IrBaoEditControllerFragment page = rig.show(IrBaoEditControllerFragment.Companion.newInstance(rig.v2Machine, 2000,
                irBao, GsonUtil.getGson().toJson(devices)));
        final RecyclerView list = page.getView().findViewById(R.id.rv_controller);
        LanRig.row(list, 0).findViewById(R.id.tv_add).performClick();
        LanRig.idle();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tv_Tv).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        LanRig.waitFor(() -> remotes(152) == 1);
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 2);

        LanRig.row(list, 0).findViewById(R.id.iv_delete).performClick();
        LanRig.idle();
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        LanRig.waitFor(() -> remotes(152) == 0);
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
