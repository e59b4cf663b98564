package com.brinevan.yola.delivery

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/** The trip board: the duty switch, the server and alarm state, and a card for each active trip. */
@Composable
fun HomeScreen(vm: DriverViewModel, modifier: Modifier = Modifier) {
    vm.stepError?.let { error -> NoticeDialog("لم تُسجَّل الخطوة", error) { vm.clearStepError() } }
    vm.cancelledAlert?.let { alert -> NoticeDialog("أُلغي الطلب", alert) { vm.clearCancelledAlert() } }

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = DeliveryColors.primary),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            if (vm.isOnline) "أنت في الخدمة" else "أنت خارج الخدمة",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Black,
                        )
                        // Coordinates stay unknown until the first real fix arrives.
                        Text(
                            if (vm.hasRealLocation) String.format(Locale.US, "📍 %.5f, %.5f", vm.currentLat, vm.currentLng)
                            else "📍 الموقع غير معروف بعد",
                            color = Color.White.copy(alpha = 0.9f),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    Switch(checked = vm.isOnline, onCheckedChange = { vm.toggleOnline() })
                }
            }
        }
        if (!vm.isReachable) {
            item {
                Text(
                    "تعذّر الوصول إلى الخادم — نعيد المحاولة تلقائياً.",
                    color = DeliveryColors.red,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        if (vm.alarmActive) {
            item {
                Button(
                    onClick = { vm.stopAlarm() },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.orange),
                ) { Text("إيقاف التنبيه 🔕", fontWeight = FontWeight.Bold) }
            }
        }
        if (vm.activeOrders.isEmpty()) {
            item {
                Text(
                    if (vm.isOnline) "لا توجد رحلة نشطة — بانتظار طلب جديد." else "شغّل الخدمة لتصلك الطلبات.",
                    color = DeliveryColors.textSecondary,
                    modifier = Modifier.padding(8.dp),
                )
            }
        }
        items(vm.activeOrders, key = { it.id }) { order -> TripCard(order, vm) }
    }
}

/** A titled notice with one "حسناً" button; dismissing it in either way calls [onDismiss]. */
@Composable
private fun NoticeDialog(title: String, message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                title,
                fontWeight = FontWeight.Bold,
            )
        },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    "حسناً",
                    color = DeliveryColors.primary,
                    fontWeight = FontWeight.Bold,
                )
            }
        },
    )
}

