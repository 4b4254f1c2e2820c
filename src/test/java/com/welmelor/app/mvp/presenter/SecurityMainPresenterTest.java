/*
 * Robolectric tests for the guard side: a guard is logged into the stub backend, then
 * SecurityMainActivity is built directly and driven through its community list, door grid, dialogs
 * and presenter. Results are checked through toasts, the grid's adapter and the stub door's record
 * of messages and unlocks. guardLoggedIn must set up the session cache and API base URL before the
 * activity is built.
 */
package com.welmelor.app.mvp.presenter;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;
import com.brirolor.stubs.backend.BackendState;
import com.google.gson.Gson;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.R;
import com.welmelor.app.activity.SecurityMainActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guard's communities and doors, remote reboot and unlock, through SecurityMainPresenter and its page */
@RunWith(RobolectricTestRunner.class)
public class SecurityMainPresenterTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(false);
    private final AppDriver driver = session.driver;
    private SecurityMainPresenter presenter;
    private SecurityMainActivity page;
    private GridView doors;

    @Before
    public void guardLoggedIn() throws Exception {
        BackendState state = backend.state();
        // The stub issues a real token, which is wrapped in a SecurityLoginBean parsed from JSON
        // whose GuardHouse ID is the guard's account id.
        String token = state.login("guard01", "123456");
        SecurityLoginBean login = new Gson().fromJson("{\"Token\":\"" + token + "\",\"GuardHouse\":{\"ID\":\""
                + state.byAccount("guard01").id + "\"}}", SecurityLoginBean.class);
        HouseSessionCache.get().loginSecuritySuccessful(login, "guard01", "123456");
        HouseSessionCache.get().setSecurityLogin();
        SmartEntryApi.init(backend.getBaseUrl());
        // setup() runs the page's lifecycle, so the cached login and the API base URL set just
        // above are already in place when it runs.
        page = Robolectric.buildActivity(SecurityMainActivity.class).setup().get();
        presenter = page.getPresenter();
        doors = (GridView) page.findViewById(R.id.grid_doors);
        // Doors load asynchronously; the result of until is not asserted, so a timeout falls
        // through to the test's own checks.
        driver.until(() -> doors.getAdapter() != null, 10000);
    }

    @Test
    public void listsTheDoorsAndRebootsAndOpensOne() {
        ListView communities = (ListView) page.findViewById(R.id.lv_communities);
        assertEquals(2, communities.getCount());
        assertEquals("Lake Estate", communities.getItemAtPosition(1));
        assertEquals(2, doors.getCount());
        // Grid items are maps; the door's label sits under the "name" key.
        assertEquals("East Gate", ((Map<?, ?>) doors.getItemAtPosition(0)).get("name"));

        // the door's dialog: restart, then open the door
        BackendState.Door gate = backend.state().doors.get("1001");
        doors.performItemClick(null, 0, 0);
        // In the door dialog, the cancel button is the restart action and confirm opens the door.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // The toast count is cumulative within a test, so the second step below waits for 2.
        driver.until(() -> ShadowToast.shownToastCount() == 1, 10000);
        // Checks the newest message sent to the door, which must carry the Reboot command.
        assertTrue(gate.messages.get(gate.messages.size() - 1).contains("\"Cmd\":\"Reboot\""));
        assertEquals("The door unit is restarting", ShadowToast.getTextOfLatestToast());

        doors.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        driver.until(() -> ShadowToast.shownToastCount() == 2, 10000);
        assertEquals(1, gate.unlockCount);
        assertEquals("Door opened", ShadowToast.getTextOfLatestToast());

        // Lake Estate has no door unit: nothing comes back
        communities.performItemClick(null, 1, 1);
        // With no door unit, the grid's adapter is cleared to null and the empty-state text is
        // shown.
        driver.until(() -> doors.getAdapter() == null, 10000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_doors_empty).getVisibility());
    }

    @Test
    public void anOfflineDoorStaysShutAndSaysWhy() {
        BackendState.Door gate = backend.state().doors.get("1001");
        gate.online = false;
        // Calls the presenter directly with door index 0, skipping the dialog.
        presenter.unlock(0);
        driver.until(() -> ShadowToast.shownToastCount() == 1, 10000);
        assertEquals(0, gate.unlockCount);
        // The toast text is also the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("door offline"));
    }

    @Test
    public void anOfflineDoorIsNotSaidToRestart() {
        backend.state().doors.get("1001").online = false;
        presenter.reboot(0);
        driver.until(() -> ShadowToast.shownToastCount() == 1, 10000);
        // An offline reboot ends in the generic try_again string, not the restarting message.
        assertEquals(page.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
    }
}
