package com.brirolor.areasdk5000.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's blocking work (connects, waits, closes) off the main thread.
 */
public class GlobalThreadManager {
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private static class Holder {
        private static final GlobalThreadManager INSTANCE = new GlobalThreadManager();
    }

    public static GlobalThreadManager getInstance() {
        return Holder.INSTANCE;
    }

    private GlobalThreadManager() {
    }

    public void addRun(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
