/*
 * A single worker thread runs tasks strictly in the order they are queued. A slow task therefore
 * delays every later one.
 */
package com.talneto.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, one task after another.
 */
public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "worker");
        // As a daemon thread, the worker does not keep the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
