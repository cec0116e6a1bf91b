/*
 * Wraps one single-thread executor that the SDK's background jobs share. With only one thread, a
 * slow task such as a blocking HTTP call delays every task queued after it.
 */
package com.brilavan.tj.dnstatistics.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background worker for uploads, time calibration, location and the blacklist request; tasks
 * run one after another in the order given.
 */
public class DNThreadPools {
    public static DNThreadPools instance;

    public static DNThreadPools getInstance() {
        if (instance == null) {
            instance = new DNThreadPools();
        }
        return instance;
    }

    // A daemon thread, so a host process can end while the worker is idle.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "dn-statistics");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable runnable) {
        // Returns without waiting. A task that throws does not stop later tasks, because the
        // executor replaces a thread that dies.
        executor.execute(runnable);
    }
}
