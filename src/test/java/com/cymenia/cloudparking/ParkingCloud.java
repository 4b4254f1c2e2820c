package com.cymenia.cloudparking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.util.BDMaplocUtil;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.cymenia.cloudparking.base.CPConfig;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The stand-in backend as the parking cloud, started once per test sandbox before the parking
 * classes read CPConfig.CPBASEURL, the signed-in demo resident, and a locator of the test's own,
 * which is let go after the test.
 */
public class ParkingCloud extends ExternalResource {

    private static Backend backend;

    @Override
    protected void before() throws Exception {
        if (backend == null) {
            backend = new Backend(BackendState.demo()).start(0);
            String base = backend.getBaseUrl();
            System.setProperty(CPConfig.SERVER_PROPERTY, base.substring(0, base.length() - 1));
        }
        Application app = RuntimeEnvironment.getApplication();
        OkGo.init(app);
        UserSessionCache.init(app);
        UserSessionCache.get().setUserInfo(new Gson().fromJson(
                "{\"account\":\"13800000000\",\"nickName\":\"Resident\",\"headImage\":\"/head.png\"}", UserInfo.class));
        UserSessionCache.get().setUserInfoNew(new Gson().fromJson(
                "{\"nickname\":\"Resident\",\"defaultCommunityId\":\"c1\"}", UserInfoNew.class));
        // a locator on this test's application, allowed to locate, that finds an address
        releaseLocator();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setSubLocality("Nanshan");
        address.setThoroughfare("Keyuan Road");
        ShadowGeocoder.setIsPresent(true);
        Field geocoder = BDMaplocUtil.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(BDMaplocUtil.get(app))).setFromLocation(Collections.singletonList(address));
    }

    @Override
    protected void after() {
        try {
            releaseLocator();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void releaseLocator() throws ReflectiveOperationException {
        Field instance = BDMaplocUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BDMaplocUtil locator = (BDMaplocUtil) instance.get(null);
        if (locator != null) {
            locator.unregisterListener();
            locator.stop();
        }
        instance.set(null, null);
    }

    /**
     * The device finds itself at lat, lng (the demo lots are near 22.5431, 113.9340), a few
     * seconds after the last fix, as the locator takes one fix every three seconds.
     */
    public static void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Runs the main looper, where answers are delivered, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
