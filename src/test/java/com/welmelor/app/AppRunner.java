/*
 * The start command: runs the app under Robolectric with the stand-in backend and the V1 and V2
 * gateways in the same run, opens the manifest's launcher through MyApplication (or the activity
 * named by the first argument) and takes plain steps from standard input, one a line:
 *   tap <id name> [n-th, for list rows] | type <id name> <text> | scroll <id name> | back | wait [ms]
 *   | open <activity class> [{"key":"value"}] (as a module's host starts it, in this session, with string extras)
 *   | grant (the user allows what the screen asked for) | locate <lat> <lng> (the phone, its location allowed and on, is there)
 *   | wifi [off] (the phone joins the home Wi-Fi HomeWiFi, the gateways' LAN, or leaves it for mobile data)
 *   | menu <item id name> (an item of the page's options menu) | press <id name> (touch down, hold, up)
 *   | hold <id name> [n-th] (a long press, on a list row through its list)
 *   | ring <door account> <name> (a door station calls the phone through the intercom stand-in)
 *   | jcall <door account> <name> (a door station's Juphoon video call reaches the phone)
 *   | elsewhere (the account logs in to the intercom and Juphoon on another phone)
 *   | push <extras JSON> (a notification with these extras arrives through the push stand-in, and the user taps it)
 *   | vpush <extras JSON> (the same, through a phone maker's push channel: the system opens OpenClickActivity with it)
 *   | message <body JSON> (a custom message with this body arrives through the push stand-in)
 *   | pair <devType> <name> (a device joins the V1 gateway while it is in add-device state)
 *   | row <list id> [n-th] (a list row that has no id) | date <days from today> (the shown date picker)
 *   | return [hours] (the app goes to the background and comes back, after that many hours)
 *   | photo (the phone's camera or crop app answers the page's last request with a photo)
 *   | pull <id name> [n-th] (a finger pulls the refresh layout down) | drag <list id> <from> <to> (a long press on the from-th row,
 *   which is dragged to the to-th row's place) | swipe <list id> [n-th] (the row is swiped to the side)
 * After the start and each step it prints the screen (activity, fragments, shown texts) and
 * writes it as a PNG under target/screens/. Not a test: surefire does not pick this name.
 */
package com.welmelor.app;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brirolor.global.Config;
import com.brirolor.smarthome.SmartHomeConfig;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.brirolor.stubs.qiniu.QiniuUploadServer;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.stubs.gateway.v2.V2GatewayMain;
import com.cymenia.cloudparking.base.CPConfig;
import com.dratelor.demo.DRATELORCameraActivityTest;
import com.brirolor.smarthome.page.machinemanage.LanRig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.brirolor.smarthome.page.cateye.face.camera.PhotoCamera.class)
public class AppRunner {

