/*
 * Robolectric tests of the app's start flow: without a session the login screen appears, and back
 * presses close an order offer before leaving the wallet for home.
 */
package com.brinevan.yola.delivery

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test fun withoutSessionShowsLogin() {
        launch(loggedIn = false)
        assertTrue(shows("يولده — المندوب"))
        assertTrue(shows("إرسال الرمز"))
    }

    @Test fun backClosesOfferThenReturnsHome() {
        // One stubbed order in this status makes the on-duty launch show an offer.
        backend.on("GET /orders?status=handedToDriver", orders(order("o1", "handedToDriver")))
        launch(onDuty = true)
        waitForText("🔔 طلب جديد")
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The first back press must only dismiss the offer, leaving the activity open.
        waitForUi { !shows("🔔 طلب جديد") }
        click("المحفظة")
        waitForText("محفظتك")
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Back from the wallet returns to the on-duty home screen.
        waitForUi { shows("أنت في الخدمة") && !shows("محفظتك") }
    }
}
