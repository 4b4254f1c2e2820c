/*
 * Drives the community picker page against a backend started by IntercomFixture. setUp must finish
 * before any page is built: it signs in through the backend's state, stores a user whose default
 * community is C1 in UserSessionCache, then calls CommunityOkHttpRequest.setServer. The test waits
 * for the full list of two communities, filters it by typing, clears the filter, then picks the
 * single match and confirms the dialog. It checks the switch in three places: the cached user, the
 * backend account's default room, and the stored community history.
 */
package com.brirolor.ucloud.communitypicker.activity;

import static com.brirolor.call.IntercomFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirolor.call.IntercomFixture;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.ucloud.communitypicker.Http.CommunityOkHttpRequest;
import com.brirolor.ucloud.communitypicker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The community picker lists, searches and switches the default community.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMainActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so backend state changed by one test does
     * not carry into the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = IntercomFixture.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobal.init(app);
        OkGo.init(app);
        UserSessionCache.init(app);
        // The access token comes from the backend's own login, so the page's requests carry a
        // token that this backend issued.
        UserSessionCache.get().setAccessToken(backend.state().login("13800000000", "123456"));
        UserSessionCache.get().setUserInfoNew(new Gson().fromJson(
                "{\"id\":\"U1\",\"defaultCommunityId\":\"C1\",\"defaultCommunity\":{\"id\":\"C1\",\"name\":\"Garden Estate\"}}", UserInfoNew.class));
        CommunityOkHttpRequest.setServer();
    }

    @After
    public void tearDown() {
        IntercomFixture.stopBackend(backend);
    }

    @Test
    public void searchesAndSwitchesTheDefaultCommunity() throws Exception {
        CommunityMainActivity page = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        RecyclerView all = page.findViewById(R.id.rcy_all_community);
        // Loading is asynchronous, so await polls until the adapter is attached and holds both
        // communities, instead of reading the list straight after setup.
        await(() -> all.getAdapter() != null && ((BaseQuickAdapter) all.getAdapter()).getData().size() == 2);

        EditText search = page.findViewById(R.id.et_search);
        search.setText("Lake");
        RecyclerView found = page.findViewById(R.id.rcy_search_result);
        // Typing fills a separate result list, and only one of the two communities matches the
        // text.
        await(() -> found.getAdapter() != null && ((BaseQuickAdapter) found.getAdapter()).getData().size() == 1);
        assertTrue(found.isShown());

        // an empty search shows the whole list again, as it was
        search.setText("");
        await(() -> all.getVisibility() == View.VISIBLE);
        // The full list must still hold both entries, so searching must not replace its data.
        assertEquals(2, ((BaseQuickAdapter) all.getAdapter()).getData().size());

        // pick Lake Estate and confirm: it becomes the default community
        found.measure(0, 0);
        // Measuring and laying out the result list gives it a size, so the RecyclerView creates
        // child rows and getChildAt(0) has a row to click.
        found.layout(0, 0, 1000, 1000);
        // Searching again after layout refills the result list with the single match, this time as
        // laid-out children.
        search.setText("Lake");
        await(() -> found.getChildCount() > 0);
        found.getChildAt(0).findViewById(R.id.tv_item_community).performClick();
        // The row click opens a dialog, and its confirm button is reached through the latest
        // dialog Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // The page finishing marks the end of the switch, so the checks below run only after that.
        await(page::isFinishing);

        assertEquals("C2", UserSessionCache.get().getUserInfoNew().getDefaultCommunityId());
        // Checks the backend side: the account's default room must belong to community C2.
        assertEquals("C2", backend.state().rooms.get(backend.state().accounts.get("13800000000").defaultRoomId).coId);
        assertTrue(UserSessionCache.get().getHistoryCommunity().size() > 0);
    }
}
