/*
 * Tests web pages with the resident logged in: the JS bridge's pay call and how a link to another
 * host is opened. The bridge and the WebView client are called directly, as the page's script or
 * the WebView would call them. Results are checked on the pages that open next and on the order
 * records in the backend's routes.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.content.Intent;

import com.brirolor.stubs.backend.AppRoutes;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.R;
import com.welmelor.app.activity.OrderPayActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages and their JS bridge, which links to other sites do not get, an order paid from a web page stays unpaid, and the legacy web home */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void aWebPagePaysAnOrderThatStaysUnpaid() throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("url", "h5/market/#/");
        Activity page = driver.start(H5ActiveActivity.class.getName(), extras);
        // The bridge is built on the opened page with a new WebView, so pay can be called as the
        // page's script would call it.
        JavaScriptInterface bridge = new JavaScriptInterface(page, new com.tencent.smtt.sdk.WebView(page));
        // Order O1001 priced 120 with type 1, h5/ok as the success page and h5/failed as the
        // failure page.
        bridge.pay("{\"orderNo\":\"O1001\",\"orderId\":\"O1001\",\"price\":\"120\",\"type\":\"1\",\"h5url\":\"h5/ok\",\"failurl\":\"h5/failed\"}");
        assertTrue(driver.describe(), driver.untilOn(OrderPayActivity.class));
        // The order page shows the order's title from the backend before the pay button is tapped.
        assertTrue(driver.describe(), driver.untilShown("Property fee 2026"));
        driver.tap("tv_order_pay");
        assertTrue(driver.describe(), driver.untilOn(H5OrderCompleteActivity.class));
        // The completion page gets the failure URL, and the backend order is still unpaid.
        assertTrue(driver.top().getIntent().getStringExtra("h5url").contains("failed"));
        assertFalse(AppRoutes.of(backend.state()).orders.get("O1001").paid);
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        // The page itself comes from the backend, so only the link below points at another host.
        extras.putString("url", backend.getBaseUrl() + "h5/notice.html");
        Activity page = driver.start(H5Activity.class.getName(), extras);
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.webview);
        // Called as the WebView would call it for a link the page follows.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        // The link goes out as an ACTION_VIEW intent for the other host rather than loading in the
        // page.
        Intent browser = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("elsewhere.example", browser.getData().getHost());
    }
}
