package com.brirolor.smarthome.page.inforecord;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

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

    /** B28: the gateway's alarm messages are listed */
    @Test
    public void listsTheGatewaysAlarms() throws Exception {
        Intent intent = AlarmInfoListActivity.newInstance(RuntimeEnvironment.getApplication(), SmartHomeTestEnv.GATEWAY, null);
        AlarmInfoListActivity activity = Robolectric.buildActivity(AlarmInfoListActivity.class, intent).setup().get();
        String content = env.get("/smarthome/api/alarm?deviceNum=" + SmartHomeTestEnv.GATEWAY)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("alarmContent").getAsString();
        SmartHomeTestEnv.waitFor(() -> SmartHomeTestEnv.findText(activity.findViewById(R.id.vp_content), content) != null);
        assertNotNull(SmartHomeTestEnv.findText(activity.findViewById(R.id.vp_content), "类型：" + "烟雾报警"));
    }
}
