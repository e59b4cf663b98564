/*
 * Checks two effects of going on duty. The first is the foreground service that toggleOnline
 * starts and stops. The second is the location fixes that reach the view model and are posted to
 * the backend for the active trip. The first test uses a bare view model; the second launches the
 * activity so that the location wiring runs as the app sets it up.
 */
package com.brinevan.yola.delivery

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DutyAndLocationTest : AppTest() {

    @Test fun dutySwitchStartsServiceWithNotificationAndStopsIt() {
        store()
        val vm = DriverViewModel(app)
        // Robolectric only records the start, so the test builds DriverOrderService from the
        // recorded intent and runs startCommand itself to see the notification it shows.
        vm.toggleOnline()
        val started = shadowOf(app).nextStartedService
        assertEquals(DriverOrderService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(DriverOrderService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("yola.driver.onduty", notification.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        vm.toggleOnline()
        assertEquals(DriverOrderService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test fun locationFixReachesViewModelAndIsPostedForTheTrip() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        backend.on("GET /orders?status=onTheWay", orders(order("o1", "onTheWay", driverPhone = PHONE)))
        launch(onDuty = true)
        waitForText("Order o1")
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix goes through the shadow LocationManager, after fine and coarse location were
        // granted before launch.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 36.3512; longitude = 42.4123 })
        waitForUi { vm.hasRealLocation }
        assertEquals(36.3512, vm.currentLat, 0.0)
        assertEquals(42.4123, vm.currentLng, 0.0)
        // Ten seconds of looper time let the upload for the onTheWay trip fire. The body must hold
        // exactly the fix's coordinates.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        waitForUi { backend.sent("POST /orders/o1/driver-location").isNotEmpty() }
        assertEquals("""{"lat":36.3512,"lng":42.4123}""", backend.sent("POST /orders/o1/driver-location").first())
        assertTrue(shows("📍 36.35120, 42.41230"))
    }
}
