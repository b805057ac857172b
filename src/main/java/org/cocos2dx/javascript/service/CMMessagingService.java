package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.d;
import com.hat4love.match3.rpgpuzzle.free.R;

import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Utils;
import org.json.JSONException;
import org.json.JSONObject;

public class CMMessagingService extends FirebaseMessagingService {

    private final String TAG = "FCM";

    public static String getProjectId(){
        return AppActivity.getInstance().getString(R.string.firebasee_project_id);
    }

    public static String getPushToken(){
        SharedPreferences preferences =
                AppActivity.getInstance().getSharedPreferences("_", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been stored yet.
        String s = preferences.getString("FCMPushToken", "");
        return s;
    }

    public static void setPushToken(String token){
        SharedPreferences.Editor editor =
                AppActivity.getInstance().getSharedPreferences("_", Context.MODE_PRIVATE).edit();
        editor.putString("FCMPushToken", token);
        editor.apply();
    }

    // Makes the text safe to embed in a single-quoted JavaScript string literal.
    private static String escapeForJs(String s) {
        // Backslashes must be doubled first; doing quotes first would double the backslash just
        // added before each quote.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onMessageReceived(d remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.a());

        // Check if message contains a data payload.
        if (remoteMessage.b().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.b());
            Map<String,String> map = remoteMessage.b();

            JSONObject jsonObject = new JSONObject();
            try {
                Iterator<String> keys = map.keySet().iterator();

                while (keys.hasNext()) {
                    String k = keys.next();
                    jsonObject.put(k, map.get(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jMessage = jsonObject.toString();
            // Escaping backslashes before quotes matters: a payload value like it's becomes it\'s,
            // and the JSON's own backslashes are doubled so the JS string parses back to the same
            // JSON.
            AppActivity.callAppFun(String.format("cm.common.FCMServiceHandler.onReceiveMessage('%s')",escapeForJs(jMessage)));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            d.a_2 rn = remoteMessage.c();
            JSONObject jRemoteNotification = new JSONObject();

            // Null fields are left out rather than written, so the script side sees a missing key
            // instead of null.
            try {
                if (rn.d() != null) jRemoteNotification.put("body", rn.d());
                if (rn.e() != null) jRemoteNotification.put("bodyLocalizationKey", rn.e());
                // Localization args are flattened into one semicolon-joined string, so an argument
                // that itself contains a semicolon cannot be told apart after splitting.
                if (rn.f() != null) jRemoteNotification.put("bodyLocalizationArgs", Utils.buildStringArrayToString(rn.f(),";"));
                if (rn.a() != null) jRemoteNotification.put("title", rn.a());
                if (rn.b() != null) jRemoteNotification.put("titleLocalizationKey", rn.b());
                if (rn.c() != null) jRemoteNotification.put("titleLocalizationArgs", Utils.buildStringArrayToString(rn.c(),";"));
                if (rn.i() != null) jRemoteNotification.put("tag", rn.i());
                if (rn.k() != null) jRemoteNotification.put("clickAction", rn.k());
                if (rn.j() != null) jRemoteNotification.put("color", rn.j());
                if (rn.g() != null) jRemoteNotification.put("icon", rn.g());
                if (rn.l() != null) jRemoteNotification.put("link", rn.l());
                if (rn.h() != null) jRemoteNotification.put("sound", rn.h());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String strRemoteNotificationMessage = jRemoteNotification.toString();
            Log.d(TAG, "Message Notification Body: " + strRemoteNotificationMessage);

            AppActivity.callAppFun(String.format("cm.common.FCMServiceHandler.onReceiveNotification('%s')",escapeForJs(strRemoteNotificationMessage)));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token: " + token);
        // The token is not passed through escapeForJs, so it is placed into the single-quoted
        // literal exactly as received.
        AppActivity.callAppFun(String.format("cm.common.FCMServiceHandler.setToken('%s')",token));

        // Stored under FCMPushToken in the "_" preferences so getPushToken can return it later;
        // apply writes asynchronously.
        setPushToken(token);

        // For AppsFlyer uninstall tracking
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

}
