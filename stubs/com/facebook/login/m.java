// Stand-in for the Facebook SDK (see com.facebook.a_2): the login manager. Its login screen is
// an activity started for a result; the answer comes back through the callback manager:
// RESULT_OK with "token" and "user_id" (and "name", "expires" in ms) extras, RESULT_CANCELED,
// or an "error" extra with its message.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.a_2;
import com.facebook.f;
import com.facebook.h;
import com.facebook.j;
import com.facebook.x;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class m {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static final m instance = new m();

    public static m a() {
        return instance;
    }

    /** Registers the login callback with the callback manager. */
    public void a(f callbackManager, final h<o> callback) {
        callbackManager.a(REQUEST_CODE, new f.b() {
            @Override
            public boolean a(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.a(new j(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    String userId = data.getStringExtra("user_id");
                    long expires = data.getLongExtra("expires", Long.MAX_VALUE);
                    a_2 token = new a_2(data.getStringExtra("token"), userId, new Date(expires));
                    a_2.a(token);
                    x.a(new x(userId, data.getStringExtra("name")));
                    callback.a(new o(token));
                } else {
                    callback.a();
                }
                return true;
            }
        });
    }

    /** Opens the login screen for those permissions. */
    public void a(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out. */
    public void b() {
        a_2.a((a_2) null);
        x.a((x) null);
    }
}
