/*
 * Hosts the game. On creation it records itself in a static field, then starts each SDK handler
 * and the notch-screen setup with itself. Later it forwards activity results and its own
 * destruction to FacebookHandler. callAppFun lets Java code run a script string through the
 * engine's bridge on the GL thread, and the back key is left entirely to CommonSDK.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.service.CommonSDK;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity: sets every handler going and hands script calls to the engine.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared, so getInstance and callAppFun rely on onCreate having
     * run.
     */
    private static AppActivity instance;
    private final CommonSDK commonSDK = new CommonSDK();

    public static AppActivity getInstance() {
        return instance;
    }

    public static void callAppFun(final String str) {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the handlers start, so getInstance already returns this activity while they
        // initialise.
        instance = this;
        GameHandler.init(this);
        GooglePayHandler.init(this);
        FacebookHandler.init(this);
        FacebookLogEventHandler.init(this);
        FirebaseAnalyticsHandler.init(this);
        AppsFlyerLogEventHandler.init(this);
        NotchScreenHandler.initNotchScreenParam(this, getWindow());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FacebookHandler.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the key does not finish the activity by itself; CommonSDK
        // decides what happens.
        commonSDK.onBackPressed();
    }
}
