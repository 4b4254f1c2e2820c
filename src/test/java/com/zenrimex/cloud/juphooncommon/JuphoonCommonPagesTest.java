/*
 * Robolectric tests of the Juphoon common pages: log-in and its saved account, and the login and
 * call settings pages saving and reading back their values. Each test starts a fresh intercom
 * backend, then sets up AppGlobal with the Robolectric application; tearDown stops the backend.
 * The log-in tests use logIn() and then wait for the log-in button to become visible again as the
 * sign that the reply was handled, before checking SPUtils. The settings tests change fields,
 * save, and read the values back from a new page or from JCCommonUtils.
 */
package com.zenrimex.cloud.juphooncommon;

import static com.brirolor.call.IntercomFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirolor.call.IntercomFixture;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.stubs.backend.Backend;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils;
import com.zenrimex.cloud.juphooncommon.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * The Juphoon common login, and its login and call settings saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class JuphoonCommonPagesTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = IntercomFixture.startBackend();
        app = RuntimeEnvironment.getApplication();
        // AppGlobal is set up before any page is built, since the pages and utilities read global
        // state through it.
        AppGlobal.init(app);
    }

    @After
    public void tearDown() {
        IntercomFixture.stopBackend(backend);
    }


    /**
     * Returns the controller rather than the page, so callers can drive its lifecycle while the
     * reply is pending.
     */
    private ActivityController<LoginActivity> logIn(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return controller;
    }

    @Test
    public void logsInAndKeepsTheAccount() throws Exception {
        LoginActivity login = logIn("13800000000", "123456").get();
        // The log-in button becomes visible again when the reply is handled, so this wait marks
        // when the saved account can be read.
        await(() -> login.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);

        assertEquals("13800000000", SPUtils.INSTANCE.get(app, "account", ""));
        // The stub backend's uid for a phone number is "u" followed by that number.
        assertEquals("u13800000000", SPUtils.INSTANCE.get(app, "serverUid", ""));
    }

    @Test
    public void aLoginAnsweredWhileTheScreenIsAwayIsKept() throws Exception {
        ActivityController<LoginActivity> controller = logIn("13800000000", "123456");
        // The screen is paused and stopped before the reply arrives, so the reply is handled while
        // the screen is away.
        controller.pause().stop();
        // the answer still gives the button back, so it is there on return
        await(() -> controller.get().findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = logIn("13800000000", "654321").get();
        await(() -> login.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);

        assertEquals("wrong phone or password", ShadowToast.getTextOfLatestToast());
        // An empty default coming back means no account was saved.
        assertEquals("", SPUtils.INSTANCE.get(app, "account", ""));
    }

    @Test
    public void loginSettingsAreSavedAndReadBack() {
        ActivityController<LoginConfigActivity> controller = Robolectric.buildActivity(LoginConfigActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.edtAppKey)).setText("app-key-2");
        ((CheckBox) controller.get().findViewById(R.id.cbLandscape)).setChecked(true);
        // The page is torn down fully so that the second page is a new instance filled from what
        // the first one saved.
        controller.pause().stop().destroy();

        LoginConfigActivity again = Robolectric.buildActivity(LoginConfigActivity.class).setup().get();
        assertEquals("app-key-2", ((EditText) again.findViewById(R.id.edtAppKey)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbLandscape)).isChecked());
        // The landscape choice is also visible through JCCommonUtils, not just on the page.
        assertTrue(JCCommonUtils.INSTANCE.getScreenLandscape());
    }

    @Test
    public void callSettingsAreSavedAndReadBack() {
        CallConfigActivity config = Robolectric.buildActivity(CallConfigActivity.class).setup().get();
        // 720P mode sets the send resolution, which the next line checks by its width of 1280.
        config.on720PMode(config.findViewById(R.id.evVideoSendFramerate));
        assertEquals(1280, JCCommonUtils.INSTANCE.getCallMediaConfig(app).videoResolutionSendWidth);

        ((EditText) config.findViewById(R.id.evVideoSendFramerate)).setText("15");
        // null stands in for the clicked view.
        config.onSaveCallParam(null);
        JCCall.MediaConfig saved = JCCommonUtils.INSTANCE.getCallMediaConfig(app);
        assertEquals(15, saved.videoSendFramerate);
        // The 720 height set by 720P mode was kept through the save.
        assertEquals(720, saved.videoResolutionSendHeight);

        // a number field that holds no number is refused and nothing after it is saved
        ((EditText) config.findViewById(R.id.evAudioArsBitrateMax)).setText("x");
        ((EditText) config.findViewById(R.id.evVideoSendFramerate)).setText("25");
        config.onSaveCallParam(null);
        assertEquals("输入参数异常", ShadowToast.getTextOfLatestToast());
        // The framerate stays 15: the 25 typed after the bad field was not saved.
        assertEquals(15, JCCommonUtils.INSTANCE.getCallMediaConfig(app).videoSendFramerate);
    }
}
