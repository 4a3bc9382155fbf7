/*
 * Keeps the chats as JSON arrays of their fields, the open chat's id and the server address in
 * SharedPreferences; persistCurrentChat saves the open chat into them, titled by its first user message.
 */
package com.melvolio.liquidai

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import org.json.JSONArray

/**
 * Every AppPrefs opened on the same context reads and writes the one private "liquidai"
 * preferences file, so a fresh instance sees what another one saved, as the tests rely on.
 */
class AppPrefs(context: Context) {
    private val sp = context.getSharedPreferences("liquidai", Context.MODE_PRIVATE)

    /**
     * Falls back to a local address when nothing is stored; callers append paths such as "chat" or
     * "status" directly, so the value must end with "/".
     */
    var serverUrl: String
        get() = sp.getString("serverUrl", "http://127.0.0.1:8000/")!!
        set(value) = sp.edit().putString("serverUrl", value).apply()

    /**
     * Until the setter has run, nothing is stored here and each read falls back to the id of a
     * newly constructed ChatSession.
     */
    var currentSessionId: String
        get() = sp.getString("currentSessionId", null) ?: ChatSession().id
        set(value) = sp.edit().putString("currentSessionId", value).apply()

    /**
     * Rebuilds sessions from positional arrays, so the indices must match saveSessions exactly: a
     * message is [id, role, content, thinking, tools, sources, meta], a tool is [name, detail,
     * isDone] and a source is [title, url]. With no saved key, "[]" yields an empty list, and
     * malformed data throws.
     */
    fun loadSessions() = JSONArray(sp.getString("sessions", "[]")).map { s ->
        ChatSession(s.getString(0), s.getString(1), s.getLong(2), s.getJSONArray(3).map { m ->
            ChatMessage(
                m.getString(0), m.getString(1), m.getString(2), m.getString(3),
                m.getJSONArray(4).map { ToolActivity(it.getString(0), it.getString(1), it.getBoolean(2)) },
                m.getJSONArray(5).map { SourceItem(it.getString(0), it.getString(1)) },
                m.getString(6),
            )
        })
    }

    /**
     * The whole list is rewritten on every call, and nested Lists become nested JSON arrays, in
     * the order loadSessions expects.
     */
    fun saveSessions(sessions: List<ChatSession>) = sp.edit().putString("sessions", JSONArray(sessions.map { s ->
        listOf(s.id, s.title, s.updatedAt, s.messages.map { m ->
            listOf(m.id, m.role, m.content, m.thinking, m.tools.map { listOf(it.name, it.detail, it.isDone) }, m.sources.map { listOf(it.title, it.url) }, m.meta)
        })
    }).toString()).apply()
}

/**
 * Builds the list eagerly by index; every element must itself be an array, or getJSONArray throws.
 */
private fun <T> JSONArray.map(f: (JSONArray) -> T) = List(length()) { f(getJSONArray(it)) }

internal fun persistCurrentChat(
    messages: SnapshotStateList<ChatMessage>,
    sessions: SnapshotStateList<ChatSession>,
    prefs: AppPrefs,
    currentSessionId: MutableState<String>,
) {
    // This is -1 when the open chat has never been saved, as with a new chat.
    val idx = sessions.indexOfFirst { it.id == currentSessionId.value }
    val old = sessions.getOrNull(idx) ?: ChatSession(currentSessionId.value)
    // A placeholder title is replaced by the first user message, cut to 40 characters; for
    // example, "Neuer Chat" with the first user message "Hallo" becomes "Hallo". With no user
    // message yet, the placeholder stays.
    val title = old.title.takeIf { it != "Neuer Chat" } ?: messages.firstOrNull { it.role == "user" }?.content?.take(40) ?: old.title
    // toList takes a snapshot, so later edits to the on-screen list do not alter the stored
    // session.
    val session = old.copy(title = title, updatedAt = System.currentTimeMillis(), messages = messages.toList())
    if (idx >= 0) sessions[idx] = session else sessions.add(session)
    prefs.saveSessions(sessions)
    // Storing the id makes a restart reopen this chat.
    prefs.currentSessionId = currentSessionId.value
}
