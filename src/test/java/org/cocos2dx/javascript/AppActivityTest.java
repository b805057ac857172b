/*
 * Starts the game through Game and checks what the activity and GameHandler do on the device side.
 * The areas covered are handler start-up, the exit dialog on the back key, store review, launcher
 * alias switching, clipboard copy, app facts and notch handling. Dialogs, started activities and
 * package state are read and arranged through Robolectric shadows. The main looper is idled
 * wherever a click's effect has been queued.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsEveryHandlerGoing() {
        AppActivity activity = Game.start();
        // onCreate stored this activity as the shared instance.
        assertSame(activity, AppActivity.getInstance());
        assertEquals("android", GameHandler.getPlatform());
        assertTrue(FacebookHandler.isInitialized());
        assertEquals("100000000000000", FacebookLogEventHandler.getApplicationId());
        assertTrue(FirebaseAnalyticsHandler.setUserId("u1"));
        assertTrue(AppsFlyerLogEventHandler.logEvent("start", "0"));
        GooglePayHandler.initGooglePay("none");
        // scriptCalls idles the main looper first, so the queued evaluation has run by the time
        // the log is read.
        AppActivity.callAppFun("cm.common.ready()");
        assertTrue(Game.scriptCalls().contains("cm.common.ready()"));
    }

    @Test
    public void backKeyShowsExitDialogWhoseConfirmFinishes() {
        AppActivity activity = Game.start();
        // Both down and up are sent, because Android delivers the back action on key up after a
        // matching down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit game", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
        // The Exit action sits on the negative button and Cancel on the positive one, as the next
        // test checks.
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the click queued before finishing is checked.
        Game.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogCancelOnlyCloses() {
        AppActivity activity = Game.start();
        // Calling onBackPressed directly opens the same dialog without any key events.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appReviewOpensStoreAppElseBrowserElseNothing() {
        AppActivity activity = Game.start();
        // When neither the store package nor any browser can handle the link, appReview starts
        // nothing.
        GameHandler.appReview();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "Browser";
        // Once a browser can resolve the store web link, appReview falls back to opening that
        // link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        GameHandler.appReview();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.google.market";
        // With the store package installed, appReview prefers the market link, aimed at that
        // package, over the web link.
        shadowOf(activity.getPackageManager()).installPackage(store);
        GameHandler.appReview();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertEquals("com.google.market", market.getPackage());
    }

    @Test
    public void changeAppAliasSwitchesOnlyWhitelistedAliases() {
        AppActivity activity = Game.start();
        PackageManager pm = activity.getPackageManager();
        ComponentName nh = new ComponentName(activity, activity.getPackageName() + ".nh");

        int aliasBefore = pm.getComponentEnabledSetting(nh);
        int activityBefore = pm.getComponentEnabledSetting(activity.getComponentName());
        // An alias outside the accepted set changes neither the alias nor the activity component.
        GameHandler.changeAppAlias("other");
        assertEquals(aliasBefore, pm.getComponentEnabledSetting(nh));
        assertEquals(activityBefore, pm.getComponentEnabledSetting(activity.getComponentName()));

        // Switching to nh enables the alias and disables the activity's own component.
        GameHandler.changeAppAlias("nh");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(nh));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(activity.getComponentName()));
    }

    @Test
    public void copyStringToPasteboardPutsTextOnClipboard() {
        AppActivity activity = Game.start();
        GameHandler.copyStringToPasteboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void appFactsComeFromManifestAndStrings() {
        Game.start();
        assertEquals("bugly-app-id", GameHandler.getBuglyID());
        assertEquals("android", GameHandler.getPlatform());
        assertEquals("1.0.0", GameHandler.getVersion());
    }

    @Test
    public void notchDetectionOnAndroidPListensToInsets() {
        AppActivity activity = Game.start();
        View decor = activity.getWindow().getDecorView();
        // Set to true first, so the change to false shows that the insets listener ran.
        NotchScreenHandler.isNotchScreen = true;
        // Insets built without a display cutout count as no notch.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertFalse(NotchScreenHandler.isNotchScreen);

        NotchScreenHandler.setFullScreenWithSystemUi(activity.getWindow());
        // Exactly the fullscreen, hide-navigation and immersive-sticky flags are set, and no
        // others.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
        assertEquals("", NotchScreenHandler.getSystemType());
    }

    @Test
    public void miuiNotchIsUsedUnlessForcedBlack() {
        AppActivity activity = Game.start();
        // The ro.miui.notch property reports a MIUI device with a notch.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // With force_black at 1, a notch is still detected, but the cutout mode stays at its
        // default.
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 1);
        NotchScreenHandler.initScreenParam_MIUI(activity, activity.getWindow());
        assertTrue(NotchScreenHandler.isNotchScreen);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // With force_black at 0, the window extends into the short edges and the notch area counts
        // as showing.
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 0);
        NotchScreenHandler.initScreenParam_MIUI(activity, activity.getWindow());
        assertTrue(NotchScreenHandler.isSystemNotchAreaShowing);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The expected notch size is a width of 0 and the height of the system status bar
        // dimension.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertArrayEquals(new int[] {0, statusBar}, NotchScreenHandler.notchSize);
    }
}
