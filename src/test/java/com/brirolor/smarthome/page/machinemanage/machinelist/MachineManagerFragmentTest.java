/*
 * Drives the device list page under Robolectric against the backend that SmartHomeTestEnv holds.
 * Each test opens the fragment with SmartHomeTestEnv.open, polls with waitFor until an expected
 * text appears, then clicks through to a child page. One test adds a camera to the account before
 * opening. Another starts in add-device mode, fills the machine edit form, and checks the new
 * gateway both in the list and in the backend's device endpoint.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import static com.brirolor.smarthome.SmartHomeTestEnv.findText;
import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinemanage.cameraedit.CameraEditFragment;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.stubs.backend.CameraRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MachineManagerFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own env rule.
     */
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** The user's bound gateways are listed from the backend. */
    @Test
    public void listsBoundDevices() throws Exception {
        final MachineManagerFragment page = MachineManagerFragment.newInstance();
        SmartHomeTestEnv.open(page);
        // Nothing is added in this test, so this gateway name must come from the account state
        // that the env starts with.
        waitFor(() -> findText(page.getView(), "客厅网关") != null);
    }

    /** A camera of type 5, which the list's own camera codes leave out, opens the camera's edit page. */
    @Test
    public void aType5CameraOpensItsEditPage() throws Exception {
        // The camera is added to the account before the page opens, so the page's first list read
        // can include it.
        env.backend.part(CameraRoutes.class).add(env.backend.state().byAccount("13800000000"), "阳台摄像机", "PSD100005", "admin", "123456", 5);
        final MachineManagerFragment page = MachineManagerFragment.newInstance();
        SmartHomeTestEnv.open(page);
        waitFor(() -> findText(page.getView(), "阳台摄像机") != null);
        ((View) findText(page.getView(), "阳台摄像机").getParent()).performClick();
        // The click above goes to the label's parent, the row view. The page counts as opened once
        // it holds a CameraEditFragment child.
        waitFor(() -> page.findFragment(CameraEditFragment.class) != null);
    }

    /** A bus gateway picked on the add-device page and filled in is bound in the backend and listed. */
    @Test
    public void addsAGateway() throws Exception {
        // This starts on the add-device chooser, whose entries are searched in the host window's
        // decor view rather than under page.getView().
        final MachineManagerFragment page = MachineManagerFragment.newInstanceToAddDevice();
        final TestHostActivity host = SmartHomeTestEnv.open(page);
        waitFor(() -> findText(host.getWindow().getDecorView(), "总线网关") != null);
        ((View) findText(host.getWindow().getDecorView(), "总线网关").getParent()).performClick();
        // Waits for both the fragment and its view, because the findViewById calls below need a
        // created view.
        waitFor(() -> page.findFragment(MachineEditFragment.class) != null
                && page.findFragment(MachineEditFragment.class).getView() != null);
        View edit = page.findFragment(MachineEditFragment.class).getView();
        ((EditText) edit.findViewById(R.id.edt_machineName)).setText("车库网关");
        ((EditText) edit.findViewById(R.id.edt_machineNum)).setText("BUS0001");
        ((EditText) edit.findViewById(R.id.edt_machineCode)).setText("C0DE");
        ((EditText) edit.findViewById(R.id.edt_machinePsw)).setText("1234");
        // Submits the name, number, code and password set just above.
        edit.findViewById(R.id.btn_confirm).performClick();

        waitFor(() -> findText(page.getView(), "车库网关") != null);
        // Calls to env.get can throw, so failures are rethrown as AssertionError and fail the
        // test.
        waitFor(() -> {
            try {
                // Matches the raw JSON text, so it relies on the response writing
                // "deviceNum":"BUS0001" with no spaces.
                return env.get("/smarthome/api/device").toString().contains("\"deviceNum\":\"BUS0001\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
