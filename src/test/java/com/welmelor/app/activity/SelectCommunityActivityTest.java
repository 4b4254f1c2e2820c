/*
 * Walks the community picker, opened directly with a logged-in session, from the demo estate's
 * provinces down to a single community, and checks the result it hands back to its caller. Items
 * are chosen by index in the tv_area_name list, and the page content is read from the driver's
 * text description.
 */
package com.welmelor.app.activity;

import android.app.Activity;

import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A community is chosen by province, city and a search among the city's communities */
@RunWith(RobolectricTestRunner.class)
public class SelectCommunityActivityTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void choosesACommunityAndHandsItBack() throws Exception {
        Activity page = driver.start(SelectCommunityActivity.class.getName());
        assertTrue(driver.describe(), driver.describe().contains("tv_area_name=Hill Province"));
        // The first tap on index 1 chooses a province and the second a city, which brings up that
        // city's communities.
        driver.tap("tv_area_name", 1);
        driver.tap("tv_area_name", 1);
        // going up from the communities comes back to the city list only
        driver.tap("tv_upper_level");
        assertTrue(driver.describe(), driver.describe().contains("tv_area_name=Harbour City"));
        // Back on the city list, index 1 is chosen again to reach the communities that are
        // searched.
        driver.tap("tv_area_name", 1);
        driver.type("et_search_community", "lake");
        driver.tap("search_community");
        assertTrue(driver.describe(), driver.describe().contains("tv_area_name=Lake Estate"));
        // Searching for lake keeps Lake Estate in the list and drops Garden Estate.
        assertTrue(!driver.describe().contains("Garden Estate"));
        driver.tap("tv_area_name", 1);

        // Tapping the community found closes the page with RESULT_OK and communityId C2.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("C2", shadowOf(page).getResultIntent().getStringExtra("communityId"));
    }
}
