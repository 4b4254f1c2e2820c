/*
 * Drives CPPayChannelActivity through the intent a push notification would bring, with the
 * ParkingCloud rule serving the data the page asks for. The first test books a place through the
 * app's own request client and waits for the booking id. It then embeds that id in an action 101
 * payload, whose exActionValue is a JSON string nested inside the outer JSON. The second test
 * sends action 102 with the order written inline and a Fee of 0, which the page refuses during
 * setup.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Checking and paying an order delivered by push: the booking's order is fetched and its
 * payment ends unpaid; an order without a fee closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CPPayChannelActivityTest {

    /**
     * Filled in by the booking callback and null until the answer arrives; the first test waits on
     * exactly that.
     */
    private String bookingId;

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    /**
     * Carries the raw push payload as the "extras" string extra, so the payload's quoting must
     * stay valid JSON.
     */
    private static Intent push(String extras) {
        return new Intent(RuntimeEnvironment.getApplication(), CPPayChannelActivity.class).putExtra("extras", extras);
    }

    @Test
    public void theOrderOfAPushedBookingIsShownAndItsPaymentEndsUnpaid() throws Exception {
        // Books space P3-1 in lot P3, which creates the order the page later looks up; the id is
        // read from data.bookingId of the answer.
        CloudParkingOkHttpRequest.bookPlace("P3", "P3-1", new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject ret, Call call, Response response) {
                bookingId = ret.getJSONObject("data").getString("bookingId");
            }
        });
        // Nothing is built until the booking has answered, because the payload must carry a real
        // id.
        ParkingCloud.waitFor(() -> bookingId != null);

        // The inner escapes make exActionValue the string {"ID":"<bookingId>"}, a JSON document of
        // its own inside the outer one.
        CPPayChannelActivity page = Robolectric.buildActivity(CPPayChannelActivity.class,
                push("{\"action\":101,\"exActionValue\":\"{\\\"ID\\\":\\\"" + bookingId + "\\\"}\"}")).setup().get();
        View ali = page.findViewById(R.id.btn_pay_channel_ali);
        // The ali button becoming visible is the test's sign that the fetched order has been
        // shown, so name and fee can be read next.
        ParkingCloud.waitFor(() -> ali.getVisibility() == View.VISIBLE);
        assertEquals("北站停车场", ((TextView) page.findViewById(R.id.txt_pay_channel_name)).getText().toString());
        assertEquals("应付：¥5.0", ((TextView) page.findViewById(R.id.txt_pay_channel_fee)).getText().toString());

        // That channel's app is absent here, so the tap only shows a toast and starts nothing.
        page.findViewById(R.id.btn_pay_channel_wx).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        ali.performClick();
        ParkingCloud.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The extra defaults to true in this call, so the assertion passes only if the page
        // explicitly set isPaySuccess to false.
        assertFalse(shadowOf(page).getNextStartedActivity().getBooleanExtra("isPaySuccess", true));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPushedOrderWithoutAFeeClosesThePage() {
        // Action 102 carries the order itself (No and Fee) instead of an id to fetch, so no wait
        // is needed before the assertions.
        CPPayChannelActivity page = Robolectric.buildActivity(CPPayChannelActivity.class,
                push("{\"action\":102,\"exActionValue\":\"{\\\"No\\\":\\\"T1\\\",\\\"Fee\\\":0}\"}")).setup().get();
        assertEquals("订单金额为零", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // 200 is the result code the page hands back when it closes over a zero fee.
        assertEquals(200, shadowOf(page).getResultCode());
    }
}
