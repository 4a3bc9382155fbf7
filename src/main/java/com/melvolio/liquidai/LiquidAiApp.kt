/*
 * The chat screen and its server calls: POST <url>chat streams lines of JSON events; GET <url>status.
 */
package com.melvolio.liquidai

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.*
import okhttp3.*
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds all screen state in remembered values: the saved sessions, the open chat's messages, and
 * the streaming flag with its cancellable call. stream fills the assistant message at a given
 * index from the server's event lines and ends through finishStreaming or failStreaming. Status is
 * polled separately.
 */
@Composable
fun LiquidAiApp() {
    val prefs = LocalContext.current.let { remember { AppPrefs(it) } }
    val sessions = remember { prefs.loadSessions().toMutableStateList() }
    val currentSessionId = remember { mutableStateOf(prefs.currentSessionId) }
    // Shows a copy of the open session's messages, or an empty list when the stored id has no
    // saved session.
    val messages = remember { sessions.find { it.id == currentSessionId.value }?.messages.orEmpty().toMutableStateList() }
    val isStreaming = remember { mutableStateOf(false) }
    val activeCall = remember { mutableStateOf<Call?>(null) }
    var mode by remember { mutableStateOf(ChatMode.AUTO) }
    var input by remember { mutableStateOf("") }
    val drawer = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Shows the default ServerStatus until the first poll finishes, then refreshes every 10
    // seconds on the IO dispatcher; produceState cancels the loop when the composable leaves.
    val status by produceState(ServerStatus()) {
        while (true) {
            value = withContext(Dispatchers.IO) { fetchStatus(prefs.serverUrl) }
            delay(10_000)
        }
    }
    // Switching chats replaces the message list in place and records the id, so a restart reopens
    // this chat.
    fun open(s: ChatSession) {
        currentSessionId.value = s.id
        prefs.currentSessionId = s.id
        messages.clear()
        messages.addAll(s.messages)
        scope.launch { drawer.close() }
    }
    // Deleting the open chat falls back to a fresh, empty one.
    val onDeleteSession = { s: ChatSession ->
        sessions.remove(s)
        prefs.saveSessions(sessions)
        if (s.id == currentSessionId.value) open(ChatSession())
    }
    // UNDISPATCHED runs the body at once, up to the first suspension, so isStreaming and
    // activeCall are already set when the click handler returns, and a second tap sees "Stopp".
    fun stream(assistantIdx: Int) = scope.launch(start = CoroutineStart.UNDISPATCHED) {
        // The placeholder assistant message is excluded; for example, [user "Hi", empty assistant]
        // with assistantIdx 1 sends only the user turn.
        val history = JSONArray(messages.take(assistantIdx).map { JSONObject().put("role", it.role).put("content", it.content) })
        val body = JSONObject().put("mode", mode.apiValue).put("messages", history).toString().toRequestBody()
        val call = http.newCall(Request.Builder().url(prefs.serverUrl + "chat").post(body).build())
        isStreaming.value = true
        activeCall.value = call
        val start = System.nanoTime()
        var lastTps: Double? = null
        var srcs = emptyList<SourceItem>()
        var chunks = 0
        // This does nothing when the index no longer exists, for example after the list was
        // cleared by switching chats.
        fun update(change: (ChatMessage) -> ChatMessage) = messages.getOrNull(assistantIdx)?.let { messages[assistantIdx] = change(it) }
        try {
            // execute blocks, so it runs on IO; use closes the response on every exit path.
            withContext(Dispatchers.IO) { call.execute() }.use {
                if (!it.isSuccessful) throw Exception("HTTP ${it.code}")
                while (true) {
                    // Each line must be one JSON object, or the parse error ends the stream as a
                    // failure; a null line at the end of the body stops the loop.
                    val ev = JSONObject(withContext(Dispatchers.IO) { it.body!!.source().readUtf8Line() } ?: break)
                    val text = ev.optString("text")
                    // Event types not listed are ignored. Sources are only collected here and
                    // handed over at the end.
                    when (ev.getString("type")) {
                        "delta" -> appendStreamDelta(messages, assistantIdx, text).also { chunks++ }
                        "thinking" -> update { m -> m.copy(thinking = m.thinking + text) }
                        // A tool's later event replaces it.
                        "tool" -> ToolActivity(ev.getString("name"), ev.optString("detail"), ev.optBoolean("done")).let { t ->
                            update { m -> m.copy(tools = m.tools.filter { o -> o.name != t.name } + t) }
                        }
                        "sources" -> srcs = ev.getJSONArray("items").let { a ->
                            List(a.length()) { i -> a.getJSONObject(i).run { SourceItem(getString("title"), getString("url")) } }
                        }
                        "done" -> lastTps = ev.optDouble("tps").takeUnless { d -> d.isNaN() }
                    }
                }
            }
            // chunks / elapsed is the rate of delta events per second; for example, 2 deltas in
            // 0.5 s gives 4.0. It is passed together with the server's tps.
            val elapsed = (System.nanoTime() - start) / 1e9
            finishStreaming(messages, assistantIdx, lastTps, chunks / elapsed, srcs, elapsed, isStreaming, activeCall, sessions, prefs, currentSessionId)
        } catch (e: Exception) {
            // A cancel from the Stopp button shows "Abgebrochen" instead of the IO error it
            // causes.
            val err = if (call.isCanceled()) "Abgebrochen" else e.message ?: "$e"
            failStreaming(messages, assistantIdx, err, isStreaming, activeCall, sessions, prefs, currentSessionId)
        }
    }
    ModalNavigationDrawer({
        ModalDrawerSheet {
            NavigationDrawerItem({ Text("Neuer Chat") }, false, { open(ChatSession()) })
            // Newest first, by updatedAt.
            sessions.sortedByDescending { it.updatedAt }.forEach { s ->
                NavigationDrawerItem({ Text(s.title) }, s.id == currentSessionId.value, SelectSessionAction(::open, s), badge = {
                    IconButton(DeleteSessionAction(onDeleteSession, s)) { Icon(Icons.Filled.Delete, "Löschen") }
                })
            }
        }
    }, drawerState = drawer) {
        Column(Modifier.safeDrawingPadding().padding(8.dp)) {
            Row {
                IconButton({ scope.launch { drawer.open() } }) { Icon(Icons.Filled.Menu, "Chats") }
                with(status) { Text("${if (online) "Online" else "Offline"} · $model · $vramUsedMb / $vramTotalMb MB · $gpuName") }
            }
            Row { ChatMode.entries.forEach { FilterChip(mode == it, { mode = it }, { Text(it.label) }) } }
            // With reverseLayout and the list reversed, the newest message sits at the bottom and
            // the view stays anchored there as it grows.
            LazyColumn(Modifier.weight(1f), reverseLayout = true) {
                items(messages.reversed()) { m ->
                    Column(Modifier.padding(6.dp)) {
                        Text(if (m.role == "user") "Du" else "LiquidAI")
                        if (m.thinking.isNotEmpty()) Text(m.thinking)
                        m.tools.forEach { Text("${if (it.isDone) "✓" else "…"} ${it.name}: ${it.detail}") }
                        Text(m.content)
                        m.sources.forEach { Text("${it.title} – ${it.url}") }
                        if (m.meta.isNotEmpty()) Text(m.meta)
                    }
                }
            }
            Row {
                OutlinedTextField(input, { input = it }, Modifier.weight(1f), placeholder = { Text("Nachricht") })
                Button({
                    // While a stream runs, the button cancels the call, which makes the reading
                    // loop throw into the catch branch.
                    if (isStreaming.value) {
                        activeCall.value?.cancel()
                    } else if (input.isNotBlank()) {
                        // Blank input is ignored and other input is trimmed. The empty assistant
                        // message is added before streaming, and its index is the one passed to
                        // stream.
                        messages.add(ChatMessage(role = "user", content = input.trim()))
                        messages.add(ChatMessage(role = "assistant"))
                        input = ""
                        stream(messages.lastIndex)
                    }
                }) { Text(if (isStreaming.value) "Stopp" else "Senden") }
            }
        }
    }
}

/**
 * The chat stream and status polling share this client.
 */
private val http = OkHttpClient()

// Any failure, a refused connection or a bad answer, reads as offline.
internal fun fetchStatus(url: String) = try {
    http.newCall(Request.Builder().url(url + "status").build()).execute().use {
        JSONObject(it.body!!.string()).run {
            // All five fields are required; a missing one throws and also ends in the default
            // status.
            ServerStatus(getBoolean("online"), getString("model"), getInt("vramUsedMb"), getInt("vramTotalMb"), getString("gpuName"))
        }
    }
} catch (e: Exception) {
    ServerStatus()
}
