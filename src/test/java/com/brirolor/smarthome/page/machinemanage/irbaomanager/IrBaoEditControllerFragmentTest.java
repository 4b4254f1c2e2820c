package com.brirolor.smarthome.page.machinemanage.irbaomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.enums.devicekey.IrBaoKey;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoFanLearnFragment;
import com.brirolor.smarthome.util.DeviceUtil;
import com.brirolor.smarthome.util.PropertyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The IR blaster's pages, whose changes go through the cloud, which hands them on to the V2 gateway.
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

    /** the gateway's sub-remote of its IR blaster (device 5) of this type, or null */
    private Device remote(int devType) throws Exception {
        for (Device device : rig.v2Devices()) {
            if (device.getDevType() == devType && DeviceUtil.getMultipurposeId(device) == 5) return device;
        }
        return null;
    }

    private IrBaoEditControllerFragment page() throws Exception {
        return rig.show(IrBaoEditControllerFragment.Companion.newInstance(rig.v2Machine, 2000,
                rig.v2Device(5), GsonUtil.getGson().toJson(rig.v2Devices())));
    }

    /** A sub-remote is added through IrBaoAddControllerDialog, listed, and deleted. */
    @Test
    public void addsAndDeletesARemote() throws Exception {
        final RecyclerView list = page().getView().findViewById(R.id.rv_controller);
        LanRig.row(list, 0).findViewById(R.id.tv_add).performClick();
        LanRig.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        LanRig.waitFor(() -> remote(152) != null);
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 2);

        LanRig.row(list, 0).findViewById(R.id.iv_delete).performClick();
        LanRig.idle();
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        LanRig.waitFor(() -> remote(152) == null);
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** with nine sub-remotes a tenth may still be added: the blank add entry is not one of them */
    @Test
    public void addsATenthRemote() throws Exception {
        for (int i = 0; i < 9; i++) {
            addRemote(152);
        }
        final RecyclerView list = page().getView().findViewById(R.id.rv_controller);
        list.scrollToPosition(9);
        LanRig.row(list, 9).findViewById(R.id.tv_add).performClick();
        LanRig.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IrBaoAddControllerDialog);
    }

    /** A fan remote's key learned on its learn page is kept by the gateway (the air conditioner's and TV's take the same path). */
    @Test
    public void learnsAKeyOfARemote() throws Exception {
        addRemote(153);
        IrBaoEditControllerFragment page = page();
        LanRig.row((RecyclerView) page.getView().findViewById(R.id.rv_controller), 0).findViewById(R.id.lv_controller).performClick();
        LanRig.waitFor(() -> page.findFragment(IrBaoFanLearnFragment.class) != null
                && page.findFragment(IrBaoFanLearnFragment.class).isFinishSearch());
        final IrBaoFanLearnFragment learn = page.findFragment(IrBaoFanLearnFragment.class);

        learn.getView().findViewById(R.id.iv_power).performClick();
        LanRig.waitFor(() -> learn.getMLearnedKeyList().contains(IrBaoKey.FAN_POWER.getKey()));
        assertEquals(String.valueOf(IrBaoKey.FAN_POWER.getKey()), PropertyUtil.getPropertyByName(remote(153), "getLearnedKey").getValue());
    }

    /** a sub-remote of this type joins the IR box through the gateway */
    private void addRemote(int type) throws Exception {
        final LanRig.Answer<Boolean> added = new LanRig.Answer<>();
        rig.v2Client().controlDevice(5, "configSubDevice", "0|1|" + type, new OnControlCallBack() {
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
    }
}
