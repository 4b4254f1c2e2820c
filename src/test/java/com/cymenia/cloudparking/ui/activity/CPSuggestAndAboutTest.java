/*
 * Covers the suggestion page through AppDriver, which finds views by resource name and reports the
 * top activity. It also covers the about page, whose WebView is checked through Robolectric's
 * shadow. After a successful submit the suggestion page closes itself, so top() turning null marks
 * the end of the send.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;
import com.welmelor.app.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a suggestion and the agreement page.
 */
@RunWith(RobolectricTestRunner.class)
public class CPSuggestAndAboutTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void anEmptySuggestionIsRefusedAndATextOneIsSent() throws Exception {
        // submitted at once: the field that the page focuses gives the window that the submit reads
        AppDriver driver = new AppDriver();
        driver.start(CPSuggestActivity.class.getName());
        driver.tap("btn_suggest");
        // An empty field is refused with only a toast; the page stays open.
        assertEquals("请先输入意见或建议！", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.top().isFinishing());

        driver.type("et_suggest", "出口的道闸抬得太慢");
        driver.tap("btn_suggest");
        // Polls for up to 10000 ms, because the send is answered asynchronously.
        assertTrue(driver.until(() -> driver.top() == null, 10000));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAboutPageShowsTheAgreement() {
        CPAboutActivity page = Robolectric.buildActivity(CPAboutActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The shadow records the last URL given to loadUrl without fetching it.
        assertEquals("http://web.example/view/my/agreementapp.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.imgBtn_topBar_back).performClick();
        assertEquals(true, page.isFinishing());
    }
}
