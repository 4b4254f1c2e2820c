/*
 * Drives CallPresenter and CallRecordPresenter under Robolectric with fake views that capture what
 * they show. setUp initialises the house and user session caches and a local SQLite database
 * before each test. in2k3kCommunity then fills the house cache with one room, community and door,
 * which the door lookups read. The call helper builds a fresh CallPresenter for each call, fills
 * its record and calls addRecord, and CallRecordPresenter later reads those records back, filtered
 * by the signed-in user id and by whether the call was answered.
 */
package com.brirolor.smartentry.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirolor.call.IntercomFixture;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.db.DatabaseConfig;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.brirolor.smartentry.viewinterface.CallRecordInterface;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The call presenter's door lookup and call record, and the call records, all and missed.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPresenterTest {

    /**
     * Everything the call view was asked to show, in order: toast texts, resolved string
     * resources, and "hangup <id>" for each hangup. A test can then check that nothing was shown,
     * or exactly what was.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * The last list CallRecordPresenter passed to setData; it stays null until the record view
     * receives a list.
     */
    private List<CallRecord> records;

    /** the call page as the presenter sees it */
    private final CallInterface callView = new CallInterface() {
        @Override
        public void hangup(boolean hangUpCloud, Integer strId, Integer reasonCode) {
            // Only the string resource id is kept, and the cloud flag and reason code are dropped,
            // so a test can compare against an R.string id.
            shown.add("hangup " + strId);
        }

        @Override
        public void showTimeOutSecond(int second) {
        }

        @Override
        public void showShort(String msg) {
            shown.add(msg);
        }

        @Override
        public void showShort(int resId) {
            // Resolves the resource through the Robolectric application, so shown holds the text
            // itself rather than the id.
            shown.add(RuntimeEnvironment.getApplication().getString(resId));
        }

        @Override
        public String getStrById(int resId, Object... formatArgs) {
            // Formats through the real resources, so messages the presenter builds from format
            // strings come out as they would in the app.
            return RuntimeEnvironment.getApplication().getString(resId, formatArgs);
        }

        @Override
        public void showTipDialog(String msg, boolean showCancel) {
        }

        @Override
        public void showTipDialog(String msg, TipDialog.TipClickCallBack callBack) {
        }

        @Override
        public void showTipDialog(String msg, boolean showCancel, TipDialog.TipClickCallBack callBack) {
        }

        @Override
        public void showTipDialog(String msg, boolean showCancel, String cancelText, String confirmText, TipDialog.TipClickCallBack callBack) {
        }

        @Override
        public void showTipDialog(String msg, boolean cancelable, boolean showCancel, String cancelText, String confirmText, TipDialog.TipClickCallBack callBack) {
        }
    };

    /**
     * Reuses the fixture's MsgView for messages, whose shown list is read at the end of
     * listsTheUsersCallsAllAndMissed. It adds only setData, which stores the list in the outer
     * records field.
     */
    private class RecordView extends IntercomFixture.MsgView implements CallRecordInterface {
        @Override
        public void setData(List<CallRecord> list) {
            records = list;
        }
    }

    private final RecordView recordView = new RecordView();

    @Before
    public void setUp() {
        HouseSessionCache.init(RuntimeEnvironment.getApplication());
        UserSessionCache.init(RuntimeEnvironment.getApplication());
        // The records written by call() have to be found later by a separately created
        // CallRecordPresenter, which reads them from this database.
        SQLiteBasics.get().init(RuntimeEnvironment.getApplication(), DatabaseConfig.builder().setDbName("calls.db").setDbVersion(1));
    }

    private static <T> T json(String json, TypeToken<T> type) {
        // Parses through a TypeToken so that generic targets such as List<MyCommunity> keep their
        // element type.
        return new Gson().fromJson(json, type.getType());
    }

    /** a 2K/3K community, as the module init leaves it in the session cache */
    private void in2k3kCommunity() {
        // The room's CO_ID C2 matches the community's ID, which ties the room to Lake Estate. D3
        // is the only door the lookups can then find.
        HouseSessionCache.get().setRoom(json("{\"ID\":\"R2\",\"CO_ID\":\"C2\",\"Name\":\"2-202\"}", new TypeToken<PriRoomView>() {
        }));
        HouseSessionCache.get().setCommunities(json("[{\"ID\":\"C2\",\"Name\":\"Lake Estate\",\"EqSerial\":1}]", new TypeToken<List<MyCommunity>>() {
        }));
        HouseSessionCache.get().set2k3kDoors(json("[{\"ID\":\"D3\",\"Name\":\"Lake Gate\"}]", new TypeToken<List<Equipment_2k3k>>() {
        }));
    }

    @Test
    public void findsTheCallingDoorOfA2k3kCommunity() {
        in2k3kCommunity();
        CallPresenter presenter = new CallPresenter();
        presenter.attachView(callView);

        // Both lookups search the cached doors by id. A found door also puts its name into the
        // presenter's record and shows nothing.
        assertEquals("Lake Gate", presenter.getDoorName("D3"));
        assertEquals("D3", presenter.getDoorNum("D3"));
        assertEquals("Lake Gate", presenter.getRecord().getDoor_name());
        assertEquals(new ArrayList<String>(), shown);
    }

    @Test
    public void anUnknownDoorHangsUp() {
        in2k3kCommunity();
        CallPresenter presenter = new CallPresenter();
        presenter.attachView(callView);

        // D9 is not among the cached doors, so the name is null and the view is hung up with
        // door_info_err as the first thing shown.
        assertNull(presenter.getDoorName("D9"));
        assertEquals("hangup " + com.brirolor.smartentry.R.string.door_info_err, shown.get(0));
    }

    /**
     * Each call gets its own presenter, so every addRecord writes one separate record.
     */
    private void call(String uid, String door, String start, boolean answered) {
        CallPresenter presenter = new CallPresenter();
        presenter.attachView(callView);
        presenter.getRecord().setUid(uid);
        presenter.getRecord().setDoor_client(door);
        presenter.getRecord().setStart_time(start);
        presenter.getRecord().setAnswer(answered);
        presenter.addRecord();
    }

    @Test
    public void listsTheUsersCallsAllAndMissed() {
        // Signs in U1; the record lists are filtered by this id.
        UserSessionCache.get().setUserInfoNew(json("{\"id\":\"U1\"}", new TypeToken<UserInfoNew>() {
        }));
        call("U1", "door1002", "2026-12-16 10:00:00", true);
        call("U1", "door1001", "2026-12-16 09:00:00", false);
        // U2's unanswered call must not appear in either of U1's lists.
        call("U2", "door1001", "2026-12-16 08:00:00", false);
        CallRecordPresenter presenter = new CallRecordPresenter();
        presenter.attachView(recordView);

        // U1 has two calls. Sorted by start time, the 10:00 call to door1002 comes before the
        // 09:00 call to door1001, even though it was added first.
        presenter.getAllRecords();
        // newest first
        assertEquals(2, records.size());
        assertEquals("door1002", records.get(0).getDoor_client());
        assertEquals("door1001", records.get(1).getDoor_client());

        // Missed means not answered. Only U1's 09:00 call to door1001 qualifies, because U2's
        // unanswered call is filtered out by user.
        presenter.getMissedRecords();
        assertEquals(1, records.size());
        assertEquals("door1001", records.get(0).getDoor_client());

        // U3 has no records, so getAllRecords reports record_is_null through the message view
        // instead of passing a list.
        UserSessionCache.get().setUserInfoNew(json("{\"id\":\"U3\"}", new TypeToken<UserInfoNew>() {
        }));
        presenter.getAllRecords();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.brirolor.smartentry.R.string.record_is_null), recordView.shown.get(0));
    }
}
