// Stand-in for the Facebook SDK (see a_2): its settings. FacebookInitProvider initializes it as
// the app starts, reading the application id from the manifest's com.facebook.sdk.ApplicationId.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class n {
    private static boolean initialized = false;
    private static String applicationId;
    private static String applicationName;
    private static String clientToken;
    private static String facebookDomain = "facebook.com";
    private static String graphApiVersion = "v7.0";
    private static boolean advertiserIDCollectionEnabled = true;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean codelessDebugLogEnabled = false;
    private static boolean debugEnabled = false;

    private n() {
    }

    public static synchronized void a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationId == null && info.metaData != null) {
                Object id = info.metaData.get("com.facebook.sdk.ApplicationId");
                applicationId = id == null ? null : String.valueOf(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new j(e.getMessage());
        }
        initialized = true;
    }

    public static synchronized boolean a() {
        return initialized;
    }

    public static boolean s() {
        return advertiserIDCollectionEnabled;
    }

    public static void c(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    public static String l() {
        return applicationId;
    }

    public static void c(String id) {
        applicationId = id;
    }

    public static String m() {
        return applicationName;
    }

    public static void d(String name) {
        applicationName = name;
    }

    public static boolean p() {
        return autoLogAppEventsEnabled;
    }

    public static void b(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static String n() {
        return clientToken;
    }

    public static void e(String token) {
        clientToken = token;
    }

    public static boolean q() {
        return codelessDebugLogEnabled;
    }

    public static void d(boolean enabled) {
        codelessDebugLogEnabled = enabled;
    }

    /** Codeless event setup: none here. */
    public static boolean r() {
        return false;
    }

    public static String g() {
        return facebookDomain;
    }

    public static void a(String domain) {
        facebookDomain = domain;
    }

    public static String i() {
        return graphApiVersion;
    }

    public static void b(String version) {
        graphApiVersion = version;
    }

    public static boolean d() {
        return debugEnabled;
    }

    public static void a(boolean enabled) {
        debugEnabled = enabled;
    }

    /** No legacy token cache here. */
    public static boolean e() {
        return false;
    }
}
