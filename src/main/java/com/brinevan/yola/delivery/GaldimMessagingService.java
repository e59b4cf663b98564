/*
 * Handles incoming push messages and token refreshes for the driver app. onMessageReceived reads
 * an event name from the data map and resolves it to a PushEventType. It drops new-offer pushes
 * when the driver is off duty, already on a trip, or has a foreground process. Otherwise it posts
 * a notification that opens MainActivity. All four new-order channels are registered on every
 * message, and two stored preferences pick one of them per notification. For new offers, the id
 * derived from the order id suppresses a repeat while the earlier notification is still shown.
 */
package com.brinevan.yola.delivery;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public final class GaldimMessagingService extends FirebaseMessagingService {

    public static final PushTokenStore Companion = new PushTokenStore();

    /**
     * After a channel exists, the system keeps its sound and
     * vibration settings. Each sound and vibration combination therefore gets its own channel id,
     * and the choice is made per notification by picking a channel.
     */
    public static NotificationChannel createChannel(String id, String name, boolean playsSound, boolean vibrates, Uri soundUri, AudioAttributes aa) {
        // High importance lets these notifications appear as heads-up alerts.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("تنبيه عند وصول طلب جديد");
        channel.enableVibration(vibrates);
        long[] pattern;
        if (vibrates) {
            // The values are milliseconds: wait 0, vibrate 700, pause 300, vibrate 700. Channels
            // without vibration get {0}.
            pattern = new long[]{0L, 700L, 300L, 700L};
        } else {
            pattern = new long[]{0L};
        }

        channel.setVibrationPattern(pattern);
        // A null sound makes the channel silent. The audio attributes are set either way.
        channel.setSound(playsSound ? soundUri : null, aa);
        return channel;
    }

    public final void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // This one preferences file supplies the trip, duty and alarm settings read further down.
        SharedPreferences prefs = this.getSharedPreferences("yola_delivery", Context.MODE_PRIVATE);
        // The lookup tries "eventType", then "EventType", then "type". With none present the name
        // is empty, which matches no constant and ends up as UNKNOWN.
        String type = data.get("eventType");
        if (type == null) {
            type = data.get("EventType");
            if (type == null) {
                type = data.get("type");
                if (type == null) {
                    type = "";
                }
            }
        }

        // Match the enum constant name first, then the snake_case aliases.
        PushEventType eventType = null;
        for (PushEventType candidate : PushEventType.ENTRIES) {
            if (candidate.name().equals(type)) {
                eventType = candidate;
                break;
            }
        }

        if (eventType == null) {
            // Example: "new_order" and "new_driver_offer" both become NEW_DRIVER_OFFER. Any
            // unlisted string falls to UNKNOWN, so eventType is not null after this switch.
            switch (type) {
                case "driver_assigned":
                    eventType = PushEventType.DRIVER_ASSIGNED;
                    break;
                case "driver_arrived_store":
                    eventType = PushEventType.DRIVER_ARRIVED_STORE;
                    break;
                case "order_delivered":
                    eventType = PushEventType.ORDER_DELIVERED;
                    break;
                case "order_cancelled":
                    eventType = PushEventType.ORDER_CANCELLED;
                    break;
                case "ready_for_pickup":
                case "order_ready_for_pickup":
                    eventType = PushEventType.READY_FOR_PICKUP;
                    break;
                case "new_driver_offer":
                case "new_order":
                    eventType = PushEventType.NEW_DRIVER_OFFER;
                    break;
                case "chat_message":
                    eventType = PushEventType.CHAT_MESSAGE;
                    break;
                case "order_undeliverable":
                    eventType = PushEventType.ORDER_UNDELIVERABLE;
                    break;
                case "driver_arrived_customer":
                    eventType = PushEventType.DRIVER_ARRIVED_CUSTOMER;
                    break;
                case "order_status":
                    eventType = PushEventType.ORDER_STATUS;
                    break;
                case "order_picked_up":
                    eventType = PushEventType.ORDER_PICKED_UP;
                    break;
                case "order_preparing":
                    eventType = PushEventType.ORDER_PREPARING;
                    break;
                default:
                    eventType = PushEventType.UNKNOWN;
                    break;
            }
        }

        // New offers are only shown to an on-duty driver without an active trip.
        if (eventType == PushEventType.NEW_DRIVER_OFFER
                && (prefs.getBoolean("has_active_trip", false) || !prefs.getBoolean("yoldeah.driver.onDuty", false))) {
            // Returning here also skips channel creation, so nothing is posted for this offer.
            return;
        }

        String title = data.get("title");
        if (title == null) {
            // This default title is also the id source when the push carries no orderId.
            title = "طلب جديد \uD83D\uDD14";
        }

        String body = data.get("body");
        if (body == null) {
            body = "";
        }

        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The default alarm tone is preferred. The notification tone is used when no alarm tone
        // is set.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // Alarm usage makes the channel sound play as an alarm rather than as an ordinary
        // notification sound.
        AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        // Re-creating an existing channel id leaves its sound and vibration as first set. That
        // makes registering all four on every message harmless, and they exist before notify runs.
        nm.createNotificationChannel(createChannel("galdim.driver.neworder.loud", "طلبات جديدة - صوت واهتزاز", true, true, soundUri, attributes));
        nm.createNotificationChannel(createChannel("galdim.driver.neworder.sound", "طلبات جديدة - صوت فقط", true, false, soundUri, attributes));
        nm.createNotificationChannel(createChannel("galdim.driver.neworder.vibrate", "طلبات جديدة - اهتزاز فقط", false, true, soundUri, attributes));
        nm.createNotificationChannel(createChannel("galdim.driver.neworder.silent", "طلبات جديدة - بدون صوت", false, false, soundUri, attributes));
        if (eventType == PushEventType.NEW_DRIVER_OFFER) {
            List<ActivityManager.RunningAppProcessInfo> procs = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            // A null or empty process list skips the foreground check, and the offer goes on to be
            // posted.
            if (procs != null && !procs.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo proc : procs) {
                    // A foreground process means no offer notification is posted.
                    if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return;
                    }
                }
            }
        }

        String pushEventId = data.get("orderId");
        if (pushEventId == null) {
            // Without an orderId the title is hashed instead, so pushes with the same title share
            // one notification id.
            pushEventId = title;
        }

        // The same orderId always gives the same id. For events other than offers, a later notify
        // therefore replaces the shown notification.
        int id = pushEventId.hashCode();
        if (eventType == PushEventType.NEW_DRIVER_OFFER) {
            StatusBarNotification[] active = nm.getActiveNotifications();
            // An offer whose notification is still displayed is dropped rather than alerted again.
            for (StatusBarNotification shown : active) {
                if (shown.getId() == id) {
                    return;
                }
            }

            // The timestamp is stored only for offers that pass the duplicate check.
            prefs.edit().putLong("pending_push_ts", System.currentTimeMillis()).apply();
        }

        Intent openIntent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service context.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The platform requires a PendingIntent to state its mutability.
        PendingIntent pendingOpen = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE);
        // Both preferences default to true, so when nothing is stored the loud channel is chosen.
        boolean soundOn = prefs.getBoolean("yola.driver.orderAlarmSound", true);
        boolean vibOn = prefs.getBoolean("yola.driver.orderAlarmVibration", true);
        // Example: sound on and vibration off selects "galdim.driver.neworder.sound". Both off
        // selects the silent channel.
        String targetChannel = soundOn && vibOn ? "galdim.driver.neworder.loud" : (soundOn ? "galdim.driver.neworder.sound" : (vibOn ? "galdim.driver.neworder.vibrate" : "galdim.driver.neworder.silent"));
        // Auto-cancel removes the notification when it is tapped, which also frees its id for a
        // later offer.
        Notification notif = (new Notification.Builder(this, targetChannel)).setSmallIcon(android.R.drawable.ic_dialog_alert).setContentTitle(title).setContentText(body).setStyle((new Notification.BigTextStyle()).bigText(body)).setAutoCancel(true).setContentIntent(pendingOpen).build();
        nm.notify(id, notif);
    }

    public final void onNewToken(String token) {
        // The token is handed to the static PushTokenStore.save together with this service as
        // context.
        PushTokenStore.save(this, token);
    }
}
