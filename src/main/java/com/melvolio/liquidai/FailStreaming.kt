/*
 * Ends a failed stream by appending an error line to the assistant message, clearing the streaming
 * flag and active call, then saving the chat.
 */
package com.melvolio.liquidai

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import okhttp3.Call

internal fun failStreaming(
    messages: SnapshotStateList<ChatMessage>,
    assistantIdx: Int,
    err: String,
    isStreaming: MutableState<Boolean>,
    activeCall: MutableState<Call?>,
    sessions: SnapshotStateList<ChatSession>,
    prefs: AppPrefs,
    currentSessionId: MutableState<String>,
) {
    val cur = messages.getOrNull(assistantIdx) ?: return
    messages[assistantIdx] =
        cur.copy(
            content = cur.content + if (cur.content.isBlank()) "Fehler: $err" else "\n\nFehler: $err",
        )
    isStreaming.value = false
    activeCall.value = null
    persistCurrentChat(messages, sessions, prefs, currentSessionId)
}
