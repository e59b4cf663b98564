/*
 * Holds one composable lambda, kept as a val in an object so every use shares the same instance,
 * that shows a small secondary-colored text label.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means this lambda only fits a row-shaped content slot, such as a Material
 * button's content.
 */
internal object `ComposableSingletons$LoginScreenKt` {

	// <editor-fold defaultstate="collapsed" desc="Compose Lambdas">
	internal val `lambda$334493911`: @Composable RowScope.() -> Unit = {
		Text("تغيير الرقم أو الاسم", color = DeliveryColors.textSecondary, fontSize = 13.sp)
	}
	// </editor-fold>
}
