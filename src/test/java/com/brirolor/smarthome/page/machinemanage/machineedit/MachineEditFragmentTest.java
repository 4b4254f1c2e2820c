package com.brirolor.smarthome.page.machinemanage.machineedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** B34: a V1 gateway's LAN password changed from its edit page; the gateway then refuses the old one. */
@RunWith(RobolectricTestRunner.class)
public class MachineEditFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** the gateway's answer to a request with this password: its version, or the failure */
    private String versionWith(String psw) throws Exception {
        final LanRig.Answer<String> answer = new LanRig.Answer<>();
        AreaNetClient.getVersion("127.0.0.1", LanRig.NUM, psw, new GetVersionCallBack() {
            @Override
            public void onSuccess(String version) {
                answer.ok(version);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        LanRig.waitFor(() -> answer.value != null || answer.fail != null);
        return answer.value != null ? answer.value : answer.fail;
    }

    @Test
    public void changesTheLanPassword() throws Exception {
        rig.machine.setDeviceName("Mini网关");
        rig.machine.setDeviceCode("A1B2");
        final MachineEditFragment page = rig.show(MachineEditFragment.newInstance(MachineEditFragment.TYPE_EDIT, rig.machine));
        page.getView().findViewById(R.id.vgPsw).performClick();
        LanRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeAreaPswDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_oldPsw)).setText(LanRig.PSW);
        ((EditText) dialog.findViewById(R.id.edt_newPsw)).setText("5678");
        dialog.findViewById(R.id.btn_confirm).performClick();
        final EditText psw = page.getView().findViewById(R.id.edt_machinePsw);
        LanRig.waitFor(() -> psw.getText().toString().equals("5678"));

        assertEquals("-2 wrong password", versionWith(LanRig.PSW));
        assertEquals("AreaGateway_V100", versionWith("5678"));
    }
}
