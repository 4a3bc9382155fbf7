/*
 * One chat entry whose id defaults to a fresh random UUID and whose optional fields start empty.
 */
package com.melvolio.liquidai

import java.util.UUID

data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val role: String,
    val content: String = "",
    val thinking: String = "",
    val tools: List<ToolActivity> = emptyList(),
    val sources: List<SourceItem> = emptyList(),
    val meta: String = ""
)
