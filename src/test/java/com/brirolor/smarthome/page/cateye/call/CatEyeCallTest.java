/*
 * Drives cat-eye video calls under Robolectric. setUp restarts the call SDK, fills the user
 * session and the cat-eye cache from the backend's device list, configures the call account from
 * the backend's stored account, and blocks until the connection is up. The first test wakes the
 * cat-eye from its detail page, checks the backend and the call state, toggles full screen and
 * puts it back to sleep. The other two ring the app from the cat-eye's account and answer in
 * CatEyeCallVideoActivity, then check its title, its answer panel and its video across background
 * and foreground. state() and awake() read the backend's current record of the cat-eye for each
 * check about it.
 */
package com.brirolor.smarthome.page.cateye.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineSet;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinedetail.CatEyeMachineDetailFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.CatEyeCacheUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yzx.api.UCSCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Cat-eye calls over the UCS stand-in: waking the cat-eye from its page and watching it, and answering
 * the cat-eye's call.
 */
@RunWith(RobolectricTestRunner.class)
public class CatEyeCallTest {

    /**
     * Supplies the backend that env.get queries and env.backend exposes, for setUp and every test.
     */
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    private Application app;
    /**
     * The first cat-eye of the backend's cat-eye set, filled in setUp; its id, account and device
     * name drive every request and assertion below.
     */
    private Machine catEye;

    @Before
    public void setUp() throws Exception {
        // the call SDK as TcService starts it, after an earlier test's service stopped it, with no call left open
        CloudCall.uninit();
        CloudCallService.stopSDK(RuntimeEnvironment.getApplication());
        CloudCallService.startSDK(RuntimeEnvironment.getApplication(), true);
        app = RuntimeEnvironment.getApplication();
        // Microphone and camera are granted up front, so the call pages under test find both
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // ShadowMediaPlayer only plays data sources registered with it, so the default ringtone
        // URI gets a 30000 ms track with no preparation delay before anything rings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        HouseSessionCache.init(app);
        // The session user gets id U1, parsed from JSON just as a server reply would be.
        UserSessionCache.get().setUserInfoNew(new Gson().fromJson("{\"id\":\"U1\"}", UserInfoNew.class));
        // the user's cat-eyes, kept as the main page keeps them from the device list
        JsonObject eyes = env.get("/smarthome/api/device").getAsJsonArray("data").get(1).getAsJsonObject();
        MachineSet set = new Gson().fromJson(eyes, MachineSet.class);
        // Index 1 is only right while the device list puts the cat-eye set second; this check
        // fails at once if that order changes.
        assertEquals("2", set.getType());
        CatEyeCacheUtil.setCatEyeList(set.getData());
        catEye = set.getData().get(0);
        // The call account is the first third-party account the backend keeps for that login, so
        // the SDK logs in as the app user the cat-eye calls.
        CloudCallService.initConfig(env.backend.state().accounts.get("13800000000").thirdAccounts.get(0));
        CloudCall.connect();
        // connect() returns before the link is up, so each test starts only once isConnected
        // holds.
        SmartHomeTestEnv.waitFor(CloudCall::isConnected);
    }

    @After
    public void tearDown() {
        // Leaves no call or SDK session open for the next test; setUp also uninits, which covers a
        // test that stopped before reaching here.
        CloudCall.uninit();
    }

