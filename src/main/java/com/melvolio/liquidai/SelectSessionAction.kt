/*
 * Binds one session to a callback as a no-argument action.
 */
package com.melvolio.liquidai

class SelectSessionAction(
    private val onSelectSession: (ChatSession) -> Unit,
    private val session: ChatSession,
) : () -> Unit {
    override fun invoke() {
        onSelectSession(session)
    }
}
