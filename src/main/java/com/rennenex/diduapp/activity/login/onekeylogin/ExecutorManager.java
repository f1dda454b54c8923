package com.rennenex.diduapp.activity.login.onekeylogin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one-key login work off the main thread, one task at a time.
 */
public final class ExecutorManager {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorManager() {
    }

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
