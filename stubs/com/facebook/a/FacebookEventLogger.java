// Stand-in for the Facebook SDK's app events logger (see com.facebook.a_2): nothing goes to a
// server; each event and user setting is written to the log with its values.
package com.facebook.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.n;

import java.util.TreeSet;
import java.util.UUID;

public class FacebookEventLogger {
    public static final String TAG = "FacebookEventLogger";
    private static String userId;

    private FacebookEventLogger() {
    }

    public static FacebookEventLogger createLogger(Context context) {
        return new FacebookEventLogger();
    }

    private static String format(Bundle parameters) {
        if (parameters == null) {
            return "{}";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : new TreeSet<>(parameters.keySet())) {
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
        }
        return out.append('}').toString();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + format(parameters) + " user " + userId);
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " valueToSum " + valueToSum + " " + format(parameters) + " user " + userId);
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static String getUserID() {
        return userId;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void clearUserID() {
        userId = null;
    }

    public static void setUserData(String firstName, String lastName, String phone, String email,
            String birthDay, String birthMonth, String birthYear, String city, String country,
            String gender) {
        Log.i(TAG, "userData fn=" + firstName + " ln=" + lastName + " ph=" + phone + " em=" + email
                + " db=" + birthDay + "/" + birthMonth + "/" + birthYear + " ct=" + city
                + " country=" + country + " ge=" + gender);
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "push registration id " + registrationId);
    }

    public String getApplicationId() {
        return n.l();
    }

    /** One id, made once and kept in the app's preferences. */
    public static String getAnonymousAppDeviceGUID(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE);
        String id = preferences.getString("anonymousAppDeviceGUID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("anonymousAppDeviceGUID", id).apply();
        }
        return id;
    }
}
