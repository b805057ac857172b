package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Log;

import com.facebook.a_2;
import com.facebook.aa;
import com.facebook.e;
import com.facebook.f;
import com.facebook.h;
import com.facebook.j;
import com.facebook.login.m;
import com.facebook.login.o;
import com.facebook.n;
import com.facebook.x;
import com.hat4love.match3.rpgpuzzle.free.R;

import java.util.Arrays;

/**
 * Static bridge between the Facebook SDK and the JS layer; results are sent back by evaluating
 * calls on cc.FacebookHandler through AppActivity.callAppFun.
 */
public class FacebookHandler {

    private static AppActivity instance = null;
    private static f callbackManager = f.a_2.a();
    private static e accessTokenTracker;
    private static aa profileTracker;
    private static String TAG = "facebook";

    // Escapes a value for embedding in a double-quoted JS string literal
    private static String escapeJs(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // Facebook initial
    public static void init(AppActivity activity) {
        instance = activity;
        // A fresh callback manager is built on each init, and login callbacks are registered on
        // it, so onActivityResult must use this same instance.
        callbackManager = f.a_2.a();

        m.a().a(callbackManager, new h<o>() {
            @Override
            public void a(o loginResult) {
                String methodCall = null;
                a_2 accessToken = a_2.a();
                // Both a token and a profile are required for a finish call; otherwise a distinct
                // JS callback reports which one was missing.
                if (null != accessToken && !accessToken.o()) {
                    x profile = x.a();
                    if (null != profile) {
                        methodCall = String.format("cc.FacebookHandler.onFacebookLoginFinish(\"%s\", \"%s\", \"%s\", \"%s\")",
                                escapeJs(accessToken.m()),
                                escapeJs(accessToken.d()),
                                escapeJs(profile.c()),
                                escapeJs(profile.a(100, 100)));
                    } else {
                        methodCall = String.format("cc.FacebookHandler.onFacebookLoginProfileNull()");
                    }
                } else {
                    methodCall = String.format("cc.FacebookHandler.onFacebookLoginAccessTokenNull()");
                }

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }

            @Override
            public void a() {
                String methodCall = "cc.FacebookHandler.onFacebookLoginCancel()";

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }

            @Override
            public void a(j exception) {
                String methodCall = String.format("cc.FacebookHandler.onFacebookLoginError(\"%s\")", escapeJs(exception.getMessage()));

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }
        });

        accessTokenTracker = new e() {
            @Override
            protected void a(a_2 oldAccessToken, a_2 currentAccessToken) {
                // Token changes are reported only when a profile is already loaded; otherwise the
                // profile tracker reports once it arrives.
                if (null == currentAccessToken) {
                    return;
                }

                x profile = x.a();
                if(null == profile) {
                    return;
                }

                String methodCall = String.format("cc.FacebookHandler.onFacebookLoginTokenUpdate(\"%s\", \"%s\", \"%s\", \"%s\")",
                        escapeJs(currentAccessToken.m()),
                        escapeJs(currentAccessToken.d()),
                        escapeJs(profile.c()),
                        escapeJs(profile.a(100, 100)));

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }
        };

        profileTracker = new aa() {
            @Override
            protected void a(
                    x oldProfile,
                    x currentProfile) {
                if (null == currentProfile) {
                    return;
                }

                // Equal hash codes are treated as an unchanged profile, so no duplicate update is
                // sent.
                if(null != oldProfile && currentProfile.hashCode() == oldProfile.hashCode()) {
                    return;
                }

                a_2 accessToken = a_2.a();
                // A profile update without a valid token is not forwarded, since the JS call needs
                // the token values.
                if (null == accessToken || accessToken.o()) {
                    return;
                }

                String methodCall = String.format("cc.FacebookHandler.onFacebookLoginProfileUpdate(\"%s\", \"%s\", \"%s\", \"%s\")",
                        escapeJs(accessToken.m()),
                        escapeJs(accessToken.d()),
                        escapeJs(currentProfile.c()),
                        escapeJs(currentProfile.a(100, 100)));

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }
        };
    }

    // destroy Facebook
    public static void onDestroy() {
        // Fails with NullPointerException if init() was never called, because the trackers are
        // created only there.
        profileTracker.b();
        accessTokenTracker.b();
    }

    // Facebook recall from Java app activity
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the activity's onActivityResult, or the login callbacks
        // registered in init() never fire.
        callbackManager.a(requestCode, resultCode, data);
    }

