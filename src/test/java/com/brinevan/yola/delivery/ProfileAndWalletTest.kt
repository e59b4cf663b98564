/*
 * Covers the profile and wallet tabs of a launched app. It checks that edited profile fields carry
 * over to a new view model, that logout clears the duty state and the session token, and that
 * today's delivery appears in the wallet totals.
 */
package com.brinevan.yola.delivery

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileAndWalletTest : AppTest() {

    @Test fun savedProfileSurvivesNewViewModel() {
        launch()
        click("الملف")
        // The stored photo is fetched from the backend.
        waitForUi { backend.requests.any { it.method == "GET" && it.path == "/me.jpg" } }
        compose.onNodeWithText("المركبة").performTextInput("Bajaj")
        compose.onNodeWithText("نوع الخدمة").performTextInput("توصيل طعام")
        click("حفظ المعلومات")
        // A fresh view model reads back what saving wrote, and the phone, which was not edited, is
        // kept.
        val restored = DriverViewModel(app).profile
        assertEquals("Bajaj", restored.vehicle)
        assertEquals("توصيل طعام", restored.serviceType)
        assertEquals(PHONE, restored.phone)
    }

    @Test fun logoutReturnsToLoginWithoutTokenOffDuty() {
        launch(onDuty = true)
        // Waiting for a first request ensures the on-duty start-up has run before logging out.
        waitForUi { backend.requests.isNotEmpty() }
        click("الملف")
        click("تسجيل الخروج")
        waitForText("إرسال الرمز")
        assertFalse(prefs.getBoolean("yoldeah.driver.onDuty", true))
        // Logging out stops the duty service as well as clearing its flag.
        assertEquals(DriverOrderService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The next request, the login code, goes out without the old token.
        compose.onNodeWithText("الاسم الكامل").performTextInput(NAME)
        compose.onNodeWithText("07XXXXXXXXX").performTextInput(PHONE)
        click("إرسال الرمز")
        waitForUi { backend.requests.any { it.path == "/auth/request-otp" } }
        assertNull(backend.requests.last { it.path == "/auth/request-otp" }.getHeader("Authorization"))
    }

    @Test fun walletShowsTodaysDelivery() {
        launch()
        val trip = wire(order("o1abcdefgh", "onTheWay", driverPhone = PHONE))
        vm.activeOrders = listOf(trip)
        // Calling markDelivered directly skips the step taps, and the default {} reply lets the
        // delivery go through.
        vm.markDelivered(trip, "4821")
        waitForText("✓ اتمام الرحلة")
        click("✓ اتمام الرحلة")
        click("المحفظة")
        waitForText("محفظتك")
        // The single order's 24,000 appears in two places in the wallet, while the earnings are a
        // tenth of it, 2,400.
        assertEquals(2, compose.onAllNodesWithText("24,000 د.ع").fetchSemanticsNodes().size)
        assertEquals(true, shows("📦 1 توصيلة") && shows("💰 أرباحك: 2,400 د.ع"))
        assertEquals(true, shows("YLD-O1ABCDEF") && shows("حصتك 2,400 د.ع"))
    }
}
