package com.brinevan.yola.delivery;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;

/** The push handler's companion: keeps a new messaging token where the app can hand it on. */
public final class PushTokenStore {

    /** Stores {@code token} in the app's preferences under {@code push_token}. */
    public static void save(FirebaseMessagingService service, String token) {
        // apply() writes in the background. Per SharedPreferences, putString with a null token
        // removes the key.
        service.getSharedPreferences("yola_delivery", Context.MODE_PRIVATE).edit().putString("push_token", token).apply();
    }
}
