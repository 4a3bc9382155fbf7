/*
 * Closes a successful stream by stamping the assistant message with its sources and a speed and
 * time line, clearing the streaming flag and active call, then saving the chat.
 */
package com.melvolio.liquidai

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import okhttp3.Call

internal fun finishStreaming(
    messages: SnapshotStateList<ChatMessage>,
    assistantIdx: Int,
    lastTps: Double?,
    approxTps: Double?,
    srcs: List<SourceItem>,
    elapsed: Double,
    isStreaming: MutableState<Boolean>,
    activeCall: MutableState<Call?>,
    sessions: SnapshotStateList<ChatSession>,
    prefs: AppPrefs,
    currentSessionId: MutableState<String>,
) {
    val cur = messages.getOrNull(assistantIdx) ?: return
    // Uses the measured token rate and falls back to the estimate.
    val tps = lastTps ?: approxTps
    val meta =
        buildString {
            // For example, a rate of 12.34 and 3.0 seconds give "12.3 tok/s · 3.0s", while a null
            // or zero rate leaves just "3.0s".
            if (tps != null && tps > 0) append("%.1f tok/s · ".format(tps))
            append("%.1fs".format(elapsed))
        }
    messages[assistantIdx] =
        cur.copy(
            sources = srcs,
            meta = meta,
        )
    isStreaming.value = false
    activeCall.value = null
    persistCurrentChat(messages, sessions, prefs, currentSessionId)
}
