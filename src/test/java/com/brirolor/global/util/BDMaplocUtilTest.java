package com.brirolor.global.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.ParkingCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The locator that login and cloud parking start: a fix from the device's location service
 * arrives with its district and street, the same point again only after start(); without
 * permission the listener gets TypeServerError.
 */
@RunWith(RobolectricTestRunner.class)
public class BDMaplocUtilTest {

    @Test
    public void fixesArriveWithTheirAddressAndAMissingPermissionIsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<BDLocation> received = new LinkedBlockingQueue<>();
        BDMaplocUtil locator = locator(app, received);

        locator.start();
        assertEquals(BDLocation.TypeServerError, next(received).getLocType());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setSubLocality("Nanshan");
        address.setThoroughfare("Keyuan Road");
        ShadowGeocoder.setIsPresent(true);
        Field geocoder = BDMaplocUtil.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(locator)).setFromLocation(Collections.singletonList(address));

        locator.start();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        BDLocation location = next(received);
        assertEquals(BDLocation.TypeGpsLocation, location.getLocType());
        assertEquals(22.54, location.getLatitude(), 1e-9);
        assertEquals(113.95, location.getLongitude(), 1e-9);
        assertEquals("Nanshan", location.getDistrict());
        assertEquals("Keyuan Road", location.getStreet());

        // the phone stays, then moves; a page that starts takes the next fix, even of the same point
        ParkingCloud.fix(22.54, 113.95);
        ParkingCloud.fix(22.55, 113.96);
        assertEquals(22.55, next(received).getLatitude(), 1e-9);
        locator.start();
        ParkingCloud.fix(22.55, 113.96);
        assertEquals(22.55, next(received).getLatitude(), 1e-9);
        locator.stop();
    }

    @Test
    public void aFixAskedForWhileStartedKeepsTheUpdatesComing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<BDLocation> received = new LinkedBlockingQueue<>();
        BDMaplocUtil locator = locator(app, received);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // a page that follows the phone asks for a fix again before the first one came
        locator.start();
        locator.requestLocation();
        ParkingCloud.fix(22.54, 113.95);
        assertEquals(22.54, next(received).getLatitude(), 1e-9);
        ParkingCloud.fix(22.55, 113.96);
        assertEquals(22.55, next(received).getLatitude(), 1e-9);
        locator.stop();
    }

    /**
     * A locator of this test's application, which hands its results to received: an earlier
     * test's log-in page may have left one started.
     */
    private static BDMaplocUtil locator(Application app, BlockingQueue<BDLocation> received) throws Exception {
        Field instance = BDMaplocUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((BDMaplocUtil) instance.get(null)).stop();
            instance.set(null, null);
        }
        BDMaplocUtil locator = BDMaplocUtil.get(app);
        locator.registerListener(received::add);
        return locator;
    }

    /** Runs the main looper, where results are delivered, until the next one comes. */
    private static BDLocation next(BlockingQueue<BDLocation> queue) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        BDLocation location;
        while ((location = queue.poll(10, TimeUnit.MILLISECONDS)) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no location");
        }
        return location;
    }
}
