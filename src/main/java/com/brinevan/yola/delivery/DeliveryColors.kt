package com.brinevan.yola.delivery

import androidx.compose.ui.graphics.Color

/**
 * The app's palette: dark text on the light background and teal cards, white text on primary.
 */
object DeliveryColors {
    val background = Color(0xFFF3F8F7)
    val primary = Color(0xFF0F766E)
    val primaryDark = Color(0xFF134E4A)
    val cardTeal = Color(0xFFCFEDE8)
    val textSecondary = Color(0xFF56706C)
    val textDark = Color(0xFF12302C)
    val green = Color(0xFF15803D)
    val orange = Color(0xFFC2410C)
    val red = Color(0xFFB91C1C)
}
