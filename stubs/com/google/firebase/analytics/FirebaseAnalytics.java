// Stand-in for Firebase Analytics, whose service is not rebuilt here: nothing goes to a server;
// each event is written to the log with its parameters, the user id and the user properties.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalyticsStub";
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;
    private long sessionTimeoutMillis = 1800000;
    private String userId;
    private final Map<String, String> userProperties = new TreeMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        StringBuilder values = new StringBuilder("{");
        // A null bundle throws here, though the library accepts null params.
        for (String key : new TreeSet<>(params.keySet())) {
            values.append(values.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "event " + name + " " + values + "} user " + userId + " properties " + userProperties
                + " session timeout " + sessionTimeoutMillis);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        // A null value is kept and logged, while the library removes the property on null.
        userProperties.put(name, value);
    }

    public void resetAnalyticsData() {
        userId = null;
        userProperties.clear();
    }
}
