/*
 * Runs a TP-Link camera through the whole flow in one test. The phone is put on Wi-Fi, the page is
 * opened in add mode, and the SDK is signed in before the serial is typed. The Wi-Fi step pages
 * are opened from the edit page, and the test waits until the camera platform lists the serial's
 * camera under the expected region and the step pages have closed. The camera is then saved,
 * renamed and deleted, and each step is checked through the backend via
 * CameraEditFragmentTest.listed.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;

import android.view.View;
import android.widget.EditText;

import com.brirolor.code.TestHostActivity;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.tplinkcamera.utils.ITPLoginForPreviewToken;
import com.brirolor.tplinkcamera.utils.TPSdkUtil;
import com.tplink.vmscloudsdk.VMSCloudSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A TP-Link camera joined to the Wi-Fi by sound wave (step page, then Wi-Fi page), then added,
 * edited and deleted through its edit page, read back from the camera platform and the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TpLinkCameraEditFragmentTest {
    private static final String SERIAL = "TP1CAM00000020080";

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** the user's camera with this serial, as the backend lists it, or null */
    private Machine listed(String serial) {
        return CameraEditFragmentTest.listed(env, "3", "deviceId", serial);
    }

    /** the platform's camera of the serial's QR id stands under the region that the Wi-Fi step moves it to */
    private static boolean joinedWifi() {
        for (VMSCloudSDK.Camera c : VMSCloudSDK.getInstance().cameras().values()) {
            // Both must match: the serial formatted as the platform's QR id, and the region. A
            // camera listed under another region has not finished the Wi-Fi step.
            if (c.qrId.equals(TPSdkUtil.INSTANCE.formatQrNumber(SERIAL)) && "591".equals(c.regionId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joinsWifiThenAddsEditsAndDeletesACamera() throws Exception {
        CameraEditFragmentTest.connectWifi("Home");

        Machine camera = new Machine();
        camera.setDeviceType(6000);
        TpLinkCameraEditFragment page = TpLinkCameraEditFragment.newInstance(TpLinkCameraEditFragment.TYPE_ADD, camera);
        TestHostActivity host = SmartHomeTestEnv.open(page);
        // the smart home main page signs in to the camera platform
        TPSdkUtil.INSTANCE.initTpSdkAndLogin(host);
        AtomicBoolean signedIn = new AtomicBoolean();
        // getSessionId reports through the callback; the wait below ends on success, and a failure
        // is left to the timeout.
        TPSdkUtil.INSTANCE.getSessionId(new ITPLoginForPreviewToken() {
            @Override
            public void onLoginSuccess() {
                signedIn.set(true);
            }

            @Override
            public void onLoginFailure(String err) {
            }
        });
        waitFor(signedIn::get);

        View view = page.getView();
        ((EditText) view.findViewById(R.id.edt_number)).setText(SERIAL);
        view.findViewById(R.id.tv_set_wifi).performClick();
        // Each step page is added asynchronously, so the test waits for its button before
        // clicking.
        waitFor(() -> host.findViewById(R.id.btn_nextPage) != null);
        host.findViewById(R.id.btn_nextPage).performClick();
        waitFor(() -> host.findViewById(R.id.btn_config) != null);
        ((EditText) host.findViewById(R.id.edt_wifiPsw)).setText("wifi-secret");
        host.findViewById(R.id.btn_config).performClick();
        // Both conditions are needed: the platform must show the camera's move, and the step pages
        // must have closed back to the edit page, whose fields are filled next.
        waitFor(() -> joinedWifi() && host.findViewById(R.id.btn_nextPage) == null);

        ((EditText) view.findViewById(R.id.edt_name)).setText("院子摄像机");
        ((EditText) view.findViewById(R.id.edt_userName)).setText("admin");
        ((EditText) view.findViewById(R.id.edt_password)).setText("tp123456");
        view.findViewById(R.id.btn_confirm).performClick();
        // The listed camera must carry the same device type that the page was opened with.
        waitFor(() -> listed(SERIAL) != null && listed(SERIAL).getDeviceType() == 6000);

        // Each edit page is built from the backend's current record, so the delete page starts
        // from the renamed camera.
        page = TpLinkCameraEditFragment.newInstance(TpLinkCameraEditFragment.TYPE_EDIT, listed(SERIAL));
        SmartHomeTestEnv.open(page);
        ((EditText) page.getView().findViewById(R.id.edt_name)).setText("车库摄像机");
        page.getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "车库摄像机".equals(listed(SERIAL).getDeviceName()));

        page = TpLinkCameraEditFragment.newInstance(TpLinkCameraEditFragment.TYPE_EDIT, listed(SERIAL));
        SmartHomeTestEnv.open(page);
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        // Confirming the tip dialog deletes; the wait ends when the backend no longer lists the
        // serial.
        waitFor(() -> listed(SERIAL) == null);
    }
}
