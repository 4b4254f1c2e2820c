package com.welmelor.app.activity;

import android.app.Activity;

import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A50: a community is chosen by province, city and a search among the city's communities */
@RunWith(RobolectricTestRunner.class)
public class SelectCommunityActivityTest {

    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void port() throws Exception {
        AppTestSupport.reservePort();
    }

    @Before
    public void logIn() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.initApp();
        AppTestSupport.loggedIn(AppTestSupport.RESIDENT, AppTestSupport.PASSWORD);
    }

    @After
    public void close() {
        driver.finish();
        AppTestSupport.stopBackend();
    }

    @Test
    public void choosesACommunityAndHandsItBack() throws Exception {
        Activity page = driver.start(SelectCommunityActivity.class.getName());
        assertTrue(driver.describe(), driver.describe().contains("tv_area_name=Hill Province"));
        driver.tap("tv_area_name", 1);
        driver.tap("tv_area_name", 1);
        // going up from the communities comes back to the city list only
        driver.tap("tv_upper_level");
        assertTrue(driver.describe(), driver.describe().contains("tv_area_name=Harbour City"));
        driver.tap("tv_area_name", 1);
        driver.type("et_search_community", "lake");
        driver.tap("search_community");
        assertTrue(driver.describe(), driver.describe().contains("tv_area_name=Lake Estate"));
        assertTrue(!driver.describe().contains("Garden Estate"));
        driver.tap("tv_area_name", 1);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("C2", shadowOf(page).getResultIntent().getStringExtra("communityId"));
    }
}
