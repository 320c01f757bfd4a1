package com.elnorex.phonelocation.net.net;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    /**
     * This is a cached pool: each task takes an idle thread or a new one, with no upper limit.
     */
    private static final Executor NETWORK_IO = Executors.newCachedThreadPool();

    /**
     * Runs blocking work (network, files) off the main thread.
     */
    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