    // Whether a valid access token exists
    public static boolean isLogin() {
        a_2 accessToken = a_2.a();
        if (null != accessToken && !accessToken.o()) {
            return true;
        }

        return false;
    }

    // Facebook login
    public static void Login(String permissions) {
        // The do/while(false) lets either missing check break out to a real login; with a valid
        // token and profile it answers at once without showing the login UI.
        do {
            a_2 accessToken = a_2.a();
            if (null == accessToken || accessToken.o()) {
                break;
            }

            x profile = x.a();
            if(null == profile) {
                break;
            }

            String methodCall = String.format("cc.FacebookHandler.onFacebookLoginFinish(\"%s\", \"%s\", \"%s\", \"%s\")",
                    escapeJs(accessToken.m()),
                    escapeJs(accessToken.d()),
                    escapeJs(profile.c()),
                    escapeJs(profile.a(100, 100)));

            Log.d(TAG, methodCall);
            AppActivity.callAppFun(methodCall);

            return;
        } while(false);

        doLogin(permissions);
    }

    // Facebook login
    public static void doLogin(String permissions) {
        // Login is started only once the SDK is initialized; otherwise JS is told through
        // onFacebookLoginUnInit.
        if (n.a()) {
            // permissions is a comma-separated list with no trimming, so spaces after commas stay
            // in the names.
            String[] strArr = permissions.split(",");
            m.a().a(instance, Arrays.asList(strArr));
        } else {
            String methodCall = String.format("cc.FacebookHandler.onFacebookLoginUnInit()");
            Log.d(TAG, methodCall);
            AppActivity.callAppFun(methodCall);
        }
    }

    // Facebook logout
    public static void LogOut() {
        m.a().b();
    }

    // Whether the Facebook SDK is initialized
    public static boolean isInitialized() {
        return n.a();
    }

    public static boolean getAdvertiserIDCollectionEnabled() {
        return n.s();
    }

    public static String getApplicationId() {
        return n.l();
    }

    public static String getApplicationName() {
        return n.m();
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return n.p();
    }

    public static String getClientToken() {
        return n.n();
    }

    public static boolean getCodelessDebugLogEnabled() {
        return n.q();
    }

    public static boolean getCodelessSetupEnabled() {
        return n.r();
    }

    public static String getAppId() {
        // Read from the packaged string resource rather than from the SDK, so it can differ from
        // getApplicationId() after setApplicationId().
        String appId = AppActivity.getInstance().getString(R.string.facebook_app_id);
        return appId;    
    }

    public static String getFacebookDomain() {
        return n.g();
    }

    public static String getGraphApiVersion() {
        return n.i();
    }

    public static boolean isDebugEnabled() {
        return n.d();
    }

    public static boolean isLegacyTokenUpgradeSupported() {
        return n.e();
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        n.c(enabled);
    }

    public static void setApplicationId(String applicationId) {
        n.c(applicationId);
    }

    public static void setApplicationName(String applicationName) {
        n.d(applicationName);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        n.b(enabled);
    }

    public static void setClientToken(String clientToken) {
        n.e(clientToken);
    }

    public static void setCodelessDebugLogEnabled(boolean enabled) {
        n.d(enabled);
    }


    public static void setFacebookDomain(String facebookDomain) {
        n.a(facebookDomain);
    }

    public static void setGraphApiVersion(String graphApiVersion) {
        n.b(graphApiVersion);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        n.a(enabled);
    }
}
