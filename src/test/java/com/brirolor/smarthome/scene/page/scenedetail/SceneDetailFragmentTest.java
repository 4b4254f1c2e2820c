/*
 * Tests that the add-scene page, run against a V2 gateway in a LanRig, refuses to save a scene
 * that has no action, and then saves a scene with one timer schedule and one action. setUp seeds
 * the gateway with one scene, which the new scene's action later targets, and tearDown stops the
 * rig. gatewayScenes reads the gateway's scenes back through a separate V2 client. pick opens a
 * picker from the scene page and clicks one of its rows. The test waits on the top of the fragment
 * stack and on the gateway's contents after each step.
 */
package com.brirolor.smarthome.scene.page.scenedetail;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.timertrigger.TimerTriggerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A new V2 scene with a timer trigger and an action is saved on the V2 gateway. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailFragmentTest {
    /**
     * A new rig per test instance; setUp starts it and tearDown stops it, so no gateway state
     * carries over between tests.
     */
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV2();
        Scene home = new Scene();
        home.setName("回家");
        // Seeds the scene that the new scene's action must point at; a rejected seed throws an
        // AssertionError from the callback.
        rig.v2Gateway.editScene(home, 0, new OnControlCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private List<Scene> gatewayScenes() throws Exception {
        // The callback hands the result or the failure code and message to answer, and
        // answer.get() yields it to the caller.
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
        return answer.get();
    }

    private Fragment top() {
        List<Fragment> pages = rig.activity.getSupportFragmentManager().getFragments();
        // The most recently added fragment counts as the shown page; this throws if the manager
        // holds no fragments yet.
        return pages.get(pages.size() - 1);
    }

    /** opens a picker from the scene page and picks its row */
    private void pick(final int opener, final int row) throws Exception {
        // The cast fails unless the scene page is on top, so pick may only be called from that
        // page.
        final SceneDetailFragment page = (SceneDetailFragment) top();
        page.getView().findViewById(opener).performClick();
        // The picker's view must exist before its list can be looked up on the next line.
        LanRig.waitFor(() -> top() != page && top().getView() != null);
        final ListView list = top().getView().findViewById(R.id.lv_type);
        // Measuring and laying out at 480 by 800 makes the ListView create its row views; without
        // it getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void savesANewSceneWithATimerAndAnAction() throws Exception {
        final SceneDetailFragment page = rig.show(SceneDetailFragment.newInstanceToAddScene(rig.v2Machine));
        // The save button must be enabled and the seeded scene visible on the gateway before the
        // page is used.
        LanRig.waitFor(() -> page.getView().findViewById(R.id.tvSave).isEnabled() && !gatewayScenes().isEmpty());
        ((EditText) page.getView().findViewById(R.id.edtSceneName)).setText("起床");

        // nothing to do yet: refused
        page.getView().findViewById(R.id.tvSave).performClick();
        // Runs the pending main-thread work so that the refusal toast has been posted before it is
        // read.
        LanRig.idle();
        assertEquals(page.getString(R.string.pleaseAddAction), ShadowToast.getTextOfLatestToast());

        // Row 1 of the trigger picker leads to the timer page, as the next wait checks.
        pick(R.id.vg_addTrigger, 1);
        LanRig.waitFor(() -> top() instanceof TimerTriggerFragment && top().getView() != null);
        // Saving the timer closes its page and returns to the scene page.
        top().getView().findViewById(R.id.btnSave).performClick();
        LanRig.waitFor(() -> top() == page);
        // Row 0 of the action picker; the last assertion shows that this action targets the seeded
        // scene.
        pick(R.id.vg_addAction, 0);
        LanRig.waitFor(() -> top() == page);

        page.getView().findViewById(R.id.tvSave).performClick();
        // Two scenes are expected: the seed and the new one.
        LanRig.waitFor(() -> gatewayScenes().size() == 2);
        // The new scene is expected after the seed, at index 1.
        Scene saved = gatewayScenes().get(1);
        assertEquals("起床", saved.getName());
        assertEquals(1, saved.getSchedules().size());
        // The action's target id is the seeded scene's numeric id in text form.
        assertEquals(String.valueOf(gatewayScenes().get(0).getId()), saved.getActions().get(0).getTargetId());
    }
}
