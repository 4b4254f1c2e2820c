/*
 * Exercises the camera edit page in add mode and edit mode for different device types, and checks
 * results against the backend's device list through listed. Adding fills the form and waits for
 * the backend to list the camera under set type "3". The LAN test copies a searched camera into
 * the form, and the scan test hands the page a scan result through the activity-result path. The
 * edit test renames a bound camera and then deletes it. connectWifi sets up a connected Wi-Fi
 * network in Robolectric's shadows for the Wi-Fi pages, whose test checks what the page hands to
 * HiSmartWifiSet and what its QR code encodes.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.dratelor.AppConsts;
import com.dratelor.JniUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hichip.HiSmartWifiSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

/**
 * A generic camera added, found on the LAN, edited and deleted through its edit page, read back from
 * the backend; its Wi-Fi pages hand the network to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraEditFragmentTest {
    /**
     * The rule gives listed its backend access, both here and from other test classes that pass it
     * in.
     */
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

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
        // Saving is asynchronous, so the backend is polled until the camera appears with the typed
        // name; the first listed call guards the second against null.
        waitFor(() -> listed("TUTK0000000000000002") != null
                && "门口摄像机".equals(listed("TUTK0000000000000002").getDeviceName()));
    }

    /** the user's bound device of this set type ("2" cat-eyes, "3" cameras) whose field key is value, as the backend lists it, or null */
    public static Machine listed(SmartHomeTestEnv env, String setType, String key, String value) {
        // Walks every set in the response; each set has a type string and its own data array, and
        // the first device whose key field equals value as a string is returned.
        JsonArray sets;
        try {
            // A failed request becomes an AssertionError, so callers get no checked exception.
            sets = env.get("/smarthome/api/device").getAsJsonArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (JsonElement set : sets) {
            if (set.getAsJsonObject().get("type").getAsString().equals(setType)) {
                for (JsonElement c : set.getAsJsonObject().getAsJsonArray("data")) {
                    if (c.getAsJsonObject().get(key).getAsString().equals(value)) {
                        // Gson maps the listed JSON onto Machine, so the result can go straight
                        // into newInstance in edit mode.
                        return new Gson().fromJson(c, Machine.class);
                    }
                }
            }
        }
        // null means no set of that type lists the value, as after a delete.
        return null;
    }

    private Machine listed(String uid) {
        // Cameras sit in set "3" and are matched by deviceId, the field that holds the UID typed
        // into the form.
        return listed(env, "3", "deviceId", uid);
    }

    @Test
    public void lanSearchShowsTheFoundCamera() throws Exception {
        // The SDK behind the search is initialised first, before the page can search.
        JniUtil.initSDK(RuntimeEnvironment.getApplication(), AppConsts.LOG_PATH, "");
        Machine camera = new Machine();
        camera.setDeviceType(5000);
        CameraEditFragment page = CameraEditFragment.newInstance(CameraEditFragment.TYPE_ADD, camera);
        SmartHomeTestEnv.open(page);
        page.getView().findViewById(R.id.imv_search).performClick();
        // Search results arrive asynchronously and are shown in an AreaCameraDialog, so the test
        // waits for that dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AreaCameraDialog);
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_area_camera);
        // Clicking the first row must copy that camera's UID and name into the form, as the
        // asserts check.
        rows.performItemClick(null, 0, 0);
        assertEquals("DRA100001", ((EditText) page.getView().findViewById(R.id.edt_uid)).getText().toString());
        assertEquals("客厅摄像机", ((EditText) page.getView().findViewById(R.id.edt_name)).getText().toString());
    }

    @Test
    public void aScannedUidShorterThanTwelveIsFilledIn() throws Exception {
        // Camera permission is granted so that the scan button can go on to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Machine camera = new Machine();
        camera.setDeviceType(5000);
        TestHostActivity host = SmartHomeTestEnv.open(CameraEditFragment.newInstance(CameraEditFragment.TYPE_ADD, camera));
        host.findViewById(R.id.imv_scan).performClick();
        // The scanner was started for a result; the test answers it with a nine-character UID in
        // the result extra, shorter than twelve.
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "DRA100001"));
        // The short UID must reach the field unchanged.
        assertEquals("DRA100001", ((EditText) host.findViewById(R.id.edt_uid)).getText().toString());
    }

    @Test
    public void editsAndDeletesACamera() throws Exception {
        // Edit mode starts from the backend's own record, so the page edits the bound camera.
        CameraEditFragment page = CameraEditFragment.newInstance(CameraEditFragment.TYPE_EDIT, listed("DRA100001"));
        SmartHomeTestEnv.open(page);
        ((EditText) page.getView().findViewById(R.id.edt_name)).setText("卧室摄像机");
        page.getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "卧室摄像机".equals(listed("DRA100001").getDeviceName()));

        // A fresh page is built from the renamed record so that the delete starts from current
        // data.
        page = CameraEditFragment.newInstance(CameraEditFragment.TYPE_EDIT, listed("DRA100001"));
        SmartHomeTestEnv.open(page);
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        // Confirming the tip dialog deletes; the wait ends when the backend no longer lists the
        // UID.
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        waitFor(() -> listed("DRA100001") == null);
    }

    /** the phone on the Wi-Fi network ssid, which a scan shows as WPA2 with AES */
    static void connectWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // Three things are set: Wi-Fi is the active network, the connection info names the SSID,
        // and the scan results show that SSID with its security.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        shadowOf(wifiManager).setScanResults(Collections.singletonList(seen));
    }

    @Test
    public void wifiPagesHandTheNetworkToTheCamera() throws Exception {
        connectWifi("Home");
        // Location permission is granted because Android withholds the SSID and scan results
        // without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Machine camera = new Machine();
        camera.setDeviceType(4000);
        TestHostActivity host = SmartHomeTestEnv.open(CameraEditFragment.newInstance(CameraEditFragment.TYPE_ADD, camera));
        host.findViewById(R.id.tv_set_wifi).performClick();
        // Each idle runs the transaction the click started, so the next page's views exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.btn_nextPage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.edt_psw)).setText("wifi-secret");
        host.findViewById(R.id.btn_set).performClick();
        // HiSmartWifiSet holds the last ssid, key and authMode in static fields, which the test
        // reads back after the click.
        assertEquals("Home wifi-secret 9", HiSmartWifiSet.ssid + " " + HiSmartWifiSet.key + " " + HiSmartWifiSet.authMode);
        // Two seconds of looper time let the page's pending work run and show its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the dialog is confirmed, the Wi-Fi page has gone, so its button is no longer in the
        // host.
        assertNull(host.findViewById(R.id.btn_set));

        // The same Machine with the other device type opens the QR-code Wi-Fi page instead.
        camera.setDeviceType(5000);
        host = SmartHomeTestEnv.open(CameraEditFragment.newInstance(CameraEditFragment.TYPE_ADD, camera));
        host.findViewById(R.id.tv_set_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.btn_nextPage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.edt_wifiPsw)).setText("wifi-secret");
        host.findViewById(R.id.btn_generate_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawn bitmap's pixels are read back and decoded with ZXing; PURE_BARCODE fits an
        // image that holds only the code.
        Bitmap code = ((BitmapDrawable) ((ImageView) host.findViewById(R.id.imv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                code.getWidth(), code.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The code must carry the SSID and the typed password as JSON, in that field order.
        assertEquals("{\"ssid\":\"Home\",\"psw\":\"wifi-secret\"}", text);
    }
}
