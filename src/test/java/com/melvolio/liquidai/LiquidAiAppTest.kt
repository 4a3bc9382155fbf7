/*
 * Runs MainActivity under Robolectric against a MockWebServer. A dispatcher answers "/status" with
 * one canned response and every other path with the chat response, recording each chat request
 * body. Tests type through the text field, wait for expected texts, and read persisted sessions
 * back through a fresh AppPrefs. Launcher reuses the same helpers to drive the app from system
 * properties and print the screen.
 */
package com.melvolio.liquidai

import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.*
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The URL is written before the activity starts, so the app reads it on first composition; null
 * keeps the stored or default address.
 */
fun launch(url: String?): ActivityScenario<MainActivity> {
    url?.let { AppPrefs(getApplicationContext()).serverUrl = it }
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.send(text: String) {
    onNode(hasSetTextAction()).performTextInput(text)
    onNodeWithText("Senden").performClick()
}

/**
 * The true flag makes this a substring match, so partial lines such as a status prefix count.
 */
fun ComposeTestRule.waitFor(text: String) = waitUntil(10_000) { onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty() }

/**
 * Collects every Text semantics value on screen, flattening nodes that carry several.
 */
fun ComposeTestRule.texts() = onAllNodes(SemanticsMatcher.keyIsDefined(Text)).fetchSemanticsNodes().flatMap { it.config[Text] }.map { "$it" }

@RunWith(RobolectricTestRunner::class)
class LiquidAiAppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = MockWebServer()
    private val bodies = mutableListOf<String>()
    private val chat = MockResponse()
    private val status = MockResponse()

    private fun start(body: String = ""): ActivityScenario<MainActivity> {
        // trimIndent drops the leading and trailing blank lines of the raw string; a blank line
        // would reach JSONObject("") and fail the stream.
        chat.setBody(body.trimIndent())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/status") status else chat.also { bodies += request.body.readUtf8() }
        }
        return launch(server.url("/").toString())
    }

    @After fun stop() = server.shutdown()

    /**
     * The second "web" tool event must replace the first, giving "✓ web: q". Sending " " is
     * ignored, so the only recorded body is the "Hi" request in search mode.
     */
    @Test fun streamsReplyInChosenModeAndShowsStatus() {
        status.setBody("""{"online":true,"model":"m","vramUsedMb":5,"vramTotalMb":8,"gpuName":"g"}""")
        start("""
        {"type":"thinking","text":"hm"}
        {"type":"tool","name":"web"}
        {"type":"tool","name":"web","detail":"q","done":true}
        {"type":"delta","text":"Hal"}
        {"type":"delta","text":"lo"}
        {"type":"sources","items":[{"title":"T","url":"u"}]}
        {"type":"done","tps":12.34}""")
        rule.waitFor("Online · m · 5 / 8 MB · g")
        rule.send(" ")
        rule.onNodeWithText("Websuche").performClick()
        rule.send("Hi")
        // The test expects the server's 12.34 tps to be shown rounded to one decimal.
        rule.waitFor("12.3 tok/s · ")
        assertTrue(rule.texts().containsAll(listOf("hm", "✓ web: q", "Hallo", "T – u")))
        assertEquals(listOf("""{"mode":"search","messages":[{"role":"user","content":"Hi"}]}"""), bodies)
    }

    /**
     * status has no body here, so parsing fails and the default status appears.
     */
    @Test fun offlineStatusAndFehlerOnHttpErrorAndRefusedConnection() {
        chat.setResponseCode(500)
        start()
        rule.send("a")
        rule.waitFor("Fehler: HTTP 500")
        rule.waitFor("Offline · Qwen3.5-4B · 0 / 0")
        server.shutdown()
        rule.send("b")
        rule.waitFor("Fehler: Failed to connect")
        // Both failed exchanges stay in one session: two user messages and two assistant messages.
        assertEquals(4, AppPrefs(getApplicationContext()).loadSessions()[0].messages.size)
    }

    @Test fun stopCancelsStream() {
        // Sending one byte per second keeps the stream open long enough for the Stopp click to
        // cancel it.
        chat.throttleBody(1, 1, java.util.concurrent.TimeUnit.SECONDS)
        start("""{"type":"delta","text":"x"}""")
        rule.send("Hi")
        rule.onNodeWithText("Stopp").performClick()
        rule.waitFor("Fehler: Abgebrochen")
    }

    @Test fun chatsAreListedSelectedDeletedAndKeptOnRestartWithTimeOnlyMeta() {
        val scenario = start("""{"type":"done"}""")
        val drawer = rule.onNodeWithContentDescription("Chats")
        rule.send("Erster")
        // With only a done event, the meta line is expected to hold just the elapsed seconds.
        rule.waitUntil(5000) { rule.texts().any { it.matches(Regex("[0-9.]+s")) } }
        drawer.performClick()
        rule.onNodeWithText("Neuer Chat").performClick()
        rule.send("Zweiter")
        // The button returns to "Senden" once streaming ends.
        rule.waitFor("Senden")
        drawer.performClick()
        rule.onNodeWithText("Erster").performClick()
        // After switching back, "Zweiter" appears only as a drawer title, not in the message list.
        rule.onAllNodesWithText("Zweiter").assertCountEquals(1)
        drawer.performClick()
        // Index 1 is the older chat, "Erster", because the drawer lists the newest first. Deleting
        // it, while it is the open chat, opens a fresh one.
        rule.onAllNodesWithContentDescription("Löschen")[1].performClick()
        scenario.recreate()
        rule.onAllNodesWithText("Zweiter").assertCountEquals(1)
        rule.onNodeWithText("Erster").assertDoesNotExist()
    }
}

// The start, not a test: types each prompt of -Dsay="A|B" (-Dmode, -Durl), prints the screen.
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        launch(System.getProperty("url"))
        System.getProperty("mode")?.let { rule.onNodeWithText(ChatMode.valueOf(it).label).performClick() }
        // Waiting for "Senden" ensures each prompt is sent only after the previous reply has
        // finished.
        System.getProperty("say", "Hallo").split("|").forEach {
            rule.send(it)
            rule.waitFor("Senden")
        }
        rule.texts().forEach(::println)
    }
}
