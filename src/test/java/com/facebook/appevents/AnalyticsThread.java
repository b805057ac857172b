package com.facebook.appevents;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The SDK stores the user's id and data on its one analytics thread. */
public final class AnalyticsThread {
    private AnalyticsThread() {
    }

    /** Waits until the work handed to that thread so far is done. */
    public static void idle() throws Exception {
        // On that single thread this task runs after everything queued before it, so its end means
        // they are done. Gives up after 5 seconds.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AppEventsLogger.getAnalyticsExecutor().execute(done);
        done.get(5, TimeUnit.SECONDS);
    }
}
