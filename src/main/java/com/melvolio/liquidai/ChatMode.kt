/*
 * Chat modes, each pairing a lowercase API value with a display label.
 */
package com.melvolio.liquidai

enum class ChatMode(val apiValue: String, val label: String) {
    AUTO("auto", "Auto-Tools"),
    SEARCH("search", "Websuche"),
    LOCAL("local", "Offline")
}
