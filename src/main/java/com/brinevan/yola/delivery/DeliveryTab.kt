package com.brinevan.yola.delivery

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A bottom navigation tab: its label and icon.
 */
data class DeliveryTab(val label: String, val icon: ImageVector)
