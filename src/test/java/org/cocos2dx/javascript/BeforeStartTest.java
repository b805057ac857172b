/*
 * Checks that, before any activity has started, every Firebase analytics call and an AppsFlyer
 * event are refused with false instead of reaching the SDKs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (surefire's reuseForks=false), so that nothing has started yet. */
@RunWith(RobolectricTestRunner.class)
public class BeforeStartTest {

    @Test
    public void analyticsHandlersRefuseUntilStarted() {
        // These are the same calls that return true in AnalyticsTest once Game.start has run.
        assertFalse(FirebaseAnalyticsHandler.logEvent("open", ""));
        assertFalse(FirebaseAnalyticsHandler.setUserId("player-1"));
        assertFalse(FirebaseAnalyticsHandler.setUserProperty("tier", "gold"));
        assertFalse(FirebaseAnalyticsHandler.setSessionTimeoutDuration(1000));
        assertFalse(FirebaseAnalyticsHandler.setAnalyticsCollectionEnabled(true));
        assertFalse(FirebaseAnalyticsHandler.resetAnalyticsData());
        assertFalse(AppsFlyerLogEventHandler.logEvent("af_purchase", "0.99"));
    }
}
