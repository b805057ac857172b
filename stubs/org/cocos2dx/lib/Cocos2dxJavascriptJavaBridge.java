// Stand-in for the Cocos2d-x script bridge: no script engine runs here, so each script string
// that reaches it is written to the log, where every handler's result can be read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JSBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
