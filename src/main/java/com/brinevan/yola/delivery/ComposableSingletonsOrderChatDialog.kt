/*
 * Holds five fixed composable lambdas for a chat dialog: a back-arrow close icon, an
 * empty-conversation hint, a small list spacer, an input placeholder and a white send icon. Each
 * is a val in an object, so all callers share one instance, and the LazyItemScope ones only work
 * as lazy-list item content.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$OrderChatDialogKt` {

	// <editor-fold defaultstate="collapsed" desc="Compose Lambdas">
	internal val `lambda$746954905`: @Composable () -> Unit = {
		Icon(Icons.AutoMirrored.Filled.ArrowBack, "إغلاق")
	}

	/**
	 * Empty-state hint: full width plus 40 dp top padding places the gray 13 sp text well below
	 * the list's top edge.
	 */
	internal val `lambda$530266373`: @Composable LazyItemScope.() -> Unit = {
		Text(
			"ابدأ المحادثة — الرسائل تظهر للطرفين فورًا.",
			Modifier.fillMaxWidth().padding(top = 40.dp),
			color = Color.Gray,
			fontSize = 13.sp,
		)
	}

	/**
	 * Item content that draws nothing but 4 dp of vertical blank space.
	 */
	internal val `lambda$-1238436544`: @Composable LazyItemScope.() -> Unit = {
		Spacer(Modifier.height(4.dp))
	}

	internal val `lambda$-1175316808`: @Composable () -> Unit = {
		Text("اكتب رسالة…", fontSize = 14.sp)
	}

	/**
	 * The white tint replaces the default content color, and the second argument becomes the
	 * icon's accessibility description.
	 */
	internal val `lambda$121568557`: @Composable () -> Unit = {
		Icon(Icons.AutoMirrored.Filled.Send, "إرسال", tint = Color.White)
	}
	// </editor-fold>
}
