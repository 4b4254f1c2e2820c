/*
 * Robolectric tests that check how the app handles JPush: alias and tag binding after log-in, the
 * background service, and what a tapped notification opens. Each notification comes from push(),
 * whose extras hold JSON with a module, a type and a message that is itself a JSON string. Each
 * test then waits on the driver for the page that opens or the intent extra it receives. The class
 * rule reserves the port, and the session rule supplies the driver and the stub backend state.
 */
package com.welmelor.app.jpush;

import com.brirolor.global.JPushMsg;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.activityh5.H5PushActivity;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.service.TcService;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push binding after log-in, the background service, and routing a tapped push: a missed call, a property notice */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    /**
     * This reads session.driver while the instance is built, so it relies on the session field
     * being declared and set above it.
     */
    private final AppDriver driver = session.driver;

    /**
     * Every push has the id "m1", which the first test expects back as the sticky JPushMsg id; the
     * extras are passed through unchanged.
     */
    private static NotificationMessage push(String extras) {
        NotificationMessage m = new NotificationMessage();
        m.msgId = "m1";
        m.notificationTitle = "Notice";
        m.notificationContent = "content";
        m.notificationExtras = extras;
        return m;
    }

    @Test
    public void afterLogInThePushIsBoundAndTheServiceRuns() throws Exception {
        driver.start(null);
        assertTrue(driver.untilOn(MainActivity.class));
        String userId = backend.state().byAccount(RESIDENT).id;
        // The alias is bound asynchronously after log-in, so it is polled for up to 5000 ms; the
        // expected alias is the backend account id of RESIDENT.
        assertTrue(driver.until(() -> userId.equals(JPushInterface.getAlias(driver.app())), 5000));
        // The tags are compared as sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("C1", "C2")), JPushInterface.getTags(driver.app()));
        assertTrue(driver.services().stream().anyMatch(s -> s instanceof TcService));

        // Extras of "{}" carry no module, so this checks only the event that is posted and not any
        // routing.
        JPushInterface.deliverNotification(driver.app(), push("{}"));
        driver.settle(500);
        assertEquals("m1", EventBus.getDefault().getStickyEvent(JPushMsg.class).getId());
    }

    @Test
    public void aTappedMissedCallOpensTheCallRecords() throws Exception {
        // The message is a JSON string nested inside the extras JSON, hence the double escaping; a
        // fixed past CallTime with a 30-second Duration marks the call as over, so the tap leads
        // to the call records, even though the app was never started first.
        JPushInterface.clickNotification(driver.app(), push("{\"module\":1,\"type\":\"call\",\"message\":"
                + "\"{\\\"EqName\\\":\\\"East Gate\\\",\\\"CallTime\\\":\\\"2026-01-01T10:00:00\\\",\\\"IntercomUserId\\\":\\\"door1001\\\",\\\"Duration\\\":30}\"}"));
        assertTrue(driver.describe(), driver.untilOn(CallRecordActivity.class));
        assertEquals("door1001", driver.top().getIntent().getStringExtra("notify_cloudcall_data"));
    }

    @Test
    public void aTappedCallStillRingingOpensTheMainPage() throws Exception {
        driver.start(null);
        assertTrue(driver.untilOn(MainActivity.class));
        // The current time with its space replaced by 'T' matches the CallTime form used in the
        // other call test, so this call counts as still ringing.
        String now = com.brirolor.global.util.TimeUtil.getCurrentTime().replace(' ', 'T');
        JPushInterface.clickNotification(driver.app(), push("{\"module\":1,\"type\":\"call\",\"message\":"
                + "\"{\\\"EqName\\\":\\\"East Gate\\\",\\\"CallTime\\\":\\\"" + now + "\\\",\\\"IntercomUserId\\\":\\\"door1001\\\",\\\"Duration\\\":600}\"}"));
        // The main page is already on top, so the test polls its intent for the intercom id rather
        // than waiting for a new activity.
        assertTrue(driver.describe(), driver.until(() -> "door1001".equals(driver.top().getIntent().getStringExtra("notify_cloudcall_data")), 5000));
    }

    @Test
    public void aTappedPropertyNoticeOpensItsPage() throws Exception {
        JPushInterface.clickNotification(driver.app(), push("{\"module\":4,\"type\":\"notice\",\"message\":"
                + "\"{\\\"additionalType\\\":1,\\\"additionalValue\\\":\\\"http://127.0.0.1/notice/1\\\",\\\"title\\\":\\\"Water\\\"}\"}"));
        assertTrue(driver.describe(), driver.untilOn(H5PushActivity.class));
        // The page appends "?token=" and a token to the notice URL; only the prefix is checked
        // because the token value varies.
        assertTrue(driver.top().getIntent().getStringExtra("url").startsWith("http://127.0.0.1/notice/1?token="));
    }
}
