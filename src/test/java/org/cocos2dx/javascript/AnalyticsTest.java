package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.d;

import org.cocos2dx.javascript.service.AppsFlyer;
import org.cocos2dx.javascript.service.CMMessagingService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void start() {
        Game.start();
    }

    @Test
    public void firebaseEventsCarryTypedParametersAndUserSettings() {
        assertTrue(FirebaseAnalyticsHandler.logEvent("level_up", "lvl:i_3,name:s_bob,ratio:f_1.5,score:d_2.5,skip:x_1"));
        assertTrue(FirebaseAnalyticsHandler.setUserId("player-1"));
        assertFalse(FirebaseAnalyticsHandler.setUserId(""));
        assertTrue(FirebaseAnalyticsHandler.setUserProperty("tier", "gold"));
        assertFalse(FirebaseAnalyticsHandler.setUserProperty("tier", null));
        assertTrue(FirebaseAnalyticsHandler.setSessionTimeoutDuration(60000));
        assertTrue(FirebaseAnalyticsHandler.logEvent("open", ""));
        assertTrue(FirebaseAnalyticsHandler.resetAnalyticsData());
        assertTrue(FirebaseAnalyticsHandler.logEvent("close", ""));
        assertTrue(FirebaseAnalyticsHandler.setAnalyticsCollectionEnabled(false));
        assertTrue(FirebaseAnalyticsHandler.logEvent("hidden", ""));
        FirebaseAnalyticsHandler.setAnalyticsCollectionEnabled(true);
        assertEquals(Arrays.asList(
                "event level_up {lvl=3, name=bob, ratio=1.5, score=2.5} user null properties {} session timeout 1800000",
                "event open {} user player-1 properties {tier=gold} session timeout 60000",
                "event close {} user null properties {} session timeout 60000"), Game.log(FirebaseAnalytics.TAG));
    }

    @Test
    public void appsFlyerTakesEventsCurrencyAndCustomerId() {
        AppsFlyer.setCustomerId("first");
        AppsFlyer.setCustomerId("second");
        assertEquals("first", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        AppsFlyerLogEventHandler.setCustomerId("");
        assertEquals("first", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        AppsFlyerLogEventHandler.setCustomerId("player-2");
        assertEquals("player-2", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        AppsFlyerLogEventHandler.setCurrencyCode("EUR");
        assertEquals("EUR", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.CURRENCY_CODE));
        assertTrue(AppsFlyerLogEventHandler.logEvent("af_purchase", "0.99"));
        assertTrue(AppsFlyerLogEventHandler.logEventWithValues("level", "level:i_3,name:s_boss,hp:f_0.5,xp:d_1.25"));
        assertEquals(Arrays.asList("AppsFlyerLogEvent init successfully", "setCustomerUserId:player-2",
                "trackEvent:af_purchase", "trackEvent:level"), Game.log("AppsFlyerLogEvent"));
    }

    private static String scriptArgument(String call, String function) {
        assertTrue(call, call.startsWith(function + "('") && call.endsWith("')"));
        String literal = call.substring(function.length() + 2, call.length() - 2);
        return literal.replaceAll("\\\\(.)", "$1");
    }

    @Test
    public void pushMessagesAndTokenReachScript() throws Exception {
        CMMessagingService service = Robolectric.buildService(CMMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("gift", "it's a \\ gift");
        service.onMessageReceived(new d("sender-1", data, null));

        Map<String, Object> fields = new HashMap<>();
        fields.put("title", "Daily bonus");
        fields.put("bodyArgs", new String[] {"5", "gems"});
        service.onMessageReceived(new d("sender-1", new HashMap<>(), new d.a_2(fields)));

        AppsFlyerLib.getInstance().setDebugLog(true);
        service.onNewToken("push-token-1");
        List<String> calls = Game.scriptCalls();
        JSONObject message = new JSONObject(scriptArgument(calls.get(0), "cm.common.FCMServiceHandler.onReceiveMessage"));
        assertEquals("it's a \\ gift", message.getString("gift"));
        JSONObject notification = new JSONObject(scriptArgument(calls.get(1), "cm.common.FCMServiceHandler.onReceiveNotification"));
        assertEquals(2, notification.length());
        assertEquals("Daily bonus", notification.getString("title"));
        assertEquals("5;gems", notification.getString("bodyLocalizationArgs"));
        assertEquals("cm.common.FCMServiceHandler.setToken('push-token-1')", calls.get(2));
        assertEquals("push-token-1", CMMessagingService.getPushToken());
        assertTrue(Game.log("AppsFlyer_5.4.3").contains("updateServerUninstallToken called with: push-token-1"));
        assertEquals("firebase-project-id", CMMessagingService.getProjectId());
    }
}
