/*
 * Drives FacebookHandler and FacebookLogEventHandler against the Facebook SDK inside a running
 * game. It covers login through the SDK's login screen, cancel and error, later token and profile
 * changes, settings, and app events with user data. Each test launches the game and logs out any
 * session the SDK kept, then destroys the activity afterwards unless the test already did. Login
 * answers are fed back as activity results built by LoginScreen, and the test waits for the SDK's
 * analytics thread before reading its results.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.appevents.AnalyticsThread;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginScreen;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Kept so that end() and the tests can drive the activity through pause, stop and destroy.
     */
    private ActivityController<AppActivity> game;
    private AppActivity activity;

    @Before
    public void start() {
        game = Game.launch();
        activity = game.get();
        // The SDK keeps the token and profile of the test before.
        FacebookHandler.LogOut();
    }

    /** Each test's activity ends, so that only its own trackers are running. */
    @After
    public void end() {
        // Skipped when the test has already destroyed the activity, as
        // laterTokenChangesReachScriptUntilDestroy does.
        if (!activity.isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    /** The SDK's login screen, started for a result, answers as the person and Facebook did. */
    private void answerLogin(int resultCode, boolean signedIn) {
        ShadowActivity screen = shadowOf(activity);
        // Takes the request the handler started for a result; this throws if nothing was started.
        Intent started = screen.getNextStartedActivityForResult().intent;
        // There are three answers. A sign-in gives a token result for tok-1 and u7, RESULT_OK
        // without sign-in gives a "no network" error, and anything else, such as a cancel, comes
        // back with no data.
        Intent answer = signedIn ? LoginScreen.signedIn(started, "tok-1", "u7")
                : resultCode == Activity.RESULT_OK ? LoginScreen.failed(started, "no network") : null;
        screen.receiveResult(started, resultCode, answer);
    }

    /** The profile that the SDK fetches from Facebook after a login arrives. */
    private static Profile profileArrives(String name) {
        // Only the id and the name are set; the script calls below carry the name and the picture
        // URI derived from the id.
        Profile profile = new Profile("u7", null, null, null, name, null);
        // Making the profile current notifies the profile trackers, as a real fetch would.
        Profile.setCurrentProfile(profile);
        return profile;
    }

    /** The SDK's hashed user data ("" once cleared), in any order. */
    private static Map<String, Object> userData() {
        try {
            String stored = AppEventsLogger.getUserData();
            // An empty store is read as an empty object, so a cleared state gives an empty map.
            JSONObject json = new JSONObject(stored.isEmpty() ? "{}" : stored);
            Map<String, Object> fields = new HashMap<>();
            // Copying the fields into a map lets the comparison ignore key order.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.get(key));
            }
            return fields;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static String call(String function, String token, Profile profile) {
        // Builds the script call the handler makes, with each argument in double quotes: the
        // token, u7, the name with its quotes escaped, and the 100×100 picture URI. For example,
        // Ann "A" is passed as Ann \"A\".
        return "cc.FacebookHandler." + function + "(\"" + token + "\", \"u7\", \""
                + profile.getName().replace("\"", "\\\"") + "\", \"" + profile.getProfilePictureUri(100, 100) + "\")";
    }

    @Test
    public void loginOpensScreenAndAnswersScriptThenLogOutEndsSession() {
        // With no session, Login opens the login screen with the permissions split at the comma.
        FacebookHandler.Login("public_profile,email");
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email")), LoginScreen.permissions(started));
        answerLogin(Activity.RESULT_OK, true);
        // The profile has not arrived at login time, so the script first hears
        // onFacebookLoginProfileNull.
        assertTrue(Game.scriptCalls().contains("cc.FacebookHandler.onFacebookLoginProfileNull()"));
        assertTrue(FacebookHandler.isLogin());

        Profile profile = profileArrives("Ann \"A\"");
        // When the profile arrives, the script gets the token and the profile through
        // onFacebookLoginProfileUpdate.
        assertTrue(Game.scriptCalls().contains(call("onFacebookLoginProfileUpdate", "tok-1", profile)));

        // A second login while signed in starts no screen and answers at once with
        // onFacebookLoginFinish as the latest call.
        FacebookHandler.Login("public_profile");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        List<String> calls = Game.scriptCalls();
        assertEquals(call("onFacebookLoginFinish", "tok-1", profile), calls.get(calls.size() - 1));

        FacebookHandler.LogOut();
        assertFalse(FacebookHandler.isLogin());
    }

    @Test
    public void loginCancelAndErrorReachScript() {
        FacebookHandler.doLogin("email");
        // A cancel comes back with no data and reaches the script as onFacebookLoginCancel.
        answerLogin(Activity.RESULT_CANCELED, false);
        FacebookHandler.doLogin("email");
        // RESULT_OK with an error result carries "no network" to onFacebookLoginError.
        answerLogin(Activity.RESULT_OK, false);
        List<String> calls = Game.scriptCalls();
        assertTrue(calls.contains("cc.FacebookHandler.onFacebookLoginCancel()"));
        assertTrue(calls.contains("cc.FacebookHandler.onFacebookLoginError(\"no network\")"));
        // Neither answer leaves a session behind.
        assertFalse(FacebookHandler.isLogin());
    }

    @Test
    public void laterTokenChangesReachScriptUntilDestroy() {
        FacebookHandler.doLogin("email");
        answerLogin(Activity.RESULT_OK, true);
        Profile profile = profileArrives("Ann");

        AccessToken current = AccessToken.getCurrentAccessToken();
        // Replacing the current token notifies the token tracker, which passes tok-2 and the
        // existing profile to the script.
        AccessToken.setCurrentAccessToken(new AccessToken("tok-2", current.getApplicationId(), "u7",
                current.getPermissions(), null, AccessTokenSource.WEB_VIEW, new Date(Long.MAX_VALUE), null, null));
        assertTrue(Game.scriptCalls().contains(call("onFacebookLoginTokenUpdate", "tok-2", profile)));

        // After destroy the trackers no longer reach the script, so neither the token change nor
        // the new profile adds a call.
        game.pause().stop().destroy();
        int before = Game.scriptCalls().size();
        AccessToken.setCurrentAccessToken(null);
        profileArrives("Ann B");
        assertEquals(before, Game.scriptCalls().size());
    }

    @Test
    public void settingsReadBackWhatWasSet() {
        // getAppId keeps the id read at start, while getApplicationId follows setApplicationId, as
        // the checks after the setters show.
        assertEquals("100000000000000", FacebookHandler.getAppId());
        assertEquals("100000000000000", FacebookHandler.getApplicationId());
        FacebookHandler.setApplicationId("app-2");
        FacebookHandler.setApplicationName("Puzzle");
        FacebookHandler.setClientToken("client-1");
        FacebookHandler.setFacebookDomain("example.org");
        FacebookHandler.setGraphApiVersion("v9.0");
        FacebookHandler.setAdvertiserIDCollectionEnabled(false);
        FacebookHandler.setAutoLogAppEventsEnabled(false);
        FacebookHandler.setCodelessDebugLogEnabled(true);
        FacebookHandler.setIsDebugEnabled(true);
        assertEquals("app-2", FacebookHandler.getApplicationId());
        assertEquals("100000000000000", FacebookHandler.getAppId());
        assertEquals("Puzzle", FacebookHandler.getApplicationName());
        assertEquals("client-1", FacebookHandler.getClientToken());
        assertEquals("example.org", FacebookHandler.getFacebookDomain());
        assertEquals("v9.0", FacebookHandler.getGraphApiVersion());
        assertFalse(FacebookHandler.getAdvertiserIDCollectionEnabled());
        assertFalse(FacebookHandler.getAutoLogAppEventsEnabled());
        assertTrue(FacebookHandler.getCodelessDebugLogEnabled());
        assertTrue(FacebookHandler.isDebugEnabled());
        // The SDK's settings are static, so the original id is put back for any later test in this
        // JVM.
        FacebookHandler.setApplicationId("100000000000000");
    }

    @Test
    public void appEventsReachTheLoggerWithTheirValues() throws Exception {
        // Debug mode together with APP_EVENTS makes the SDK log each created event under
        // FacebookSDK.AppEvents, which the loop below reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookLogEventHandler.setUserID("player-9");
        // The user id is applied on the analytics thread, so the read waits for that thread first.
        AnalyticsThread.idle();
        assertEquals("player-9", FacebookLogEventHandler.getUserID());
        assertTrue(FacebookLogEventHandler.logEvent("open"));
        // Typed parameters follow the same format as the Firebase handler, and skip, with type x,
        // is dropped.
        assertTrue(FacebookLogEventHandler.logEvent("win", "lvl:i_3,name:s_bob,ratio:f_1.5,score:d_2.5,skip:x_1"));
        // The additive form puts the amount into _valueToSum: 1.5 here, then 2 with item gem.
        assertTrue(FacebookLogEventHandler.logEventAdditively("buy", "1.5"));
        assertTrue(FacebookLogEventHandler.logEventAdditively("buy", "2", "item:s_gem"));
        List<JSONObject> events = new ArrayList<>();
        for (String line : Game.log("FacebookSDK.AppEvents")) {
            if (line.startsWith("Created app event '")) {
                // The text after "Created app event '", which is 19 characters long, up to the
                // closing quote is the event's JSON.
                events.add(new JSONObject(line.substring(19, line.length() - 1)));
            }
        }
        // Exactly the four calls above created events in this log.
        assertEquals(4, events.size());
        assertEquals("open", events.get(0).getString("_eventName"));
        JSONObject win = events.get(1);
        assertEquals(3, win.getInt("lvl"));
        assertEquals("bob", win.getString("name"));
        assertEquals(1.5, win.getDouble("ratio"), 0);
        assertEquals(2.5, win.getDouble("score"), 0);
        assertFalse(win.has("skip"));
        assertEquals(1.5, events.get(2).getDouble("_valueToSum"), 0);
        assertEquals(2, events.get(3).getDouble("_valueToSum"), 0);
        assertEquals("gem", events.get(3).getString("item"));
        FacebookLogEventHandler.clearUserID();
        AnalyticsThread.idle();
        assertNull(FacebookLogEventHandler.getUserID());

        // The handler splits the string at commas into ten values in order. The stored data must
        // therefore equal a direct setUserData call with the same ten values.
        FacebookLogEventHandler.setUserData("Ann,Lee,555,a@b.c,1,2,2000,Oslo,NO,f");
        AnalyticsThread.idle();
        Map<String, Object> userData = userData();
        assertFalse(userData.isEmpty());
        // Cleared first, so the direct call starts from the same empty store.
        AppEventsLogger.clearUserData();
        AppEventsLogger.setUserData("Ann", "Lee", "555", "a@b.c", "1", "2", "2000", "Oslo", "NO", "f");
        AnalyticsThread.idle();
        assertEquals(userData(), userData);

        // The SDK activated the app as it started, and says so.
        FacebookLogEventHandler.activateApp();
        assertTrue(Game.log(AppEventsLogger.class.getCanonicalName()).contains("activateApp events are being logged "
                + "automatically. There's no need to call activateApp explicitly, this is safe to remove."));

        // The GUID is not empty and stays the same across calls.
        String guid = FacebookLogEventHandler.getAnonymousAppDeviceGUID();
        assertNotEquals("", guid);
        assertEquals(guid, FacebookLogEventHandler.getAnonymousAppDeviceGUID());
        assertEquals("100000000000000", FacebookLogEventHandler.getApplicationId());
    }
}
