/*
 * Checks that the V1 environment linkage page rejects a fractional property value and accepts a
 * whole one, reading the gateway's linkages directly through AreaNetClient. The add dialog is
 * reopened from the toolbar until its device spinner has entries. The value 25.5 must bring a
 * toast and leave the count unchanged. Then 26, entered in the same dialog, must add one linkage
 * whose value reads back as 26.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.callback.SearchEnvironmentLinkageCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An environment linkage needs a whole-number value, then is added on the V1 gateway. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentLinkageFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private List<EnvironmentLinkage> gatewayLinkages() throws Exception {
        final LanRig.Answer<List<EnvironmentLinkage>> answer = new LanRig.Answer<>();
        AreaNetClient.searchEnvironmentLinkage("127.0.0.1", LanRig.NUM, LanRig.PSW, new SearchEnvironmentLinkageCallBack() {
            @Override
            public void onSuccess(List<EnvironmentLinkage> list) {
                answer.ok(list);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        return answer.get();
    }

    @Test
    public void refusesAFractionThenAddsTheLinkage() throws Exception {
        // Counted before the page opens, so both count checks are relative to it.
        final int before = gatewayLinkages().size();
        final EnvironmentLinkageFragment page = rig.show(EnvironmentLinkageFragment.newInstance(rig.machine));
        final CustomToolBar toolBar = page.getView().findViewById(R.id.toolBal);
        // the page has read the gateway's devices and scenes once its list is bound
        LanRig.waitFor(() -> {
            toolBar.getRightBtn().performClick();
            LanRig.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // Both checks are needed, since the dialog can appear before its device spinner has
            // anything to offer.
            return d instanceof EditEvnLinkageDialog && ((android.widget.Spinner) d.findViewById(R.id.spinner_device)).getCount() > 0;
        });
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_propertyValue)).setText("25.5");
        add.findViewById(R.id.btn_confirm).performClick();
        // Idling runs the click so the toast can be read.
        LanRig.idle();
        assertEquals("属性值必须是整数", ShadowToast.getTextOfLatestToast());
        // The refused value must not reach the gateway.
        assertEquals(before, gatewayLinkages().size());

        ((EditText) add.findViewById(R.id.edt_propertyValue)).setText("26");
        // The same dialog is reused, since the refusal left it open with its other choices still
        // set.
        add.findViewById(R.id.btn_confirm).performClick();
        LanRig.waitFor(() -> gatewayLinkages().size() == before + 1);
        // The new linkage is expected at index before, after the existing ones; with 3 at the
        // start, it is get(3).
        assertEquals(26, gatewayLinkages().get(before).getPropertyValue());
    }
}
