/*
 * Returns a new SessionEndListener on every call.
 */
package app.tracking

object TrackerFactory : () -> SessionEndListener {
    override fun invoke(): SessionEndListener = SessionEndListener()
}
