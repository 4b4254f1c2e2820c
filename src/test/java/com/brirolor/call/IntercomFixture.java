package com.brirolor.call;

import static org.junit.Assert.fail;

import com.brirolor.global.Config;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.process.TcLoginProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.stubs.backend.BackendState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The intercom tests' stand-in backend, waiting on the main looper, and the resident's login.
 */
public class IntercomFixture {

    /** the demo backend on a free port, which the app's settings point at */
    public static Backend startBackend() throws Exception {
        Backend backend = new Backend(BackendState.demo()).start(0);
        System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
        HouseSessionCache.init(RuntimeEnvironment.getApplication());
        return backend;
    }

    public static void stopBackend(Backend backend) {
        System.clearProperty(Config.SERVER_PROPERTY);
        backend.stop();
    }

    /** runs the main looper until condition holds, 10 s at most */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** logs the demo resident in through TcLoginProcess; the access token goes to the private cloud as MainFragment hands it */
    public static void loginHouse(Backend backend) throws Exception {
        final boolean[] done = new boolean[1];
        new TcLoginProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {
                done[0] = true;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                fail(errCode + " " + errMsg);
            }

            @Override
            public void onUnlockSuccessful() {
            }

            @Override
            public void onUnlockFail(int errCode, String errMsg) {
            }
        }).loginFromPub("13800000000", "123456", 0);
        await(() -> done[0]);
        PrivateApi.initPri(backend.getBaseUrl(), HouseSessionCache.get().getToken());
    }

    /** a page that keeps the messages it shows and whether it is loading */
    public static class MsgView implements MvpBaseInterface {
        public final List<String> shown = new ArrayList<>();
        public boolean loading;

        @Override
        public String getStrById(int id) {
            return RuntimeEnvironment.getApplication().getString(id);
        }

        @Override
        public void showLoading() {
            loading = true;
        }

        @Override
        public void hideLoading() {
            loading = false;
        }

        @Override
        public void showMsg(String msg) {
            shown.add(msg);
        }

        @Override
        public void showMsg(int strId) {
            shown.add(getStrById(strId));
        }
    }
}
