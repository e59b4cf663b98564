/*
 * Drives the board of a launched MainActivity by tapping visible labels: claiming an offer,
 * walking a trip through its steps, a refused step, navigation and chat. Most tests put the trip
 * into vm.activeOrders after launch, so no claim request is recorded for them.
 */
package com.brinevan.yola.delivery

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest : AppTest() {

    /** A logged-in driver off duty with one accepted trip on the board. */
    private fun launchWithTrip() {
        launch()
        vm.activeOrders = listOf(wire(order("o1", "acceptedByDriver", driverPhone = PHONE)))
        // Waiting for the first step's button makes sure the trip placed in activeOrders has been
        // drawn before any click.
        waitForText("وصلت إلى المتجر")
    }

    @Test fun acceptedOfferBecomesTripCard() {
        backend.on("GET /orders?status=handedToDriver", orders(order("o1", "handedToDriver")))
        launch(onDuty = true)
        waitForText("🔔 طلب جديد")
        click("قبول الطلب")
        waitForText("وصلت إلى المتجر")
        assertTrue(shows("Order o1"))
        assertTrue(backend.sent("PATCH /orders/o1/status").single().contains("acceptedByDriver"))
    }

    @Test fun tripStepsEndOnTripCompleteAndBackToBoard() {
        launchWithTrip()
        click("وصلت إلى المتجر")
        click("استلمت الطلب")
        waitForText("رمز التسليم من الزبون")
        compose.onNodeWithText("رمز التسليم من الزبون").performTextInput("4821")
        click("تسليم الطلب")
        click("نعم، تم التسليم")
        waitForText("✓ اتمام الرحلة")
        assertTrue(shows("ربحك: 2,400 د.ع"))
        click("✓ اتمام الرحلة")
        // Either empty-board text counts, so the check does not depend on which one follows the
        // closed trip.
        waitForUi { shows("لا توجد رحلة نشطة — بانتظار طلب جديد.") || shows("شغّل الخدمة لتصلك الطلبات.") }
        val steps = backend.sent("PATCH /orders/o1/status")
        // Arriving at the store sends no status. The two recorded steps are therefore onTheWay,
        // then the delivery carrying code 4821.
        assertEquals(2, steps.size)
        assertTrue(steps[0].contains("onTheWay") && steps[1].contains("\"deliveryCode\":\"4821\""))
    }

    @Test fun refusedStepShowsError() {
        // Every status PATCH fails with 500, so the pick-up is refused and its error is shown.
        backend.on("PATCH /orders/o1/status", "{}", 500)
        launchWithTrip()
        click("وصلت إلى المتجر")
        click("استلمت الطلب")
        waitForText("لم تُسجَّل الخطوة")
        assertTrue(shows("تعذّر تسجيل استلام الطلب — تحقق من الاتصال وحاول مرة أخرى."))
    }

    @Test fun wazeNavigatesToStore() {
        launchWithTrip()
        click("Waze")
        val intent = onActivity { shadowOf(it).nextStartedActivity }
        assertEquals("android.intent.action.VIEW", intent.action)
        // The link uses the order's storeLat and storeLng (36.37, 42.44), not its address
        // coordinates.
        assertEquals("https://waze.com/ul?ll=36.37,42.44&navigate=yes", intent.dataString)
    }

    @Test fun chatMessageReachesServer() {
        launchWithTrip()
        click("💬 محادثة")
        waitForText("Type a message")
        compose.onNodeWithText("Type a message").performTextInput("وصلت")
        // The send control is matched as the clickable node beside the text field, by its position
        // rather than by any text.
        compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick()
        waitForUi { backend.sent("POST /orders/o1/messages").isNotEmpty() }
        assertEquals("""{"text":"وصلت"}""", backend.sent("POST /orders/o1/messages").single())
    }
}
