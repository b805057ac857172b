// Stand-in for the Facebook SDK (see a_2): the user's profile.
package com.facebook;

import android.net.Uri;

public class x {
    private static x current;

    private final String id;
    private final String name;

    public x(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The current profile, or null. */
    public static x a() {
        return current;
    }

    /** Makes the profile current and tells the profile trackers. */
    public static void a(x profile) {
        x old = current;
        current = profile;
        aa.c(old, profile);
    }

    /** The user's name. */
    public String c() {
        return name;
    }

    /** The link to the profile picture at that size. */
    public Uri a(int width, int height) {
        return new Uri.Builder().scheme("https").authority("graph.facebook.com")
                .appendPath(id).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
