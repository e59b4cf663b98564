/*
 * Covers the orders tab: the open pickups the driver can claim, the hint shown for an empty
 * history, and the detail view of a delivered order.
 */
package com.brinevan.yola.delivery

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrdersScreenTest : AppTest() {

    @Test fun availablePickupsShowAndClaimOne() {
        backend.on("GET /orders?status=handedToDriver", orders(order("o1", "handedToDriver"), order("o2", "handedToDriver")))
        launch(onDuty = true)
        waitForText("🔔 طلب جديد")
        // Back closes the offer drawn over the tabs.
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        click("الطلبات")
        waitForText("Order o2")
        assertTrue(shows("Order o1"))
        // The second claim button belongs to o2, the order listed second, and only o2 gets a
        // PATCH.
        compose.onAllNodesWithText("استلام الطلب")[1].performClick()
        waitForUi { backend.sent("PATCH /orders/o2/status").isNotEmpty() }
        assertTrue(backend.sent("PATCH /orders/o1/status").isEmpty())
    }

    @Test fun emptyHistoryShowsHint() {
        launch()
        click("الطلبات")
        waitForText("لا توجد توصيلات مكتملة بعد")
    }

    @Test fun deliveredRowOpensDetailsAndBack() {
        launch()
        vm.completedOrders = listOf(wire(order("o7abcdefgh", "delivered", driverPhone = PHONE)))
        click("الطلبات")
        // The row label is YLD- followed by the first eight characters of the id in upper case, so
        // o7abcdefgh becomes O7ABCDEF.
        waitForText("YLD-O7ABCDEF")
        assertFalse(shows("📍 Mosque o7abcdefgh"))
        click("YLD-O7ABCDEF")
        waitForText("📍 Mosque o7abcdefgh")
        // 2 × 8000 gives the line total of 16,000.
        assertTrue(shows("2 × Kebab — 16,000 د.ع"))
        click("← رجوع")
        waitForUi { !shows("📍 Mosque o7abcdefgh") }
        // After going back, the list shows again with its single row.
        assertEquals(1, compose.onAllNodesWithText("YLD-O7ABCDEF").fetchSemanticsNodes().size)
    }
}