    private static V1Gateway v1;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("app.start", args[0]);
        }
        // the V2 gateway runs under the number of the resident's gateway in the backend
        System.setProperty("v2gateway.number", System.getProperty("v2gateway.number", "GW5000001"));
        // and the app's searches go to the port it answers on
        System.setProperty("areasdk5000.udpPort", System.getProperty("areasdk5000.udpPort", System.getProperty("v2gateway.udpPort", "9888")));
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** what Android broadcasts when the phone joins or leaves a Wi-Fi network; the page settles */
    private static void wifiChanged(AppDriver driver, NetworkInfo.DetailedState state) {
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        driver.app().sendBroadcast(changed);
        driver.settle(1500);
    }

    /** the backend runs beside the V2 gateway, in the same class loader, so that it hands the cloud's controls on to it; before the app starts, which reads its address */
    @BeforeClass
    public static void backend() throws Exception {
        Backend backend = new Backend(BackendState.demo()).start(Integer.getInteger("backend.port", 0));
        System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
        System.setProperty(Config.QINIU_PROPERTY, QiniuUploadServer.of(backend.state()).getHost());
        // the parking cloud and the smart-home IoT cloud are served by the same backend
        String base = backend.getBaseUrl();
        System.setProperty(CPConfig.SERVER_PROPERTY, base.substring(0, base.length() - 1));
        System.setProperty(SmartHomeConfig.IOT_SERVER_PROPERTY, base);
        // -Dbackend.versionCode=N: the backend offers version N.0 of the app, which is 1
        com.brirolor.stubs.backend.AppRoutes.of(backend.state()).versionCode = Integer.getInteger("backend.versionCode", 1);
        com.brirolor.stubs.backend.AppRoutes.of(backend.state()).versionName = Integer.getInteger("backend.versionCode", 1) + ".0_release";
        System.out.println("backend " + backend.getBaseUrl() + " (resident 13800000000/123456)");
    }

    @Test
    public void run() throws Exception {
        // the phone's clock shows today, also for the instrumented camera module, whose System.currentTimeMillis() Robolectric's clock answers
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        V2GatewayMain.start();
        // the V1 gateway in the app's class loader, so that a step can pair a device with it
        v1 = new V1Gateway("10000001", "1234");
        System.setProperty("areasdk.v1.port", String.valueOf(v1.start(0)));
        System.out.println("V1 gateway port " + System.getProperty("areasdk.v1.port"));
        // the phone has Bluetooth LE, as the offline unlock by Bluetooth needs
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // and its storage mounted, where snapshots are saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // under which the app's external files lie, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().split("/Android/")[0]));
        // the phone's media store, as it serves an app that targets SDK 28
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DRATELORCameraActivityTest.LegacyMediaStore());
        // and a ringtone of 30 s, which a call rings with
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        AppDriver driver = new AppDriver();
        driver.start(System.getProperty("app.start"));
        File dir = new File("target/screens");
        show(driver, dir, 0, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        int n = 0;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap":
                        driver.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                        break;
                    case "type":
                        driver.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "scroll":
                        driver.scroll(w[1]);
                        break;
                    case "pull":
                        driver.pull(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                        break;
                    case "drag": {
                        String[] rows = w[2].split("\\s+");
                        driver.drag(w[1], Integer.parseInt(rows[0]), Integer.parseInt(rows[1]));
                        break;
                    }
                    case "swipe":
                        driver.swipe(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                        break;
                    case "open":
                        if (w.length > 2) {
                            // open <activity> {"key":"value"}: with the string extras that its host hands it
                            android.os.Bundle extras = new android.os.Bundle();
                            com.alibaba.fastjson.JSONObject given = com.alibaba.fastjson.JSONObject.parseObject(w[2]);
                            for (String key : given.keySet()) {
                                extras.putString(key, given.getString(key));
                            }
                            driver.start(w[1], extras);
                        } else {
                            driver.start(w[1]);
                        }
                        break;
                    case "grant":
                        driver.grant();
                        break;
                    case "wifi":
                        if (w.length > 1 && w[1].equals("off")) {
                            // wifi off: the phone leaves the Wi-Fi and goes on over mobile data
                            shadowOf((ConnectivityManager) driver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
                            shadowOf((WifiManager) driver.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
                            wifiChanged(driver, NetworkInfo.DetailedState.DISCONNECTED);
                            break;
                        }
                        LanRig.onWifi();
                        WifiInfo wifi = ShadowWifiInfo.newInstance();
                        shadowOf(wifi).setSSID("HomeWiFi");
                        shadowOf((WifiManager) driver.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
                        // which a scan shows as WPA2 with AES
                        ScanResult seen = new ScanResult();
                        seen.SSID = "HomeWiFi";
                        seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
                        shadowOf((WifiManager) driver.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(seen));
                        wifiChanged(driver, NetworkInfo.DetailedState.CONNECTED);
                        break;
                    case "menu":
                        shadowOf(driver.top()).clickMenuItem(driver.app().getResources().getIdentifier(w[1], "id", driver.app().getPackageName()));
                        driver.settle(1500);
                        break;
                    case "press":
                        press(driver, driver.find(w[1]));
                        driver.settle(1500);
                        break;
                    case "hold":
                        hold(driver.find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1));
                        driver.settle(1500);
                        break;
                    case "row": {
                        ViewGroup list = (ViewGroup) driver.find(w[1]);
                        View row = list.getChildAt(w.length > 2 ? Integer.parseInt(w[2]) - 1 : 0);
                        // a row that takes clicks of its own is tapped itself, as a finger does; another through its list
                        if (list instanceof AdapterView && !row.hasOnClickListeners()) {
                            int position = ((AdapterView<?>) list).getPositionForView(row);
                            ((AdapterView<?>) list).performItemClick(row, position, ((AdapterView<?>) list).getItemIdAtPosition(position));
                        } else {
                            row.performClick();
                        }
                        driver.settle(1500);
                        break;
                    }
                    case "date": {
                        Calendar day = Calendar.getInstance();
                        day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(w[1]));
                        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                        driver.settle(500);
                        break;
                    }
                    case "locate":
                        driver.locate(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                        break;
                    case "ring":
                        System.out.println("  rings: " + com.yzx.api.UCSCall.ring(w[1], w.length > 2 ? w[2] : w[1]));
                        driver.settle(1500);
                        break;
                    case "jcall":
                        System.out.println("  rings: " + (com.brirolor.ucloud.juphone.manage.JPCallManager.getInstance().mCall.ring(w[1], w.length > 2 ? w[2] : w[1], true) != null));
                        driver.settle(1500);
                        break;
                    case "elsewhere": {
                        com.brirolor.mobileapi.pub.House house = com.brirolor.mobileapi.utils.HouseSessionCache.get().getHouse();
                        System.out.println("  elsewhere: " + com.yzxtcp.UCSManager.post("ucs/connect", "token", house.getIntercomToken(), "link", "elsewhere")
                                + " " + com.yzxtcp.UCSManager.post("jc/login", "userId", house.getIntercomUserId(),
                                "password", com.brirolor.global.entity.UserSessionCache.get().getPwd(), "link", "elsewhere"));
                        driver.settle(3000);
                        break;
                    }
                    case "push":
                        push(driver, line.substring(5).trim());
                        break;
                    case "return":
                        if (w.length > 1) {
                            // return <hours>: away that long, so the token was fetched that much earlier
                            com.brirolor.global.entity.UserSessionCache.get().setGetTokenTime(System.currentTimeMillis() - Long.parseLong(w[1]) * 3600 * 1000L);
                        }
                        driver.leaveAndReturn();
                        break;
                    case "photo":
                        com.welmelor.app.page.doorlock.DoorAccessTest.photoTo(driver, driver.top());
                        break;
                    case "vpush": {
                        android.os.Bundle b = new android.os.Bundle();
                        b.putString("JMessageExtra", "{\"msg_id\":\"v" + SystemClock.uptimeMillis() + "\",\"n_title\":\"push\",\"n_extras\":" + org.json.JSONObject.quote(line.substring(6).trim()) + "}");
                        driver.start("com.welmelor.app.activity.OpenClickActivity", b);
                        break;
                    }
                    case "message":
                        message(driver, line.substring(8).trim());
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "pair":
                        System.out.println(v1.pair(Integer.parseInt(w[1]), w[2]) == null ? "not in add-device state" : "paired");
                        driver.settle(1500);
                        break;
                    case "wait":
                        driver.settle(w.length > 1 ? Long.parseLong(w[1]) : 2000);
                        break;
                    default:
                        System.out.println("unknown step: " + line);
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("step failed: " + e.getMessage());
            }
            show(driver, dir, ++n, line);
        }
        driver.finish();
    }

    /** a notification arrives through the push stand-in, and the user taps it */
    private static void push(AppDriver driver, String extras) {
        cn.jpush.android.api.NotificationMessage m = new cn.jpush.android.api.NotificationMessage();
        m.msgId = "m" + SystemClock.uptimeMillis();
        m.notificationTitle = "push";
        m.notificationContent = extras;
        m.notificationExtras = extras;
        cn.jpush.android.api.JPushInterface.deliverNotification(driver.app(), m);
        driver.settle(500);
        cn.jpush.android.api.JPushInterface.clickNotification(driver.app(), m);
        driver.settle(1500);
    }

    /** a custom (pass-through) message with this body arrives through the push stand-in */
    private static void message(AppDriver driver, String body) {
        cn.jpush.android.api.CustomMessage m = new cn.jpush.android.api.CustomMessage();
        m.messageId = "c" + SystemClock.uptimeMillis();
        m.message = body;
        m.extra = "{}";
        cn.jpush.android.api.JPushInterface.deliverMessage(driver.app(), m);
        driver.settle(1500);
    }

    /** a finger on the view for half a second, while the app runs on */
    private static void press(AppDriver driver, View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        driver.settle(500);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** a long press: a list row through its list's long-click listener, another view by its own or its nearest holder's */
    private static void hold(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        View target = v;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performLongClick();
    }

    private static void show(AppDriver driver, File dir, int n, String step) throws Exception {
        System.out.println("== " + n + ": " + step);
        System.out.println(driver.describe());
        if (driver.top() != null) {
            System.out.println("png: " + driver.screenshot(new File(dir, String.format("%02d.png", n))));
        }
    }
}
