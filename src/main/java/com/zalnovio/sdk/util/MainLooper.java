/*
 * Handler bound to the main looper, created once at class load so any thread can reach it.
 */
package com.zalnovio.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main looper. */
public class MainLooper extends Handler {
    private static final MainLooper INSTANCE = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return INSTANCE;
    }

    /** Runs at once on the main thread, else posts. */
    public void run(Runnable task) {
        // On the main thread the task runs inline, keeping its order with the caller's work; from
        // other threads it is queued.
        if (Looper.myLooper() == getLooper()) task.run();
        else post(task);
    }
}
