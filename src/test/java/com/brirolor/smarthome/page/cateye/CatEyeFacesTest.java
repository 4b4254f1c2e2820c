/*
 * Opens the cat-eye face list for device CE000001 in a host screen, then opens a face's edit page,
 * picks another label and confirms, and checks both the backend and the list. The pages load over
 * HTTP on OkHttp threads, so each step waits with SmartHomeTestEnv.waitFor, which idles the main
 * looper until its condition holds. faces() reads the backend's face list directly to see what was
 * saved.
 */
package com.brirolor.smarthome.page.cateye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.cateye.cateyefacelist.CatEyeFaceListFragment;
import com.brirolor.smarthome.page.cateye.face.editface.EditFaceFragment;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cat-eye's faces are listed, and a face is renamed from its edit page.
 */
@RunWith(RobolectricTestRunner.class)
public class CatEyeFacesTest {

    /**
     * The rule starts the backend and signs the resident in before each test, and destroys the
     * screens opened during the test afterwards.
     */
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    private JsonArray faces() throws Exception {
        return env.get("/smarthome/api/catEye/face/CE000001").getAsJsonArray("data");
    }

    @Test
    public void facesAreListedAndOneIsRenamed() throws Exception {
        Machine catEye = new Machine();
        catEye.setDeviceNum("CE000001");
        CatEyeFaceListFragment list = CatEyeFaceListFragment.newInstance(catEye);
        SmartHomeTestEnv.open(list);
        // Waits until the first load has produced a row showing 爸爸.
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(list.findView(R.id.rcv), "爸爸") != null);

        TextView row = SmartHomeTestEnv.findText(list.findView(R.id.rcv), "爸爸");
        ((View) row.getParent()).performClick();
        // The edit page is looked up as a fragment of the list. Its views exist only once getView
        // is non-null, which is why there is a second wait.
        SmartHomeTestEnv.waitFor(() -> list.findFragment(EditFaceFragment.class) != null);
        EditFaceFragment edit = list.findFragment(EditFaceFragment.class);
        SmartHomeTestEnv.waitFor(() -> edit.getView() != null);
        GridView labels = edit.findView(R.id.gridView);
        // Builds the adapter's view for position 1 and clicks it directly. The wait below expects
        // that label to be 妈妈.
        labels.getAdapter().getView(1, null, labels).performClick();
        edit.findView(R.id.btnConfirm).performClick();
        // faces() throws checked exceptions, which a BooleanSupplier cannot pass on, so they are
        // rethrown as AssertionError and fail the test.
        SmartHomeTestEnv.waitFor(() -> {
            try {
                return "妈妈".equals(faces().get(0).getAsJsonObject().get("nickName").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Still one face, so the rename changed the existing face rather than adding another.
        assertEquals(1, faces().size());
        // The list reloads from the backend and then shows the new name.
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(list.findView(R.id.rcv), "妈妈") != null);
        assertNotNull(list.getView());
    }
}
