/*
 * Fills the BDLocation type from the platform LocationManager and Geocoder. Coordinates from the
 * network or GPS provider are turned into district, street and address text on one background
 * thread, then handed to the single registered listener on the main thread. start subscribes to
 * updates and clears handedOn so the next fix passes. requestLocation hands over the last known
 * fix or asks for one update. started and handedOn are shared by these paths and decide whether a
 * fix is passed on or skipped.
 */
package com.brirolor.global.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位：start() 后位置变了的定位结果（含区、街道）在主线程交给注册的监听，start() 和 requestLocation()
 * 后的第一个结果总是交出；没有定位权限或没有可用的定位方式时交给监听一个 TypeServerError 的结果。
 */
public class BDMaplocUtil {

    /**
     * A single-method callback; the result's locType separates real fixes from the failure marker.
     */
    public interface TCLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    /**
     * Minimum time between updates, 3000 ms or 3 seconds; the minimum distance is passed as 0, so
     * movement does not throttle updates.
     */
    private static final long MIN_TIME_MS = 3000;

    /**
     * One instance per process, bound to the application context.
     */
    private static BDMaplocUtil instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so geocoding runs in the order fixes arrive and results are posted in that
     * order.
     */
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    private TCLocationListener listener;
    /**
     * Keeps start from registering locationListener twice.
     */
    private boolean started;
    /** 最近交给监听的位置；为 null 时下一次定位结果总是交出 */
    private Location handedOn;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 位置没变时不再交出同一点
            if (handedOn != null && handedOn.getLatitude() == location.getLatitude()
                    && handedOn.getLongitude() == location.getLongitude()) return;
            // The check above compares coordinates exactly with ==, so even a tiny change counts
            // as a move and is passed on.
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private BDMaplocUtil(Context context) {
        // The application context keeps the singleton from holding an Activity passed in by the
        // caller.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    /**
     * context is used only on the first call; later calls return the existing instance and ignore
     * the argument.
     */
    public static synchronized BDMaplocUtil get(Context context) {
        if (instance == null) instance = new BDMaplocUtil(context);
        return instance;
    }

    /**
     * Only one listener: registering replaces the previous one. Results already posted go to
     * whatever listener is set when they run.
     */
    public void registerListener(TCLocationListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        // Reset even when already started, so calling start again lets the next fix through the
        // duplicate check.
        handedOn = null;
        if (started) return;
        String provider = provider();
        // With no permission or provider, the failure is reported through the listener instead of
        // being thrown. started stays false, so a later start tries again.
        if (provider == null) {
            deliver(null);
            return;
        }
        started = true;
        // Callbacks run on the main looper, so locationListener reads and writes handedOn on the
        // main thread.
        locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, locationListener, Looper.getMainLooper());
    }

    public void stop() {
        // Stopping twice, or before any start, does nothing.
        if (!started) return;
        started = false;
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 再定位一次：交出最近一次的位置，没有时等下一次定位
     */
    @SuppressWarnings("MissingPermission")
    public void requestLocation() {
        String provider = provider();
        if (provider == null) {
            deliver(null);
            return;
        }
        // This fix may be old; it is delivered as it is and becomes handedOn.
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            deliver(last);
        } else {
            handedOn = null;
            // If updates are already running, the cleared handedOn lets the next periodic fix
            // through; otherwise one single update is requested.
            if (!started) locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
        }
    }

    /**
     * 可用的定位方式，优先网络定位；没有权限或都不可用时为 null
     */
    private String provider() {
        // Returns null only when both fine and coarse permission are missing; either one is
        // enough.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Network comes first, then GPS; e.g. with both enabled, the network provider is used.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        return null;
    }

    /**
     * 在后台查出地址，再回到主线程交给监听
     */
    private void deliver(final Location location) {
        // Set before geocoding starts, so the duplicate check sees the new point at once. A null
        // location clears it, so the next fix passes.
        handedOn = location;
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = toBDLocation(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is read when the post runs, not when the fix arrived; if it is
                        // null then, the result is dropped.
                        if (listener != null) listener.onReceiveLocation(result);
                    }
                });
            }
        });
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation result = new BDLocation();
        if (location == null) {
            // The failure marker for a missing provider or missing permission.
            result.setLocType(BDLocation.TypeServerError);
            return result;
        }
        // Every real fix is labelled as the GPS type, even when it came from the network provider.
        result.setLocType(BDLocation.TypeGpsLocation);
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        // The accuracy, in metres, is used as the radius.
        result.setRadius(location.getAccuracy());
        // Empty strings rather than null, so listeners can read these fields without null checks
        // when geocoding gives nothing.
        result.setDistrict("");
        result.setStreet("");
        result.setAddrStr("");
        if (Geocoder.isPresent()) {
            try {
                // A blocking lookup, which is why toBDLocation runs on geocodeExecutor; it asks
                // for at most one address.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setDistrict(address.getSubLocality() == null ? "" : address.getSubLocality());
                    result.setStreet(address.getThoroughfare() == null ? "" : address.getThoroughfare());
                    // getMaxAddressLineIndex is -1 when the address has no lines, so the address
                    // string stays empty.
                    result.setAddrStr(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
                }
            } catch (IOException e) {
                // 没有地址时只交出坐标
            }
        }
        return result;
    }
}
