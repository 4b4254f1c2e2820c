/*
 * Holds one lazily created instance, guarded by double-checked locking on a volatile field. addRun
 * hands each Runnable to a cached thread pool, which reuses idle threads and starts new ones when
 * all are busy.
 */
package com.brirolor.code.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for short background jobs.
 */
public class GlobalThreadManager {

    private static volatile GlobalThreadManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private GlobalThreadManager() {
    }

    public static GlobalThreadManager getInstance() {
        if (instance == null) {
            synchronized (GlobalThreadManager.class) {
                if (instance == null) {
                    instance = new GlobalThreadManager();
                }
            }
        }
        return instance;
    }

    public void addRun(Runnable runnable) {
        executor.execute(runnable);
    }
}
