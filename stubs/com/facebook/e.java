// Stand-in for the Facebook SDK (see a_2): the access token tracker, tracking from its creation.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class e {
    private static final List<e> tracking = new ArrayList<>();

    public e() {
        tracking.add(this);
    }

    protected abstract void a(a_2 oldAccessToken, a_2 currentAccessToken);

    /** Stops tracking. */
    public void b() {
        tracking.remove(this);
    }

    static void c(a_2 oldAccessToken, a_2 currentAccessToken) {
        for (e tracker : new ArrayList<>(tracking)) {
            tracker.a(oldAccessToken, currentAccessToken);
        }
    }
}
