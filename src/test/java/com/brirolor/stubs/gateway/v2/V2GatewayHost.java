/*
 * Runs the stand-in V2 gateway inside Robolectric's Android runtime until the process is stopped;
 * V2GatewayMain starts it (not a test: surefire does not pick this name).
 */
package com.brirolor.stubs.gateway.v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2GatewayHost {

    @Test
    public void serve() throws Exception {
        V2GatewayMain.start();
        while (true) {
            // runs what the gateway side posts to the main thread, in step with the clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
