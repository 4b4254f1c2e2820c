/*
 * Checks the V2 lock page for device 103 against the backend. Remote unlock must add one open-log
 * entry labelled "远程开锁", listed first, and the log page reached from the toolbar must show the
 * same count. Two further tests tap the temporaryPassword row, confirm the generated password in
 * the dialog, and wait until the backend's temporaryPassword holds it. Device type 82 makes the
 * page open TempPasswordYingHuaDialog in place of TempPasswordDialog. openLog() and
 * waitUntilTheLockHas() read the backend for these checks.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword.TempPasswordDialog;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword.TempPasswordYingHuaDialog;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DoorLockDetailFragmentV2Test {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /**
     * Reads the backend's open log for this lock on the shared gateway, newest entry first.
     */
    private JsonArray openLog() throws Exception {
        return env.get("/smarthome/api/opendoor?deviceNum=" + SmartHomeTestEnv.GATEWAY + "&deviceId=103")
                .getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Remote unlock opens the lock, and the open log then lists it first */
    @Test
    public void remoteUnlockIsLoggedAndListed() throws Exception {
        // The count is taken before the page opens, so the check after the unlock is relative to
        // it.
        int before = openLog().size();
        DoorLockDetailFragmentV2 page = (DoorLockDetailFragmentV2) DoorLockDetailFragmentV2.newInstance(env.device("103"));
        SmartHomeTestEnv.open(page);
        page.findView(R.id.vg_open).performClick();
        SmartHomeTestEnv.waitFor(() -> {
            try {
                // Exactly one more entry; a second would mean the unlock request was sent twice.
                return openLog().size() == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The new entry is first in the list, which is why index 0 carries the remote-unlock
        // label.
        assertEquals("远程开锁", openLog().get(0).getAsJsonObject().get("label").getAsString());

        ((com.brirolor.smarthome.ui.CustomToolBar) page.findView(R.id.toolBal)).getRightTextView().performClick();
        SmartHomeTestEnv.waitFor(() -> page.findFragment(DoorLockOpenLogFragmentV2.class) != null);
        DoorLockOpenLogFragmentV2 log = page.findFragment(DoorLockOpenLogFragmentV2.class);
        SmartHomeTestEnv.waitFor(() -> log.getView() != null
                && SmartHomeTestEnv.findText(log.findView(R.id.recyclerView), "远程开锁") != null);
        RecyclerView list = log.findView(R.id.recyclerView);
        // The page lists every backend entry, the new one included.
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    /** A temporary password made in the dialog is set on the lock */
    @Test
    public void temporaryPasswordIsSetOnTheLock() throws Exception {
        DoorLockDetailFragmentV2 page = (DoorLockDetailFragmentV2) DoorLockDetailFragmentV2.newInstance(env.device("103"));
        SmartHomeTestEnv.open(page);
        TextView row = SmartHomeTestEnv.findText(page.findView(R.id.rcvProperty), "temporaryPassword");
        ((View) row.getParent()).performClick();
        // For the default device type the page opens a TempPasswordDialog; any other dialog type
        // makes this cast fail.
        TempPasswordDialog dialog = (TempPasswordDialog) ShadowDialog.getLatestDialog();
        String password = ((TextView) dialog.findViewById(R.id.tvPassword)).getText().toString();
        dialog.findViewById(R.id.btnAddPsw).performClick();
        waitUntilTheLockHas(password);
    }

    /** On a YingHua lock (type 82): a temporary password that ends in a month is set on the lock */
    @Test
    public void yingHuaPasswordForAMonthIsSetOnTheLock() throws Exception {
        DeviceSchema lock = env.device("103");
        // Type 82 switches the page to the YingHua dialog, which also asks for an end time.
        lock.setDevType(82);
        DoorLockDetailFragmentV2 page = (DoorLockDetailFragmentV2) DoorLockDetailFragmentV2.newInstance(lock);
        SmartHomeTestEnv.open(page);
        TextView row = SmartHomeTestEnv.findText(page.findView(R.id.rcvProperty), "temporaryPassword");
        ((View) row.getParent()).performClick();
        TempPasswordYingHuaDialog dialog = (TempPasswordYingHuaDialog) ShadowDialog.getLatestDialog();
        String password = ((TextView) dialog.findViewById(R.id.tvPassword)).getText().toString();
        ((TextView) dialog.findViewById(R.id.tvEndTime)).setText(
                TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)));
        dialog.findViewById(R.id.btnAddPsw).performClick();
        waitUntilTheLockHas(password);
    }

    /** the lock's temporary passwords come to hold this one */
    private void waitUntilTheLockHas(String password) throws Exception {
        // Polls until the backend's temporaryPassword string contains the password; checked
        // exceptions from env.value become AssertionError.
        SmartHomeTestEnv.waitFor(() -> {
            try {
                return String.valueOf(env.value("103", "temporaryPassword")).contains(password);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
