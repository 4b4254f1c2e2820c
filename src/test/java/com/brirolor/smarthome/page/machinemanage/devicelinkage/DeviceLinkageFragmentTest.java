/*
 * Exercises the V1 gateway's device linkage page against a LanRig that is started before and
 * stopped after each test, and reads the gateway's linkage list directly through AreaNetClient to
 * check what the page did. One test confirms the add dialog and waits until both the gateway and
 * the page's list hold one linkage more. The other first deletes scenes 1 and 2 on the gateway,
 * then confirms the dialog and expects a refusal toast with the gateway's count unchanged.
 */
package com.brirolor.smarthome.page.machinemanage.devicelinkage;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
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

/** A device linkage added on the V1 gateway shows as a row. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkageFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own rig.
     */
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private List<DeviceLinkage> gatewayLinkages() throws Exception {
        final LanRig.Answer<List<DeviceLinkage>> answer = new LanRig.Answer<>();
        // Queries the gateway at the loopback address with the rig's number and password; the
        // callback settles the answer with either the list or the failure code and message.
        AreaNetClient.searchDeviceLinkage("127.0.0.1", LanRig.NUM, LanRig.PSW, new SearchDeviceLinkageCallBack() {
            @Override
            public void onSuccess(List<DeviceLinkage> list) {
                answer.ok(list);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        // answer.get() hands the callback's result back to the caller as a plain return value.
        return answer.get();
    }

    @Test
    public void addsALinkage() throws Exception {
        // Counted before the page opens, so the checks compare with before + 1 rather than a fixed
        // number.
        final int before = gatewayLinkages().size();
        final DeviceLinkageFragment page = rig.show(DeviceLinkageFragment.newInstance(rig.machine));
        final RecyclerView rows = page.getView().findViewById(R.id.rcv_homenet);
        final CustomToolBar toolBar = page.getView().findViewById(R.id.toolBal);
        // until the page has read the linkable devices, the button only says there are none
        LanRig.waitFor(() -> {
            toolBar.getRightBtn().performClick();
            // Idling lets the click's dialog come up before the check; until it is the add dialog,
            // the next poll clicks again.
            LanRig.idle();
            return ShadowDialog.getLatestDialog() instanceof EditDeviceLinkageDialog;
        });
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btn_confirm).performClick();
        // The gateway and the page's row count must each reach before + 1; with 2 linkages at the
        // start, both wait for 3.
        LanRig.waitFor(() -> gatewayLinkages().size() == before + 1);
        LanRig.waitFor(() -> rows.getAdapter().getItemCount() == before + 1);
        assertEquals(before + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aLinkageWithoutScenesIsRefused() throws Exception {
        // Deletes scenes 1 and 2 on the gateway before the page opens, so the page reads the
        // gateway without them.
        for (int sceneID = 1; sceneID <= 2; sceneID++) {
            final LanRig.Answer<Boolean> deleted = new LanRig.Answer<>();
            AreaNetClient.deleteScene("127.0.0.1", LanRig.NUM, LanRig.PSW, sceneID, new DeleteSceneCallBack() {
                @Override
                public void onSuccess() {
                    deleted.ok(true);
                }

                @Override
                public void onFail(int code, String msg) {
                    deleted.fail(code, msg);
                }
            });
            // Waiting on each delete finishes it before the next request, and finishes both before
            // the page is shown.
            deleted.get();
        }
        final int before = gatewayLinkages().size();
        final DeviceLinkageFragment page = rig.show(DeviceLinkageFragment.newInstance(rig.machine));
        final CustomToolBar toolBar = page.getView().findViewById(R.id.toolBal);
        LanRig.waitFor(() -> {
            toolBar.getRightBtn().performClick();
            LanRig.idle();
            return ShadowDialog.getLatestDialog() instanceof EditDeviceLinkageDialog;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Idling runs the click's handling so the toast exists before it is read.
        LanRig.idle();
        assertEquals("请选择设备和场景", ShadowToast.getTextOfLatestToast());
        // The refusal must also leave the gateway's count where it was.
        assertEquals(before, gatewayLinkages().size());
    }
}
