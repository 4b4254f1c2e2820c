/*
 * Tests the V2 scene list page against a LanRig gateway seeded with two scenes. A drag of a row is
 * written to the gateway as the new order, a row's execute button runs that scene, and a long
 * press followed by a confirm deletes a scene. gatewayScenes returns the gateway's scene names as
 * one bracketed string, so a single equals can check the whole order. lightSwitch returns the
 * value of device 1's "switch" property.
 */
package com.brirolor.smarthome.scene.page.scenelist;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.util.PropertyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The V2 scene list reorders, runs and deletes scenes on the V2 gateway. */
@RunWith(RobolectricTestRunner.class)
public class SceneListFragmentTest {
    private final LanRig rig = new LanRig();
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        rig.startV2();
        rig.v2Gateway.addScene("回家", "0");
        rig.v2Gateway.addScene("开灯", "1");
        // The page is shown only after both scenes exist, so its first load lists both.
        SceneListFragment page = rig.show(SceneListFragment.newInstance(rig.v2Machine));
        list = page.getView().findViewById(R.id.rcv_scene);
        // The adapter must hold both rows before layout, or the view holders would be missing.
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Layout at 480 by 800 creates view holders for findViewHolderForAdapterPosition.
        list.layout(0, 0, 480, 800);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private String gatewayScenes() throws Exception {
        final LanRig.Answer<List<Scene>> answer = new LanRig.Answer<>();
        rig.v2Client().searchScene(new OnSearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> scenes) {
                answer.ok(scenes);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        List<String> names = new ArrayList<>();
        for (Scene scene : answer.get()) names.add(scene.getName());
        // List.toString gives the form "[a, b]", which the waits compare against literal strings.
        return names.toString();
    }

    private String lightSwitch() throws Exception {
        final LanRig.Answer<Device> answer = new LanRig.Answer<>();
        // Device id 1 is the device whose switch the executed scene changes.
        rig.v2Client().searchSingleDevice(1L, new OnSearchSingleDeviceCallBack() {
            @Override
            public void onSuccess(Device device) {
                answer.ok(device);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        return PropertyUtil.getPropertyByName(answer.get(), "switch").getValue();
    }

    @Test
    public void reordersRunsAndDeletesScenes() throws Exception {
        // a drag of the second row to the top, as the touch helper reports it
        SceneListAdapter adapter = (SceneListAdapter) list.getAdapter();
        // Moves the data, tells the RecyclerView, then ends the drag; only after itemMoveOver does
        // the test expect the new order on the gateway.
        adapter.onItemMove(1, 0);
        adapter.notifyItemMoved(1, 0);
        adapter.itemMoveOver();
        // A second layout places the view holders at their new positions.
        list.layout(0, 0, 480, 800);
        LanRig.waitFor(() -> gatewayScenes().equals("[开灯, 回家]"));

        // Position 0 now holds the scene that was moved up; running it should set device 1's
        // switch to "1".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvExecute).performClick();
        LanRig.waitFor(() -> lightSwitch().equals("1"));

        // The long press on the remaining first-seeded scene opens a confirm dialog.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Lets the dialog be shown before it is fetched.
        LanRig.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        // The gateway is checked first, then the adapter, which must drop the row as well.
        LanRig.waitFor(() -> gatewayScenes().equals("[开灯]"));
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleting a scene leaves the device's switch as the executed scene set it.
        assertEquals("1", lightSwitch());
    }
}
