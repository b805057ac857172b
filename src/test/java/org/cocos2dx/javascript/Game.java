/*
 * Launches AppActivity the way Android would, with the Facebook init provider set up first, and
 * reads back what the game produced. Script calls are read from the bridge's log tag, and plain
 * log lines from any other tag. Tests use launch when they need the controller for later lifecycle
 * steps, and start when the activity alone is enough.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android does and reads what reached the script bridge. */
final class Game {
    private Game() {
    }

    /** Robolectric starts no content provider of the manifest; Android would start this one. */
    static ActivityController<AppActivity> launch() {
        // Set up before the activity, so the SDK is initialised by the time the handlers start in
        // onCreate.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    static AppActivity start() {
        return launch().get();
    }

    static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> scriptCalls() {
        // Idles first, so calls queued on the main looper are already in the log when it is read.
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
