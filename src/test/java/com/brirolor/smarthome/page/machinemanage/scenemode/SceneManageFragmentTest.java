/*
 * Starts a V1 gateway through LanRig and opens SceneManageFragment, which lists two scenes. The
 * test adds "观影" through the toolbar dialog, opens its SceneEditFragment, turns on one device and
 * saves. It then reads the new scene's linkages from the gateway with AreaNetClient at 127.0.0.1.
 * The scene list and the linkages are both queried directly from the gateway, so what the page
 * shows and what is saved are checked separately.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.page.machinemanage.sceneedit.SceneEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A V1 scene is added, and what it does to a device is saved as its linkage on the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SceneManageFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Only the scene list is kept; the total passed to the callback is ignored.
     */
    private List<Scene> gatewayScenes() throws Exception {
        final LanRig.Answer<List<Scene>> answer = new LanRig.Answer<>();
        AreaNetClient.searchScene("127.0.0.1", LanRig.NUM, LanRig.PSW, new SearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> scenes, int total) {
                answer.ok(scenes);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        return answer.get();
    }

    /**
     * Reads the linkages of one scene ID, i.e. the device actions saved for that scene.
     */
    private List<SceneLinkage> linkages(int sceneID) throws Exception {
        final LanRig.Answer<List<SceneLinkage>> answer = new LanRig.Answer<>();
        AreaNetClient.searchSceneLinkage("127.0.0.1", LanRig.NUM, LanRig.PSW, sceneID, new SearchSceneLinkageCallBack() {
            @Override
            public void onSuccess(List<SceneLinkage> list) {
                answer.ok(list);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        return answer.get();
    }

    /**
     * Lays the list out 2000 px tall so that rows down to position 2 get view holders; without a
     * layout, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * The top page is the last fragment in the activity's manager; this needs at least one
     * fragment.
     */
    private Fragment top() {
        List<Fragment> pages = rig.activity.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void addsASceneAndSavesItsDeviceLinkage() throws Exception {
        final SceneManageFragment page = rig.show(SceneManageFragment.newInstance(rig.machine));
        final RecyclerView scenes = page.getView().findViewById(R.id.rcv_sceneManage);
        // The gateway starts with two scenes.
        LanRig.waitFor(() -> scenes.getAdapter().getItemCount() == 2);
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        LanRig.idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_sceneName)).setText("观影");
        add.findViewById(R.id.btn_confirm).performClick();
        // Both the gateway and the list must reach three scenes, so neither is read too early.
        LanRig.waitFor(() -> gatewayScenes().size() == 3 && scenes.getAdapter().getItemCount() == 3);
        // The new scene is taken to be last, at index 2.
        Scene added = gatewayScenes().get(2);
        assertEquals("观影", added.getName());

        // Opening row 2 pushes the scene's edit page.
        laidOut(scenes).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Waits until the top fragment is the edit page and its view exists.
        LanRig.waitFor(() -> top() instanceof SceneEditFragment && top().getView() != null);
        final RecyclerView rows = top().getView().findViewById(R.id.rcv_sceneEdit);
        final SceneEditFragment edit = (SceneEditFragment) top();
        // Needs row 2 to exist, and the custom search to be finished, before the tap.
        LanRig.waitFor(() -> rows.getAdapter().getItemCount() > 2 && !edit.isSearchingCustom());
        // row 0 is the first room, row 1 its switch group, row 2 that group's first device: open
        laidOut(rows).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Saves the scene with the one device that was turned on.
        top().getView().findViewById(R.id.btn_saveScene).performClick();
        // Saving must write exactly one linkage, and its status must be 1.
        LanRig.waitFor(() -> linkages(added.getSceneID()).size() == 1);
        assertEquals(1, linkages(added.getSceneID()).get(0).getStatus());
    }
}
