/*
 * Exercises the intercom call managers against a backend from IntercomFixture, collecting posted
 * JPCallEvent objects into a list through EventBus. setUp runs in a fixed order: it registers the
 * default ringtone with ShadowMediaPlayer so the call pages can play it, and stores a user and an
 * app key in UserSessionCache. It then caches one online door with intercom id door1001,
 * initializes JPClientManager, logs in and waits for client state 3, and only then subscribes. The
 * tests cover an incoming ring that starts the call page, an outgoing call to a door the backend
 * marks offline, and joining a room that starts RoomActivity.
 */
package com.brirolor.ucloud.juphone.manage;

import static com.brirolor.call.IntercomFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.call.IntercomFixture;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.global.entity.JuPhoneBean;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.activity.CallJuPhoneVideoActivity;
import com.brirolor.smartentry.activity.RoomActivity;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.ucloud.juphone.event.JPCallEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Juphoon calls against the stand-in call service: an incoming door call opens the call page,
 * joining a door's room opens RoomActivity; a call to an offline door ends with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class JuphoneCallTest {

    private Backend backend;
    private Application app;
    /**
     * Filled by onEvent only after this instance registers at the end of setUp. The offline-door
     * test waits for the list to become non-empty and reads the first entry.
     */
    private final List<JPCallEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(JPCallEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        backend = IntercomFixture.startBackend();
        app = RuntimeEnvironment.getApplication();
        AppGlobal.init(app);
        // the phone's ringtone, which the call pages play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        UserSessionCache.init(app);
        UserSessionCache.get().setUserInfoNew(new Gson().fromJson("{\"id\":\"U1\"}", UserInfoNew.class));
        UserSessionCache.get().setJuPhoneConfig(new Gson().fromJson("{\"appKey\":\"key\"}", JuPhoneBean.class));
        // The door's num 1001 is the key the offline test uses in backend.state().doors. Its
        // intercomUserId door1001 is the id the tests ring, call and join.
        List<NewEquipment> doors = new Gson().fromJson("[{\"num\":\"1001\",\"name\":\"East Gate\",\"intercomUserId\":\"door1001\",\"online\":true}]",
                new TypeToken<List<NewEquipment>>() {
                }.getType());
        HouseSessionCache.get().setCommunityDoors(doors);

        JPClientManager.getInstance().initialize(app);
        JPClientManager.getInstance().client.login("u13800000000", "123456", null);
        // Login completes asynchronously, so await polls until the client reports state 3 and no
        // test starts before login has finished.
        await(() -> JPClientManager.getInstance().client.getState() == 3);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before the backend stops keeps this instance from collecting events once
        // its test is over.
        EventBus.getDefault().unregister(this);
        IntercomFixture.stopBackend(backend);
    }


    @Test
    public void anIncomingDoorCallOpensTheCallPage() {
        // The permissions are granted before the ring, so the page built later from the intent
        // finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // No await comes between this call and the read below, so ring must start the activity
        // within the call itself.
        JPCallManager.getInstance().mCall.ring("door1001", "East Gate", true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welmelor.app.activity.CallJuPhoneVideoActivity", started.getAction());
        assertEquals("door1001", started.getStringExtra(JPCallManager.KEY_CALL_CLIENT));
        // The start is read from the application's shadow, and starting an activity from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the manifest hands the action to the call page
        assertEquals("com.brirolor.smartentry.activity.CallJuPhoneVideoActivity",
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        // the call page takes the call and shows the door's video
        CallJuPhoneVideoActivity page = Robolectric.buildActivity(CallJuPhoneVideoActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // After idling, the first call item must be in state 3 and the remote container must hold
        // one child, the door's video.
        assertEquals(3, JPCallManager.getInstance().mCall.getCallItems().get(0).getState());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.lly_call_remote)).getChildCount());
        page.findViewById(R.id.btn_call_answer).performClick();
        // Answering sends a message, and the second entry in the sent list must read 1:1.
        assertEquals("1:1", JPCallManager.getInstance().mCall.getSentMessages().get(1));

        page.findViewById(R.id.btn_call_hangup).performClick();
        ShadowLooper.idleMainLooper();
        // Hanging up and then idling the looper must leave no call items behind.
        assertTrue(JPCallManager.getInstance().mCall.getCallItems().isEmpty());
    }

    @Test
    public void aCallToAnOfflineDoorEndsWithItsReason() throws Exception {
        // Marking the door offline in the backend's state makes the outgoing call below end
        // without connecting.
        backend.state().doors.get("1001").online = false;
        JPCallManager.getInstance().mCall.call("door1001", true, null);
        // The ending arrives asynchronously as a JPCallEvent, so the test waits for the first one
        // to be collected.
        await(() -> !events.isEmpty());

        assertEquals(JPCallEvent.EventType.HANGUP, events.get(0).getEventType());
        // The hang-up reason must be 10, and the call item list must be empty afterwards.
        assertEquals(10, events.get(0).getmReason());
        assertTrue(JPCallManager.getInstance().mCall.getCallItems().isEmpty());
    }

    @Test
    public void joiningADoorsRoomOpensTheRoomPage() throws Exception {
        // Joins with the door's intercom id and a room id. The room id must then arrive at
        // RoomActivity as the channelId extra.
        JCRoom.Companion.get().join("door1001", "room7");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("room7", started.getStringExtra("channelId"));
        // A non-null resolveActivity result shows the manifest declares an activity for this
        // intent.
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));

        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, started).setup();
        // Idling the main looper runs the work the page posted, so the tips text and the video
        // view are in place before they are read.
        ShadowLooper.idleMainLooper();
        RoomActivity room = controller.get();
        // The tips text must be calling_door_name filled with East Gate, the name cached for
        // door1001 in setUp.
        assertEquals(app.getString(R.string.calling_door_name, "East Gate"),
                ((TextView) room.findViewById(R.id.txt_call_tips)).getText().toString());
        // the door's video, the member named after the room
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.flPartp)).getChildCount());

        // onHangUp takes a View, and the control container stands in as the clicked view. Idling
        // afterwards lets the page finish.
        room.onHangUp(room.findViewById(R.id.clControl));
        ShadowLooper.idleMainLooper();
        assertTrue(room.isFinishing());
    }
}
