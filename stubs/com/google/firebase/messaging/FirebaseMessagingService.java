// Stand-in for Firebase Cloud Messaging, whose push service is not rebuilt here: the service
// base class. Whatever delivers a push (here, a test) calls onMessageReceived or onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(d message) {
    }

    public void onNewToken(String token) {
    }
}