    /** the cat-eye as the backend holds it now */
    private JsonObject state() {
        // Checked exceptions from env.get become AssertionError, so state() and awake() can run
        // inside waitFor lambdas.
        try {
            return env.get("/smarthome/api/catEye/" + catEye.getId()).getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean awake() {
        return state().get("awake").getAsBoolean();
    }

    @Test
    public void wakesTheCatEyeAndWatchesItThenPutsItToSleep() throws Exception {
        CatEyeMachineDetailFragment page = CatEyeMachineDetailFragment.newInstance(catEye);
        SmartHomeTestEnv.open(page);
        // the video page that the cat-eye's page holds
        SmartHomeTestEnv.waitFor(() -> page.findView(R.id.vgSleeping) != null);
        View video = page.getView();
        View sleeping = video.findViewById(R.id.vgSleeping);
        // The sleeping overlay is what the user taps to wake the cat-eye, so the test waits until
        // it is shown.
        SmartHomeTestEnv.waitFor(() -> sleeping.getVisibility() == View.VISIBLE);

        sleeping.performClick();
        // The tap wakes the cat-eye and dials it; waitFor polls until the SDK reports a live call.
        SmartHomeTestEnv.waitFor(UCSCall::isTalking);
        assertTrue(awake());
        assertEquals(catEye.getAccount(), UCSCall.getPeer());
        assertEquals(View.VISIBLE, video.findViewById(R.id.vgRemote).getVisibility());
        // the cat-eye is asked to open its microphone
        SmartHomeTestEnv.waitFor(() -> state().getAsJsonArray("messages").size() == 1);

        // full screen takes the call's video into a dialog, and back puts it on the page again
        View callLayout = video.findViewById(R.id.vgCallLayout);
        video.findViewById(R.id.btnMatchScreen).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        // Moving the layout back under vgSmallScreenParent happens after the back press is
        // handled, so the parent is polled rather than checked at once.
        SmartHomeTestEnv.waitFor(() -> callLayout.getParent() == video.findViewById(R.id.vgSmallScreenParent));

        video.findViewById(R.id.btnSleep).performClick();
        SmartHomeTestEnv.waitFor(() -> !awake());
        assertFalse(UCSCall.isTalking());
        // With the call hung up, the sleeping overlay is shown again, ready for the next wake.
        assertEquals(View.VISIBLE, sleeping.getVisibility());
    }

    @Test
    public void answersTheCatEyesCall() throws Exception {
        // ring reports true once the incoming call from the cat-eye's account is placed.
        assertTrue(UCSCall.ring(catEye.getAccount(), catEye.getDeviceName()));
        // the page that the call service opens for a call from a known cat-eye
        Intent call = new Intent("com.welmelor.app.activity.CatEyeCallVideoActivity")
                .setPackage(app.getPackageName()).putExtra("is_call_out", false).putExtra("call_client", catEye.getAccount());
        // Confirms the manifest maps this action to CatEyeCallVideoActivity, so the intent built
        // here reaches the page under test.
        assertEquals(CatEyeCallVideoActivity.class.getName(), app.getPackageManager().resolveActivity(call, 0).activityInfo.name);

        // setup() takes the activity through create, start and resume, as a launch by the system
        // would.
        CatEyeCallVideoActivity page = Robolectric.buildActivity(CatEyeCallVideoActivity.class, call).setup().get();
        TextView title = ((CustomToolBar) page.findViewById(R.id.toolBar)).getTitle();
        page.findViewById(R.id.btn_call_answer).performClick();
        SmartHomeTestEnv.waitFor(UCSCall::isTalking);
        assertEquals(app.getString(R.string.calling_cat_eye_name, catEye.getDeviceName()), title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.vgAnswer).getVisibility());
    }

    @Test
    public void theCallsVideoIsBackAfterTheHomeKeyAndAShortPause() throws Exception {
        assertTrue(UCSCall.ring(catEye.getAccount(), catEye.getDeviceName()));
        // No action is needed here, since buildActivity names the activity class itself.
        Intent call = new Intent().putExtra("is_call_out", false).putExtra("call_client", catEye.getAccount());
        ActivityController<CatEyeCallVideoActivity> controller = Robolectric.buildActivity(CatEyeCallVideoActivity.class, call).setup();
        CatEyeCallVideoActivity page = controller.get();
        page.findViewById(R.id.btn_call_answer).performClick();
        SmartHomeTestEnv.waitFor(UCSCall::isTalking);
        ViewGroup remote = page.findViewById(R.id.lly_call_remote);
        // The last child of the remote container is the video view whose visibility the steps
        // below follow.
        View video = remote.getChildAt(remote.getChildCount() - 1);

        // home: the cameras close in the background and open again on return
        controller.pause().stop();
        // Idling two seconds of main-looper time runs the delayed work that closes the cameras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, video.getVisibility());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, video.getVisibility());

        // a pause without a stop leaves the video on
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, video.getVisibility());
    }
}
