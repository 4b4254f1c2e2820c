package com.dratelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestCreator;
import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smarthome.interceptor.v5.V5AuthorInterceptor;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.brirolor.stubs.backend.CameraRoutes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test-only: the stand-in backend on a free port, the app's REST client pointed at it through the
 * setting with the app's smart-home interceptor (as MyApplication does) and signed in as the demo
 * resident, and the camera SDK started as JVWelcomeActivity starts it.
 */
public final class CameraBackend {

    public final Backend backend;
    public final CameraRoutes routes;

    public CameraBackend() throws IOException {
        backend = new Backend(BackendState.demo()).start(0);
        routes = backend.part(CameraRoutes.class);
        System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
        SPUtils.init(RuntimeEnvironment.getApplication());
        UserSessionCache.get().setAccessToken(backend.state().login("13800000000", "123456"));
        AppGlobal.init(RuntimeEnvironment.getApplication())
                .withApiHost(Config.getBaseUrl())
                .withInterceptor(new V5AuthorInterceptor())
                .configure();
        RestCreator.notifyBaseUrlChange();
        JniUtil.initSDK(RuntimeEnvironment.getApplication(), AppConsts.LOG_PATH, "");
    }

    public void stop() {
        backend.stop();
        System.clearProperty(Config.SERVER_PROPERTY);
    }

    /** runs the main looper until the condition holds, as answers from the backend arrive on it */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** the system's part when a page's video surface is ready */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
