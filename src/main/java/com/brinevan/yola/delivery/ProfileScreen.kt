package com.brinevan.yola.delivery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage

/** The profile tab: photo, editable details, lifetime count and logout. */
@Composable
fun ProfileScreen(vm: DriverViewModel, modifier: Modifier = Modifier) {
    // Each field's state is keyed on the profile, so when vm.profile is replaced (after a save, a
    // restore or logout) all five edits reset to the stored values and unsaved typing is dropped.
    val profile = vm.profile
    var name by remember(profile) { mutableStateOf(profile.name) }
    var phone by remember(profile) { mutableStateOf(profile.phone) }
    var vehicle by remember(profile) { mutableStateOf(profile.vehicle) }
    var idNumber by remember(profile) { mutableStateOf(profile.idNumber) }
    var serviceType by remember(profile) { mutableStateOf(profile.serviceType) }

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 110 dp circle on the teal card colour; clipping keeps a cropped photo round.
        Box(
            Modifier.size(110.dp).clip(CircleShape).background(DeliveryColors.cardTeal),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar stands in while there is no photo on file.
            if (profile.photoUrl.isNotBlank()) {
                AsyncImage(profile.photoUrl, "الصورة الشخصية", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // A blank avatar falls back to the scooter emoji, so the circle is never empty.
                Text(profile.avatar.ifBlank { "🛵" }, fontSize = 48.sp)
            }
        }
        // Read straight from the view model, so the count follows it on each recomposition.
        Text("إجمالي التوصيلات: ${vm.lifetimeDeliveries}", color = DeliveryColors.primaryDark, fontWeight = FontWeight.Bold)
        ProfileField(name, { name = it }, "الاسم")
        // The account phone can't be edited while signed in.
        ProfileField(phone, { phone = it }, "رقم الهاتف", enabled = !vm.isLoggedIn)
        ProfileField(vehicle, { vehicle = it }, "المركبة")
        ProfileField(idNumber, { idNumber = it }, "رقم الهوية")
        ProfileField(serviceType, { serviceType = it }, "نوع الخدمة")
        // All five values go in one call. The phone is passed even while its field is disabled, so
        // it stays the value loaded from the profile.
        Button(
            onClick = { vm.updateProfile(name, phone, vehicle, idNumber, serviceType) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.primary),
        ) {
            Text("حفظ المعلومات", fontWeight = FontWeight.Bold)
        }
        // Logout goes through the view model only; the local edits are dropped when the profile
        // resets.
        Button(
            onClick = { vm.logout() },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.red),
        ) {
            Text("تسجيل الخروج", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * A full-width, single-line outlined field; enabled defaults to true.
 */
@Composable
private fun ProfileField(value: String, onChange: (String) -> Unit, label: String, enabled: Boolean = true) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        enabled = enabled,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
    )
}
