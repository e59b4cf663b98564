/*
 * Holds three composable lambdas that serve as lazy-list items on a wallet screen: a large bold
 * title, a medium bold heading for the transaction list, and an empty-state card. Each is an
 * object val, so one shared instance serves every composition, and each takes a LazyItemScope
 * receiver, so it belongs inside a lazy list's item block.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$WalletScreenKt` {

	// <editor-fold defaultstate="collapsed" desc="Compose Lambdas">
	internal val `lambda$1216768868`: @Composable LazyItemScope.() -> Unit = {
		Text(
			"المحفظة",
			fontWeight = FontWeight.Bold,
			style = MaterialTheme.typography.titleLarge,
		)
	}

	internal val `lambda$828667595`: @Composable LazyItemScope.() -> Unit = {
		Text(
			"قائمة العمليات المالية",
			fontWeight = FontWeight.Bold,
			style = MaterialTheme.typography.titleMedium,
		)
	}

	/**
	 * The card is teal at 40% alpha with 14 dp rounded corners, and because background comes
	 * before padding, the tint also covers the 32 dp vertical padding.
	 */
	internal val `lambda$87193577`: @Composable LazyItemScope.() -> Unit = {
		Column(
			Modifier.fillMaxWidth()
				.background(DeliveryColors.cardTeal.copy(alpha = 0.4f), RoundedCornerShape(14.dp))
				.padding(vertical = 32.dp),
			horizontalAlignment = Alignment.CenterHorizontally,
		) {
			Text("📭", fontSize = 28.sp)

			// A 6 dp gap separates the 28 sp emoji from the secondary-colored message below it.
			Spacer(Modifier.height(6.dp))

			Text(
				"لا توجد عمليات بعد",
				color = DeliveryColors.textSecondary,
				style = MaterialTheme.typography.bodySmall,
			)
		}
	}
	// </editor-fold>
}
