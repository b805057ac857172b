package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.a.FacebookEventLogger;
import com.facebook.a_2;
import com.facebook.x;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private static final String FINISH = "cc.FacebookHandler.onFacebookLoginFinish(\"tok-1\", \"u7\", \"Ann \\\"A\\\"\", "
            + "\"https://graph.facebook.com/u7/picture?width=100&height=100\")";

    private ActivityController<AppActivity> game;
    private AppActivity activity;

    @Before
    public void start() {
        game = Game.launch();
        activity = game.get();
    }

    /** Each test's activity ends, so that only its own trackers are running. */
    @After
    public void end() {
        if (!activity.isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    /** The person at the login screen answers it. */
    private static void answerLogin(AppActivity activity, int resultCode, Intent answer) {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
        screen.receiveResult(login.intent, resultCode, answer);
    }

    private static Intent signedIn() {
        return new Intent().putExtra("token", "tok-1").putExtra("user_id", "u7").putExtra("name", "Ann \"A\"");
    }

    @Test
    public void loginOpensScreenAndAnswersFinishThenLogOutEndsSession() {
        FacebookHandler.Login("public_profile,email");
        ShadowActivity.IntentForResult login = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Arrays.asList("public_profile", "email"), login.intent.getStringArrayListExtra("permissions"));
        answerLogin(activity, Activity.RESULT_OK, signedIn());
        assertTrue(Game.scriptCalls().contains(FINISH));
        assertTrue(FacebookHandler.isLogin());

        FacebookHandler.Login("public_profile");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        List<String> calls = Game.scriptCalls();
        assertEquals(FINISH, calls.get(calls.size() - 1));

        FacebookHandler.LogOut();
        assertFalse(FacebookHandler.isLogin());
    }

    @Test
    public void loginCancelAndErrorReachScript() {
        FacebookHandler.LogOut();
        FacebookHandler.doLogin("email");
        answerLogin(activity, Activity.RESULT_CANCELED, null);
        FacebookHandler.doLogin("email");
        answerLogin(activity, Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        List<String> calls = Game.scriptCalls();
        assertTrue(calls.contains("cc.FacebookHandler.onFacebookLoginCancel()"));
        assertTrue(calls.contains("cc.FacebookHandler.onFacebookLoginError(\"no network\")"));
        assertFalse(FacebookHandler.isLogin());
    }

    @Test
    public void laterTokenAndProfileChangesReachScriptUntilDestroy() {
        FacebookHandler.doLogin("email");
        answerLogin(activity, Activity.RESULT_OK, signedIn());

        a_2.a(new a_2("tok-2", "u7", new Date(Long.MAX_VALUE)));
        x.a(new x("u7", "Ann B"));
        List<String> calls = Game.scriptCalls();
        assertTrue(calls.contains("cc.FacebookHandler.onFacebookLoginTokenUpdate(\"tok-2\", \"u7\", \"Ann \\\"A\\\"\", "
                + "\"https://graph.facebook.com/u7/picture?width=100&height=100\")"));
        assertTrue(calls.contains("cc.FacebookHandler.onFacebookLoginProfileUpdate(\"tok-2\", \"u7\", \"Ann B\", "
                + "\"https://graph.facebook.com/u7/picture?width=100&height=100\")"));

        game.pause().stop().destroy();
        int before = Game.scriptCalls().size();
        a_2.a(new a_2("tok-3", "u7", new Date(Long.MAX_VALUE)));
        x.a(new x("u7", "Ann C"));
        assertEquals(before, Game.scriptCalls().size());
    }

    @Test
    public void settingsReadBackWhatWasSet() {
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
        FacebookHandler.setApplicationId("100000000000000");
    }

    @Test
    public void appEventsReachTheLoggerWithTheirValues() {
        FacebookLogEventHandler.setUserID("player-9");
        assertEquals("player-9", FacebookLogEventHandler.getUserID());
        assertTrue(FacebookLogEventHandler.logEvent("open"));
        assertTrue(FacebookLogEventHandler.logEvent("win", "lvl:i_3,name:s_bob,ratio:f_1.5,score:d_2.5,skip:x_1"));
        assertTrue(FacebookLogEventHandler.logEventAdditively("buy", "1.5"));
        assertTrue(FacebookLogEventHandler.logEventAdditively("buy", "2", "item:s_gem"));
        FacebookLogEventHandler.clearUserID();
        assertNull(FacebookLogEventHandler.getUserID());
        FacebookLogEventHandler.setUserData("Ann,Lee,555,a@b.c,1,2,2000,Oslo,NO,f");
        FacebookLogEventHandler.activateApp();
        assertEquals(Arrays.asList(
                "event open {} user player-9",
                "event win {lvl=3, name=bob, ratio=1.5, score=2.5} user player-9",
                "event buy valueToSum 1.5 {} user player-9",
                "event buy valueToSum 2.0 {item=gem} user player-9",
                "userData fn=Ann ln=Lee ph=555 em=a@b.c db=1/2/2000 ct=Oslo country=NO ge=f",
                "activateApp " + activity.getPackageName()), Game.log(FacebookEventLogger.TAG));

        String guid = FacebookLogEventHandler.getAnonymousAppDeviceGUID();
        assertNotEquals("", guid);
        assertEquals(guid, FacebookLogEventHandler.getAnonymousAppDeviceGUID());
        assertEquals("100000000000000", FacebookLogEventHandler.getApplicationId());
    }
}
