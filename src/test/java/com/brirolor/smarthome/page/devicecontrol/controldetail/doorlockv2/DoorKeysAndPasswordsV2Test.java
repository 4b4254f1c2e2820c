/*
 * Works a V2 lock (device 103) through its key and password pages against the backend. The key
 * test opens key management from the lock page's property list, renames the fingerprint key in an
 * edit dialog, and checks both the list and the backend's stored label. The password test adds the
 * generated password from the toolbar's dialog, waits for the backend and the list to hold it,
 * then deletes it and waits for both to be empty again. holds() lets checks that throw checked
 * exceptions run inside waitFor.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorkey.DoorKeyManageFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword.DoorLockPswFragmentV2;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * For a V2 lock over the backend: its keys are listed and one is relabelled; a password is
 * added on the password page and deleted again.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorKeysAndPasswordsV2Test {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /**
     * Wraps a Check as a BooleanSupplier for waitFor, turning any exception into AssertionError,
     * since a BooleanSupplier cannot throw checked exceptions.
     */
    private static BooleanSupplier holds(Check check) {
        return () -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /**
     * A condition that may throw, such as one that reads the backend through env.value.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    @Test
    public void keysAreListedAndOneIsRelabelled() throws Exception {
        DoorLockDetailFragmentV2 lock = (DoorLockDetailFragmentV2) DoorLockDetailFragmentV2.newInstance(env.device("103"));
        SmartHomeTestEnv.open(lock);
        ((View) SmartHomeTestEnv.findText(lock.findView(R.id.rcvProperty), "keyManager").getParent()).performClick();
        SmartHomeTestEnv.waitFor(() -> lock.findFragment(DoorKeyManageFragmentV2.class) != null);
        DoorKeyManageFragmentV2 keys = lock.findFragment(DoorKeyManageFragmentV2.class);
        // The key page's view and its list rows both arrive asynchronously, so both are polled
        // before use.
        SmartHomeTestEnv.waitFor(() -> keys.getView() != null
                && SmartHomeTestEnv.findText(keys.findView(R.id.rcv_doorKeyManage), "指纹1") != null);
        RecyclerView list = keys.findView(R.id.rcv_doorKeyManage);
        // The backend holds two keys for this lock.
        assertEquals(2, list.getAdapter().getItemCount());

        View row = (View) SmartHomeTestEnv.findText(list, "指纹1").getParent();
        row.findViewById(R.id.vg_edit).performClick();
        // The edit button opens a dialog; its decor view is searched for the label field and the
        // confirm button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edt_keyLabel)).setText("大门指纹");
        dialog.findViewById(R.id.btn_confirm).performClick();
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(list, "大门指纹") != null);
        JsonArray stored = env.get("/smarthome/api/v1/ctl/GetSmartLockList?num=" + SmartHomeTestEnv.GATEWAY + "&id=103")
                .getAsJsonArray("data");
        // The renamed key is the first one the backend stores for the lock.
        assertEquals("大门指纹", stored.get(0).getAsJsonObject().get("label").getAsString());
    }

    @Test
    public void aPasswordIsAddedAndDeleted() throws Exception {
        DoorLockPswFragmentV2 page = DoorLockPswFragmentV2.newInstance(env.device("103"));
        SmartHomeTestEnv.open(page);
        RecyclerView list = page.findView(R.id.rcv_doorLockPsw);
        // The lock starts with no passwords, so the list settles at zero items.
        SmartHomeTestEnv.waitFor(() -> list.getAdapter().getItemCount() == 0);

        ((CustomToolBar) page.findView(R.id.toolBal)).getRightBtn().performClick();
        View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The add dialog shows a generated password, read here so it can be traced to the backend
        // and the list.
        String password = ((TextView) add.findViewById(R.id.tv_psw)).getText().toString();
        add.findViewById(R.id.btn_confirm).performClick();
        // String.valueOf turns a missing value into "null", so the contains check stays false
        // until the password is stored.
        SmartHomeTestEnv.waitFor(holds(() -> String.valueOf(env.value("103", "temporaryPassword")).contains(password)));
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(list, password) != null);

        ((View) SmartHomeTestEnv.findText(list, password).getParent()).findViewById(R.id.vg_delete).performClick();
        // The delete tap opens a confirm dialog; nothing is removed until it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After the delete the backend holds an empty string rather than dropping the property.
        SmartHomeTestEnv.waitFor(holds(() -> "".equals(env.value("103", "temporaryPassword"))));
        SmartHomeTestEnv.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
