// Stand-in for the Facebook SDK (see a_2): the profile tracker, tracking from its creation.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class aa {
    private static final List<aa> tracking = new ArrayList<>();

    public aa() {
        tracking.add(this);
    }

    protected abstract void a(x oldProfile, x currentProfile);

    /** Stops tracking. */
    public void b() {
        tracking.remove(this);
    }

    static void c(x oldProfile, x currentProfile) {
        for (aa tracker : new ArrayList<>(tracking)) {
            tracker.a(oldProfile, currentProfile);
        }
    }
}
