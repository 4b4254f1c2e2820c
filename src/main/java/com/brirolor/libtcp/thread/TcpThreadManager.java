/*
 * Runs submitted Runnables on one fixed pool of 32 threads, shared by the whole process through a
 * holder-class singleton.
 */
package com.brirolor.libtcp.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单例创建一个线程池进行 runnable 管理
 */
public class TcpThreadManager {
    private ExecutorService mThreadPool;
    private static final int THREAD_COUNT = 32;

    private static class Holder {
        private static final TcpThreadManager INSTANCE = new TcpThreadManager();
    }

    public static TcpThreadManager getInstance() {
        return Holder.INSTANCE;
    }

    private TcpThreadManager() {
        this.initPool();
    }

    // 线程池初始化
    private void initPool() {
        // Core and maximum sizes are equal, so the pool stays at 32 threads; with 32 busy and 1024
        // queued, the next execute throws RejectedExecutionException.
        mThreadPool = new ThreadPoolExecutor(THREAD_COUNT,
                THREAD_COUNT,
                4000,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public void addRun(Runnable runnable) {
        mThreadPool.execute(runnable);
    }
}
