/*
 * Checks that the Firebase and AppsFlyer handlers pass events, typed parameters, user settings and
 * currency on to their SDKs. It also checks that push messages and tokens handled by
 * CMMessagingService reach the script bridge as calls. Every test first starts the game through
 * Game.start so that the handlers are initialised. Results are read back from the log tags the
 * SDKs write and from the script calls Game collects.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.service.AppsFlyer;
import org.cocos2dx.javascript.service.CMMessagingService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void start() {
        Game.start();
    }

    @Test
    public void firebaseEventsCarryTypedParametersAndUserSettings() {
        // Parameters are name:type_value pairs joined by commas. The prefixes i, s, f and d give
        // int, string, float and double, and the x-typed skip is absent from the first logged
        // event.
        assertTrue(FirebaseAnalyticsHandler.logEvent("level_up", "lvl:i_3,name:s_bob,ratio:f_1.5,score:d_2.5,skip:x_1"));
        assertTrue(FirebaseAnalyticsHandler.setUserId("player-1"));
        // The empty id and the null property value are refused and leave player-1 and tier=gold in
        // place, as the second logged event shows.
        assertFalse(FirebaseAnalyticsHandler.setUserId(""));
        assertTrue(FirebaseAnalyticsHandler.setUserProperty("tier", "gold"));
        assertFalse(FirebaseAnalyticsHandler.setUserProperty("tier", null));
        assertTrue(FirebaseAnalyticsHandler.setSessionTimeoutDuration(60000));
        assertTrue(FirebaseAnalyticsHandler.logEvent("open", ""));
        // Reset clears the user id and properties but keeps the 60000 session timeout, as the
        // third logged event shows.
        assertTrue(FirebaseAnalyticsHandler.resetAnalyticsData());
        assertTrue(FirebaseAnalyticsHandler.logEvent("close", ""));
        // With collection off, the hidden event is accepted yet never logged, so the list holds
        // three events.
        assertTrue(FirebaseAnalyticsHandler.setAnalyticsCollectionEnabled(false));
        assertTrue(FirebaseAnalyticsHandler.logEvent("hidden", ""));
        FirebaseAnalyticsHandler.setAnalyticsCollectionEnabled(true);
        // Each line gives the event, its parameters, the user id, the properties and the session
        // timeout at the moment it was logged. The first line shows the default timeout of 1800000
        // ms, before any timeout was set.
        assertEquals(Arrays.asList(
                "event level_up {lvl=3, name=bob, ratio=1.5, score=2.5} user null properties {} session timeout 1800000",
                "event open {} user player-1 properties {tier=gold} session timeout 60000",
                "event close {} user null properties {} session timeout 60000"), Game.log(FirebaseAnalytics.TAG));
    }

    @Test
    public void appsFlyerTakesEventsCurrencyAndCustomerId() {
        // The first customer id given to AppsFlyer stays; a second direct call does not replace
        // it.
        AppsFlyer.setCustomerId("first");
        AppsFlyer.setCustomerId("second");
        assertEquals("first", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        // An empty id through the handler is ignored, while a non-empty one replaces the stored
        // id.
        AppsFlyerLogEventHandler.setCustomerId("");
        assertEquals("first", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        AppsFlyerLogEventHandler.setCustomerId("player-2");
        assertEquals("player-2", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        AppsFlyerLogEventHandler.setCurrencyCode("EUR");
        assertEquals("EUR", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.CURRENCY_CODE));
        // Only the event names show in the log, after the init line and the customer id.
        assertTrue(AppsFlyerLogEventHandler.logEvent("af_purchase", "0.99"));
        assertTrue(AppsFlyerLogEventHandler.logEventWithValues("level", "level:i_3,name:s_boss,hp:f_0.5,xp:d_1.25"));
        assertEquals(Arrays.asList("AppsFlyerLogEvent init successfully", "setCustomerUserId:player-2",
                "trackEvent:af_purchase", "trackEvent:level"), Game.log("AppsFlyerLogEvent"));
    }

    /**
     * Takes a call shaped function('literal') and returns the literal with every backslash escape
     * undone, so \' gives ' and \\ gives \. It fails if the call has any other shape.
     */
    private static String scriptArgument(String call, String function) {
        assertTrue(call, call.startsWith(function + "('") && call.endsWith("')"));
        String literal = call.substring(function.length() + 2, call.length() - 2);
        return literal.replaceAll("\\\\(.)", "$1");
    }

    @Test
    public void pushMessagesAndTokenReachScript() throws Exception {
        // Built and created through Robolectric, so the service's onCreate has run before any
        // message arrives.
        CMMessagingService service = Robolectric.buildService(CMMessagingService.class).create().get();
        // Pushes as they arrive from Firebase: data as it is, a notification under its "gcm.n." keys.
        Bundle data = new Bundle();
        data.putString("from", "sender-1");
        // The quote and the backslash must come back unchanged through both JSON and script-string
        // escaping.
        data.putString("gift", "it's a \\ gift");
        service.onMessageReceived(new RemoteMessage(data));

        Bundle notification = new Bundle();
        notification.putString("from", "sender-1");
        // A gcm.n.e of 1 marks the push as a notification, which is why the second script call is
        // onReceiveNotification.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "Daily bonus");
        // The localisation arguments arrive as a JSON array and reach the script joined by
        // semicolons: ["5","gems"] becomes "5;gems".
        notification.putString("gcm.n.body_loc_args", "[\"5\",\"gems\"]");
        service.onMessageReceived(new RemoteMessage(notification));

        // Debug logging makes AppsFlyer log the uninstall-token update, which is checked below.
        AppsFlyerLib.getInstance().setDebugLog(true);
        service.onNewToken("push-token-1");
        // The calls arrive in order: the data message, then the notification, then the token.
        List<String> calls = Game.scriptCalls();
        JSONObject message = new JSONObject(scriptArgument(calls.get(0), "cm.common.FCMServiceHandler.onReceiveMessage"));
        assertEquals("it's a \\ gift", message.getString("gift"));
        JSONObject shown = new JSONObject(scriptArgument(calls.get(1), "cm.common.FCMServiceHandler.onReceiveNotification"));
        // Only title and bodyLocalizationArgs are passed on; from and the gcm keys are not.
        assertEquals(2, shown.length());
        assertEquals("Daily bonus", shown.getString("title"));
        assertEquals("5;gems", shown.getString("bodyLocalizationArgs"));
        assertEquals("cm.common.FCMServiceHandler.setToken('push-token-1')", calls.get(2));
        assertEquals("push-token-1", CMMessagingService.getPushToken());
        assertTrue(Game.log("AppsFlyer_5.4.3").contains("updateServerUninstallToken called with: push-token-1"));
        assertEquals("firebase-project-id", CMMessagingService.getProjectId());
    }
}
