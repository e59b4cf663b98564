package com.brinevan.yola.delivery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds the profile screen's button labels as single shared instances.
 */
internal object `ComposableSingletons$ProfileScreenKt` {

	// <editor-fold defaultstate="collapsed" desc="Compose Lambdas">
	internal val `lambda$-599027006`: @Composable RowScope.() -> Unit = {
		Text("حفظ المعلومات", fontWeight = FontWeight.Bold)
	}

	/**
	 * RowScope receiver means this text can only fill a Row-based slot such as a button.
	 */
	internal val `lambda$-310651711`: @Composable RowScope.() -> Unit = {
		Text("تسجيل الخروج", fontWeight = FontWeight.Bold)
	}
	// </editor-fold>
}