/** One active trip with its steps in order: arrived at the store, picked up, delivered. */
@Composable
private fun TripCard(order: WireOrder, vm: DriverViewModel) {
    val context = LocalContext.current
    val arrived = order.id in vm.arrivedAtRestaurant
    val picked = order.id in vm.pickedUp
    var code by remember(order.id) { mutableStateOf("") }
    var confirming by remember(order.id) { mutableStateOf(false) }
    var chatOpen by remember(order.id) { mutableStateOf(false) }
    // Before pick-up the driver heads to the store, after it to the customer.
    val lat = if (picked) order.address?.lat else order.storeLat
    val lng = if (picked) order.address?.lng else order.storeLng
    val canNavigate = lat != null && lng != null

    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, DeliveryColors.cardTeal),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(order.title, color = DeliveryColors.textDark, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(dinars(order.total), color = DeliveryColors.primaryDark, fontWeight = FontWeight.Black)
            OrderAddressAndItems(order)
            Text(
                when {
                    !arrived -> "الخطوة ١: التوجه إلى المتجر"
                    !picked -> "الخطوة ٢: استلام الطلب من المتجر"
                    else -> "الخطوة ٣: التوصيل إلى الزبون"
                },
                color = DeliveryColors.primary,
                fontWeight = FontWeight.SemiBold,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = { openMap(context, "https://www.google.com/maps/dir/?api=1&destination=$lat,$lng") },
                    enabled = canNavigate,
                ) {
                    Icon(Icons.Filled.Place, null, Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "خرائط جوجل",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                OutlinedButton(
                    onClick = { openMap(context, "https://waze.com/ul?ll=$lat,$lng&navigate=yes") },
                    enabled = canNavigate,
                ) {
                    Text(
                        "Waze",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                OutlinedButton(onClick = { chatOpen = true }) {
                    Text("💬 محادثة", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
            when {
                !arrived -> StepButton("وصلت إلى المتجر", !vm.isAdvancingStep) { vm.markArrivedAtRestaurant(order) }
                !picked -> StepButton("استلمت الطلب", !vm.isAdvancingStep) { vm.markOnTheWay(order) }
                else -> {
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("رمز التسليم من الزبون") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    StepButton("تسليم الطلب", !vm.isAdvancingStep && code.isNotBlank()) { confirming = true }
                }
            }
        }
    }

    if (confirming) {
        AlertDialog(
            onDismissRequest = { confirming = false },
            title = {
                Text(
                    "تأكيد التسليم",
                    fontWeight = FontWeight.Bold,
                )
            },
            text = {
                Text("هل سلّمت الطلب إلى الزبون؟")
            },
            confirmButton = {
                TextButton(onClick = { confirming = false; vm.markDelivered(order, code) }) {
                    Text(
                        "نعم، تم التسليم",
                        color = DeliveryColors.green,
                        fontWeight = FontWeight.Bold,
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { confirming = false }) {
                    Text("رجوع", color = DeliveryColors.textSecondary)
                }
            },
        )
    }
    if (chatOpen) {
        OrderChatDialog(order.id, "driver", order.title, DeliveryColors.primary) { chatOpen = false }
    }
}

@Composable
private fun StepButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.primary),
    ) { Text(label, fontWeight = FontWeight.Bold) }
}

/** Starts the navigation app (or a browser) at [url]. */
private fun openMap(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** An order's delivery address and its items, as the trip card, the offer and the order details show them. */
@Composable
internal fun OrderAddressAndItems(order: WireOrder) {
    order.address?.let { address ->
        val place = listOf(address.landmark, address.houseDescription).filter { it.isNotBlank() }.joinToString(" — ")
        if (place.isNotEmpty()) Text("📍 $place", color = DeliveryColors.textDark)
        if (address.phone.isNotBlank()) Text("📞 ${address.phone}", color = DeliveryColors.textSecondary)
        if (address.notes.isNotBlank()) Text(address.notes, color = DeliveryColors.textSecondary)
    }
    for (item in order.items) {
        Text("${item.quantity} × ${item.name} — ${dinars(item.price * item.quantity)}", color = DeliveryColors.textSecondary)
    }
}

/** The delivered order's total and the driver's cut; "✓ اتمام الرحلة" returns to the board. */
@Composable
fun TripCompleteScreen(order: WireOrder, vm: DriverViewModel) {
    Surface(Modifier.fillMaxSize(), color = DeliveryColors.background) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("تم التسليم بنجاح", color = DeliveryColors.primaryDark, fontSize = 24.sp, fontWeight = FontWeight.Black)
            Text(order.title, color = DeliveryColors.textSecondary, textAlign = TextAlign.Center)
            Text("المبلغ المستلم: ${dinars(order.total)}", color = DeliveryColors.textDark, fontWeight = FontWeight.Bold)
            Text("ربحك: ${dinars(order.driverCut)}", color = DeliveryColors.green, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Button(
                onClick = { vm.finishTrip() },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.green),
            ) {
                Text(
                    "✓ اتمام الرحلة",
                    Modifier.padding(vertical = 6.dp),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/** A new offer, drawn over every tab until it is accepted or refused. */
@Composable
fun NewOrderOfferScreen(offer: WireOrder, vm: DriverViewModel) {
    Surface(Modifier.fillMaxSize(), color = DeliveryColors.background) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("🔔 طلب جديد", color = DeliveryColors.primary, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Text(offer.title, color = DeliveryColors.textDark, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(dinars(offer.total), color = DeliveryColors.primaryDark, fontSize = 30.sp, fontWeight = FontWeight.Black)
            OrderAddressAndItems(offer)
            Button(
                onClick = { vm.acceptIncoming() },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.green),
            ) { Text("قبول الطلب", Modifier.padding(vertical = 6.dp), fontWeight = FontWeight.Bold) }
            OutlinedButton(onClick = { vm.rejectIncoming() }, modifier = Modifier.fillMaxWidth()) {
                Text("رفض", color = DeliveryColors.textSecondary, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
