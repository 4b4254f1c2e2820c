package com.brirolor.smartentry.presenter;

import static org.junit.Assert.assertEquals;

import com.brirolor.call.IntercomFixture;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;
import com.brirolor.stubs.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A51: the message centre's bulletins of the resident's communities.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterPresenterTest {

    private Backend backend;
    private List<AfficheReleaseView> bulletins;

    private class BulletinView extends IntercomFixture.MsgView implements MsgCenterInterface {
        @Override
        public void setData(List<AfficheReleaseView> list) {
            bulletins = list;
        }
    }

    private final BulletinView view = new BulletinView();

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

    private void load() throws Exception {
        MsgCenterPresenter presenter = new MsgCenterPresenter();
        presenter.attachView(view);
        presenter.getBulletinSummary();
        IntercomFixture.await(() -> !view.loading);
    }

    @Test
    public void showsTheBulletinsOfTheResidentsCommunities() throws Exception {
        backend.state().addAffiche("C9", "Elsewhere", "not for this resident");
        load();

        assertEquals(1, bulletins.size());
        assertEquals(new ArrayList<String>(), view.shown);
    }

    @Test
    public void noBulletinsShowsAMessage() throws Exception {
        backend.state().affiches.clear();
        load();

        assertEquals(null, bulletins);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.brirolor.smartentry.R.string.msg_is_null), view.shown.get(0));
    }
}
