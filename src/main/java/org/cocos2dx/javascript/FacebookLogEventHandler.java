/*
 * Forwards game analytics calls to the Facebook AppEventsLogger through static methods, keeping
 * the activity and one logger that init creates. Event parameters arrive as one packed string,
 * which handleBundle turns into a Bundle before logging, and summed values arrive as text that is
 * parsed to double. Only the methods that use eventLogger or instance need init first. The static
 * calls clearUserID, getUserID, setUserID, setUserData and setPushNotificationsRegistrationId do
 * not read the stored fields.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Static bridge over AppEventsLogger; init must run before any other method, since every call
 * reads instance or eventLogger.
 */
public class FacebookLogEventHandler {
    private static AppEventsLogger eventLogger;
    private static AppActivity instance;
    private static String TAG = "facebookLogger";

    public static void activateApp() {
        AppEventsLogger.activateApp(instance);
    }

    public static void clearUserID() {
        AppEventsLogger.clearUserID();
    }

    public static String getAnonymousAppDeviceGUID() {
        return AppEventsLogger.getAnonymousAppDeviceGUID(instance);
    }

    public static String getApplicationId() {
        return eventLogger.getApplicationId();
    }

    public static String getUserID() {
        return AppEventsLogger.getUserID();
    }

    /**
     * Parses comma-separated entries of the form key:type_value, where type is s, i, f or d; for
     * example "level:i_5,name:s_bob" gives putInt("level", 5) and putString("name", "bob"). An
     * unknown type tag skips the entry. An entry without ':' or '_' throws
     * ArrayIndexOutOfBoundsException, and an empty paramStr does too. A bad number throws
     * NumberFormatException. Text after a further ':' or '_' is dropped, so "name:s_a_b" stores
     * "a".
     */
    private static Bundle handleBundle(String paramStr) {
        Bundle bd = new Bundle();

        String[] paramArr = paramStr.split(",");
        for (int i = 0; i < paramArr.length; i++) {
            String[] paramSplit = paramArr[i].split(":");
            String[] valSplit = paramSplit[1].split("_");

            if (valSplit[0].equals("s")) {
                // string
                bd.putString(paramSplit[0], valSplit[1]);
            } else if (valSplit[0].equals("i")) {
                // integer
                bd.putInt(paramSplit[0], Integer.parseInt(valSplit[1]));
            } else if (valSplit[0].equals("f")) {
                // float
                bd.putFloat(paramSplit[0], Float.parseFloat(valSplit[1]));
            } else if (valSplit[0].equals("d")) {
                // double
                bd.putDouble(paramSplit[0], Double.parseDouble(valSplit[1]));
            }
        }
        return bd;
    }

    public static void init(AppActivity instance) {
        FacebookLogEventHandler.instance = instance;
        eventLogger = AppEventsLogger.newLogger(FacebookLogEventHandler.instance);
    }

    public static boolean logEvent(String eventKey) {
        // 執行 eventLogger
        eventLogger.logEvent(eventKey);
        return true;
    }

    public static boolean logEvent(String eventKey, String paramStr) {
        // 執行 eventLogger
        Bundle paramBd = handleBundle(paramStr);
        eventLogger.logEvent(eventKey, paramBd);
        return true;
    }

    /**
     * Double.valueOf parses valToSum, so "2.5" logs a value of 2.5, while non-numeric text throws
     * NumberFormatException before anything is logged.
     */
    public static boolean logEventAdditively(String eventKey, String valToSum) {
        // 執行 eventLogger
        double valToSumDouble = Double.valueOf(valToSum);
        eventLogger.logEvent(eventKey, valToSumDouble);
        return true;
    }

    public static boolean logEventAdditively(String eventKey, String valToSum, String paramStr) {
        // 執行 eventLogger
        Bundle paramBd = handleBundle(paramStr);
        double valToSumDouble = Double.valueOf(valToSum);
        eventLogger.logEvent(eventKey, valToSumDouble, paramBd);
        return true;
    }

    public static void setPushNotificationsRegistrationId(String regId) {
        AppEventsLogger.setPushNotificationsRegistrationId(regId);
    }

    /**
     * Expects ten comma-separated fields in the order of the ten-argument overload below.
     * String.split drops trailing empty strings, so "a,b,,,,,,,," yields only two fields and
     * throws ArrayIndexOutOfBoundsException; blank trailing fields cannot be passed this way.
     */
    public static void setUserData(String userData) {
        String[] paramArr = userData.split(",");
        AppEventsLogger.setUserData(paramArr[0], paramArr[1], paramArr[2], paramArr[3], paramArr[4], paramArr[5], paramArr[6], paramArr[7], paramArr[8], paramArr[9]);
    }

    public static void setUserData(String firstName, String lastName, String phone, String email, String birthDay, String birthMonth, String birthYear, String city, String country, String gender) {
        AppEventsLogger.setUserData(firstName, lastName, phone, email, birthDay, birthMonth, birthYear, city, country, gender);
    }

    public static void setUserID(String uid) {
        AppEventsLogger.setUserID(uid);
    }
}
