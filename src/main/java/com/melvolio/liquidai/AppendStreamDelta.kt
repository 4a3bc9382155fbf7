/*
 * Grows a streamed assistant reply by swapping in a copy of the message with the chunk appended.
 */
package com.melvolio.liquidai

import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun appendStreamDelta(
    messages: SnapshotStateList<ChatMessage>,
    assistantIdx: Int,
    delta: String,
) {
    // An out-of-range index drops the chunk.
    val cur = messages.getOrNull(assistantIdx) ?: return
    messages[assistantIdx] = cur.copy(content = cur.content + delta)
}
