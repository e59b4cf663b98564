/*
 * Renders the driver's wallet as one scrolling list built from a DriverViewModel: a card with
 * today's cash, delivery count and earnings, a card with the lifetime delivery count, then a
 * ledger of completed orders. WalletScreen lays out the fixed header and summary items and then
 * adds either an empty-state message or one LedgerRow card per completed order. Money values go
 * through dinars for display. Nothing here writes back to the view model; the screen only shows
 * the values it holds when it composes.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** المحفظة وسجل التوصيلات (الإيصالات الرقمية). */
@Composable
fun WalletScreen(vm: DriverViewModel, modifier: Modifier = Modifier) {
    // LazyColumn composes only the items on screen. The 16dp content padding surrounds the whole
    // list, and the 12dp spacing applies between every pair of items, including the title, the
    // cards and each ledger row.
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text("محفظتك", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Black) }

        item {
            // بطاقة "حصيلة اليوم".
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = DeliveryColors.primary),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Column(Modifier.padding(18.dp)) {
                    Text("النقد المستلم اليوم", color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.labelMedium)
                    // The large 34sp figure is the day's collected cash. Delivery count and
                    // earnings sit beneath it in a smaller row.
                    Text(dinars(vm.todayCashCollected), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Black)
                    Spacer(Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                        Text("📦 ${vm.todayDeliveredCount} توصيلة", color = Color.White.copy(alpha = 0.95f), style = MaterialTheme.typography.labelSmall)
                        Text("💰 أرباحك: ${dinars(vm.todayEarnings)}", color = Color.White.copy(alpha = 0.95f), style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }

        item {
            // إجمالي التوصيلات مدى الحياة.
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = DeliveryColors.cardTeal),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("إجمالي التوصيلات", color = DeliveryColors.textDark, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                    // The weighted spacer takes all leftover width, pushing the count to the
                    // opposite edge of the card from its label.
                    Spacer(Modifier.weight(1f))
                    Text(vm.lifetimeDeliveries.toString(), color = DeliveryColors.primaryDark, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
                }
            }
        }

        item { Text("سجل التوصيلات", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }

        // The ledger section always has at least one item: an empty completedOrders list gives a
        // single hint text instead of an empty section under the heading.
        if (vm.completedOrders.isEmpty()) {
            item {
                Text("ستظهر إيصالاتك هنا بعد إكمال أول توصيلة.", color = DeliveryColors.textSecondary, modifier = Modifier.padding(8.dp))
            }
        } else {
            // Keying by id keeps each row tied to its order when the list changes. Ids must be
            // unique within completedOrders, because LazyColumn throws on duplicate keys.
            items(vm.completedOrders, key = { it.id }) { order -> LedgerRow(order) }
        }
    }
}

/**
 * Draws one receipt card per order: a badge and ledger code in the first column, and the total
 * with the driver's share pushed to the other edge.
 */
@Composable
private fun LedgerRow(order: WireOrder) {
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, DeliveryColors.cardTeal),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The badge text is the same for every order. background comes before padding in
                // the chain, so the coloured rounded pill covers the padded area around the text.
                Text(
                    "استلام نقدي",
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .background(DeliveryColors.primary, RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                )
                Text(order.ledgerCode, color = DeliveryColors.textSecondary, style = MaterialTheme.typography.labelSmall)
            }
            // This spacer separates the two columns so the amounts line up at the far edge,
            // whatever the length of the ledger code.
            Spacer(Modifier.weight(1f))
            Column(horizontalAlignment = Alignment.End) {
                Text(dinars(order.total), color = DeliveryColors.textDark, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                // The driver's share is shown under the order total, formatted with the same
                // dinars helper.
                Text("حصتك ${dinars(order.driverCut)}", color = DeliveryColors.green, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
