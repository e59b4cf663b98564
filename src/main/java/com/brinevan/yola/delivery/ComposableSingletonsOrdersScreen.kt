package com.brinevan.yola.delivery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Reusable, state-free content for the orders screen.
 */
internal object `ComposableSingletons$OrdersScreenKt` {

	// <editor-fold defaultstate="collapsed" desc="Compose Lambdas">
	internal val `lambda$-1629260953`: @Composable RowScope.() -> Unit = {
		Text(
			"← رجوع",
			color = DeliveryColors.primary,
			fontWeight = FontWeight.Bold,
		)
	}

	/**
	 * Lazy-list item that stands in for the empty list of completed deliveries.
	 */
	internal val `lambda$-215376069`: @Composable LazyItemScope.() -> Unit = {
		Text(
			"لا توجد توصيلات مكتملة بعد",
			Modifier.padding(4.dp),
			color = DeliveryColors.textSecondary,
			style = MaterialTheme.typography.bodySmall,
		)
	}

	internal val `lambda$-1443828495`: @Composable RowScope.() -> Unit = {
		Text(
			"استلام الطلب",
			fontWeight = FontWeight.Bold,
		)
	}
	// </editor-fold>
}
