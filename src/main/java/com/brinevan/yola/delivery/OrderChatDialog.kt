/*
 * Shows a full-screen chat for one order, with the message list above and a text box and send
 * button below. A coroutine tied to the order id fetches the thread every 2.5 seconds. A second
 * effect scrolls to the newest message whenever the message count changes. Sending posts the
 * trimmed draft, then fetches the thread again at once. The composable-local states messages,
 * draft, sending and loaded are shared by the poll loop, the send coroutine and the UI.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OrderChatDialog(
    orderId: String,
    myRole: String,
    title: String,
    accent: Color,
    onClose: () -> Unit,
) {
    var messages by remember { mutableStateOf<List<WireChatMessage>>(emptyList()) }
    var draft by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var loaded by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Poll the order's chat thread.
    LaunchedEffect(orderId) {
        // The loop runs until the effect leaves composition or orderId changes, either of which
        // cancels it at the delay or the network call.
        while (true) {
            try {
                val fresh = YolaApiFactory.api.listMessages(orderId).messages
                // The list is replaced only when the count differs, so a fetch that returns the
                // same number of messages triggers no recomposition and no scroll.
                if (fresh.size != messages.size) messages = fresh
                loaded = true
            } catch (e: Exception) {
            }
            delay(2500)
        }
    }
    // Keyed on the count, this restarts on every count change; with 5 messages it scrolls to index
    // 4, the last bubble, not to the trailing spacer item.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }

    fun send() {
        val text = draft.trim()
        // Blank text or a request already in flight ends the call, so a double tap cannot post the
        // same text twice.
        if (text.isEmpty() || sending) return
        // The box is cleared before the request, so typing can go on while the send is in flight.
        sending = true; draft = ""
        scope.launch {
            try {
                YolaApiFactory.api.sendMessage(orderId, SendMessageRequest(text))
                // Refetching right after the send shows the new message at once instead of waiting
                // up to 2.5 s for the next poll; a failed refetch leaves that to the poll.
                runCatching { messages = YolaApiFactory.api.listMessages(orderId).messages }
            } catch (e: Exception) {
                // The send failed: give the text back so it can be resent.
                draft = text
            } finally {
                sending = false
            }
        }
    }

    // Turning off the platform default width lets the dialog fill the screen rather than the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // imePadding keeps the input row above the soft keyboard while it is open.
        Column(Modifier.fillMaxSize().background(Color(0xFFF5F7F6)).imePadding()) {
            TopAppBar(
                title = { Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.Default.Close, null) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
            )
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // This waits for the first successful fetch, so the empty-thread hint does not
                // appear while the first load is still pending.
                if (loaded && messages.isEmpty()) item {
                    Text("No messages yet — say hello.", color = Color.Gray, fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 24.dp))
                }
                // Rows are keyed by message id so they keep their identity when a fetch replaces
                // the list; a repeated id in one list makes LazyColumn throw.
                items(messages.size, key = { messages[it].id }) { idx ->
                    val m = messages[idx]
                    // A bubble counts as mine when its sender string equals myRole exactly.
                    ChatBubbleRow(m, mine = m.sender == myRole, accent = accent)
                }
                item { Spacer(Modifier.height(8.dp)) }
            }
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = draft, onValueChange = { draft = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Type a message") },
                    maxLines = 4,
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent),
                )
                Spacer(Modifier.width(8.dp))
                Box(
                    Modifier.size(42.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The enabled check uses the same blank and sending tests as send(), and the
                    // fill drops to 40% alpha while the draft is blank.
                    IconButton(
                        onClick = { send() },
                        modifier = Modifier.size(42.dp).background(if (draft.trim().isEmpty()) accent.copy(alpha = 0.4f) else accent, CircleShape),
                        enabled = !sending && draft.trim().isNotEmpty(),
                    ) {
                        Icon(Icons.AutoMirrored.Filled.Send, null, tint = Color.White)
                    }
                }
            }
        }
    }
}

@Composable
private fun ChatBubbleRow(m: WireChatMessage, mine: Boolean, accent: Color) {
    // at is taken as seconds and multiplied to milliseconds, so 90.5 becomes 90500 ms; the result
    // is formatted in the device's default time zone and reused until at changes.
    val time = remember(m.at) {
        SimpleDateFormat("HH:mm", Locale.US).format(Date((m.at * 1000).toLong()))
    }
    Row(Modifier.fillMaxWidth()) {
        // The weighted spacer goes before the bubble for my messages and after it for others,
        // pushing mine to the right and others to the left.
        if (mine) Spacer(Modifier.weight(1f))
        Column(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .background(
                    if (mine) accent else Color(0xFFE8ECEA),
                    RoundedCornerShape(16.dp),
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.End,
        ) {
            Text(m.text, color = if (mine) Color.White else Color(0xFF163832), fontSize = 14.sp)
            Text(time, color = if (mine) Color.White.copy(alpha = 0.75f) else Color.Gray, fontSize = 10.sp)
        }
        if (!mine) Spacer(Modifier.weight(1f))
    }
}
