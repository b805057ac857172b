/*
 * Connects Facebook login to the JavaScript game layer. init registers a login callback on a new
 * CallbackManager and creates trackers for access-token and profile changes. Each outcome becomes
 * a script call string such as cc.FacebookHandler.onFacebookLoginFinish(...), which is handed to
 * AppActivity.callAppFun. The activity must forward onActivityResult so the login callback fires.
 * init must run before doLogin, which needs the stored activity, and before onDestroy, which needs
 * the trackers. The other methods read or set FacebookSdk settings.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.hat4love.match3.rpgpuzzle.free.R;

import java.util.Arrays;

public class FacebookHandler {

    private static AppActivity instance = null;
    /**
     * A manager is created when the class loads and replaced in init. The login callback is
     * registered only on the one created in init, and onActivityResult forwards results to
     * whichever manager is stored here.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();
    private static AccessTokenTracker accessTokenTracker;
    private static ProfileTracker profileTracker;
    private static String TAG = "facebook";

    // Escapes a value for embedding in a double-quoted JS string literal
    private static String escapeJs(Object value) {
        // Backslashes are doubled first, so the backslashes added later before quotes and newlines
        // are not doubled again. For example, a"b becomes a\"b. String.valueOf turns null into the
        // text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // Facebook initial
    public static void init(AppActivity activity) {
        instance = activity;
        // The callback below is registered on this new manager, so it must be the one that
        // onActivityResult forwards to.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String methodCall = null;
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // A successful login still reports onFacebookLoginProfileNull or
                // onFacebookLoginAccessTokenNull when the profile or a valid token is not
                // available yet.
                if (null != accessToken && !accessToken.isExpired()) {
                    Profile profile = Profile.getCurrentProfile();
                    if (null != profile) {
                        methodCall = String.format("cc.FacebookHandler.onFacebookLoginFinish(\"%s\", \"%s\", \"%s\", \"%s\")",
                                escapeJs(accessToken.getToken()),
                                escapeJs(accessToken.getUserId()),
                                escapeJs(profile.getName()),
                                escapeJs(profile.getProfilePictureUri(100, 100)));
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
            public void onCancel() {
                String methodCall = "cc.FacebookHandler.onFacebookLoginCancel()";

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }

            @Override
            public void onError(FacebookException exception) {
                // The exception message is escaped, and a null message is sent as "null".
                String methodCall = String.format("cc.FacebookHandler.onFacebookLoginError(\"%s\")", escapeJs(exception.getMessage()));

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }
        });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // A null new token, for example after logOut, sends nothing. Unlike the other
                // paths, this one does not check whether the token has expired.
                if (null == currentAccessToken) {
                    return;
                }

                Profile profile = Profile.getCurrentProfile();
                // Without a profile there is no name or picture to report, so the update is
                // dropped. The profile tracker can report it once the profile arrives.
                if(null == profile) {
                    return;
                }

                String methodCall = String.format("cc.FacebookHandler.onFacebookLoginTokenUpdate(\"%s\", \"%s\", \"%s\", \"%s\")",
                        escapeJs(currentAccessToken.getToken()),
                        escapeJs(currentAccessToken.getUserId()),
                        escapeJs(profile.getName()),
                        escapeJs(profile.getProfilePictureUri(100, 100)));

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
                if (null == currentProfile) {
                    return;
                }

                // Equal hash codes are treated as an unchanged profile, so no duplicate update is
                // sent.
                if(null != oldProfile && currentProfile.hashCode() == oldProfile.hashCode()) {
                    return;
                }

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // Profile updates are reported only while an unexpired token exists, because the
                // token is part of the message.
                if (null == accessToken || accessToken.isExpired()) {
                    return;
                }

                String methodCall = String.format("cc.FacebookHandler.onFacebookLoginProfileUpdate(\"%s\", \"%s\", \"%s\", \"%s\")",
                        escapeJs(accessToken.getToken()),
                        escapeJs(accessToken.getUserId()),
                        escapeJs(currentProfile.getName()),
                        escapeJs(currentProfile.getProfilePictureUri(100, 100)));

                Log.d(TAG, methodCall);
                AppActivity.callAppFun(methodCall);
            }
        };
    }

    // destroy Facebook
    public static void onDestroy() {
        // Throws NullPointerException if init never ran, because the trackers are created only
        // there.
        profileTracker.stopTracking();
        accessTokenTracker.stopTracking();
    }

    // Facebook recall from Java app activity
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the login callback registered in init never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Whether a valid access token exists
    public static boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (null != accessToken && !accessToken.isExpired()) {
            return true;
        }

        return false;
    }

    // Facebook login
    public static void Login(String permissions) {
        // The do-while(false) block lets each break skip ahead to doLogin. The return skips
        // doLogin when an unexpired token and a profile are already present.
        do {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (null == accessToken || accessToken.isExpired()) {
                break;
            }

            Profile profile = Profile.getCurrentProfile();
            if(null == profile) {
                break;
            }

            String methodCall = String.format("cc.FacebookHandler.onFacebookLoginFinish(\"%s\", \"%s\", \"%s\", \"%s\")",
                    escapeJs(accessToken.getToken()),
                    escapeJs(accessToken.getUserId()),
                    escapeJs(profile.getName()),
                    escapeJs(profile.getProfilePictureUri(100, 100)));

            Log.d(TAG, methodCall);
            // The cached session is reported with the same finish call as a fresh login, so the
            // script side handles both cases the same way.
            AppActivity.callAppFun(methodCall);

            return;
        } while(false);

        doLogin(permissions);
    }

    // Facebook login
    public static void doLogin(String permissions) {
        if (FacebookSdk.isInitialized()) {
            // The permissions are comma-separated and not trimmed, so "public_profile,email" gives
            // two entries, and "a, b" gives "a" and " b".
            String[] strArr = permissions.split(",");
            // Uses the activity stored by init, so init must have run before this call.
            LoginManager.getInstance().logInWithReadPermissions(instance, Arrays.asList(strArr));
        } else {
            // When the SDK is not initialized, the script is told through onFacebookLoginUnInit
            // instead of starting a login.
            String methodCall = String.format("cc.FacebookHandler.onFacebookLoginUnInit()");
            Log.d(TAG, methodCall);
            AppActivity.callAppFun(methodCall);
        }
    }

    // Facebook logout
    public static void LogOut() {
        // A logout changes the current token to null, which the token tracker ignores, so no
        // script call follows.
        LoginManager.getInstance().logOut();
    }

    // Whether the Facebook SDK is initialized
    public static boolean isInitialized() {
        return FacebookSdk.isInitialized();
    }

    public static boolean getAdvertiserIDCollectionEnabled() {
        return FacebookSdk.getAdvertiserIDCollectionEnabled();
    }

    public static String getApplicationId() {
        return FacebookSdk.getApplicationId();
    }

    public static String getApplicationName() {
        return FacebookSdk.getApplicationName();
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return FacebookSdk.getAutoLogAppEventsEnabled();
    }

    public static String getClientToken() {
        return FacebookSdk.getClientToken();
    }

    public static boolean getCodelessDebugLogEnabled() {
        return FacebookSdk.getCodelessDebugLogEnabled();
    }

    public static boolean getCodelessSetupEnabled() {
        return FacebookSdk.getCodelessSetupEnabled();
    }

    public static String getAppId() {
        // Reads the id from the app's string resources rather than from FacebookSdk, so it can
        // differ from getApplicationId after setApplicationId has been called.
        return AppActivity.getInstance().getString(R.string.facebook_app_id);
    }

    public static String getFacebookDomain() {
        return FacebookSdk.getFacebookDomain();
    }

    public static String getGraphApiVersion() {
        return FacebookSdk.getGraphApiVersion();
    }

    public static boolean isDebugEnabled() {
        return FacebookSdk.isDebugEnabled();
    }

    public static boolean isLegacyTokenUpgradeSupported() {
        return FacebookSdk.isLegacyTokenUpgradeSupported();
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.setApplicationId(applicationId);
    }

    public static void setApplicationName(String applicationName) {
        FacebookSdk.setApplicationName(applicationName);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }

    public static void setClientToken(String clientToken) {
        FacebookSdk.setClientToken(clientToken);
    }

    public static void setCodelessDebugLogEnabled(boolean enabled) {
        FacebookSdk.setCodelessDebugLogEnabled(enabled);
    }


    public static void setFacebookDomain(String facebookDomain) {
        FacebookSdk.setFacebookDomain(facebookDomain);
    }

    public static void setGraphApiVersion(String graphApiVersion) {
        FacebookSdk.setGraphApiVersion(graphApiVersion);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        FacebookSdk.setIsDebugEnabled(enabled);
    }
}
