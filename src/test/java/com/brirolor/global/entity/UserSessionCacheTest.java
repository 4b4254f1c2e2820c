/*
 * Before each test, OkGo and UserSessionCache are initialised with the Robolectric application.
 * freshInstance calls the non-public no-argument constructor by reflection, so each test can
 * create new instances that read whatever an earlier instance stored. The first test writes the
 * account, the token and two beans parsed from JSON through one instance, then reads them through
 * another. The second test checks what logout leaves behind and that it starts an activity with
 * the splash action.
 */
package com.brirolor.global.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirolor.global.Constants;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.convert.JsonConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/**
 * The session lives in SharedPreferences, so a fresh UserSessionCache (as after a restart) reads
 * what the last one stored.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionCacheTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OkGo.init(app);
        UserSessionCache.init(app);
    }

    /**
     * setAccessible is required because the constructor is not public. Any exception it throws
     * arrives wrapped in InvocationTargetException, which the test lets propagate.
     */
    private static UserSessionCache freshInstance() throws Exception {
        Constructor<UserSessionCache> constructor = UserSessionCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void sessionSurvivesANewInstance() throws Exception {
        UserSessionCache first = freshInstance();
        first.setAccount("13800000000");
        first.setAccessToken("token-1");
        // The beans come from JsonConvert with JSON literals, so nested values (defaultCommunity
        // and the communities list) are there to check after the reload.
        first.setCommunityInfo(JsonConvert.fromJson("{\"platform\":1,\"intercomScheme\":1}", CommunityBean.class));
        first.setUserInfoNew(JsonConvert.fromJson(
                "{\"id\":\"u1\",\"nickname\":\"Ann\",\"defaultCommunity\":{\"id\":\"c1\",\"name\":\"Garden\"},"
                        + "\"communities\":[{\"id\":\"c1\",\"name\":\"Garden\"}]}", UserInfoNew.class));

        UserSessionCache second = freshInstance();
        assertEquals("13800000000", second.getAccount());
        assertEquals("token-1", second.getAccessToken());
        assertEquals(1, second.getCommunityInfo().getPlatform());
        assertEquals(1, second.getCommunityInfo().getIntercomScheme());
        assertEquals("Ann", second.getUserInfoNew().getNickname());
        assertEquals("Garden", second.getUserInfoNew().getDefaultCommunity().getName());
        assertEquals("c1", second.getUserInfoNew().getCommunities().get(0).getId());
    }

    @Test
    public void withoutAStoredUserTheAppIsSentBackToTheSplashScreen() throws Exception {
        UserSessionCache session = freshInstance();
        session.setAccessToken("token-1");
        session.logout();

        // After logout a new instance finds no user info and an empty token rather than null. The
        // application also recorded an activity start with Constants.SPLASH_ACTIVITY as its
        // action.
        assertNull(freshInstance().getUserInfoNew());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Constants.SPLASH_ACTIVITY, intent.getAction());
        assertEquals("", freshInstance().getAccessToken());
    }
}
