/*
 * Drives the cat-eye edit page through a full add, rename and delete cycle against the backend of
 * SmartHomeTestEnv, checking each step by polling the backend's device list. Each stage opens a
 * fresh page, and the edit and delete stages are built from the machine the backend currently
 * lists, so every stage depends on the one before it having reached the backend.
 */
package com.brirolor.smarthome.page.machinemanage.cateyeedit;

import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;

import android.view.View;
import android.widget.EditText;

import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinemanage.cameraedit.CameraEditFragmentTest;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A cat-eye added, edited and deleted through its edit page, read back from the backend. */
@RunWith(RobolectricTestRunner.class)
public class CatEyeEditFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** the user's cat-eye with this number, as the backend lists it, or null */
    private Machine listed(String num) {
        // Delegates to the camera test's static lookup, passing this test's env so both read the
        // same backend; each call queries the backend anew, so polling sees fresh data.
        return CameraEditFragmentTest.listed(env, "2", "deviceNum", num);
    }

    @Test
    public void addsEditsAndDeletesACatEye() throws Exception {
        Machine catEye = new Machine();
        catEye.setDeviceType(3000);
        CatEyeEditFragment page = CatEyeEditFragment.newInstance(CatEyeEditFragment.TYPE_ADD, catEye);
        SmartHomeTestEnv.open(page);
        View view = page.getView();
        ((EditText) view.findViewById(R.id.edtName)).setText("大门猫眼");
        ((EditText) view.findViewById(R.id.edtNumber)).setText("CE000002");
        ((EditText) view.findViewById(R.id.edtCode)).setText("HW000002");
        ((EditText) view.findViewById(R.id.edt_machinePsw)).setText("654321");
        view.findViewById(R.id.btn_confirm).performClick();
        // The click only starts the request, so the result is polled; the null check comes first
        // because getDeviceName on a missing entry would throw.
        waitFor(() -> listed("CE000002") != null && "大门猫眼".equals(listed("CE000002").getDeviceName()));

        // Built from the backend's stored record, not the local catEye object that was used for
        // adding.
        page = CatEyeEditFragment.newInstance(CatEyeEditFragment.TYPE_EDIT, listed("CE000002"));
        SmartHomeTestEnv.open(page);
        ((EditText) page.getView().findViewById(R.id.edtName)).setText("后门猫眼");
        page.getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "后门猫眼".equals(listed("CE000002").getDeviceName()));

        page = CatEyeEditFragment.newInstance(CatEyeEditFragment.TYPE_EDIT, listed("CE000002"));
        SmartHomeTestEnv.open(page);
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        // The toolbar button only asks for confirmation; the confirm button of the latest dialog,
        // an id from the code module's resources, carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        waitFor(() -> listed("CE000002") == null);
    }
}
