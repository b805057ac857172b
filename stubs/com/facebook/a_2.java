// Stand-in for the Facebook SDK, which is not rebuilt here (see README): the access token.
// Nothing goes to a server; the current token is the one the login screen's answer carried.
package com.facebook;

import java.util.Date;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;
    private final Date expires;

    public a_2(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    /** The current token, or null. */
    public static a_2 a() {
        return current;
    }

    /** Makes the token current and tells the token trackers. */
    public static void a(a_2 token) {
        a_2 old = current;
        current = token;
        e.c(old, token);
    }

    /** Whether the token has expired. */
    public boolean o() {
        return !new Date().before(expires);
    }

    /** The token's string. */
    public String m() {
        return token;
    }

    /** The user's id. */
    public String d() {
        return userId;
    }
}
