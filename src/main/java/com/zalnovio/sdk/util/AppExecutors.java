/*
 * Two shared executors on daemon threads named aw-sdk: a single scheduled thread, and a fixed pool
 * of three for network work.
 */
package com.zalnovio.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's background threads: one for scheduled work, a small pool for requests. */
public class AppExecutors {
    /**
     * Daemon threads do not keep the JVM alive at exit.
     */
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "aw-sdk");
        t.setDaemon(true);
        return t;
    };
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor(DAEMON);
    /**
     * Core and maximum sizes are both 3 and the queue is unbounded, so at most three tasks run and
     * the rest wait in order.
     */
    private final ThreadPoolExecutor networkIO =
            new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), DAEMON);

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduled;
    }

    public ThreadPoolExecutor networkIO() {
        return networkIO;
    }
}
