/*
 * A conversation whose id and updatedAt (current time in milliseconds) are set at creation unless
 * passed in.
 */
package com.melvolio.liquidai

import java.util.UUID

data class ChatSession(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "Neuer Chat",
    val updatedAt: Long = System.currentTimeMillis(),
    val messages: List<ChatMessage> = emptyList()
)
