/*
 * Receives Firebase Cloud Messaging callbacks and forwards them into the game's JavaScript layer
 * through AppActivity.callAppFun. Data payloads and the non-null notification fields are each
 * copied into a JSON object, serialized, escaped and passed as a single-quoted argument to a
 * script handler. New tokens go to the script side, are stored in private SharedPreferences under
 * FCMPushToken for getPushToken to read back, and are registered with AppsFlyer for uninstall
 * tracking. The static helpers reach resources and preferences through AppActivity.getInstance(),
 * so they need that activity instance to exist.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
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
        // Returns an empty string until a token has been stored.
        return preferences.getString("FCMPushToken", "");
    }

    public static void setPushToken(String token){
        SharedPreferences.Editor editor =
                AppActivity.getInstance().getSharedPreferences("_", Context.MODE_PRIVATE).edit();
        editor.putString("FCMPushToken", token);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getPushToken already sees the new token.
        editor.apply();
    }

    // Makes the text safe to embed in a single-quoted JavaScript string literal.
    private static String escapeForJs(String s) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example, it's becomes it\'s and a\b becomes a\\b.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String,String> map = remoteMessage.getData();

            JSONObject jsonObject = new JSONObject();
            try {
                Iterator<String> keys = map.keySet().iterator();

                while (keys.hasNext()) {
                    String k = keys.next();
                    // Every value is a String, so the script side receives all data values as JSON
                    // strings.
                    jsonObject.put(k, map.get(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jMessage = jsonObject.toString();
            // The JSON text is escaped, so a value such as {"a":"it's"} cannot end the
            // single-quoted argument early.
            AppActivity.callAppFun(String.format("cm.common.FCMServiceHandler.onReceiveMessage('%s')",escapeForJs(jMessage)));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification rn = remoteMessage.getNotification();
            JSONObject jRemoteNotification = new JSONObject();

            try {
                // Only non-null fields are added, so absent fields are missing keys on the script
                // side rather than null values.
                if (rn.getBody() != null) jRemoteNotification.put("body", rn.getBody());
                if (rn.getBodyLocalizationKey() != null) jRemoteNotification.put("bodyLocalizationKey", rn.getBodyLocalizationKey());
                // The localization argument array is passed to Utils.buildStringArrayToString with
                // ";" as the separator, and the single string it returns is stored.
                if (rn.getBodyLocalizationArgs() != null) jRemoteNotification.put("bodyLocalizationArgs", Utils.buildStringArrayToString(rn.getBodyLocalizationArgs(),";"));
                if (rn.getTitle() != null) jRemoteNotification.put("title", rn.getTitle());
                if (rn.getTitleLocalizationKey() != null) jRemoteNotification.put("titleLocalizationKey", rn.getTitleLocalizationKey());
                if (rn.getTitleLocalizationArgs() != null) jRemoteNotification.put("titleLocalizationArgs", Utils.buildStringArrayToString(rn.getTitleLocalizationArgs(),";"));
                if (rn.getTag() != null) jRemoteNotification.put("tag", rn.getTag());
                if (rn.getClickAction() != null) jRemoteNotification.put("clickAction", rn.getClickAction());
                if (rn.getColor() != null) jRemoteNotification.put("color", rn.getColor());
                if (rn.getIcon() != null) jRemoteNotification.put("icon", rn.getIcon());
                if (rn.getLink() != null) jRemoteNotification.put("link", rn.getLink());
                if (rn.getSound() != null) jRemoteNotification.put("sound", rn.getSound());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String strRemoteNotificationMessage = jRemoteNotification.toString();
            Log.d(TAG, "Message Notification Body: " + strRemoteNotificationMessage);

            // Runs after any onReceiveMessage call, so a message carrying both payloads reaches
            // the script in two calls, data first.
            AppActivity.callAppFun(String.format("cm.common.FCMServiceHandler.onReceiveNotification('%s')",escapeForJs(strRemoteNotificationMessage)));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token: " + token);
        // The script is told about the token before it is persisted and before it is registered
        // with AppsFlyer.
        AppActivity.callAppFun(String.format("cm.common.FCMServiceHandler.setToken('%s')",token));

        // Persisted so getPushToken can return the latest token without waiting for another
        // onNewToken callback.
        setPushToken(token);

        // For AppsFlyer uninstall tracking
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

}
