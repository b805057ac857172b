// Stand-in for the Facebook SDK (see a_2): the callback manager, which hands an activity result
// to what was registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class f {
    public static class a_2 {
        public static f a() {
            return new f();
        }
    }

    public interface b {
        boolean a(int resultCode, Intent data);
    }

    private final Map<Integer, b> callbacks = new HashMap<>();

    public void a(int requestCode, b callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        b callback = callbacks.get(requestCode);
        return callback != null && callback.a(resultCode, data);
    }
}
