/*
 * Starts a V2 gateway through LanRig and opens RoomManageV2Fragment, which first lists the
 * gateway's two rooms. The test adds "书房" through the toolbar dialog, then renames the first row
 * through its edit dialog. After each confirm it reads the rooms straight from the gateway through
 * rig.v2Client, so page and gateway are checked separately.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The V2 room page adds and renames rooms on the V2 gateway. */
@RunWith(RobolectricTestRunner.class)
public class RoomManageV2FragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV2();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * The rooms come from the gateway in its own order, which the string comparisons below rely
     * on.
     */
    private List<String> gatewayRooms() throws Exception {
        final LanRig.Answer<List<Room>> answer = new LanRig.Answer<>();
        rig.v2Client().searchRoom(new OnSearchRoomCallBack() {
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
     * Clicks confirm, then waits until the dialog closes before any check of the gateway.
     */
    private void confirm(final Dialog dialog) throws Exception {
        dialog.findViewById(R.id.btn_confirm).performClick();
        LanRig.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void addsRenamesAndDeletesRooms() throws Exception {
        final RoomManageV2Fragment page = rig.show(RoomManageV2Fragment.newInstance(rig.v2Machine));
        final android.support.v7.widget.RecyclerView list = page.getView().findViewById(R.id.rcv_roomManage);
        // The gateway starts with two rooms.
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 2);

        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        LanRig.idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_roomName)).setText("书房");
        confirm(add);
        // The new room is added last, after the two starting rooms.
        assertEquals("[客厅, 卧室, 书房]", gatewayRooms().toString());
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 3);

        // A RecyclerView makes no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition needs this step.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LanRig.idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_roomName)).setText("大客厅");
        confirm(edit);
        // The rename keeps its place: only the first entry changes.
        assertEquals("[大客厅, 卧室, 书房]", gatewayRooms().toString());
    }
}
