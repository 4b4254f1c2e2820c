/*
 * Checks that HouseSessionCache keeps a private-cloud login across process restarts. restart
 * clears the static singleton and preferences fields by reflection and calls init again, so each
 * instance built afterwards can see only what reached preferences. The test logs in, sets the
 * communities and only then the smart-entry URL. This shows that the cache counts as complete only
 * once all three are present, and that logout leaves nothing for the next instance.
 */
package com.brirolor.mobileapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseSessionCacheTest {

    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        restart();
    }

    /** Drops the singleton and its preferences, as a new process would. */
    private static HouseSessionCache restart() throws Exception {
        // Clearing both static fields makes init run as it would at first start, instead of
        // reusing the previous instance or preferences handle.
        for (String name : new String[]{"mSessionCache", "mPreferences"}) {
            Field f = HouseSessionCache.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Context context = RuntimeEnvironment.getApplication();
        HouseSessionCache.init(context);
        return HouseSessionCache.get();
    }

    @Test
    public void keepsTheSessionAcrossInstances() throws Exception {
        // Keys follow the server's casing (Token, House, PriRoomView); the room R2 belongs to
        // community C2.
        HouseAndRoom login = gson.fromJson("{\"Token\":\"t1\",\"House\":{\"id\":\"H1\",\"nickName\":\"Ann\"},"
                + "\"PriRoomView\":{\"ID\":\"R2\",\"CO_ID\":\"C2\"}}", HouseAndRoom.class);
        // C2, the community of the current room, has EqSerial 1, the value getCurCommunityType
        // must return after the restart.
        List<MyCommunity> communities = gson.fromJson("[{\"ID\":\"C1\",\"EqSerial\":0},{\"ID\":\"C2\",\"EqSerial\":1}]",
                new TypeToken<List<MyCommunity>>() {}.getType());
        HouseSessionCache cache = HouseSessionCache.get();
        cache.loginPriSuccessful(login, "http://127.0.0.1:1/", "ann", "pw");
        cache.setCommunities(communities);
        // Not yet complete, because the smart-entry URL is still unset.
        assertFalse(cache.checkCacheIsComplete());
        cache.setSmartEntryUrl("http://127.0.0.1:2/");

        HouseSessionCache again = restart();

        assertTrue(again.checkCacheIsComplete());
        assertEquals("t1", again.getToken());
        // The account comes from the login call's third argument, since the House JSON holds only
        // id and nickName.
        assertEquals("ann", again.getHouse().getAccount());
        assertEquals("pw", again.getPwd());
        assertEquals("http://127.0.0.1:1/", again.getPriUrl());
        // The current community is found through the room's CO_ID, C2.
        assertEquals("C2", again.getCurCommunity().getID());
        assertEquals(1, again.getCurCommunityType());

        again.logout();
        // Restarting after logout shows that the clearing reached preferences, not just the
        // in-memory instance.
        assertNull(restart().getHouse());
        assertFalse(HouseSessionCache.get().checkCacheIsComplete());
    }
}
