/*
 * Tests the nearby-lots map and list pages against the ParkingCloud backend. Locations come from
 * ParkingCloud.fix, which advances the main looper four seconds before each simulated network fix.
 * The first test checks the markers, the user's location and the zoom on the map, then opens the
 * list page and checks that moving changes which lot comes first. The second test moves three
 * times and checks that the count text and the markers go from two to one to none.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lots near me, on the map and as a list.
 */
@RunWith(RobolectricTestRunner.class)
public class CPNearbyTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void lotsNearMeAreMarkedOnTheMapAndListedNearestFirst() throws Exception {
        CPNearbyActivity map = Robolectric.buildActivity(CPNearbyActivity.class).setup().get();
        // The fix is sent after setup, so the page's locator is already listening when it arrives.
        ParkingCloud.fix(22.5431, 113.9340);
        TextView count = map.findViewById(R.id.txt_nearby_plCount);
        // The count text mentioning 2 means the lots near this fix have arrived.
        ParkingCloud.waitFor(() -> count.getText().toString().contains("2"));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.BDMap_nearby)).getMap();
        // Each nearby lot adds one overlay, and the first marker must sit at the fix latitude.
        assertEquals(2, baiduMap.getOverlays().size());
        assertEquals(22.5431, ((Marker) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(22.5431, baiduMap.getLocationData().latitude, 1e-9);
        // The zoom is compared with no tolerance, so it must be exactly 18.
        assertEquals(18.0f, baiduMap.getMapStatus().zoom, 0);

        count.performClick();
        Intent open = shadowOf(map).getNextStartedActivity();
        CPNearbyListActivity listPage = Robolectric.buildActivity(CPNearbyListActivity.class, open).setup().get();
        ListView list = listPage.findViewById(R.id.list_nearby_list_pl);
        // The list page shows the same two lots as the map.
        assertEquals(2, list.getCount());
        assertEquals("科技园停车场", ((ParkingLotView) list.getItemAtPosition(0)).getName());

        // A second fix slightly north-east must reorder the list so a different lot comes first,
        // and must also refresh the location text.
        ParkingCloud.fix(22.5480, 113.9390);
        TextView location = listPage.findViewById(R.id.txt_location);
        ParkingCloud.waitFor(() -> location.getText().toString().equals("当前位置：NanshanKeyuan Road")
                && "海滨停车场".equals(((ParkingLotView) list.getItemAtPosition(0)).getName()));
    }

    @Test
    public void theMapMarksOnlyTheLotsNearWhereIAmNow() throws Exception {
        CPNearbyActivity map = Robolectric.buildActivity(CPNearbyActivity.class).setup().get();
        TextView count = map.findViewById(R.id.txt_nearby_plCount);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.BDMap_nearby)).getMap();
        ParkingCloud.fix(22.5431, 113.9340);
        ParkingCloud.waitFor(() -> count.getText().toString().equals("附近有2个停车场"));
        // After moving far from the first fix only one lot is near. Its marker is at the new
        // latitude, so the earlier markers must have been cleared rather than kept.
        ParkingCloud.fix(23.2000, 113.3000);
        ParkingCloud.waitFor(() -> count.getText().toString().equals("附近有1个停车场"));
        assertEquals(1, baiduMap.getOverlays().size());
        assertEquals(23.2000, ((Marker) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        // At this fix no lot is near, and the map must have no overlays left.
        ParkingCloud.fix(30.0000, 120.0000);
        ParkingCloud.waitFor(() -> count.getText().toString().equals("附近有0个停车场"));
        assertEquals(0, baiduMap.getOverlays().size());
    }
}
