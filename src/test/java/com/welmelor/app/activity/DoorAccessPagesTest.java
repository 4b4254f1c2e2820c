package com.welmelor.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.util.Base64;
import android.view.View;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.stubs.backend.DoorRoutes;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.page.haina.QRCodeUnlockActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A16 unlock from the list, A23 dynamic password, A24 offline QR code, A25 Bluetooth LE unlock, A26 door cards, A27 unlock records */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessPagesTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void showsTheUnlockRecordsPageByPage() throws Exception {
        driver.start(UnlockRecordActivity.class.getName());
        driver.untilShown("tv_eq_name=");
        RecyclerView list = (RecyclerView) driver.find("rcv_unlock_record");
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        // the newest first: the seeded fortnight ends yesterday at Unit 1
        assertEquals("Unit 1", ((TextView) driver.find("tv_eq_name")).getText().toString());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        driver.until(() -> adapter.getData().size() > 10, 10000);
        assertEquals(14, adapter.getData().size());
    }

    @Test
    public void showsAndCopiesTheDynamicPassword() throws Exception {
        driver.start(DynamicPwdActivity.class.getName());
        driver.until(() -> ((TextView) driver.find("tv_pwd_6")).length() > 0, 10000);
        String shown = "";
        for (int i = 1; i <= 6; i++) {
            shown += ((TextView) driver.find("tv_pwd_" + i)).getText();
        }
        assertEquals(DoorRoutes.of(backend.state()).passwords.get(backend.state().byAccount(RESIDENT).id), shown);

        driver.tap("tv_pwd_copy");
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());
    }

    @Test
    public void advertisesThePhoneNumberToTheDoor() throws Exception {
        shadowOf(driver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        driver.start(BluetoothUnlockActivity.class.getName());
        driver.tap("tv_bluetooth_unlock");
        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        AdvertiseData data = shadowOf(advertiser).getLastAdvertisingData();
        assertEquals(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), data.getServiceUuids().get(0));
        assertEquals(RESIDENT, new String(Base64.decode(data.getManufacturerSpecificData().get(2), Base64.DEFAULT)));
        assertEquals(View.VISIBLE, driver.find("layout_unlock_tips").getVisibility());
    }

    @Test
    public void showsAFiveMinuteQrCodeOffline() throws Exception {
        driver.start(OfflineUnlockModeActivity.class.getName());
        long before = System.currentTimeMillis();
        driver.tap("layout_qrcode_unlock");
        driver.until(() -> driver.describe().contains("Valid until"), 10000);
        assertEquals(QRCodeUnlockActivity.class, driver.top().getClass());
        String expiry = ((TextView) driver.find("activity_qrcode_unlock_info_time_textView")).getText().toString();
        long until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(expiry.substring("Valid until ".length())).getTime();
        assertTrue(expiry, until >= before + 300000 - 1000 && until <= System.currentTimeMillis() + 300000);
        assertEquals("开锁二维码已刷新", driver.lastToast());
    }

    @Test
    public void listsTheDoorCardsWithTheirState() throws Exception {
        driver.start(CardsListActivity.class.getName());
        driver.untilShown("A10002");
        String screen = driver.describe();
        assertTrue(screen, screen.contains("tv_cardID=Card ID: A10001"));
        assertTrue(screen, screen.contains("tv_usage_state=In use"));
        assertTrue(screen, screen.contains("tv_cardID=Card ID: A10002"));
        assertTrue(screen, screen.contains("tv_usage_state=Expired"));
    }

    @Test
    public void opensADoorFromTheListAndTheBackendLogsIt() throws Exception {
        // as the main page sets them up after the log-in
        SmartEntryApi.init(Config.getServerUrl(), UserSessionCache.get().getAccessToken());
        PrivateApi.initPri(Config.getServerUrl(), UserSessionCache.get().getAccessToken());
        driver.start(ChooseDoorActivity.class.getName());
        driver.untilShown("Unit 1");
        driver.tap("item_txt", 2);
        driver.until(() -> "Door opened".equals(driver.lastToast()), 10000);
        assertEquals(1, backend.state().doors.get("1002").unlockCount);
        assertEquals("Door opened", driver.lastToast());
    }
}
