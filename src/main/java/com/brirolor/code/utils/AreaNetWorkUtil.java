/*
 * Checks on a pool thread whether an address answers a reachability probe, and delivers the result
 * to the main thread. The work runs through GlobalThreadManager, and a Handler on the main looper
 * posts the callback.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirolor.code.thread.GlobalThreadManager;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Whether an address answers on the local network (a ping), told on the main thread.
 */
public class AreaNetWorkUtil {

    private static final int TIMEOUT_MS = 1000;

    public static void isAreaNetwork(final Context context, final String ip, final IsAreaNetworkCallback callback) {
        // The Handler is bound to the main looper rather than to the caller's thread, so the
        // callback runs on the main thread from any calling thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                boolean reachable = false;
                // Without Wi-Fi the address is not probed and the result is false.
                if (NetWorkUtil.isConnectWifi(context)) {
                    try {
                        // isReachable waits at most TIMEOUT_MS. An unknown host throws an
                        // IOException subclass, which also gives false.
                        reachable = InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
                    } catch (IOException e) {
                        reachable = false;
                    }
                }
                // The final copy lets the posted inner Runnable read the result.
                final boolean result = reachable;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.isAreaNetwork(result);
                    }
                });
            }
        });
    }

    public interface IsAreaNetworkCallback {
        void isAreaNetwork(boolean isAreaNetWork);
    }
}
