/*
 * Opens MsgCenterActivity against a fresh demo backend and checks the bulletin list it builds from
 * the backend's affiches. setUp starts the backend, signs the house in and then points
 * SmartEntryApi at the backend's URL; tearDown stops the backend after each test. The list fills
 * asynchronously, so each test waits with await until an adapter or the expected toast appears.
 */
package com.brirolor.smartentry.presenter;

import static com.brirolor.call.IntercomFixture.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.call.IntercomFixture;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.activity.MsgCenterActivity;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.stubs.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The message centre page lists the bulletins of the resident's communities.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterPresenterTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = IntercomFixture.startBackend();
        IntercomFixture.loginHouse(backend);
        SmartEntryApi.init(backend.getBaseUrl());
    }

    @After
    public void tearDown() {
        IntercomFixture.stopBackend(backend);
    }

    @Test
    public void showsTheBulletinsOfTheResidentsCommunities() throws Exception {
        // Adds a bulletin for community C9, which is not one of the resident's. The count of two
        // below shows that it is left out.
        backend.state().addAffiche("C9", "Elsewhere", "not for this resident");
        ListView list = Robolectric.buildActivity(MsgCenterActivity.class).setup().get().findViewById(R.id.list_msg_center);
        await(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // The second row shows the title in text1 and the release time in text2, taken unchanged
        // from the backend's second affiche.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lift", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(backend.state().affiches.get(1).releaseTime, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void noBulletinsShowsAMessage() throws Exception {
        // With every bulletin removed, the page shows msg_is_null as a toast instead of a list.
        backend.state().affiches.clear();
        Robolectric.buildActivity(MsgCenterActivity.class).setup();

        String none = RuntimeEnvironment.getApplication().getString(R.string.msg_is_null);
        await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
    }
}
