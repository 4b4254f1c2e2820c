package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a suggestion (C16) and the agreement page (C17).
 */
@RunWith(RobolectricTestRunner.class)
public class CPSuggestAndAboutTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void anEmptySuggestionIsRefusedAndATextOneIsSent() throws Exception {
        CPSuggestActivity page = Robolectric.buildActivity(CPSuggestActivity.class).setup().get();
        EditText text = page.findViewById(R.id.et_suggest);
        shadowOf(page).setCurrentFocus(text);
        page.findViewById(R.id.btn_suggest).performClick();
        assertEquals("请先输入意见或建议！", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        text.setText("出口的道闸抬得太慢");
        page.findViewById(R.id.btn_suggest).performClick();
        ParkingCloud.waitFor(page::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAboutPageShowsTheAgreement() {
        CPAboutActivity page = Robolectric.buildActivity(CPAboutActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://web.example/view/my/agreementapp.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.imgBtn_topBar_back).performClick();
        assertEquals(true, page.isFinishing());
    }
}
