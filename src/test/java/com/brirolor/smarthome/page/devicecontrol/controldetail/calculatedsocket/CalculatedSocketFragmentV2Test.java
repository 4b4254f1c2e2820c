/*
 * Checks the metering socket page for device 104 against the backend. The switch test taps the
 * power icon and confirms both the label and the backend's switch property turn off. The chart
 * test opens the electricity detail page and compares its bar chart with the backend's daily
 * totals: the bar count, one bar's value and the axis label.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.Property;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatedSocketFragmentV2Test {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** The metering socket page switches the socket off in the backend and shows it off. */
    @Test
    public void switchTurnsTheSocketOff() throws Exception {
        // newInstance returns a wider type, hence the cast before findView is used.
        CalculatedSocketFragmentV2 page = (CalculatedSocketFragmentV2) CalculatedSocketFragmentV2.newInstance(env.device("104"));
        SmartHomeTestEnv.open(page);
        TextView status = page.findView(R.id.tv_powerStatus);
        // Device 104 starts switched on, so the label starts at "开".
        assertEquals("开", status.getText().toString());

        page.findView(R.id.imv_switch).performClick();
        SmartHomeTestEnv.waitFor(() -> "关".equals(status.getText().toString()));
        // The device is fetched again from the backend, so the check sees the stored value and not
        // the page's copy.
        for (Property p : env.device("104").getProperties()) {
            if (p.getName().equals("switch")) {
                assertEquals(false, p.getValue());
            }
        }
    }

    /** Today's electricity opens a bar chart of the backend's daily totals, a bar a day. */
    @Test
    public void electricityChartShowsTheDailyTotals() throws Exception {
        CalculatedSocketFragmentV2 page = (CalculatedSocketFragmentV2) CalculatedSocketFragmentV2.newInstance(env.device("104"));
        SmartHomeTestEnv.open(page);
        page.findView(R.id.vg_todayElectric).performClick();
        // The detail page is added asynchronously after the tap, so its arrival is polled.
        SmartHomeTestEnv.waitFor(() -> page.findFragment(SocketElectricDetailFragmentV2.class) != null);
        SocketElectricDetailFragmentV2 chartPage = page.findFragment(SocketElectricDetailFragmentV2.class);
        BarChart chart = chartPage.findView(R.id.barChartDay);
        // Chart data arrives after the statistics request returns; until then getData() is null.
        SmartHomeTestEnv.waitFor(() -> chart.getData() != null);

        JsonArray days = env.get("/smarthome/api/statistic/electricity?deviceId=104&statisticType=allDay")
                .getAsJsonObject("data").getAsJsonArray("list");
        List<BarEntry> bars = chart.getData().getDataSets().get(0).getValues();
        // One bar per entry in the backend's list.
        assertEquals(days.size(), bars.size());
        // Each bar is totalValue divided by 1000, with a tolerance of 0.001; a totalValue of 2500
        // gives a bar of 2.5.
        assertEquals(days.get(1).getAsJsonObject().get("totalValue").getAsFloat() / 1000, bars.get(1).getY(), 0.001);
        assertNotNull(chart.getXAxis().getValueFormatter());
        // The formatter maps x = 1 to the timeStr of list entry 0, so axis positions run one ahead
        // of list indexes.
        assertEquals(days.get(0).getAsJsonObject().get("timeStr").getAsString(),
                chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));
    }
}
