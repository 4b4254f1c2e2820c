package com.brirolor.smartentry.activity;

import static com.brirolor.call.IntercomFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.IntercomFixture;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.global.entity.CommunityBean;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.ChooseDoorPresenter;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.stubs.backend.Backend;
import com.google.gson.Gson;
import com.yzx.api.UCSCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Door calls over the UCS stand-in: calling a door from the door picker, and answering a door's call
 * and opening the door during it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the call SDK as TcService starts it, after an earlier test's service stopped it, with no call left open
        CloudCall.uninit();
        CloudCallService.stopSDK(RuntimeEnvironment.getApplication());
        CloudCallService.startSDK(RuntimeEnvironment.getApplication(), true);
        backend = IntercomFixture.startBackend();
        app = RuntimeEnvironment.getApplication();
        AppGlobal.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // ShadowMediaPlayer plays only data sources registered this way; this gives the default
        // ringtone a 30000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        UserSessionCache.init(app);
        // User U1 has C1 as default community, the community whose doors the picker loads.
        UserSessionCache.get().setUserInfoNew(new Gson().fromJson("{\"id\":\"U1\",\"defaultCommunityId\":\"C1\"}", UserInfoNew.class));
        UserSessionCache.get().setCommunityInfo(new Gson().fromJson("{\"intercomScheme\":0}", CommunityBean.class));
        IntercomFixture.loginHouse(backend);
        // Uses the private-cloud token from the house login, so this must come after loginHouse.
        SmartEntryApi.init(backend.getBaseUrl(), HouseSessionCache.get().getToken());
        // the intercom logs in with the account that the private cloud hands out, as the module init does
        CloudCallService.initConfig(backend.state().accounts.get("13800000000").thirdAccounts.get(0));
        CloudCall.connect();
        // Every test starts with the intercom connected.
        await(CloudCall::isConnected);
    }

    @After
    public void tearDown() {
        CloudCall.uninit();
        IntercomFixture.stopBackend(backend);
    }

    @Test
    public void callsADoorFromThePicker() throws Exception {
        ChooseDoorActivity picker = Robolectric.buildActivity(ChooseDoorActivity.class,
                new Intent().putExtra("is_unlock", false)).setup().get();
        GridView grid = picker.findViewById(R.id.grid_choose_door);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // With is_unlock false, choosing a door starts a call to it rather than an unlock, and the
        // picker closes.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent call = shadowOf(picker).getNextStartedActivity();
        assertEquals("door1001", call.getStringExtra("call_client"));
        assertTrue(picker.isFinishing());

        CallVideoActivity page = Robolectric.buildActivity(CallVideoActivity.class, call).setup().get();
        TextView tips = page.findViewById(R.id.txt_call_tips);
        // The expected tip is the calling text formatted with the door's name.
        String talking = app.getString(R.string.calling_door_name, "East Gate");
        await(() -> talking.equals(tips.getText().toString()));
        // The call SDK's peer confirms the call went to the chosen door.
        assertEquals("door1001", UCSCall.getPeer());
    }

    @Test
    public void aPickerClosedBeforeItsDoorsArriveStillCachesTheDoors() throws Exception {
        ChooseDoorActivity picker = Robolectric.buildActivity(ChooseDoorActivity.class,
                new Intent().putExtra("is_unlock", false)).setup().get();
        // The picker's own request fills the cache; clearing it afterwards makes the second await
        // depend only on the detached presenter's request.
        await(() -> HouseSessionCache.get().getAllDoors() != null);
        HouseSessionCache.get().setAllDoors(null);

        // the page is gone before the reply to its door request comes
        ChooseDoorPresenter presenter = new ChooseDoorPresenter();
        presenter.attachView(picker);
        presenter.getCurrentComDoors("C1", true);
        // Detaching right after the request means its reply arrives with no view attached, yet the
        // doors must still be cached.
        presenter.detachView();
        await(() -> HouseSessionCache.get().getAllDoors() != null);
    }

    @Test
    public void answersADoorsCallAndOpensTheDoor() throws Exception {
        // the door picker's list, which the call page looks the door up in
        Robolectric.buildActivity(ChooseDoorActivity.class, new Intent().putExtra("is_unlock", false)).setup();
        // Waiting for the cached list keeps the ring from racing the picker's request.
        await(() -> HouseSessionCache.get().getCommunityDoors() != null);
        // ring must report true, or the page below has no incoming call to answer.
        assertTrue(UCSCall.ring("door1001", "East Gate"));
        // the manifest hands TcService's call action to this page
        assertEquals(CallVideoActivity.class.getName(), app.getPackageManager().resolveActivity(
                new Intent("com.welmelor.app.activity.CallVideoActivity").setPackage(app.getPackageName()), 0).activityInfo.name);

        CallVideoActivity page = Robolectric.buildActivity(CallVideoActivity.class,
                new Intent().putExtra("is_call_out", false).putExtra("call_client", "door1001")).setup().get();
        page.findViewById(R.id.btn_call_answer).performClick();
        // Runs the work the answer click posted to the main looper, so isTalking reflects it.
        ShadowLooper.idleMainLooper();
        assertTrue(UCSCall.isTalking());

        page.findViewById(R.id.btn_call_unlock).performClick();
        // The unlock during the call must reach the backend, which counts one open of door 1001,
        // and then the success toast must show.
        await(() -> backend.state().doors.get("1001").unlockCount == 1);
        await(() -> app.getString(R.string.unlock_successful).equals(ShadowToast.getTextOfLatestToast()));
    }
}
