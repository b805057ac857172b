/*
 * Sends game events and user settings to Firebase Analytics through static methods that share one
 * FirebaseAnalytics instance obtained in init. Each method checks that instance first and returns
 * false until init has run, so callers can tell a skipped call from one that was passed on.
 * logEvent unpacks the same key:type_value parameter format that the Facebook bridge uses into a
 * Bundle.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHandler{

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static boolean mInit = false;
    private static AppActivity instance;

    public static void init(AppActivity instance) {
        FirebaseAnalyticsHandler.instance = instance;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(FirebaseAnalyticsHandler.instance);
        mInit = true;
    }

    public static boolean logEvent(String event, String jsonStr) {
        if (mFirebaseAnalytics == null) {
            return false;
        }
        Bundle params = new Bundle();
        // An empty jsonStr logs the event with an empty Bundle. Otherwise each comma-separated
        // entry, such as "score:d_12.5", is split into key, type tag and value. An entry lacking
        // ':' or '_' throws ArrayIndexOutOfBoundsException, and an unknown tag is skipped.
        if(!jsonStr.isEmpty()){

            String[] paramArr = jsonStr.split(",");
            for (int i = 0; i < paramArr.length; i++) {
                String[] paramSplit = paramArr[i].split(":");
                String key = paramSplit[0];
                String[] valSplit = paramSplit[1].split("_");
                String type = valSplit[0];
                String value = valSplit[1];
                if ("s".equals(type)) {
                    params.putString(key, value);
                } else if ("i".equals(type)) {
                    params.putInt(key, Integer.valueOf(value));
                } else if ("f".equals(type)) {
                    params.putFloat(key, Float.valueOf(value));
                } else if ("d".equals(type)) {
                    params.putDouble(key, Double.valueOf(value));
                }
            }
        }

        mFirebaseAnalytics.logEvent(event, params);
        Log.i(TAG, "event:" + event + ", info:" + jsonStr);
        return true;
    }

    public static boolean resetAnalyticsData() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.resetAnalyticsData();
            return true;
        }
        return false;
    }

    public static boolean setAnalyticsCollectionEnabled(boolean enabled) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
            return true;
        }
        return false;
    }

    public static boolean setSessionTimeoutDuration(long milliseconds) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setSessionTimeoutDuration(milliseconds);
            return true;
        }
        return false;
    }

    /**
     * Null or empty ids return false without reaching Firebase, so this method cannot be used to
     * clear the user id.
     */
    public static boolean setUserId(String id) {
        if (mFirebaseAnalytics != null && id != null && !id.isEmpty()) {
            mFirebaseAnalytics.setUserId(id);
            return true;
        }
        return false;
    }

    public static boolean setUserProperty(String key, String value) {
        if (mFirebaseAnalytics != null && key != null && value != null) {
            mFirebaseAnalytics.setUserProperty(key, value);
            return true;
        }
        return false;
    }
}
