package com.brirolor.http;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Enqueues a RequestCall and runs the main looper until its callback has run, which must be on the
 * main thread, since the callers touch their views there.
 */
public class CallProbe<T> implements Callback<T> {

    public Response<T> response;
    public Throwable failure;
    private final CountDownLatch done = new CountDownLatch(1);
    private Thread callbackThread;

    public static <T> CallProbe<T> run(RequestCall<T> call) throws InterruptedException {
        CallProbe<T> probe = new CallProbe<>();
        call.enqueue(probe);
        long end = System.currentTimeMillis() + 15000;
        while (!probe.done.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
        }
        assertSame(Looper.getMainLooper().getThread(), probe.callbackThread);
        return probe;
    }

    /** the parsed body of a 2xx answer */
    public T body() {
        if (response == null || !response.isSuccessful()) {
            fail("expected a 2xx answer, got " + (failure != null ? failure : response.message()));
        }
        return response.body();
    }

    @Override
    public void onResponse(RequestCall<T> call, Response<T> response) {
        this.response = response;
        callbackThread = Thread.currentThread();
        done.countDown();
    }

    @Override
    public void onFailure(RequestCall<T> call, Throwable t) {
        failure = t;
        callbackThread = Thread.currentThread();
        done.countDown();
    }
}
