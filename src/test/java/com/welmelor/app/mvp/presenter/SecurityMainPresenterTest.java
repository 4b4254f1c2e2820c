package com.welmelor.app.mvp.presenter;

import com.brirolor.code.TestHostActivity;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;
import com.brirolor.stubs.backend.BackendState;
import com.google.gson.Gson;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.mvp.mvpinterface.SecurityMainInterface;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A46: the guard's communities and doors, remote reboot and unlock, through SecurityMainPresenter and its view */
@RunWith(RobolectricTestRunner.class)
public class SecurityMainPresenterTest {

    /** the guard's page as the presenter sees it: what it was last shown */
    public static class GuardPage extends TestHostActivity implements SecurityMainInterface {
        List<String> communities;
        List<Map<String, Object>> doors;
        final List<String> messages = new ArrayList<>();

        @Override
        public void showCommunities(List<String> names) {
            communities = names;
        }

        @Override
        public void showDoors(List<Map<String, Object>> doors) {
            this.doors = doors;
        }

        @Override
        public void stopRefresh() {
        }

        @Override
        public void showShort(String msg) {
            messages.add(msg);
        }
    }

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(false);
    private final AppDriver driver = session.driver;
    private SecurityMainPresenter presenter;
    private GuardPage page;

    @Before
    public void guardLoggedIn() throws Exception {
        BackendState state = backend.state();
        String token = state.login("guard01", "123456");
        SecurityLoginBean login = new Gson().fromJson("{\"Token\":\"" + token + "\",\"GuardHouse\":{\"ID\":\""
                + state.byAccount("guard01").id + "\"}}", SecurityLoginBean.class);
        HouseSessionCache.get().loginSecuritySuccessful(login, "guard01", "123456");
        HouseSessionCache.get().setSecurityLogin();
        SmartEntryApi.init(backend.getBaseUrl());
        page = Robolectric.buildActivity(GuardPage.class).setup().get();
        presenter = new SecurityMainPresenter();
        presenter.attachView(page);
        presenter.getCommunityList();
        driver.until(() -> page.communities != null, 10000);
        presenter.getDoorsByCoId(0);
        driver.until(() -> page.doors != null, 10000);
    }

    @Test
    public void listsTheDoorsAndRebootsAndOpensOne() {
        assertEquals(Arrays.asList("Garden Estate", "Lake Estate"), page.communities);
        assertEquals(2, page.doors.size());
        assertEquals("East Gate", page.doors.get(0).get("name"));

        BackendState.Door gate = backend.state().doors.get("1001");
        presenter.reboot(0);
        driver.until(() -> !page.messages.isEmpty(), 10000);
        assertTrue(gate.messages.get(gate.messages.size() - 1).contains("\"Cmd\":\"Reboot\""));
        assertEquals("The door unit is restarting", page.messages.get(page.messages.size() - 1));

        presenter.unlock(0);
        driver.until(() -> page.messages.size() == 2, 10000);
        assertEquals(1, gate.unlockCount);
        assertTrue(page.messages.toString(), page.messages.get(page.messages.size() - 1).equals("Door opened"));
    }

    @Test
    public void anOfflineDoorStaysShutAndSaysWhy() {
        BackendState.Door gate = backend.state().doors.get("1001");
        gate.online = false;
        presenter.unlock(0);
        driver.until(() -> !page.messages.isEmpty(), 10000);
        assertEquals(0, gate.unlockCount);
        assertTrue(page.messages.toString(), page.messages.get(page.messages.size() - 1).startsWith("door offline"));
    }
}
