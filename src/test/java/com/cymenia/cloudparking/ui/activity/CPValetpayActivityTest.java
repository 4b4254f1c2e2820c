/*
 * Opens a fresh CPValetpayActivity before each test and drives it through find(), which types a
 * plate and taps the confirm button. An order lookup answers asynchronously, so its outcome is
 * awaited through view visibility or toast text. A malformed plate is refused at once, before any
 * request is sent. Paying picks a channel from a dialog; the ali path starts a result page marked
 * unpaid with pay way "2".
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding a car's unpaid temporary-parking order by plate and paying it, which ends
 * unpaid; a too-short plate is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class CPValetpayActivityTest {

    private CPValetpayActivity page;
    private EditText plate;

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Before
    public void setUp() throws Exception {
        page = Robolectric.buildActivity(CPValetpayActivity.class).setup().get();
        plate = page.findViewById(R.id.input_carNo);
    }

    /**
     * setText replaces any earlier plate, so a test can call find several times on the same page.
     */
    private void find(String plateId) {
        plate.setText(plateId);
        page.findViewById(R.id.valet_sure).performClick();
    }

    @Test
    public void findsTheOrderOfAPlateAndItsPaymentEndsUnpaid() throws Exception {
        find("粤b54321");
        View order = page.findViewById(R.id.order_info);
        ParkingCloud.waitFor(() -> order.getVisibility() == View.VISIBLE);
        assertEquals("车场：科技园停车场", ((TextView) page.findViewById(R.id.order_detail_parkName)).getText().toString());
        assertEquals("应付：¥14", ((TextView) page.findViewById(R.id.order_detail_payCharge)).getText().toString());
        // Once an order is shown, the plate field is locked.
        assertFalse(plate.isEnabled());

        page.findViewById(R.id.valet_gopay).performClick();
        // Each tap on valet_gopay shows a new channel dialog, so the latest dialog is the one just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_way_wechat).performClick();
        // Runs anything the click posted before checking that no page was started.
        ShadowLooper.idleMainLooper();
        assertNull("WeChat is not installed: nothing is paid", shadowOf(page).peekNextStartedActivity());

        page.findViewById(R.id.valet_gopay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_way_ali).performClick();
        ParkingCloud.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent result = shadowOf(page).getNextStartedActivity();
        // The default of true makes this pass only when the page explicitly sends isPaySuccess as
        // false.
        assertFalse(result.getBooleanExtra("isPaySuccess", true));
        // "2" is the pay-way value the ali channel hands to the result page.
        assertEquals("2", result.getStringExtra("payWay"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTooShortPlateIsRefusedAndAnUnknownPlateHasNoOrder() throws Exception {
        // Too short to be a plate: refused by a local check, with no wait, and the confirm button
        // is disabled.
        find("粤B123");
        assertEquals("车牌号码不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.valet_sure).isEnabled());

        find("粤C99999");
        // An unknown plate yields a toast naming it, and the order panel stays hidden.
        ParkingCloud.waitFor(() -> "未查到 粤C99999 的待缴费订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.order_info).getVisibility());

        find("粤A12345");
        // A plate with a valid monthly card is told that nothing is due.
        ParkingCloud.waitFor(() -> "粤A12345 有有效月卡，无需缴费".equals(ShadowToast.getTextOfLatestToast()));
    }
}
