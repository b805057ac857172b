/*
 * Sends analytics events from the game to the AppsFlyer SDK. init stores the activity that every
 * event is tracked against. Both logging methods build a key/value map and pass it to trackEvent,
 * which sends nothing and returns false until init has run. The currency and customer-id setters
 * call the SDK directly and do not need init.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLogEventHandler {
    /**
     * Set only by init. While it is null, trackEvent returns false.
     */
    private static AppActivity instance = null;
    private static final String LOG_TAG = "AppsFlyerLogEvent";

    public static void init(AppActivity activity) {
        instance = activity;
        Log.i(LOG_TAG, "AppsFlyerLogEvent init successfully");
    }

    public static boolean logEvent(String eventName, String revenue) {
        Map<String, Object> eventValue = new HashMap<>();
        // Revenue is stored as the string that was passed in and is not parsed to a number.
        eventValue.put("af_revenue", revenue);
        return trackEvent(eventName, eventValue);
    }

    // eventValues format: "key:type_value,key:type_value", type is s, i, f or d
    public static boolean logEventWithValues(String eventName, String eventValues) {
        Map<String, Object> eventValue = new HashMap<>();
        // For "level:i_5,score:f_1.5" this yields level=5 as an Integer and score=1.5 as a Float.
        // A pair without ':' or '_' throws ArrayIndexOutOfBoundsException, and a value that cannot
        // be parsed throws NumberFormatException.
        String[] pairs = eventValues.split(",");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            String[] entry = pair.split(":");
            String key = entry[0];
            // Only the first two pieces are read, so "name:s_a_b" stores "a".
            String[] entryValue = entry[1].split("_");
            String type = entryValue[0];
            String value = entryValue[1];
            // A type letter other than s, i, f or d matches no branch, and that key is left out of
            // the map.
            if ("s".equals(type)) {
                eventValue.put(key, value);
            } else if ("i".equals(type)) {
                eventValue.put(key, Integer.valueOf(value));
            } else if ("f".equals(type)) {
                eventValue.put(key, Float.valueOf(value));
            } else if ("d".equals(type)) {
                eventValue.put(key, Double.valueOf(value));
            }
        }
        return trackEvent(eventName, eventValue);
    }

    public static void setCurrencyCode(String code) {
        AppsFlyerLib.getInstance().setCurrencyCode(code);
    }

    public static void setCustomerId(String id) {
        // Null or empty ids are ignored without calling the SDK.
        if (id != null && !id.isEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(id);
            Log.i(LOG_TAG, "setCustomerUserId:" + id);
        }
    }

    private static boolean trackEvent(String eventName, Map<String, Object> eventValue) {
        if (AppsFlyerLogEventHandler.instance == null) {
            Log.w(LOG_TAG, "trackEvent err, not init yet!");
            return false;
        }

        AppsFlyerLib.getInstance().trackEvent(AppsFlyerLogEventHandler.instance, eventName, eventValue);
        Log.i(LOG_TAG, "trackEvent:" + eventName);
        return true;
    }
}
