package com.brirolor.smarthome.page.machinemanage.cameraedit;

import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;

import android.view.View;
import android.widget.EditText;

import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B35: a generic camera added through its edit page is listed by the backend. */
@RunWith(RobolectricTestRunner.class)
public class CameraEditFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    private boolean backendLists(String name, String uid) throws Exception {
        for (JsonElement set : env.get("/smarthome/api/device").getAsJsonArray("data")) {
            if (set.getAsJsonObject().get("type").getAsString().equals("3")) {
                for (JsonElement c : set.getAsJsonObject().getAsJsonArray("data")) {
                    if (c.getAsJsonObject().get("deviceName").getAsString().equals(name)
                            && c.getAsJsonObject().get("deviceId").getAsString().equals(uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void addsACamera() throws Exception {
        Machine camera = new Machine();
        camera.setDeviceType(4000);
        CameraEditFragment page = CameraEditFragment.newInstance(CameraEditFragment.TYPE_ADD, camera);
        SmartHomeTestEnv.open(page);
        View view = page.getView();
        ((EditText) view.findViewById(R.id.edt_name)).setText("门口摄像机");
        ((EditText) view.findViewById(R.id.edt_uid)).setText("TUTK0000000000000002");
        ((EditText) view.findViewById(R.id.edt_userName)).setText("admin");
        ((EditText) view.findViewById(R.id.edt_password)).setText("888888");
        view.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> {
            try {
                return backendLists("门口摄像机", "TUTK0000000000000002");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
