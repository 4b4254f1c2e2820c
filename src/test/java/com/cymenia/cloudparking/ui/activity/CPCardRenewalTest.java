/*
 * Walks the card renewal flow against the backend that the ParkingCloud rule provides, on an
 * h1600dp screen tall enough to lay out both car rows. One test goes from the car list through the
 * renew page and the pay page to the result page. It reads each started intent from a shadow and
 * builds the next activity from it by hand. The other test uses AppDriver to go to the renew page
 * and back, then checks that both cars are still shown. All waits go through ParkingCloud.waitFor,
 * which idles the main looper and polls every 10 ms, failing after ten seconds.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.welmelor.app.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * My cars with their card validity, renewing a card and paying the renewal order,
 * which ends unpaid: the pay stand-ins never pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CPCardRenewalTest {

    /**
     * Before each test the rule sets up the backend, the signed-in resident and the locator; after
     * each test it releases the locator.
     */
    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void renewsACardForThreeMonthsAndThePaymentEndsUnpaid() throws Exception {
        CPMyCarActivity myCars = Robolectric.buildActivity(CPMyCarActivity.class).setup().get();
        RecyclerView list = myCars.findViewById(R.id.mycar_list);
        // Rows load asynchronously. Waiting for two laid-out children, not just adapter data,
        // makes the getChildAt calls below safe.
        ParkingCloud.waitFor(() -> list.getChildCount() == 2);
        assertEquals("共2辆车", ((TextView) myCars.findViewById(R.id.tv_car_count)).getText().toString());
        TextView validity = list.getChildAt(0).findViewById(R.id.item_indate);
        // Only the shape of the validity text is checked: two dates of four, two and two digits.
        assertTrue(validity.getText().toString().matches("有效期：\\d{4}-\\d{2}-\\d{2} 至 \\d{4}-\\d{2}-\\d{2}"));
        assertEquals("剩余 19 天", ((TextView) list.getChildAt(0).findViewById(R.id.item_time_remain)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.item_time_remain)).getText().toString().startsWith("已过期"));

        // The first row's extension button starts the renew page. Robolectric does not launch it,
        // so the intent is taken from the shadow and built into a new activity.
        list.getChildAt(0).findViewById(R.id.item_extension).performClick();
        Intent renew = shadowOf(myCars).getNextStartedActivity();
        VipCardRenewActivity renewal = Robolectric.buildActivity(VipCardRenewActivity.class, renew).setup().get();
        // Two taps on the add button, then confirm, must produce an order whose total is 900.
        renewal.findViewById(R.id.vip_renew_add).performClick();
        renewal.findViewById(R.id.vip_renew_add).performClick();
        renewal.findViewById(R.id.btn_renew_sure).performClick();
        // Confirming creates the order through the backend, so the next started activity is
        // awaited rather than read at once.
        ParkingCloud.waitFor(() -> shadowOf(renewal).peekNextStartedActivity() != null);

        Intent pay = shadowOf(renewal).getNextStartedActivity();
        // The order reaches the pay page as the parcelable extra data1.
        CardRenewBean order = pay.getParcelableExtra("data1");
        assertEquals("900", order.getTotalMoney());
        assertEquals("粤A12345", order.getPlateId());
        CPOrderPayActivity payPage = Robolectric.buildActivity(CPOrderPayActivity.class, pay).setup().get();
        assertEquals("金额：¥900", ((TextView) payPage.findViewById(R.id.renew_order_info_price)).getText().toString());

        payPage.findViewById(R.id.pay).performClick();
        // The pay button opens a dialog of payment ways, and the ali choice is reached through the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_way_ali).performClick();
        ParkingCloud.waitFor(() -> shadowOf(payPage).peekNextStartedActivity() != null);
        Intent result = shadowOf(payPage).getNextStartedActivity();
        assertEquals(CPPaySuccessActivity.class.getName(), result.getComponent().getClassName());
        // The default passed here is true, so the check can only pass if the page set isPaySuccess
        // to false explicitly.
        assertFalse(result.getBooleanExtra("isPaySuccess", true));

        CPPaySuccessActivity resultPage = Robolectric.buildActivity(CPPaySuccessActivity.class, result).setup().get();
        assertEquals("支付未完成", ((TextView) resultPage.findViewById(R.id.txt_pay_result)).getText().toString());
        // None of the earlier pages finish, so they all stay on the stack behind the result page.
        assertFalse(payPage.isFinishing());
        assertFalse(renewal.isFinishing());
        assertFalse(myCars.isFinishing());
        assertNotNull(order.getOrderNum());
    }

    @Test
    public void bothCarsAreShownAfterComingBackFromTheRenewPage() throws Exception {
        // AppDriver starts the car list by class name, taps views by id name, goes back, and
        // describes the screen; describe() also serves as the failure message.
        AppDriver driver = new AppDriver();
        driver.start(CPMyCarActivity.class.getName());
        // untilShown waits until the second car's plate appears, written as id=value.
        assertTrue(driver.describe(), driver.untilShown("item_carnumber=粤A·67890"));
        driver.tap("item_extension");
        assertTrue(driver.top() instanceof VipCardRenewActivity);
        // After going back, both rows must still be listed, not only the one that was tapped.
        driver.back();
        assertTrue(driver.describe(), driver.describe().contains("item_carnumber=粤A·12345"));
        assertTrue(driver.describe(), driver.describe().contains("item_carnumber=粤A·67890"));
        driver.finish();
    }
}
