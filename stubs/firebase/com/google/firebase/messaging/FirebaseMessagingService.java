// Stand-in for Firebase Cloud Messaging's service base (not served by the registries here): only the
// members GaldimMessagingService uses. The messaging host calls onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called for each data message that reaches this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the messaging host issues a new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
