package com.brirolor.smarthome.page.machinemanage.roommanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The V1 room page adds a room on the gateway; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class RoomManageFragmentTest {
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
     * The callback's success or failure is handed to a LanRig.Answer, whose get yields the room
     * list that is mapped to names.
     */
    private List<String> roomNames() throws Exception {
        final LanRig.Answer<List<Room>> answer = new LanRig.Answer<>();
        AreaNetClient.searchRoom("127.0.0.1", LanRig.NUM, LanRig.PSW, new SearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> rooms) {
                answer.ok(rooms);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        List<String> names = new ArrayList<>();
        for (Room room : answer.get()) names.add(room.getRoomName());
        return names;
    }

    /**
     * Opens a fresh page on each call and returns the dialog, so the caller can check whether the
     * page closed it.
     */
    private Dialog addRoom(String name) {
        RoomManageFragment page = rig.show(RoomManageFragment.newInstance(rig.machine));
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        LanRig.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_roomName)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void addsARoomOnTheGateway() throws Exception {
        final Dialog dialog = addRoom("书房");
        // The dialog closing marks the add as done, so the gateway is queried only after that.
        LanRig.waitFor(() -> !dialog.isShowing());
        assertTrue(roomNames().contains("书房"));
    }

    @Test
    public void refusesAnEmptyRoomName() throws Exception {
        // The count is read before the page opens, to compare with the count after.
        int before = roomNames().size();
        // A name made only of spaces must be treated as empty.
        Dialog dialog = addRoom("  ");
        LanRig.idle();
        assertTrue(dialog.isShowing());
        assertEquals("房间名不能为空", ShadowToast.getTextOfLatestToast());
        // The gateway's room count must not change when the name is refused.
        assertEquals(before, roomNames().size());
    }
}
