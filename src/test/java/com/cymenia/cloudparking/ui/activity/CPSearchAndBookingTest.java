/*
 * Walks from keyword search to the map result page and on to the booking list. Robolectric does
 * not launch started activities, so each next page is built from the intent the previous page
 * started. No search button is pressed: setting the text is enough for results to arrive. The
 * booking list loses one row per reservation until its empty view shows.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching lots by keyword and seeing one on the map, then reserving a space in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CPSearchAndBookingTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void searchesALotShowsItOnTheMapAndReservesItsFreeSpaces() throws Exception {
        CPSearchActivity search = Robolectric.buildActivity(CPSearchActivity.class).setup().get();
        ListView found = search.findViewById(R.id.list_search_result);
        ((EditText) search.findViewById(R.id.edt_topBar)).setText("无此车场");
        // Checking the adapter first keeps the wait from passing before any search has answered,
        // since getCount is also 0 with no adapter.
        ParkingCloud.waitFor(() -> found.getAdapter() != null && found.getCount() == 0);
        ((EditText) search.findViewById(R.id.edt_topBar)).setText("海滨");
        ParkingCloud.waitFor(() -> found.getCount() == 1);

        // Only position 0 matters here; the view is passed as null and the id as 0.
        found.performItemClick(null, 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        CPSearchResultActivity result = Robolectric.buildActivity(CPSearchResultActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.float_layer_detail).getVisibility());
        assertEquals("海滨停车场", ((TextView) result.findViewById(R.id.txt_fl_result_name)).getText().toString());
        assertEquals("空余车位：2", ((TextView) result.findViewById(R.id.txt_fl_result_summary_surplus)).getText().toString());
        // Exactly one overlay is on the map, matching the single lot found.
        assertEquals(1, ((MapView) result.findViewById(R.id.BDMap_search)).getMap().getOverlays().size());

        result.findViewById(R.id.btn_fl_result_summary_booking).performClick();
        CPBookingListActivity booking = Robolectric.buildActivity(CPBookingListActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        ListView places = booking.findViewById(R.id.list_booking_places);
        // Two rows, matching the two free spaces shown on the result page.
        ParkingCloud.waitFor(() -> places.getCount() == 2);
        // Reserving the first row removes it from the list, and the toast names the space
        // reserved.
        places.performItemClick(null, 0, 0);
        ParkingCloud.waitFor(() -> places.getCount() == 1);
        assertEquals("已预约车位 T1", ShadowToast.getTextOfLatestToast());
        places.performItemClick(null, 0, 0);
        ParkingCloud.waitFor(() -> places.getCount() == 0);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.txt_booking_empty).getVisibility());
    }
}
