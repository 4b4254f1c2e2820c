package com.brirolor.smarthome.page.main;

import static com.brirolor.smarthome.SmartHomeTestEnv.findText;
import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.TestHostActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeConfig;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingWindControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.FreshControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.position.ControlPositionDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage.DoorKeyManageFragment;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.util.MachineCacheV2Util;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.util.ControllingMachineHolder;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The smart home main page against the stand-in backend and gateways. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();
    private final LanRig rig = new LanRig();
    private TestHostActivity host;

    @After
    public void tearDown() {
        rig.stop();
        AreaNetClient.stop();
        System.clearProperty(SmartHomeConfig.IOT_SERVER_PROPERTY);
    }

    private View open() {
        host = SmartHomeTestEnv.open(SmartHomeFragment.newInstance(SmartHomeFragment.PAGE_MODE_NEW_PAGE));
        return host.getWindow().getDecorView();
    }

    /** the list row that shows this text, or null */
    private static View row(View root, String text) {
        TextView found = findText(root, text);
        return found == null ? null : (View) found.getParent();
    }

    /** taps a room's header, which lists its devices under it */
    private static void expand(View root, String room) throws InterruptedException {
        waitFor(() -> row(root, room) != null);
        row(root, room).findViewById(R.id.vg_item).performClick();
    }

    private static int powerIcon(View root, String device) {
        View row = row(root, device);
        return row == null ? 0 : shadowOf(((ImageView) row.findViewById(R.id.imv_status)).getDrawable()).getCreatedFromResId();
    }

    private static void setWifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Smart home opens on the user's current gateway, with its scenes and rooms from the backend. */
    @Test
    public void opensOnTheCurrentGateway() throws Exception {
        ControllingMachineHolder.getInstance().removeEquipment();
        final View root = open();
        // the gateway's name as the title, its scene and its first room with the room's five devices
        waitFor(() -> findText(root, "客厅网关") != null && findText(root, "回家") != null
                && findText(root, "客厅") != null && findText(root, "5") != null);
        assertEquals(SmartHomeTestEnv.GATEWAY, ControllingMachineHolder.getInstance().getMachine().getDeviceNum());
    }

    /** A gateway picked from the title's popup becomes the current one, on the page and in the backend. */
    @Test
    public void switchesTheGatewayFromTheTitle() throws Exception {
        env.send("POST", "/smarthome/api/device", "{\"type\":\"1\",\"data\":{\"deviceNum\":\"GW5000002\",\"deviceName\":\"卧室网关\",\"deviceType\":2000}}");
        View root = open();
        waitFor(() -> findText(root, "客厅网关") != null);
        findText(root, "客厅网关").performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(popup, "卧室网关").findViewById(R.id.vg_item).performClick();

        waitFor(() -> findText(root, "卧室网关") != null && currentUse("GW5000002"));
        assertEquals("GW5000002", ControllingMachineHolder.getInstance().getMachine().getDeviceNum());
    }

    private boolean currentUse(String num) {
        try {
            for (JsonElement m : env.get("/smarthome/api/device").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("data")) {
                if (m.getAsJsonObject().get("deviceNum").getAsString().equals(num)) {
                    return m.getAsJsonObject().get("currentUse").getAsString().equals("1");
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A change of a device that the V2 gateway pushes over the LAN shows in the open room at once. */
    @Test
    public void showsAChangePushedByTheGateway() throws Exception {
        rig.startV2(SmartHomeTestEnv.GATEWAY);
        rig.v2Gateway.addDevice(101, "客厅灯", 1, 1, "switch", "false");
        MachineCacheV2Util.cacheGateway(rig.v2Machine);
        LanRig.waitFor(() -> MachineCacheV2Util.getCacheGatewayList() != null && !rig.v2Gateway.getLinkedClients().isEmpty());
        View root = open();
        expand(root, "客厅");
        waitFor(() -> powerIcon(root, "客厅灯") == R.drawable.ic_power_close);

        rig.v2Gateway.changeProperty(101, "switch", "true");
        LanRig.waitFor(() -> powerIcon(root, "客厅灯") == R.drawable.ic_power_open);
    }

    /** The power icon of a listed device switches it in the backend and then shows it on. */
    @Test
    public void switchesADeviceFromTheList() throws Exception {
        View root = open();
        expand(root, "客厅");
        waitFor(() -> powerIcon(root, "客厅灯") == R.drawable.ic_power_close);
        row(root, "客厅灯").findViewById(R.id.imv_status).performClick();

        waitFor(() -> powerIcon(root, "客厅灯") == R.drawable.ic_power_open);
        assertEquals(true, env.value("101", "switch"));
    }

    /** A scene run from home becomes the current scene, which the page reads back and marks. */
    @Test
    public void runsASceneFromHome() throws Exception {
        View root = open();
        waitFor(() -> row(root, "回家") != null);
        row(root, "回家").findViewById(R.id.vg_item).performClick();
        waitFor(() -> "控制成功".equals(ShadowToast.getTextOfLatestToast()));

        // the page reads the scenes again 2 s later
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int white = root.getResources().getColor(R.color.white);
        waitFor(() -> findText(root, "回家").getCurrentTextColor() == white);
        assertEquals(root.getResources().getColor(R.color.themeColor), findText(root, "离家").getCurrentTextColor());
    }

    /** A V1 gateway found on the Wi-Fi is controlled over the LAN from the start; without Wi-Fi, over the WAN. */
    @Test
    public void choosesLanOrWanOnTheWifi() throws Exception {
        rig.gateway = new V1Gateway(LanRig.NUM, LanRig.PSW);
        AreaNetClient.setGatewayPort(rig.gateway.start(0));
        AreaNetClient.setSearchAddress("127.0.0.1");
        env.send("POST", "/smarthome/api/device", "{\"type\":\"1\",\"data\":{\"deviceNum\":\"" + LanRig.NUM
                + "\",\"deviceName\":\"书房网关\",\"deviceType\":1,\"devicePwd\":\"" + LanRig.PSW + "\"}}");
        env.send("PUT", "/smarthome/api/device/updateCurrentUse", "{\"deviceNum\":\"" + LanRig.NUM + "\"}");
        SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_WAN;
        setWifi(true);
        View root = open();
        waitFor(() -> findText(root, "书房网关") != null && SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA);
        assertEquals("127.0.0.1", ControllingMachineHolder.getInstance().getMachine().getAreaIP());

        setWifi(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN);
    }

    /** the V1 gateway of the stand-in, bound and current, controlled over the WAN (no Wi-Fi) */
    private View openV1() throws Exception {
        rig.gateway = new V1Gateway(LanRig.NUM, LanRig.PSW);
        rig.gateway.start(0);
        env.send("POST", "/smarthome/api/device", "{\"type\":\"1\",\"data\":{\"deviceNum\":\"" + LanRig.NUM
                + "\",\"deviceName\":\"书房网关\",\"deviceType\":1,\"devicePwd\":\"" + LanRig.PSW + "\"}}");
        env.send("PUT", "/smarthome/api/device/updateCurrentUse", "{\"deviceNum\":\"" + LanRig.NUM + "\"}");
        setWifi(false);
        View root = open();
        expand(root, "客厅");
        return root;
    }

    private Fragment page(Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** Over the WAN: a V1 light opens its page, which dims it up through its control URL on the IoT cloud. */
    @Test
    public void v1LightIsControlledOverTheWan() throws Exception {
        View root = openV1();
        waitFor(() -> row(root, "筒灯") != null);
        row(root, "筒灯").performClick();
        ControlPositionDetailFragment page = (ControlPositionDetailFragment) page(ControlPositionDetailFragment.class);
        page.findView(R.id.vg_power).performClick();
        waitFor(() -> "100".equals(((TextView) page.findView(R.id.tv_position)).getText().toString()));
        assertEquals(100, rig.gateway.devices().get(1).getStatus());
    }

    /** The V1 door lock's page opens its key list, read from the lock over the WAN. */
    @Test
    public void v1DoorLockOpensItsKeys() throws Exception {
        View root = openV1();
        waitFor(() -> row(root, "指纹门锁") != null);
        row(root, "指纹门锁").performClick();
        page(DoorLockDetailFragment.class).getView().findViewById(R.id.vg_keyManage).performClick();
        waitFor(() -> page(DoorKeyManageFragment.class) != null && findText(page(DoorKeyManageFragment.class).getView(), "爸爸的指纹") != null);
    }

    /** Over the WAN: the temperature that a V1 fan coil's page switched it on at, then set with its picker, shows when the page opens again. */
    @Test
    public void v1FanCoilShowsItsTemperatureAgain() throws Exception {
        System.setProperty(SmartHomeConfig.IOT_SERVER_PROPERTY, env.backend.getBaseUrl());
        View root = openV1();
        expand(root, "主卧");
        waitFor(() -> row(root, "风机盘管") != null);
        row(root, "风机盘管").performClick();
        ZhongXingWindControlFragment page = (ZhongXingWindControlFragment) page(ZhongXingWindControlFragment.class);
        page.findView(R.id.imv_off).performClick();
        waitFor(() -> "16℃".equals(((TextView) page.findView(R.id.tv_temperature)).getText().toString()));
        page.findView(R.id.vg_temp).performClick();
        View ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        // the picker offers 16 to 30: the fifth value is 20
        ((NumberPicker) ((ViewGroup) ok.getParent()).getChildAt(0)).setValue(4);
        ok.performClick();
        waitFor(() -> "20℃".equals(((TextView) page.findView(R.id.tv_temperature)).getText().toString()));

        View again = open();
        expand(again, "主卧");
        waitFor(() -> row(again, "风机盘管") != null);
        row(again, "风机盘管").performClick();
        TextView temperature = ((ZhongXingWindControlFragment) page(ZhongXingWindControlFragment.class)).findView(R.id.tv_temperature);
        assertEquals("20℃", temperature.getText().toString());
    }

    /** A fresh-air device of the list opens the fresh-air page, which switches it on in the backend. */
    @Test
    public void freshAirDeviceOpensItsPage() throws Exception {
        View root = open();
        expand(root, "卧室");
        waitFor(() -> row(root, "新风") != null);
        row(root, "新风").performClick();
        FreshControlFragmentV2 page = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            page = f instanceof FreshControlFragmentV2 ? (FreshControlFragmentV2) f : page;
        }
        TextView center = page.findView(R.id.tvCenter);
        assertEquals("关闭", center.getText().toString());

        ((View) findText(page.findView(R.id.rcvBottom), "switch").getParent()).performClick();
        waitFor(() -> "开启".equals(center.getText().toString()));
        assertEquals(true, env.value("108", "switch"));
    }
}
