/*
 * Binds one session to a callback as a no-argument action.
 */
package com.melvolio.liquidai

class DeleteSessionAction(
    private val onDeleteSession: (ChatSession) -> Unit,
    private val session: ChatSession,
) : () -> Unit {
    override fun invoke() {
        onDeleteSession(session)
    }
}
