/*
 * Hands GaldimMessagingService a RemoteMessage built from data pairs, then reads back what the
 * shadow NotificationManager holds. The event may arrive under eventType or type. The channel is
 * the loud one unless the alarm-sound preference is false, in which case the vibrate one is used.
 */
package com.brinevan.yola.delivery

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** GaldimMessagingService called as the messaging host calls it. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun receive(vararg data: Pair<String, String>): List<Notification> {
        // setupService creates the service and runs onCreate before the message is delivered.
        Robolectric.setupService(GaldimMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    }

    @Test fun orderStatusPostsLoudNotificationOpeningMain() {
        val posted = receive("eventType" to "order_status", "title" to "تم تجهيز الطلب", "body" to "جاهز", "orderId" to "o1")
        val notification = posted.single()
        assertEquals("galdim.driver.neworder.loud", notification.channelId)
        assertEquals("تم تجهيز الطلب", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test fun newOrderOffDutyPostsNothing() {
        // No duty flag is stored here, so the driver is off duty and a new_order event posts no
        // notification.
        assertTrue(receive("eventType" to "new_order", "title" to "طلب", "orderId" to "o2").isEmpty())
    }

    @Test fun soundOffUsesVibrateChannel() {
        app.getSharedPreferences("yola_delivery", 0).edit().putBoolean("yola.driver.orderAlarmSound", false).commit()
        assertEquals("galdim.driver.neworder.vibrate", receive("type" to "chat_message", "title" to "رسالة").single().channelId)
    }
}
