/*
 * Checks ImageSrcUtil's icon lookups from outside. The first test runs a sweep of inputs through
 * all three lookups, collects the returned ids in a set so that repeats count once, drops 0, and
 * requires every remaining id to be a drawable that loads. The second test fixes single cases:
 * which argument decides the icon, which inputs share an icon, and which inputs return 0.
 */
package com.brirolor.smarthomeglobal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.brirolor.smarthomeglobal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImageSrcUtilTest {

    @Test
    public void everyIconIdResolvesToADrawable() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Set<Integer> ids = new HashSet<>();
        // Device types 0 to 110 with the one-argument lookup, each paired with classify codes 0 to
        // 22 in the two-argument lookup.
        for (int type = 0; type <= 110; type++) {
            ids.add(ImageSrcUtil.matchDeviceIconSrc(type));
            for (int classify = 0; classify <= 22; classify++) {
                ids.add(ImageSrcUtil.matchDeviceIconSrc(classify, type));
            }
        }
        // The alias codes are reached only through classify 9 here.
        for (int alias = 9991; alias <= 9995; alias++) {
            ids.add(ImageSrcUtil.matchDeviceIconSrc(9, alias));
        }
        // Groups 0, 1000 up to 6000, each with models group to group+7: 7 times 8 gives 56 model
        // codes.
        for (int group = 0; group <= 6000; group += 1000) {
            for (int model = group; model <= group + 7; model++) {
                ids.add(ImageSrcUtil.getMachineIcon(model));
            }
        }
        // 0 is the value returned when there is no icon, and it is not a resource id.
        ids.remove(0);
        for (int id : ids) {
            assertEquals("drawable", res.getResourceTypeName(id));
            // The entry name serves as the failure message, so a broken id is reported by name.
            assertNotNull(res.getResourceEntryName(id), res.getDrawable(id, null));
        }
        // all 45 icons of the three tables are reached
        assertEquals(45, ids.size());
    }

    @Test
    public void classifyDecidesBeforeDeviceType() {
        // Both calls use classify 1 but return different icons, so the type still matters within a
        // classify.
        assertEquals(R.drawable.ic_dimmer, ImageSrcUtil.matchDeviceIconSrc(1, 7));
        assertEquals(R.drawable.ic_protection_dome_light, ImageSrcUtil.matchDeviceIconSrc(1, 6));
        assertEquals(R.drawable.ic_scenario_20, ImageSrcUtil.matchDeviceIconSrc(21, 20));
        assertEquals(R.drawable.ic_scenario, ImageSrcUtil.matchDeviceIconSrc(20));
        // alarm aliases share the icons of the low codes; unknown alarms still get an icon
        assertEquals(ImageSrcUtil.matchDeviceIconSrc(13, 12), ImageSrcUtil.matchDeviceIconSrc(13, 9994));
        // An unknown type under classify 9 falls back to the custom icon instead of 0.
        assertEquals(R.drawable.ic_custom, ImageSrcUtil.matchDeviceIconSrc(9, 500));
        // The same alias code gives 0 when it is looked up without a classify.
        assertEquals(0, ImageSrcUtil.matchDeviceIconSrc(9994));
        assertEquals(0, ImageSrcUtil.matchDeviceIconSrc(16, 7));
        // Models 1001 and 2002 share an icon, while 3 has none and 6000 differs from 5002.
        assertEquals(ImageSrcUtil.getMachineIcon(1001), ImageSrcUtil.getMachineIcon(2002));
        assertEquals(0, ImageSrcUtil.getMachineIcon(3));
        assertTrue(ImageSrcUtil.getMachineIcon(6000) != ImageSrcUtil.getMachineIcon(5002));
    }
}
