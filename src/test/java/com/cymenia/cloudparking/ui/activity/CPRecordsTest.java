/*
 * Exercises the parking-record and payment-record pages against the ParkingCloud rule's data by
 * counting adapter rows. Both lists load ten records at a time and show one row beyond the
 * records, so 15 + 1 means two pages of fifteen records have loaded. The h8000dp qualifier makes
 * the screen very tall, so every row is laid out and the list reaches its end without any
 * scrolling, which starts the next page.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * Parking records by date range and payment records of both kinds, ten to a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp")
public class CPRecordsTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    /**
     * Returning -1 while no adapter is set keeps a wait for an empty list from passing before
     * loading has begun.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Acts on whichever DatePickerDialog was shown last, so the matching start or end field must
     * be tapped just before. Idling the main looper delivers the chosen date before the next step
     * runs.
     */
    private static void pickDate(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void parkingRecordsPageByTenAndNarrowToADateRange() throws Exception {
        CPParkRecordActivity page = Robolectric.buildActivity(CPParkRecordActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rcv_park_record);
        // the first ten of fifteen records, then the last five as the list reaches its end
        ParkingCloud.waitFor(() -> rows(list) == 15 + 1);

        // The right icon opens the date-range dialog used below.
        page.findViewById(R.id.cp_right_icon).performClick();
        android.app.Dialog range = ShadowDialog.getLatestDialog();
        // The range runs from seven days ago, for example the 3rd when today is the 10th, up to
        // today.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -7);
        range.findViewById(R.id.select_start_time).performClick();
        pickDate(from);
        range.findViewById(R.id.select_end_time).performClick();
        pickDate(Calendar.getInstance());
        // Confirming reloads the list for the chosen range only.
        range.findViewById(R.id.confirm_select).performClick();
        // records start every two days: days -2, -4 and -6 lie in the last week, on one page
        ParkingCloud.waitFor(() -> rows(list) == 3);
    }

    @Test
    public void paymentRecordsOfBothKindsLoadTheirSecondPage() throws Exception {
        CPPayRecordActivity page = Robolectric.buildActivity(CPPayRecordActivity.class).setup().get();
        ViewPager pager = page.findViewById(R.id.pay_record_viewPager);
        // With two pages, ViewPager's default offscreen limit of one keeps both tabs created, so
        // two children means both lists exist.
        ParkingCloud.waitFor(() -> pager.getChildCount() == 2);
        // Both tabs use the same layout, so the same id is looked up inside each child: child 0
        // holds renewals, child 1 temporary parking.
        RecyclerView renewals = pager.getChildAt(0).findViewById(R.id.pay_record_tab2_rcv);
        RecyclerView temporary = pager.getChildAt(1).findViewById(R.id.pay_record_tab2_rcv);
        // Twelve records of each kind: ten on the first page, two on the second, plus the extra
        // row.
        ParkingCloud.waitFor(() -> rows(renewals) == 12 + 1 && rows(temporary) == 12 + 1);
        assertEquals(12 + 1, rows(renewals));
    }
}
