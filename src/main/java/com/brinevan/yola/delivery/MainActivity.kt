/*
 * Hosts the driver delivery app's Compose UI from one activity-scoped DriverViewModel that every
 * screen reads and writes. The root composable shows only the login or selfie screen until both
 * gates pass, then a four-tab scaffold whose selected index survives recreation. Back is
 * intercepted only while an offer prompt is open or a non-first tab is selected. Trip-complete and
 * new-order overlays are drawn after the tab content in one Box, so they paint over it.
 */
package com.brinevan.yola.delivery

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The launcher activity: the one [DriverViewModel] drives the whole app. */
class MainActivity : ComponentActivity() {
    /**
     * viewModels() scopes the model to this activity, so the same instance outlives rotation and
     * is handed to every screen below.
     */
    private val vm: DriverViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DeliveryTheme { DeliveryRoot(vm) } }
    }
}

@Composable
fun DeliveryRoot(vm: DriverViewModel) {
    // Login and selfie screens replace the whole app until they are done.
    if (!vm.isLoggedIn) { DriverLoginScreen(vm); return }
    // The selfie check only runs once the driver is logged in, so login always comes first.
    if (vm.needsSelfie) { DriverSelfieScreen(vm); return }

    // Tab order must match the when branches below and the index <= 1 alarm check.
    val tabs = listOf(
        DeliveryTab("الرئيسية", Icons.Filled.Home),
        DeliveryTab("الطلبات", Icons.AutoMirrored.Filled.List),
        DeliveryTab("المحفظة", Icons.Filled.ShoppingCart),
        DeliveryTab("الملف", Icons.Filled.Person),
    )

    // Starts at 0, the Home tab; rememberSaveable keeps the choice across configuration changes.
    var tabIndex by rememberSaveable { mutableIntStateOf(0) }
    // When this is false the handler is disabled, so Back on Home with no prompt falls through to
    // the activity's default behaviour.
    val overlay = vm.showAcceptPrompt || tabIndex != 0
    BackHandler(enabled = overlay) {
        // Back first dismisses an open new-order offer, otherwise returns to Home.
        if (vm.showAcceptPrompt) {
            vm.showAcceptPrompt = false
        } else if (tabIndex != 0) {
            tabIndex = 0
        }
    }

    // Composed only past the login and selfie gates, so it runs only for a logged-in driver with
    // no selfie pending.
    DriverLocationEffect(vm)

    Scaffold(
        bottomBar = {
            NavigationBar(containerColor = DeliveryColors.background) {
                // For example, tapping index 1 selects Orders and stops the alarm, while index 3
                // selects Profile and leaves the alarm running.
                tabs.forEachIndexed { index, tab ->
                    NavigationBarItem(
                        selected = tabIndex == index,
                        onClick = {
                            tabIndex = index
                            // Opening the Home or Orders tab stops the repeating order sound.
                            if (index <= 1) vm.stopAlarm("tab opened")
                        },
                        icon = { Icon(tab.icon, contentDescription = tab.label) },
                        label = { Text(tab.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = DeliveryColors.primary,
                            selectedTextColor = DeliveryColors.primary,
                            indicatorColor = DeliveryColors.cardTeal,
                            unselectedIconColor = DeliveryColors.textSecondary,
                            unselectedTextColor = DeliveryColors.textSecondary,
                        ),
                    )
                }
            }
        },
        containerColor = DeliveryColors.background,
    ) { padding ->
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Applying the scaffold padding keeps tab content clear of the bottom navigation bar.
            val base = Modifier.fillMaxSize().padding(padding)
            // Any index above 2 falls through to the profile screen.
            when (tabIndex) {
                0 -> HomeScreen(vm, base)
                1 -> OrdersScreen(vm, base)
                2 -> WalletScreen(vm, base)
                else -> ProfileScreen(vm, base)
            }
            // Trip-complete summary is drawn over the current tab.
            vm.justDelivered?.let { TripCompleteScreen(it, vm) }
            // A new-order offer is drawn over every screen while the prompt is shown.
            vm.incomingOrder?.let { offer ->
                if (vm.showAcceptPrompt) {
                    // Drawn after the trip summary, so an offer covers it when both are set;
                    // clearing showAcceptPrompt hides the offer but leaves incomingOrder set.
                    NewOrderOfferScreen(offer, vm)
                }
            }
        }
    }
}
