package com.brinevan.yola.delivery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds composable lambdas that capture no state, so each is allocated once and reused across
 * recompositions instead of being rebuilt on every call.
 */
internal object `ComposableSingletons$HomeScreenKt` {

	// <editor-fold defaultstate="collapsed" desc="Compose Lambdas">
	internal val `lambda$164376554`: @Composable () -> Unit = {
		Text(
			"لم تُسجَّل الخطوة",
			fontWeight = FontWeight.Bold,
		)
	}

	/**
	 * Takes RowScope as receiver, so it can only be passed as the content slot of a Row-based
	 * composable such as a button.
	 */
	internal val `lambda$-1027177949`: @Composable RowScope.() -> Unit = {
		Text(
			"حسناً",
			color = DeliveryColors.primary,
			fontWeight = FontWeight.Bold,
		)
	}

	internal val `lambda$661481811`: @Composable () -> Unit = {
		Text(
			"أُلغي الطلب",
			fontWeight = FontWeight.Bold,
		)
	}

	internal val `lambda$-1961094836`: @Composable RowScope.() -> Unit = {
		Text(
			"حسناً",
			color = DeliveryColors.primary,
			fontWeight = FontWeight.Bold,
		)
	}

	/**
	 * Icon content description is null, so screen readers announce only the text that follows it.
	 */
	internal val `lambda$1577179601`: @Composable RowScope.() -> Unit = {
		Icon(Icons.Filled.Place, null, Modifier.size(16.dp))
		Spacer(Modifier.width(6.dp))
		Text(
			"خرائط جوجل",
			fontSize = 13.sp,
			fontWeight = FontWeight.Bold,
		)
	}

	/**
	 * Same 13 sp bold styling as the map button above, so the two navigation choices render at
	 * matching size.
	 */
	internal val `lambda$-534132330`: @Composable RowScope.() -> Unit = {
		Text(
			"Waze",
			fontSize = 13.sp,
			fontWeight = FontWeight.Bold,
		)
	}

	internal val `lambda$611745142`: @Composable () -> Unit = {
		Text(
			"تأكيد التسليم",
			fontWeight = FontWeight.Bold,
		)
	}

	internal val `lambda$669727415`: @Composable () -> Unit = {
		Text("هل سلّمت الطلب إلى الزبون؟")
	}

	/**
	 * Colored green rather than primary, which sets the confirming action apart from the neutral
	 * back option beside it.
	 */
	internal val `lambda$-738704337`: @Composable RowScope.() -> Unit = {
		Text(
			"نعم، تم التسليم",
			color = DeliveryColors.green,
			fontWeight = FontWeight.Bold,
		)
	}

	internal val `lambda$-622739791`: @Composable RowScope.() -> Unit = {
		Text("رجوع", color = DeliveryColors.textSecondary)
	}

	internal val `lambda$1180082924`: @Composable RowScope.() -> Unit = {
		Text(
			"✓ اتمام الرحلة",
			Modifier.padding(vertical = 6.dp),
			fontWeight = FontWeight.Bold,
		)
	}

	internal val `lambda$-1904768548`: @Composable RowScope.() -> Unit = {
		Text("رفض", color = DeliveryColors.textSecondary, fontWeight = FontWeight.SemiBold)
	}
	// </editor-fold>
}
