/*
 * Tests CPMainFragment hosted in TestHostActivity against the ParkingCloud backend, on a tall
 * screen so both car rows are laid out. openHome builds the host, loads the fragment from
 * newInstance(true), waits for two rows, and leaves the list in the cars field that rowText reads.
 * The tests check the row texts, lock toggling through a confirm dialog, and the location text
 * after a simulated fix. They also check that locating works again after a visit to the nearby
 * page through AppDriver.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;
import com.welmelor.app.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking home: my cars with their in/out and lock state, locking and unlocking one,
 * and my location with the lots near it, also after coming back from a page over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CPMainFragmentTest {

    /**
     * Set by openHome. rowText can only be used after openHome has waited for the rows.
     */
    private RecyclerView cars;

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    private TestHostActivity openHome() throws Exception {
        TestHostActivity activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        activity.loadRootFragment(TestHostActivity.CONTAINER_ID, CPMainFragment.newInstance(true));
        cars = activity.findViewById(R.id.rcv_cp_main_cars);
        // Waits for laid-out children, not only data, so rowText can read rows 0 and 1.
        ParkingCloud.waitFor(() -> cars.getChildCount() == 2);
        return activity;
    }

    /**
     * Returns the text of the TextView with the given id in the given row. The row must be below
     * the child count, because getChildAt returns null past it.
     */
    private String rowText(int row, int id) {
        return ((TextView) cars.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyCarsWithInOutAndLockState() throws Exception {
        TestHostActivity activity = openHome();

        assertEquals("粤A12345", rowText(0, R.id.car_number));
        assertEquals("在场", rowText(0, R.id.index_inout));
        assertEquals("停车场：科技园停车场", rowText(0, R.id.park_location));
        assertEquals("锁车", rowText(0, R.id.tv_lock));
        // Only the prefix of the time-in-lot text is compared.
        assertTrue(rowText(0, R.id.index_car_in_time).startsWith("在库时长：1 天2 时"));
        assertEquals("已出场", rowText(1, R.id.index_inout));
        assertEquals("已解锁", rowText(1, R.id.tv_lock));
        // With the fragment created as newInstance(true), the title's back button must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.cp_title_back).getVisibility());
    }

    @Test
    public void locksAndUnlocksACarAfterConfirmingAndRefusesACarThatLeft() throws Exception {
        openHome();

        cars.getChildAt(0).findViewById(R.id.tv_lock).performClick();
        // The confirm button comes from the shared code module's layout, so its id comes from that
        // module's R class.
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        // The lock label changes only after the backend answers, so the test waits for it instead
        // of asserting at once.
        ParkingCloud.waitFor(() -> "解锁".equals(rowText(0, R.id.tv_lock)));

        cars.getChildAt(0).findViewById(R.id.tv_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        ParkingCloud.waitFor(() -> "锁车".equals(rowText(0, R.id.tv_lock)));

        // The second car has already left, so clicking its lock shows a toast instead of the
        // confirm dialog.
        cars.getChildAt(1).findViewById(R.id.tv_lock).performClick();
        assertEquals("车辆已解锁，暂不能操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsWhereIAmAndHowManyLotsAreNear() throws Exception {
        TestHostActivity activity = openHome();
        TextView location = activity.findViewById(R.id.txt_cp_main_location);
        TextView nearby = activity.findViewById(R.id.txt_cp_main_nearby);
        // Before any fix arrives, the location text shows the placeholder.
        assertEquals("当前位置：正在定位…", location.getText().toString());

        // fix idles the main looper for four seconds, then reports a network location. The address
        // text comes from the Geocoder result ParkingCloud set up, with sub-locality and
        // thoroughfare joined without a space.
        ParkingCloud.fix(22.5431, 113.9340);
        ParkingCloud.waitFor(() -> nearby.getText().toString().equals("附近有2个停车场"));
        assertEquals("当前位置：NanshanKeyuan Road", location.getText().toString());
    }

    @Test
    public void locatesAgainAfterComingBackFromTheNearbyPage() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(TestHostActivity.class.getName());
        ((TestHostActivity) driver.top()).loadRootFragment(TestHostActivity.CONTAINER_ID, CPMainFragment.newInstance(true));
        // Opening the nearby page and coming back must leave the fragment able to take a new fix.
        driver.tap("txt_cp_main_nearby");
        assertTrue(driver.top() instanceof CPNearbyActivity);
        driver.back();

        // This fix is reported after the return, so the fragment's own locating must be running
        // again for the text to update.
        ParkingCloud.fix(22.5431, 113.9340);
        TextView location = driver.top().findViewById(R.id.txt_cp_main_location);
        ParkingCloud.waitFor(() -> location.getText().toString().equals("当前位置：NanshanKeyuan Road"));
        driver.finish();
    }
}
