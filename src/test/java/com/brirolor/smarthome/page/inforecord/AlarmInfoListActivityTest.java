/*
 * Opens the alarm list activity for the env's gateway and compares its pager's contents with what
 * the backend holds. The first test reads the first alarm's content from the backend, waits for it
 * to appear, and then expects its type line. The second test posts a capture record before the
 * activity starts and switches the pager to its second page.
 */
package com.brirolor.smarthome.page.inforecord;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmInfoListActivityTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** The gateway's alarm messages are listed */
    @Test
    public void listsTheGatewaysAlarms() throws Exception {
        Intent intent = AlarmInfoListActivity.newInstance(RuntimeEnvironment.getApplication(), SmartHomeTestEnv.GATEWAY, null);
        AlarmInfoListActivity activity = Robolectric.buildActivity(AlarmInfoListActivity.class, intent).setup().get();
        // The expected content comes from the backend's own list, so the test follows whatever
        // alarm data the backend holds.
        String content = env.get("/smarthome/api/alarm?deviceNum=" + SmartHomeTestEnv.GATEWAY)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("alarmContent").getAsString();
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(activity.findViewById(R.id.vp_content), content) != null);
        assertNotNull(SmartHomeTestEnv.findText(activity.findViewById(R.id.vp_content), "类型：" + "烟雾报警"));
    }

    /** The capture tab shows a camera's capture record, its photo in a Fresco view */
    @Test
    public void showsACaptureRecord() throws Exception {
        // The record is posted before the activity is built so that the activity's first load
        // already includes it; its photo URL points at a file the backend serves.
        env.send("POST", "/smarthome/api/photoRecord",
                "{\"childNum\":\"DRA100001\",\"url\":\"" + env.backend.getBaseUrl() + "files/1\",\"recordTime\":\"2026-01-02 08:30:00\"}");
        Intent intent = AlarmInfoListActivity.newInstance(RuntimeEnvironment.getApplication(), SmartHomeTestEnv.GATEWAY, null);
        AlarmInfoListActivity activity = Robolectric.buildActivity(AlarmInfoListActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Only the time of day is looked for: a recordTime of 08:30:00 is expected to show as
        // 08:30.
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(activity.findViewById(R.id.vp_content), "08:30") != null);
    }
}
