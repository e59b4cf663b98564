/*
 * Drives DriverViewModel directly, with no activity, against the recording Backend. Each test
 * stores a session through store, builds a fresh view model on the test Application, and triggers
 * one claim, trip step or sync. It then polls the main looper with waitFor until the backend has
 * seen the request or the state has changed. The assertions read both the request bodies the
 * backend recorded and the view model's lists, alerts and totals, so each test checks the wire
 * format and the local outcome together.
 */
package com.brinevan.yola.delivery

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The view model's trip steps and sync against the backend. */
@RunWith(RobolectricTestRunner::class)
class DriverViewModelTest : AppTest() {
    /**
     * A trip this driver has already claimed, decoded from the same JSON the backend would send.
     * Tests that start mid-trip put it straight into activeOrders instead of going through a
     * claim.
     */
    private val accepted = wire(order("o1", "acceptedByDriver", driverPhone = PHONE))

    /**
     * store has to run before the constructor, because a new view model is built from what store
     * leaves in preferences and in YolaApiFactory.
     */
    private fun viewModel(onDuty: Boolean = false): DriverViewModel {
        store(onDuty = onDuty)
        return DriverViewModel(app)
    }

    /**
     * Calls the API with no view model, so the recorded requests are exactly these two. The null
     * in the second place shows that a cleared token drops the header rather than resending the
     * old one.
     */
    @Test fun tokenHeaderIsSentUntilCleared() {
        store()
        runBlocking {
            YolaApiFactory.setAuthToken("t1")
            YolaApiFactory.api.listOrders("preparing")
            YolaApiFactory.setAuthToken(null)
            YolaApiFactory.api.listOrders("preparing")
        }
        assertEquals(listOf("Bearer t1", null), backend.requests.map { it.getHeader("Authorization") })
    }

    @Test fun historyIsNewestFirst() {
        // Four delivered orders come back unsorted, and one belongs to another phone. The expected
        // b (300), c (200), a (100) means only this driver's orders are kept, newest date first. x
        // is dropped even though its date, 400, is the newest.
        backend.on(
            "GET /orders?status=delivered",
            orders(order("a", "delivered", date = 100, driverPhone = PHONE), order("b", "delivered", date = 300, driverPhone = PHONE),
                order("c", "delivered", date = 200, driverPhone = PHONE), order("x", "delivered", date = 400, driverPhone = "0799")),
        )
        val vm = viewModel(onDuty = true)
        waitFor { vm.completedOrders.isNotEmpty() }
        assertEquals(listOf("b", "c", "a"), vm.completedOrders.map { it.id })
    }

    @Test fun acceptClaimsOrderWithDriversPhone() {
        val vm = viewModel()
        vm.acceptReadyOrder(wire(order("o1", "handedToDriver")))
        waitFor { backend.sent("PATCH /orders/o1/status").isNotEmpty() }
        val body = backend.sent("PATCH /orders/o1/status").single()
        assertTrue(body, "\"status\":\"acceptedByDriver\"" in body && "\"driverPhone\":\"$PHONE\"" in body)
        assertEquals(listOf("o1"), vm.activeOrders.map { it.id })
    }

    /**
     * The acceptedByDriver poll returns the claimed order, so a poll arriving after the claim must
     * leave the board with o1.
     */
    @Test fun acceptedTripSurvivesNextPoll() {
        backend.on("GET /orders?status=acceptedByDriver", orders(order("o1", "acceptedByDriver", driverPhone = PHONE)))
        val vm = viewModel(onDuty = true)
        vm.acceptReadyOrder(wire(order("o1", "handedToDriver")))
        // The second poll starts only once the first, answered after the claim, has been applied.
        waitFor({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }) {
            // idleFor moves the looper clock one second at a time, which lets the poll timer fire
            // between checks.
            backend.requests.count { it.path == "/orders?status=handedToDriver" } == 2
        }
        // o1 is still there exactly once: it is neither lost nor added a second time.
        assertEquals(listOf("o1"), vm.activeOrders.map { it.id })
    }

    @Test fun busyDriverConflictDropsClaim() {
        // A 409 with driver_already_busy becomes cancelledAlert rather than stepError, and the
        // claim leaves activeOrders empty.
        backend.on("PATCH /orders/o1/status", """{"error":"driver_already_busy"}""", 409)
        val vm = viewModel()
        vm.acceptReadyOrder(wire(order("o1", "handedToDriver")))
        waitFor { vm.cancelledAlert != null }
        assertEquals("لديك طلب نشط بالفعل — أكمل توصيله أولاً ثم استلم طلباً جديداً.", vm.cancelledAlert)
        assertTrue(vm.activeOrders.isEmpty())
    }

    @Test fun pickUpMovesOrderOnTheWay() {
        val vm = viewModel()
        // Setting activeOrders directly skips the claim, so the only PATCH recorded is the pick-up
        // step.
        vm.activeOrders = listOf(accepted)
        vm.markOnTheWay(accepted)
        // isAdvancingStep is back to false once the step has been settled, which makes it the
        // point at which to read the outcome.
        waitFor { !vm.isAdvancingStep }
        assertEquals("onTheWay", vm.activeOrders.single().status)
        assertTrue("o1" in vm.pickedUp)
        assertTrue(backend.sent("PATCH /orders/o1/status").single().contains("\"status\":\"onTheWay\""))
    }

    @Test fun wrongDeliveryCodeKeepsTrip() {
        // A 403 with wrong_delivery_code sets the stepError shown to the driver, keeps the trip
        // active and books no earnings.
        backend.on("PATCH /orders/o1/status", """{"error":"wrong_delivery_code"}""", 403)
        val vm = viewModel()
        vm.activeOrders = listOf(accepted)
        vm.markDelivered(accepted, "0000")
        waitFor { !vm.isAdvancingStep }
        assertEquals("رمز التسليم غير صحيح — اسأل الزبون عن الرمز الظاهر في تطبيقه.", vm.stepError)
        assertEquals(listOf("o1"), vm.activeOrders.map { it.id })
        assertEquals(0.0, vm.todayEarnings, 0.0)
    }

    @Test fun deliveryMovesOrderToHistoryAndBooksCut() {
        val vm = viewModel()
        vm.activeOrders = listOf(accepted)
        // The code is passed with spaces around it, and the body must carry it trimmed to 4821.
        vm.markDelivered(accepted, " 4821 ")
        waitFor { vm.justDelivered != null }
        assertTrue(backend.sent("PATCH /orders/o1/status").single().contains("\"deliveryCode\":\"4821\""))
        assertTrue(vm.activeOrders.isEmpty())
        assertEquals(listOf("o1"), vm.completedOrders.map { it.id })
        // With these numbers the driver's cut is a tenth of the total: 24000 gives 2400 in
        // earnings, while the whole 24000 counts as cash collected.
        assertEquals(2400.0, vm.todayEarnings, 0.001)
        assertEquals(24000.0, vm.todayCashCollected, 0.001)
    }
}
