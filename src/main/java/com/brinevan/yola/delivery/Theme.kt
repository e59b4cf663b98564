/*
 * Supplies the delivery screens' Material 3 light color scheme, built from DeliveryColors, and
 * forces right-to-left layout around the content. It also formats amounts as whole numbers with
 * grouped digits.
 */
package com.brinevan.yola.delivery

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import java.util.Locale

// ───── Theme ─────

private val DeliveryColorScheme = lightColorScheme(
    primary = DeliveryColors.primary,
    onPrimary = Color.White,
    primaryContainer = DeliveryColors.cardTeal,
    onPrimaryContainer = DeliveryColors.primaryDark,
    secondary = DeliveryColors.primaryDark,
    onSecondary = Color.White,
    secondaryContainer = DeliveryColors.cardTeal,
    onSecondaryContainer = DeliveryColors.primaryDark,
    background = DeliveryColors.background,
    onBackground = DeliveryColors.textDark,
    surface = DeliveryColors.background,
    onSurface = DeliveryColors.textDark,
    surfaceVariant = DeliveryColors.cardTeal,
    onSurfaceVariant = DeliveryColors.textDark,
    error = DeliveryColors.red,
)

@Composable
fun DeliveryTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DeliveryColorScheme) {
        // Forcing Rtl overrides the layout direction that the device locale would give, for
        // everything inside content.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            content()
        }
    }
}

// ───── Helpers ─────

fun dinars(amount: Double): String {
    // Math.round returns a Long, so 1234.5 becomes 1235 and prints as 1,235. Locale.US keeps comma
    // grouping and Latin digits whatever the device locale.
    val formatted = String.format(Locale.US, "%,d", Math.round(amount))
    return "$formatted \u062f.\u0639"
}
